/*
 * Hosts the four bottom tabs, keeps a static reference to itself in centerFabActivity, and on
 * creation asks the server whether a different app version exists. The four fragments are created
 * once, or recovered by tag after recreation, and all are added to one container. showPage
 * switches between them with show and hide, so each one keeps its state. Screens such as
 * JiZhanListActivity start activities through this one, so their results reach onActivityResult
 * here. That method hands each result to the matching screen through the screen's static field, or
 * queues an invite job.
 */
package com.example.administrator.temperature.BottomNavigation;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.birbit.android.jobqueue.JobManager;
import com.example.administrator.temperature.Base.BaseActivity;
import com.example.administrator.temperature.Base.BaseApplication;
import com.example.administrator.temperature.Base.ProjectConfig;
import com.example.administrator.temperature.Base.Singleton;
import com.example.administrator.temperature.BottomNavigation.CeWen.CeWenFragment;
import com.example.administrator.temperature.BottomNavigation.FuJin.FuJinFragment;
import com.example.administrator.temperature.BottomNavigation.ShouYe.ShouYeFragment;
import com.example.administrator.temperature.BottomNavigation.Wode.Job_invite;
import com.example.administrator.temperature.BottomNavigation.Wode.WoDeFragment;
import com.example.administrator.temperature.R;
import com.example.administrator.temperature.UtilS.HttpUtils;
import com.example.administrator.temperature.UtilS.SharedPreferencesUtil;
import com.example.administrator.temperature.Zxing.ZxingActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面：底部导航 首页 / 测温（中间按钮）/ 附近 / 我的。四个 Fragment 启动时全部创建（任务和适配器
 * 通过它们的静态字段找到它们），一次只显示一个，先显示首页。各页面用 centerFabActivity 启动的
 * 扫码、选图、开蓝牙、选联系人的结果都回到这里的 onActivityResult。
 */
public class CenterFabActivity extends BaseActivity {
    /**
     * Set in onCreate. Other classes read it to start activities for a result here and to switch
     * tabs.
     */
    public static CenterFabActivity centerFabActivity;

    private static final int PAGE_SHOUYE = 0;
    private static final int PAGE_CEWEN = 1;
    private static final int PAGE_FUJIN = 2;
    private static final int PAGE_WODE = 3;
    /**
     * The position of each tag must match the PAGE_ constant with that value, because
     * findFragmentByTag(TAGS[i]) fills fragments[i].
     */
    private static final String[] TAGS = {"首页", "测温", "附近", "我的"};

    /**
     * Indexed by the PAGE_ constants. showPage expects all four slots to be filled.
     */
    private Fragment[] fragments = new Fragment[4];
    private TextView[] tabs = new TextView[4];
    private JobManager jobManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center_fab);
        centerFabActivity = this;
        // The background job queue, used here for the contact invite.
        jobManager = BaseApplication.getInstance().getJobManager();

        tabs[PAGE_SHOUYE] = (TextView) findViewById(R.id.tab_shouye);
        tabs[PAGE_CEWEN] = (TextView) findViewById(R.id.tab_cewen);
        tabs[PAGE_FUJIN] = (TextView) findViewById(R.id.tab_fujin);
        tabs[PAGE_WODE] = (TextView) findViewById(R.id.tab_wode);
        for (int i = 0; i < tabs.length; i++) {
            // A final copy of the loop index, needed because the anonymous listener can only
            // capture a final local.
            final int page = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPage(page);
                }
            });
        }

        //四个页面全部加入，重建时用回已恢复的
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager has already restored the fragments, so they are
        // looked up by tag instead of being added a second time.
        for (int i = 0; i < TAGS.length; i++) {
            fragments[i] = fragmentManager.findFragmentByTag(TAGS[i]);
        }
        // Only the home slot is tested. If it is missing, all four fragments are created and added
        // in one transaction.
        if (fragments[PAGE_SHOUYE] == null) {
            fragments[PAGE_SHOUYE] = new ShouYeFragment();
            fragments[PAGE_CEWEN] = new CeWenFragment();
            fragments[PAGE_FUJIN] = new FuJinFragment();
            fragments[PAGE_WODE] = new WoDeFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (int i = 0; i < fragments.length; i++) {
                transaction.add(R.id.fl_center_fab, fragments[i], TAGS[i]);
            }
            // Transactions run in commit order, so the show/hide committed by showPage below runs
            // after these adds.
            transaction.commit();
        }
        showPage(PAGE_SHOUYE);
        // The version check runs on every creation, including after recreation.
        chaxun_version();
    }

    //查询最新版本：版本号与当前不同时，我的→账户管理显示更新说明和开始更新
    public void chaxun_version() {
        OkHttpClient httpClient = HttpUtils.getInstance();
        HttpUrl httpUrl = new HttpUrl.Builder()
                .scheme("https")
                .host("api.temperature.example")
                .addPathSegment("common")
                .addPathSegment("dict")
                .addPathSegment("sys")
                .addPathSegment("appVersion")
                .build();

        // The POST body is an empty JSON object, and the request carries the channel header but no
        // token.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject().toString());
        final Request request = new Request.Builder()
                .url(httpUrl)
                .post(requestBody)
                .addHeader("channel", "ANDROID")
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.toString();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on OkHttp's background thread, so it only writes Singleton fields and
                // touches no views.
                String code_data = response.body().string();
                try {
                    JSONObject message = new JSONObject(code_data);
                    JSONObject data = message.optJSONObject("data");
                    String version = data == null ? "" : data.optString("version");
                    // An update is flagged only when the call succeeds and returns a non-empty
                    // version that differs from Singleton.banbenhao. A missing data object gives
                    // an empty version, which changes nothing.
                    if (message.optBoolean("success") && !TextUtils.isEmpty(version) && !version.equals(Singleton.banbenhao)) {
                        Singleton.link = data.optString("link");
                        // The title and content arrays become lists in their original order; a
                        // missing array gives an empty list.
                        Singleton.list_title = toList(data.optJSONArray("title"));
                        Singleton.list_content = toList(data.optJSONArray("content"));
                        Singleton.updateFlag = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Converts each entry with optString, so non-string entries become their string form and a
     * null array yields an empty list.
     */
    private static List<String> toList(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    //显示一个页面，隐藏其它三个
    private void showPage(int page) {
        // Shows the chosen fragment and hides the other three, so exactly one is visible after the
        // commit.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == page) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
        }
        transaction.commit();

        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == page);
            // The center measuring tab keeps its own text color; only the other three switch
            // between the primary and hint colors.
            if (i != PAGE_CEWEN) {
                tabs[i].setTextColor(ContextCompat.getColor(this, i == page ? R.color.colorPrimary : R.color.text_hint));
            }
        }
        //家庭成员列表只在首页打开的邀请里给出同意/拒绝
        if (page == PAGE_SHOUYE) {
            Singleton.fragment_jiatingchengyuan = "亲人页";
        }
        // The measuring and nearby tabs leave this flag unchanged, so it keeps whichever of the
        // two values was set last.
        if (page == PAGE_WODE) {
            Singleton.fragment_jiatingchengyuan = "圈子页";
        }
    }

    //跳到测温页
    public void PageToCeWen() {
        // Lets other screens switch to the measuring tab through centerFabActivity.
        showPage(PAGE_CEWEN);
    }

    /**
     * 把温贴绑定到测温人（服务器）；由 Job_bind_wentie 在后台线程调用，请求本身异步执行。
     */
    public void BIND_wt(String code, int relativesId) {
        OkHttpClient mOkHttpClient = HttpUtils.getInstance();

        // The code and relativesId go in the query string, and the body is an empty JSON object.
        HttpUrl httpUrl = new HttpUrl.Builder()
                .scheme("https")
                .host("api.example")
                .addPathSegment("api")
                .addPathSegment("device")
                .addPathSegment("temperature")
                .addPathSegment("bind")
                .addQueryParameter("code", code)
                .addQueryParameter("relativesId", String.valueOf(relativesId))
                .build();

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, new JSONObject().toString());

        Request request = new Request.Builder()
                .url(httpUrl)
                .post(requestBody)
                .addHeader("channel", "ANDROID")
                .addHeader("token", (String) SharedPreferencesUtil.get(CenterFabActivity.this, "token", ""))
                .build();

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final String errStr = e.toString();
                // onFailure runs off the main thread, so the toast is posted with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toasty.error(CenterFabActivity.this, "绑定温贴失败,请检查网络连接", Toast.LENGTH_SHORT, true).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jbstr = response.body().string();
                try {
                    JSONObject jbts = new JSONObject(jbstr);
                    boolean success = jbts.optBoolean("success");
                    // A successful bind shows nothing here.
                    if (!success) {
                        // getString throws JSONException when message is absent, and the catch
                        // below then prints the stack trace without showing a toast.
                        final String errorMessage = jbts.getString("message");
                        // A failure whose code is NeedLogin gets no toast from this method.
                        if (!"NeedLogin".equals(jbts.optString("code"))) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toasty.error(CenterFabActivity.this, "绑定温贴失败:" + errorMessage, Toast.LENGTH_SHORT, true).show();
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The four request codes are tested independently, and each branch acts only on its own
        // code and result.
        super.onActivityResult(requestCode, resultCode, data);
        //扫码（ZxingActivity 相机扫描）
        if (requestCode == ProjectConfig.REQUEST_CODE_BARCODE) {
            // A scan result carries a result type in its extras; only a success passes the decoded
            // text on.
            if (data != null && data.getExtras() != null) {
                Bundle bundle = data.getExtras();
                if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                    String result = bundle.getString(CodeUtils.RESULT_STRING);
                    //与相册识别同一段处理
                    if (ZxingActivity.zxingActivity != null) {
                        ZxingActivity.zxingActivity.handleCode(result);
                    }
                } else if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_FAILED) {
                    Toast.makeText(this, "解析二维码失败", Toast.LENGTH_LONG).show();
                }
            }
        }
        //意见反馈选取的图片
        if (requestCode == ProjectConfig.TAKE_CAMERA_AND_ALBUM && resultCode == RESULT_OK && data != null) {
            // The "result" extra holds the paths of the selected images.
            List<String> pathList = data.getStringArrayListExtra("result");
            if (WoDeFragment.woDeFragment != null) {
                WoDeFragment.woDeFragment.setimg(pathList);
            }
        }
        //蓝牙已打开，继续测温
        if (requestCode == ProjectConfig.OPEN_BLE && resultCode == RESULT_OK) {
            // This branch is reached only when the user accepted turning Bluetooth on (RESULT_OK).
            if (CeWenFragment.ceWenFragment != null) {
                CeWenFragment.ceWenFragment.judge_user_id();
            }
        }
        //通讯录选取的联系人，邀请为家庭成员
        if (requestCode == ProjectConfig.OPEN_TXL && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String mobile = getPhoneNumber(data.getData());
            if (!TextUtils.isEmpty(mobile)) {
                // The digits are left in Singleton.mobile and then a Job_invite built with 3 is
                // queued. A contact without a number queues nothing.
                Singleton.mobile = mobile;
                jobManager.addJobInBackground(new Job_invite(3));
            }
        }
    }

    //读出联系人的第一个电话号码，只留数字
    private String getPhoneNumber(Uri contactUri) {
        // Makes two queries: first the picked contact's _ID, then that contact's phone rows. Only
        // the first phone row is read.
        String number = null;
        Cursor cursor = getContentResolver().query(contactUri,
                new String[]{ContactsContract.Contacts._ID}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String contactId = cursor.getString(0);
                Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                        new String[]{contactId}, null);
                if (phones != null) {
                    if (phones.moveToFirst()) {
                        number = phones.getString(0);
                    }
                    // Each cursor is closed after use, even when moveToFirst finds no row.
                    phones.close();
                }
            }
            cursor.close();
        }
        // Keeps digits only, so "+1 (555) 010-2030" becomes "15550102030". No contact or no phone
        // gives "".
        return number == null ? "" : number.replaceAll("[^0-9]", "");
    }
}
