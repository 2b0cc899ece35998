/*
 * Shows the locally stored temperature tags (MAC_TiWenTie rows, one address each) as a deletable
 * list, and offers a dialog that binds a chosen tag to the relative named in Singleton. Deleting a
 * row asks for confirmation, then fires a remote delete through chaxun_shanchu without waiting for
 * it. It then removes the LitePal row, drops it from mDatas and clears the tag id from every
 * Relative that carried it. Binding finds the relative by Singleton.name and
 * Singleton.id_relative, which must be set before showBangDin is called, then saves the tag
 * address on that Relative and refreshes the home list row. The add, remove and change helpers
 * keep mDatas and the RecyclerView notifications in step.
 */
package com.example.administrator.temperature.BottomNavigation.ShouYe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.example.administrator.temperature.Base.BaseApplication;
import com.example.administrator.temperature.Base.Singleton;
import com.example.administrator.temperature.BottomNavigation.CenterFabActivity;
import com.example.administrator.temperature.R;
import com.example.administrator.temperature.UtilS.HttpUtils;
import com.example.administrator.temperature.UtilS.SharedPreferencesUtil;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class RecyclerAdapter_maclist_wentie extends RecyclerView.Adapter<RecyclerAdapter_maclist_wentie.MyViewHolder> {
    private Context mContext;

    private LayoutInflater inflater;
    private List<MAC_TiWenTie> mDatas;

    /**
     * Holds the most recently built dialog, whether it came from a delete click or from
     * showBangDin; each new dialog overwrites it.
     */
    private MaterialDialog dialog;

    public RecyclerAdapter_maclist_wentie(Context mContext, List<MAC_TiWenTie> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    //移除单个温贴，更新UI
    public void remove_maclist(int position) {
        // A negative index is ignored. The range notification after removal rebinds the later rows
        // so their click listeners, which capture the position at bind time, pick up the shifted
        // index: removing index 1 of four rows makes the former index 2 rebind as 1.
        if (position >= 0) {
            mDatas.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, mDatas.size());
        }
    }

    //增加单个,更新UI
    public void add_maclist(int position, MAC_TiWenTie macList) {
        // Rows after the insertion point shift down by one and must be rebound so that the
        // positions captured by their listeners match the list again.
        if (position >= 0) {
            mDatas.add(position, macList);
            notifyItemInserted(position);
            notifyItemRangeChanged(position, mDatas.size());
        }
    }

    /**
     * Replaces the list with every stored tag row from LitePal. The old list is emptied first,
     * which also empties the list object that was handed to the constructor.
     */
    public void changeAll() {
        if (mDatas != null) {
            mDatas.clear();
        }
        mDatas = DataSupport.findAll(MAC_TiWenTie.class);
        notifyDataSetChanged();
    }

    //修改单个温贴,更新UI
    public void change_maclist(int postion, MAC_TiWenTie macList) {
        // Replaces the item in place; the count is unchanged, so only that row is redrawn. A
        // negative index is ignored.
        if (postion >= 0) {
            mDatas.set(postion, macList);
            notifyItemChanged(postion);
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Each row shows only the tag address. The position is captured by the click listener
        // below, so it stays correct only while the range notifications above rebind the rows that
        // shifted.
        holder.textView_mac.setText(mDatas.get(position).getAddress_mac());
        holder.imageView_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new MaterialDialog.Builder(mContext)
                        .title("提示!!!")
                        .content("是否删除温贴id")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                //删除温贴
                                final String macAddress = mDatas.get(position).getAddress_mac();
                                // The remote delete runs asynchronously and its outcome only
                                // produces a toast; the local delete below runs whatever the
                                // server answers.
                                chaxun_shanchu(macAddress);

                                // deleteAll returns the number of rows removed, and only exactly
                                // one counts as success. With no match, or with two rows sharing
                                // the address, the row stays in the list and the failure toast
                                // shows.
                                if (DataSupport.deleteAll(MAC_TiWenTie.class, "address_mac = ? ", macAddress) == 1) {
                                    remove_maclist(position);
                                    //检测列表中是否有亲人绑定了此id
                                    List<Relative> relatives = DataSupport.where("id_tpt = ?", macAddress).find(Relative.class);
                                    if (relatives.size() > 0) {
                                        for (int i = 0; i < relatives.size(); i++) {
                                            relatives.get(i).setId_tpt("");
                                            relatives.get(i).save();
                                        }
                                    }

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

        if (TextUtils.isEmpty(Singleton.name)) {
            holder.imageView_xiala.setVisibility(View.GONE);
        } else {
            holder.imageView_xiala.setVisibility(View.GONE);
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; this adapter has no placeholder view for an empty list.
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

    //显示绑定确认框
    public void showBangDin(final int position) {
        // With no name in Singleton (set when a relative's bind button was tapped), the method
        // does nothing and no dialog appears.
        if (TextUtils.isEmpty(Singleton.name)) {

        } else {
            dialog = new MaterialDialog.Builder(mContext)
                    .title("提示!!!")
                    .content("是否将此温贴绑定到用户:" + Singleton.name)
                    .positiveText("确定")
                    .negativeText("取消")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            //绑定温贴,查询此人， 赋值

                            List<Relative> relatives = DataSupport.where("name = ? and id_ht = ?", Singleton.name, String.valueOf(Singleton.id_relative)).find(Relative.class);
                            if (relatives.size() > 0) {
                                relatives.get(0).setId_tpt(mDatas.get(position).getAddress_mac());
                                if (relatives.get(0).save()) {
                                    Toasty.success(mContext, "绑定成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toasty.error(mContext, "绑定失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Singleton.postion is the home list row recorded when binding
                            // started. That row is replaced with the updated Relative, so the
                            // bound id shows without a full reload.
                            if (ShouYeFragment.shouYeFragment != null && relatives.size() > 0) {
                                ShouYeFragment.shouYeFragment.ModfiyRecycle(Singleton.postion, relatives.get(0));
                            }
                            dialog.dismiss();
                            // Closing the tag list activity sends the user back once the binding
                            // is stored, whether or not the save succeeded.
                            if (WenTieListActivity.wenTieListActivity != null) {
                                WenTieListActivity.wenTieListActivity.finish();
                            }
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
    }

    //删除云平台温帖对象
    public void chaxun_shanchu(String id) {
        //当前用户删除远程温贴
        OkHttpClient client = HttpUtils.getInstance();
        //查询语句
        HttpUrl url = new HttpUrl.Builder().scheme("https").
                host("device-api.example").
                addPathSegment("api").
                addPathSegment("device").
                addPathSegment("temperature").
                addPathSegment("list_code").
                addQueryParameter("excludeCode", id).
                build();
        // The POST body is an empty JSON object; the tag id travels only in the excludeCode query
        // parameter.
        RequestBody new_request_body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject().toString());
        //查询语句

        Request request = new Request.Builder().url(url).
                post(new_request_body).
                addHeader("channel", "ANDROID").
                addHeader("token", (String) SharedPreferencesUtil.get(BaseApplication.getInstance(), "token", "")).
                build();
        // OkHttp runs these callbacks on a background thread, so each toast is posted through
        // CenterFabActivity.centerFabActivity.runOnUiThread. The request carries a channel header
        // and the token kept in shared preferences, which defaults to an empty string.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                String e_str = e.toString();
                CenterFabActivity.centerFabActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toasty.error(CenterFabActivity.centerFabActivity, "温贴删除失败,请检查网络连接", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                // The response body can be read only once, so it is copied to a string before
                // parsing.
                String res_body = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(res_body);
                    // optBoolean and optString return false and an empty string for missing keys,
                    // so a reply without these fields counts as a failure instead of throwing.
                    boolean success = jsonObject.optBoolean("success");
                    String code = jsonObject.optString("code");
                    if (success) {
                        CenterFabActivity.centerFabActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toasty.success(CenterFabActivity.centerFabActivity, "温贴删除成功", Toast.LENGTH_SHORT).show();
                            }
                        });

                    } else {
                        // A NeedLogin code produces no toast; any other failure shows the server's
                        // message text.
                        if (code.equals("NeedLogin")) {

                        } else {
                            final String message = jsonObject.optString("message");
                            CenterFabActivity.centerFabActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toasty.error(CenterFabActivity.centerFabActivity, "温贴删除失败:" + message, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is only logged, and the user sees no message.
                    e.printStackTrace();
                }
            }
        });
    }
}
