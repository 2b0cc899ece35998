/*
 * Patch-code list screen. onCreate loads every MAC_TiWenTie row into the adapter and wires the add
 * button to the barcode scanner, asking for camera and storage permissions first if any are
 * missing. onResume reloads the table through the adapter, so codes added while this screen was
 * covered appear when it returns.
 */
package com.example.administrator.temperature.BottomNavigation.ShouYe;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.administrator.temperature.Base.BaseActivity;
import com.example.administrator.temperature.Base.ProjectConfig;
import com.example.administrator.temperature.Base.Singleton;
import com.example.administrator.temperature.BottomNavigation.CenterFabActivity;
import com.example.administrator.temperature.BottomNavigation.Wode.DividerItemDecoration_title;
import com.example.administrator.temperature.R;
import com.example.administrator.temperature.UtilS.CheckPermissionUtils;
import com.example.administrator.temperature.Zxing.ZxingActivity;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 首页“体温贴”按钮打开的温贴列表：可删除温贴，也可扫码新增（和“我的 → 温贴管理”一样）。
 */
public class WenTieListActivity extends BaseActivity {
    /**
     * Set in onCreate to this instance so other code can reach the screen.
     */
    public static WenTieListActivity wenTieListActivity;
    public List<MAC_TiWenTie> list_mac = new ArrayList<>();
    RecyclerAdapter_maclist_wentie recyclerAdapter_maclist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wen_tie_list);
        wenTieListActivity = this;
        list_mac = DataSupport.findAll(MAC_TiWenTie.class);
        Button button_add = (Button) findViewById(R.id.button7);
        button_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both shared flags are set before either branch runs, so they are in place
                // whether the scan starts now or permission is requested first.
                Singleton.WenTieOrBanLv = "新增温贴";
                Singleton.ShouYeOrWoDe = "我的";
                String[] permissions = CheckPermissionUtils.checkPermissions_barcode_phone(WenTieListActivity.this);
                // An empty array means every needed permission is already granted.
                if (permissions.length == 0) {
                    Intent intent_zxing = new Intent(CenterFabActivity.centerFabActivity, ZxingActivity.class);
                    // The scanner is started from CenterFabActivity's instance, so the scan result
                    // goes to that activity's onActivityResult, not to this screen.
                    CenterFabActivity.centerFabActivity.startActivityForResult(intent_zxing, ProjectConfig.REQUEST_CODE_BARCODE);
                } else {
                    // The permission answer comes back to this activity's
                    // onRequestPermissionsResult; the scan is not started here when permissions
                    // are missing.
                    ActivityCompat.requestPermissions(WenTieListActivity.this, permissions, ProjectConfig.ActivityCompat_CAMERA);
                }
            }
        });
        //初始化recycleview视图
        RecyclerView recycle_mac = (RecyclerView) findViewById(R.id.recycle_mac);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycle_mac.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayout.VERTICAL);
        recyclerAdapter_maclist = new RecyclerAdapter_maclist_wentie(this, list_mac);
        recycle_mac.setAdapter(recyclerAdapter_maclist);
        // Passes 0 and 30 to the divider between code rows.
        recycle_mac.addItemDecoration(new DividerItemDecoration_title(0, 30));
        recycle_mac.setItemAnimator(new DefaultItemAnimator());  //设置默认动画效果
    }

    //回到本页时重新读表（扫码新增的温贴）
    @Override
    protected void onResume() {
        super.onResume();
        // onResume always runs after onCreate, so the adapter exists here; this read is what shows
        // codes added while the scanner was open.
        recyclerAdapter_maclist.changeAll();
    }
}
