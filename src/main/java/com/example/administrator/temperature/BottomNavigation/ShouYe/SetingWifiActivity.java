/*
 * Screen shown for electronic network setup. It only inflates its layout and lets the back image
 * close the activity.
 */
package com.example.administrator.temperature.BottomNavigation.ShouYe;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.administrator.temperature.Base.BaseActivity;
import com.example.administrator.temperature.R;

/**
 * 电子配网（测温 → 电子配网 → 选伴侣 → 确定）：调用方不传任何数据，这里只是带标题和返回键的页面。
 */
public class SetingWifiActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seting_wifi);
        ImageView imageView_back = (ImageView) findViewById(R.id.img_back_seting_wifi);
        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the activity without setting a result, so a caller expecting one gets the
                // default cancel.
                finish();
            }
        });
    }
}
