/*
 * Lets the user add, edit, delete or restore a relative who gets temperature readings, and change
 * that relative's avatar. onCreate chooses add or edit mode from the shared EditOrAdd string. In
 * edit mode it fills the form from intent extras, and the buttons then queue background jobs on
 * the application's JobManager. ADD and UPD post JSON to the relatives add and upd endpoints, and
 * post_file uploads the picked image as multipart form data. The methods share state through
 * fields: textView_id holds the server id, status and forceAdd shape the request bodies, and the
 * singleton's changeTouXiang flag decides whether an avatar upload job or a list refresh job
 * follows a successful save.
 */
package com.example.administrator.temperature.BottomNavigation.ShouYe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.birbit.android.jobqueue.JobManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.example.administrator.temperature.Base.BaseActivity;
import com.example.administrator.temperature.Base.BaseApplication;
import com.example.administrator.temperature.Base.ProjectConfig;
import com.example.administrator.temperature.Base.Singleton;
import com.example.administrator.temperature.BottomNavigation.FuJin.bottompopfragmentmenu.BottomMenuFragment;
import com.example.administrator.temperature.BottomNavigation.FuJin.bottompopfragmentmenu.MenuItem;
import com.example.administrator.temperature.BottomNavigation.FuJin.bottompopfragmentmenu.MenuItemOnClickListener;
import com.example.administrator.temperature.R;
import com.example.administrator.temperature.UtilS.CustomDialog;
import com.example.administrator.temperature.UtilS.HttpUtils;
import com.example.administrator.temperature.UtilS.SharedPreferencesUtil;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISCameraConfig;
import com.yuyh.library.imgsel.config.ISListConfig;

import es.dmoral.toasty.Toasty;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Screen for one relative's record, used both for creating a record and for editing an existing
 * one. All network results come back on OkHttp threads and are moved to the UI thread before
 * touching views.
 */
public class AddRelativeActivity extends BaseActivity {

    /**
     * Reassigned to the current instance at each onCreate, so code outside this class can reach
     * the open screen through it.
     */
    public static AddRelativeActivity addRelativeActivity;
    Button button_done, button_delete, button_modif;/*完成按钮*/EditText editText_name;
    ConstraintLayout constraintLayout;/*名字父布局*/ImageView imageView, imageView_back; /*头像*/
    TextView editText_age, textView_title;/*年龄/小标题*/
    /**
     * file_post_file is set only in onActivityResult after an image is picked.
     * relativesId_post_file is set from the add response, from the id field before a modify, or
     * from existsData, and post_file sends it as the relativesId query parameter.
     */
    File file_post_file;/*头像上传File对象*/  String relativesId_post_file;/*头像上传ID参数*/
    private TextView textView_id;/*id显示*/
    private JobManager jobManager;/*队列对象*/  private RadioGroup radioGroup;/*性别*/
    private RadioButton radioButton_boy, radioButton_girl;
    String age, name;
    /**
     * Row position from the launching intent, passed to ShouYeFragment.RempveRecycle after a
     * successful delete so the matching list row goes away.
     */
    int positionFormIntent; String url_extra_imgPath;/*剪裁后头像*/
    /**
     * genderType is 1 for the boy button and 2 for the girl button, as the radio listener sets it.
     * status true makes UPD save or restore the record; false makes it a delete and sends status
     * false.
     */
    private int genderType = 1;/*性别*/  private boolean status = true;/*修改删除的状态*/
    /**
     * forceAdd goes into the add body. The Done button resets it to false, and it becomes true
     * only when the user picks "继续添加" after the server reports a matching deleted relative.
     */
    private boolean forceAdd = false;/*强制添加标识*/  String upd = "";/*是否更新接收信息*/
    CustomDialog customDialog;/*加载条对象*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_relative);
        // Cleared on every open so an image picked on an earlier visit does not trigger an avatar
        // upload after this screen's save.
        Singleton.getInstance().changeTouXiang = false;
        customDialog = new CustomDialog(this, "正在加载...");
        addRelativeActivity = this;
        // The picker library gets an image loader that draws its thumbnails with Glide.
        ISNav.getInstance().init(new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        });
        initViewE();
        jobManager = BaseApplication.getInstance().getJobManager();
        // Any EditOrAdd value other than the add label is treated as edit mode.
        if (Singleton.getInstance().EditOrAdd.equals("新增测温人")) {/*新增*/
            // The name's parent layout is hidden in both modes.
            constraintLayout.setVisibility(View.GONE);
            button_delete.setVisibility(View.GONE);
            button_modif.setVisibility(View.GONE);
            button_done.setVisibility(View.VISIBLE);
            textView_title.setText("添加测温人");
        } else {/*编辑*/
            constraintLayout.setVisibility(View.GONE);
            button_delete.setVisibility(View.VISIBLE);
            button_modif.setVisibility(View.VISIBLE);
            button_done.setVisibility(View.GONE);
            /*拿到传递过来的参数*/
            url_extra_imgPath = getIntent().getStringExtra("image");
            upd = getIntent().getStringExtra("upd");
            age = getIntent().getStringExtra("age");
            name = getIntent().getStringExtra("name");
            // Edit mode needs the extras position, genderType and id_hter as numeric strings. A
            // missing or non-numeric value makes parseInt throw here and the screen fails to open.
            positionFormIntent = Integer.parseInt(getIntent().getStringExtra("position"));
            genderType = Integer.parseInt(getIntent().getStringExtra("genderType"));
            int id_int = Integer.parseInt(getIntent().getStringExtra("id_hter"));
            // Only 1 checks the boy button. Every other value, for example 2, checks the girl
            // button.
            if (genderType == 1) {
                radioButton_boy.setChecked(true);
                radioButton_girl.setChecked(false);
            } else {radioButton_boy.setChecked(false);radioButton_girl.setChecked(true);}
            // Shows the jiazaizhong image while the avatar loads and the baobao image if loading
            // fails.
            Glide.with(this).load(url_extra_imgPath).placeholder(R.mipmap.jiazaizhong).error(R.mipmap.baobao).format(DecodeFormat.PREFER_ARGB_8888).into(imageView);
            editText_age.setText(age);
            editText_name.setText(name);
            // The id shown here is the server id that UPD sends and that the local delete matches
            // on. It passes through int, so an extra of "42" displays as "42".
            textView_id.setText(String.valueOf(id_int));
            textView_title.setText("编辑测温人信息");
        }
    }

    public void initViewE() {
        textView_title = (TextView) findViewById(R.id.textView101);
        textView_id = (TextView) findViewById(R.id.textView38);/*显示id*/
        // Starts empty so that in add mode ADD sends an empty id. Only an EXISTS_NO_ING response
        // or edit mode fills it.
        textView_id.setText("");
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup_add);
        radioButton_boy = (RadioButton) findViewById(R.id.radioButton_boy);
        radioButton_girl = (RadioButton) findViewById(R.id.radioButton_girl);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Two separate ifs compare the checked id with each button's id. A checked id
                // matching neither button leaves genderType unchanged.
                if (radioButton_boy.getId() == i) {
                    genderType = 1;
                }
                if (radioButton_girl.getId() == i) {
                    genderType = 2;
                }
            }
        });
        imageView = (ImageView) findViewById(R.id.imageView4);/*点击更换头像*/
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showActionSheet();
            }
        });
        editText_name = (EditText) findViewById(R.id.editText6);/*姓名*/
        editText_age = (TextView) findViewById(R.id.editText7);/*年龄*/
        editText_age.setOnClickListener(new View.OnClickListener() {/*点击编辑年龄*/
            @Override
            public void onClick(View view) {
                // The "age" view actually holds a birth date. The picker writes the chosen day
                // into it, and ADD and UPD send that text as birthDate.
                DatePickDialog dialog = new DatePickDialog(AddRelativeActivity.this);
                dialog.setYearLimt(60);
                dialog.setTitle("请选择出生日期");
                dialog.setType(DateType.TYPE_YMD);
                dialog.setMessageFormat("yyyy-MM-dd");
                dialog.setOnChangeLisener(null);
                dialog.setOnSureLisener(new OnSureLisener() {
                    @Override
                    public void onSure(Date date) {
                        // Formats the picked date as yyyy-MM-dd. Picking the fifth of March 2015
                        // shows "2015-03-05".
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        editText_age.setText(format.format(date));
                    }
                });
                dialog.show();
            }
        });
        button_done = (Button) findViewById(R.id.button4);/*完成*/
        button_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the name is required. An empty name shows an error toast and queues
                // nothing. The date is sent as whatever text the field holds.
                if (!TextUtils.isEmpty(editText_name.getText().toString())) {
                    /*保存想要去上传*/
                    forceAdd = false;
                    jobManager.addJobInBackground(new Job_ADD(3));
                    }else {Toasty.error(AddRelativeActivity.this, "请输入姓名", Toast.LENGTH_LONG).show();}
            }
        });
        button_delete = (Button) findViewById(R.id.button5);/*删除*/
        button_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialDialog.Builder(AddRelativeActivity.this)
                        .title("提示!!!")
                        .content("是否删除测温人？")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // The name is cleared before UPD reads the form, so the delete
                                // request carries an empty name along with the id from the id
                                // field.
                                editText_name.setText("");
                                /*信息只是变更状态，但是保存id等信息*/
                                status = false;
                                jobManager.addJobInBackground(new Job_UPD(3));
                                dialog.dismiss();
                            }
                        }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();

            }
        });
        button_modif = (Button) findViewById(R.id.button6);/*修改*/
        button_modif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(editText_name.getText().toString())) {
                    // Restores status to true in case it changed earlier. It also copies the id
                    // into relativesId_post_file, so an avatar upload queued after the update
                    // targets this relative.
                    status = true;
                    relativesId_post_file = textView_id.getText().toString();
                    jobManager.addJobInBackground(new Job_UPD(3));
                }else {Toasty.error(AddRelativeActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();}
            }
        });
        constraintLayout = (ConstraintLayout) findViewById(R.id.ctl_jl);
        /*返回按钮*/
        imageView_back = (ImageView) findViewById(R.id.imageView17);
        imageView_back.setOnClickListener(new View.OnClickListener() {
            // Closes the screen and then hides the soft keyboard if a decor view still exists.
            public void onClick(View view){finish();hideInput();}});
    }

    /**
     * Encodes the bitmap as PNG into memory. PNG is lossless, so the quality value 100 has no
     * effect on the bytes.
     */
    private byte[] ImgToByte(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();
        return bytes;
    }

    public void TakeCamerAndAlbum() {
        // Opens the gallery picker in single-select mode with a camera entry. Every pick is
        // cropped to a 1:1 square at 200 by 200.
        ISListConfig config = new ISListConfig.Builder()
                .multiSelect(false)/*false 为单选；true 为多选*/
                .btnText("确定")/*自定义按钮文字*/
                .btnTextColor(Color.WHITE).statusBarColor(Color.parseColor("#3F51B5"))
                .backResId(R.mipmap.fanhui)/*返回图标ResId*/.title("请选择图片")
                .titleColor(Color.WHITE).titleBgColor(Color.parseColor("#3F51B5"))
                .allImagesText("所有图片")/*第一个图片文件夹名称*/
                .needCrop(true)/*裁剪*/.cropSize(1, 1, 200, 200)/*裁剪――（宽,高，精度，精度）*/
                .needCamera(true)/*是否显示相机*/.maxNum(9)/*图片选择最大值*/.build();
        // The chosen path comes back through onActivityResult under TAKE_CAMERA_AND_ALBUM.
        ISNav.getInstance().toListActivity(this, config, ProjectConfig.TAKE_CAMERA_AND_ALBUM);
    }

    /**
     * Handles two request codes. The camera returns one path in the "result" string extra, and the
     * album returns a list of paths in the same key. Either branch stores the file for post_file,
     * shows it in the avatar view and raises changeTouXiang so the next successful save queues an
     * upload.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /*重写判断返回图片*/
        if (requestCode == ProjectConfig.TAKE_CAMERA && resultCode == RESULT_OK && data != null) {
            String result = data.getStringExtra("result");
            file_post_file = new File(result);
            Glide.with(this).load(result).placeholder(R.mipmap.jiazaizhong).error(R.mipmap.baobao).format(DecodeFormat.PREFER_ARGB_8888).into(imageView);
            Singleton.getInstance().changeTouXiang = true;
            }
        if (requestCode == ProjectConfig.TAKE_CAMERA_AND_ALBUM && resultCode == RESULT_OK && data != null) {
            List<String> result = data.getStringArrayListExtra("result");
            // Single selection is configured, so only the first path in the list is read.
            file_post_file = new File(result.get(0));
            Glide.with(this).load(result.get(0)).placeholder(R.mipmap.jiazaizhong).error(R.mipmap.baobao).format(DecodeFormat.PREFER_ARGB_8888).into(imageView);
            Singleton.getInstance().changeTouXiang = true;
        }
    }

    protected void hideInput(){
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null if the window has no decor yet. In that case there is nothing
        // to hide, and the keyboard call is skipped.
        View v = getWindow().peekDecorView();
        if (null != v) {inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);}
    }

    /**
     * Sends the form as a new relative. The loading dialog goes through runOnUiThread, so this can
     * run on a worker thread. The name, birth date, gender, id and forceAdd are read from views
     * and fields at call time. Success, an existing-deleted-relative conflict and other failures
     * each get their own branch in the callback.
     */
    public void ADD() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call creates a new dialog and replaces the field, so later dismiss calls
                // close the newest dialog.
                customDialog = new CustomDialog(AddRelativeActivity.this, "正在加载...");
                customDialog.show();
            }
        });
        String dateStr = editText_age.getText().toString();
        final OkHttpClient okHttpClient = HttpUtils.getInstance();
        HttpUrl httpUrl = new HttpUrl.Builder()
                .scheme("https")
                .host("api.temperature.example")
                .addPathSegment("api")
                .addPathSegment("app")
                .addPathSegment("user")
                .addPathSegment("relatives")
                .addPathSegment("add")
                .build();
        RequestBody requestBody;
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        JSONObject jsonObjectAdd = new JSONObject();
        try {
            // No image data goes in this body. A changed avatar is uploaded afterwards by
            // post_file.
            jsonObjectAdd.put("imgHeadBase64", "");
            jsonObjectAdd.put("name", editText_name.getText().toString());
            jsonObjectAdd.put("birthDate", dateStr);
            jsonObjectAdd.put("genderType", genderType);
            jsonObjectAdd.put("remark", "");
            jsonObjectAdd.put("status", false);
            // An empty id field sends "". After EXISTS_NO_ING fills the field, a forced re-add
            // carries that existing id instead.
            if (TextUtils.isEmpty(textView_id.getText().toString())) {
                jsonObjectAdd.put("id", "");
            } else {jsonObjectAdd.put("id", textView_id.getText().toString());}
            jsonObjectAdd.put("forceAdd", forceAdd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestBody = RequestBody.create(JSON, jsonObjectAdd.toString());

        Request request = new Request.Builder()
                .url(httpUrl)
                .post(requestBody)
                .addHeader("channel", "ANDROID")
                .addHeader("token", (String) SharedPreferencesUtil.get(AddRelativeActivity.this, "token", ""))
                .build();

        // On network failure the loading dialog closes and a message is shown.
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 网络出错
                String errorMsg = e.toString();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        customDialog.dismiss();
                        Toasty.error(AddRelativeActivity.this, "添加亲人失败,请检查网络连接", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response body can be read only once, so it is stored as a string before
                // parsing.
                final String ResponseJson = response.body().string();
                try {
                    final JSONObject ResponseJsonObject = new JSONObject(ResponseJson);
                    // optBoolean gives false when "success" is missing, so a reply without it
                    // takes the failure branch. optString gives "" for a missing code.
                    final boolean isSuccess = ResponseJsonObject.optBoolean("success");
                    String code = ResponseJsonObject.optString("code");
                    final JSONObject dto = ResponseJsonObject.optJSONObject("data");
                    if (isSuccess == true) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                customDialog.dismiss();
                                // The new record's id is read from data.add.id and kept in
                                // relativesId_post_file, so the avatar upload is tied to the
                                // record just created.
                                JSONObject add = dto.optJSONObject("add");/*新增成功json对象*/
                                int id_int = add.optInt("id");
                                relativesId_post_file = String.valueOf(id_int);
                                // A picked avatar queues the upload job, and otherwise only the
                                // list refresh job is queued. The screen closes right away while
                                // the queued job continues.
                                if (Singleton.getInstance().changeTouXiang == true) {/*修改头像调用file*/
                                    jobManager.addJobInBackground(new Job_FIle(3));
                                } else {
                                    jobManager.addJobInBackground(new Job_GETLIST(3));
                                }
                                Toasty.success(AddRelativeActivity.this, "新增测温人成功", Toast.LENGTH_SHORT).show();
                                finish();
                                hideInput();
                            }
                        });
                    } else {
                        /*部分返回*/
                        if (code.equals("NeedLogin")) {
                        } else if (code.equals("EXISTS_NO_ING")) {
                            // EXISTS_NO_ING means the server found an earlier relative matching
                            // this add. getJSONArray throws if existsData is missing, and the
                            // catch below only closes the loading dialog.
                            final JSONArray jsonArray = dto.getJSONArray("existsData");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                // The loop bound is 1, so only the first entry of existsData is
                                // used, whatever the array's length.
                                for (int i = 0; i < 1; i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    final int id_int = jsonObject.optInt("id");
                                    final String name_shanchu = jsonObject.optString("name");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Puts the found record's id and name into the form,
                                            // so a restore through UPD or a forced add through ADD
                                            // targets that record.
                                            textView_id.setText(String.valueOf(id_int));
                                            relativesId_post_file = textView_id.getText().toString();/*头像id*/
                                            editText_name.setText(name_shanchu);
                                        }
                                    });
                                }
                                customDialog.dismiss();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Both runnables are posted to the UI thread in order, so
                                        // this title already shows the name the previous runnable
                                        // wrote. Restore sets status true and queues an update.
                                        // Continue sets forceAdd and queues another add. Cancel
                                        // only closes the dialog, and cancelable(false) keeps it
                                        // from being dismissed any other way.
                                        new MaterialDialog.Builder(AddRelativeActivity.this)
                                                .title("提示!系统检测到您之前添加过名为:" + editText_name.getText().toString()+ "的亲人")
                                                .content("是否恢复删除过的亲人信息？")
                                                .positiveText("恢复")
                                                .negativeText("继续添加")
                                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                                        status = true;
                                                        jobManager.addJobInBackground(new Job_UPD(3));
                                                        dialog.dismiss();
                                                    }
                                                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                forceAdd = true;
                                                jobManager.addJobInBackground(new Job_ADD(3));
                                                dialog.dismiss();
                                            }
                                        }).neutralText("取消").cancelable(false).show();
                                    }
                                });
                            }
                        } else {
                            // Any other failure code shows the server's message. getString throws
                            // if "message" is missing, which the JSON catch handles.
                            customDialog.dismiss();
                            final String message = ResponseJsonObject.getString("message");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toasty.error(AddRelativeActivity.this, "添加亲人失败:" + message, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    // An unparsable reply only closes the loading dialog, and no toast is shown.
                    customDialog.dismiss();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * * 功能：Base64压缩效率的算法转化字符串
     * * @param bitmap
     */
    private static String bitmapToBase64(Bitmap bitmap) {
        // Returns null for a null bitmap. Otherwise it encodes a JPEG at quality 100 as Base64
        // with DEFAULT flags, which adds line breaks. Closing a ByteArrayOutputStream has no
        // effect, so the second flush and close in finally cannot lose data.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input. BitmapFactory returns null
     * when the decoded bytes are not an image.
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }


    /**
     * Sends the form to the upd endpoint. The same request either saves edits or restores a record
     * when status is true, or deletes it when status is false. The id field must hold a number:
     * parseInt below throws NumberFormatException, which the JSON catch does not handle.
     */
    public void UPD() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                customDialog = new CustomDialog(AddRelativeActivity.this, "正在加载...");
                customDialog.show();
            }
        });
        String dateStr = editText_age.getText().toString();
        final OkHttpClient okHttpClient = HttpUtils.getInstance();
        HttpUrl httpUrl = new HttpUrl.Builder()
                .scheme("https")
                .host("api.temperature.example")
                .addPathSegment("api")
                .addPathSegment("app")
                .addPathSegment("user")
                .addPathSegment("relatives")
                .addPathSegment("upd")
                .build();
        RequestBody requestBody;
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        JSONObject jsonObjectticket = new JSONObject();
        try {
            // Unlike ADD, the id is sent as a number and the status comes from the field rather
            // than a fixed false.
            jsonObjectticket.put("birthDate", dateStr);
            jsonObjectticket.put("genderType", genderType);
            jsonObjectticket.put("id", Integer.parseInt(textView_id.getText().toString()));
            jsonObjectticket.put("imgHeadBase64", "");
            jsonObjectticket.put("name", editText_name.getText().toString());
            jsonObjectticket.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestBody = RequestBody.create(JSON, jsonObjectticket.toString());

        Request request = new Request.Builder()
                .url(httpUrl)
                .post(requestBody)
                .addHeader("channel", "ANDROID")
                .addHeader("token", (String) SharedPreferencesUtil.get(AddRelativeActivity.this, "token", ""))
                .build();

        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 网络出错
                String errorMsg = e.toString();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        customDialog.dismiss();
                        Toasty.error(AddRelativeActivity.this, "操作失败,请检查网络连接", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                final String ResponseJson = response.body().string();
                try {
                    final JSONObject ResponseJsonObject = new JSONObject(ResponseJson);
                    final boolean isSuccess = ResponseJsonObject.optBoolean("success");
                    final String code = ResponseJsonObject.optString("code");
                    if (isSuccess == true) {
                        // status is read when the response arrives, so this branch follows the
                        // value set by whichever button or dialog queued the request.
                        if (status == true) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    /*本地那一行随之改名，列表同步按新名更新它而不是再加一行*/
                                    for (Relative relative : DataSupport.where("id_ht = ?", textView_id.getText().toString()).find(Relative.class)) {
                                        relative.setName(editText_name.getText().toString());
                                        relative.save();
                                    }
                                    // Same follow-up rule as after an add. A picked avatar queues
                                    // the upload, and otherwise the list is refreshed. The screen
                                    // closes either way.
                                    if (Singleton.getInstance().changeTouXiang == true) {/*修改头像*/
                                        jobManager.addJobInBackground(new Job_FIle(3));
                                        } else {jobManager.addJobInBackground(new Job_GETLIST(3));}
                                    customDialog.dismiss();
                                    finish();
                                    hideInput();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {/*删除后修改数据库*/
                                @Override
                                public void run() {
                                    // The local row is removed by its server id (the id shown on
                                    // the form), so another relative of the same name stays. A
                                    // result of exactly 1 counts as success; otherwise the failure
                                    // toast shows. Either way the list is refetched and the screen
                                    // closes.
                                    int groupsDeleted = DataSupport.deleteAll(Relative.class, "id_ht = ? ", textView_id.getText().toString());
                                    if (groupsDeleted == 1){
                                        // The fragment reference can be null when the list screen
                                        // is not alive, in which case only the local row is
                                        // removed.
                                        if(ShouYeFragment.shouYeFragment != null){
                                            ShouYeFragment.shouYeFragment.RempveRecycle(positionFormIntent);
                                            }
                                        Toasty.success(AddRelativeActivity.this, "删除亲人信息成功", Toast.LENGTH_SHORT).show();

                                        } else {Toasty.error(AddRelativeActivity.this, "删除亲人信息失败", Toast.LENGTH_SHORT).show();}
                                    customDialog.dismiss();
                                    // The list is refetched whether or not the local delete
                                    // matched exactly one row, so the displayed list ends up
                                    // following the server.
                                    jobManager.addJobInBackground(new Job_GETLIST(3));
                                    finish();
                                    hideInput();
                                }
                            });
                        }
                    } else {
                        // NeedLogin gets no handling in this branch. Every other failure closes
                        // the dialog and shows the server's message.
                        if (code.equals("NeedLogin")) {
                        } else {
                            customDialog.dismiss();
                            final String message = ResponseJsonObject.getString("message");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toasty.error(AddRelativeActivity.this, "操作失败:" + message, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    // Parse errors only close the loading dialog.
                    customDialog.dismiss();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uploads the picked avatar for the relative in relativesId_post_file. Both that id and
     * file_post_file must be set first: the file comes from onActivityResult and the id from ADD's
     * success or the modify button. It shows no loading dialog and only logs failures. The token
     * is read with the application context rather than this activity.
     */
    public void post_file() {
        final OkHttpClient okHttpClient = HttpUtils.getInstance();
        HttpUrl httpUrl = new HttpUrl.Builder()
                .scheme("https")
                .host("api.temperature.example")
                .addPathSegment("api")
                .addPathSegment("app")
                .addPathSegment("user")
                .addPathSegment("relatives")
                .addPathSegment("upd_head")
                .addQueryParameter("relativesId", relativesId_post_file)
                .build();
        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file_post_file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file_post_file))
                .build();
        Request request = new Request.Builder()
                .url(httpUrl)
                .post(requestBody)
                .addHeader("channel", "ANDROID")
                .addHeader("token", (String) SharedPreferencesUtil.get(BaseApplication.getInstance(), "token", ""))
                .build();

        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {//请求加入调度
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure is only logged, so the screen stays open with no message to the
                // user.
                Log.e("文件", "文件上传失败", null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String ResponseJson = response.body().string();
                try {
                    final JSONObject ResponseJsonObject = new JSONObject(ResponseJson);
                    final boolean isSuccess = ResponseJsonObject.optBoolean("success");
                    String code = ResponseJsonObject.optString("code");
                    // On success the list is refreshed and the screen is finished. The screen may
                    // already be finishing, because ADD and UPD call finish right after queuing
                    // the upload job.
                    if (isSuccess == true) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                jobManager.addJobInBackground(new Job_GETLIST(3));
                                Log.e("文件", "文件上传成功", null);
                                finish();
                                hideInput();
                            }
                        });

                    } else {
                        Log.e("文件", "文件上传失败message", null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("文件", "文件上传错误", null);
                }
            }
        });

    }
    /**
     * Builds a bottom sheet with two entries. "拍照" opens the camera, and its result returns under
     * TAKE_CAMERA. "从相册选取" opens the gallery picker through TakeCamerAndAlbum. Both paths crop to
     * a 200 by 200 square and end in onActivityResult.
     */
    public void showActionSheet(){
        BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        List<MenuItem> menuItems = new ArrayList<>();
        MenuItem menuItem1 = new MenuItem();
        menuItem1.setText("拍照");
        menuItem1.setStyle(MenuItem.MenuItemStyle.COMMON);
        menuItem1.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, menuItem1) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                /*这里添加点击事件*/
                Log.e("点击拍照","--",null);
                // The camera path uses the same 1:1, 200 by 200 crop as the gallery path, so
                // avatars from either source come out the same size.
                ISCameraConfig config = new ISCameraConfig.Builder()
                        .needCrop(true) // 裁剪功能
                        .cropSize(1, 1, 200, 200)
                        .build();
                ISNav.getInstance().toCameraActivity(AddRelativeActivity.this, config, ProjectConfig.TAKE_CAMERA);
            }
        });
        MenuItem menuItem2 = new MenuItem();
        menuItem2.setText("从相册选取");
        menuItem2.setStyle(MenuItem.MenuItemStyle.COMMON);
        menuItem2.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, menuItem2) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                /*这里添加点击事件*/
                TakeCamerAndAlbum();
            }
        });
        menuItems.add(menuItem1);
        menuItems.add(menuItem2);
        bottomMenuFragment.setMenuItems(menuItems);
        // Uses the platform fragment manager, with the tag "BottomMenuFragment".
        bottomMenuFragment.show(getFragmentManager(), "BottomMenuFragment");
    }
}
