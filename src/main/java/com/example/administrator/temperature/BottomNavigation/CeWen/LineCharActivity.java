/*
 * Shows a list of temperature readings, handed over in the launching intent, as one smoothed,
 * filled line chart on a fixed 0 to 40 scale with dashed warning lines at 30 and 10. onCreate
 * wires the back button, reads the list into vales_wendu, configures the chart, axes and limit
 * lines, then calls setData to turn the list into entries, and finally starts the x animation.
 * setData relies on chart and vales_wendu being set first. The selection callbacks do nothing, so
 * tapping a point only shows the marker view.
 */
package com.example.administrator.temperature.BottomNavigation.CeWen;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.example.administrator.temperature.Base.BaseActivity;
import com.example.administrator.temperature.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LineCharActivity extends BaseActivity implements OnChartValueSelectedListener{

    private LineChart chart;
    ImageView imageView_back;
    /**
     * Readings to plot, in order; onCreate replaces this list with the intent extra, which may be
     * null.
     */
    List<Float> vales_wendu = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_char);
        imageView_back = (ImageView)findViewById(R.id.imageView31);
        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LineCharActivity.this.finish();
            }
        });
        //接收温度数据
        Intent intent = getIntent(); // 获得启动自己的意图
        // The extra must hold a serializable List of Float under "objectList"; if it is missing
        // the cast yields null and setData draws no points.
        vales_wendu = (List<Float>) intent.getSerializableExtra("objectList");

        chart = (LineChart) findViewById(R.id.chart1);
        chart.getDescription().setEnabled(false);
        chart.setTouchEnabled(true);
        chart.setOnChartValueSelectedListener(this);
        chart.setDrawGridBackground(false); //设置不显示表格颜色

        MyMarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view);
        mv.setChartView(chart);
        chart.setMarker(mv);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);

        chart.setPinchZoom(true);//如果禁用，x和y轴可以单独缩放

        //x轴
        XAxis xAxis = chart.getXAxis();
        // Dash and gap of 10 each with phase 0 for the vertical grid lines; the horizontal grid
        // below uses the same pattern.
        xAxis.enableGridDashedLine(10f, 10f, 0f);

        // y轴
        YAxis leftAxis = chart.getAxisLeft();
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        // The range is fixed rather than fitted to the data, so a reading above 40 or below 0 lies
        // outside the visible scale.
        leftAxis.setAxisMaximum(40f);
        leftAxis.setAxisMinimum(0f);

        // 高温和低温的警戒线
        LimitLine ll1 = new LimitLine(30f, "高温警告");
        ll1.setLineWidth(1f);
        ll1.enableDashedLine(10f, 10f, 0f);
        ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        ll1.setTextSize(10f);
        ll1.setLineColor(Color.RED);
        Typeface tf = Typeface.createFromAsset(getAssets(), "font_digital.ttf");
        ll1.setTypeface(tf);

        LimitLine ll2 = new LimitLine(10f, "低温预警");
        ll2.setLineWidth(1f);
        ll2.enableDashedLine(10f, 10f, 0f);
        ll2.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        ll2.setTextSize(10f);
        ll2.setLineColor(Color.YELLOW);
        ll2.setTypeface(tf );

        // 警戒线画在数据后面
        leftAxis.setDrawLimitLinesBehindData(true);
        xAxis.setDrawLimitLinesBehindData(true);

        leftAxis.addLimitLine(ll1);
        leftAxis.addLimitLine(ll2);
        // Runs after vales_wendu has been read and the axes set up, so the chart holds its data
        // before the animation below starts.
        setData();


        // Animates the drawing of the line along x over 1500 ms.
        chart.animateX(1500); //动画


        Legend l = chart.getLegend(); //图例
        // The legend shows each data set as a line sample, matching the form width and dash set in
        // setData.
        l.setForm(Legend.LegendForm.LINE);
    }

    private void setData() {
        //数据集
        ArrayList<Entry> yVals = new ArrayList<>();
        if(vales_wendu != null){
            for (int i = 0; i < vales_wendu.size(); i++) {
                // Each element is unboxed here, so a null element in the list would throw.
                float val = vales_wendu.get(i);  ///////Y轴值

                // The x value is the list index, so readings [36.5, 36.8, 37.1] become the points
                // (0, 36.5), (1, 36.8) and (2, 37.1).
                yVals.add(new Entry(i, val, null));
            }
        }
        LineDataSet set1; 

        // If the chart already holds a data set, its first set is refilled in place and the chart
        // is told to refresh; otherwise, as on the call from onCreate, a new styled set is built.
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(yVals);
            set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER); //贝塞尔曲线
            set1.notifyDataSetChanged();
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            set1 = new LineDataSet(yVals, "DataSet 1"); //DataSet 1

            set1.enableDashedLine(0f, 5f, 0f);  //去掉横线
            set1.setColor(Color.GREEN);  //颜色
            // Point circles are transparent and solid with radius 2, so single readings are not
            // marked on the line.
            set1.setCircleColor(Color.TRANSPARENT);  //节点颜色透明
            set1.setLineWidth(1f);
            set1.setCircleRadius(2f);
            set1.setDrawCircleHole(false);  ///节点不变成空心
            set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER); //贝塞尔曲线
            set1.setFormLineWidth(1f);
            set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
            set1.setFormSize(15.f);
            set1.setValueTextSize(9f);
            set1.enableDashedHighlightLine(10f, 5f, 0f);

            // 填充曲线下方区域，直到Y轴最小值
            set1.setDrawFilled(true);
            // Returning the left axis minimum, 0 here, fills the area from the curve down to the
            // bottom of the chart.
            set1.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                    return chart.getAxisLeft().getAxisMinimum();
                }
            });

            // 填充颜色渐变 (SDK 18以上)
            if (Utils.getSDKInt() >= 18) {
                // Both branches set the same Bezier mode already set above; only the kind of fill
                // differs.
                Drawable drawable = ContextCompat.getDrawable(this,R.drawable.fade_red);//渐变色
                set1.setFillDrawable(drawable);
                set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            } else {
                set1.setFillColor(Color.RED);
                set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            }

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // 将数据添加到数据集合中

            LineData data = new LineData(dataSets);

            chart.setData(data);
        }
    }

    /**
     * No action on selection; the marker set in onCreate handles the display.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }
}
