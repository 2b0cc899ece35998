/*
 * These Robolectric tests drive the 我的 tab of the main screen against the HTTP server that
 * AppHarness runs, and check stored settings, family invitations, the update offer and logging
 * out. Each test makes a fresh account with account(), which registers it, logs it in and stores
 * the login so that the screens opened next act as that user. Every screen opened through open()
 * is recorded in screens, so closeScreens() can tear it down before the test stores another login
 * or reopens a page. mine() clicks the tab and then the left-list row with the wanted title.
 * Asynchronous results are awaited with waitUntil on toasts, server answers or an idle HTTP
 * dispatcher, and idle() drains the main looper after each click.
 */
package com.example.administrator.temperature;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.example.administrator.temperature.Base.BaseApplication;
import com.example.administrator.temperature.BottomNavigation.CenterFabActivity;
import com.example.administrator.temperature.BottomNavigation.ShouYe.Relative;
import com.example.administrator.temperature.BottomNavigation.Wode.JiatingActivity;
import com.example.administrator.temperature.UtilS.HttpUtils;
import com.example.administrator.temperature.UtilS.SharedPreferencesUtil;
import com.suke.widget.SwitchButton;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static android.os.Looper.getMainLooper;
import static com.example.administrator.temperature.AppHarness.latestToast;
import static com.example.administrator.temperature.AppHarness.clickText;
import static com.example.administrator.temperature.AppHarness.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的: settings, family members and logging out. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * The application instance, used to read preferences, reach its shadow for popups and
     * permissions, and find the cache directories.
     */
    private Application app;

    @Before
    public void setUp() {
        // Runs before anything else in every test; publish and accountPage later read the same
        // server() for its URL.
        AppHarness.server();
        app = BaseApplication.getInstance();
    }

    /** A new account, logged in on this phone. */
    private String[] account() throws Exception {
        // Returns {phone, token}, so callers use index 0 for the phone and index 1 for the token.
        String phone = AppHarness.newPhone();
        String token = AppHarness.registerAndLogin(phone, "pw");
        AppHarness.storeLogin(phone, "pw", token);
        return new String[]{phone, token};
    }

    private static void idle() {
        // Runs only the tasks that are due now; delayed tasks stay queued, which is why the
        // settings test advances the clock with idleFor instead.
        shadowOf(getMainLooper()).idle();
    }

    /** The screens this test opened, closed before another phone's screens open. */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume; the controller is kept so
        // the screen can be destroyed later.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    private void closeScreens() {
        for (ActivityController<?> screen : screens) {
            // Pause, stop, destroy follows the lifecycle order; screens left alive from the
            // previous login could keep reacting to later events.
            screen.pause().stop().destroy();
        }
        screens.clear();
        // Runs the callbacks that were posted while the screens were being torn down.
        idle();
    }

    /** Opens the main screen, its 我的 tab, and the row of the left list with this title. */
    private CenterFabActivity openMine(String row) {
        return mine(open(CenterFabActivity.class, null), row);
    }

    private static CenterFabActivity mine(CenterFabActivity main, String row) {
        main.findViewById(R.id.tab_wode).performClick();
        idle();
        RecyclerView titles = main.findViewById(R.id.recycle_title);
        // Tries each adapter position in turn; if no row's title matches, the test fails with the
        // missing title rather than with a null view.
        for (int i = 0; i < titles.getAdapter().getItemCount(); i++) {
            View item = titleRow(titles, i);
            if (row.equals(((TextView) item.findViewById(R.id.textView17)).getText().toString())) {
                item.performClick();
                idle();
                return main;
            }
        }
        throw new AssertionError("no row " + row);
    }

    private static View titleRow(RecyclerView titles, int position) {
        // The list only binds rows near the visible area, so it scrolls first and idles to let
        // layout run; without that the view holder can be null.
        titles.scrollToPosition(position);
        idle();
        return titles.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The titles of the left list's rows that show the update's red dot. */
    private static String dots(Activity main) {
        RecyclerView titles = main.findViewById(R.id.recycle_title);
        // Each dotted title is followed by a space, so one dotted row reads "账户管理 " and no dots
        // reads "".
        String shown = "";
        for (int i = 0; i < titles.getAdapter().getItemCount(); i++) {
            View item = titleRow(titles, i);
            if (item.findViewById(R.id.imageView46).getVisibility() == View.VISIBLE) {
                shown += ((TextView) item.findViewById(R.id.textView17)).getText() + " ";
            }
        }
        return shown;
    }

    private static String text(Activity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private Object pref(String key) {
        // A missing key reads as "", the same value the tests expect after a switch has been
        // turned back on.
        return SharedPreferencesUtil.get(app, key, "");
    }

    /** Picks an entry of the drop-down menu that the view opens. */
    private void pick(Activity main, int opener, int position) {
        main.findViewById(opener).performClick();
        // The popup that the click just showed; position indexes the children of its content view,
        // and a chosen entry must close the menu.
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        ((ViewGroup) menu.getContentView()).getChildAt(position).performClick();
        assertFalse(menu.isShowing());
    }

    @Test
    public void settingsSwitchAndAlarmFormAreStored() throws Exception {
        // The returned values are not needed; only the stored login matters here.
        account();
        CenterFabActivity main = openMine("通用设置");
        SwitchButton high = main.findViewById(R.id.switch_gw);
        // The high-temperature switch starts checked; turning it off stores the text asserted
        // below.
        assertTrue(high.isChecked());
        high.toggle();
        // idleFor moves the looper clock on by two seconds so that delayed work runs, which a
        // plain idle() would not do.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("关闭高温提醒", pref("gwtx"));
        SwitchButton battery = main.findViewById(R.id.switch_wtdl);
        battery.toggle();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("关闭温贴电量提醒", pref("wtdl"));
        high.toggle();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", pref("gwtx"));

        assertEquals("震动", text(main, R.id.qiehuan_shouji));
        // Entries 0, 1 and 2 are 震动, 铃声 and 震动+铃声; the label shortens the third to 震铃, while the
        // preference keeps the full text.
        pick(main, R.id.img_sjtx, 1);
        assertEquals("铃声", text(main, R.id.qiehuan_shouji));
        assertEquals("铃声", pref("sjtxxs"));
        pick(main, R.id.img_sjtx, 2);
        assertEquals("震铃", text(main, R.id.qiehuan_shouji));
        assertEquals("震动+铃声", pref("sjtxxs"));
        pick(main, R.id.img_bltx, 1);
        assertEquals("铃声", pref("bltxxs"));
        pick(main, R.id.img_bltx, 0);
        assertEquals("震动", text(main, R.id.qiehuan_banlve));
        assertEquals("震动", pref("bltxxs"));

        // the page shown again reads the stored choices back
        closeScreens();
        // Reopened after closeScreens, so the values asserted here can only come from storage and
        // not from the old views.
        CenterFabActivity again = openMine("通用设置");
        assertTrue(((SwitchButton) again.findViewById(R.id.switch_gw)).isChecked());
        assertFalse(((SwitchButton) again.findViewById(R.id.switch_wtdl)).isChecked());
        assertEquals("震铃", text(again, R.id.qiehuan_shouji));
        assertEquals("震动", text(again, R.id.qiehuan_banlve));
    }

    /** 家庭成员 → 添加成员 → 手动输入: types the phone into the dialog and confirms. */
    private void invite(CenterFabActivity main, String phone) {
        // button7 opens a bottom menu fragment tagged BottomMenuFragment; its manual entry opens
        // an input dialog. The reply is not awaited here, so callers wait on the toast.
        main.findViewById(R.id.button7).performClick();
        idle();
        DialogFragment menu = (DialogFragment) main.getFragmentManager().findFragmentByTag("BottomMenuFragment");
        clickText(menu.getView(), "手动输入");
        idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("请输入亲友手机号", dialog.getTitleView().getText().toString());
        dialog.getInputEditText().setText(phone);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** The phones that the 家庭成员 list of the screen shows. */
    private static String members(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recycle_jtcy);
        StringBuilder out = new StringBuilder();
        // Only rows that are laid out are visited; children without textView75 are skipped, and
        // each member becomes "label phone" followed by a newline.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView phone = list.getChildAt(i).findViewById(R.id.textView75);
            if (phone != null) {
                out.append(((TextView) list.getChildAt(i).findViewById(R.id.textView41)).getText())
                        .append(' ').append(phone.getText()).append('\n');
            }
        }
        return out.toString();
    }

    private static Intent started(Activity from, Class<?> type) {
        Intent next;
        do {
            // Takes started intents off the shadow's queue until one targets the given class,
            // dropping the others; it returns null once the queue is empty, and the intents it
            // took are not seen by later calls.
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && (next.getComponent() == null || !next.getComponent().getClassName().equals(type.getName())));
        return next;
    }

    @Test
    public void invitedUserAcceptsAndEachListsTheOther() throws Exception {
        // b is created first and a last, so a's stored login is the one the first screens use.
        String[] b = account();
        String[] a = account();
        CenterFabActivity mainA = openMine("家庭成员");
        invite(mainA, b[0]);
        waitUntil("invited", () -> "邀请成功，请等待对方同意".equals(latestToast()));
        // Checks on the server, with b's token, that b now has a pending invitation from a's
        // phone.
        JSONArray open = AppHarness.call("/api/app/user/family/invite_list_data", b[1], null).getJSONArray("data");
        assertEquals(a[0], open.getJSONObject(0).getString("mobile"));

        // the invited user's phone: the home screen opens the invitation
        closeScreens();
        // b's login replaces a's only after a's screens are closed.
        AppHarness.storeLogin(b[0], "pw", b[1]);
        final CenterFabActivity mainB = open(CenterFabActivity.class, null);
        final Intent[] opened = new Intent[1];
        // The one-element array carries the found intent out of the lambda, which can only capture
        // effectively final locals.
        waitUntil("invitation screen", () -> (opened[0] = started(mainB, JiatingActivity.class)) != null);
        final JiatingActivity invitation = open(JiatingActivity.class, opened[0]);
        waitUntil("invitation row", () -> members(invitation).equals("邀请人 " + a[0] + "\n"));
        invitation.findViewById(R.id.recycle_jtcy).findViewById(R.id.textView40).performClick();
        waitUntil("accepted", () -> "加入成功".equals(latestToast()));
        AppHarness.lastSent("/api/app/user/family/invite_handle");
        // After acceptance, b has no pending invitations left.
        assertEquals(0, AppHarness.call("/api/app/user/family/invite_list_data", b[1], null).getJSONArray("data").length());
        invitation.findViewById(R.id.button11).performClick();
        assertTrue(invitation.isFinishing());
        // The JiatingActivity controller is the last one added, so removing the final entry
        // destroys only that screen and leaves mainB open.
        screens.remove(screens.size() - 1).pause().stop().destroy();

        // mine() is used on the existing mainB; openMine would open a second main screen instead.
        mine(mainB, "家庭成员");
        waitUntil("B lists A", () -> members(mainB).equals("家庭成员 " + a[0] + "\n"));
        closeScreens();
        // The switch back to a lets the test check that the membership shows from a's side as
        // well.
        AppHarness.storeLogin(a[0], "pw", a[1]);
        final CenterFabActivity mineA = openMine("家庭成员");
        waitUntil("A lists B", () -> members(mineA).equals("家庭成员 " + b[0] + "\n"));
    }

    @Test
    public void inviteShowsServerRefusals() throws Exception {
        String[] a = account();
        CenterFabActivity main = openMine("家庭成员");
        // The first invitation goes to a number with no account and the second to the user's own
        // phone; the server refuses both with different messages.
        invite(main, "13900000000");
        waitUntil("unknown phone", () -> "邀请用户失败:该手机号未注册".equals(latestToast()));
        invite(main, a[0]);
        waitUntil("own phone", () -> "邀请用户失败:不能邀请自己".equals(latestToast()));
        // Neither refusal adds a member row.
        assertEquals("", members(main));
    }

    /** Publishes a release with two notes through the stand-in server's admin path. */
    private static void publish(String version, byte[] file) throws Exception {
        // Title and content each hold two lines separated by a newline; the version goes in the
        // query and the release file is the raw request body.
        HttpUrl url = HttpUrl.parse(AppHarness.server().url() + "/admin/release").newBuilder()
                .addQueryParameter("version", version).addQueryParameter("title", "新功能\n修复")
                .addQueryParameter("content", "多人测温\n报警更准").build();
        // execute() blocks until the server answers, and close() releases the response.
        new OkHttpClient().newCall(new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), file)).build()).execute().close();
    }

    /** A new main screen, once its version check is answered, on 我的 → 账户管理. */
    private CenterFabActivity accountPage() {
        // Earlier screens are closed so that only the new main screen sends a version check.
        closeScreens();
        CenterFabActivity main = open(CenterFabActivity.class, null);
        // A running call count of zero in the shared HttpUtils client means the version answer has
        // been handled before the page is inspected.
        waitUntil("version answered", () -> HttpUtils.getInstance().dispatcher().runningCallsCount() == 0);
        return mine(main, "账户管理");
    }

    private static String notes(Activity main) {
        View list = main.findViewById(R.id.list_gengxin);
        // The list is measured and laid out at an exact 1080 by 2000 size so that its rows exist
        // before their text is collected.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return AppHarness.allText(list);
    }

    @Test
    public void newerReleaseIsOfferedAndDownloaded() throws Exception {
        account();
        // The first pass has no release and the second has release 1.0.4; neither may show the
        // button, the notes or a dot, so 1.0.4 is not treated as newer.
        for (String current : new String[]{null, "1.0.4"}) {
            if (current != null) {
                publish(current, new byte[10]);
            }
            CenterFabActivity main = accountPage();
            assertEquals(View.INVISIBLE, main.findViewById(R.id.button10).getVisibility());
            assertEquals("", notes(main));
            assertEquals("", dots(main));
        }
        byte[] file = new byte[100 * 1024];
        // A seed of 7 fills the 100 KiB file with the same bytes on every run; the downloaded file
        // is compared with it byte for byte.
        new Random(7).nextBytes(file);
        publish("1.0.5", file);
        final CenterFabActivity main = accountPage();
        // Line i of the title is followed by line i of the content: 新功能 with 多人测温, then 修复 with
        // 报警更准.
        assertEquals("新功能\n多人测温\n修复\n报警更准\n", notes(main));
        assertEquals("账户管理 ", dots(main));
        final TextView update = main.findViewById(R.id.button10);
        assertEquals(View.VISIBLE, update.getVisibility());
        update.performClick();
        waitUntil("downloaded", () -> "下载更新完成".equals(update.getText().toString()));
        assertEquals("下载完成", latestToast());
        // The download is looked for in the external cache directory when there is one, otherwise
        // in the internal cache, as the package name plus ".apk".
        File dir = app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir();
        assertArrayEquals(file, Files.readAllBytes(new File(dir, app.getPackageName() + ".apk").toPath()));
    }

    private void logOut(CenterFabActivity main) {
        // button9 asks for confirmation in a dialog before logging out.
        main.findViewById(R.id.button9).performClick();
        idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否退出当前账户", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void logOutClearsTokenAndRelativesAndOpensLogin() throws Exception {
        String[] a = account();
        // The relative is added on the server; the wait below shows that opening the page stored
        // it in the local LitePal table.
        AppHarness.call("/api/app/user/relatives/add", a[1], "{\"name\":\"奶奶\",\"genderType\":1,\"birthDate\":\"1950-01-01\"}");
        final CenterFabActivity main = openMine("账户管理");
        waitUntil("relatives stored", () -> DataSupport.findAll(Relative.class).size() == 1);
        logOut(main);
        waitUntil("logged out", () -> "退出账户成功".equals(latestToast()));
        AppHarness.lastSent("/common/user/logout");
        assertEquals("", pref("token"));
        assertEquals(0, DataSupport.findAll(Relative.class).size());
        assertTrue(main.isFinishing());
        Intent login = started(main, LoginActivity.class);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The server now refuses the old token with the NeedLogin code.
        assertEquals("NeedLogin", AppHarness.call("/api/app/user/relatives/list_data", a[1], null).getString("code"));
        // the login screen starts with no token: nothing logs the account back in
        LoginActivity screen = open(LoginActivity.class, login);
        waitUntil("requests answered", () -> HttpUtils.getInstance().dispatcher().runningCallsCount() == 0);
        assertEquals("", pref("token"));
        // Nothing further was started from the login screen, so it did not carry on into the app.
        assertEquals(null, AppHarness.next(screen));
    }

    @Test
    public void refusedLogOutKeepsTokenAndRelatives() throws Exception {
        String[] a = account();
        AppHarness.call("/api/app/user/relatives/add", a[1], "{\"name\":\"爷爷\",\"genderType\":1,\"birthDate\":\"1950-01-01\"}");
        final CenterFabActivity main = openMine("账户管理");
        waitUntil("relatives stored", () -> DataSupport.findAll(Relative.class).size() == 1);
        // the session ended elsewhere: the server no longer knows the token
        AppHarness.call("/common/user/logout", a[1], null);
        logOut(main);
        waitUntil("refusal", () -> "退出账户失败:请先登录".equals(latestToast()));
        assertEquals(a[1], pref("token"));
        assertEquals(1, DataSupport.findAll(Relative.class).size());
        assertFalse(main.isFinishing());

        // The flag is reset in finally so that later tests do not run offline even if this wait
        // fails.
        AppHarness.offline = true;
        try {
            logOut(main);
            waitUntil("no network", () -> "退出账户失败,请检查网络连接".equals(latestToast()));
            // The confirmation dialog is gone after the network failure.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            AppHarness.offline = false;
        }
        assertFalse(main.isFinishing());
    }
}
