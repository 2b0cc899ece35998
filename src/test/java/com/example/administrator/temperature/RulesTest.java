/*
 * Checks the app's smaller rules and failure paths: the ring of readings, turning advertisement
 * packets into a temperature, string-to-number fallbacks, the phone checks and server refusals on
 * the register and reset screens, the threshold pickers, the alarm sound and the upload job. The
 * Enclosed runner runs each nested class with its own runner, so Ring is plain JUnit while
 * OnAndroid runs under Robolectric. OnAndroid builds real activities, advances the main looper by
 * hand so delayed checks fire, and reads results from toasts, views and server calls made through
 * AppHarness. Two tests change static state (AppHarness.offline and the default locale) and put it
 * back in finally blocks, so later tests see the usual values.
 */
package com.example.administrator.temperature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;

import com.example.administrator.temperature.Base.BaseApplication;
import com.example.administrator.temperature.Ble.TemperatureCal;
import com.example.administrator.temperature.Ble.loop_buffer;
import com.example.administrator.temperature.BottomNavigation.CeWen.CeWenFragment;
import com.example.administrator.temperature.BottomNavigation.CeWen.Job_UpWenDu;
import com.example.administrator.temperature.BottomNavigation.CeWen.WheelActivity;
import com.example.administrator.temperature.UtilS.ConvertUtil;
import com.example.administrator.temperature.UtilS.SharedPreferencesUtil;
import com.example.administrator.temperature.UtilS.SoundPlayerUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static com.example.administrator.temperature.AppHarness.latestToast;
import static com.example.administrator.temperature.AppHarness.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules and error paths the jobs rest on. */
@RunWith(Enclosed.class)
public class RulesTest {

    /** The measure screen's ring of recent readings: no Android classes, plain JUnit. */
    public static class Ring {
        @Test
        public void loopBufferKeepsTheNewestInOrderAfterWrapping() {
            // With a capacity of 3, only the newest three values survive. Before any write, read
            // gives an empty array, not null.
            loop_buffer ring = new loop_buffer(3);
            assertEquals(0, ring.read().length);
            ring.write(1);
            ring.write(2);
            // The delta of 0 demands exact doubles. A partly filled ring returns only the values
            // written, not zeros padded out to its capacity.
            assertArrayEquals(new double[]{1, 2}, ring.read(), 0);
            ring.write(3);
            ring.write(4);
            ring.write(5);
            assertArrayEquals(new double[]{3, 4, 5}, ring.read(), 0);
            // Writing into a full ring drops the oldest value, 3, and keeps the rest oldest first:
            // 4, 5, 6.
            ring.write(6);
            assertArrayEquals(new double[]{4, 5, 6}, ring.read(), 0);
        }
    }

    @RunWith(RobolectricTestRunner.class)
    public static class OnAndroid {
        /**
         * The application instance, used as the context for intents, shared preferences and the
         * sound player.
         */
        private Context app;

        @Before
        public void setUp() {
            AppHarness.server();
            app = BaseApplication.getInstance();
        }

        /** A v1 advertisement: "RM" at [5],[6], the ADC value in [10..12], offset [13],[14], power [15]. */
        private static byte[] advert(int adc, int off13, int off14, int power) {
            // Every byte not set below stays zero. The 24-bit ADC value is split big-endian, so
            // 0x578E90 gives [10] = 0x57, [11] = 0x8E and [12] = 0x90; each cast keeps only the
            // low 8 bits.
            byte[] p = new byte[31];
            p[5] = 'R';
            p[6] = 'M';
            p[10] = (byte) (adc >> 16);
            p[11] = (byte) (adc >> 8);
            p[12] = (byte) adc;
            // The offsets come in as ints so callers can write 0xFF or 0x81 directly; the cast
            // stores them as signed bytes, so 0xFF becomes -1.
            p[13] = (byte) off13;
            p[14] = (byte) off14;
            p[15] = (byte) power;
            return p;
        }

        private static TemperatureCal convert(byte[] packet) {
            TemperatureCal cal = new TemperatureCal();
            // Fails the test at once if the packet is refused, so callers only ever get converted
            // results.
            assertTrue(cal.temp_conversion(packet));
            return cal;
        }

        private static String shown(TemperatureCal cal) {
            // Whole degrees and hundredths are separate fields. %02d pads the hundredths, so temph
            // 37 with templ 1 reads 37.01.
            return String.format("%d.%02d", cal.temph, cal.templ);
        }

        /*
         * Expected values from the formula in the comments: V = 1.35*adc/2^23, R = V*57/(2.7-V),
         * T = 1/(ln(R/29.629)/3949 + 1/310.15) - 273.15, at most 99.99, truncated to hundredths.
         * 0x578E90 = 5738128 -> 37.0003; 5735128 -> 37.0196; 5741128 -> 36.9809; 5736128 -> 37.0132;
         * 0x080000 -> 123.6, clamped to 99.99.
         */
        @Test
        public void temperatureCalConvertsV1Packets() {
            // Offset bytes 0xFF, 0xFF leave the ADC value as it is (0x578E90 = 5738128). The power
            // byte 0xE4 comes back as 0x64, with bit 7 cleared.
            TemperatureCal plain = convert(advert(0x578E90, 0xFF, 0xFF, 0xE4));
            assertEquals(5738128, plain.adc_value);
            assertEquals("37.00", shown(plain));
            assertEquals(0x64, plain.power);

            // positive offset 300 (x10 subtracted), negative offset (bit 7 of [13]) adds
            TemperatureCal plus = convert(advert(0x578E90, 0x01, 0x2C, 0));
            // 0x01, 0x2C is 300, and ten times that is subtracted: 5738128 - 3000 = 5735128. That
            // works out to 37.0196, which shows as 37.01 because hundredths are truncated, not
            // rounded.
            assertEquals(5735128, plus.adc_value);
            assertEquals("37.01", shown(plus));
            TemperatureCal minus = convert(advert(0x578E90, 0x81, 0x2C, 0));
            // Bit 7 of [13] flips the sign: 0x81, 0x2C gives 5738128 + 3000 = 5741128, about
            // 36.9809, shown as 36.98.
            assertEquals(5741128, minus.adc_value);
            assertEquals("36.98", shown(minus));
            // [14] = 0xC8 is 200, not -56
            TemperatureCal high14 = convert(advert(0x578E90, 0x00, 0xC8, 0));
            // Here 2000 is subtracted: 5738128 - 2000 = 5736128, about 37.0132.
            assertEquals(5736128, high14.adc_value);
            assertEquals("37.01", shown(high14));

            // 0x080000 is 524288. The formula maps it to about 123.6, which is above the cap.
            assertEquals("99.99", shown(convert(advert(0x080000, 0xFF, 0xFF, 0))));

            // Changing only the second marker byte is enough to get the packet refused, even
            // though every other field is valid.
            byte[] other = advert(0x578E90, 0xFF, 0xFF, 0x50);
            other[6] = 'N';
            TemperatureCal refused = new TemperatureCal();
            // A refused packet leaves the fields at their defaults, so temph and power read 0
            // afterwards.
            assertFalse(refused.temp_conversion(other));
            assertEquals(0, refused.temph);
            assertEquals(0, refused.power);
        }

        @Test
        public void convertUtilFallsBackToTheDefault() {
            // Each call returns the parsed value or the given default. Null, empty text, a decimal
            // comma, a fraction given to the int parser and a number past the int range all fall
            // back to the default instead of throwing.
            assertEquals(36.5f, ConvertUtil.convertToFloat("36.5", 0f), 0);
            assertEquals(-1f, ConvertUtil.convertToFloat(null, -1f), 0);
            assertEquals(-1f, ConvertUtil.convertToFloat("", -1f), 0);
            assertEquals(-1f, ConvertUtil.convertToFloat("37,5", -1f), 0);
            assertEquals(2.5, ConvertUtil.convertToDouble(null, 2.5), 0);
            assertEquals(2.5, ConvertUtil.convertToDouble("abc", 2.5), 0);
            assertEquals(12, ConvertUtil.convertToInt("12", 7));
            assertEquals(7, ConvertUtil.convertToInt("12.5", 7));
            assertEquals(7, ConvertUtil.convertToInt("99999999999", 7));
            assertEquals(7, ConvertUtil.convertToInt(null, 7));
        }

        /**
         * Setting the text starts the screen's delayed phone check. Idling the main looper for
         * 1000 ms lets that check run before the next step.
         */
        private static void type(Activity form, String phone) {
            ((EditText) form.findViewById(R.id.editText)).setText(phone);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        }

        private static void submit(Activity form, String password, String code) {
            ((EditText) form.findViewById(R.id.editText2)).setText(password);
            ((EditText) form.findViewById(R.id.editText3)).setText(code);
            // Clicking the submit view runs the screen's checks before any request. Each failing
            // field raises its own toast.
            form.findViewById(R.id.textView9).performClick();
        }

        /** The delayed check that frees the send-code button, and the checks before submitting. */
        private static void checkPhoneRules(Class<? extends Activity> screen, String noPassword) {
            // setup() takes the activity through create, start and resume, so its views and
            // listeners exist. The send-code view starts unclickable.
            Activity form = Robolectric.buildActivity(screen).setup().get();
            View send = form.findViewById(R.id.textView7);
            assertFalse(send.isClickable());
            // The count is kept so the test can show that the abandoned text raised no toast.
            int toasts = ShadowToast.shownToastCount();
            // a change within the second drops the pending check: only the last text is judged
            ((EditText) form.findViewById(R.id.editText)).setText("154");
            // Only 500 ms pass, so the check for 154 is still pending when the full number
            // replaces it.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            type(form, "13812345678");
            assertTrue(screen.getSimpleName(), send.isClickable());
            // No new toast: the dropped check never judged 154, and the valid number raises none.
            assertEquals(toasts, ShadowToast.shownToastCount());

            // A number starting with 154 fails the live check. The send view becomes unclickable
            // again and a toast asks for a correct number, so a number that was accepted earlier
            // does not keep the button free.
            type(form, "15412345678");
            assertFalse(send.isClickable());
            assertEquals("请输入正确的手机号", latestToast());
            type(form, "17012345678");
            assertTrue(send.isClickable());
            submit(form, "pw", "123456");
            // a number that the live check takes goes on to the server
            waitUntil("server answer", () -> latestToast().contains("失败:"));
            // A number starting with 160 is refused by the check on submit, whose message differs
            // from the live check's message.
            type(form, "16012345678");
            submit(form, "pw", "123456");
            assertEquals("请输入正确手机号!", latestToast());

            // An empty phone, then an empty password, then an empty code each stop the submission
            // with their own toast. The password message differs between the two screens, so it is
            // passed in.
            type(form, "");
            submit(form, "pw", "123456");
            assertEquals("请输入手机号!", latestToast());
            type(form, "13812345678");
            submit(form, "", "123456");
            assertEquals(noPassword, latestToast());
            submit(form, "pw", "");
            assertEquals("请输入验证码!", latestToast());
            // None of the refused submissions closes the screen.
            assertFalse(form.isFinishing());
        }

        @Test
        public void registerAndResetCheckThePhoneNumber() {
            // Both screens use the same view ids and phone rules, so one routine covers each of
            // them.
            checkPhoneRules(RegistActivity.class, "请输入密码!");
            checkPhoneRules(ForgetPasswordActivity.class, "请输入新密码!");
        }

        private static void toastSays(String text) {
            // Polls until the latest toast equals the text, because server answers arrive
            // asynchronously.
            waitUntil(text, () -> text.equals(latestToast()));
        }

        private static Activity askCode(Class<? extends Activity> screen, String phone) {
            Activity form = Robolectric.buildActivity(screen).setup().get();
            type(form, phone);
            // type has already idled the looper, so by the time of this click the send view is
            // clickable for a valid number.
            form.findViewById(R.id.textView7).performClick();
            return form;
        }

        private static String wrongCode(String phone) {
            // Returns a code that always differs from the one the harness reports as sent: 111111
            // if that code is 000000, and 000000 otherwise.
            return "000000".equals(AppHarness.smsCode(phone)) ? "111111" : "000000";
        }

        @Test
        public void registerShowsTheServersRefusals() throws Exception {
            // This number is registered first, so the server refuses to send it a code.
            String taken = AppHarness.newPhone();
            AppHarness.registerAndLogin(taken, "pw");
            askCode(RegistActivity.class, taken);
            toastSays("获取验证码出错:该手机号已注册");

            String phone = AppHarness.newPhone();
            Activity form = askCode(RegistActivity.class, phone);
            toastSays("验证码已发送!");
            // A wrong code must get the registration refused and leave the screen open. The login
            // call afterwards gets a not-found message, which shows that no account was created.
            submit(form, "pw", wrongCode(phone));
            toastSays("注册失败:验证码错误");
            assertFalse(form.isFinishing());
            assertEquals("用户不存在", AppHarness.call("/common/user/login", null, null,
                    "userAccount", phone, "password", "pw").getString("message"));
        }

        @Test
        public void resetShowsTheServersRefusals() throws Exception {
            String unknown = AppHarness.newPhone();
            // An unregistered number is refused twice: once when asking for the code and again on
            // submit, even with a made-up code.
            Activity form = askCode(ForgetPasswordActivity.class, unknown);
            toastSays("获取验证码出错:该手机号未注册");
            submit(form, "new", "123456");
            toastSays("修改密码失败:该手机号未注册");

            String phone = AppHarness.newPhone();
            AppHarness.registerAndLogin(phone, "old");
            form = askCode(ForgetPasswordActivity.class, phone);
            toastSays("验证码已发送!");
            // After a wrong code the old password must still be in place; the login with it
            // confirms this.
            submit(form, "new", wrongCode(phone));
            toastSays("修改密码失败:验证码错误");
            assertFalse(form.isFinishing());
            assertTrue(AppHarness.call("/common/user/login", null, null,
                    "userAccount", phone, "password", "old").getBoolean("success"));

            // A static flag that every later test would see; the finally block clears it even when
            // an assertion fails.
            AppHarness.offline = true;
            try {
                form = askCode(ForgetPasswordActivity.class, phone);
                // With the network down, each request ends in its own failure toast. The most
                // recent dialog must not be left showing.
                toastSays("获取验证码失败,请检查网络连接");
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
                submit(form, "new", "123456");
                toastSays("修改密码失败,请检查网络连接");
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
            } finally {
                AppHarness.offline = false;
            }
        }

        /** The row the picker shows in the middle: the text it draws largest. */
        private static String middleRow(View picker) {
            // One-element arrays let the anonymous canvas store results that this method can read.
            final String[] middle = {null};
            final float[] size = {0};
            // The bitmap only gives the canvas a surface. Overriding drawText records the text
            // instead of painting it.
            Canvas canvas = new Canvas(Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawText(String text, float x, float y, Paint paint) {
                    // The comparison is strict, so among rows of equal size the first one drawn
                    // wins. If nothing is drawn, the result stays null.
                    if (paint.getTextSize() > size[0]) {
                        size[0] = paint.getTextSize();
                        middle[0] = text;
                    }
                }
            };
            picker.draw(canvas);
            return middle[0];
        }

        private List<String> pickers(String title) {
            // The title decides which stored threshold the screen reads, as the test below shows.
            // The relatives id is fixed at 1.
            Intent intent = new Intent(app, WheelActivity.class).putExtra("title", title).putExtra("relativesId", "1");
            Activity wheel = Robolectric.buildActivity(WheelActivity.class, intent).setup().get();
            // The first picker shows the whole degrees and the second shows the two-digit
            // fraction.
            return Arrays.asList(middleRow(wheel.findViewById(R.id.pickerview1)),
                    middleRow(wheel.findViewById(R.id.pickerview2)));
        }

        @Test
        public void wheelSplitsTheStoredThresholdIntoThePickers() {
            // With nothing stored, the low-threshold screen starts at 29 and 00.
            assertEquals(Arrays.asList("29", "00"), pickers("请选择低温"));
            SharedPreferencesUtil.put(app, "diwenValue", 33.3f);
            // 33.3 splits into 33 and a fraction row of 30, written as two digits.
            assertEquals(Arrays.asList("33", "30"), pickers("请选择低温"));
            SharedPreferencesUtil.put(app, "gaowenValue", 38.7f);
            assertEquals(Arrays.asList("38", "70"), pickers("请选择高温"));
            // a fraction off the 0.1 steps matches no row: the fraction picker keeps its middle row
            SharedPreferencesUtil.put(app, "gaowenValue", 42.25f);
            // 42.25 keeps 42 as the whole part, and the fraction picker stays on 50, its own
            // middle row.
            assertEquals(Arrays.asList("42", "50"), pickers("请选择高温"));
            // a locale that writes a decimal comma
            Locale locale = Locale.getDefault();
            // The low value of 33.3 stored earlier in this test is still there. Under a German
            // default it must again split into 33 and 30.
            Locale.setDefault(Locale.GERMANY);
            try {
                assertEquals(Arrays.asList("33", "30"), pickers("请选择低温"));
            } finally {
                // Restoring the locale in finally keeps the change out of the other tests.
                Locale.setDefault(locale);
            }
        }

        @Test
        public void alarmSoundPlaysAgainAfterItWasStopped() {
            SoundPlayerUtils sound = new SoundPlayerUtils(app);
            // Stopping before anything has played must not stop a later play from working.
            sound.stop();
            sound.play(R.raw.jingao, true);
            // The pool is a static field; it must exist after play, even though stop came first.
            assertNotNull(SoundPlayerUtils.soundPool);
        }

        @Test
        public void uploadJobFailsForARetryWhileNoMeasureScreenIsOpen() {
            CeWenFragment.ceWenFragment = null;
            // With no measure screen open, onRun throws IllegalStateException instead of returning
            // quietly.
            assertThrows(IllegalStateException.class, () -> new Job_UpWenDu(4, 37f).onRun());
        }
    }
}
