// Stand-in for NewbieGuide (com.app.hubert.guide): a small working replacement that lays guide layouts over the activity.
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

import java.util.List;

/**
 * 显示引导：把每页的布局铺在 android.R.id.content 上（半透明底，高亮控件处挖空），
 * 点一下当前页就移除并显示下一页。显示过的标签记在 SharedPreferences 里。
 */
public class Controller {
    private static final String PREF_NAME = "NewbieGuide";

    private final Activity activity;
    private final String label;
    private final boolean alwaysShow;
    private final List<GuidePage> pages;
    private FrameLayout content;
    private View current;
    private int index = -1;

    Controller(Builder builder) {
        activity = builder.activity;
        label = builder.label;
        alwaysShow = builder.alwaysShow;
        pages = builder.guidePages;
    }

    public void show() {
        SharedPreferences prefs = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if (!alwaysShow && prefs.getBoolean(label, false)) {
            return;
        }
        prefs.edit().putBoolean(label, true).apply();
        content = (FrameLayout) activity.findViewById(android.R.id.content);
        index = -1;
        showNextPage();
    }

    private void showNextPage() {
        if (current != null) {
            content.removeView(current);
            current = null;
        }
        index++;
        if (index >= pages.size()) {
            return;
        }
        GuidePage page = pages.get(index);
        GuideLayout overlay = new GuideLayout(activity, page.getHighLights());
        if (page.getLayoutResId() != 0) {
            LayoutInflater.from(activity).inflate(page.getLayoutResId(), overlay, true);
        }
        View.OnClickListener next = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextPage();
            }
        };
        overlay.setOnClickListener(next);
        for (int id : page.getClickToDismissIds()) {
            View v = overlay.findViewById(id);
            if (v != null) {
                v.setOnClickListener(next);
            }
        }
        current = overlay;
        content.addView(overlay, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** 半透明遮罩，高亮控件所在的矩形不遮 */
    private static class GuideLayout extends FrameLayout {
        private final List<View> highLights;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final int[] own = new int[2];
        private final int[] target = new int[2];

        GuideLayout(Context context, List<View> highLights) {
            super(context);
            this.highLights = highLights;
            paint.setColor(Color.parseColor("#b2000000"));
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            // With the even-odd rule, a spot covered by two overlapping highlight rectangles is
            // painted again and stays dimmed; NewbieGuide instead clears each highlight area with
            // a CLEAR transfer mode, so overlaps stay open.
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            getLocationInWindow(own);
            for (View v : highLights) {
                v.getLocationInWindow(target);
                float left = target[0] - own[0];
                float top = target[1] - own[1];
                path.addRect(left, top, left + v.getWidth(), top + v.getHeight(), Path.Direction.CW);
            }
            canvas.drawPath(path, paint);
            super.onDraw(canvas);
        }
    }
}
