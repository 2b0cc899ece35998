/*
 * A chart marker that inflates the given layout and finds its tvContent view. Each time a point is
 * highlighted, it writes that entry's Y value as a Celsius reading with two decimals.
 */
package com.example.administrator.temperature.BottomNavigation.CeWen;

import android.content.Context;
import android.widget.TextView;

import com.example.administrator.temperature.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.DecimalFormat;

/**
 * 体温曲线的标记：点中某个点时显示该点的温度。
 */
public class MyMarkerView extends MarkerView {
    private final TextView tvContent;
    private final DecimalFormat mFormat = new DecimalFormat("0.00");

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        // The layout passed in must contain a TextView with id tvContent; otherwise tvContent is
        // null and refreshContent fails.
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    //每次点中图表上的点时刷新内容
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // For example, a Y of 36.5 shows as "36.50℃". The text is set before calling super,
        // because the chart library's MarkerView measures and lays out the marker there.
        tvContent.setText(mFormat.format(e.getY()) + "℃");
        super.refreshContent(e, highlight);
    }
}
