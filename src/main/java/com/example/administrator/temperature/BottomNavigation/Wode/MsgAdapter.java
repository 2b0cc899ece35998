/*
 * Binds feedback messages to plain TextViews built in code, aligning each one by its type. The
 * adapter keeps the caller's list, so changes to that list need a notify call before they show.
 */
package com.example.administrator.temperature.BottomNavigation.Wode;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 意见反馈的消息列表：每行显示一条消息，收到的靠左，发出的靠右。
 */
public class MsgAdapter extends RecyclerView.Adapter<MsgAdapter.ViewHolder> {
    private final List<Msg> mMsgList;

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        ViewHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }

    public MsgAdapter(List<Msg> msgList) {
        mMsgList = msgList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is a TextView made here, with no inflated layout, matching the parent's width
        // so gravity can move the text to either edge.
        TextView textView = new TextView(parent.getContext());
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Msg msg = mMsgList.get(position);
        holder.textView.setText(msg.getContent());
        // Gravity is set on every bind because holders are recycled, and a left-over alignment
        // from an earlier message would otherwise stay.
        holder.textView.setGravity(msg.getType() == Msg.TYPE_SENT ? Gravity.END : Gravity.START);
    }

    @Override
    public int getItemCount() {
        return mMsgList.size();
    }
}
