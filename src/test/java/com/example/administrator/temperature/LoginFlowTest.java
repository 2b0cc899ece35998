/*
 * Robolectric tests of start-up routing, login, registration with an SMS code, password reset and
 * the background re-login with stored credentials. setUp takes the application context that all
 * shared-preference reads and writes go through. launch starts whatever activity the manifest
 * names as launcher, and nextName reports which screen the last action started, or null.
 * Registration and reset share fillCodeForm, since both forms use the same view ids. Results that
 * need a server answer are polled with waitUntil.
 */
package com.example.administrator.temperature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.example.administrator.temperature.Base.BaseApplication;
import com.example.administrator.temperature.BottomNavigation.CenterFabActivity;
import com.example.administrator.temperature.UtilS.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.example.administrator.temperature.AppHarness.latestToast;
import static com.example.administrator.temperature.AppHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, log in, register, reset the password, and the silent re-login. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    /**
     * Application context for SharedPreferencesUtil and the package manager.
     */
    private Context app;

    @Before
    public void setUp() {
        AppHarness.server();
        app = BaseApplication.getInstance();
    }

    private Activity launch() throws Exception {
        // The launcher activity is resolved through the package manager, not named, so the test
        // follows the manifest.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String name = app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, launcher).setup().get();
    }

    private static String nextName(Activity from) {
        Intent next = AppHarness.next(from);
        // Null when the screen started nothing, which tells "stayed put" apart from "moved on".
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void launcherShowsLoginAndSavedTokenGoesToMainScreen() throws Exception {
        Activity first = launch();
        assertTrue(first instanceof LoginActivity);
        assertTrue(AppHarness.allText(first.getWindow().getDecorView()).contains("登录"));
        // With no saved token the login screen starts nothing.
        assertEquals(null, nextName(first));

        // Any non-empty saved token sends the launcher straight on, even one the server never
        // issued, and the launcher finishes itself.
        SharedPreferencesUtil.put(app, "token", "saved-token");
        Activity again = launch();
        assertEquals(CenterFabActivity.class.getName(), nextName(again));
        assertTrue(again.isFinishing());
    }

    private LoginActivity loginWith(String phone, String password) {
        // editText4 and editText5 are phone and password; textView3 submits.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editText4)).setText(phone);
        ((EditText) login.findViewById(R.id.editText5)).setText(password);
        login.findViewById(R.id.textView3).performClick();
        return login;
    }

    @Test
    public void loginOpensMainScreenAndStoresToken() throws Exception {
        String phone = AppHarness.newPhone();
        AppHarness.registerAndLogin(phone, "secret1");
        final LoginActivity login = loginWith(phone, "secret1");
        waitUntil("main screen", () -> CenterFabActivity.class.getName().equals(nextName(login)));
        assertEquals("登录成功", latestToast());
        assertTrue(!((String) SharedPreferencesUtil.get(app, "token", "")).isEmpty());
        assertEquals(phone, SharedPreferencesUtil.get(app, "phone", ""));
        AppHarness.lastSent("/common/user/login");
    }

    @Test
    public void loginRefusesEmptyFieldsAndShowsServerMessage() throws Exception {
        // Each empty field is refused locally with its own toast before any request.
        loginWith("", "x");
        assertEquals("请输入手机号!", latestToast());
        loginWith("13800000000", "");
        assertEquals("请输入密码!", latestToast());

        String phone = AppHarness.newPhone();
        AppHarness.registerAndLogin(phone, "right");
        final LoginActivity login = loginWith(phone, "wrong");
        // Waits only for the prefix, then checks the server's reason appended after it.
        waitUntil("error toast", () -> latestToast().startsWith("登录失败:"));
        assertEquals("登录失败:密码错误", latestToast());
        assertEquals(null, nextName(login));
        // A failed login leaves the token empty and opens nothing.
        assertEquals("", SharedPreferencesUtil.get(app, "token", ""));
    }

    /** Types the phone, waits for the check, asks for the code, then fills code and password. */
    private void fillCodeForm(Activity form, String phone, String password) {
        ((EditText) form.findViewById(R.id.editText)).setText(phone);
        // The paused main looper runs delayed tasks only when its clock moves, so two simulated
        // seconds pass here without real waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        form.findViewById(R.id.textView7).performClick();
        // textView7 asks for the code; the poll waits until a code for this phone can be read
        // back.
        waitUntil("sms code", () -> AppHarness.smsCode(phone) != null);
        ((EditText) form.findViewById(R.id.editText2)).setText(password);
        ((EditText) form.findViewById(R.id.editText3)).setText(AppHarness.smsCode(phone));
        // textView9 submits the form.
        form.findViewById(R.id.textView9).performClick();
    }

    @Test
    public void registerWithSmsCodeFillsLoginForm() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // textView4 opens registration; the screen is built from the intent the login screen
        // started.
        login.findViewById(R.id.textView4).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        final Activity regist = Robolectric.buildActivity(RegistActivity.class, next).setup().get();
        String phone = AppHarness.newPhone();
        fillCodeForm(regist, phone, "pw123");
        waitUntil("registered", regist::isFinishing);
        // After registering, the same LoginActivity instance must show the new phone and password.
        assertEquals(phone, ((EditText) login.findViewById(R.id.editText4)).getText().toString());
        assertEquals("pw123", ((EditText) login.findViewById(R.id.editText5)).getText().toString());
        // A direct login with the new password proves the account exists on the server.
        assertTrue(AppHarness.call("/common/user/login", null, null, "userAccount", phone, "password", "pw123")
                .getBoolean("success"));
        AppHarness.lastSent("/common/user/registerByMobile");
    }

    @Test
    public void forgottenPasswordResetsWithCode() throws Exception {
        String phone = AppHarness.newPhone();
        AppHarness.registerAndLogin(phone, "old");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // textView11 opens the password reset screen.
        login.findViewById(R.id.textView11).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        final Activity reset = Robolectric.buildActivity(ForgetPasswordActivity.class, next).setup().get();
        fillCodeForm(reset, phone, "new");
        waitUntil("reset", reset::isFinishing);
        // Logging in with the new password must reach the main screen, which proves the reset took
        // effect.
        final LoginActivity again = loginWith(phone, "new");
        waitUntil("main screen", () -> CenterFabActivity.class.getName().equals(nextName(again)));
        AppHarness.lastSent("/common/user/forgetPassword");
    }

    @Test
    public void unknownTokenIsReplacedAtNextScreenStart() throws Exception {
        String phone = AppHarness.newPhone();
        AppHarness.registerAndLogin(phone, "pw");
        // The right phone and password are stored next to a token the server does not know.
        AppHarness.storeLogin(phone, "pw", "expired-token");
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        // Starting any screen must swap in a fresh token, and that token must work for an
        // authenticated call.
        waitUntil("new token", () -> !"expired-token".equals(SharedPreferencesUtil.get(app, "token", "")));
        String token = (String) SharedPreferencesUtil.get(app, "token", "");
        assertTrue(AppHarness.call("/api/app/user/relatives/list_data", token, null).getBoolean("success"));
        AppHarness.lastSent("/common/user/login");
        // The screen is closed so it does not live on into later tests.
        screen.pause().stop().destroy();
    }
}
