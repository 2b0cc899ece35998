/*
 * Runs phone-number registration: the user types a phone number, requests an SMS code, enters a
 * password and the code, then submits. Typing in the phone field is debounced through a Handler,
 * so the phone pattern is checked one second after the last change, and that check enables or
 * disables the send-code button. Clicking the button starts a 60-second countdown whose start
 * listener calls HQZCM to request the SMS. ZC posts the registration; on success it copies phone
 * and password into the static Singleton fields and, through LoginActivity's static reference,
 * into the login form, then closes. Network callbacks arrive on a worker thread and post UI work
 * with runOnUiThread.
 */
package com.example.administrator.temperature;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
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
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity {
    Toast toasty;
    private ImageView imageView_back;
    /**
     * Exit confirmation dialog, built again on each back-arrow click.
     */
    private MaterialDialog dialog;
    private TextView textView_login;
    private TextView textView_regist;
    private EditText editText_phone;
    private EditText editText_passWord;
    private EditText editText_inputCode;
    private CountDownTextView mCountDownTextView;

    /**
     * Last non-blank phone text captured by the watcher, read later by delayRun. It is null until
     * the first such edit, and delayRun is only scheduled after it is set.
     */
    private String editString = null;
    /**
     * Created while the activity is constructed, so it posts to the main thread. It only schedules
     * and cancels delayRun.
     */
    private Handler handler = new Handler();

    //延时校验手机号
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            // The pattern needs exactly 11 digits: a listed prefix such as 13 plus any digit, then
            // \d{8}. For example, 139 followed by eight digits passes, and so does 15 followed by
            // any character but 4 and eight digits. A 12-digit input fails because of the end
            // anchor.
            if (editString.trim().matches("^((13[0-9])|(14[5,7,9])|(15[^4])|(18[0-9])|(17[0,1,3,5,6,7,8]))\\d{8}$")) {//如果手机号满足规定的正则，那么发送验证码按钮可以点击
                mCountDownTextView.setClickable(true);
            } else {
                // A failing number both shows a warning and keeps the send-code button
                // unclickable.
                Toasty.info(RegistActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT, true).show();
                mCountDownTextView.setClickable(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        initViewer();
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init();
    }

    public void initViewer() {
        imageView_back = (ImageView) findViewById(R.id.imageView3);
        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks before leaving. Only the positive button closes the screen, and the
                // negative button just closes the dialog.
                dialog = new MaterialDialog.Builder(RegistActivity.this)
                        .title("提示!!!")
                        .content("是否退出当前界面")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                RegistActivity.this.finish();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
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

            // Each edit cancels the pending check and, if the text is not blank, schedules a new
            // one, so delayRun runs only after 1000 ms with no change. Clearing the field cancels
            // the pending check, and the button keeps its last clickable state.
            @Override
            public void afterTextChanged(Editable s) {
                //移除上一次的线程
                if (delayRun != null) {
                    //每次editText有变化的时候，则移除上次发出的延迟线程
                    handler.removeCallbacks(delayRun);
                }
                //如果输入框不为空
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    // Stores the text without trimming; delayRun trims it before matching.
                    editString = s.toString();
                    //延迟1秒，如果不再输入字符，则执行该线程的内容
                    handler.postDelayed(delayRun, 1000);//此处表示的是上面的字段无改变的时候再执行
                }
            }
        });
        editText_passWord = (EditText) findViewById(R.id.editText2);
        mCountDownTextView = (CountDownTextView) findViewById(R.id.textView7);
        // count() sets up the countdown and its click handler. The button then starts disabled
        // until delayRun accepts a number.
        count();
        mCountDownTextView.setClickable(false);
        editText_inputCode = (EditText) findViewById(R.id.editText3);
        textView_regist = (TextView) findViewById(R.id.textView9);
        textView_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the fields on trimmed text and stops at the first failure, but ZC later
                // sends the untrimmed text.
                if (TextUtils.isEmpty(editText_phone.getText().toString().trim())) {
                    toasty = Toasty.error(RegistActivity.this, "请输入手机号!", Toast.LENGTH_SHORT, true);
                    toasty.setGravity(Gravity.CENTER, 0, 0);
                    toasty.show();
                    return;
                }
                // This pattern differs from delayRun's: 1, then 3, 4, 5, 7 or 8, then nine digits,
                // for 11 digits in all. So a number starting 172 passes here but not in delayRun.
                if (!editText_phone.getText().toString().trim().matches("[1][34578]\\d{9}")) {
                    toasty = Toasty.error(RegistActivity.this, "请输入正确手机号!", Toast.LENGTH_SHORT, true);
                    toasty.setGravity(Gravity.CENTER, 0, 0);
                    toasty.show();
                    return;
                }
                if (TextUtils.isEmpty(editText_passWord.getText().toString().trim())) {
                    toasty = Toasty.error(RegistActivity.this, "请输入密码!", Toast.LENGTH_SHORT, true);
                    toasty.setGravity(Gravity.CENTER, 0, 0);
                    toasty.show();
                    return;
                }
                if (TextUtils.isEmpty(editText_inputCode.getText().toString().trim())) {
                    toasty = Toasty.error(RegistActivity.this, "请输入验证码!", Toast.LENGTH_SHORT, true);
                    toasty.setGravity(Gravity.CENTER, 0, 0);
                    toasty.show();
                    return;
                }
                ZC();
            }
        });
        textView_login = (TextView) findViewById(R.id.textView46);
        textView_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置手机号和密码给登录页
                if (!TextUtils.isEmpty(Singleton.phone) && !TextUtils.isEmpty(Singleton.password)) {
                    if (LoginActivity.loginActivity != null) {
                        LoginActivity.loginActivity.setPhoneAndPassWord();
                    }
                }
                RegistActivity.this.finish();
            }
        });
    }

    //发送验证码
    private void count() {
        // The click handler below starts a 60-step countdown in seconds. HQZCM is called from the
        // start listener, not from the click itself.
        mCountDownTextView.setNormalText("发送验证码")
               .setCountDownText("重新发送(", "s)")
                .setCloseKeepCountDown(false)//关闭页面时不维持倒计时
               .setCountDownClickable(false)
               .setShowFormatTime(false)
               .setIntervalUnit(TimeUnit.SECONDS)
               .setOnCountDownStartListener(new CountDownTextView.OnCountDownStartListener() {
                    @Override
                    public void onStart() {
                        HQZCM();
                    }
                })
                .setOnCountDownTickListener(new CountDownTextView.OnCountDownTickListener() {
                    @Override
                    public void onTick(long time) {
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
                        mCountDownTextView.startCountDown(60);
                    }
                });
    }

    /**
     * Requests an SMS code for the phone field with smsType 1; the phone goes in the query string.
     * A network failure, or a reply that isn't JSON, only dismisses the progress dialog and shows
     * no toast.
     */
    public void HQZCM() {
        final CustomDialog customDialog = new CustomDialog(RegistActivity.this, "获取验证码中...");
        customDialog.show();
        OkHttpClient mOkHttpClient = HttpUtils.getInstance();
        HttpUrl httpUrl = new HttpUrl.Builder()
                .scheme("https")
                .host("api.temperature.example")
                .addPathSegment("common")
                .addPathSegment("sms")
                .addPathSegment("sendMessage")
                .addQueryParameter("mobilePhone", editText_phone.getText().toString())
                .addQueryParameter("smsType", "1")
                .build();
        // new JSONObject().toString() gives "{}", so the POST body is an empty JSON object.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject().toString()));
        Request request = new Request.Builder()
                .url(httpUrl)
                .post(requestBody)
                .addHeader("channel", "ANDROID")
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.toString();
                customDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // A missing "success" counts as false. If "message" is also missing, getString
                    // throws into the catch, which shows no toast.
                    boolean success = jsonObject.optBoolean("success");
                    if (success) {
                        RegistActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toasty = Toasty.success(RegistActivity.this, "验证码已发送!", Toast.LENGTH_SHORT, true);
                                toasty.setGravity(Gravity.CENTER, 0, 0);
                                toasty.show();
                            }
                        });
                    } else {
                        String message = jsonObject.getString("message");
                        RegistActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toasty = Toasty.error(RegistActivity.this, "获取验证码出错:" + message, Toast.LENGTH_SHORT, true);
                                toasty.setGravity(Gravity.CENTER, 0, 0);
                                toasty.show();
                            }
                        });
                    }
                    // Runs after either branch queues its toast. The catch dismisses the dialog
                    // itself because a parse error skips this line.
                    customDialog.dismiss();
                } catch (JSONException e) {
                    customDialog.dismiss();
                    e.printStackTrace();
                }
            }
        });
    }

    //注册
    public void ZC() {
        // Registration sends the phone and SMS code in the query string and the single password
        // field twice, as password and passwordAgain, in a form body.
        final CustomDialog customDialog = new CustomDialog(RegistActivity.this, "注册中...");
        customDialog.show();
        OkHttpClient mOkHttpClient = HttpUtils.getInstance();
        HttpUrl httpUrl = new HttpUrl.Builder()
                .scheme("https")
                .host("api.temperature.example")
                .addPathSegment("common")
                .addPathSegment("user")
                .addPathSegment("registerByMobile")
                .addQueryParameter("mobilePhone", editText_phone.getText().toString())
                .addQueryParameter("smsCode", editText_inputCode.getText().toString())
                .build();
        // 密码放在表单正文里，不进 URL
        RequestBody requestBody = new FormBody.Builder().add("password", editText_passWord.getText().toString())
                .add("passwordAgain", editText_passWord.getText().toString()).build();
        Request request = new Request.Builder()
                .url(httpUrl)
                .post(requestBody)
                .addHeader("channel", "ANDROID")
                .build();
        Call call = mOkHttpClient.newCall(request);
        // Callbacks run on an OkHttp worker thread, so every toast and the finish call are posted
        // to the UI thread.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.toString();
                customDialog.dismiss();
                RegistActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toasty = Toasty.error(RegistActivity.this, "注册失败,请检查网络连接", Toast.LENGTH_SHORT, true);
                        toasty.setGravity(Gravity.CENTER, 0, 0);
                        toasty.show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    boolean success = jsonObject.optBoolean("success");
                    if (success) {
                        // On success the phone and password are read from the fields as they are
                        // now, on the UI thread. They go first into Singleton, then into a live
                        // LoginActivity's form, and only then does this screen close.
                        RegistActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toasty = Toasty.success(RegistActivity.this, "注册成功,请登录", Toast.LENGTH_SHORT, true);
                                toasty.setGravity(Gravity.CENTER, 0, 0);
                                toasty.show();
                                // The return value is unused, and the static fields below are set
                                // directly.
                                Singleton.getInstance();
                                Singleton.phone = editText_phone.getText().toString();
                                Singleton.password = editText_passWord.getText().toString();
                                if (LoginActivity.loginActivity != null) {
                                    LoginActivity.loginActivity.setPhoneAndPassWord();
                                }
                                RegistActivity.this.finish();
                            }
                        });
                    } else {
                        String message = jsonObject.getString("message");
                        RegistActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toasty = Toasty.error(RegistActivity.this, "注册失败:" + message, Toast.LENGTH_SHORT, true);
                                toasty.setGravity(Gravity.CENTER, 0, 0);
                                toasty.show();
                            }
                        });
                    }
                    customDialog.dismiss();
                } catch (JSONException e) {
                    customDialog.dismiss();
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing delayRun stops a debounce check that is still pending from running after the
        // screen is destroyed.
        AutoVerifyCode.getInstance().release();
        handler.removeCallbacks(delayRun);
    }
}
