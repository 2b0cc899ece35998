/*
 * Robolectric tests of the measure tab with a simulated Bluetooth LE scanner: readings from
 * advertisements, their upload, stored sessions, alarms and snooze, the threshold picker, and the
 * records list with its curve. setUp builds one account with one relative bound to PATCH and a
 * matching local Relative, resets the Singleton flags, enables the adapter and hands bindService
 * an in-process BleService. openMeasure builds the main screen on the measure tab. advertise feeds
 * a scan record to the app's one LE scan callback, so a measurement must be started first. Results
 * are read from the fragment's views, the stored CeWenRen rows and, through reflection, the
 * ApiServer's readings list. Timers are driven by advancing the main looper's clock.
 */
package com.example.administrator.temperature;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.temperature.Base.BaseApplication;
import com.example.administrator.temperature.Base.Singleton;
import com.example.administrator.temperature.Ble.BleService;
import com.example.administrator.temperature.BottomNavigation.CeWen.CeWenFragment;
import com.example.administrator.temperature.BottomNavigation.CeWen.CeWenRen;
import com.example.administrator.temperature.BottomNavigation.CeWen.LineCharActivity;
import com.example.administrator.temperature.BottomNavigation.CeWen.PickerView;
import com.example.administrator.temperature.BottomNavigation.CeWen.WheelActivity;
import com.example.administrator.temperature.BottomNavigation.CenterFabActivity;
import com.example.administrator.temperature.BottomNavigation.ShouYe.Relative;
import com.example.administrator.temperature.BottomNavigation.ShouYe.TiWenJiLuActivity;
import com.example.administrator.temperature.UtilS.SharedPreferencesUtil;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import server.ApiServer;

import static android.os.Looper.getMainLooper;
import static com.example.administrator.temperature.AppHarness.call;
import static com.example.administrator.temperature.AppHarness.next;
import static com.example.administrator.temperature.AppHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Measure (BLE reading, upload, session), alarm and snooze, the threshold picker, records and curve. */
@RunWith(RobolectricTestRunner.class)
public class MeasureTest {
    /**
     * Used both as the server binding and as the local row's id_tpt, so the measure tab shows this
     * code.
     */
    private static final String PATCH = "574253123456";
    private static final String NAME = "王五";
    /**
     * The application; its shadow grants permissions, routes service binding and records bound and
     * unbound connections.
     */
    private BaseApplication app;
    private BluetoothAdapter adapter;
    private String token;
    private int relativeId;
    /**
     * Set by openMeasure; the controller is kept so tests can take the screen through pause, stop
     * and destroy.
     */
    private CenterFabActivity main;
    private ActivityController<CenterFabActivity> screen;

    @Before
    public void setUp() throws Exception {
        AppHarness.server();
        app = BaseApplication.getInstance();
        String phone = AppHarness.newPhone();
        token = AppHarness.registerAndLogin(phone, "pw");
        AppHarness.storeLogin(phone, "pw", token);
        relativeId = call("/api/app/user/relatives/add", token, new JSONObject().put("name", NAME).toString())
                .getJSONObject("data").getJSONObject("add").getInt("id");
        call("/api/device/temperature/bind", token, null, "code", PATCH, "relativesId", String.valueOf(relativeId));
        // the relative's row as the home list and the patch binding leave it
        Relative relative = new Relative();
        relative.setName(NAME);
        relative.setId_ht(relativeId);
        relative.setId_tpt(PATCH);
        relative.save();
        // These statics are put back to a known start before each test, and recv_show again in
        // tearDown.
        Singleton.zhengzaicewen = "";
        Singleton.recv_show = false;

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is reported as on, so pressing start can register a scan.
        shadowOf(adapter).setEnabled(true);
        // the host creates the bound service in-process and hands its binder to the connection
        BleService service = Robolectric.buildService(BleService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class), service.onBind(null));
    }

    @After
    public void tearDown() {
        Singleton.recv_show = false;
    }

    /** The main screen, on the measure tab (the first relative and its patch are shown). */
    private void openMeasure() {
        screen = Robolectric.buildActivity(CenterFabActivity.class).setup();
        main = screen.get();
        // The tab switch is a click; idling the main looper runs the posted work before the
        // fragment's views are read.
        main.findViewById(R.id.tab_cewen).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(NAME, text(R.id.textView14));
        assertEquals(PATCH, text(R.id.textView65));
    }

    private View view(int id) {
        // Reads through the fragment's static instance, so it sees whichever CeWenFragment was
        // created last.
        return CeWenFragment.ceWenFragment.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** 开始测温 / 结束测温 (the same button). */
    private void pressStartStop() {
        // imageView173 takes the click, while imageView22 shows the start or stop label.
        view(R.id.imageView173).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The scan record as the patch advertises it: "RM", ADC value in [10..12], no offset, battery. */
    private void advertise(int adc, int battery) {
        // 31 bytes, the rest left zero; only the low 24 bits of adc are kept, high byte first.
        byte[] record = new byte[31];
        byte[] head = {2, 1, 6, 27, (byte) 0xFF, 0x52, 0x4D, 0x12, 0x34, 0x56,
                (byte) (adc >> 16), (byte) (adc >> 8), (byte) adc, (byte) 0xFF, (byte) 0xFF, (byte) battery};
        System.arraycopy(head, 0, record, 0, head.length);
        // The record is sent to the one scan callback the app registered, which needs a scan in
        // progress.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(adapter.getRemoteDevice("C0:11:22:33:44:55"), -60, record);
        shadowOf(getMainLooper()).idle();
    }

    /** The readings the server stored for the relative (no endpoint lists them, so read the stand-in's state). */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> serverReadings() throws Exception {
        ApiServer server = AppHarness.server();
        // readings is a private field, so it is reached with reflection.
        Field field = ApiServer.class.getDeclaredField("readings");
        field.setAccessible(true);
        List<Map<String, Object>> found = new ArrayList<>();
        // The server's monitor is held while the list is copied.
        synchronized (server) {
            for (Map<String, Object> reading : (List<Map<String, Object>>) field.get(server)) {
                // relativesId is compared as a string.
                if (String.valueOf(relativeId).equals(reading.get("relativesId"))) {
                    found.add(reading);
                }
            }
        }
        return found;
    }

    /** Lays a view tree out and clicks the item whose text is the given one. */
    private static void clickText(View root, String text) {
        // Views in a dialog or list are not laid out until measured; the height may go up to 2000
        // px.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("no " + text + " in " + AppHarness.allText(root));
        }
        // The matched text view may not handle clicks itself, so the click goes to its nearest
        // clickable ancestor.
        while (!found.isClickable() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        found.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void advertisementShowsReadingAndIsUploadedAndStopStoresSession() throws Exception {
        openMeasure();
        pressStartStop();
        assertEquals("结束测温", text(R.id.imageView22));
        // Start registers exactly one LE scan callback and shows the searching dialog.
        assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());
        Dialog waiting = latestDialog();
        assertTrue(waiting.isShowing());
        assertTrue(AppHarness.allText(waiting.getWindow().getDecorView()).contains("正在搜寻温贴..."));

        // Per the assertions, this reading shows 37.00 in green, the battery as a percentage, the
        // state as connected, and closes the searching dialog.
        advertise(0x578E90, 80);
        TextView led = (TextView) view(R.id.text_led);
        assertEquals("37.00", led.getText().toString());
        assertEquals(Color.GREEN, led.getCurrentTextColor());
        assertEquals("80%", text(R.id.text_dianliang));
        assertEquals("已连接", text(R.id.text_lianjie));
        assertFalse(waiting.isShowing());
        // The upload happens after the reading is shown, so the server count is polled.
        waitUntil("reading uploaded", () -> serverReadings().size() == 1);
        Map<String, Object> reading = serverReadings().get(0);
        assertEquals(PATCH, reading.get("temperatureCode"));
        assertEquals(37.0, ((Number) reading.get("temperature")).doubleValue(), 0.001);
        AppHarness.lastSent("/api/device/temperature_data/push");

        // The next reading shows 37.50 and turns red, and is uploaded as a second record.
        advertise(0x565E90, 75);
        assertEquals("37.50", led.getText().toString());
        assertEquals(Color.RED, led.getCurrentTextColor());
        assertEquals("75%", text(R.id.text_dianliang));
        waitUntil("second reading uploaded", () -> serverReadings().size() == 2);

        pressStartStop();
        assertEquals("开始测温", text(R.id.imageView22));
        // Stop clears the display, removes the scan callback and stores one session whose list
        // keeps the readings in order.
        assertEquals("--:--", led.getText().toString());
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        List<CeWenRen> sessions = DataSupport.findAll(CeWenRen.class);
        assertEquals(1, sessions.size());
        assertEquals(NAME, sessions.get(0).getName());
        assertEquals(PATCH, sessions.get(0).getId_tpt());
        assertEquals(Arrays.asList(37.0f, 37.5f), sessions.get(0).getList());
    }

    @Test
    public void closedScreenUnbindsThePatchServiceOnceAndRebindsNothing() throws Exception {
        openMeasure();
        pressStartStop();
        pressStartStop();
        // One start and stop unbinds the service once.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        // closed after a stop: the service is not unbound a second time
        screen.pause().stop().destroy();
        // Destroying the screen after a stop adds no second unbind.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());

        // closed while measuring: unbound, and the 10-minute rebind never comes
        openMeasure();
        pressStartStop();
        screen.pause().stop().destroy();
        // Eleven simulated minutes pass the rebind delay, and still no connection is bound.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(11));
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void lowBatteryMessageStaysAfterWarmUp() throws Exception {
        openMeasure();
        pressStartStop();
        advertise(0x578E90, 25);
        // A battery reading of 25 shows the low-battery message, and a later 85 clears it.
        assertEquals("温贴电量过低", text(R.id.text_mesage));
        advertise(0x578E90, 85);
        assertEquals("", text(R.id.text_mesage));
    }

    private void setThresholds(int id, String min, String max) throws Exception {
        // Thresholds are saved on the server per relative as strings with two decimals.
        call("/api/app/user/relatives_cfg/upd", token, new JSONObject().put("relativesId", id)
                .put("temperatureMin", min).put("temperatureMax", max).toString());
    }

    private boolean alarmShows(String title) {
        // True only for a showing dialog whose text contains the title.
        return latestDialog().isShowing() && AppHarness.allText(latestDialog().getWindow().getDecorView()).contains(title);
    }

    @Test
    public void pickedPersonsThresholdsRaiseTheAlarm() throws Exception {
        // Each relative gets its own range; the second one shares PATCH so it can be picked on the
        // same tab.
        setThresholds(relativeId, "35.10", "38.20");
        int second = call("/api/app/user/relatives/add", token, new JSONObject().put("name", "冯二").toString())
                .getJSONObject("data").getJSONObject("add").getInt("id");
        setThresholds(second, "34.50", "39.00");
        Relative relative = new Relative();
        relative.setName("冯二");
        relative.setId_ht(second);
        relative.setId_tpt(PATCH);
        relative.save();
        openMeasure();
        // The first relative's maximum is loaded from the server after the tab opens, so it is
        // polled.
        waitUntil("first person's thresholds", () -> text(R.id.textView69).equals("38.20℃"));
        pressStartStop();
        advertise(0x542A00, 90);   // 38.45
        assertTrue(alarmShows(NAME + "的体温过高"));
        advertise(0x553400, 90);   // 38.00
        // A reading below the maximum closes the alarm.
        assertFalse(latestDialog().isShowing());

        view(R.id.csl_userMassage).performClick();
        ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(1).performClick();
        waitUntil("second person's thresholds", () -> text(R.id.textView69).equals("39.00℃"));
        assertEquals("34.50℃", text(R.id.textView68));
        // Picking a relative also stores its maximum as gaowenValue, the value the picker opens
        // on.
        assertEquals(39.0f, (Float) SharedPreferencesUtil.get(app, "gaowenValue", 45f), 0.001f); // where the picker opens
        pressStartStop();
        // The reading that alarmed for the first relative stays under the second one's higher
        // maximum.
        advertise(0x542A00, 90);
        assertFalse(latestDialog().isShowing());
        advertise(0x52AE00, 90);   // 39.10
        assertTrue(alarmShows("冯二的体温过高"));
    }

    @Test
    public void highReadingRaisesAlarmAndSnoozeCountsDown() throws Exception {
        openMeasure();
        pressStartStop();
        advertise(0x441E90, 90);
        // The alarm shows without any threshold set for this relative, against the tab's 45.00
        // default.
        assertEquals("46.03", text(R.id.text_led));
        Dialog alarm = latestDialog();
        assertTrue(alarm.isShowing());
        assertTrue(AppHarness.allText(alarm.getWindow().getDecorView()).contains(NAME + "的体温过高"));

        // Snoozing stores the delay and a snooze marker in preferences.
        clickText(alarm.getWindow().getDecorView(), "15分钟");
        assertFalse(alarm.isShowing());
        assertEquals("15分钟", SharedPreferencesUtil.get(app, "txsj", ""));
        assertEquals("稍后提醒", SharedPreferencesUtil.get(app, "alarmshijian", ""));

        // snoozed: another high reading raises no dialog until the 15 minutes are over
        advertise(0x440E90, 90);
        // The same dialog object is still the latest one, so the high reading opened no new alarm.
        assertSame(alarm, latestDialog());
        // After 14 minutes the marker stays; 61 more seconds pass the 15 and clear it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertEquals("稍后提醒", SharedPreferencesUtil.get(app, "alarmshijian", ""));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("", SharedPreferencesUtil.get(app, "alarmshijian", ""));
        advertise(0x43FE90, 90);
        // Once the snooze is over, the next high reading opens a new dialog.
        assertNotSame(alarm, latestDialog());
        assertTrue(latestDialog().isShowing());
    }

    /** Drags a picker by whole rows: down selects the rows above, up the rows below. */
    private static void drag(PickerView picker, int rows) {
        // The helper treats the picker as five rows high and drags by whole rows from y = 0.
        float row = picker.getHeight() / 5f;
        assertTrue("picker laid out", row > 0);
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp; only the y of MOVE and UP changes, by rows times
        // the row height.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, rows * row, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, rows * row, 0));
    }

    @Test
    public void pickedThresholdReachesServerAndMeasureScreen() throws Exception {
        openMeasure();
        // The tab shows 45.00℃ before any threshold is picked.
        assertEquals("45.00℃", text(R.id.textView69));
        view(R.id.textView69).performClick();
        // Clicking the maximum opens WheelActivity, built from the intent the click started.
        Intent picker = next(main);
        assertEquals(WheelActivity.class.getName(), picker.getComponent().getClassName());
        final WheelActivity wheel = Robolectric.buildActivity(WheelActivity.class, picker).setup().get();
        drag((PickerView) wheel.findViewById(R.id.pickerview1), 7);   // 45 -> 38
        drag((PickerView) wheel.findViewById(R.id.pickerview2), -5);  // 00 -> 50
        wheel.findViewById(R.id.text_quedin).performClick();
        waitUntil("picker closed", wheel::isFinishing);

        // The server must store the picked maximum as "38.50", and the tab and gaowenValue must
        // follow it.
        assertEquals("38.50", call("/api/app/user/relatives_cfg/query", token, null, "relativesId",
                String.valueOf(relativeId)).getJSONObject("data").getString("temperatureMax"));
        assertEquals("38.50℃", text(R.id.textView69));
        assertEquals(38.5f, (Float) SharedPreferencesUtil.get(app, "gaowenValue", 45f), 0.001f);
        // the measure screen now alarms above 38.5
        pressStartStop();
        advertise(0x53CE90, 90);
        // 38.61 is above the new maximum of 38.5, so the alarm shows.
        assertEquals("38.61", text(R.id.text_led));
        assertTrue(AppHarness.allText(latestDialog().getWindow().getDecorView()).contains(NAME + "的体温过高"));
    }

    @Test
    public void recordsListTheSessionAndOpenItsCurve() throws Exception {
        openMeasure();
        // One session of two readings is recorded before the records are opened.
        pressStartStop();
        advertise(0x578E90, 80);
        advertise(0x565E90, 80);
        pressStartStop();

        main.findViewById(R.id.tab_shouye).performClick();
        shadowOf(getMainLooper()).idle();
        // Laid out by hand because no frame is drawn; row 0 belongs to the test's only relative.
        RecyclerView rows = (RecyclerView) main.findViewById(R.id.recyclerview_relatives);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        // line_cwjl opens the records, passing the name and the server id as string extras.
        rows.getChildAt(0).findViewById(R.id.line_cwjl).performClick();
        Intent records = next(main);
        assertEquals(TiWenJiLuActivity.class.getName(), records.getComponent().getClassName());
        assertEquals(NAME, records.getStringExtra("name"));
        assertEquals(String.valueOf(relativeId), records.getStringExtra("id_hter"));

        TiWenJiLuActivity list = Robolectric.buildActivity(TiWenJiLuActivity.class, records).setup().get();
        String shown = AppHarness.allText(list.getWindow().getDecorView());
        assertTrue(shown, shown.contains(NAME + "的测温记录"));
        // The list shows the session's start time as stored, and its highest reading.
        assertTrue(shown, shown.contains("开始：" + DataSupport.findAll(CeWenRen.class).get(0).getTime_strat()));
        assertTrue(shown, shown.contains("最高体温：37.5℃"));

        // Clicking a session opens LineCharActivity, and its first data set must hold the
        // session's readings in order.
        clickText(list.findViewById(R.id.recycle_tiwen_jilu), "最高体温：37.5℃");
        Intent curve = next(list);
        assertEquals(LineCharActivity.class.getName(), curve.getComponent().getClassName());
        LineCharActivity chart = Robolectric.buildActivity(LineCharActivity.class, curve).setup().get();
        ILineDataSet data = ((LineChart) chart.findViewById(R.id.chart1)).getData().getDataSetByIndex(0);
        assertEquals(2, data.getEntryCount());
        assertEquals(37.0f, data.getEntryForIndex(0).getY(), 0.001f);
        assertEquals(37.5f, data.getEntryForIndex(1).getY(), 0.001f);
    }
}
