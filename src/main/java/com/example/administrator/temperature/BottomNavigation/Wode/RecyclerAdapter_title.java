/*
 * Shows a single-select list of titles, with the selected row drawn on a fixed highlight colour. A
 * tap stores the row's text in Singleton.Type, moves the selection, redraws every row and asks
 * WoDeFragment.woDeFragment to refresh its content. The fifth row also carries a badge, shown
 * while Singleton.updateFlag is set.
 */
package com.example.administrator.temperature.BottomNavigation.Wode;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.temperature.Base.Singleton;
import com.example.administrator.temperature.R;
import com.zhy.changeskin.SkinManager;

import java.util.List;

public class RecyclerAdapter_title extends RecyclerView.Adapter<RecyclerAdapter_title.MyViewHolder> {
    private Context mContext;
    private LayoutInflater inflater;
    private List<String> mDatas;

    //当前选中项
    private int selectedPosition = 0;

    public RecyclerAdapter_title(Context mContext, List<String> data) {
        this.mContext = mContext;
        this.mDatas = data;
        inflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }



    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (mDatas == null) {
            return;
        }

        // The tag names the skin resource and attribute for SkinManager. The default colour is set
        // first, and injectSkin then applies the active skin's value.
        holder.tv.setTag("skin:color_font:textColor");
        holder.tv.setTextColor(mContext.getResources().getColorStateList(R.color.color_font));
        SkinManager.getInstance().injectSkin(holder.tv);

        // Both branches set the background because holders are recycled; selectedPosition starting
        // at 0 highlights the first row before any tap.
        if (selectedPosition == position) {
            holder.tv.setBackgroundColor(Color.parseColor("#07A5BB"));
        } else {
            holder.tv.setBackgroundColor(Color.TRANSPARENT);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the displayed text, which is mDatas.get(position) as set below, so
                // Singleton.Type holds that entry at the moment of the tap.
                Singleton.Type=holder.tv.getText().toString();

                selectedPosition = position;
                // A full refresh is used because both the previously selected row and the new one
                // need redrawing.
                notifyDataSetChanged();

                if(WoDeFragment.woDeFragment!=null){
                    WoDeFragment.woDeFragment.RefreshContentE();
                }
            }
        });

        holder.tv.setText(mDatas.get(position));

        //版本更新红点显示
        if(position==4){
            // Only index 4, the fifth title, can show the dot; other rows hide it explicitly so a
            // recycled holder never carries it over.
            if(Singleton.updateFlag){
                holder.imageView.setVisibility(View.VISIBLE);
            }else{
                holder.imageView.setVisibility(View.INVISIBLE);
            }
        }else{
            holder.imageView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_recycle_title, parent, false);
        return new MyViewHolder(view);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv;

        ImageView imageView;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.textView17);

            imageView=(ImageView)itemView.findViewById(R.id.imageView46);
        }
    }
}
