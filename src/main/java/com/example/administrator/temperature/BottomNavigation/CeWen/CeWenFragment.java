/*
 * Runs the temperature-measuring screen. It shows the selected relative and their patch, lets the
 * user start and end a Bluetooth measuring session, and turns each reading from the patch into
 * display updates, alarms and uploads. dakai() binds BleService, starts a 10-second search timeout
 * and a 10-minute rebind cycle. Refreshtemperature() receives each raw reading, cancels the
 * timeout and updates the views, history list and alarms. guanbi() tears the service down and
 * saves the session. The "cewenzhuangtai" preference and Singleton.recv_show together record a
 * running session: dakai() sets both, and guanbi() and onDestroy() clear both.
 */
package com.example.administrator.temperature.BottomNavigation.CeWen;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.birbit.android.jobqueue.JobManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.example.administrator.temperature.Base.BaseApplication;
import com.example.administrator.temperature.Base.BaseFragment;
import com.example.administrator.temperature.Base.ProjectConfig;
import com.example.administrator.temperature.Base.Singleton;
import com.example.administrator.temperature.Ble.BleService;
import com.example.administrator.temperature.Ble.MyServiceConn;
import com.example.administrator.temperature.Ble.TemperatureCal;
import com.example.administrator.temperature.Ble.loop_buffer;
import com.example.administrator.temperature.BottomNavigation.CenterFabActivity;
import com.example.administrator.temperature.BottomNavigation.ShouYe.AddRelativeActivity;
import com.example.administrator.temperature.BottomNavigation.ShouYe.MAC_JiZhan;
import com.example.administrator.temperature.BottomNavigation.ShouYe.MAC_TiWenTie;
import com.example.administrator.temperature.BottomNavigation.ShouYe.Relative;
import com.example.administrator.temperature.BottomNavigation.ShouYe.SetingWifiActivity;
import com.example.administrator.temperature.BottomNavigation.ShouYe.ShouYeFragment;
import com.example.administrator.temperature.R;
import com.example.administrator.temperature.TopRightMenu.MenuItem;
import com.example.administrator.temperature.TopRightMenu.TopRightMenu;
import com.example.administrator.temperature.UtilS.CheckPermissionUtils;
import com.example.administrator.temperature.UtilS.ConvertUtil;
import com.example.administrator.temperature.UtilS.CountDownUtil;
import com.example.administrator.temperature.UtilS.CountDownUtil_chaoshi;
import com.example.administrator.temperature.UtilS.HttpUtils;
import com.example.administrator.temperature.UtilS.SharedPreferencesUtil;
import com.example.administrator.temperature.UtilS.SoundPlayerUtils;
import com.example.administrator.temperature.UtilS.VibratorUtils;
import com.example.administrator.temperature.Zxing.Job_bind_wentie;
import com.example.administrator.temperature.Zxing.ZxingActivity;
import com.gyf.barlibrary.ImmersionBar;
import com.makeramen.roundedimageview.RoundedImageView;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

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
import org.litepal.crud.DataSupport;

import static com.example.administrator.temperature.BottomNavigation.CenterFabActivity.centerFabActivity;

public class CeWenFragment extends BaseFragment {
    /**
     * Set to this instance in initView(), so code outside the fragment can reach public methods
     * such as Refreshtemperature() and setDiWen(). It stays null until the view is first built.
     */
    public static CeWenFragment ceWenFragment;
    private ConstraintLayout constraintLayout_userMessage;
    private RoundedImageView porterShapeImageView_touxiang;
    public TextView textView_wentie_id;
    public TextView textView_name;
    private TextView textView_qinrenid;
    private ArcSeekBar mArcSeekBar;
    private VibratorUtils vibratorUtils;
    private MaterialDialog dialog;
    /**
     * Cache of stored MAC_TiWenTie rows, reloaded from the database by initCameraPermission_wt()
     * and showLieBiao() each time before it is used.
     */
    public List<MAC_TiWenTie> list_mac_twt = new ArrayList<>();
    MyServiceConn myServiceConn=null;
    /**
     * Ring buffer of 20 entries. It is recreated by dakai() and by every rebind in runnable_ble,
     * and Refreshtemperature() writes each converted reading into it, so it is null until the
     * first session starts.
     */
    private loop_buffer my_loop_buffer = null;
    public BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();//本地蓝牙适配器
    /**
     * The out-of-range alarm dialog, kept non-null while one is open. showDialog_warning() uses
     * this to avoid stacking dialogs, and a normal reading uses it to know there is an alarm to
     * clear.
     */
    private MaterialDialog dialog_war = null;
    /**
     * Snooze countdown built by countDown() and started by initCountDown(); the previous one is
     * cancelled before each restart.
     */
    private CountDownUtil mCountDownUtil;
    private SimpleDateFormat mFormatter;
    private String mStartHms;
    private TextView textView_lianjie;
    private TextView textView_dianliang;
    private ImageView imageView_kaishi_bg;
    private TextView imageView_kaishi_tb;
    private String title = "";
    private String content = "";
    /**
     * Blink task and Timer for the low-battery message; stopTimer() cancels both and sets both to
     * null.
     */
    private TimerTask task;
    private Timer timer;
    List<MAC_JiZhan> list_mac = new ArrayList<>();
    /**
     * Blink phase: at 0 the next tick paints the message red, and at 1 the next tick makes it
     * transparent.
     */
    int shanshuo = 0;
    /**
     * Readings of the current session in arrival order. They feed the maximum label, the chart
     * screen and the CeWenRen record saved by guanbi(), which then clears the list.
     */
    List<Float> list_tiwen = new ArrayList<>();
    /**
     * Search-timeout countdown; the first reading in Refreshtemperature() and the stop button of
     * the waiting dialog both cancel it.
     */
    private CountDownUtil_chaoshi mcountDownUtil_chaoshi;
    private long countDownInterval = 0;
    private long countDownInterval_chaoshi = 0;
    /**
     * Batch id generated by dakai() for each session and sent as batchNo with every uploaded
     * reading, so all readings of one session share it.
     */
    String uuid_pici = "";
    //本次测温的开始时间、测温人和温贴（结束测温时存一条CeWenRen）
    String time_kaishi = "";
    String name_kaishi = "";
    String id_tpt_kaishi = "";
    private LedTextView ledTextView;
    private LedTextView ledTextView_message;
    private JobManager jobManager;
    private SoundPlayerUtils soundPlayerUtils;
    TextView textView_diwen;
    TextView textView_gaowen;
    TextView textView_zuigaowen;
    private SimpleDateFormat mFormatter_chaoshi;
    private String mStartHms_chaoshi;
    LinearLayout linearLayout_twqx;
    LinearLayout linearLayout_dzpw;
    LinearLayout linearLayout_ycfx;
    LinearLayout linearLayout_hljy;
    LinearLayout linearLayout_yyjl;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cewen;
    }
    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).init();
    }
    @Override
    public void initData() {
        // Also called from judge_user_id(), so the sound player is rebuilt and its resource
        // reloaded each time the start flow gets past the permission checks.
        vibratorUtils = VibratorUtils.getInstance(mActivity);
        soundPlayerUtils = new SoundPlayerUtils(mActivity);
        soundPlayerUtils.loadRes(R.raw.jingao);
    }
    @Override
    public void initView() {
        // Publishes this instance through the static field before any listener set below can fire.
        ceWenFragment = this;
        jobManager = BaseApplication.getInstance().getJobManager();
        textView_qinrenid = mRootView.findViewById(R.id.textView39);
        textView_diwen = mRootView.findViewById(R.id.textView68);
        textView_diwen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowPicker("请选择低温");
            }
        });
        textView_gaowen = mRootView.findViewById(R.id.textView69);
        textView_gaowen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowPicker("请选择高温");
            }
        });
        //开始测温或待命背景
        imageView_kaishi_bg = mRootView.findViewById(R.id.imageView173);
        imageView_kaishi_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initBlePermission();
            }
        });
        //开始测温或待命字
        imageView_kaishi_tb = mRootView.findViewById(R.id.imageView22);
        textView_name = mRootView.findViewById(R.id.textView14);
        textView_wentie_id = mRootView.findViewById(R.id.textView65);
        ledTextView = mRootView.findViewById(R.id.text_led);
        mArcSeekBar = mRootView.findViewById(R.id.arc_seek_bar);
        // The arc gauge spans 29 to 45; Refreshtemperature() sets its progress to the reading
        // truncated to an int, e.g. 36.8 shows as 36.
        mArcSeekBar.setMinValue(29);
        mArcSeekBar.setMaxValue(45);
        textView_dianliang = mRootView.findViewById(R.id.text_dianliang);
        textView_dianliang.setText("--:--");
        textView_lianjie = mRootView.findViewById(R.id.text_lianjie);
        textView_lianjie.setText("未连接");
        // An empty "cewenzhuangtai" preference means no session is running, so the button shows
        // the start state; any stored value shows the end state. onDestroy() removes the key, so a
        // freshly built view normally starts idle.
        if(TextUtils.isEmpty((String) SharedPreferencesUtil.get(mActivity.getBaseContext(), "cewenzhuangtai", ""))){
            imageView_kaishi_bg.setImageResource(R.mipmap.ks_bg);
            imageView_kaishi_tb.setText("开始测温");

        }else {
            imageView_kaishi_bg.setImageResource(R.mipmap.js_bg);
            imageView_kaishi_tb.setText("结束测温");
        }
        constraintLayout_userMessage = mRootView.findViewById(R.id.csl_userMassage);
        constraintLayout_userMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The relative picker opens only when at least one Relative row is stored; with
                // none, an error toast is shown instead.
                List<Relative> all = DataSupport.findAll(Relative.class);
                if(all.size()==0){
                    Toasty.error(mActivity, "暂无测温人!", Toast.LENGTH_SHORT,true).show();
                }else {
                    showRelaTives();
                }
            }
        });
        porterShapeImageView_touxiang = mRootView.findViewById(R.id.imageView20);
        ledTextView_message = mRootView.findViewById(R.id.text_mesage);
        ledTextView_message.setText("");
        textView_zuigaowen = mRootView.findViewById(R.id.textView71);
        linearLayout_twqx = mRootView.findViewById(R.id.line_twqx);
        linearLayout_twqx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_charts = new Intent(mActivity,LineCharActivity.class);
                // The chart opens only when there are readings and a patch id is shown. The list
                // is passed as a Serializable extra, which the ArrayList behind list_tiwen
                // satisfies.
                if(list_tiwen.size()<=0|| TextUtils.isEmpty(textView_wentie_id.getText().toString())){
                    Toasty.info(mActivity, textView_name.getText().toString() + "暂时没有测温", Toast.LENGTH_SHORT, true).show();
                }else {
                    intent_charts.putExtra("objectList", (Serializable) list_tiwen);
                    startActivity(intent_charts);
                }
            }
        });
        linearLayout_dzpw = mRootView.findViewById(R.id.line_dzpw);
        linearLayout_dzpw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initCameraPermission();
            }
        });
        linearLayout_ycfx = mRootView.findViewById(R.id.line_ycfx);
        linearLayout_ycfx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toasty.info(centerFabActivity, "该功能尚在开发，敬请期待", Toast.LENGTH_SHORT).show();
            }
        });
        linearLayout_hljy = mRootView.findViewById(R.id.line_hljy);
        linearLayout_hljy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toasty.info(centerFabActivity, "该功能尚在开发，敬请期待", Toast.LENGTH_SHORT).show();
            }
        });
        linearLayout_yyjl = mRootView.findViewById(R.id.line_yyjl);
        linearLayout_yyjl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toasty.info(centerFabActivity, "该功能尚在开发，敬请期待", Toast.LENGTH_SHORT).show();
            }
        });
        // Thresholds default to 29 and 45 when they were never saved. DecimalFormat(".00") always
        // shows two decimals, e.g. 36.5f becomes "36.50" and the label reads "36.50℃".
        Float diwen = (Float) SharedPreferencesUtil.get(mActivity, "diwenValue", 29f);
        Float gaowen = (Float) SharedPreferencesUtil.get(mActivity, "gaowenValue", 45f);
        DecimalFormat df = new DecimalFormat(".00");
        String diwen_str = df.format(diwen);
        String gaowen_str = df.format(gaowen);
        textView_diwen.setText(diwen_str+"℃");
        textView_gaowen.setText(gaowen_str+"℃");
        // SX() fills the relative, patch id and avatar views, so it must run after all those views
        // have been looked up above.
        SX();
    }
    //接收测温返回的数据****************************************************************************
    public void Refreshtemperature(final String address, final byte[] value) {
        // Any arriving packet ends the search phase. The waiting dialog is dismissed and the
        // 10-second timeout cancelled before the bytes are checked, so a packet that fails
        // conversion still stops the timeout.
        materialDialog_wait.dismiss();
        if(mcountDownUtil_chaoshi!=null){
            mcountDownUtil_chaoshi.cancel();
        }
        String tempRes;
        byte temph,templ,power;
        final TemperatureCal temp = new TemperatureCal();
        // temp_conversion() decides whether the packet is valid; on false the reading is dropped
        // and no view, list or alarm changes.
        if (!temp.temp_conversion(value)){
            return;
        }else{
            temph = temp.temph;
            templ = temp.templ;
            power = temp.power;
        }
        my_loop_buffer.write(temp.temperature);
        // Builds the display string from the whole and hundredths parts, with templ zero-padded to
        // two digits; e.g. temph 36 and templ 5 give "36.05".
        tempRes = String.format("%d.%02d", temph,templ);
        // The battery label set here is parsed back into a number further down for the low-battery
        // check.
        textView_dianliang.setText(power+"%");
        float wendu = ConvertUtil.convertToFloat(tempRes,0.0f);
        // Colour bands: from 29 up to but not including 35 is cyan, above 35 up to 37.3 is green,
        // and above 37.3 and below 45 is red. Any other value keeps the colour from the previous
        // reading.
        if(wendu < 35 && wendu >=29){
            ledTextView.setTextColor(Color.parseColor("#64cbda"));
        }else if(wendu >35 && wendu <=37.3){
            ledTextView.setTextColor(Color.GREEN);
        }else if(wendu >37.3 && wendu < 45){
            ledTextView.setTextColor(Color.RED);
        }
        ledTextView.setText(tempRes);
        Log.e("上传温度","上传温度");
        // Queues the reading for background processing through the job manager, so no network work
        // is done on this thread.
        jobManager.addJobInBackground(new Job_UpWenDu(4,wendu));
        //给温度计设置刻度
        mArcSeekBar.setProgress((int) wendu);
        textView_lianjie.setText("已连接");

        // Caps the history. Once more than 500 readings are held, the list is emptied and this
        // reading is not added, so the next reading restarts it; the maximum label keeps its old
        // value until then.
        if(list_tiwen.size()>500){
            list_tiwen.clear();
            Log.e("数组","清空数组");
        }else {
            list_tiwen.add(wendu);
            textView_zuigaowen.setText(Float.toString(getMax(list_tiwen)));
            Log.e("数组","数组添加");
        }
        // Thresholds are re-read from preferences for every reading, so a change through
        // setDiWen(), setGaoWen() or query_cfg() applies to the next packet. A reading equal to a
        // threshold counts as out of range.
        Float diwen = (Float) SharedPreferencesUtil.get(mActivity, "diwenValue", 29f);
        Float gaowen = (Float) SharedPreferencesUtil.get(mActivity, "gaowenValue", 45f);
        if(wendu <= diwen){
            title = textView_name.getText().toString()+"的体温过低";
            // The alarm fires only when the matching switch preference ("dwtx" here, "gwtx" below)
            // is empty and no snooze is pending. The "alarmshijian" key is set by the snooze
            // choice in showDialog_warning() and removed when the snooze countdown finishes.
            if(TextUtils.isEmpty((String) SharedPreferencesUtil.get(mActivity.getBaseContext(), "dwtx", "")) && TextUtils.isEmpty((String) SharedPreferencesUtil.get(mActivity.getBaseContext(), "alarmshijian", ""))){
                showDialog_warning(title,content);
                // judge_shouji() runs for every out-of-range reading, even while the dialog is
                // already open, so vibration or sound is started again with each packet.
                judge_shouji();
            }
        }else if(wendu >= gaowen){
            title = textView_name.getText().toString()+"的体温过高";
            if(TextUtils.isEmpty((String) SharedPreferencesUtil.get(mActivity.getBaseContext(), "gwtx", "")) && TextUtils.isEmpty((String) SharedPreferencesUtil.get(mActivity.getBaseContext(), "alarmshijian", ""))){
                showDialog_warning(title,content);
                judge_shouji();
            }
        }else {
            // A reading back inside the range closes any open alarm dialog and silences vibration
            // and sound.
            if(dialog_war !=null){
                dialog_war.dismiss();
                dialog_war = null;
                vibratorUtils.stopVibrateE();
                soundPlayerUtils.stop();
            }
        }
        //对温贴电量进行警告
        int dianliang = Integer.parseInt(textView_dianliang.getText().toString().replace("%", ""));
        // The battery level is recovered by parsing the label set above, e.g. "25%" gives 25.
        // Below 30 the low-battery message is shown and blinks, unless the "wtdl" preference holds
        // a value.
        if(dianliang<30){
            ledTextView_message.setText("温贴电量过低");
            if(TextUtils.isEmpty((String) SharedPreferencesUtil.get(mActivity.getBaseContext(), "wtdl", ""))){
                //闪烁
                startTimer();
            }else {
                stopTimer();
            }
        }else {
            stopTimer();
            ledTextView_message.setText("");
        }
        //对温贴预热状态进行提示
        if(wendu<34){
            // This check comes last, so for readings below 34 the warm-up message replaces the
            // battery message set above, while any blink timer keeps running.
            ledTextView_message.setText("正在预热,请稍等");
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onDestroy() {
        // Stops the rebind cycle and the blinking, then stops advertising and releases the
        // Bluetooth service if a connection object exists. The preference and Singleton.recv_show
        // are cleared so the next view starts idle.
        super.onDestroy();
        handler_ble.removeCallbacks(runnable_ble);
        stopTimer();
        if (myServiceConn != null) {
            if (myServiceConn.bleService != null)
                myServiceConn.bleService.stopADV();
            centerFabActivity.unbindService(myServiceConn);
            centerFabActivity.stopService(myServiceConn.bleIntent);
        }
        Singleton.recv_show =false;
        SharedPreferencesUtil.remove(mActivity.getBaseContext(), "cewenzhuangtai");
        vibratorUtils.stopVibrateE();
        soundPlayerUtils.stop();
    }

//    判断各种权限**************************************************************************************
    /*获取蓝牙权限*/
    public void initBlePermission() {
        //检测蓝牙权限
        String[] PERMISSIONS_CONTACT = CheckPermissionUtils.checkPermissions_ble(mActivity.getBaseContext());
        // An empty array means every Bluetooth permission is already granted; otherwise the
        // missing ones are requested through the host activity and nothing further happens here.
        // With permissions and an enabled adapter the flow continues in judge_user_id(). A
        // disabled adapter triggers the system enable prompt with request code
        // ProjectConfig.OPEN_BLE.
        if (PERMISSIONS_CONTACT.length==0) {
            if (blueadapter == null) {
                //未找到蓝牙硬件或者驱动等
                Toasty.error(mActivity, "本机没有找到蓝牙硬件或驱动!", Toast.LENGTH_SHORT,true).show();
            } else {
                if (blueadapter.isEnabled()) {
                    judge_user_id();
                } else {
                    //弹对话框提示使用蓝牙
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    mActivity.startActivityForResult(enableBtIntent, ProjectConfig.OPEN_BLE);
                }
            }
        } else {
            ActivityCompat.requestPermissions(centerFabActivity, PERMISSIONS_CONTACT, ProjectConfig.ActivityCompat_BLE);
        }
    }

    /**
     * Same pattern for contacts: with permission granted it opens the system contact picker for a
     * result under ProjectConfig.OPEN_TXL; otherwise it requests the missing permissions.
     */
    private void initTxlPermission() {
        //检测是否有通讯录权限
        String[] PERMISSIONS_CONTACT = CheckPermissionUtils.checkPermissions_txl(mActivity.getBaseContext());
        if (PERMISSIONS_CONTACT.length==0) {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            centerFabActivity.startActivityForResult(intent, ProjectConfig.OPEN_TXL);
        } else {
            ActivityCompat.requestPermissions(centerFabActivity, PERMISSIONS_CONTACT, ProjectConfig.ActivityCompat_TXL);
        }
    }
//    判断从哪里进入*************************************************************************************
    public void judge_user_id(){
        // Chooses the next step of the start button from the views' state. No relative name leads
        // to the add-relative dialog, and no patch id leads to the binding dialog. Otherwise the
        // "cewenzhuangtai" preference toggles between dakai() and guanbi().
        initData();
        if(TextUtils.isEmpty(textView_name.getText().toString())){
            //还没添加测温人，返回提示添加测温人弹框
            dialog = new MaterialDialog.Builder(centerFabActivity)
                    .title("还没有添加测温人!!!")
                    .content("请添加测温人")
                    .positiveText("确定")
                    .negativeText("取消")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            Singleton.EditOrAdd = "新增测温人";
                            Intent intent = new Intent(centerFabActivity, AddRelativeActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .cancelable(false)
                    .show();
        }else {
            if (TextUtils.isEmpty(textView_wentie_id.getText().toString())) {
                Singleton.isCewen ="测温页添加温贴";
                showBangDinWenTie();
            }else {
                if(TextUtils.isEmpty((String) SharedPreferencesUtil.get(mActivity.getBaseContext(), "cewenzhuangtai", ""))){
                    dakai();
                }else {
                    guanbi();
                }
            }
        }
    }

    /**
     * Lists every stored Relative in a drop-down anchored to the user card at a horizontal offset
     * of -50. Picking one first ends any running session through guanbi(), which saves its record.
     * It then looks the relative up by name, so with duplicate names the first match wins; its
     * patch id, relative id and avatar replace the shown ones, and a configuration job is queued.
     */
    public void showRelaTives() {
        TopRightMenu mMenu = new TopRightMenu(mActivity);
        final List<MenuItem> list = new ArrayList<>();
        final List<Relative> all = DataSupport.findAll(Relative.class);
        for(Relative relative:all){
            list.add(new MenuItem(relative.getImagehead(),relative.getName()));
        }
        mMenu.addMenuList(list).setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position) {
                guanbi();
                String name = list.get(position).getText();
                String touxiang = list.get(position).getIcon();
                List<Relative> dataSupport1 = DataSupport.where("name = ?", name).find(Relative.class);
                String wentieCode = dataSupport1.get(0).getId_tpt();
                String id_relative =  String.valueOf(dataSupport1.get(0).getId_ht());
                textView_name.setText(name);
                textView_qinrenid.setText(id_relative);
                textView_wentie_id.setText(wentieCode);
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.jiazaizhong)
                        .error(R.mipmap.baobao)
                        .format(DecodeFormat.PREFER_ARGB_8888);
                Glide.with(mActivity)
                        .load(touxiang)
                        .apply(options)
                        .into(porterShapeImageView_touxiang);
                jobManager.addJobInBackground(new Job_Query_cfg(3));
            }
        });
        mMenu.showAsDropDown(constraintLayout_userMessage,-50,0);
    }
    /**
     * Shows a relative whose patch id the caller already has; only the relative id is looked up by
     * name. At least one Relative with that name must exist, or get(0) throws
     * IndexOutOfBoundsException.
     */
    public void setUserName_touxiang_id(String name, String touxiang,String wendu_id) {
        List<Relative> dataSupport1 = DataSupport.where("name = ?", name).find(Relative.class);
        String id_relative =  String.valueOf(dataSupport1.get(0).getId_ht());
        textView_name.setText(name);
        textView_qinrenid.setText(id_relative);
        textView_wentie_id.setText(wendu_id);
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.jiazaizhong)
                .error(R.mipmap.baobao)
                .format(DecodeFormat.PREFER_ARGB_8888);
        Glide.with(mActivity)
                .load(touxiang)
                .apply(options)
                .into(porterShapeImageView_touxiang);
        textView_name.setText(name);
        jobManager.addJobInBackground(new Job_Query_cfg(3));
    }
    /**
     * Looks up the patch id, relative id and avatar by name, fills the views and immediately
     * starts a session with dakai(). Like the method above, it needs a matching Relative row.
     */
    public void setUserName_touxiang_id_wentie(String name) {
        //根据测温人名字得到温贴id和头像
        List<Relative> dataSupport1 = DataSupport.where("name = ?", name).find(Relative.class);
        String wentieCode = String.valueOf(dataSupport1.get(0).getId_tpt());
        String touxiang = dataSupport1.get(0).getImagehead();
        textView_name.setText(name);
        textView_qinrenid.setText(String.valueOf(dataSupport1.get(0).getId_ht()));
        textView_wentie_id.setText(wentieCode);
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.jiazaizhong)
                .error(R.mipmap.baobao)
                .format(DecodeFormat.PREFER_ARGB_8888);
        Glide.with(mActivity)
                .load(touxiang)
                .apply(options)
                .into(porterShapeImageView_touxiang);
        textView_name.setText(name);
        //开始测温
        dakai();
    }
//    等待界面**********************************************************************************************
    MaterialDialog materialDialog_wait;
    /**
     * Shows a non-cancelable spinner while the patch is searched for. The same field later holds
     * the timeout dialog, and Refreshtemperature() dismisses whatever it holds, so this must have
     * run before the first reading arrives. The stop button cancels the timeout before guanbi(),
     * so the timeout dialog cannot appear after the session has ended.
     */
    public void showWaitingDialog(){
        materialDialog_wait = new MaterialDialog.Builder(mActivity)
                .title("提示").cancelable(false)
                .content("正在搜寻温贴...")
                .progress(true, 0).positiveText("停止")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if(mcountDownUtil_chaoshi!=null){
                            mcountDownUtil_chaoshi.cancel();
                        }
                        guanbi();
                    }
                })
                .show();

    }

    /**
     * Formats the current local time with the pattern yyyy-MM-dd HH:mm:ss, using a new
     * SimpleDateFormat on each call; it stamps session starts and ends.
     */
    public String getTimer() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long timestamp = System.currentTimeMillis();
        String date = formatter.format(new Date(timestamp));
        return date;
    }
//选择高低温*******************************************************************************************
    public void ShowPicker(String title){
        // Opens WheelActivity with the prompt title and the shown relative id; the title passed by
        // each threshold label's listener is the only thing that tells a low pick from a high one.
        Intent intent = new Intent(mActivity, WheelActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("relativesId",textView_qinrenid.getText().toString());
        mActivity.startActivity(intent);
    }
    //显示并保存报警值，报警判断和选择器都读保存的值
    public void setDiWen(String title){
        // The label keeps the given text while the preference stores its float value; e.g. "36.50"
        // shows "36.50℃" and saves 36.5f. Text that cannot be converted saves the 0f passed as the
        // fallback.
        textView_diwen.setText(title+"℃");
        SharedPreferencesUtil.put(mActivity, "diwenValue", ConvertUtil.convertToFloat(title, 0f));
    }
    public void setGaoWen(String title){
        textView_gaowen.setText(title+"℃");
        SharedPreferencesUtil.put(mActivity, "gaowenValue", ConvertUtil.convertToFloat(title, 0f));
    }
//闪烁******************************************************************************************************
    private void startTimer() {
        // Restarts blinking on every call. Any old task is cancelled and the Timer reused if it
        // exists, then a new task posts message 1 after 500 ms and every 800 ms after that. Each
        // message flips the colour, so one red-then-hidden cycle takes 1600 ms.
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer == null) {
            timer = new Timer();
        }
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);

                }
            };
        }
        if(timer != null && task != null ){
            timer.schedule(task, 500, 800);
        }
    }

    /**
     * Cancels both the Timer thread and the task and sets them to null, so the next startTimer()
     * builds a fresh Timer; a cancelled Timer cannot schedule again.
     */
    private void stopTimer(){
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }
    /**
     * Created without a Looper argument, so it runs on the looper of the thread that builds the
     * fragment; this lets the Timer thread change the view colour through messages. shanshuo
     * alternates between 0 and 1, so the messages switch between red and transparent in turn.
     */
    final Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    if (shanshuo == 0) {
                        shanshuo++;
                        ledTextView_message.setTextColor(Color.RED);
                    } else {
                        shanshuo = 0;
                        ledTextView_message.setTextColor(Color.TRANSPARENT);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
//测温过高低报警*******************************************************************************************
    public void showDialog_warning(String title,String content){
        // Builds the alarm only when none is open, so repeated out-of-range readings change
        // nothing in the dialog while it shows, and the first alarm's title stays.
        if(dialog_war == null){
            dialog_war = new MaterialDialog.Builder(mActivity)
                    .title(title)
                    .positiveText("我知道了")
                    .items(R.array.items_shtx)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                            // Positions 0, 1 and any other position store the "5分钟", "15分钟" and
                            // "30分钟" snooze choices under "txsj"; initCountDown() turns these into
                            // 300, 900 and 1800 seconds. Setting "alarmshijian" blocks further
                            // alarms until that countdown finishes.
                            if (position == 0) {
                                SharedPreferencesUtil.put(mActivity.getBaseContext(), "txsj","5分钟");
                            } else if(position == 1){
                                SharedPreferencesUtil.put(mActivity.getBaseContext(), "txsj","15分钟");
                            }else {
                                SharedPreferencesUtil.put(mActivity.getBaseContext(), "txsj","30分钟");
                            }
                            vibratorUtils.stopVibrateE();
                            soundPlayerUtils.stop();
                            SharedPreferencesUtil.put(mActivity.getBaseContext(), "alarmshijian","稍后提醒");
                            initCountDown();
                            dialog_war.dismiss();
                            dialog_war = null;
                        }
                    })
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Acknowledging closes the dialog and stops the signals without a
                            // snooze, so the next out-of-range reading raises the alarm again.
                            dialog_war.dismiss();
                            dialog_war = null;
                            vibratorUtils.stopVibrateE();
                            soundPlayerUtils.stop();
                        }
                    })
                    .cancelable(false)
                    .show();
        }

    }
//判断手机报警形式**************************************************************************
    public void judge_shouji(){
        // The "sjtxxs" preference selects the alarm form. An empty value or the vibrate value
        // vibrates, the ringtone value loops R.raw.jingao, and the combined value does both; the
        // values are distinct, so at most one branch runs. Each sound branch replaces
        // soundPlayerUtils with a new player, so later stop() calls act on the newest one.
        String shoujixingshi = (String) SharedPreferencesUtil.get(mActivity.getBaseContext(), "sjtxxs", "");
        if((TextUtils.isEmpty(shoujixingshi))|| shoujixingshi.equals("震动")){
            vibratorUtils.startVibrateE();
        } if(shoujixingshi.equals("铃声")){
            soundPlayerUtils =new SoundPlayerUtils(mActivity);
            soundPlayerUtils.loadRes(R.raw.jingao);
            soundPlayerUtils.play(R.raw.jingao, true);
        } if(shoujixingshi.equals("震动+铃声")){
            vibratorUtils.startVibrateE();
            soundPlayerUtils =new SoundPlayerUtils(mActivity);
            soundPlayerUtils.loadRes(R.raw.jingao);
            soundPlayerUtils.play(R.raw.jingao, true);
        }
    }
//获取体温贴的id**************************************************************************************
    public String getTextViewid(){
        return textView_wentie_id.getText().toString();
    }
//设置预警*******************************************************************************************
    public void initCountDown() {
        // Snooze countdown; any running one is cancelled first. The "txsj" value passes through
        // the chain of conditionals, with 300 seconds when it matches none. E.g. "15分钟" gives j =
        // 300, k = 900, l = 900 and m = 900, so the timer runs for 900000 ms and ticks every 1000
        // ms.
        if (mCountDownUtil != null) {
            mCountDownUtil.cancel();
        }
        String txsj = (String) SharedPreferencesUtil.get(mActivity.getBaseContext(), "txsj", "");
        int totalTime = 300; // 单位为秒
        if (!TextUtils.isEmpty(txsj)){
            int i = txsj.equals("5分钟") ? 300:0;
        }
        int j = txsj.equals("10分钟") ? 600:totalTime;
        int k = txsj.equals("15分钟") ? 900:j;
        int l = txsj.equals("30分钟") ? 1800:k;
        int m = txsj.equals("60分钟") ? 3600:l;
        // Formatting in GMT+00:00 makes the formatter show a duration rather than a clock time;
        // 900000 ms renders as "00:15:00".
        mFormatter = new SimpleDateFormat("HH:mm:ss");
        mFormatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        long timeInMillis = m * 1000;
        countDownInterval = 1000;
        mStartHms = mFormatter.format(timeInMillis);
        // countDown() only builds mCountDownUtil; start() must follow or nothing runs.
        countDown(timeInMillis, countDownInterval);
        mCountDownUtil.start();
    }

    /**
     * Each tick only logs the remaining time. On finish the screen is woken and "alarmshijian" is
     * removed, which re-enables alarms in Refreshtemperature() for the next out-of-range reading.
     */
    private void countDown(long totalTime, long countDownInterval) {
        mCountDownUtil = CountDownUtil.getCountDownTimer().setMillisInFuture(totalTime)
                .setCountDownInterval(countDownInterval)
                .setTickDelegate(new CountDownUtil.TickDelegate() { // 间隔回调
                    @Override
                    public void onTick(long millisUntilFinished) {
                        Log.e("当前闹钟时间", mFormatter.format(millisUntilFinished), null);
                    }
                })
                .setFinishDelegate(new CountDownUtil.FinishDelegate() { // 结束回调
                    @Override
                    public void onFinish() {
                        screenOn();
                        SharedPreferencesUtil.remove(mActivity, "alarmshijian");
                        Log.e("当前闹钟",new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(System.currentTimeMillis())), null);

                    }
                });
    }
    /**
     * 点亮屏幕
     */
    public void screenOn() {
        // Acts only when the screen is off. A dim wake lock with ACQUIRE_CAUSES_WAKEUP turns the
        // display on, and a Handler releases it after 5 * 60 * 1000 = 300000 ms, five minutes.
        // getActivity() is used here, so the fragment must still be attached when the countdown
        // ends.
        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        boolean screenOn = pm.isScreenOn();
        if (!screenOn){
            final PowerManager.WakeLock wl = pm.newWakeLock(
                    PowerManager.ACQUIRE_CAUSES_WAKEUP |
                            PowerManager.SCREEN_DIM_WAKE_LOCK, "TAG");
            wl.acquire();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    wl.release();
                }
            }, 5 * 60 * 1000);
        }
    }
//数组最大值********************************************************************************************
    public float getMax(List<Float> list) {
        // Linear scan starting from the first element, so the list must not be empty;
        // Refreshtemperature() calls it right after adding a reading. E.g. [36.1, 37.2, 36.8]
        // returns 37.2.
        float max = list.get(0);
        for (int i = 1; i < list.size(); i++) {
            if (list.get(i) > max) {
                max = list.get(i);
            }
        }
        return max;
    }
//10S超时**********************************************************************************************
    public void initCountDown_chaoshi() {
        // Search timeout of 10 seconds with 1000 ms ticks; mStartHms_chaoshi renders as
        // "00:00:10". Refreshtemperature() cancels it on the first packet; otherwise onFinish in
        // countDown_chaoshi() swaps the spinner for the timeout dialog.
        if (mcountDownUtil_chaoshi != null) {
            mcountDownUtil_chaoshi.cancel();
        }
        int totalTime = 10; // 单位为秒
        mFormatter_chaoshi = new SimpleDateFormat("HH:mm:ss");
        mFormatter_chaoshi.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        long timeInMillis = totalTime * 1000;
        countDownInterval_chaoshi = 1000;
        mStartHms_chaoshi = mFormatter_chaoshi.format(timeInMillis);
        countDown_chaoshi(timeInMillis, countDownInterval_chaoshi);
        mcountDownUtil_chaoshi.start();
    }

    /**
     * Ticks do nothing. The interval is read from the countDownInterval_chaoshi field set just
     * before the call, which holds the same 1000 ms as the argument.
     */
    private void countDown_chaoshi(long totalTime, long countDownInterval) {
        mcountDownUtil_chaoshi= CountDownUtil_chaoshi.getCountDownTimer().setMillisInFuture(totalTime)
                .setCountDownInterval(countDownInterval_chaoshi)
                .setTickDelegate(new CountDownUtil_chaoshi.TickDelegate() { // 间隔回调
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }
                })
                .setFinishDelegate(new CountDownUtil_chaoshi.FinishDelegate() { // 结束回调
                    @Override
                    public void onFinish() {
                        materialDialog_wait.dismiss();
                        showChaoShiDialog();
                    }
                });
    }
//超时弹框**********************************************************************************************
    public void showChaoShiDialog(){
        // Stored in materialDialog_wait, so a late reading still dismisses it. Its OK button ends
        // the session through guanbi(), which also unbinds the service bound by dakai().
        materialDialog_wait = new MaterialDialog.Builder(mActivity)
                .title("提示").cancelable(false)
                .content("搜索温贴超时")
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            guanbi();
                    }
                })
                .show();
    }
//测温连接关闭******************************************************************************************
    public void guanbi(){
        // Ends a session and can be reached from several buttons. The rebind cycle is removed
        // first so it cannot rebind after teardown. The service is unbound only while
        // Singleton.recv_show is true, so a second call skips the teardown.
        handler_ble.removeCallbacks(runnable_ble);
        if(Singleton.recv_show){
            if (myServiceConn.bleService != null)
                myServiceConn.bleService.stopADV();
            centerFabActivity.unbindService(myServiceConn);
            centerFabActivity.stopService(myServiceConn.bleIntent);
            myServiceConn = null;
        }
        Singleton.recv_show = false;
        // Resets the button, display, gauge and message to the idle state, and removes
        // "cewenzhuangtai" so judge_user_id() starts a session rather than ending one on the next
        // press.
        imageView_kaishi_bg.setImageResource(R.mipmap.ks_bg);
        imageView_kaishi_tb.setText("开始测温");
        ledTextView.setText("--:--");
        mArcSeekBar.setProgress(0);
        stopTimer();
        ledTextView_message.setText("");
        SharedPreferencesUtil.remove(mActivity.getBaseContext(), "cewenzhuangtai");
        //保存本次测温记录
        if(list_tiwen !=null && list_tiwen.size()>0){
            // A record is saved only when at least one reading arrived; it pairs the start time,
            // name and patch id captured in dakai() with the current end time. The readings are
            // copied into a new list because list_tiwen is cleared right after.
            CeWenRen ceWenRen = new CeWenRen();
            ceWenRen.setTime_strat(time_kaishi);
            ceWenRen.setTime_end(getTimer());
            ceWenRen.setId_tpt(id_tpt_kaishi);
            ceWenRen.setName(name_kaishi);
            ceWenRen.setList(new ArrayList<>(list_tiwen));
            ceWenRen.save();
        }
        if(list_tiwen !=null){
            list_tiwen.clear();
        }

    }
//测温连接打开*****************************************************************************************
    public void dakai(){
        // The batch id is a random UUID with its dashes removed, leaving 32 hex characters. Start
        // time, name and patch id are captured now, so changes to the views during the session do
        // not alter the saved record.
        uuid_pici = UUID.randomUUID().toString().replaceAll("\\-", "");
        time_kaishi = getTimer();
        name_kaishi = textView_name.getText().toString();
        id_tpt_kaishi = textView_wentie_id.getText().toString();
        // Schedules the first rebind after 600000 ms, ten minutes; runnable_ble then reschedules
        // itself.
        handler_ble.postDelayed(runnable_ble, 600000);
        // Each session binds a fresh MyServiceConn; guanbi() unbinds it and sets the field to
        // null.
        myServiceConn = new MyServiceConn();
        myServiceConn.bleIntent = new Intent(centerFabActivity,BleService.class);
        myServiceConn.bleIntent.setAction("android.intent.action.RESPOND_VIA_MESSAGE");
        //绑定服务
        centerFabActivity.bindService(myServiceConn.bleIntent, myServiceConn, Context.BIND_AUTO_CREATE);
        // recv_show is set before the waiting dialog and the timeout start, and the dialog must
        // exist before any reading reaches Refreshtemperature().
        my_loop_buffer = new loop_buffer(20);
        Singleton.recv_show = true;
        imageView_kaishi_bg.setImageResource(R.mipmap.js_bg);
        imageView_kaishi_tb.setText("结束测温");
        SharedPreferencesUtil.put(mActivity.getBaseContext(),"cewenzhuangtai","测温中");
        showWaitingDialog();
        initCountDown_chaoshi();
    }
    /**
     * Handler on the looper of the constructing thread; runnable_ble is the only task posted to
     * it.
     */
    Handler handler_ble = new Handler();
    Runnable runnable_ble = new Runnable() {
        @Override
        public void run() {
            // Reposts itself before doing its work, keeping the 10-minute cycle going. While a
            // session runs, it stops advertising and unbinds and stops the old service. It then
            // binds a new connection with a new 20-entry buffer, whether or not recv_show is true.
            handler_ble.postDelayed(this, 600000);
            if(Singleton.recv_show){
                myServiceConn.bleService.stopADV();
                centerFabActivity.unbindService(myServiceConn);
                centerFabActivity.stopService(myServiceConn.bleIntent);
            }
            myServiceConn = new MyServiceConn();
            myServiceConn.bleIntent = new Intent(centerFabActivity,BleService.class);
            myServiceConn.bleIntent.setAction("android.intent.action.RESPOND_VIA_MESSAGE");
            //绑定服务
            centerFabActivity.bindService(myServiceConn.bleIntent, myServiceConn,Context.BIND_AUTO_CREATE);
            my_loop_buffer = new loop_buffer(20);
            Log.e("激活蓝牙", "激活蓝牙");
        }
    };
//生命周期*********************************************************************************************
    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * With no name in Singleton.zhengzaicewen, the first stored Relative is shown, or the card is
     * cleared to the default avatar when none exists. With a name, the first Relative of that name
     * is shown, and if none matches the views keep their current contents. A configuration job is
     * queued in every case.
     */
    public void SX(){
        if(TextUtils.isEmpty(Singleton.zhengzaicewen)){
            List<Relative> dataSupport1 = DataSupport.findAll(Relative.class);
            if(dataSupport1.size()>0){
                String id_tpt =  dataSupport1.get(0).getId_tpt();
                String id_relative =  String.valueOf(dataSupport1.get(0).getId_ht());
                textView_qinrenid.setText(id_relative);
                textView_wentie_id.setText(id_tpt);
                String touxiang = dataSupport1.get(0).getImagehead();
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.jiazaizhong)
                        .error(R.mipmap.baobao)
                        .format(DecodeFormat.PREFER_ARGB_8888);
                Glide.with(mActivity)
                        .load(touxiang)
                        .apply(options)
                        .into(porterShapeImageView_touxiang);
                textView_name.setText(dataSupport1.get(0).getName());
            }else {
                textView_wentie_id.setText("");
                porterShapeImageView_touxiang.setImageBitmap(BitmapFactory.decodeResource(mActivity.getResources(),R.mipmap.baobao));
                textView_name.setText("");
            }
        }else {
            List<Relative> dataSupport1 = DataSupport.where("name = ?",Singleton.zhengzaicewen).find(Relative.class);
            if(dataSupport1.size()>0){
                String id_tpt =  dataSupport1.get(0).getId_tpt();
                String id_relative =  String.valueOf(dataSupport1.get(0).getId_ht());
                textView_qinrenid.setText(id_relative);
                textView_wentie_id.setText(id_tpt);
                String touxiang = dataSupport1.get(0).getImagehead();
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.jiazaizhong)
                        .error(R.mipmap.baobao)
                        .format(DecodeFormat.PREFER_ARGB_8888);
                Glide.with(mActivity)
                        .load(touxiang)
                        .apply(options)
                        .into(porterShapeImageView_touxiang);
                textView_name.setText(dataSupport1.get(0).getName());
            }
        }
        jobManager.addJobInBackground(new Job_Query_cfg(3));
    }
    /**
     * Sets the two Singleton values first. With camera and phone permissions granted, it opens the
     * scanner directly when no MAC_JiZhan is stored and otherwise lists the stored ones; missing
     * permissions are requested instead.
     */
    private void initCameraPermission() {
        Singleton.WenTieOrBanLv = "新增基站";
        Singleton.ShouYeOrWoDe ="测温";
        String[] PERMISSIONS_CONTACT = CheckPermissionUtils.checkPermissions_barcode_phone(centerFabActivity);
        if (PERMISSIONS_CONTACT.length == 0) {
            list_mac = DataSupport.findAll(MAC_JiZhan.class);
            if (list_mac.size() == 0) {
                Intent intent = new Intent(centerFabActivity, ZxingActivity.class);
                if (null != centerFabActivity) {
                    centerFabActivity.startActivityForResult(intent, ProjectConfig.REQUEST_CODE_BARCODE);
                }
            } else {
                showLieBiao_JZ();
            }
        } else {
            ActivityCompat.requestPermissions(centerFabActivity, PERMISSIONS_CONTACT, ProjectConfig.ActivityCompat_CAMERA);
        }
    }
    /**
     * Single-choice list of stored MAC_JiZhan addresses with the first one preselected; returning
     * true from onSelection lets the choice change. Confirm opens SetingWifiActivity, and the
     * neutral button sets Singleton.WenTieOrBanLv again and opens the scanner to add another one.
     */
    public void showLieBiao_JZ() {
        list_mac = DataSupport.findAll(MAC_JiZhan.class);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list_mac.size(); i++) {
            items.add(list_mac.get(i).getAddress_mac());
        }
        new MaterialDialog.Builder(centerFabActivity)
                .title("请选择需要配网的伴侣").positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        int index = dialog.getSelectedIndex();
                        String address = (String) dialog.getItems().get(index);
                        Intent intent_seting_wifi = new Intent(mActivity, SetingWifiActivity.class);
                        startActivity(intent_seting_wifi);
                    }
                }).negativeText("取消").neutralText("添加伴侣").neutralColor(Color.parseColor("#EE4000"))
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Singleton.WenTieOrBanLv ="新增基站";
                        Intent intent = new Intent(centerFabActivity, ZxingActivity.class);
                        if (null != centerFabActivity) {
                            centerFabActivity.startActivityForResult(intent, ProjectConfig.REQUEST_CODE_BARCODE);
                        }
                    }
                })
                .cancelable(false)
                .items(items)
                .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which,
                                               CharSequence text) {
                        return true;
                    }
                }).show();
    }
//中心体温上传*****************************************************************************************
    public void Temperature_data_push(float wendu) {
        // Posts one reading as JSON with the saved token and the "ANDROID" channel header.
        // serialNo is a new dashless UUID for each reading, while batchNo repeats uuid_pici from
        // dakai(). relativesId and temperatureCode are read from the labels at send time.
        final OkHttpClient client = HttpUtils.getInstance();
        HttpUrl httpUrl = new HttpUrl.Builder()
                .scheme("https")
                .host("twt-api.example")
                .addPathSegment("api")
                .addPathSegment("device")
                .addPathSegment("temperature_data")
                .addPathSegment("push")
                .build();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        JSONObject jo = new JSONObject();
        try {
            SimpleDateFormat formatter_now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long timestamp_now = System.currentTimeMillis();
            String deviceTime = formatter_now.format(new Date(timestamp_now));
            String serialNo =  UUID.randomUUID().toString().replaceAll("\\-", "");

            jo.put("deviceTime", deviceTime);
            jo.put("serialNo", serialNo);
            jo.put("batchNo", uuid_pici);
            jo.put("relativesId", textView_qinrenid.getText().toString());
            jo.put("temperature", wendu);
            jo.put("temperatureCode",textView_wentie_id.getText().toString());
            jo.put("temperaturePartnerCode", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, jo.toString());
        Request request = new Request.Builder()
                .url(httpUrl)
                .post(body)
                .addHeader("channel","ANDROID")
                .addHeader("token",(String)SharedPreferencesUtil.get(mActivity.getBaseContext(),"token",""))
                .build();
        final Call call = client.newCall(request);
        // enqueue returns at once and the callbacks run on OkHttp's background thread, so any view
        // work there has to go through runOnUiThread. Failures and non-success replies are not
        // retried.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //异步请求时并不是在ui线程
                String error = e.toString();
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body in one go; a body that is not JSON ends up in the
                // catch below.
                final String res = response.body().string();
                try {
                    JSONObject jo = new JSONObject(res);
                    boolean success = jo.optBoolean("success");
                    String code = jo.optString("code");
                    if (success) {
                        Log.e("温度上传成功", "温度上传成功", null);
                    } else {
                        if(!code.equals("NeedLogin")){
                            final String message = jo.optString("message");
                            centerFabActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    centerFabActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            }
        });
    }
//    判断是否绑定温贴弹框******************************************************************************
    public void showBangDinWenTie(){
        // Confirming removes the "isbind" preference, stores the relative's name and id in
        // Singleton for the binding step, and continues to initCameraPermission_wt(). The relative
        // id label must hold an integer, as filled from getId_ht(), or Integer.parseInt throws
        // NumberFormatException.
        dialog = new MaterialDialog.Builder(centerFabActivity)
                .title("还没有绑定温贴!!!")
                .content("请新增温贴")
                .positiveText("确 定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        SharedPreferencesUtil.remove(centerFabActivity, "isbind");
//                                新增温贴（添加温贴方式）
                        Singleton.WenTieOrBanLv = "新增温贴";
                        Singleton.ShouYeOrWoDe = "测温添加温贴";
                        Singleton.name = textView_name.getText().toString();
                        Singleton.id_relative = Integer.parseInt(textView_qinrenid.getText().toString());
                        initCameraPermission_wt();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .cancelable(false)
                .show();

    }
//体温贴二维码开始******************************************************************************************
    private void initCameraPermission_wt() {
        //拍照权限检测
        String[] PERMISSIONS_CONTACT = CheckPermissionUtils.checkPermissions_barcode_phone(centerFabActivity);
        // Patch counterpart of initCameraPermission(): with permissions granted, it opens the
        // scanner directly when no MAC_TiWenTie is stored and otherwise lists the stored patches.
        if (PERMISSIONS_CONTACT.length==0) {
            list_mac_twt = DataSupport.findAll(MAC_TiWenTie.class);
            if(list_mac_twt.size()==0){
                Intent intent = new Intent(centerFabActivity,ZxingActivity.class);
                if (null != centerFabActivity) {
                    centerFabActivity.startActivityForResult(intent, ProjectConfig.REQUEST_CODE_BARCODE);
                }
            }else {
                showLieBiao();
            }
        } else {
            ActivityCompat.requestPermissions(centerFabActivity, PERMISSIONS_CONTACT, ProjectConfig.ActivityCompat_CAMERA);
        }
    }
    /**
     * Confirming queues Job_bind_wentie with the chosen address and Singleton.id_relative, then
     * writes the same binding locally through bangdin(); with no change by the user, the first
     * item is used. The neutral button sets Singleton.ShouYeOrWoDe to "首页" before scanning a new
     * patch, replacing the value set in showBangDinWenTie().
     */
    public void showLieBiao(){
        list_mac_twt = DataSupport.findAll(MAC_TiWenTie.class);
        List<String> items = new ArrayList<>();
        for(int i=0;i<list_mac_twt.size();i++){
            items.add(list_mac_twt.get(i).getAddress_mac());
        }
        new MaterialDialog.Builder(centerFabActivity)
                .title("请选择使用的温贴").positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        int index = dialog.getSelectedIndex();
                        String address = (String) dialog.getItems().get(index);
                        jobManager = BaseApplication.getInstance().getJobManager();
                        jobManager.addJobInBackground(new Job_bind_wentie(3,address,Singleton.id_relative));
                        bangdin(Singleton.name,address);
                    }
                }).negativeText("取消").neutralText("添加温贴").neutralColor(Color.parseColor("#EE4000"))
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Singleton.WenTieOrBanLv ="新增温贴";
                        Singleton.ShouYeOrWoDe = "首页";
                        Intent intent = new Intent(centerFabActivity, ZxingActivity.class);
                        if (null != centerFabActivity) {
                            centerFabActivity.startActivityForResult(intent, ProjectConfig.REQUEST_CODE_BARCODE);
                        }
                    }
                })
                .cancelable(false)
                .items(items)
                .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which,
                                               CharSequence text) {
                        return true;
                    }
                }).show();
    }
    /**
     * Points the first Relative with the given name at the new patch code and saves it; with no
     * match, nothing is written. The home fragment is then told to refresh through changeAll(), if
     * its static instance exists.
     */
    public void bangdin(String name,String bandcode){
         List<Relative> id_relatives = DataSupport.where("name = ?",name).find(Relative.class);
         if(id_relatives.size()>0){
             Relative relative1 = id_relatives.get(0);
             relative1.setId_tpt(bandcode);
             relative1.save();
         }
         if (ShouYeFragment.shouYeFragment != null) {
             ShouYeFragment.shouYeFragment.changeAll();
         }

    }
//查询报警值配置**********************************************************************************************
    public void query_cfg(){
        // Fetches the shown relative's alarm thresholds. The relative id goes in the query string,
        // and the POST body is the empty JSON object "{}". On success both values are applied on
        // the UI thread through setDiWen() and setGaoWen(), which also save them for
        // Refreshtemperature().
        final OkHttpClient client = HttpUtils.getInstance();
        HttpUrl httpUrl = new HttpUrl.Builder()
                .scheme("https")
                .host("twt-api.example")
                .addPathSegment("api")
                .addPathSegment("app")
                .addPathSegment("user")
                .addPathSegment("relatives_cfg")
                .addPathSegment("query")
                .addQueryParameter("relativesId", textView_qinrenid.getText().toString())
                .build();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        JSONObject jo = new JSONObject();
        RequestBody body = RequestBody.create(JSON, jo.toString());
        Request request = new Request.Builder()
                .url(httpUrl)
                .post(body)
                .addHeader("channel","ANDROID")
                .addHeader("token",(String) SharedPreferencesUtil.get(mActivity.getBaseContext(),"token",""))
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //异步请求时并不是在ui线程
                String error = e.toString();
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String res = response.body().string();
                try {
                    JSONObject jo = new JSONObject(res);
                    boolean success = jo.optBoolean("success");
                    String code = jo.optString("code");
                    if (success) {
                        // getJSONObject throws when "data" is absent; the catch below only logs
                        // it, so the thresholds stay as they were.
                        JSONObject data = jo.getJSONObject("data");
                        final String temperatureMax = data.optString("temperatureMax");
                        final String temperatureMin = data.optString("temperatureMin");
                        centerFabActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty value falls back to "29.70" or "45.00". A present one
                                // is reformatted to two decimals, e.g. "37.5" becomes "37.50" and
                                // is saved as 37.5f.
                                if(TextUtils.isEmpty(temperatureMin)){
                                    String diwen = "29.70";
                                    setDiWen(diwen);
                                }else {
                                    DecimalFormat df = new DecimalFormat(".00");
                                    String diwen = df.format(Float.parseFloat(temperatureMin));
                                    setDiWen(diwen);
                                }
                                if(TextUtils.isEmpty(temperatureMax)){
                                    String gaowen = "45.00";
                                    setGaoWen(gaowen);
                                }else {
                                    DecimalFormat df = new DecimalFormat(".00");
                                    String gaowen = df.format(Float.parseFloat(temperatureMax));
                                    setGaoWen(gaowen);
                                }
                            }
                        });
                    } else {
                        // A NeedLogin code is passed over silently; any other failure shows the
                        // server's message in an error toast.
                        if(!code.equals("NeedLogin")){
                            final String message = jo.optString("message");
                            centerFabActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toasty.error(centerFabActivity, "更新报警值"+message, Toast.LENGTH_SHORT).show();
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
