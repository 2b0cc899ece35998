/*
 * Lets the user pick a low or a high alarm temperature on two wheels, one for whole degrees and
 * one for the two digits after the dot, and saves the choice on the server and locally. The intent
 * title selects the mode: onCreate reads the stored value from SharedPreferences, splits it into
 * qian and hou, fills the whole-degree wheel with 29 to 35 or 37 to 45, and preselects the
 * matching rows. Scrolling either wheel overwrites qian or hou, and confirm joins them and calls
 * Relatives_cfg_upd, which posts only the chosen bound. Only after the server reports success is
 * the value stored, passed to CeWenFragment and the screen closed.
 */
package com.example.administrator.temperature.BottomNavigation.CeWen;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.temperature.Base.BaseActivity;
import com.example.administrator.temperature.BottomNavigation.CenterFabActivity;
import com.example.administrator.temperature.R;
import com.example.administrator.temperature.UtilS.ConvertUtil;
import com.example.administrator.temperature.UtilS.HttpUtils;
import com.example.administrator.temperature.UtilS.SharedPreferencesUtil;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WheelActivity extends BaseActivity {

    private PickerView pickerView1,pickerView2;
    private List<String> mDatas,mDatas1;
    private TextView textView_title;
    private TextView textView_quxiao;
    private TextView textView_quedin;
    /**
     * Whole-degree part of the chosen value, such as "36"; it starts from the stored value and
     * then follows pickerView1.
     */
    String qian = "";
    /**
     * Two-digit part after the dot, such as "50"; it starts from the stored value and then follows
     * pickerView2.
     */
    String hou = "";
    float diwen,gaowen;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pickerview_custom_number);
        pickerView1 = (PickerView) findViewById(R.id.pickerview1);
        pickerView2 = (PickerView)findViewById(R.id.pickerview2);
        textView_title = (TextView)findViewById(R.id.rate_tv);
        //取消
        textView_quxiao = (TextView)findViewById(R.id.text_quxiao);
        textView_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WheelActivity.this.finish();
            }
        });
        //确定
        textView_quedin = (TextView)findViewById(R.id.text_quedin);
        textView_quedin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title extra must be present, because equals is called on it. It decides
                // whether the picked value is sent as the low or the high bound, and the other
                // bound goes out as an empty string.
                if(getIntent().getStringExtra("title").equals("请选择低温")){
                    if(CeWenFragment.ceWenFragment != null){
                        // With qian "30" and hou "50" this sends "30.50". Nothing is sent when
                        // CeWenFragment has no instance.
                        String wendu = qian+"."+hou;
                        Relatives_cfg_upd(wendu,"");
                    }
                }else{
                    if(CeWenFragment.ceWenFragment != null){
                        String wendu = qian+"."+hou;
                        Relatives_cfg_upd("",wendu);
                    }
                }
            }
        });

        mDatas = new ArrayList<String>();
        mDatas1 = new ArrayList<String>();

        if(getIntent().getStringExtra("title").equals("请选择低温")){
            // Defaults to 29 when nothing is stored yet, which formats to "29.00" and preselects
            // the first row of each wheel.
            diwen = (float)SharedPreferencesUtil.get(this,"diwenValue",29f);
            // Formats to two decimals with a dot in every locale so the value can be split at the
            // dot, e.g. 36.5 becomes "36.50", giving qian "36" and hou "50".
            DecimalFormat df = new DecimalFormat(".00", DecimalFormatSymbols.getInstance(Locale.US));
            String s = df.format(diwen);
            qian = s.substring(0,s.indexOf("."));
            // Takes the text from the dot onward and then drops the dot, leaving the two digits
            // after it.
            hou = s.substring(s.indexOf("."),s.length());
            hou = hou.replace(".","");
            mDatas.clear();
            // Whole degrees 29 to 35 for the low alarm; the loop stops before 36.
            for (int i = 29; i <36 ; i++) {
                mDatas.add(String.valueOf(i));
            }
        }else {
            // Defaults to 45, giving "45.00", which is the last row of the 37 to 45 wheel.
            gaowen = (float)SharedPreferencesUtil.get(this,"gaowenValue",45f);
            DecimalFormat df = new DecimalFormat(".00", DecimalFormatSymbols.getInstance(Locale.US));
            String s = df.format(gaowen);
            qian = s.substring(0,s.indexOf("."));
            hou = s.substring(s.indexOf("."),s.length());
            hou = hou.replace(".","");
            mDatas.clear();
            for (int i = 37; i <46 ; i++) {
                mDatas.add(String.valueOf(i));
            }
        }


        mDatas1.clear();
        mDatas1 = new ArrayList<String>();
        // The second wheel offers only multiples of ten as two-digit strings, so a stored hou
        // matches a row only when its second decimal is 0.
        mDatas1.add("00");
        mDatas1.add("10");
        mDatas1.add("20");
        mDatas1.add("30");
        mDatas1.add("40");
        mDatas1.add("50");
        mDatas1.add("60");
        mDatas1.add("70");
        mDatas1.add("80");
        mDatas1.add("90");

        pickerView1.setData(mDatas);
        pickerView1.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                qian = text;
            }
        });
        pickerView2.setData(mDatas1);
        pickerView2.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                hou = text;
            }
        });

        textView_title.setText(getIntent().getStringExtra("title"));
        // Maps the stored digits to row indexes. On the high wheel the index is the value minus
        // 37, so "40" is row 3. A stored value outside the wheel's range matches no branch, no row
        // is chosen, and qian keeps the stored digits until the wheel is scrolled.
        if(getIntent().getStringExtra("title").equals("请选择高温")){
            if (qian.equals("37")) {
                pickerView1.setSelected(0);
            }else if(qian.equals("38")){
                pickerView1.setSelected(1);
            }else if(qian.equals("39")){
                pickerView1.setSelected(2);
            }else if(qian.equals("40")){
                pickerView1.setSelected(3);
            }else if(qian.equals("41")){
                pickerView1.setSelected(4);
            }else if(qian.equals("42")){
                pickerView1.setSelected(5);
            }else if(qian.equals("43")){
                pickerView1.setSelected(6);
            }else if(qian.equals("44")){
                pickerView1.setSelected(7);
            }else if(qian.equals("45")){
                pickerView1.setSelected(8);
            }

            // On the second wheel the row is the two digits divided by ten, so "70" is row 7.
            if (hou.equals("00")){
                pickerView2.setSelected(0);
            }else if(hou.equals("10")){
                pickerView2.setSelected(1);
            }else if(hou.equals("20")){
                pickerView2.setSelected(2);
            }else if(hou.equals("30")){
                pickerView2.setSelected(3);
            }else if(hou.equals("40")){
                pickerView2.setSelected(4);
            }else if(hou.equals("50")){
                pickerView2.setSelected(5);
            }else if(hou.equals("60")){
                pickerView2.setSelected(6);
            }else if(hou.equals("70")){
                pickerView2.setSelected(7);
            }else if(hou.equals("80")){
                pickerView2.setSelected(8);
            }else if(hou.equals("90")){
                pickerView2.setSelected(9);
            }
        }else {
            // The same mapping for the low wheel, with 29 at row 0, so "33" is row 4.
            if (qian.equals("29")) {
                pickerView1.setSelected(0);
            }else if(qian.equals("30")){
                pickerView1.setSelected(1);
            }else if(qian.equals("31")){
                pickerView1.setSelected(2);
            }else if(qian.equals("32")){
                pickerView1.setSelected(3);
            }else if(qian.equals("33")){
                pickerView1.setSelected(4);
            }else if(qian.equals("34")){
                pickerView1.setSelected(5);
            }else if(qian.equals("35")){
                pickerView1.setSelected(6);
            }

            if (hou.equals("00")){
                pickerView2.setSelected(0);
            }else if(hou.equals("10")){
                pickerView2.setSelected(1);
            }else if(hou.equals("20")){
                pickerView2.setSelected(2);
            }else if(hou.equals("30")){
                pickerView2.setSelected(3);
            }else if(hou.equals("40")){
                pickerView2.setSelected(4);
            }else if(hou.equals("50")){
                pickerView2.setSelected(5);
            }else if(hou.equals("60")){
                pickerView2.setSelected(6);
            }else if(hou.equals("70")){
                pickerView2.setSelected(7);
            }else if(hou.equals("80")){
                pickerView2.setSelected(8);
            }else if(hou.equals("90")){
                pickerView2.setSelected(9);
            }
        }
    }

    /**
     * 修改最大最小值
     * @param di_wen 低温报警值
     * @param gao_wen 高温报警值
     */
    public void Relatives_cfg_upd(final String di_wen, final String gao_wen){
        // Shared client from HttpUtils; the call below is enqueued, so this method returns before
        // the server answers.
        OkHttpClient client = HttpUtils.getInstance();
        HttpUrl.Builder urlBuilder = new HttpUrl.Builder()
                .scheme("https")
                .host("api.temperature.example")
                .addPathSegment("api")
                .addPathSegment("app")
                .addPathSegment("user")
                .addPathSegment("relatives_cfg")
                .addPathSegment("upd");
        HttpUrl url = urlBuilder.build();

        /**
         * post 数据
         */
        String postBody;
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

        // The body carries relativesId from the intent and both bounds as strings, one of them
        // empty; if the intent has no relativesId, putting null leaves that key out.
        JSONObject obj = new JSONObject();
        try {
            obj.put("relativesId",getIntent().getStringExtra("relativesId"));
            obj.put("temperatureMax",gao_wen);
            obj.put("temperatureMin",di_wen);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postBody = obj.toString();
        RequestBody body = RequestBody.create(mediaType, postBody);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("channel", "ANDROID")
                .addHeader("token", (String)SharedPreferencesUtil.get(this,"token",""))
                .build();
        // Both callbacks run on an OkHttp worker thread, so every UI step is posted through
        // CenterFabActivity.centerFabActivity, which therefore has to exist when the reply
        // arrives.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The picker stays open and nothing is saved; the user is told.
                e.toString();
                CenterFabActivity.centerFabActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toasty.error(CenterFabActivity.centerFabActivity, "修改信息错误,请检查网络连接", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once; the whole reply is parsed as a single JSON
                // object.
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    boolean success = jsonObject.optBoolean("success");
                    String code = jsonObject.optString("code");
                    // The new value is written to SharedPreferences only on success, so a rejected
                    // change leaves the stored value, and with it the next opening of the picker,
                    // unchanged.
                    if(success){
                        CenterFabActivity.centerFabActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                WheelActivity.this.finish();
                                if(getIntent().getStringExtra("title").equals("请选择低温")){
                                    if(CeWenFragment.ceWenFragment != null){
                                        // Turns the sent string, such as "30.50", back into a
                                        // float for the "diwenValue" key that onCreate reads; the
                                        // fragment receives the string itself.
                                        float wendu = ConvertUtil.convertToFloat(di_wen ,0f);
                                        SharedPreferencesUtil.put(WheelActivity.this,"diwenValue",wendu);
                                        CeWenFragment.ceWenFragment.setDiWen(di_wen);
                                    }
                                }else{
                                    if(CeWenFragment.ceWenFragment != null){
                                        float wendu = ConvertUtil.convertToFloat(gao_wen,0f);
                                        SharedPreferencesUtil.put(WheelActivity.this,"gaowenValue",wendu);
                                        CeWenFragment.ceWenFragment.setGaoWen(gao_wen);
                                    }
                                }
                                Toasty.success(CenterFabActivity.centerFabActivity,  "报警温度更新成功", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }else{
                        // A "NeedLogin" failure shows nothing here. For other failures getString
                        // throws if "message" is absent, and the catch below then only prints the
                        // trace and shows no toast.
                        if(!code.equals("NeedLogin")){
                            String message = jsonObject.getString("message");
                            CenterFabActivity.centerFabActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toasty.error(CenterFabActivity.centerFabActivity, "修改信息错误:"+message, Toast.LENGTH_SHORT).show();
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
