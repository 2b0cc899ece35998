/*
 * Runs the login screen. If a token is already stored, the user goes straight to the main
 * navigation screen; otherwise the screen shows a rotating image banner with phone and password
 * fields. A login click checks both fields, and DL posts them on OkHttp's background thread, then
 * returns to the UI thread for toasts and navigation. A successful reply stores the phone,
 * password and returned token in SharedPreferences and registers a push alias. The static
 * loginActivity reference lets the registration screen fill these fields through
 * setPhoneAndPassWord, and the BLE permission result is passed to EasyPermissions.
 */
package com.example.administrator.temperature;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.example.administrator.temperature.Base.BaseActivity;
import com.example.administrator.temperature.Base.ProjectConfig;
import com.example.administrator.temperature.Base.Singleton;
import com.example.administrator.temperature.BottomNavigation.CenterFabActivity;
import com.example.administrator.temperature.UtilS.CheckPermissionUtils;
import com.example.administrator.temperature.UtilS.CustomDialog;
import com.example.administrator.temperature.UtilS.HttpUtils;
import com.example.administrator.temperature.UtilS.SharedPreferencesUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class LoginActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private TextView textView_login;
    private TextView textView_regist;
    private TextView textView_forgetPassWord;
    private EditText editText_phone;
    private EditText editText_passWord;
    private ImageView imageView;
    /**
     * Holds only the most recent toast, because every message reassigns it.
     */
    Toast toasty;

    /**
     * Static handle to the live instance. It is set in onCreate and cleared in onDestroy only if
     * it still points to this instance, so a newer instance's reference survives when an older one
     * is destroyed. Other screens null-check it before calling setPhoneAndPassWord.
     */
    public static LoginActivity loginActivity;

    MZBannerView mMZBanner;
    /**
     * Drawable resource ids for the banner, in display order. Each id is passed to
     * BannerViewHolder.onBind for its page.
     */
    List<Integer> list_integer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-empty token means an earlier DL succeeded, because only DL writes it, so the user
        // is sent straight to CenterFabActivity. finish() does not return from onCreate, so the
        // layout and permission setup below still run on this finishing instance.
        if (!TextUtils.isEmpty((String) SharedPreferencesUtil.get(this, "token", ""))) {
            startActivity(new Intent(this, CenterFabActivity.class));
            finish();
        }
        setContentView(R.layout.activity_main);
        loginActivity = this;
        initViewer();
        // Runs on every creation. initBlePermission shows a dialog only when some permission is
        // still missing.
        initBlePermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginActivity == this) {
            loginActivity = null;
        }
    }

    public void initViewer() {
        textView_login = (TextView) findViewById(R.id.textView3);
        textView_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first empty field, so at most one error
                // toast appears. There is no trim, so input made only of spaces passes.
                if (TextUtils.isEmpty(editText_phone.getText().toString())) {
                    toasty = Toasty.error(LoginActivity.this, "请输入手机号!", Toast.LENGTH_SHORT, true);
                    toasty.setGravity(Gravity.CENTER, 0, 0);
                    toasty.show();
                    return;
                }
                if (TextUtils.isEmpty(editText_passWord.getText().toString())) {
                    toasty = Toasty.error(LoginActivity.this, "请输入密码!", Toast.LENGTH_SHORT, true);
                    toasty.setGravity(Gravity.CENTER, 0, 0);
                    toasty.show();
                    return;
                }
                DL();
            }
        });
        textView_regist = (TextView) findViewById(R.id.textView4);
        textView_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegistActivity.class);
                startActivity(intent);
            }
        });

        textView_forgetPassWord = (TextView) findViewById(R.id.textView11);
        textView_forgetPassWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                startActivity(intent);
            }
        });
        editText_phone = (EditText) findViewById(R.id.editText4);
        // Fills in the phone saved by the last successful login. The empty default leaves the
        // field blank on first use.
        String phone = (String) SharedPreferencesUtil.get(this, "phone", "");
        if (!TextUtils.isEmpty(phone)) {
            editText_phone.setText(phone);
        }
        editText_passWord = (EditText) findViewById(R.id.editText5);
        imageView = (ImageView) findViewById(R.id.imageView);


        list_integer = new ArrayList<>();
        list_integer.add(R.mipmap.aaa);
        list_integer.add(R.mipmap.bbb);
        list_integer.add(R.mipmap.ccc);

        mMZBanner = (MZBannerView) findViewById(R.id.banner);
        mMZBanner.setIndicatorVisible(false);
        // The factory creates a new BannerViewHolder for each page, because a holder keeps the one
        // ImageView it inflated.
        mMZBanner.setPages(list_integer, new MZHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new BannerViewHolder();
            }
        });
    }

    private void initBlePermission() {
        // The helper returns the BLE-related permissions that are still missing, so an empty array
        // means nothing is requested. The result comes back in onRequestPermissionsResult under
        // ProjectConfig.ActivityCompat_BLE.
        String[] perms = CheckPermissionUtils.checkPermissions_ble(this);
        if (perms.length != 0) {
            ActivityCompat.requestPermissions(this, perms, ProjectConfig.ActivityCompat_BLE);
        }
    }

    /**
     * Passing the result to EasyPermissions is what calls onPermissionsGranted or
     * onPermissionsDenied below for this request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * A grant needs no follow-up here.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The app-settings screen opens only for a permanent denial, when the system prompt can no
        // longer appear. An ordinary denial does nothing here, and the permission is asked for
        // again on the next onCreate.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * Returns the SHA-1 of the first signing certificate as 40 uppercase hex characters with no
     * separators. It returns null if the package lookup, the digest or any other step throws.
     */
    public static String sHA1(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                // Masking with 0xFF turns the signed byte into 0–255 before hex conversion, and a
                // one-digit result gets a leading zero. For example, byte -1 becomes 255 and then
                // "FF"; byte 10 becomes "a", then "A", then "0A".
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
            }
            String result = hexString.toString();
            return result;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the login request asynchronously. The progress dialog shown here is dismissed on every
     * callback path. The phone goes in the query string as userAccount, the password goes in a
     * form body, and the channel header marks the client as Android.
     */
    public void DL() {
        final CustomDialog customDialog = new CustomDialog(LoginActivity.this, "正在登录...");
        customDialog.show();
        OkHttpClient mOkHttpClient = HttpUtils.getInstance();
        HttpUrl httpUrl = new HttpUrl.Builder()
                .scheme("https")
                .host("api.temperature.example")
                .addPathSegment("common")
                .addPathSegment("user")
                .addPathSegment("login")
                .addQueryParameter("userAccount", editText_phone.getText().toString())
                .build();
        // 密码放在表单正文里，不进 URL
        RequestBody requestBody = new FormBody.Builder().add("password", editText_passWord.getText().toString()).build();
        Request request = new Request.Builder()
                .url(httpUrl)
                .post(requestBody)
                .addHeader("channel", "ANDROID")
                .build();
        Call call = mOkHttpClient.newCall(request);
        // OkHttp runs these callbacks on a worker thread, so every toast and activity start goes
        // to the UI thread through runOnUiThread.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.toString();
                customDialog.dismiss();
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toasty = Toasty.error(LoginActivity.this, "登录失败,请检查网络连接", Toast.LENGTH_SHORT, true);
                        toasty.setGravity(Gravity.CENTER, 0, 0);
                        toasty.show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once. A body that isn't JSON lands in the
                // JSONException branch, which shows a generic failure toast.
                String res = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // optBoolean returns false when "success" is missing, so such a reply takes
                    // the failure branch. There, getString("message") throws into the catch if
                    // "message" is also absent.
                    boolean success = jsonObject.optBoolean("success");
                    if (success) {
                        // Phone and password are saved before the data object is parsed. If
                        // "data", "jpushAlias", "userId" or "token" is missing, both are already
                        // stored but no token is, and the catch shows a failure toast.
                        SharedPreferencesUtil.put(LoginActivity.this, "phone", editText_phone.getText().toString());
                        SharedPreferencesUtil.put(LoginActivity.this, "password", editText_passWord.getText().toString());
                        JSONObject json = jsonObject.getJSONObject("data");
                        String jpushAlias = json.getString("jpushAlias");
                        int userId = json.getInt("userId");
                        // Registers the alias from the server for push delivery, with userId
                        // passed as the call's sequence number.
                        JPushInterface.setAlias(LoginActivity.this, userId, jpushAlias);
                        String token = json.getString("token");
                        // The stored token is what makes the next onCreate skip this screen.
                        SharedPreferencesUtil.put(LoginActivity.this, "token", token);
                        LoginActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toasty = Toasty.success(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT, true);
                                toasty.setGravity(Gravity.CENTER, 0, 0);
                                toasty.show();
                                // This activity is not finished, so it stays on the back stack
                                // behind CenterFabActivity.
                                Intent intent = new Intent(LoginActivity.this, CenterFabActivity.class);
                                startActivity(intent);
                            }
                        });
                    } else {
                        String message = jsonObject.getString("message");
                        LoginActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toasty = Toasty.error(LoginActivity.this, "登录失败:" + message, Toast.LENGTH_SHORT, true);
                                toasty.setGravity(Gravity.CENTER, 0, 0);
                                toasty.show();
                            }
                        });
                    }
                    // This line covers both branches. The catch dismisses the dialog separately
                    // because a parse error skips this line.
                    customDialog.dismiss();
                } catch (JSONException e) {
                    customDialog.dismiss();
                    e.printStackTrace();
                    LoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toasty = Toasty.error(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT, true);
                            toasty.setGravity(Gravity.CENTER, 0, 0);
                            toasty.show();
                        }
                    });
                }
            }
        });
    }

    //设置手机号密码
    public void setPhoneAndPassWord() {
        // RegistActivity calls this after a successful registration. It copies the static
        // Singleton phone and password into both fields so the user does not retype them.
        editText_phone.setText(Singleton.phone);
        editText_passWord.setText(Singleton.password);
    }

    /**
     * Adds to the base bar setup: the view with id top_view is the status-bar placeholder, the
     * layout runs full screen under the bars, the navigation bar takes the primary color, and the
     * settings are tagged "PicAndColor".
     */
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .navigationBarColor(R.color.colorPrimary)
                .fullScreen(true)
                .addTag("PicAndColor")
                .init();
    }

    /**
     * Builds one banner page: createView inflates the item layout and keeps its ImageView, then
     * onBind sets that image from a resource id in list_integer. It is static, so it holds no
     * reference to the activity.
     */
    public static class BannerViewHolder implements MZViewHolder<Integer> {
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            // 返回页面布局文件
            View view = LayoutInflater.from(context).inflate(R.layout.remote_banner_item, null);
            mImageView = (ImageView) view.findViewById(R.id.remote_item_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, Integer data) {
            // 数据绑定
            mImageView.setImageResource(data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Rotation stops while the screen is hidden. onResume restarts it, and onResume also runs
        // on first display after onCreate.
        mMZBanner.pause();//暂停轮播
    }

    @Override
    public void onResume() {
        super.onResume();
        mMZBanner.start();//开始轮播
    }
}
