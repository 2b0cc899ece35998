/*
 * Shows a list of locally stored Relative records in a RecyclerView, routes its buttons to other
 * screens, and keeps the local database and shared Singleton fields in step with the backend.
 * initData loads the relatives and the JobManager, and initView builds the list over them and
 * queues three background jobs, so initView needs initData to have run first. GETLIST,
 * Getlist_invite_data and chaxun each POST an empty JSON object with a channel header and the
 * stored token, then read a reply carrying success, code and data. Database and list writes happen
 * either on OkHttp's worker thread or inside runOnUiThread, and UI refreshes are always posted to
 * the UI thread. Button handlers set Singleton flags before starting an activity, and that
 * activity or initCameraPermission reads those flags.
 */
package com.example.administrator.temperature.BottomNavigation.ShouYe;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;

import com.birbit.android.jobqueue.JobManager;
import com.example.administrator.temperature.Base.BaseApplication;
import com.example.administrator.temperature.Base.BaseFragment;
import com.example.administrator.temperature.Base.ProjectConfig;
import com.example.administrator.temperature.Base.Singleton;
import com.example.administrator.temperature.BottomNavigation.CenterFabActivity;
import com.example.administrator.temperature.BottomNavigation.Wode.DividerItemDecoration_title;
import com.example.administrator.temperature.BottomNavigation.Wode.JiatingActivity;
import com.example.administrator.temperature.R;
import com.example.administrator.temperature.UtilS.CheckPermissionUtils;
import com.example.administrator.temperature.UtilS.HttpUtils;
import com.example.administrator.temperature.UtilS.SharedPreferencesUtil;
import com.gyf.barlibrary.ImmersionBar;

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
import org.litepal.crud.DataSupport;

/**
 * The public methods below the view setup pass straight through to recyclerAdapter_relatives, so
 * they work only after initView has created it.
 */
public class ShouYeFragment extends BaseFragment {
    RecyclerView recyclerView_Relatives;

    RecyclerAdapter_relatives recyclerAdapter_relatives;

    /**
     * Loaded once from the database in initData and handed to the adapter in initView; GETLIST
     * writes to the database, not to this list.
     */
    public List<Relative> list_relative = new ArrayList<>();
    /**
     * Names of the relatives already stored locally, rebuilt at the start of each GETLIST call; a
     * server row whose name is found here updates the stored record instead of adding a new one.
     */
    public List<String> list_name = new ArrayList<>();

    /**
     * Holds the last instance that ran initData or initView, so static access reaches that
     * fragment; nothing in this class clears it.
     */
    public static ShouYeFragment shouYeFragment;


    ImageView imageView_xiaoxi;
    Button button_AddRelatives, button_AddThermometer, button_SetWifi;

    /**
     * Taken from the application in initData; initView queues jobs on it, so it must be set before
     * the view is built.
     */
    private JobManager jobManager;

    @Override
    public void initImmersionBar(){
        // The base setup runs first, then ImmersionBar is initialised for this fragment with
        // default settings.
        super.initImmersionBar();
        ImmersionBar.with(this)
                .init();
    }
    @Override
    public void initData() {
        shouYeFragment = this;
        jobManager = BaseApplication.getInstance().getJobManager();
        // findAll reads every stored Relative; an empty table gives an empty list, so the adapter
        // still gets a non-null list.
        list_relative = DataSupport.findAll(Relative.class);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shouye;
    }

    @Override
    public void initView() {
        // Writes the literal marker for this page into the shared Singleton before any other view
        // work, for code that reads which page is current.
        Singleton.fragment_jiatingchengyuan = "亲人页";
        // Closes any soft keyboard left open from the previous screen.
        hideInput();
        shouYeFragment = this;

        imageView_xiaoxi = (ImageView) mRootView.findViewById(R.id.imageView11);
        imageView_xiaoxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the static CenterFabActivity.centerFabActivity as both context and
                // launcher, so that field must be non-null when the image is tapped.
                Intent intent = new Intent(CenterFabActivity.centerFabActivity, JiatingActivity.class);
                CenterFabActivity.centerFabActivity.startActivity(intent);
            }
        });

        //增加测温人按钮
        button_AddRelatives = (Button) mRootView.findViewById(R.id.button);
        button_AddRelatives.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared flag is set before the launch so that it holds the add value when
                // AddRelativeActivity starts.
                Singleton.EditOrAdd = "新增测温人";
                Intent intent = new Intent(mActivity.getApplicationContext(), AddRelativeActivity.class);
                startActivity(intent);
            }
        });

        //体温贴按钮
        button_AddThermometer = (Button) mRootView.findViewById(R.id.button2);
        button_AddThermometer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both device buttons go through initCameraPermission, and this flag is the only
                // thing that decides which list activity it opens.
                Singleton.WenTieOrBanLv = "新增温贴";
                initCameraPermission();

            }
        });
        //基站按钮
        button_SetWifi = (Button) mRootView.findViewById(R.id.button3);
        button_SetWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Singleton.WenTieOrBanLv = "新增基站";
                initCameraPermission();


            }
        });

        //亲人列表
        recyclerView_Relatives = (RecyclerView) mRootView.findViewById(R.id.recyclerview_relatives);
        ((SimpleItemAnimator) recyclerView_Relatives.getItemAnimator()).setSupportsChangeAnimations(false);//关闭默认的Change动画
        recyclerView_Relatives.getItemAnimator().setChangeDuration(0);//通过修改Change动画事件来关闭

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity.getBaseContext());
        //创建布局管理
        recyclerView_Relatives.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerAdapter_relatives = new RecyclerAdapter_relatives(mActivity.getBaseContext(), list_relative);
        // RecyclerView throws IllegalStateException if this is changed once an adapter with
        // observers is attached, which is why it comes before setAdapter.
        recyclerAdapter_relatives.setHasStableIds(true);
        //设置Adapter
        recyclerView_Relatives.setAdapter(recyclerAdapter_relatives);
        recyclerView_Relatives.addItemDecoration(new DividerItemDecoration_title(0, 30));
        recyclerView_Relatives.setItemAnimator(new DefaultItemAnimator());
        //查询亲人列表
        jobManager.addJobInBackground(new Job_GETLIST(3));
        //查询家庭成员列表
        jobManager.addJobInBackground(new Job_List_invite_data(4));
        //查询设备编码列表
        jobManager.addJobInBackground(new Job_list_code(2, ""));

    }


    //修改亲人列表对应的recyclerview的item
    public void ModfiyRecycle(int postion, Relative relative) {
        // Needs initView to have run, because recyclerAdapter_relatives is null until then.
        this.recyclerAdapter_relatives.change_relative(postion, relative);
    }

    //绑定体温贴信息
    public void Bangdin(String Name, String ImageHead, int position) {
        // The name, head image path and position are forwarded unchanged to the adapter's bangdin.
        this.recyclerAdapter_relatives.bangdin(Name, ImageHead, position);
    }

    /**
     * Like the other delegates here, this has no effect of its own beyond the adapter call.
     */
    public void ShowLieBiao() {
        this.recyclerAdapter_relatives.showLieBiao();
    }

    //删除亲人的信息
    public void RempveRecycle(int postion) {
        // The position is passed through without a range check, so it must be valid for the
        // adapter's data.
        this.recyclerAdapter_relatives.remove_relative(postion);
    }

    //修改全部
    public void changeAll() {
        // GETLIST uses the same adapter call after it saves the server data.
        this.recyclerAdapter_relatives.changeAll();
    }

    /**
     * The utility returns the permissions still missing, so an empty array means all are granted.
     * The two callers set WenTieOrBanLv first, for example "新增温贴" opens WenTieListActivity and
     * "新增基站" opens JiZhanListActivity, both with request code 1.
     */
    private void initCameraPermission() {
        String[] requestPermissions = CheckPermissionUtils.checkPermissions_barcode_phone(mActivity);
        if (requestPermissions.length == 0) {//拥有全部权限时跳转到列表界面
            // Clears the shared selection (name null, postion -1) so the list screen starts with
            // nothing selected.
            Singleton.name = null;
            Singleton.postion = -1;
            if (Singleton.WenTieOrBanLv.equals("新增温贴")) {
                Intent intent = new Intent(mActivity, WenTieListActivity.class);
                // Started from the fragment, so the result comes back through this fragment with
                // request code 1.
                startActivityForResult(intent, 1);
            }
            if (Singleton.WenTieOrBanLv.equals("新增基站")) {
                // The Intent uses the context only to resolve the package, so the application
                // context opens the same activity that mActivity would.
                Intent intent = new Intent(mActivity.getApplicationContext(), JiZhanListActivity.class);
                startActivityForResult(intent, 1);


            }

        } else {//需要动态申请权限
            // Requested on the activity, so the grant result arrives in the activity's
            // onRequestPermissionsResult, not in this fragment, and nothing is launched from here.
            ActivityCompat.requestPermissions(mActivity, requestPermissions, ProjectConfig.ActivityCompat_CAMERA);
        }

    }

    /**
     * Sends the request on a background thread and merges the returned relatives into the database
     * by name. For example, with "A" stored and the server returning A (id 7) and B (id 9), A's
     * row gets id_ht 7 and a new row is saved for B.
     */
    public void GETLIST() {//加载亲人列表
        if(list_name!=null){
            list_name.clear();
        }
        List<Relative> lists = DataSupport.findAll(Relative.class);
        for (int i = 0; i < lists.size(); i++) {
            list_name.add(lists.get(i).getName());
        }
        OkHttpClient client = HttpUtils.getInstance();
        // The segments are appended in order, giving /api/app/user/relatives/list_data over https.
        HttpUrl httpUrl = new HttpUrl.Builder().scheme("https")
                .host("thermo-backend.example")
                .addPathSegment("api")
                .addPathSegment("app")
                .addPathSegment("user")
                .addPathSegment("relatives")
                .addPathSegment("list_data")
                .build();
        JSONObject jsonObject = new JSONObject();
        // The body is always the empty object "{}"; the caller is identified only by the headers.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // SharedPreferencesUtil returns "" when no token is stored, and the header is then sent
        // with that empty value.
        Request request = new Request.Builder()
                .url(httpUrl)
                .post(requestBody)
                .addHeader("channel", "ANDROID")
                .addHeader("token", (String) SharedPreferencesUtil.get(mActivity.getBaseContext(),
                        "token", ""))
                .build();
        // enqueue returns at once; both callbacks run on an OkHttp worker thread, which is why UI
        // work inside them is posted with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                // A network failure only logs; the database and list stay as they were.
                Log.e("更新列表onFailure",e.toString(),null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body in one go. A non-2xx reply also reaches
                // onResponse, and a non-JSON body then ends in the JSONException handler.
                String strings = response.body().string();

                try {
                    JSONObject jsonObject = new JSONObject(strings);
                    // optBoolean gives false when success is missing, and optString gives "" for a
                    // missing code, so the equals check below cannot hit a null.
                    boolean success = jsonObject.optBoolean("success");//获得返回字符串success标志
                    String code = jsonObject.optString("code");//获得返回字符串code标志
                    if (success) {//返回true
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // A missing or empty data array skips the merge, but the list is still
                        // refreshed below.
                        if(jsonArray!=null&&jsonArray.length()>0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                // optInt and optString fall back to 0 and "" when a field is
                                // absent, so partial rows are still saved.
                                int id_ht = jsonObject1.optInt("id");
                                String name = jsonObject1.optString("name");
                                int genderType = jsonObject1.optInt("genderType");
                                String birthDate = jsonObject1.optString("birthDate");
                                String imageHead = jsonObject1.optString("imgHead");
                                Log.e("文件获取"+name+"--->",Singleton.ROOTPATH+imageHead,null);
                                // Matching is by name, not by the server id, so renaming on the
                                // server creates a new local row.
                                if (list_name.contains(name)) {
                                    // The name is bound as a parameter, and only the first match
                                    // is updated when several rows share it.
                                    List<Relative> relatives = DataSupport.where("name = ?", name)
                                            .find(Relative.class);
                                    if (relatives.size() > 0) {
                                        relatives.get(0).setName(name);
                                        relatives.get(0).setAge(birthDate);
                                        relatives.get(0).setGenderType(genderType);
                                        relatives.get(0).setId_ht(id_ht);
                                        // The stored image path is the server's imgHead value with
                                        // Singleton.ROOTPATH placed in front of it.
                                        relatives.get(0).setImagehead(Singleton.ROOTPATH+imageHead);
                                        relatives.get(0).save();
                                    }
                                } else {
                                    Relative relative = new Relative();
                                    relative.setName(name);
                                    relative.setAge(birthDate);
                                    relative.setGenderType(genderType);
                                    relative.setId_ht(id_ht);
                                    relative.setImagehead(Singleton.ROOTPATH+imageHead);
                                    relative.save();
                                }


                            }
                        }
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs after every save in the loop, so the adapter refresh sees
                                // all the rows written above.
                                recyclerAdapter_relatives.changeAll();
                            }
                        });
                    } else {
                        // A NeedLogin code is not logged. Other failures read message with
                        // getString, which throws if it is missing, and that exception is then
                        // handled by the catch below.
                        if (!code.equals("NeedLogin")) {//返回false
                            String msg = jsonObject.getString("message");
                            Log.e("更新列表失败",msg,null);
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                    }

                } catch (JSONException e) {
                    // A malformed reply leaves the partly merged database rows in place, because
                    // each row is saved as it is read.
                    e.printStackTrace();
                    Log.e("更新列表崩溃",e.toString(),null);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }

            }
        });


    }


    /**
     * Works on the activity referenced by the static CenterFabActivity.centerFabActivity field
     * rather than this fragment's own activity.
     */
    protected void hideInput() {
        if (CenterFabActivity.centerFabActivity != null) {
            InputMethodManager imm =
                    (InputMethodManager) CenterFabActivity.centerFabActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // peekDecorView returns null before the window's decor exists, in which case there is
            // no token to hide and nothing happens.
            View v = CenterFabActivity.centerFabActivity.getWindow().peekDecorView();
            if (null != v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    /**
     * Each member becomes the string mobile + "_" + id. For example, mobile "m1" with id 12 gives
     * "m1_12".
     */
    public void Getlist_invite_data() {
        // The shared list is replaced on the UI thread once the response arrives. On failure it
        // keeps what it had.
        OkHttpClient client = HttpUtils.getInstance();
        HttpUrl httpUrl = new HttpUrl.Builder().scheme("https")
                .host("thermo-backend.example")
                .addPathSegment("api")
                .addPathSegment("app")
                .addPathSegment("user")
                .addPathSegment("family")
                .addPathSegment("invite_list_data")
                .build();
        JSONObject jsonObject = new JSONObject();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        Request request = new Request.Builder()
                .url(httpUrl)
                .post(requestBody)
                .addHeader("channel", "ANDROID")
                .addHeader("token", (String) SharedPreferencesUtil.get(mActivity.getBaseContext(),
                        "token", ""))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String msg = e.toString();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String strings = response.body().string();

                try {
                    JSONObject jsonObject1 = new JSONObject(strings);
                    boolean success = jsonObject1.optBoolean("success");
                    String code = jsonObject1.optString("code");
                    if (success) {
                        // Unlike GETLIST this uses getJSONArray, so a missing or non-array data
                        // field throws and Singleton.list_mobile is left untouched.
                        JSONArray jsonArray = jsonObject1.getJSONArray("data");
                        // Rows are collected on the worker thread into a final local list so the
                        // UI Runnable can capture them.
                        final List<String> rows = new ArrayList<>();
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                int id = jsonObject2.optInt("id");
                                String mobile = jsonObject2.optString("mobile");
                                rows.add(mobile + "_" + String.valueOf(id));
                            }


                        }

                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Singleton.list_mobile.clear();
                                Singleton.list_mobile.addAll(rows);
                                // An empty reply still clears the shared list but opens no screen;
                                // one or more members opens JiatingActivity right away.
                                if (Singleton.list_mobile.size() > 0) {//成员列表中至少存在一个成员
                                    Intent intent = new Intent(CenterFabActivity.centerFabActivity, JiatingActivity.class);
                                    CenterFabActivity.centerFabActivity.startActivity(intent);
                                }
                            }
                        });
                    } else {
                        if (!code.equals("NeedLogin")) {
                            String msg = jsonObject1.getString("message");

                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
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

    /**
     * HttpUrl encodes code_chaxun as the excludeCode query value; an empty string still sends the
     * parameter as "excludeCode=".
     */
    public void chaxun(String code_chaxun) {
        OkHttpClient client = HttpUtils.getInstance();
        HttpUrl httpUrl = new HttpUrl.Builder().scheme("https")
                .host("thermo-backend.example")
                .addPathSegment("api")
                .addPathSegment("device")
                .addPathSegment("temperature")
                .addPathSegment("list_code")
                .addQueryParameter("excludeCode", code_chaxun)
                .build();
        JSONObject jsonObject = new JSONObject();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        Request request = new Request.Builder()
                .url(httpUrl)
                .post(requestBody)
                .addHeader("channel", "ANDROID")
                .addHeader("token", (String) SharedPreferencesUtil.get(mActivity.getBaseContext(),
                        "token", ""))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String msg = e.toString();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String strings = response.body().string();
                try {
                    JSONObject jsonObject1 = new JSONObject(strings);
                    boolean success = jsonObject1.optBoolean("success");
                    String code = jsonObject1.optString("code");
                    if (success) {
                        // optJSONArray returns null when data is absent or not an array. The array
                        // is final so the UI Runnable can read it.
                        final JSONArray jsonArray = jsonObject1.optJSONArray("data");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (jsonArray == null) {
                                    return;
                                }
                                // Every returned string is saved; a code already stored is refused
                                // by the unique column, so repeated calls add no rows. The saves
                                // run on the UI thread.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // optString converts each element to its text form, so
                                    // non-string entries are saved as their string representation.
                                    String address_mac = jsonArray.optString(i);
                                    MAC_TiWenTie mac_tiWenTie = new MAC_TiWenTie();
                                    mac_tiWenTie.setAddress_mac(address_mac);
                                    mac_tiWenTie.save();


                                }

                            }

                        });
                    } else {
                        code.equals("NeedLogin");
                    }

                } catch (JSONException e) {
                    // A parse error is only printed, and no rows are saved, because parsing fails
                    // before the save loop is posted.
                    e.printStackTrace();
                }
            }
        });


    }


}
