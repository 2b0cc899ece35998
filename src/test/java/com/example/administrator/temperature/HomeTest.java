/*
 * Robolectric tests that drive the home tab of CenterFabActivity and the AddRelativeActivity form,
 * and check each outcome in three places: the relatives list the server returns, LitePal's local
 * Relative table, and the names in the home RecyclerView. setUp gives every test its own fresh
 * account and token, so server lists start empty and counts such as getJSONObject(0) point at the
 * relative the test made. addOnServer, serverRelatives and deleteOnServer work on the server
 * directly with that token. openAdd, openEdit and addDeletedName go through the UI and take the
 * screen a click opened from next(home). Checks that depend on a server answer poll with waitUntil
 * instead of asserting straight after the click.
 */
package com.example.administrator.temperature;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.callback.JobManagerCallbackAdapter;

import com.example.administrator.temperature.Base.BaseApplication;
import com.example.administrator.temperature.BottomNavigation.CenterFabActivity;
import com.example.administrator.temperature.BottomNavigation.ShouYe.AddRelativeActivity;
import com.example.administrator.temperature.BottomNavigation.ShouYe.Job_ADD;
import com.example.administrator.temperature.BottomNavigation.ShouYe.MAC_TiWenTie;
import com.example.administrator.temperature.BottomNavigation.ShouYe.Relative;
import com.example.administrator.temperature.BottomNavigation.Wode.JiatingActivity;
import com.example.administrator.temperature.UtilS.HttpUtils;
import com.example.administrator.temperature.UtilS.SharedPreferencesUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.example.administrator.temperature.AppHarness.call;
import static com.example.administrator.temperature.AppHarness.latestToast;
import static com.example.administrator.temperature.AppHarness.clickText;
import static com.example.administrator.temperature.AppHarness.next;
import static com.example.administrator.temperature.AppHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home: the server's data on the home tab, add / restore / edit / delete a relative. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Phone number of the account made in setUp; the invitation test sends the invite to it.
     */
    private String phone;
    /**
     * Token returned for that account; every direct server call in this class sends it.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        AppHarness.server();
        // A new phone per test keeps one test's relatives and invitations out of another's lists.
        phone = AppHarness.newPhone();
        token = AppHarness.registerAndLogin(phone, "pw");
        AppHarness.storeLogin(phone, "pw", token);
        // Granting these on the application shadow makes Robolectric's permission checks report
        // them as granted, so screens that check for camera or storage do not stop on a request.
        shadowOf(BaseApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Posts a JSON body and reads the new id from data.add.id; gender 1 and birth date 1990-01-02
     * are the values editThenDeleteRelative later expects the edit form to show.
     */
    private int addOnServer(String name) throws Exception {
        return call("/api/app/user/relatives/add", token, new JSONObject().put("name", name)
                .put("genderType", 1).put("birthDate", "1990-01-02").toString())
                .getJSONObject("data").getJSONObject("add").getInt("id");
    }

    /**
     * The tests treat the length of this array as the count of live relatives: after a delete
     * followed by a restore, or by an add-again, they expect exactly 1.
     */
    private JSONArray serverRelatives() throws Exception {
        return call("/api/app/user/relatives/list_data", token, null).getJSONArray("data");
    }

    /** A list after a layout pass (the test drives no frames), so its rows are its children. */
    static RecyclerView laidOut(Activity screen, int id) {
        // Looked up afresh on every call, so each check sees the adapter's current contents.
        RecyclerView list = (RecyclerView) screen.findViewById(id);
        // The test never draws a frame, so the RecyclerView has no child rows until it is measured
        // and laid out; 4000 px of exact height leaves room for every row these tests create.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** The names in the home list. */
    static List<String> rowNames(Activity home) {
        RecyclerView list = laidOut(home, R.id.recyclerview_relatives);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Row views without textView12 are skipped instead of causing a null dereference.
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.textView12);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** The home row of a relative. */
    static View row(Activity home, String name) {
        RecyclerView list = laidOut(home, R.id.recyclerview_relatives);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.textView12);
            if (text != null && name.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // The message lists the names that are shown, because a missing row is usually a rename or
        // a refresh that has not landed yet.
        throw new AssertionError("no row " + name + " in " + rowNames(home));
    }

    @Test
    public void homeShowsServerRelativesInvitationAndPatchCodes() throws Exception {
        // Only the first relative gets a patch, so exactly one MAC_TiWenTie row is expected
        // locally.
        int id = addOnServer("张三");
        addOnServer("李四");
        call("/api/device/temperature/bind", token, null, "code", "574253100001", "relativesId", String.valueOf(id));
        // A second account invites this test's phone, which is what sends the home screen on to
        // the invitation screen.
        String inviter = AppHarness.newPhone();
        String other = AppHarness.registerAndLogin(inviter, "pw");
        assertTrue(call("/api/app/user/family/invite", other, null, "mobile", phone).getBoolean("success"));

        final CenterFabActivity home = Robolectric.buildActivity(CenterFabActivity.class).setup().get();
        // Both names must appear in the same poll; rowNames lays the list out again on each call.
        waitUntil("relatives", () -> rowNames(home).contains("张三") && rowNames(home).contains("李四"));
        waitUntil("patch codes", () -> DataSupport.findAll(MAC_TiWenTie.class).size() == 1);
        assertEquals("574253100001", DataSupport.findAll(MAC_TiWenTie.class).get(0).getAddress_mac());
        // Both server relatives are mirrored locally, one Relative each.
        assertEquals(2, DataSupport.findAll(Relative.class).size());

        // A lambda cannot assign a local variable, so a one-element array holds the intent the
        // poll finds.
        final Intent[] started = new Intent[1];
        waitUntil("invitation screen", () -> (started[0] = next(home)) != null);
        assertEquals(JiatingActivity.class.getName(), started[0].getComponent().getClassName());
        // The invitation screen is built from the captured intent, so it receives whatever extras
        // home put in it.
        final JiatingActivity invitations = Robolectric.buildActivity(JiatingActivity.class, started[0]).setup().get();
        // The inviter's phone followed by a newline must appear in the screen's text.
        waitUntil("inviter listed", () -> allText(invitations).contains(inviter + "\n"));
        assertTrue(allText(invitations).contains("邀请人"));
    }

    /** Home → 添加测温人: the form screen, in add mode. */
    private AddRelativeActivity openAdd(CenterFabActivity home) {
        // R.id.button is the add button; next(home) must then hold the intent that click started,
        // so no other activity may be started before it.
        home.findViewById(R.id.button).performClick();
        Intent intent = next(home);
        assertEquals(AddRelativeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AddRelativeActivity.class, intent).setup().get();
    }

    @Test
    public void addRelativeReachesServerAndHomeList() throws Exception {
        final CenterFabActivity home = Robolectric.buildActivity(CenterFabActivity.class).setup().get();
        final AddRelativeActivity add = openAdd(home);
        // textView101 holds the title, which tells add mode apart from edit mode ("编辑测温人信息" in
        // openEdit).
        assertEquals("添加测温人", ((TextView) add.findViewById(R.id.textView101)).getText().toString());
        ((EditText) add.findViewById(R.id.editText6)).setText("王小明");
        add.findViewById(R.id.editText7).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so updateDate(2015, 5, 1) picks June: the field then shows
        // 2015-06-01.
        find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(2015, 5, 1);
        clickText(picker.getWindow().getDecorView(), "确定");
        assertEquals("2015-06-01", ((TextView) add.findViewById(R.id.editText7)).getText().toString());
        // Picking radioButton_girl must reach the server as genderType 2, as checked below.
        add.findViewById(R.id.radioButton_girl).performClick();
        // button4 is the save button in add mode; edit mode saves with button6.
        add.findViewById(R.id.button4).performClick();

        // The form finishes itself only after the server answers, so isFinishing marks the save as
        // done.
        waitUntil("added", add::isFinishing);
        assertEquals("新增测温人成功", latestToast());
        // The account is new and has had exactly one add, so index 0 is the relative just saved.
        JSONObject added = serverRelatives().getJSONObject(0);
        assertEquals("王小明", added.getString("name"));
        assertEquals("2015-06-01", added.getString("birthDate"));
        assertEquals(2, added.getInt("genderType"));
        waitUntil("home row", () -> rowNames(home).contains("王小明"));
        // The local row must carry the server id in id_ht; later edits and deletes on that row
        // depend on it.
        Relative local = DataSupport.where("name = ?", "王小明").find(Relative.class).get(0);
        assertEquals(added.getInt("id"), local.getId_ht());
    }

    private void deleteOnServer(int id) throws Exception {
        // Deleting sends status false through the update call; the server keeps the record, which
        // is what the restore question in addDeletedName relies on.
        call("/api/app/user/relatives/upd", token, new JSONObject().put("id", id).put("status", false).toString());
    }

    /** Adds a name that the server holds as deleted, and answers the restore-or-add-again question. */
    private void addDeletedName(CenterFabActivity home, int deletedId, DialogAction answer) throws Exception {
        final AddRelativeActivity add = openAdd(home);
        ((EditText) add.findViewById(R.id.editText6)).setText("赵六");
        add.findViewById(R.id.button4).performClick();
        // dialog() returns null until a MaterialDialog is actually showing, so this poll waits for
        // the server's duplicate-name check.
        waitUntil("restore question", () -> dialog() != null);
        assertEquals("提示!系统检测到您之前添加过名为:赵六的亲人", dialog().getTitleView().getText().toString());
        // textView38 carries the deleted record's id, which a restore then reuses.
        assertEquals(String.valueOf(deletedId), ((TextView) add.findViewById(R.id.textView38)).getText().toString());
        dialog().getActionButton(answer).performClick();
        waitUntil("saved", add::isFinishing);
    }

    @Test
    public void deletedNameCanBeRestoredOrAddedAgain() throws Exception {
        int id = addOnServer("赵六");
        deleteOnServer(id);
        final CenterFabActivity home = Robolectric.buildActivity(CenterFabActivity.class).setup().get();
        // POSITIVE restores the old record: the server then lists one relative with the original
        // id.
        addDeletedName(home, id, DialogAction.POSITIVE); // 恢复
        JSONArray list = serverRelatives();
        assertEquals(1, list.length());
        assertEquals(id, list.getJSONObject(0).getInt("id"));
        waitUntil("home row", () -> rowNames(home).contains("赵六"));

        // Deleting again before the second round means the restore question comes up a second
        // time.
        deleteOnServer(id);
        // NEGATIVE adds a new record, so the only listed relative must have a different id and the
        // local row must switch to it.
        addDeletedName(home, id, DialogAction.NEGATIVE); // 继续添加
        assertEquals("新增测温人成功", latestToast());
        list = serverRelatives();
        assertEquals(1, list.length());
        final int newId = list.getJSONObject(0).getInt("id");
        assertTrue(newId != id);
        // Polls because the local id changes only after the add's answer arrives.
        waitUntil("home row has the new id", () -> DataSupport.where("name = ?", "赵六").find(Relative.class)
                .get(0).getId_ht() == newId);
    }

    /** The relative's row → its avatar opens the form in edit mode. */
    private AddRelativeActivity openEdit(CenterFabActivity home, String name) {
        // The avatar in the relative's row opens the form in edit mode.
        row(home, name).findViewById(R.id.imageView5).performClick();
        Intent intent = next(home);
        assertEquals(AddRelativeActivity.class.getName(), intent.getComponent().getClassName());
        AddRelativeActivity edit = Robolectric.buildActivity(AddRelativeActivity.class, intent).setup().get();
        assertEquals("编辑测温人信息", ((TextView) edit.findViewById(R.id.textView101)).getText().toString());
        assertEquals(name, ((EditText) edit.findViewById(R.id.editText6)).getText().toString());
        return edit;
    }

    @Test
    public void editThenDeleteRelative() throws Exception {
        final int id = addOnServer("孙七");
        final CenterFabActivity home = Robolectric.buildActivity(CenterFabActivity.class).setup().get();
        waitUntil("home row", () -> rowNames(home).contains("孙七"));

        final AddRelativeActivity edit = openEdit(home, "孙七");
        // In edit mode textView38 holds the server id and the date field shows the stored birth
        // date.
        assertEquals(String.valueOf(id), ((TextView) edit.findViewById(R.id.textView38)).getText().toString());
        assertEquals("1990-01-02", ((TextView) edit.findViewById(R.id.editText7)).getText().toString());
        ((EditText) edit.findViewById(R.id.editText6)).setText("孙小七");
        edit.findViewById(R.id.radioButton_girl).performClick();
        // button6 saves an edit; the server must keep the id and change name and gender.
        edit.findViewById(R.id.button6).performClick();
        waitUntil("edited", edit::isFinishing);
        JSONObject changed = serverRelatives().getJSONObject(0);
        assertEquals(id, changed.getInt("id"));
        assertEquals("孙小七", changed.getString("name"));
        assertEquals(2, changed.getInt("genderType"));
        waitUntil("home row renamed", () -> rowNames(home).contains("孙小七"));

        final AddRelativeActivity delete = openEdit(home, "孙小七");
        // with no network the save fails and the user is told
        AppHarness.offline = true;
        try {
            delete.findViewById(R.id.button6).performClick();
            waitUntil("no network", () -> "操作失败,请检查网络连接".equals(latestToast()));
            // After the failure the progress dialog is gone and the form stays open, so the user
            // can try again.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(delete.isFinishing());
        } finally {
            AppHarness.offline = false;
        }
        // button5 asks for confirmation before deleting; the deletion happens only after POSITIVE.
        delete.findViewById(R.id.button5).performClick();
        assertEquals("是否删除测温人？", dialog().getContentView().getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil("deleted", delete::isFinishing);
        assertEquals("删除亲人信息成功", latestToast());
        // The deletion must clear all three places: server list, local table and home list.
        assertEquals(0, serverRelatives().length());
        assertEquals(0, DataSupport.where("name = ?", "孙小七").find(Relative.class).size());
        assertFalse(rowNames(home).contains("孙小七"));
    }

    @Test
    public void renamedRelativeKeepsOneRowAndDeletesWhole() throws Exception {
        final int id = addOnServer("郑一");
        addOnServer("郑二");
        final CenterFabActivity home = Robolectric.buildActivity(CenterFabActivity.class).setup().get();
        waitUntil("home rows", () -> rowNames(home).size() == 2);
        final AddRelativeActivity edit = openEdit(home, "郑一");
        ((EditText) edit.findViewById(R.id.editText6)).setText("郑小一");
        edit.findViewById(R.id.button6).performClick();
        waitUntil("home row renamed", () -> rowNames(home).contains("郑小一"));
        // The expected order puts the renamed relative after the untouched one.
        assertEquals(Arrays.asList("郑二", "郑小一"), rowNames(home));
        assertEquals(2, DataSupport.findAll(Relative.class).size());
        assertEquals(id, DataSupport.where("name = ?", "郑小一").find(Relative.class).get(0).getId_ht());

        final AddRelativeActivity delete = openEdit(home, "郑小一");
        delete.findViewById(R.id.button5).performClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil("deleted", delete::isFinishing);
        // Deleting the renamed relative leaves only the other one, both on screen and locally.
        assertEquals(Arrays.asList("郑二"), rowNames(home));
        assertEquals(1, DataSupport.findAll(Relative.class).size());
    }

    @Test
    public void addRefusesEmptyNameShowsServerRefusalAndIgnoresNeedLogin() throws Exception {
        final CenterFabActivity home = Robolectric.buildActivity(CenterFabActivity.class).setup().get();
        final AddRelativeActivity add = openAdd(home);
        // With the name field empty the form refuses before any request and shows 请输入姓名.
        add.findViewById(R.id.button4).performClick();
        assertEquals("请输入姓名", latestToast());

        ((EditText) add.findViewById(R.id.editText6)).setText("  ");
        add.findViewById(R.id.button4).performClick();
        waitUntil("server refusal", () -> ("添加亲人失败:姓名不能为空").equals(latestToast()));
        assertFalse(add.isFinishing());

        // Offline, the add shows its own network message, different from the edit form's, and
        // hides its progress dialog.
        AppHarness.offline = true;
        try {
            ((EditText) add.findViewById(R.id.editText6)).setText("周八");
            add.findViewById(R.id.button4).performClick();
            waitUntil("no network", () -> "添加亲人失败,请检查网络连接".equals(latestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            AppHarness.offline = false;
        }

        // A token the server no longer knows (and no silent re-login): the add fails without a word.
        call("/common/user/logout", token, null);
        SharedPreferencesUtil.put(add, "password", "wrong");
        ((EditText) add.findViewById(R.id.editText6)).setText("周八");
        // Cleared so that latestToast returns null unless the add shows a new toast.
        ShadowToast.reset();
        // Set once any Job_ADD finishes; the OR keeps it true when later jobs of other types
        // finish.
        final AtomicBoolean ran = new AtomicBoolean();
        BaseApplication.getInstance().getJobManager().addCallback(new JobManagerCallbackAdapter() {
            @Override
            public void onDone(Job job) {
                ran.set(ran.get() || job instanceof Job_ADD);
            }
        });
        add.findViewById(R.id.button4).performClick();
        // Waiting for the job and for the HTTP dispatcher to go idle gives any late toast its
        // chance to appear before the null check.
        waitUntil("add answered", () -> ran.get() && HttpUtils.getInstance().dispatcher().runningCallsCount() == 0);
        assertEquals(null, latestToast());
        assertFalse(add.isFinishing());
        // A fresh login with the real password shows the server holds no relative, so the add
        // really did not go through.
        assertEquals(0, call("/api/app/user/relatives/list_data",
                AppHarness.call("/common/user/login", null, null, "userAccount", phone, "password", "pw")
                        .getJSONObject("data").getString("token"), null).getJSONArray("data").length());
    }

    static String allText(Activity activity) {
        // The text of every view under the activity's decor view, as AppHarness.allText joins it.
        return AppHarness.allText(activity.getWindow().getDecorView());
    }

    /** The MaterialDialog on screen, if any. */
    static MaterialDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when the latest dialog is some other kind or has been dismissed, so callers can
        // poll for it.
        return d instanceof MaterialDialog && d.isShowing() ? (MaterialDialog) d : null;
    }

    /**
     * Depth-first pre-order search that returns the first view of the type, the root included, or
     * null when none matches.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
