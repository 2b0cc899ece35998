/*
 * Lists one person's temperature sessions. On create it queries CeWenRen rows whose name column
 * matches the name extra, newest first. The empty hint is toggled from that result, and an inner
 * adapter renders each session's start, end and peak reading. Tapping a row sends that session's
 * readings to LineCharActivity. The list is read once, in onCreate.
 */
package com.example.administrator.temperature.BottomNavigation.ShouYe;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.temperature.Base.BaseActivity;
import com.example.administrator.temperature.BottomNavigation.CeWen.CeWenRen;
import com.example.administrator.temperature.BottomNavigation.CeWen.LineCharActivity;
import com.example.administrator.temperature.R;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 一个测温人的测温记录（首页亲人行的“测温记录”，extras name 和 id_hter）：每次测温一行，
 * 新的在前，显示开始、结束时间和最高体温；点一行看这次的体温曲线。
 */
public class TiWenJiLuActivity extends BaseActivity {
    /**
     * Filled once in onCreate; the inner adapter reads this field directly instead of holding its
     * own copy.
     */
    List<CeWenRen> list_jilu = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiwen_jilu);
        // Only the name extra is read, and records are matched by the name column alone.
        String name = getIntent().getStringExtra("name");

        ImageView imageView_back = (ImageView) findViewById(R.id.img_back_tiwen_jilu);
        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView textView_title = (TextView) findViewById(R.id.text_title_tiwen_jilu);
        textView_title.setText(name + "的测温记录");

        //按开始时间倒序（yyyy-MM-dd HH:mm:ss 按字符串排即按时间排）
        list_jilu = DataSupport.where("name = ?", name).order("time_strat desc").find(CeWenRen.class);
        TextView textView_empty = (TextView) findViewById(R.id.text_tiwen_jilu_empty);
        // The hint is visible only when the query found no sessions; the RecyclerView is still set
        // up either way.
        textView_empty.setVisibility(list_jilu.size() == 0 ? View.VISIBLE : View.GONE);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle_tiwen_jilu);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new JiLuAdapter());
    }

    //一次测温的最高体温
    static float getMax(List<Float> list) {
        // Precondition: list has at least one item, since index 0 is read first; the caller checks
        // size > 0 before calling. Example: 36.5, 37.2, 36.9 gives 37.2.
        float max = list.get(0);
        for (int i = 1; i < list.size(); i++) {
            if (list.get(i) > max) {
                max = list.get(i);
            }
        }
        return max;
    }

    class JiLuAdapter extends RecyclerView.Adapter<JiLuAdapter.MyViewHolder> {

        @Override
        public int getItemCount() {
            return list_jilu.size();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(TiWenJiLuActivity.this).inflate(R.layout.item_tiwen_jilu, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            final CeWenRen ceWenRen = list_jilu.get(position);
            holder.textView_kaishi.setText("开始：" + ceWenRen.getTime_strat());
            holder.textView_jieshu.setText("结束：" + ceWenRen.getTime_end());
            // A null or empty readings list shows "--" instead of a number, which keeps getMax
            // from being called on an empty list.
            if (ceWenRen.getList() != null && ceWenRen.getList().size() > 0) {
                holder.textView_zuigao.setText("最高体温：" + Float.toString(getMax(ceWenRen.getList())) + "℃");
            } else {
                holder.textView_zuigao.setText("最高体温：--");
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //这次测温的体温曲线
                    Intent intent_charts = new Intent(TiWenJiLuActivity.this, LineCharActivity.class);
                    // The readings are copied into an ArrayList so the extra is sent as a
                    // Serializable list.
                    intent_charts.putExtra("objectList", new ArrayList<>(ceWenRen.getList()));
                    startActivity(intent_charts);
                }
            });
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView textView_kaishi, textView_jieshu, textView_zuigao;

            MyViewHolder(View itemView) {
                super(itemView);
                textView_kaishi = (TextView) itemView.findViewById(R.id.text_jilu_kaishi);
                textView_jieshu = (TextView) itemView.findViewById(R.id.text_jilu_jieshu);
                textView_zuigao = (TextView) itemView.findViewById(R.id.text_jilu_zuigao);
            }
        }
    }
}
