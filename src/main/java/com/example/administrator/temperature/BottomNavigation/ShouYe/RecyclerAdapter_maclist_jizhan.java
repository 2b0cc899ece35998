/*
 * Shows the stored base codes, one row each, and lets the user delete a row after confirming. The
 * list starts as the caller's list, and changeAll replaces it with a fresh table read. A confirmed
 * delete first removes the row from the table, and only a one-row success removes it from the
 * list. Rows reuse the patch-code layout with the title changed.
 */
package com.example.administrator.temperature.BottomNavigation.ShouYe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.example.administrator.temperature.R;

import es.dmoral.toasty.Toasty;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 伴侣（基站）编码列表，每行一个编码；删除按钮把该编码从表里和列表里移除（只删本地）。
 */
public class RecyclerAdapter_maclist_jizhan extends RecyclerView.Adapter<RecyclerAdapter_maclist_jizhan.MyViewHolder> {
    private Context mContext;

    private LayoutInflater inflater;
    /**
     * Backing list indexed by adapter position; after changeAll it no longer refers to the list
     * passed in the constructor.
     */
    private List<MAC_JiZhan> mDatas;

    public RecyclerAdapter_maclist_jizhan(Context mContext, List<MAC_JiZhan> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    //移除单个伴侣，更新UI
    public void remove_maclist(int position) {
        // Negative positions, such as a holder no longer bound, are ignored; a valid index removes
        // the item and animates its row out.
        if (position >= 0) {
            mDatas.remove(position);
            notifyItemRemoved(position);
            // Rows after the removed one were bound with their old position captured in the delete
            // listener; rebinding them from position onward gives them their new indexes, so a
            // later delete hits the right item.
            notifyItemRangeChanged(position, mDatas.size());
        }
    }

    //重新读表
    public void changeAll() {
        // Swaps in a new list from the table, so rows added to the table elsewhere show up; the
        // whole list is redrawn because no per-item change is known.
        mDatas = DataSupport.findAll(MAC_JiZhan.class);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.textView_biaoti.setText("伴侣ID：");
        holder.textView_mac.setText(mDatas.get(position).getAddress_mac());
        // The shared layout has a dropdown arrow that base rows don't use, so it is hidden on
        // every bind.
        holder.imageView_xiala.setVisibility(View.GONE);
        holder.imageView_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(mContext)
                        .title("提示!!!")
                        .content("是否删除伴侣id")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                //删除伴侣
                                String macAddress = mDatas.get(position).getAddress_mac();
                                // deleteAll returns the number of rows removed; since address_mac
                                // is unique, success is exactly 1. A result of 0 means the code is
                                // no longer in the table, and the list is left unchanged with an
                                // error toast.
                                if (DataSupport.deleteAll(MAC_JiZhan.class, "address_mac = ? ", macAddress) == 1) {
                                    remove_maclist(position);
                                } else {
                                    Toasty.error(mContext, "删除失败!", Toast.LENGTH_SHORT, true).show();
                                }
                                dialog.dismiss();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, so RecyclerView controls when the row is
        // added.
        View view = inflater.inflate(R.layout.item_recycle_mac_wentie, parent, false);
        return new MyViewHolder(view);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView_mac, textView_biaoti;
        ImageView imageView_delete, imageView_xiala;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView_mac = (TextView) itemView.findViewById(R.id.textView17);
            imageView_delete = (ImageView) itemView.findViewById(R.id.imageView6);
            imageView_xiala = (ImageView) itemView.findViewById(R.id.imageView7);
            textView_biaoti = (TextView) itemView.findViewById(R.id.textView62);
        }
    }
}
