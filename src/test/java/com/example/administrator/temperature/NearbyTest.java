/*
 * These Robolectric tests cover the 附近 tab. A GPS last-known location is set on the shadow
 * LocationManager, the main screen and its tab are opened, and the place search that follows is
 * checked through the titles of the AMap markers, the Item_Map rows saved with LitePal and the
 * panel's text views. setUp grants location permissions, resets the fix kept in FuJinFragment's
 * statics and stores a fresh login, so each test starts without a location. The first test also
 * taps a marker and destroys the screen; the second starts with no fix and then switches to
 * hospitals.
 */
package com.example.administrator.temperature;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.example.administrator.temperature.Base.BaseApplication;
import com.example.administrator.temperature.BottomNavigation.CenterFabActivity;
import com.example.administrator.temperature.BottomNavigation.FuJin.FuJinFragment;
import com.example.administrator.temperature.BottomNavigation.FuJin.Item_Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.example.administrator.temperature.AppHarness.latestToast;
import static com.example.administrator.temperature.AppHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 附近: a location fix searches pharmacies around it, fills the map and the panel; a marker tap shows that place. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {
    /**
     * The expected marker titles, in the order the map returns them.
     */
    private static final List<String> PHARMACIES = Arrays.asList(
            "康宁大药房", "百草堂药店", "仁济药房", "安康平价药店", "春晖大药房", "朝阳门街道健康服务中心");
    private Application app;
    /**
     * Kept so that the first test can destroy the screen and check that later fixes go nowhere.
     */
    private ActivityController<CenterFabActivity> screen;

    @Before
    public void setUp() throws Exception {
        AppHarness.server();
        app = BaseApplication.getInstance();
        // Granted before any screen opens, so the fragment can ask for a location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // the fix of an earlier test stays in these statics; the app starts with none
        FuJinFragment.lat_dinwei = 0;
        FuJinFragment.lont_dinwei = 0;
        String phone = AppHarness.newPhone();
        AppHarness.storeLogin(phone, "pw", AppHarness.registerAndLogin(phone, "pw"));
    }

    /** Opens the main screen, then its 附近 tab. */
    private View openNearby() {
        screen = Robolectric.buildActivity(CenterFabActivity.class).setup();
        CenterFabActivity main = screen.get();
        main.findViewById(R.id.tab_fujin).performClick();
        shadowOf(getMainLooper()).idle();
        // The tab's fragment is found by its "附近" tag; isShown confirms the page is really
        // visible.
        View page = main.getSupportFragmentManager().findFragmentByTag("附近").getView();
        assertTrue(page.isShown());
        return page;
    }

    private static void fixAt(Context app, double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        // The fix is stamped with the current time.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static List<String> titles(AMap map) {
        List<String> out = new ArrayList<>();
        for (Marker marker : map.getMapScreenMarkers()) {
            // Untitled markers are left out, so only the place markers are counted and compared.
            if (marker.getTitle() != null) {
                out.add(marker.getTitle());
            }
        }
        return out;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void fixSearchesPharmaciesFillsMapAndPanelAndMarkerTapShowsPlace() {
        fixAt(app, 39.9042, 116.4074);
        View page = openNearby();
        final AMap map = ((MapView) page.findViewById(R.id.map)).getMap();
        waitUntil("pharmacy markers", () -> titles(map).size() == PHARMACIES.size());
        // nearest first, within 6 km (the one in 顺义 is out of range)
        assertEquals(PHARMACIES, titles(map));
        assertEquals(PHARMACIES.size(), DataSupport.findAll(Item_Map.class).size());
        // Each saved row keeps its place's phone number; the first place is checked here.
        assertEquals("010-65120001", DataSupport.where("name = ?", "康宁大药房").find(Item_Map.class).get(0).getTel());
        // the panel shows the last place that has a photo; two numbers split over two views
        assertEquals("仁济药房", text(page, R.id.textView85));
        assertEquals("东城区", text(page, R.id.textView87));
        assertEquals("010-65120003", text(page, R.id.textView88));
        assertEquals("010-65120004", text(page, R.id.textView92));
        assertEquals(View.VISIBLE, page.findViewById(R.id.textView92).getVisibility());
        assertEquals("http://poi-photos.example/renji.jpg", text(page, R.id.textView89));
        assertEquals("39.9103", text(page, R.id.textView90));

        // The marker's view carries the Marker object as its tag, so findViewWithTag locates the
        // view to click.
        View marker = page.findViewById(R.id.map).findViewWithTag(markerTitled(map, "百草堂药店"));
        marker.performClick();
        assertEquals("百草堂药店", text(page, R.id.textView85));
        assertEquals("010-65120002", text(page, R.id.textView88));
        // 百草堂药店 has a single number, so the second number view is hidden.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.textView92).getVisibility());
        assertEquals("39.9018", text(page, R.id.textView90));
        assertEquals("116.4139", text(page, R.id.textView91));

        // the screen closed, its location client stops: a later fix reaches nothing
        screen.pause().stop().destroy();
        fixAt(app, 31.2304, 121.4737);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The latitude is compared within 1e-9 of the first fix.
        assertEquals(39.9042, FuJinFragment.lat_dinwei, 1e-9);
    }

    private static Marker markerTitled(AMap map, String title) {
        for (Marker marker : map.getMapScreenMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    @Test
    public void noFixRefusesSearchAndHospitalTabReplacesPharmacies() {
        View page = openNearby();
        final AMap map = ((MapView) page.findViewById(R.id.map)).getMap();
        // The hospital tab is clicked before any fix exists, so the search is refused with a toast
        // and nothing is shown or saved.
        page.findViewById(R.id.text_yiyuan).performClick();
        waitUntil("refusal", () -> "定位失败".equals(latestToast()));
        assertEquals(0, map.getMapScreenMarkers().size());
        assertEquals(0, DataSupport.findAll(Item_Map.class).size());

        fixAt(app, 39.9042, 116.4074);
        // Two seconds of looper time let the location client deliver the new fix, which starts the
        // pharmacy search.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil("pharmacy markers", () -> titles(map).size() == PHARMACIES.size());
        page.findViewById(R.id.text_yiyuan).performClick();
        waitUntil("hospital markers", () -> titles(map).contains("东城第一医院"));
        assertEquals(Arrays.asList("东华门社区卫生服务中心", "前门口腔医院", "东城第一医院", "崇文门儿童医院", "和平里中医医院"),
                titles(map));
        // The five hospital rows replace the six pharmacy rows in the table.
        assertEquals(5, DataSupport.findAll(Item_Map.class).size());
        assertEquals("东城第一医院", text(page, R.id.textView85));
    }
}
