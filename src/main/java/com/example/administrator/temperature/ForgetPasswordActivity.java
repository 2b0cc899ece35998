/*
 * Lets a user reset a forgotten password by phone number, SMS code and a new password, then hands
 * the phone and password back to the login screen. While the phone field is edited, a one-second
 * debounce posted on `handler` runs `delayRun`, which enables the countdown button only for a
 * matching number. Clicking that button starts a 60-second countdown whose start listener calls
 * `HQZCM` to request the code. The submit view validates the fields and calls `ZC`. Both requests
 * complete on an OkHttp background thread and move toasts, `Singleton` updates and `finish()` onto
 * the UI thread with `runOnUiThread`.
 */
package com.example.administrator.temperature;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.example.administrator.temperature.Base.BaseActivity;
import com.example.administrator.temperature.Base.Singleton;
import com.example.administrator.temperature.UtilS.CountDownTextView;
import com.example.administrator.temperature.UtilS.CustomDialog;
import com.example.administrator.temperature.UtilS.HttpUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.melronor.tpautoverifycode.AutoVerifyCode;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity {

    private TextView textView_login,textView_regist;
    private ImageView imageView_back;
    private EditText editText_phone,editText_passWord,editText_inputCode;
    private CountDownTextView mCountDownTextView;
    /**
     * Holds the exit-confirmation dialog; a new one is built and assigned on every back-icon
     * click.
     */
    private MaterialDialog dialog;

    /**
     * Last non-blank phone text captured by `afterTextChanged`; `delayRun` reads it when it fires,
     * and it is always set before `delayRun` is posted.
     */
    private String editString = null;
    /**
     * Created during activity construction on the main thread, so `delayRun` posted here runs on
     * the UI thread and may touch views.
     */
    private Handler handler = new Handler();//定义Handler

    /**
     * Shared by every message on this screen; each new toast replaces the reference.
     */
    Toast toasty;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        // Must follow `setContentView`, because `initViewer` looks up views from that layout.
        initViewer();

        // Configures the status bar with light (non-dark) font.
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init();

    }

    public void initViewer(){
        imageView_back = (ImageView) findViewById(R.id.imageView3);
        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positive dismisses and closes the screen; negative only dismisses, leaving the
                // user on the form.
                dialog = new MaterialDialog.Builder(ForgetPasswordActivity.this)
                        .title("提示!!!")
                        .content("是否退出当前界面")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
        editText_phone = (EditText) findViewById(R.id.editText);
        editText_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                //每次editText有变化的时候，则移除上次发出的延迟线程
                if (delayRun != null) {
                    handler.removeCallbacks(delayRun);
                }
                if (!TextUtils.isEmpty(s.toString().trim())){
                    //延迟1000ms，如果不再输入字符，则执行该线程的run方法
                    editString = s.toString();
                    // `editString` keeps the untrimmed text; `delayRun` trims it before matching.
                    handler.postDelayed(delayRun, 1000);
                }


            }
        });

        editText_passWord = (EditText) findViewById(R.id.editText2);
        mCountDownTextView = (CountDownTextView) findViewById(R.id.textView7);
        // Configures the countdown button before it is disabled below, so no SMS request can start
        // until `delayRun` accepts a number.
        count();
        mCountDownTextView.setClickable(false);
        editText_inputCode = (EditText) findViewById(R.id.editText3);
        textView_regist = (TextView) findViewById(R.id.textView9);
        textView_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //校验输入
                if (TextUtils.isEmpty(editText_phone.getText().toString().trim())){
                    toasty = Toasty.error(ForgetPasswordActivity.this,"请输入手机号!",Toast.LENGTH_SHORT,true);
                    toasty.setGravity(Gravity.CENTER,0,0);
                    toasty.show();
                }else if (!editText_phone.getText().toString().trim().matches("[1][34578]\\d{9}")){
                    toasty = Toasty.error(ForgetPasswordActivity.this,"请输入正确手机号!",Toast.LENGTH_SHORT,true);
                    toasty.setGravity(Gravity.CENTER,0,0);
                    toasty.show();
                } else if (TextUtils.isEmpty(editText_passWord.getText().toString().trim())){
                    toasty = Toasty.error(ForgetPasswordActivity.this,"请输入新密码!",Toast.LENGTH_SHORT,true);
                    toasty.setGravity(Gravity.CENTER,0,0);
                    toasty.show();
                } else if (TextUtils.isEmpty(editText_inputCode.getText().toString().trim())){
                    toasty = Toasty.error(ForgetPasswordActivity.this,"请输入验证码!",Toast.LENGTH_SHORT,true);
                    toasty.setGravity(Gravity.CENTER,0,0);
                    toasty.show();
                }else {
                    // Reached only when all four checks pass.
                    ZC();
                }
            }
        });

        textView_login = (TextView) findViewById(R.id.textView46);
        textView_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pushes stored credentials to the login screen only when both `Singleton` values
                // are non-empty and a `LoginActivity` instance is registered; in every case the
                // screen then closes.
                if (!TextUtils.isEmpty(Singleton.phone)&&!TextUtils.isEmpty(Singleton.password)&&LoginActivity.loginActivity!=null){
                    LoginActivity.loginActivity.setPhoneAndPassWord();
                }

                finish();
            }
        });
    }

    /**
     * Sets up the countdown button's labels and listeners. Only the start listener does work: it
     * calls `HQZCM`, so each click that starts a countdown sends one SMS request. The tick and
     * finish listeners are empty.
     */
    private void count(){

        mCountDownTextView.setNormalText("发送验证码")
                .setCountDownText("重新发送(", "s)")
                .setCloseKeepCountDown(false)
                .setCountDownClickable(false)
                .setShowFormatTime(false)
                .setIntervalUnit(TimeUnit.SECONDS)//倒计时间隔单位为秒
                .setOnCountDownStartListener(new CountDownTextView.OnCountDownStartListener() {
                    @Override
                    public void onStart() {
                        HQZCM();
                    }
                })
                .setOnCountDownTickListener(new CountDownTextView.OnCountDownTickListener() {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }
                })
                .setOnCountDownFinishListener(new CountDownTextView.OnCountDownFinishListener() {
                    @Override
                    public void onFinish() {
                    }
                })
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With the interval unit set to seconds above, 60 here means a 60-second
                        // countdown.
                        mCountDownTextView.startCountDown(60);
                    }
                });
    }

    //输入停止后校验手机号，决定验证码按钮是否可点击
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            // `editString` is non-null here, because `afterTextChanged` assigns it before posting
            // this runnable.
            if (editString.trim().matches("^((13[0-9])|(14[5,7,9])|(15[^4])|(18[0-9])|(17[0,1,3,5,6,7,8]))\\d{8}$")){
                mCountDownTextView.setClickable(true);
            }else {
                Toasty.info(ForgetPasswordActivity.this,"请输入正确的手机号",Toast.LENGTH_SHORT,true).show();
                mCountDownTextView.setClickable(false);
            }
        }
    };

    /**
     * Sends the reset request. A progress dialog is shown, and phone and SMS code go as query
     * parameters, which `HttpUrl.Builder` encodes. The new password goes twice in the form body,
     * once as `password` and once as `passwordAgain`. The call is enqueued, so this method returns
     * at once and the result arrives on a background thread.
     */
    public void ZC(){
        final CustomDialog customDialog = new CustomDialog(ForgetPasswordActivity.this,"修改密码中...");
        customDialog.show();

        //创建okHttpClient对象
        OkHttpClient okHttpClient = HttpUtils.getInstance();
        //定义一个请求的地址
        HttpUrl url = new HttpUrl.Builder()
                .scheme("https")
                .host("api-server.example")
                .addPathSegment("common")
                .addPathSegment("user")
                .addPathSegment("forgetPassword")
                .addQueryParameter("mobilePhone",editText_phone.getText().toString())
                .addQueryParameter("smsCode",editText_inputCode.getText().toString())
                .build();

        //密码放在表单正文里，不进 URL
        final RequestBody requestBody = new FormBody.Builder().add("password",editText_passWord.getText().toString())
                .add("passwordAgain",editText_passWord.getText().toString()).build();

        // Sent as a POST with a `channel: ANDROID` header.
        final Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .addHeader("channel", "ANDROID")
                .build();

        //异步发送请求
        okHttpClient.newCall(request).enqueue(new Callback() {
            //请求失败执行的方法
            @Override
            public void onFailure(Call call, IOException e) {
                // Any `IOException` (no connection, timeout) closes the progress dialog and shows
                // a network-error toast on the UI thread.
                e.toString();
                customDialog.dismiss();
                ForgetPasswordActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toasty = Toasty.error(ForgetPasswordActivity.this,"修改密码失败,请检查网络连接",Toast.LENGTH_SHORT,true);
                        toasty.setGravity(Gravity.CENTER,0,0);
                        toasty.show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body is read in full and parsed as JSON. `optBoolean("success")` yields
                // false when the key is missing or not a boolean, so such replies take the error
                // branch.
                final String responseData = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    if(jsonObject.optBoolean("success")){
                        ForgetPasswordActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toasty = Toasty.success(ForgetPasswordActivity.this,"密码修改成功,请登录",Toast.LENGTH_SHORT,true);
                                toasty.setGravity(Gravity.CENTER,0,0);
                                toasty.show();

                                //保存手机号和新密码供登录页使用
                                Singleton.getInstance();
                                Singleton.phone = editText_phone.getText().toString();
                                Singleton.password = editText_passWord.getText().toString();

                                if (LoginActivity.loginActivity!=null){
                                    LoginActivity.loginActivity.setPhoneAndPassWord();
                                }
                                // Closes the screen only after the credentials have been handed
                                // over.
                                finish();
                            }
                        });

                    }else{
                        // `getString` throws `JSONException` when `message` is absent, which falls
                        // through to the generic failure toast in the catch block.
                        final String message = jsonObject.getString("message");
                        ForgetPasswordActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toasty = Toasty.error(ForgetPasswordActivity.this,"修改密码失败:"+message,Toast.LENGTH_SHORT,true);
                                toasty.setGravity(Gravity.CENTER,0,0);
                                toasty.show();
                            }
                        });
                    }
                    // Runs right after posting the UI runnable, so the dialog may close before the
                    // toast appears.
                    customDialog.dismiss();
                } catch (JSONException e) {
                    // Covers a body that is not JSON and a failure reply without `message`. The
                    // dialog still closes, and a generic failure toast is shown.
                    customDialog.dismiss();
                    e.printStackTrace();
                    ForgetPasswordActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toasty = Toasty.error(ForgetPasswordActivity.this,"修改密码失败",Toast.LENGTH_SHORT,true);
                            toasty.setGravity(Gravity.CENTER,0,0);
                            toasty.show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Requests an SMS code for the phone in the field, with `smsType` "2" as a query parameter.
     * The body is an empty JSON object ("{}") posted as `application/json`. It is called from the
     * countdown start listener, so the countdown is already running while the request is in
     * flight.
     */
    public void HQZCM(){
        final CustomDialog customDialog = new CustomDialog(ForgetPasswordActivity.this,"获取验证码中...");
        customDialog.show();
        //创建okHttpClient对象
        OkHttpClient okHttpClient = HttpUtils.getInstance();
        //定义一个请求的地址
        HttpUrl url = new HttpUrl.Builder()
                .scheme("https")
                .host("api-server.example")
                .addPathSegment("common")
                .addPathSegment("sms")
                .addPathSegment("sendMessage")
                .addQueryParameter("mobilePhone",editText_phone.getText().toString())
                .addQueryParameter("smsType","2")
                .build();

        final RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        new JSONObject().toString());

        // Carries the same `channel` header as the reset request.
        final Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .addHeader("channel", "ANDROID")
                .build();

        //异步发送请求
        okHttpClient.newCall(request).enqueue(new Callback() {
            //请求失败执行的方法
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure closes the progress dialog and shows a network-error toast on
                // the UI thread.
                e.toString();
                customDialog.dismiss();
                ForgetPasswordActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toasty = Toasty.error(ForgetPasswordActivity.this,"获取验证码失败,请检查网络连接",Toast.LENGTH_SHORT,true);
                        toasty.setGravity(Gravity.CENTER,0,0);
                        toasty.show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                final String responseData = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    // Same success rule as in `ZC`: a missing or non-boolean `success` counts as
                    // failure.
                    if(jsonObject.optBoolean("success")){
                        ForgetPasswordActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toasty = Toasty.success(ForgetPasswordActivity.this,"验证码已发送!",Toast.LENGTH_SHORT,true);
                                toasty.setGravity(Gravity.CENTER,0,0);
                                toasty.show();
                            }
                        });


                    }else{
                        // If `message` is absent, `getString` throws, and the catch block below
                        // only closes the dialog, so no toast is shown.
                        final String message = jsonObject.getString("message");
                        ForgetPasswordActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toasty = Toasty.error(ForgetPasswordActivity.this,"获取验证码出错:"+message,Toast.LENGTH_SHORT,true);
                                toasty.setGravity(Gravity.CENTER,0,0);
                                toasty.show();
                            }
                        });

                    }
                    customDialog.dismiss();
                } catch (JSONException e) {
                    // An unparsable reply ends silently for the user; the countdown keeps running.
                    customDialog.dismiss();
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AutoVerifyCode.getInstance().release();
        handler.removeCallbacks(delayRun);
    }
}
