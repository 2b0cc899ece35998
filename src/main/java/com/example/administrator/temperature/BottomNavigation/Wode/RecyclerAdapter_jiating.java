/*
 * Lists family members or pending invitations stored as "phone_id" strings, and shows one
 * placeholder row when the list is empty. Each bind splits the string and picks labels and button
 * visibility from Singleton.fragment_jiatingchengyuan. It then wires the accept and reject buttons
 * to invite_handle. invite_handle posts the decision and, on success, removes the row through
 * remove_maclist on the UI thread of the static CenterFabActivity. The list is shared with its
 * creator until changeAll switches to Singleton.list_mobile.
 */
package com.example.administrator.temperature.BottomNavigation.Wode;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

public class RecyclerAdapter_jiating extends RecyclerView.Adapter<RecyclerAdapter_jiating.MyViewHolder> {
    private Context mContext;
    private LayoutInflater inflater;
    private List<String> mDatas;

    /**
     * View type of the placeholder row; TYPE_ITEM (1) marks real rows, and getItemViewType returns
     * only these two values.
     */
    public final int VIEW_TYPE_EMPTY = 4;

    public RecyclerAdapter_jiating(Context context, List<String> data) {
        mContext = context;
        mDatas = data;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * An empty list still reports one row so the placeholder can be shown: three entries give 3,
     * and none gives 1.
     */
    @Override
    public int getItemCount() {
        if (mDatas.size()==0){
            return 1;
        }else{
            return mDatas.size();
        }
    }

    /**
     * Negative positions are ignored, and a position at or past the end makes List.remove throw.
     */
    public void remove_maclist(int position) {
        if (position >= 0) {
            mDatas.remove(position);
            if (mDatas.size() == 0) {
                //最后一条移除后仍有一行空视图，整表刷新
                notifyDataSetChanged();
                return;
            }
            // Otherwise the removal is animated and the rows from position onward are rebound,
            // because their click listeners captured their old positions.
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, mDatas.size());
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mDatas.size() == 0) {
            return VIEW_TYPE_EMPTY;
        } else {
            return TYPE_ITEM;
        }
    }

    private final int TYPE_ITEM = 1;

    /**
     * Inserts at position and rebinds the rows after it so their captured positions shift by one;
     * negative positions are ignored.
     */
    public void add_maclist(int position,String item) {
        if (position >= 0) {
            mDatas.add(position, item);
            notifyItemInserted(position);
            notifyItemRangeChanged(position, mDatas.size());
        }
    }

    /**
     * Replaces the entry in place and rebinds only that row.
     */
    public void change_maclist(int position, String text) {
        if (position >= 0) {
            mDatas.set(position, text);
            notifyItemChanged(position);
        }
    }

    /**
     * Empties whatever list the adapter holds, which for JiatingActivity is its list_mobile, then
     * adopts Singleton.list_mobile itself, so later edits through this adapter change the shared
     * list.
     */
    public void changeAll() {
        if(mDatas!=null){
            mDatas.clear();
        }
        mDatas = Singleton.list_mobile;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The placeholder needs no binding; the cast only asserts the holder type.
        if (mDatas.size() == 0) {
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
        } else {
            // Each entry must contain "_": "555_7" gives phone "555" and id "7", while a string
            // without it makes item[1] throw ArrayIndexOutOfBoundsException.
            final String[] item = mDatas.get(position).split("_");
            final String phone=item[0];
            final String id=item[1];

            // On the "亲人页" page rows are incoming invitations with accept and reject buttons;
            // otherwise they are family members and the buttons are hidden. Both branches set all
            // three views because holders are recycled.
            if (Singleton.fragment_jiatingchengyuan.equals("亲人页")){
                holder.textView_name.setText("邀请人");
                holder.textView_tongyi.setVisibility(View.VISIBLE);
                holder.textView_jujue.setVisibility(View.VISIBLE);
            }else {
                holder.textView_name.setText("家庭成员");
                holder.textView_tongyi.setVisibility(View.GONE);
                holder.textView_jujue.setVisibility(View.GONE);
            }
            holder.textView_phone.setText(phone);

            // Accept sends htype "1" and reject sends "2" for this row's id, using the position
            // captured at bind time.
            holder.textView_tongyi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    invite_handle(id,"1",position);
                }
            });
            holder.textView_jujue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    invite_handle(id,"2",position);
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = inflater.inflate(R.layout.item_recycle_jiating, parent, false);
            return new MyViewHolder(view);
        } else if (viewType == VIEW_TYPE_EMPTY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty, parent, false);
            return new EmptyViewHolder(view);
        } else {
            return null;
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView_phone;
        TextView textView_name;
        TextView textView_tongyi;
        ImageView imageView_touxiang;
        TextView textView_jujue;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView_phone = (TextView) itemView.findViewById(R.id.textView75);
            textView_name=(TextView)itemView.findViewById(R.id.textView41);

            textView_tongyi =(TextView) itemView.findViewById(R.id.textView40);

            imageView_touxiang= (ImageView) itemView.findViewById(R.id.imageView27);
            textView_jujue= (TextView) itemView.findViewById(R.id.imageView28);
        }
    }

    /**
     * Extends MyViewHolder so it fits the adapter's single holder type; the base constructor still
     * looks up the row views inside the empty layout.
     */
    class EmptyViewHolder extends MyViewHolder {
        ImageView imageView;
        EmptyViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView10);
        }
    }

    /*1同意  2拒绝*/
    public void invite_handle(String id,final String htype,final int position){

        // Sends the decision as id and htype query parameters, with an empty JSON body and the
        // stored token; the call returns at once and the callbacks run on an OkHttp thread.
        OkHttpClient okHttpClient = HttpUtils.getInstance();
        HttpUrl url = new HttpUrl.Builder()
                .scheme("https")
                .host("backend.example")
                .addPathSegment("api")
                .addPathSegment("app")
                .addPathSegment("user")
                .addPathSegment("family")
                .addPathSegment("invite_handle")
                .addQueryParameter("id",id)
                .addQueryParameter("htype",htype)
                .build();

        MediaType mediaType=MediaType.parse("application/json; charset=utf-8");
        JSONObject jsonObject=new JSONObject();
        RequestBody requestBody= RequestBody.create(mediaType,jsonObject.toString());

        Request request = new Request.Builder().url(url)
                .post(requestBody)
                .addHeader("channel","ANDROID")
                .addHeader("token",(String) SharedPreferencesUtil.get(mContext, "token",""))
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String msg=e.toString();
                // Toasts are posted through the static CenterFabActivity instance's runOnUiThread
                // because this callback runs off the main thread.
                CenterFabActivity.centerFabActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toasty.error(CenterFabActivity.centerFabActivity,"处理邀请失败,请检查网络连接", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody = response.body().string();
                try {
                    JSONObject jsonObject=new JSONObject(responseBody);
                    boolean success=jsonObject.optBoolean("success");
                    String code=jsonObject.optString("code");
                    if (success){
                        CenterFabActivity.centerFabActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only acceptance shows a success toast; both outcomes then remove
                                // the row at the bind-time position.
                                if(htype.equals("1")){
                                    Toasty.success(CenterFabActivity.centerFabActivity,"加入成功", Toast.LENGTH_SHORT).show();
                                }
                                remove_maclist(position);
                            }
                        });
                    }else{
                        // NeedLogin shows nothing. Other failures need a "message" field, or
                        // getString throws into the catch, which only prints the stack trace.
                        if (!code.equals("NeedLogin")){
                            final String msg=jsonObject.getString("message");
                            CenterFabActivity.centerFabActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toasty.error(CenterFabActivity.centerFabActivity,"处理邀请失败:"+msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }
}
