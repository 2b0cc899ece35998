/*
 * Robolectric tests that drive the home, partner-list, patch-list and scanner screens against the
 * test API server. Each test checks up to three places: what the screen shows, the rows LitePal
 * stores locally, and what the server reports. Before each test a new phone number is registered
 * and logged in, and a relative named 张三 is added, so tests share the server without seeing each
 * other's data. Patches are bound by typing a six-character ID on the scanner. Partners are bound
 * by answering the scanner's gallery pick with a generated QR image.
 */
package com.example.administrator.temperature;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.example.administrator.temperature.Base.BaseApplication;
import com.example.administrator.temperature.Base.Singleton;
import com.example.administrator.temperature.BottomNavigation.CenterFabActivity;
import com.example.administrator.temperature.BottomNavigation.ShouYe.JiZhanListActivity;
import com.example.administrator.temperature.BottomNavigation.ShouYe.MAC_JiZhan;
import com.example.administrator.temperature.BottomNavigation.ShouYe.MAC_TiWenTie;
import com.example.administrator.temperature.BottomNavigation.ShouYe.Relative;
import com.example.administrator.temperature.BottomNavigation.ShouYe.WenTieListActivity;
import com.example.administrator.temperature.Zxing.ZxingActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import javax.imageio.ImageIO;

import server.ApiServer;

import static com.example.administrator.temperature.AppHarness.call;
import static com.example.administrator.temperature.AppHarness.latestToast;
import static com.example.administrator.temperature.AppHarness.waitUntil;
import static com.example.administrator.temperature.HomeTest.dialog;
import static com.example.administrator.temperature.HomeTest.laidOut;
import static com.example.administrator.temperature.AppHarness.next;
import static com.example.administrator.temperature.HomeTest.row;
import static com.example.administrator.temperature.HomeTest.rowNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Patches and partners: bind a patch by its ID, add a partner from a QR image, delete a patch. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
    private String phone;
    private String token;
    /**
     * The ID the server gave 张三 in setUp; deletePatchFromTableAndServer uses it to bind a patch
     * directly through the API.
     */
    private int relativeId;

    @Before
    public void setUp() throws Exception {
        // Started first so the app's HTTP client already points at the server when the first
        // screen is built.
        AppHarness.server();
        phone = AppHarness.newPhone();
        token = AppHarness.registerAndLogin(phone, "pw");
        AppHarness.storeLogin(phone, "pw", token);
        // Granted up front so the scanner and the gallery pick open straight away instead of
        // starting a permission request.
        shadowOf(BaseApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Added through the API rather than the UI, so home() only has to wait for the row to
        // appear.
        relativeId = call("/api/app/user/relatives/add", token, new JSONObject().put("name", "张三").toString())
                .getJSONObject("data").getJSONObject("add").getInt("id");
    }

    private CenterFabActivity home() {
        // The relatives load on another thread after setup(), so the row is awaited instead of
        // read at once.
        final CenterFabActivity home = Robolectric.buildActivity(CenterFabActivity.class).setup().get();
        waitUntil("home row", () -> rowNames(home).contains("张三"));
        return home;
    }

    private JSONArray serverCodes() throws Exception {
        // The patch codes the server holds for this account; used to check that binds and deletes
        // reached it.
        return call("/api/device/temperature/list_code", token, null).getJSONArray("data");
    }

    private static ZxingActivity scanner(Activity from) {
        // next() skips intents with no component, so this is the first real screen the activity
        // opened.
        Intent intent = next(from);
        assertEquals(ZxingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ZxingActivity.class, intent).setup().get();
    }

    /** 手动输入 on the scanner: the 6-digit ID dialog with the text typed in. */
    private static MaterialDialog typeId(ZxingActivity scanner, String id) {
        scanner.findViewById(R.id.linear3).performClick();
        MaterialDialog input = dialog();
        // Only fills the field; the caller chooses which button to press, which lets the refusal
        // test check whether the positive button is enabled.
        input.getInputEditText().setText(id);
        return input;
    }

    @Test
    public void bindPatchByIdFromRelativeRow() throws Exception {
        final CenterFabActivity home = home();
        // Before any bind the row's button reads 绑定温贴; after a bind it reads 重新绑定, as the last
        // check confirms.
        assertEquals("绑定温贴", ((TextView) row(home, "张三").findViewById(R.id.textView23)).getText().toString());
        row(home, "张三").findViewById(R.id.line_cxbd).performClick();
        ZxingActivity scanner = scanner(home);
        assertEquals("请扫描温贴二维码", ((TextView) scanner.findViewById(R.id.text_title)).getText().toString());
        typeId(scanner, "123456").getActionButton(DialogAction.POSITIVE).performClick();

        // The scanner closes right after the click, before any server reply, so the server state
        // and the row text are awaited separately below.
        assertTrue(scanner.isFinishing());
        // The stored code is the typed ID behind a fixed six-digit prefix, so 123456 becomes
        // 574253123456.
        waitUntil("bound on server", () -> serverCodes().toString().equals("[\"574253123456\"]"));
        assertEquals("574253123456", DataSupport.findAll(MAC_TiWenTie.class).get(0).getAddress_mac());
        waitUntil("row shows the patch", () -> "574253123456".equals(
                ((TextView) row(home, "张三").findViewById(R.id.textView21)).getText().toString()));
        assertEquals("重新绑定", ((TextView) row(home, "张三").findViewById(R.id.textView23)).getText().toString());
    }

    @Test
    public void patchIsStoredOnTheChosenOfTwoNamesakes() throws Exception {
        // A second relative with the same name, so the clicked row cannot be told apart by its
        // text and is identified by its ID instead.
        call("/api/app/user/relatives/add", token, new JSONObject().put("name", "张三").toString());
        final CenterFabActivity home = Robolectric.buildActivity(CenterFabActivity.class).setup().get();
        waitUntil("two rows", () -> rowNames(home).size() == 2);
        laidOut(home, R.id.recyclerview_relatives).getChildAt(0).findViewById(R.id.line_cxbd).performClick();
        // Read right after the click and before scanning, to learn which relative the first row
        // belongs to.
        int chosen = Singleton.id_relative;
        typeId(scanner(home), "123457").getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil("bound on server", () -> serverCodes().length() == 1);
        // The patch must land on the relative whose row was clicked, found by that ID, and not on
        // the other 张三.
        assertEquals("574253123457", DataSupport.where("id_ht = ?", String.valueOf(chosen))
                .find(Relative.class).get(0).getId_tpt());
    }

    /** The partners the server holds for a phone (the API has no call that lists them). */
    @SuppressWarnings("unchecked")
    private static Collection<String> serverPartners(String phone) throws Exception {
        // Reads the server's map of users by phone, then that user's partners field.
        Field users = ApiServer.class.getDeclaredField("usersByMobile");
        users.setAccessible(true);
        Object user = ((Map<String, Object>) users.get(AppHarness.server())).get(phone);
        Field partners = user.getClass().getDeclaredField("partners");
        partners.setAccessible(true);
        return (Collection<String>) partners.get(user);
    }

    /** A PNG file holding the text as a QR code. */
    private static Uri qrImage(String text) throws Exception {
        // A 300 by 300 matrix; each set module becomes a black pixel and every other pixel white.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        return image(image);
    }

    private static Uri image(BufferedImage image) throws Exception {
        // Written to the app's cache directory and returned as a file Uri.
        File file = File.createTempFile("img", ".png", BaseApplication.getInstance().getCacheDir());
        ImageIO.write(image, "png", file);
        return Uri.fromFile(file);
    }

    /** 相册 on the scanner, answered with the image. */
    private static void pickImage(ZxingActivity scanner, Uri image) {
        scanner.findViewById(R.id.linear2).performClick();
        // The 相册 button starts an activity for a result; the test answers that intent directly
        // with the image Uri, in place of a gallery app.
        ShadowActivity.IntentForResult pick = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
    }

    private static String listText(Activity screen, int listId) {
        return AppHarness.allText(laidOut(screen, listId));
    }

    @Test
    public void addPartnerFromQrImage() throws Exception {
        CenterFabActivity home = home();
        home.findViewById(R.id.button3).performClick();
        Intent intent = next(home);
        assertEquals(JiZhanListActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<JiZhanListActivity> partners = Robolectric.buildActivity(JiZhanListActivity.class, intent).setup();
        // button7 opens the scanner in partner mode, which has a different title from patch mode.
        partners.get().findViewById(R.id.button7).performClick();
        ZxingActivity scanner = scanner(partners.get());
        assertEquals("请扫描伴侣二维码", ((TextView) scanner.findViewById(R.id.text_title)).getText().toString());
        // Paused while the scanner is in front and resumed afterwards, the same lifecycle the list
        // screen goes through when the scanner covers it.
        partners.pause();
        pickImage(scanner, qrImage("574253420001"));

        assertTrue(scanner.isFinishing());
        // Checked without waiting, so the local partner row has to be written before the scanner
        // returns.
        assertEquals("574253420001", DataSupport.findAll(MAC_JiZhan.class).get(0).getAddress_mac());
        waitUntil("partner bound on server", () -> serverPartners(phone).contains("574253420001"));
        partners.resume();
        assertTrue(listText(partners.get(), R.id.recycle_mac_jz).contains("574253420001"));

        // with no network the server bind fails, and the user is told
        AppHarness.offline = true;
        try {
            partners.get().findViewById(R.id.button7).performClick();
            pickImage(scanner(partners.get()), qrImage("574253420002"));
            waitUntil("bind failed", () -> "绑定伴侣失败,请检查网络连接".equals(latestToast()));
        } finally {
            AppHarness.offline = false;
        }
    }

    @Test
    public void deletePatchFromTableAndServer() throws Exception {
        // Bound through the API before the home screen starts, so the wait below covers the app
        // fetching it into the local table.
        call("/api/device/temperature/bind", token, null, "code", "574253100002", "relativesId", String.valueOf(relativeId));
        CenterFabActivity home = home();
        waitUntil("patch table", () -> DataSupport.findAll(MAC_TiWenTie.class).size() == 1);
        home.findViewById(R.id.button2).performClick();
        Intent intent = next(home);
        assertEquals(WenTieListActivity.class.getName(), intent.getComponent().getClassName());
        WenTieListActivity patches = Robolectric.buildActivity(WenTieListActivity.class, intent).setup().get();
        assertTrue(listText(patches, R.id.recycle_mac).contains("574253100002"));

        // imageView6 on the first row is the delete control, and it asks for confirmation first.
        laidOut(patches, R.id.recycle_mac).getChildAt(0).findViewById(R.id.imageView6).performClick();
        assertEquals("是否删除温贴id", dialog().getContentView().getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();

        // The success toast marks the end of the delete, so the server and local table are then
        // checked without further waiting.
        waitUntil("deleted on server", () -> "温贴删除成功".equals(latestToast()));
        assertEquals(0, serverCodes().length());
        assertEquals(0, DataSupport.findAll(MAC_TiWenTie.class).size());
        assertFalse(listText(patches, R.id.recycle_mac).contains("574253100002"));
    }

    @Test
    public void scannerRefusesWrongIdsAndCodes() throws Exception {
        final CenterFabActivity home = home();
        row(home, "张三").findViewById(R.id.line_cxbd).performClick();
        ZxingActivity scanner = scanner(home);
        // The ID must have 6 characters: shorter or longer keeps 确定 disabled.
        MaterialDialog input = typeId(scanner, "12345");
        assertFalse(input.getActionButton(DialogAction.POSITIVE).isEnabled());
        input.getInputEditText().setText("1234567");
        assertFalse(input.getActionButton(DialogAction.POSITIVE).isEnabled());
        input.getInputEditText().setText("123456");
        assertTrue(input.getActionButton(DialogAction.POSITIVE).isEnabled());
        // Cancelling closes the dialog without binding anything, which the empty table and server
        // list confirm at the end.
        input.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(input.isShowing());

        // An image without a code is not read and the scanner stays; a code without "57" and "42" is no patch.
        pickImage(scanner, image(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB)));
        assertEquals("解析二维码失败", latestToast());
        assertFalse(scanner.isFinishing());
        pickImage(scanner, qrImage("5700000000"));
        assertEquals("请选择正确的体温贴二维码!", latestToast());
        // Unlike an unreadable image, a readable code that is not a patch closes the scanner.
        assertTrue(scanner.isFinishing());
        // Neither the failed read nor the wrong code stored or bound a patch.
        assertEquals(0, DataSupport.findAll(MAC_TiWenTie.class).size());
        assertEquals(0, serverCodes().length());
    }
}
