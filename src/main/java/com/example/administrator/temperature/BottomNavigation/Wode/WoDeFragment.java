/*
 * Builds the settings screen: a vertical list of section titles, plus one content container that
 * holds only the section currently selected. RefreshContentE empties the container, inflates the
 * layout picked by Singleton.Type and calls the matching init method, which reads that layout back
 * as child 0. Switches and menus save their choices through SharedPreferencesUtil, and the device
 * lists come from LitePal through DataSupport. Logout, invite and the family list are async OkHttp
 * posts that send the stored token, and their callbacks hand every screen change to the UI thread.
 * Scanning, contact picking and image picking are started on CenterFabActivity.centerFabActivity,
 * so their results arrive at that activity.
 */
package com.example.administrator.temperature.BottomNavigation.Wode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.birbit.android.jobqueue.JobManager;
import com.bumptech.glide.Glide;
import com.example.administrator.temperature.Base.BaseApplication;
import com.example.administrator.temperature.Base.BaseFragment;
import com.example.administrator.temperature.Base.ProjectConfig;
import com.example.administrator.temperature.Base.Singleton;
import com.example.administrator.temperature.BottomNavigation.CenterFabActivity;
import com.example.administrator.temperature.BottomNavigation.FuJin.bottompopfragmentmenu.BottomMenuFragment;
import com.example.administrator.temperature.BottomNavigation.FuJin.bottompopfragmentmenu.MenuItemOnClickListener;
import com.example.administrator.temperature.BottomNavigation.ShouYe.MAC_JiZhan;
import com.example.administrator.temperature.BottomNavigation.ShouYe.MAC_TiWenTie;
import com.example.administrator.temperature.BottomNavigation.ShouYe.RecyclerAdapter_maclist_jizhan;
import com.example.administrator.temperature.BottomNavigation.ShouYe.RecyclerAdapter_maclist_wentie;
import com.example.administrator.temperature.BottomNavigation.ShouYe.Relative;
import com.example.administrator.temperature.LoginActivity;
import com.example.administrator.temperature.R;
import com.example.administrator.temperature.TopRightMenu.MenuItem;
import com.example.administrator.temperature.TopRightMenu.TopRightMenu;
import com.example.administrator.temperature.UtilS.CheckPermissionUtils;
import com.example.administrator.temperature.UtilS.CustomDialog;
import com.example.administrator.temperature.UtilS.HttpUtils;
import com.example.administrator.temperature.UtilS.SharedPreferencesUtil;
import com.example.administrator.temperature.Zxing.ZxingActivity;
import com.gyf.barlibrary.ImmersionBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.suke.widget.SwitchButton;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.zhy.changeskin.SkinManager;

import es.dmoral.toasty.Toasty;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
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

public class WoDeFragment extends BaseFragment {
    /**
     * Set to the newest instance in initView, so other classes can call methods such as shuaxin,
     * shuaxin_jz or setimg on the fragment that is showing.
     */
    static public WoDeFragment woDeFragment;
    private String SAVE_REAL_PATH = Environment.getExternalStorageDirectory() + "/tem/pic";
    private RecyclerView recyclerView_title;  //标题条目
    private RecyclerAdapter_title recyclerAdapter_title;
    private List<String> stringList; //保存标题条目内容
    public LinearLayout linearLayout_content; //声明大容器
    //温贴列表
    public List<MAC_TiWenTie> list_mac = new ArrayList<>();

    /**
     * Both labels are assigned in initView_xxtx and rewritten by the showMenu listener, so
     * showMenu only works after the 通用设置 section has been built.
     */
    TextView textView_qiehuan_shouji;//切换手机
    TextView textView_qiehuan_banlve;//切换伴侣
    /**
     * Holds the toast most recently shown by the LogOut callbacks; each callback replaces it
     * before showing it.
     */
    Toast toasty;
    /**
     * Public so that shuaxin can refresh it; it stays null until the 温贴管理 section has been shown
     * once.
     */
    public RecyclerAdapter_maclist_wentie recyclerAdapter_maclist;

    //基站列表
    public List<MAC_JiZhan> list_mac_jizhan = new ArrayList<>();
    /**
     * Created by initJiZhanList; shuaxin_jz checks it for null because the 伴侣管理 section may never
     * have been opened.
     */
    RecyclerAdapter_maclist_jizhan recyclerAdapter_maclist_jizhan;

    //建议反馈
    private List<Msg> msgList;
    /**
     * These feedback chat fields are set only by initYiJianFanKui and are read by its send button
     * listener.
     */
    private EditText inputText;
    private RecyclerView msgRecyclerView;
    private MsgAdapter adapter;

    /**
     * Decoded once in initData; showMenu writes them to cache files each time a reminder menu
     * opens, because the menu items take a file path.
     */
    Bitmap bitmap1;
    Bitmap bitmap2;
    Bitmap bitmap3;

    /**
     * The update button in the account section; the download listener changes its text to show
     * progress and completion.
     */
    TextView textView_xiazai;

    ProgressBar progressBar;
    ListView listView;
    ListAdpater listAdpater;

    /**
     * Taken from the application in initJiaTingChengYuan to queue the family list job.
     */
    private JobManager jobManager;

    /**
     * Public because Getlist_invite_data calls changeAll on it from the UI thread; it is null
     * until the 家庭成员 section has been built.
     */
    public RecyclerAdapter_jiating recyclerAdapter_jiating;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wode;
    }

    @Override
    public void initData() {
        // The three icons are for the 震动, 铃声 and 震动+铃声 menu entries, in that order.
        bitmap1 = BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.zhen);
        bitmap2 = BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ling);
        bitmap3 = BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.zl);
        //初始化标题数据
        stringList = new ArrayList<>();
        // The first entry matches the default Singleton.Type that initView sets, so the title list
        // and the default content agree when the screen opens.
        stringList.add("温贴管理");
        stringList.add("伴侣管理");
        stringList.add("通用设置");
        stringList.add("家庭成员");
        stringList.add("账户管理");
    }

    @Override
    public void initView() {
        // Published before any content is built, so code started from the sections can already
        // reach this instance.
        woDeFragment = this;
        //初始化标题
        recyclerView_title = mRootView.findViewById(R.id.recycle_title);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity.getBaseContext());
        recyclerView_title.setLayoutManager(linearLayoutManager);
        // LinearLayout.VERTICAL has the same value as the RecyclerView vertical constant, so the
        // manager lays rows out top to bottom.
        linearLayoutManager.setOrientation(LinearLayout.VERTICAL);
        recyclerAdapter_title = new RecyclerAdapter_title(mActivity.getBaseContext(), stringList);
        recyclerView_title.setAdapter(recyclerAdapter_title);
        recyclerView_title.addItemDecoration(new DividerItemDecoration_title(0, 30));
        recyclerView_title.setItemAnimator(new DefaultItemAnimator());

        //初始化大容器
        linearLayout_content = mRootView.findViewById(R.id.line_content);

        // Registers a Glide-backed loader with the image selector. It is set here, so it is in
        // place before TakeCamerAndAlbum opens the picker.
        ISNav.getInstance().init(new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        });


        //进入界面默认显示温贴管理
        Singleton.Type = "温贴管理";
        // Builds the 温贴管理 section directly; the title list does not need a tap for the first
        // section to appear.
        RefreshContentE();
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        // Applies the immersive status bar after the base class setup that super performs.
        ImmersionBar.with(this).init();
    }

    /**
     * 设置大容器内容
     */
    public void RefreshContentE() {
        // Clearing first keeps at most one section in the container, which every init method
        // relies on when it reads getChildAt(0). A Type that matches none of the strings below
        // leaves the container empty.
        linearLayout_content.removeAllViews();
        // The checks are separate ifs, but Type can equal only one string, so at most one layout
        // is added; 管理员转让 only inflates its layout and wires nothing.
        if (Singleton.Type.equals("管理员转让")) {
            View view_glyzr = View.inflate(mActivity.getBaseContext(), R.layout.view_glyzr, null);
            linearLayout_content.addView(view_glyzr);
        }
        if (Singleton.Type.equals("通用设置")) {
            linearLayout_content.addView(View.inflate(mActivity.getBaseContext(), R.layout.view_xxtx, null));
            initView_xxtx();
        }
        if (Singleton.Type.equals("主题模式")) {
            linearLayout_content.addView(View.inflate(mActivity.getBaseContext(), R.layout.view_yjms, null));
            initView_yjms();
        }
        if (Singleton.Type.equals("温贴管理")) {
            linearLayout_content.addView(View.inflate(mActivity.getBaseContext(), R.layout.activity_wen_tie_list, null));
            initWenTieList();
        }
        if (Singleton.Type.equals("意见反馈")) {
            linearLayout_content.addView(View.inflate(mActivity.getBaseContext(), R.layout.view_yjfk_two, null));
            initYiJianFanKui_TWO();
        }
        if (Singleton.Type.equals("账户管理")) {
            linearLayout_content.addView(View.inflate(mActivity.getBaseContext(), R.layout.view_tczh, null));
            initTuiChuZhangHu();
        }
        if (Singleton.Type.equals("伴侣管理")) {
            linearLayout_content.addView(View.inflate(mActivity.getBaseContext(), R.layout.activity_add_ji_zhan, null));
            initJiZhanList();
        }
        if (Singleton.Type.equals("家庭成员")) {
            linearLayout_content.addView(View.inflate(mActivity.getBaseContext(), R.layout.activity_add_jiatingchengyuan, null));
            initJiaTingChengYuan();
        }
    }


    public void initView_xxtx() {
        // Child 0 is the view_xxtx layout that RefreshContentE has just added.
        View view_xxtx = linearLayout_content.getChildAt(0);

        //******************************高温提醒设置****************************//*
        final SwitchButton switchButton = view_xxtx.findViewById(R.id.switch_gw);
        // An empty stored value means the reminder is on. Example: when gwtx was never saved, get
        // returns "", so the switch starts checked; after the user turns it off, the key holds
        // text and the switch starts unchecked.
        if (TextUtils.isEmpty((String) SharedPreferencesUtil.get(mActivity.getBaseContext(), "gwtx", ""))) {
            switchButton.setChecked(true);
        } else {
            switchButton.setChecked(false);
        }
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Turning on removes the key and turning off stores a label; only whether the
                // value is empty matters when it is read back, not what the label says.
                if (isChecked) {
                    SharedPreferencesUtil.remove(mActivity.getBaseContext(), "gwtx");
                } else {
                    SharedPreferencesUtil.put(mActivity.getBaseContext(), "gwtx", "关闭高温提醒");
                }
            }
        });


        //******************************低温提醒设置****************************//*
        final SwitchButton switchButton_dw = view_xxtx.findViewById(R.id.switch_dw);
        // Same rule as above for dwtx: a missing or empty key shows the switch on.
        if (TextUtils.isEmpty((String) SharedPreferencesUtil.get(mActivity.getBaseContext(), "dwtx", ""))) {
            switchButton_dw.setChecked(true);
        } else {
            switchButton_dw.setChecked(false);
        }
        switchButton_dw.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    SharedPreferencesUtil.remove(mActivity.getBaseContext(), "dwtx");
                } else {
                    SharedPreferencesUtil.put(mActivity.getBaseContext(), "dwtx", "关闭低温提醒");
                }
            }
        });


        //******************************温贴电量设置****************************//*
        final SwitchButton switchButton_wt = view_xxtx.findViewById(R.id.switch_wtdl);
        // For wtdl, as for the keys below, a missing or empty key means the switch is on.
        if (TextUtils.isEmpty((String) SharedPreferencesUtil.get(mActivity.getBaseContext(), "wtdl", ""))) {
            switchButton_wt.setChecked(true);
        } else {
            switchButton_wt.setChecked(false);
        }
        switchButton_wt.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // The test is the reverse of the ones above, but the effect is the same: off
                // stores a label and on removes the key.
                if (!isChecked) {
                    SharedPreferencesUtil.put(mActivity.getBaseContext(), "wtdl", "关闭温贴电量提醒");
                } else {
                    SharedPreferencesUtil.remove(mActivity.getBaseContext(), "wtdl");
                }
            }
        });

        //******************************伴侣电量设置****************************//*
        final SwitchButton switchButton_bl = view_xxtx.findViewById(R.id.switch_bldl);
        // bldl follows the same empty-means-on rule.
        if (TextUtils.isEmpty((String) SharedPreferencesUtil.get(mActivity.getBaseContext(), "bldl", ""))) {
            switchButton_bl.setChecked(true);
        } else {
            switchButton_bl.setChecked(false);
        }
        switchButton_bl.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (!isChecked) {
                    SharedPreferencesUtil.put(mActivity.getBaseContext(), "bldl", "关闭伴侣电量提醒");
                } else {
                    SharedPreferencesUtil.remove(mActivity.getBaseContext(), "bldl");
                }
            }
        });

        //******************************温贴中断设置****************************//*
        final SwitchButton switchButton_wtzd = view_xxtx.findViewById(R.id.switch_wtzd);
        // wtzd follows the same empty-means-on rule.
        if (TextUtils.isEmpty((String) SharedPreferencesUtil.get(mActivity.getBaseContext(), "wtzd", ""))) {
            switchButton_wtzd.setChecked(true);
        } else {
            switchButton_wtzd.setChecked(false);
        }
        switchButton_wtzd.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (!isChecked) {
                    SharedPreferencesUtil.put(mActivity.getBaseContext(), "wtzd", "关闭温贴中断提醒");
                } else {
                    SharedPreferencesUtil.remove(mActivity.getBaseContext(), "wtzd");
                }
            }
        });

        //******************************伴侣中断设置****************************//*
        final SwitchButton switchButton_blzd = view_xxtx.findViewById(R.id.switch_blzd);
        // blzd follows the same empty-means-on rule.
        if (TextUtils.isEmpty((String) SharedPreferencesUtil.get(mActivity.getBaseContext(), "blzd", ""))) {
            switchButton_blzd.setChecked(true);
        } else {
            switchButton_blzd.setChecked(false);
        }
        switchButton_blzd.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (!isChecked) {
                    SharedPreferencesUtil.put(mActivity.getBaseContext(), "blzd", "关闭伴侣中断提醒");
                } else {
                    SharedPreferencesUtil.remove(mActivity.getBaseContext(), "blzd");
                }
            }
        });


        //********************手机提醒形式*****************//*
        final ImageView imageView_sjtx = view_xxtx.findViewById(R.id.img_sjtx);
        imageView_sjtx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title string chooses which entries the menu gets and which label and
                // preference key the chosen entry updates.
                showMenu(imageView_sjtx, "手机提醒形式");
            }
        });
        //********************伴侣提醒形式*********************//*
        final ImageView imageView_bltx = view_xxtx.findViewById(R.id.img_bltx);

        imageView_bltx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(imageView_bltx, "伴侣提醒形式");
            }
        });


        //***********显示已保存的提醒形式*****************************************
        textView_qiehuan_shouji = view_xxtx.findViewById(R.id.qiehuan_shouji);
        textView_qiehuan_banlve = view_xxtx.findViewById(R.id.qiehuan_banlve);

        String s = (String) SharedPreferencesUtil.get(mActivity.getBaseContext(), "txsj", "");
        String s_sjtxxs = (String) SharedPreferencesUtil.get(mActivity.getBaseContext(), "sjtxxs", "");
        String s_bltxxs = (String) SharedPreferencesUtil.get(mActivity.getBaseContext(), "bltxxs", "");
        // An empty value falls back to 震动, so a fresh install shows vibration. The stored value
        // 震动+铃声 is shown in the short form 震铃. Any other non-empty value leaves the label as the
        // layout set it.
        if (TextUtils.isEmpty(s_sjtxxs) || s_sjtxxs.equals("震动")) {
            textView_qiehuan_shouji.setText("震动");
        }
        if (s_sjtxxs.equals("铃声")) {
            textView_qiehuan_shouji.setText("铃声");
        }
        if (s_sjtxxs.equals("震动+铃声")) {
            textView_qiehuan_shouji.setText("震铃");
        }

        if (TextUtils.isEmpty(s_bltxxs) || s_bltxxs.equals("震动")) {
            textView_qiehuan_banlve.setText("震动");
        }
        if (s_bltxxs.equals("铃声")) {
            textView_qiehuan_banlve.setText("铃声");
        }
        if (s_bltxxs.equals("震动+铃声")) {
            textView_qiehuan_banlve.setText("震铃");
        }


    }

    public void showMenu(View view, String title) {
        // A new menu is built on every tap, so its items and listener always use the current
        // title.
        final TopRightMenu topRightMenu = new TopRightMenu(mActivity);
        List<com.example.administrator.temperature.TopRightMenu.MenuItem> menuItems = new ArrayList<>();
        menuItems.clear();
        // Only the two reminder titles get entries; any other title opens an empty menu.
        if (title.equals("手机提醒形式") || title.equals("伴侣提醒形式")) {
            // Each call rewrites zd.jpg, ls.jpg and zdls.jpg in the cache directory and then
            // passes their paths to the menu items.
            com.example.administrator.temperature.TopRightMenu.MenuItem point1 = new MenuItem(bitmapToFile(mActivity, bitmap1, "zd"), "震动");
            com.example.administrator.temperature.TopRightMenu.MenuItem point2 = new MenuItem(bitmapToFile(mActivity, bitmap2, "ls"), "铃声");
            com.example.administrator.temperature.TopRightMenu.MenuItem point3 = new MenuItem(bitmapToFile(mActivity, bitmap3, "zdls"), "震动+铃声");
            menuItems.add(point1);
            menuItems.add(point2);
            menuItems.add(point3);
        }

        topRightMenu
                .addMenuList(menuItems)
                .setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position) {
                        // Positions follow the order in which the items were added: 0 is 震动, 1 is
                        // 铃声 and any other position is the combined entry. The label shows 震铃
                        // while the full 震动+铃声 is saved, so initView_xxtx can map it back.
                        if (title.equals("手机提醒形式")) {
                            if (position == 0) {
                                textView_qiehuan_shouji.setText("震动");
                                SharedPreferencesUtil.put(mActivity.getBaseContext(), "sjtxxs", "震动");
                            } else if (position == 1) {
                                textView_qiehuan_shouji.setText("铃声");
                                SharedPreferencesUtil.put(mActivity.getBaseContext(), "sjtxxs", "铃声");
                            } else {
                                textView_qiehuan_shouji.setText("震铃");
                                SharedPreferencesUtil.put(mActivity.getBaseContext(), "sjtxxs", "震动+铃声");
                            }
                        }
                        // This block mirrors the phone block but writes the companion label and
                        // the bltxxs key.
                        if (title.equals("伴侣提醒形式")) {
                            if (position == 0) {
                                textView_qiehuan_banlve.setText("震动");
                                SharedPreferencesUtil.put(mActivity.getBaseContext(), "bltxxs", "震动");
                            } else if (position == 1) {
                                textView_qiehuan_banlve.setText("铃声");
                                SharedPreferencesUtil.put(mActivity.getBaseContext(), "bltxxs", "铃声");
                            } else {
                                textView_qiehuan_banlve.setText("震铃");
                                SharedPreferencesUtil.put(mActivity.getBaseContext(), "bltxxs", "震动+铃声");
                            }
                        }
                    }
                })
                .showAsDropDown(view, -100, 0);
    }

    //use bitmap to byte
    public byte[] getBytesByBitmap(Bitmap bitmap) {

        // The capacity is only a starting size, and the stream grows if it needs to. PNG is
        // lossless, so the quality value of 100 has no effect on it.
        ByteArrayOutputStream stream = new ByteArrayOutputStream(bitmap.getByteCount());
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

        return stream.toByteArray();

    }

    /**
     * 转为文件
     */
    public static String bitmapToFile(Context context, Bitmap bitmap,
                                      String fileName) {
        // 将要保存图片的路径
        String filePath = getDiskCacheDir(context) + "/" + fileName + ".jpg";
        // The file goes in the directory that getDiskCacheDir picks, and it is named after
        // fileName, so a repeated name overwrites the earlier file.
        File f = new File(filePath);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // JPEG at quality 100 keeps as much detail as JPEG can, but it cannot store transparency.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        try {
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The returned path is built before any writing happens, so it is the same whether or not
        // the write succeeded.
        return filePath;
    }

    public static String getDiskCacheDir(Context context) {
        String cachePath = null;
        // The external app cache is used when shared storage is mounted or cannot be removed;
        // otherwise the internal cache directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            //外部存储可用
            cachePath = context.getExternalCacheDir().getPath();
            return cachePath;
        } else {
            //外部存储不可用
            cachePath = context.getCacheDir().getPath();
            return cachePath;
        }
    }


    /**
     * 切换色彩模式
     */
    public void initView_yjms() {
        // Child 0 is the theme layout; the two text views mark which theme is selected.
        View view_yjms = linearLayout_content.getChildAt(0);
        final TextView textView_day = view_yjms.findViewById(R.id.textView42);
        final TextView textView_night = view_yjms.findViewById(R.id.textView84);
        RoundedImageView day = view_yjms.findViewById(R.id.imageView43);
        RoundedImageView night = view_yjms.findViewById(R.id.imageView44);

        // A missing yjms key means the night theme: the night marker is shown and the day marker
        // is hidden. Choosing day stores a value, and choosing night removes it again.
        if (TextUtils.isEmpty((String) SharedPreferencesUtil.get(mActivity.getBaseContext(), "yjms", ""))) {
            textView_day.setVisibility(View.INVISIBLE);
            textView_night.setVisibility(View.VISIBLE);
        } else {
            textView_day.setVisibility(View.VISIBLE);
            textView_night.setVisibility(View.INVISIBLE);
        }

        day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView_day.setVisibility(View.VISIBLE);
                textView_night.setVisibility(View.INVISIBLE);
                // Drops any applied skin and returns to the default resources before the choice is
                // saved.
                SkinManager.getInstance().removeAnySkin();
                SharedPreferencesUtil.put(mActivity.getBaseContext(), "yjms", "白色主题");
            }
        });

        night.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView_day.setVisibility(View.INVISIBLE);
                textView_night.setVisibility(View.VISIBLE);
                // Applies the skin with the suffix night; removing the key makes the night theme
                // show as selected the next time this section is built.
                SkinManager.getInstance().changeSkin("night");
                SharedPreferencesUtil.remove(mActivity.getBaseContext(), "yjms");
            }
        });
    }

    /**
     * 显示温贴列表
     */
    public void initWenTieList() {
        // Child 0 is the list layout; list_mac is replaced by a fresh database query each time the
        // section is built, so changes made elsewhere show up.
        View view_wenTieGuanLi = linearLayout_content.getChildAt(0);
        list_mac = DataSupport.findAll(MAC_TiWenTie.class);
        Button button_add = view_wenTieGuanLi.findViewById(R.id.button7);
        button_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are set on the tap, before scanning starts, so they already hold 新增温贴
                // and 我的 when the scan result comes back.
                Singleton.WenTieOrBanLv = "新增温贴";
                Singleton.ShouYeOrWoDe = "我的";
                // An empty array means every needed permission is granted. Otherwise only the
                // permission request is made, and the scanner is not opened during this tap.
                String[] permissions = CheckPermissionUtils.checkPermissions_barcode_phone(mActivity.getBaseContext());
                if (permissions.length == 0) {
                    // Started from CenterFabActivity, so REQUEST_CODE_BARCODE comes back to that
                    // activity, not to this fragment.
                    Intent intent_zxing = new Intent(CenterFabActivity.centerFabActivity, ZxingActivity.class);
                    CenterFabActivity.centerFabActivity.startActivityForResult(intent_zxing, ProjectConfig.REQUEST_CODE_BARCODE);
                } else {
                    ActivityCompat.requestPermissions(CenterFabActivity.centerFabActivity,
                            permissions,
                            ProjectConfig.ActivityCompat_CAMERA);
                }

            }
        });
        //初始化recycleview视图
        RecyclerView recycle_mac = view_wenTieGuanLi.findViewById(R.id.recycle_mac);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CenterFabActivity.centerFabActivity);
        recycle_mac.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayout.VERTICAL);
        // The adapter gets the same list object that the query returned; shuaxin later asks it to
        // redraw everything.
        recyclerAdapter_maclist = new RecyclerAdapter_maclist_wentie(CenterFabActivity.centerFabActivity, list_mac);
        recycle_mac.setAdapter(recyclerAdapter_maclist);
        recycle_mac.addItemDecoration(new DividerItemDecoration_title(0, 30));
        recycle_mac.setItemAnimator(new DefaultItemAnimator());  //设置默认动画效果
    }

    /**
     * Does nothing until initWenTieList has created the adapter.
     */
    public void shuaxin() {
        if (recyclerAdapter_maclist != null) {
            recyclerAdapter_maclist.changeAll();
        }

    }

    /**
     * 显示建议反馈
     */
    GridView gridView;
    /**
     * pathList_str is recreated each time the feedback section is built; setimg fills it with the
     * paths returned by the picker.
     */
    ImageAdapter imageAdapter;
    List<String> pathList_str; //保存获取到本地图片的地址

    public void initYiJianFanKui_TWO() {
        View view_yijianfankui = linearLayout_content.getChildAt(0);
        ImageView imageView_jia = view_yijianfankui.findViewById(R.id.img_add);
        gridView = view_yijianfankui.findViewById(R.id.gridview);
        pathList_str = new ArrayList<>();
        // The adapter and setimg share the same list object, so changes made in setimg show after
        // notifyDataSetChanged.
        imageAdapter = new ImageAdapter(mActivity, pathList_str);
        gridView.setAdapter(imageAdapter);

        imageView_jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TakeCamerAndAlbum();
            }
        });
    }

    /**
     * The old paths are always cleared. The list is notified only when the new list has items, so
     * a null or empty list clears the data without a redraw call.
     */
    public void setimg(List<String> list) {

        if (pathList_str != null) {
            pathList_str.clear();
        }

        if (list != null && list.size() > 0) {

            for (int i = 0; i < list.size(); i++) {
                pathList_str.add(list.get(i));
            }
            imageAdapter.notifyDataSetChanged();
        }

    }


    /**
     * 选择图片
     */
    public void TakeCamerAndAlbum() {

        // Allows multi-select of at most 2 images, with a camera option, and colors the title and
        // status bar with the same blue.
        ISListConfig config = new ISListConfig.Builder()
                .multiSelect(true)              //是否开启多选模式
                .btnText("确定")               //多选模式下的确定键
                .btnTextColor(Color.WHITE)      //确定键文字颜色
                .statusBarColor(Color.parseColor("#3F51B5"))  //状态栏颜色
                .backResId(R.mipmap.fanhui)     //返回图标
                .title("请选择图片")
                .titleColor(Color.WHITE)        //标题颜色
                .titleBgColor(Color.parseColor("#3F51B5"))  //标题背景色
                .allImagesText("所有图片")      //顶部所有照片文字
                .needCamera(true)               //是否开启相机功能
                .maxNum(2)                      //最多选择的照片张数
                .build();

        // The selection result goes to CenterFabActivity under TAKE_CAMERA_AND_ALBUM.
        ISNav.getInstance().toListActivity(CenterFabActivity.centerFabActivity, config, ProjectConfig.TAKE_CAMERA_AND_ALBUM);
    }


    /**
     * 显示意见反馈
     */
    public void initYiJianFanKui() {
        // Builds a chat-style list in the current child 0, seeded with three messages; the second
        // Msg argument is 0 or 1 and separates the two sides.
        msgList = new ArrayList<>();
        View view_yijianfankui = linearLayout_content.getChildAt(0);
        inputText = view_yijianfankui.findViewById(R.id.editText8);
        msgRecyclerView = view_yijianfankui.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CenterFabActivity.centerFabActivity);
        linearLayoutManager.setOrientation(LinearLayout.VERTICAL);
        msgRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new MsgAdapter(msgList);
        msgRecyclerView.setAdapter(adapter);
        msgRecyclerView.addItemDecoration(new DividerItemDecoration_title(0, 10));
        msgRecyclerView.setItemAnimator(new DefaultItemAnimator());  //设置默认动画效果
        //加入聊天
        Msg msg_pony = new Msg("hello pony", 0);
        msgList.add(msg_pony);
        Msg msg_Tom = new Msg("hello Tom", 1);
        msgList.add(msg_Tom);
        Msg msg_where = new Msg("我们去哪里呀？", 0);
        msgList.add(msg_where);

        Button send = view_yijianfankui.findViewById(R.id.button8);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = inputText.getText().toString();
                // Only an exactly empty string is ignored, so text made of spaces is still sent.
                // Each send adds the typed message as side 1 and a fixed reply as side 0, then
                // scrolls to the end and clears the input.
                if (!"".equals(content)) {
                    Msg msg = new Msg(content, 1);
                    msgList.add(msg);
                    Msg msg_reply = new Msg("我们去哪里呀？", 0);
                    msgList.add(msg_reply);
                    adapter.notifyItemInserted(msgList.size() - 1);
                    msgRecyclerView.scrollToPosition(msgList.size() - 1);  //定位到最后一行
                    inputText.setText("");
                }
            }
        });
    }

    /**
     * 显示退出账户界面
     */
    public void initTuiChuZhangHu() {
        View view_tczh = linearLayout_content.getChildAt(0);
        TextView banben = view_tczh.findViewById(R.id.textView103);
        // Shows the version stored in Singleton.banbenhao.
        banben.setText("版本号:" + Singleton.banbenhao);
        TextView log_off = view_tczh.findViewById(R.id.button9);
        log_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout runs only after the positive button is pressed; the negative button just
                // closes the dialog.
                new MaterialDialog.Builder(CenterFabActivity.centerFabActivity)
                        .title("提示")
                        .content("是否退出当前账户")
                        .positiveText("确认")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                LogOut();
                                dialog.dismiss();
                            }

                        })
                        .negativeText("取消")
                        .show();
            }
        });

        textView_xiazai = view_tczh.findViewById(R.id.button10);
        textView_xiazai.setText("开始更新");
        // The update button is shown only when Singleton.updateFlag is set. The progress bar stays
        // hidden until the first progress callback.
        if (Singleton.updateFlag) {
            textView_xiazai.setVisibility(View.VISIBLE);
        } else {
            textView_xiazai.setVisibility(View.INVISIBLE);
        }
        progressBar = view_tczh.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
        textView_xiazai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Downloads the package from Singleton.link without the library's progress dialog
                // or notification. Forced redownload fetches it again even if an earlier copy
                // exists, and this screen's own button shows the progress.
                DownloadBuilder builder = AllenVersionChecker
                        .getInstance()
                        .downloadOnly(
                                UIData.create().setTitle("提示").setContent("将执行更新程序")
                                        .setDownloadUrl(Singleton.link));
                builder.setShowDownloadingDialog(false);
                builder.setShowNotification(false);
                builder.setForceRedownload(true);
                builder.setApkDownloadListener(new APKDownloadListener() {
                    @Override
                    public void onDownloading(final int progress) {
                        // Progress changes to the views are posted through runOnUiThread, so they
                        // run on the main thread.
                        CenterFabActivity.centerFabActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.VISIBLE);
                                textView_xiazai.setText("正在更新..." + String.valueOf(progress) + "%");
                            }

                        });
                    }

                    @Override
                    public void onDownloadSuccess(File file) {
                        Toast.makeText(CenterFabActivity.centerFabActivity, "下载完成", Toast.LENGTH_SHORT).show();
                        textView_xiazai.setText("下载更新完成");
                        progressBar.setVisibility(View.INVISIBLE);
                        // Removing the listener stops a second tap from starting another download
                        // after one has finished.
                        textView_xiazai.setOnClickListener(null);
                    }

                    @Override
                    public void onDownloadFail() {

                    }
                });
                builder.executeMission(mActivity.getBaseContext());
            }
        });

        //开始创建listview_检测更新
        listView = view_tczh.findViewById(R.id.list_gengxin);
        List<String> list_content = new ArrayList<>();
        // The two global lists are copied into new lists, so the adapter gets its own copies of
        // the update titles and contents.
        for (int i = 0; i < Singleton.list_content.size(); i++) {
            list_content.add(Singleton.list_content.get(i));
        }
        List<String> list_title = new ArrayList<>();
        for (int i = 0; i < Singleton.list_title.size(); i++) {
            list_title.add(Singleton.list_title.get(i));
        }
        listAdpater = new ListAdpater(mActivity, list_content, list_title);
        listView.setAdapter(listAdpater);
    }


    /**
     * 退出账户
     */
    public void LogOut() {
        // The blocking dialog stays up until a callback dismisses it, whether the request fails,
        // succeeds or returns unreadable JSON.
        final CustomDialog customDialog = new CustomDialog(CenterFabActivity.centerFabActivity, "正在退出...");
        customDialog.show();
        OkHttpClient okHttpClient = HttpUtils.getInstance();
        HttpUrl httpUrl = new HttpUrl.Builder()
                .scheme("https")
                .host("backend.example")
                .addPathSegment("common")
                .addPathSegment("user")
                .addPathSegment("logout")
                .build();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // The body is an empty JSON object; the request is identified by the channel and token
        // headers.
        RequestBody body = RequestBody.create(JSON, new JSONObject().toString());  //发送的内容
        Request request = new Request.Builder()
                .url(httpUrl)
                .post(body)
                .addHeader("channel", "ANDROID")
                .addHeader("token", (String) SharedPreferencesUtil.get(mActivity.getBaseContext(), "token", ""))
                .build();

        Call call = okHttpClient.newCall(request);
        // OkHttp runs the callbacks on a background thread, so every toast and screen change is
        // posted to the UI thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String s = e.toString();
                customDialog.dismiss();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toasty = Toasty.error(mActivity.getBaseContext(), "退出账户失败,请检查网络连接", Toast.LENGTH_SHORT, true);
                        toasty.setGravity(Gravity.CENTER, 0, 0);
                        toasty.show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept as text before it is parsed.
                String responseText = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    // A missing success field counts as false; if message is then also missing,
                    // getString throws and the catch block closes the dialog without a toast.
                    boolean success = jsonObject.optBoolean("success");
                    if (success) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On success the Relative rows and the saved token are removed.
                                // Then the main activity is finished and the login screen is
                                // started, so the user cannot go back into the logged-out session.
                                DataSupport.deleteAll(Relative.class);
                                SharedPreferencesUtil.remove(mActivity.getBaseContext(), "token");
                                toasty = Toasty.success(mActivity.getBaseContext(), "退出账户成功", Toast.LENGTH_SHORT, true);
                                toasty.setGravity(Gravity.CENTER, 0, 0);
                                toasty.show();
                                CenterFabActivity.centerFabActivity.finish();
                                CenterFabActivity.centerFabActivity.startActivity(new Intent(CenterFabActivity.centerFabActivity, LoginActivity.class));
                            }
                        });

                    } else {
                        final String error = jsonObject.getString("message");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toasty = Toasty.error(mActivity.getBaseContext(), "退出账户失败:" + error, Toast.LENGTH_SHORT, true);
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

    /**
     * 显示基站列表
     */
    public void initJiZhanList() {
        // Unlike the 温贴 section, these flags are set when the section is built, not when the add
        // button is tapped, so they stay 新增基站 and 我的 after a visit.
        Singleton.WenTieOrBanLv = "新增基站";
        Singleton.ShouYeOrWoDe = "我的";
        View view_wenTieGuanLi = linearLayout_content.getChildAt(0);
        // Reloads every base station row on each visit; the adapter keeps a reference to this
        // list.
        list_mac_jizhan = DataSupport.findAll(MAC_JiZhan.class);
        Button button_add = view_wenTieGuanLi.findViewById(R.id.button7);
        button_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same permission check and scanner request code as the 温贴 add button;
                // the flags set above tell the two flows apart.
                String[] permissions = CheckPermissionUtils.checkPermissions_barcode_phone(mActivity.getBaseContext());
                if (permissions.length == 0) {
                    Intent intent_zxing = new Intent(CenterFabActivity.centerFabActivity, ZxingActivity.class);
                    CenterFabActivity.centerFabActivity.startActivityForResult(intent_zxing, ProjectConfig.REQUEST_CODE_BARCODE);
                } else {
                    ActivityCompat.requestPermissions(CenterFabActivity.centerFabActivity,
                            permissions,
                            ProjectConfig.ActivityCompat_CAMERA);
                }

            }
        });
        //初始化recycleview视图
        RecyclerView recycle_mac = view_wenTieGuanLi.findViewById(R.id.recycle_mac_jz);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CenterFabActivity.centerFabActivity);
        recycle_mac.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayout.VERTICAL);
        recyclerAdapter_maclist_jizhan = new RecyclerAdapter_maclist_jizhan(CenterFabActivity.centerFabActivity, list_mac_jizhan);
        recycle_mac.setAdapter(recyclerAdapter_maclist_jizhan);
        recycle_mac.addItemDecoration(new DividerItemDecoration_title(0, 30));
        recycle_mac.setItemAnimator(new DefaultItemAnimator());  //设置默认动画效果
    }


    /***
     * 显示家庭成员列表
     */
    List<String> list_mobile = new ArrayList<>();

    /**
     * The adapter is given list_mobile itself, so Getlist_invite_data can change that list in
     * place and redraw it. The list starts empty until the queued job is done.
     */
    public void initJiaTingChengYuan() {
        View view_jiaTingChengYuan = linearLayout_content.getChildAt(0);
        Button button_add = view_jiaTingChengYuan.findViewById(R.id.button7);
        button_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActionSheet();
            }
        });
        //初始化recycleview视图
        RecyclerView recycle_jtcy = view_jiaTingChengYuan.findViewById(R.id.recycle_jtcy);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        recycle_jtcy.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayout.VERTICAL);
        recyclerAdapter_jiating = new RecyclerAdapter_jiating(mActivity, list_mobile);
        recycle_jtcy.setAdapter(recyclerAdapter_jiating);
        recycle_jtcy.addItemDecoration(new DividerItemDecoration_title(0, 30));
        recycle_jtcy.setItemAnimator(new DefaultItemAnimator());  //设置默认动画效果
        //开始获取家庭成员列表
        jobManager = BaseApplication.getInstance().getJobManager();
        // Loading runs as a background job, so building the section does not wait for the network.
        jobManager.addJobInBackground(new Job_List_jtcy(4));


    }

    /**
     * Does nothing until initJiZhanList has created the adapter.
     */
    public void shuaxin_jz() {
        if (recyclerAdapter_maclist_jizhan != null) {
            recyclerAdapter_maclist_jizhan.changeAll();
        }

    }

    /***
     * 显示底部菜单
     */
    public void showActionSheet() {

        // Offers two ways to add a family member: typing a number or picking one from the contacts
        // app. The sheet is shown through the activity's fragment manager.
        final BottomMenuFragment fragment = new BottomMenuFragment();
        List<com.example.administrator.temperature.BottomNavigation.FuJin.bottompopfragmentmenu.MenuItem> menuItemList = new ArrayList<>();
        com.example.administrator.temperature.BottomNavigation.FuJin.bottompopfragmentmenu.MenuItem menuItem1 = new com.example.administrator.temperature.BottomNavigation.FuJin.bottompopfragmentmenu.MenuItem();
        menuItem1.setText("手动输入");
        menuItem1.setStyle(com.example.administrator.temperature.BottomNavigation.FuJin.bottompopfragmentmenu.MenuItem.MenuItemStyle.COMMON);
        menuItem1.setMenuItemOnClickListener(new MenuItemOnClickListener(fragment, menuItem1) {
            @Override
            public void onClickMenuItem(View v,
                                        com.example.administrator.temperature.BottomNavigation.FuJin.bottompopfragmentmenu.MenuItem menuItem) {

                new MaterialDialog.Builder(CenterFabActivity.centerFabActivity)
                        .title("请输入亲友手机号")
                        .inputRangeRes(11, 11, R.color.logoColor)
                        .inputType(InputType.TYPE_CLASS_NUMBER)//键盘输入类型
                        .input("请输入手机号", null, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {

                            }
                        })
                        .cancelable(false)
                        .positiveText("确定")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // The typed number is passed to Invite through Singleton.mobile,
                                // not as an argument; the dialog cannot be cancelled by tapping
                                // outside it.
                                Singleton.mobile = dialog.getInputEditText().getText().toString();
                                Invite();
                            }

                        })
                        .negativeText("取消")
                        .show();
            }
        });
        com.example.administrator.temperature.BottomNavigation.FuJin.bottompopfragmentmenu.MenuItem menuItem2 = new com.example.administrator.temperature.BottomNavigation.FuJin.bottompopfragmentmenu.MenuItem();
        menuItem2.setText("从通讯录中选取");
        menuItem2.setStyle(com.example.administrator.temperature.BottomNavigation.FuJin.bottompopfragmentmenu.MenuItem.MenuItemStyle.COMMON);
        menuItem2.setMenuItemOnClickListener(new MenuItemOnClickListener(fragment, menuItem2) {
            @Override
            public void onClickMenuItem(View v,
                                        com.example.administrator.temperature.BottomNavigation.FuJin.bottompopfragmentmenu.MenuItem menuItem) {
                // Checks the contacts permission first; the contact picker opens only if it is
                // already granted.
                initTxlPermission();
            }
        });
        menuItemList.add(menuItem1);
        menuItemList.add(menuItem2);
        fragment.setMenuItems(menuItemList);
        fragment.show(mActivity.getFragmentManager(), "BottomMenuFragment");
    }

    /**
     * 动态申请联系人权限
     */
    private void initTxlPermission() {
        //检查是否已经赋予权限
        String[] permissions = CheckPermissionUtils.checkPermissions_txl(mActivity.getBaseContext());
        // An empty array means access is granted, so the picker opens at once and its result goes
        // to CenterFabActivity under OPEN_TXL.
        if (permissions.length == 0) {
            Intent getMyContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            CenterFabActivity.centerFabActivity.startActivityForResult(getMyContactIntent, ProjectConfig.OPEN_TXL);
        } else {
            //没有则弹出对话框申请
            ActivityCompat.requestPermissions(CenterFabActivity.centerFabActivity,
                    permissions,
                    ProjectConfig.ActivityCompat_TXL);
        }
    }

    /**
     * 邀请用户
     */
    public void Invite() {
        // Reads Singleton.mobile, which showActionSheet sets just before it calls this method.
        Log.e("手机号", "--" + Singleton.mobile, null);
        OkHttpClient okHttpClient = HttpUtils.getInstance();
        HttpUrl httpUrl = new HttpUrl.Builder()
                .scheme("https")
                .host("backend.example")
                .addPathSegment("api")
                .addPathSegment("app")
                .addPathSegment("user")
                .addPathSegment("family")
                .addPathSegment("invite")
                .addQueryParameter("mobile", Singleton.mobile)
                .build();
        // The number goes in the mobile query parameter while the body stays an empty JSON object.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, new JSONObject().toString());  //发送的内容
        Request request = new Request.Builder()
                .url(httpUrl)
                .post(body)
                .addHeader("channel", "ANDROID")
                .addHeader("token", (String) SharedPreferencesUtil.get(mActivity.getBaseContext(), "token", ""))
                .build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String s = e.toString();
                CenterFabActivity.centerFabActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toasty.error(CenterFabActivity.centerFabActivity, "邀请用户失败,请检查网络连接", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    boolean success = jsonObject.optBoolean("success");
                    // optString returns "" when code is missing, so the NeedLogin test below
                    // cannot throw.
                    String code = jsonObject.optString("code");
                    if (success) {

                        CenterFabActivity.centerFabActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toasty.success(CenterFabActivity.centerFabActivity, "邀请成功，请等待对方同意", Toast.LENGTH_SHORT).show();
                            }
                        });

                    } else {
                        // A NeedLogin failure shows no toast here. Any other failure shows the
                        // server message, and if message is missing, getString throws and only a
                        // stack trace is printed.
                        if (!code.equals("NeedLogin")) {
                            final String error = jsonObject.getString("message");
                            CenterFabActivity.centerFabActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toasty.error(CenterFabActivity.centerFabActivity, "邀请用户失败:" + error, Toast.LENGTH_SHORT).show();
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
     * 获取亲友联系方式
     */
    public void Getlist_invite_data() {
        // Posts with the stored token and turns each entry of the data array into one row for the
        // family list adapter.
        OkHttpClient okHttpClient = HttpUtils.getInstance();
        HttpUrl httpUrl = new HttpUrl.Builder()
                .scheme("https")
                .host("backend.example")
                .addPathSegment("api")
                .addPathSegment("app")
                .addPathSegment("user")
                .addPathSegment("family_member")
                .addPathSegment("list_data")
                .build();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, new JSONObject().toString());  //发送的内容
        Request request = new Request.Builder()
                .url(httpUrl)
                .post(body)
                .addHeader("channel", "ANDROID")
                .addHeader("token", (String) SharedPreferencesUtil.get(mActivity.getBaseContext(), "token", ""))
                .build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String s = e.toString();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toasty.error(CenterFabActivity.centerFabActivity, "获取家庭成员列表失败,请检查网络连接", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    boolean success = jsonObject.optBoolean("success");
                    String code = jsonObject.optString("code");
                    if (success) {
                        // A missing or empty data array gives an empty row list, so a success
                        // still clears both lists below.
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        final List<String> rows = new ArrayList<>();
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int j = 0; j < jsonArray.length(); j++) {
                                // Each row joins the member's mobile and the literal text id with
                                // an underscore. Example: a mobile of 123 becomes the row 123_id.
                                String mobile = (jsonArray.getJSONObject(j)).optString("mobile");
                                String id = "id";
                                rows.add(mobile + "_" + String.valueOf(id));
                            }
                        }
                        // The rows are built on the network thread, but both lists change only on
                        // the UI thread. They are cleared and refilled in place, so the adapter
                        // keeps working on the same list object.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //list_mobile 是界面上适配器的数据，只在主线程里清空、加入并通知适配器
                                Singleton.list_mobile.clear();
                                list_mobile.clear();
                                list_mobile.addAll(rows);
                                //同时保存到全局列表
                                Singleton.list_mobile.addAll(rows);
                                recyclerAdapter_jiating.changeAll();
                            }
                        });
                    } else {
                        if (!code.equals("NeedLogin")) {
                            // optString is used here, so a missing message gives an empty text
                            // after the colon and does not throw.
                            final String error = jsonObject.optString("message");
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toasty.error(CenterFabActivity.centerFabActivity, "获取家庭成员列表失败:" + error, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure only prints the stack trace and leaves both lists as they
                    // were.
                    e.printStackTrace();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }
        });
    }


}
