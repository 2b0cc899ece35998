/*
 * Scanner screen for adding a patch (温贴) or partner code, with the mode chosen by
 * Singleton.WenTieOrBanLv. Camera scans from the embedded CaptureFragment are not handled here:
 * analyzeCallback hands the text back to the caller and closes. Gallery images are decoded and
 * passed to handleCode, while typed entries get the "574253" prefix and are handled inline.
 * add_address stores patch codes as MAC_TiWenTie rows, partner codes are stored as MAC_JiZhan
 * rows, and server binding is deferred to persisted jobs, one of which calls back into BIND_BANLV
 * through the static zxingActivity. Singleton.ShouYeOrWoDe picks which other screens are bound or
 * refreshed through their static references.
 */
package com.example.administrator.temperature.Zxing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.birbit.android.jobqueue.JobManager;
import com.example.administrator.temperature.Base.BaseApplication;
import com.example.administrator.temperature.Base.ProjectConfig;
import com.example.administrator.temperature.Base.Singleton;
import com.example.administrator.temperature.BottomNavigation.CeWen.CeWenFragment;
import com.example.administrator.temperature.BottomNavigation.ShouYe.MAC_JiZhan;
import com.example.administrator.temperature.BottomNavigation.ShouYe.MAC_TiWenTie;
import com.example.administrator.temperature.BottomNavigation.ShouYe.ShouYeFragment;
import com.example.administrator.temperature.BottomNavigation.Wode.WoDeFragment;
import com.example.administrator.temperature.R;
import com.example.administrator.temperature.UtilS.HttpUtils;
import com.example.administrator.temperature.UtilS.ImageUtil;
import com.example.administrator.temperature.UtilS.SharedPreferencesUtil;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class ZxingActivity extends AppCompatActivity {

    private CaptureFragment captureFragment;
    private ImageView imageView;

    /**
     * Mirrors the last value the torch toggle passed to CodeUtils.isLightEnable; nothing else
     * reads it.
     */
    public boolean isOpen = false;
    //自己添加的控件
    private TextView textView_title;
    private JobManager jobManager;
    /**
     * Set in onCreate; Job_bind_banlv reaches BIND_BANLV through it and skips binding while it is
     * null.
     */
    public static ZxingActivity zxingActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_zxing);

        zxingActivity=this;
        // Shared queue from the application; partner codes and first patches are bound through
        // jobs added to it.
        jobManager=BaseApplication.getInstance().getJobManager();

        // The custom my_camera_zxing layout is attached as fragment arguments before the commit
        // below, so the capture view is built with it.
        captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera_zxing);

        // Camera decodes go to analyzeCallback, which returns the text to the starting activity
        // instead of storing it here.
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();

        //初始化控件
        initView();
    }
    //初始化控件
    private void initView() {


        textView_title =(TextView) findViewById(R.id.text_title);

        // Any value other than "新增温贴" shows the partner prompt, matching the manual-entry branch
        // below.
        if (Singleton.WenTieOrBanLv.equals("新增温贴")){
            textView_title.setText("请扫描温贴二维码");
        }
        else {
            textView_title.setText("请扫描伴侣二维码");
        }

        imageView = (ImageView) findViewById(R.id.img_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        //闪光灯开关
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linear1);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // isOpen belongs to this screen, so a reopened scanner starts with the torch off.
                if (!isOpen) {
                    CodeUtils.isLightEnable(true);
                    isOpen = true;
                } else {
                    CodeUtils.isLightEnable(false);
                    isOpen = false;
                }
            }
        });

        //打开相册
        LinearLayout lin_tocamer = (LinearLayout) findViewById(R.id.linear2);
        lin_tocamer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 开启相册 选择图片
                Intent innerIntent = new Intent();
                // The picked image comes back to onActivityResult under REQUEST_IMAGE_BARCODE.
                innerIntent.setAction(Intent.ACTION_PICK);
                innerIntent.setType("image/*");
                startActivityForResult(innerIntent, ProjectConfig.REQUEST_IMAGE_BARCODE);
            }
        });
//手输
        LinearLayout lin_hande = (LinearLayout) findViewById(R.id.linear3);
        lin_hande.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
               // 手动输入
                String is_ruanjian="";
                // Only the dialog title changes with the mode; both prompts ask for the same 6
                // characters.
                if(Singleton.WenTieOrBanLv.equals("新增温贴")){
                    is_ruanjian="请输入温贴正面ID" ;
                }
                else {
                    is_ruanjian="请输入伴侣正面ID" ;
                }
                // inputRangeRes(6, 6) limits entries to exactly six characters, and
                // cancelable(false) leaves only the buttons to close the dialog.
                new MaterialDialog.Builder(ZxingActivity.this)
                        .title(is_ruanjian)
                        .inputRangeRes(6, 6, R.color.logoColor)
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .input("请输入" + "6位ID", null, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                // 新增体温贴
                                if (Singleton.WenTieOrBanLv.equals("新增温贴")) {
                                    // The fixed prefix makes a 12-character address, e.g. "A1B2C3"
                                    // becomes "574253A1B2C3"; the prefix itself contains "57" and
                                    // "42", so typed entries always pass the check that handleCode
                                    // applies to scans.
                                    add_address("574253" + input.toString());

                                    // Counted after add_address, so a size of 1 means the stored
                                    // list holds a single patch, which is then bound with
                                    // Singleton.name and Singleton.postion.
                                    List<MAC_TiWenTie> mac_tiWenTie_list = DataSupport.findAll(MAC_TiWenTie.class);
                                    //只有一个体温贴的时候
                                    if (mac_tiWenTie_list.size() == 1) {

                                        // This outer check also gates the "测温添加温贴" branch, so that
                                        // binding is skipped whenever
                                        // ShouYeFragment.shouYeFragment is null.
                                        if (ShouYeFragment.shouYeFragment != null) {
                                            if (Singleton.ShouYeOrWoDe.equals("首页")) {
                                                if (ShouYeFragment.shouYeFragment != null) {
                                                    ShouYeFragment.shouYeFragment.Bangdin(Singleton.name, "574253" + input.toString(),Singleton.postion);
                                                }
                                            }
                                            if (Singleton.ShouYeOrWoDe.equals("测温添加温贴")) {
                                                if (CeWenFragment.ceWenFragment != null) {
                                                    CeWenFragment.ceWenFragment.bangdin(Singleton.name, "574253" + input.toString());
                                                }
                                            }

                                        }
                                    }
                                    //不等于1的时候 只刷新列表
                                    else {
                                        // With zero or several stored patches nothing is bound;
                                        // only the list on the current mode's screen is reloaded.
                                        if (Singleton.ShouYeOrWoDe.equals("首页")) {
                                            if (ShouYeFragment.shouYeFragment != null) {
                                                ShouYeFragment.shouYeFragment.ShowLieBiao();
                                            }
                                        }
                                        if (Singleton.ShouYeOrWoDe.equals("测温添加温贴")) {
                                            if (CeWenFragment.ceWenFragment != null) {
                                                CeWenFragment.ceWenFragment.showLieBiao();
                                            }
                                        }
                                    }
                                }
                                //新增基站
                                else {
                                    // Every mode other than "新增温贴" is stored as a partner here,
                                    // whereas handleCode stores partners only for "新增基站".
                                    MAC_JiZhan mac_jiZhan = new MAC_JiZhan();
                                    mac_jiZhan.setAddress_mac("574253" + input.toString());
                                    if (mac_jiZhan.save()) {
                                        //执行 后台任务上传 服务器
                                        jobManager.addJobInBackground(new Job_bind_banlv( 3,"574253"+input.toString()));
                                        // WoDeFragment is refreshed for every mode except "测温" and
                                        // "测温添加温贴", which refresh CeWenFragment below instead.
                                        if (WoDeFragment.woDeFragment != null) {
                                            if (Singleton.ShouYeOrWoDe.equals("测温")) {

                                            }
                                            //在测温添加温贴界面 不需要刷新
                                            else if (Singleton.ShouYeOrWoDe.equals("测温添加温贴")) {

                                            } else {
                                                WoDeFragment.woDeFragment.shuaxin_jz();
                                            }
                                        }

                                        //测温界面刷新基站列表
                                        if(Singleton.ShouYeOrWoDe.equals("测温")){
                                            if (CeWenFragment.ceWenFragment!=null){
                                                CeWenFragment.ceWenFragment.showLieBiao_JZ();
                                            }
                                        }

                                        if(Singleton.ShouYeOrWoDe.equals("测温添加温贴")){
                                            if (CeWenFragment.ceWenFragment != null) {
                                                CeWenFragment.ceWenFragment.showLieBiao();
                                            }
                                        }

                                    } else {
                                        Toasty.error(ZxingActivity.this, "添加伴侣失败!", Toast.LENGTH_SHORT, true).show();
                                    }
                                }
                                // Closes the scanner after any confirmed entry, whether or not the
                                // save succeeded.
                                finish();
                            }
                        }).positiveText("确定")
                        .negativeText("取消")
                        .cancelable(false)
                        .show();
            }
        });
    }
    //处理相册选取的二维码图片
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled picks fall through silently.
        if (requestCode == ProjectConfig.REQUEST_IMAGE_BARCODE && resultCode == RESULT_OK) {
            if (data != null) {
                final Uri uri = data.getData();
                try {
                    // The picked Uri is turned into a file path for decoding; any exception from
                    // the path lookup or from decoding is only printed, and the scanner stays
                    // open.
                    CodeUtils.analyzeBitmap(ImageUtil.getImageAbsolutePath(this, uri), new CodeUtils.AnalyzeCallback() {
                        @Override
                        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                            //扫出来的二维码 结果String类型
                            handleCode(result);
                            // Only a successful decode closes the scanner; a failed one leaves it
                            // open after the toast.
                            finish();
                        }
                        @Override
                        public void onAnalyzeFailed() {
                            Toast.makeText(ZxingActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, "解析二维码失败，为空", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Handles a scanned or decoded code by Singleton.WenTieOrBanLv: a patch (温贴) or a partner (伴侣).
     * Used by the gallery path here and by CenterFabActivity for the camera scan (request code 1).
     */
    public void handleCode(String result) {
        // Two independent checks: "新增温贴" stores a patch, "新增基站" stores a partner, and any other
        // mode value does nothing.
        if (Singleton.WenTieOrBanLv.equals("新增温贴")) {

            // 结果需包含57和42
            if (result.indexOf("57")>-1&&result.indexOf("42")>-1){
                add_address(result);
                // As in manual entry, a size of 1 after add_address is the single-patch case that
                // triggers binding.
                List<MAC_TiWenTie> mac_tiWenTie_list=DataSupport.findAll(MAC_TiWenTie.class);
                //只有一个体温贴的时候
                if(mac_tiWenTie_list.size()==1){

                    // Unlike manual input, a first scanned patch is bound only
                    // from "首页"; on "测温添加温贴" nothing is bound here.
                    if(ShouYeFragment.shouYeFragment!=null){
                        if (Singleton.ShouYeOrWoDe.equals("首页")){

                            if(ShouYeFragment.shouYeFragment!=null){
                                ShouYeFragment.shouYeFragment.Bangdin(Singleton.name,result,Singleton.postion);
                            }
                        }

                    }

                }
                else {
                    // With several patches or none, only the list on the matching screen is
                    // reloaded.
                    if(Singleton.ShouYeOrWoDe.equals("首页")){
                        if(ShouYeFragment.shouYeFragment!=null){
                            ShouYeFragment.shouYeFragment.ShowLieBiao();
                        }
                    }
                    if(Singleton.ShouYeOrWoDe.equals("测温添加温贴")){
                        if(CeWenFragment.ceWenFragment!=null){
                            CeWenFragment.ceWenFragment.showLieBiao();
                        }
                    }
                }



            }
            else {

                Toasty.error(ZxingActivity.this, "请选择正确的体温贴二维码!", Toast.LENGTH_SHORT, true).show();
            }

        }

        if (Singleton.WenTieOrBanLv.equals("新增基站")) {

            // 结果需包含57和42
            if (result.indexOf("57")>-1&&result.indexOf("42")>-1) {
                MAC_JiZhan mac_jiZhan = new MAC_JiZhan();
                mac_jiZhan.setAddress_mac(result);
                // When save() returns false, the job and all refreshes are skipped and the failure
                // toast is shown.
                if (mac_jiZhan.save()) {
                    // 入队
                    jobManager.addJobInBackground(new Job_bind_banlv( 3, result));
                    if (WoDeFragment.woDeFragment != null) {
                        if (Singleton.ShouYeOrWoDe.equals("测温")) {

                        }
                        //在测温添加温贴界面 不需要刷新
                        else if (Singleton.ShouYeOrWoDe.equals("测温添加温贴")) {

                        } else {
                            WoDeFragment.woDeFragment.shuaxin_jz();
                        }
                    }

                    //测温界面刷新基站列表
                    if(Singleton.ShouYeOrWoDe.equals("测温")){
                        if (CeWenFragment.ceWenFragment!=null){
                            CeWenFragment.ceWenFragment.showLieBiao_JZ();
                        }
                    }

                    if(Singleton.ShouYeOrWoDe.equals("测温添加温贴")){
                        if (CeWenFragment.ceWenFragment != null) {
                            CeWenFragment.ceWenFragment.showLieBiao();
                        }
                    }

                } else {
                    Toasty.error(ZxingActivity.this, "添加伴侣失败!", Toast.LENGTH_SHORT, true).show();
                }
            } else {
                // Distinct from the save-failure toast above: this one means the text failed the
                // "57"/"42" check.
                Toasty.error(ZxingActivity.this, "请选择正确的伴侣二维码!", Toast.LENGTH_SHORT, true).show();

            }




        }
    }

    /**
     * Inserts a new MAC_TiWenTie row for the address. Only when that row is then the sole stored
     * patch and the mode is "首页" or "测温添加温贴" does it queue Job_bind_wentie with
     * Singleton.id_relative. Callers re-read the list afterwards, so they see the row whether or
     * not a job was queued.
     */
    public void add_address(String address_mac) {
        MAC_TiWenTie mac_tiWenTie_sqlite = new MAC_TiWenTie();
        mac_tiWenTie_sqlite.setAddress_mac(address_mac);

        if (mac_tiWenTie_sqlite.save()) {
            List<MAC_TiWenTie> mac_tiWenTie_list=DataSupport.findAll(MAC_TiWenTie.class);
            if(mac_tiWenTie_list.size()==1) {
                if(Singleton.ShouYeOrWoDe.equals("首页")||Singleton.ShouYeOrWoDe.equals("测温添加温贴")){
                    jobManager.addJobInBackground(new Job_bind_wentie( 3,address_mac,Singleton.id_relative));
                }
            }

            // WoDeFragment's list is refreshed only for modes other than those two, which are the
            // same two that may queue a binding job.
            if (WoDeFragment.woDeFragment != null ) {
                if (!Singleton.ShouYeOrWoDe.equals("首页")&&!Singleton.ShouYeOrWoDe.equals("测温添加温贴")){
                    WoDeFragment.woDeFragment.shuaxin();
                }
            }
        } else {

            // On a failed insert nothing is queued or refreshed, but callers still go on to count
            // the stored patches.
            Toasty.error(ZxingActivity.this, "添加体温贴失败!", Toast.LENGTH_SHORT, true).show();
        }
    }


    /**
     * 扫描二维码的回调
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            // The decoded text goes back to the starting activity through RESULT_TYPE and
            // RESULT_STRING; nothing is stored here.
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS);
            bundle.putString(CodeUtils.RESULT_STRING, result);
            resultIntent.putExtras(bundle);
            ZxingActivity.this.setResult(RESULT_OK, resultIntent);
            finish();
        }

        @Override
        public void onAnalyzeFailed() {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED);
            bundle.putString(CodeUtils.RESULT_STRING, "");
            resultIntent.putExtras(bundle);
            // Failures also return RESULT_OK, with an empty string, so the caller must read
            // RESULT_TYPE rather than the result code to tell the two apart.
            ZxingActivity.this.setResult(RESULT_OK, resultIntent);
            finish();

        }
    };


    /**
     * Posts a bind request for one partner code and returns as soon as the call is queued; the
     * outcome is only shown as toasts. Failures arrive in the callback and are not thrown, so
     * Job_bind_banlv's retry never sees them.
     */
    public void BIND_BANLV(String code) {
        OkHttpClient mOkHttpClient = HttpUtils.getInstance();

        // The code travels as the "code" query parameter of an https URL whose path is
        // api/device/temperature_partner/bind.
        HttpUrl httpUrl = new HttpUrl.Builder()
                .scheme("https")
                .host("api.example")
                .addPathSegment("api")
                .addPathSegment("device")
                .addPathSegment("temperature_partner")
                .addPathSegment("bind")
                .addQueryParameter("code",code)
                .build();

        // An empty JSONObject serialises to "{}", so the POST body carries no data.
        JSONObject jb=new JSONObject();

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, jb.toString());

        // The token header falls back to an empty string when none is stored.
        Request request = new Request.Builder()
                .url(httpUrl)
                .post(requestBody)
                .addHeader("channel", "ANDROID")
                .addHeader("token", (String) SharedPreferencesUtil.get(ZxingActivity.this, "token", ""))
                .build();




        Call call = mOkHttpClient.newCall(request);
        // OkHttp runs these callbacks off the main thread, hence the runOnUiThread around each
        // toast.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final String errStr = e.toString();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toasty.error(ZxingActivity.this, "绑定伴侣失败,请检查网络连接", Toast.LENGTH_SHORT, true).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body; a body that is not JSON lands in the
                // JSONException catch below, with no toast.
                String jbstr = response.body().string();
                try {
                    JSONObject jbts = new JSONObject(jbstr);
                    // optBoolean gives false when "success" is missing, so such replies go down
                    // the error path.
                    boolean success=jbts.optBoolean("success");
                    if(success){

                    }
                    else {
                        // getString throws if "message" is absent, which also ends in the catch
                        // without a toast.
                        final String errorMessage=jbts.getString("message");
                        // Replies with the code "NeedLogin" are not shown as an error toast.
                        if (!"NeedLogin".equals(jbts.optString("code"))) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toasty.error(ZxingActivity.this, "绑定伴侣失败:" + errorMessage, Toast.LENGTH_SHORT, true).show();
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

}
