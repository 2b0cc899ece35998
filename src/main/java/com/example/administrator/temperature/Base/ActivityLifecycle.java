/*
 * Logs each lifecycle step of every activity and, on each start, sends two independent background
 * requests to the backend. One copies the image server root path into Singleton.ROOTPATH. The
 * other checks whether the stored token is still valid. If that check answers NeedLogin, JMDL logs
 * in again with the saved phone and password and stores the new token. All requests use the shared
 * HttpUtils client and are enqueued, so their callbacks run on OkHttp worker threads, not the main
 * thread. Token, phone and password live in SharedPreferencesUtil, which the token check and the
 * relogin share.
 */
package com.example.administrator.temperature.Base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.example.administrator.temperature.UtilS.HttpUtils;
import com.example.administrator.temperature.UtilS.SharedPreferencesUtil;

import java.io.IOException;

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

public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {
    //只有Activity创建的时候
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.e("生命周期", "当活动第一次被创建时调用" + activity, null);
    }

    //Activity即将可见时，刷新图片根路径并检查登录状态
    @Override
    public void onActivityStarted(Activity activity) {
        // Runs on every start of any activity, including a return from the background or a switch
        // between activities. So each start sends at least two requests, and they may finish in
        // either order.
        chaxun_imagePath();
        chaxun();
        Log.e("生命周期", "当活动即将可见时调用" + activity, null);
    }

    //执行在onActivityStarted(Activity activity)方法之后，用于获得焦点再跟用户进行交互
    @Override
    public void onActivityResumed(Activity activity) {
        Log.e("生命周期", "当活动即将可见时调用" + activity, null);
    }

    //当其他Activity获得焦点时
    @Override
    public void onActivityPaused(Activity activity) {
        Log.e("生命周期", "当其他活动获得焦点时调用" + activity, null);
    }

    //当Activity不再可见时
    @Override
    public void onActivityStopped(Activity activity) {
        Log.e("生命周期", "当活动不再可见时调用" + activity, null);
    }

    //保存一些基本数据
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.e("生命周期", "保存活动状态" + activity, null);
    }

    //当退出Activity时执行
    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.e("生命周期", "当活动将被销毁时调用" + activity, null);
    }

    /**
     * Checks the stored token by calling the list_code endpoint. Its only reaction is to call JMDL
     * when the server reports NeedLogin. Other replies and network failures are dropped.
     */
    public void chaxun() {
        // A missing key falls back to the empty string, so the check below also covers a token
        // that was never saved.
        String token = (String) SharedPreferencesUtil.get(BaseApplication.getInstance(), "token", "");
        //没有保存的token（未登录或已退出账户）时无人可续登，不查询
        if (token.equals("")) {
            return;
        }
        OkHttpClient httpClient = HttpUtils.getInstance();
        HttpUrl httpUrl = new HttpUrl.Builder()
                .scheme("https")
                .host("api.temperature.example")
                .addPathSegment("api")
                .addPathSegment("device")
                .addPathSegment("temperature")
                .addPathSegment("list_code")
                .addQueryParameter("excludeCode", "")
                .build();
        // The body is the empty JSON object {}; the token travels in a header, not in the body.
        JSONObject jsonObject = new JSONObject();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        final Request request = new Request.Builder()
                .url(httpUrl)
                .post(requestBody)
                .addHeader("channel", "ANDROID")
                .addHeader("token", token)
                .build();

        @SuppressWarnings({"UnusedDeclaration"}) final Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.toString();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and can be called only once per response.
                String code_data = response.body().string();
                JSONObject message;
                try {
                    message = new JSONObject(code_data);
                    // optBoolean gives false when success is absent or not a boolean, so the
                    // decision also depends on code. For example,
                    // {"success":false,"code":"NeedLogin"} gives "false" and "NeedLogin" and calls
                    // JMDL, while {"success":false,"code":"Other"} does nothing.
                    String successful = message.optBoolean("success") + "";
                    String code = message.optString("code");
                    //登录失效时静默重新登录
                    if (successful.equals("false") && code.equals("NeedLogin")) {
                        JMDL();
                    }

                } catch (JSONException e) {
                    // A body that is not JSON ends up here, and no relogin happens.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Logs in again with the phone and password saved in preferences. On success the new token
     * overwrites the stored one, and the next chaxun call sends it. The check that reported
     * NeedLogin is not repeated.
     */
    public void JMDL() {
        Log.e("生命周期", "进行静默登录", null);
        // Both values default to the empty string when nothing was saved, and the request is still
        // sent in that case.
        final String phone = (String) SharedPreferencesUtil.get(BaseApplication.getInstance(), "phone", "");
        String password = (String) SharedPreferencesUtil.get(BaseApplication.getInstance(), "password", "");
        OkHttpClient httpClient = HttpUtils.getInstance();
        // The account goes in the query string as userAccount.
        HttpUrl.Builder httpBuider = new HttpUrl.Builder()
                .scheme("https")
                .host("api.temperature.example")
                .addPathSegment("common")
                .addPathSegment("user")
                .addPathSegment("login")
                .addQueryParameter("userAccount", phone);
        HttpUrl httpUrl = httpBuider.build();
        // 密码放在表单正文里，不进 URL
        RequestBody requestBody = new FormBody.Builder().add("password", password).build();
        final Request request = new Request.Builder().url(httpUrl).post(requestBody).addHeader("channel", "ANDROID").build();
        final Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.toString();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String message_data = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(message_data);
                    // Only when success is true is data read. getJSONObject, getString and getInt
                    // throw JSONException when a key is missing; the catch below then logs a login
                    // error and the old token stays in place.
                    if (jsonObject.optBoolean("success")) {
                        JSONObject jsonObject_data = jsonObject.getJSONObject("data");
                        String jpushAlias = jsonObject_data.getString("jpushAlias");
                        int userId = jsonObject_data.getInt("userId");
                        String token = jsonObject_data.getString("token");
                        // This stored token is the one chaxun later sends in its token header.
                        SharedPreferencesUtil.put(BaseApplication.getInstance(), "token", token);
                        Log.e("生命周期", "静默登录成功", null);
                    } else {
                        String message = jsonObject.optString("message");
                        Log.e("生命周期", "登录异常" + message, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("生命周期", "登录错误" + e.toString(), null);
                }
            }
        });
    }

    /**
     * Fetches the image root path with a GET, because the request builder has no post call. On
     * success it copies the path into Singleton.ROOTPATH.
     */
    public void chaxun_imagePath() {
        OkHttpClient httpClient = HttpUtils.getInstance();
        HttpUrl httpUrl = new HttpUrl.Builder()
                .scheme("https")
                .host("api.temperature.example")
                .addPathSegment("common")
                .addPathSegment("dict")
                .addPathSegment("sys")
                .addPathSegment("imgUrlRoot")
                .build();

        JSONObject jsonObject = new JSONObject();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        final Request request = new Request.Builder()
                .url(httpUrl)
                .addHeader("channel", "ANDROID")
                .build();

        @SuppressWarnings({"UnusedDeclaration"}) final Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.toString();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String code_data = response.body().string();
                JSONObject message;
                try {
                    message = new JSONObject(code_data);
                    String successful = message.optBoolean("success") + "";
                    // optString gives an empty string when data is missing.
                    String data = message.optString("data");
                    // On any reply other than success true, ROOTPATH keeps its previous value,
                    // which starts as the empty string in Singleton.
                    if (successful.equals("true")) {
                        // Written from the callback thread, so code that reads it right after an
                        // activity starts can still see the old value.
                        Singleton.ROOTPATH = data;
                        Log.e("根路径", Singleton.ROOTPATH, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
