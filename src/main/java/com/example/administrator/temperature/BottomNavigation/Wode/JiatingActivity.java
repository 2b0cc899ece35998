/*
 * Shows the current user's invitation list. onCreate wires a vertical RecyclerView to
 * RecyclerAdapter_jiating over list_mobile, then Getlist_invite_data posts to the server. The
 * OkHttp callback turns the entries into "mobile_id" strings and hands them to the UI thread.
 * There they are added to list_mobile and to the shared Singleton.list_mobile before the adapter
 * is told to redraw. Errors appear as toasts, except a "NeedLogin" code, which shows nothing.
 */
package com.example.administrator.temperature.BottomNavigation.Wode;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.example.administrator.temperature.Base.Singleton;
import com.example.administrator.temperature.BottomNavigation.CenterFabActivity;
import com.example.administrator.temperature.R;
import com.example.administrator.temperature.UtilS.HttpUtils;
import com.example.administrator.temperature.UtilS.SharedPreferencesUtil;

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

public class JiatingActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate; the response handler calls changeAll on it, so it has to exist before
     * Getlist_invite_data runs.
     */
    public RecyclerAdapter_jiating recyclerAdapter_jiating;
    RecyclerView recyclerView_jiating;

    /**
     * The adapter is created with this same list instance, so entries added here are what it reads
     * until changeAll switches it to another list.
     */
    List<String> list_mobile=new ArrayList<>();

    Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiating);

        button=(Button)findViewById(R.id.button11);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView_jiating=(RecyclerView)findViewById(R.id.recycle_jtcy);
        // The layout manager takes its context from the static
        // CenterFabActivity.centerFabActivity, not from this activity.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CenterFabActivity.centerFabActivity);
        recyclerView_jiating.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerAdapter_jiating = new RecyclerAdapter_jiating(this, list_mobile);
        recyclerView_jiating.setAdapter(recyclerAdapter_jiating);
        // Keeps 30 px above each row and below the last row, with no side margins.
        recyclerView_jiating.addItemDecoration(new DividerItemDecoration_title(0,30));
        recyclerView_jiating.setItemAnimator(new DefaultItemAnimator());

        Getlist_invite_data();
    }

    /**
     * Returns at once; the lists are filled later on the UI thread once the response arrives.
     */
    public void Getlist_invite_data(){

        // Both lists are emptied first, so a repeated call replaces the entries instead of
        // appending duplicates.
        list_mobile.clear();
        Singleton.list_mobile.clear();

        OkHttpClient okHttpClient = HttpUtils.getInstance();
        HttpUrl url = new HttpUrl.Builder()
                .scheme("https")
                .host("backend.example")
                .addPathSegment("api")
                .addPathSegment("app")
                .addPathSegment("user")
                .addPathSegment("family")
                .addPathSegment("invite_list_data")
                .build();

        MediaType mediaType=MediaType.parse("application/json; charset=utf-8");
        JSONObject jsonObject=new JSONObject();
        // The body is an empty JSON object, so the request carries nothing beyond its URL and
        // headers.
        RequestBody requestBody= RequestBody.create(mediaType,jsonObject.toString());
        Request request = null;
        String token=(String)SharedPreferencesUtil.get(JiatingActivity.this,"token","");
        // The token comes from SharedPreferences, with "" as the default when none is stored.
        request = new Request.Builder().url(url)
                .post(requestBody)
                .addHeader("channel","ANDROID")
                .addHeader("token",(String) SharedPreferencesUtil.get(JiatingActivity.this, "token",""))
                .build();

        // enqueue runs these callbacks on an OkHttp worker thread, which is why every UI change
        // below goes through runOnUiThread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String msg=e.toString();
                JiatingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toasty.error(JiatingActivity.this,"获取邀请列表失败,请检查网络连接", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody = response.body().string();

                try {
                    JSONObject jsonObject=new JSONObject(responseBody);
                    // optBoolean gives false when "success" is absent, so such a body takes the
                    // failure branch; optString gives "" for a missing code.
                    boolean success=jsonObject.optBoolean("success");
                    String code=jsonObject.optString("code");
                    if (success){
                        JSONArray data=jsonObject.optJSONArray("data");
                        final List<String> items=new ArrayList<>();
                        if (data!=null){
                            if (data.length()>0){
                                for (int i=0;i<data.length();i++){
                                    JSONObject item_obj=data.getJSONObject(i);
                                    int id=item_obj.optInt("id");
                                    String mobile=item_obj.optString("mobile");
                                    // Example: {"id":7,"mobile":"555"} becomes "555_7", and the
                                    // adapter later splits on "_" to get the phone and the id
                                    // back.
                                    String item=mobile+"_"+id;
                                    items.add(item);
                                }
                            }
                        }
                        JiatingActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //list_mobile 是界面上适配器的数据，只在主线程里加
                                list_mobile.addAll(items);
                                Singleton.list_mobile.addAll(items);
                                // changeAll clears the adapter's current list, which here is
                                // list_mobile, and points the adapter at Singleton.list_mobile.
                                // With no items the call is skipped and the single empty-state row
                                // stays.
                                if (list_mobile.size() > 0) {
                                    recyclerAdapter_jiating.changeAll();
                                }
                            }
                        });
                    }else{
                        // A "NeedLogin" failure shows nothing. Any other failure reads "message"
                        // with getString, which throws JSONException when that field is absent, so
                        // control goes to the catch with its generic toast.
                        if (!code.equals("NeedLogin")){
                            final String msg=jsonObject.getString("message");
                            JiatingActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toasty.error(JiatingActivity.this,"获取邀请列表失败:"+msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    // Reached on a malformed body, on a data entry that is not an object, or on a
                    // failure reply without "message".
                    JiatingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toasty.error(JiatingActivity.this,"获取邀请列表失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                    e.printStackTrace();
                }

            }
        });
    }
}
