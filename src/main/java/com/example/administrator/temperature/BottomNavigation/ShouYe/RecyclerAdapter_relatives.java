/*
 * Shows the relatives stored with LitePal as cards, or a single placeholder row when there are
 * none. It handles the actions on each card: editing the person, opening their temperature
 * records, binding a temperature tag and starting a measurement. Binding records the person's
 * name, server id and row in Singleton. initCameraPermission then either opens the barcode
 * scanner, when no tags are stored yet, or calls showLieBiao to list the stored tag addresses.
 * Picking one queues a Job_bind_wentie background job and, through bangdin, saves the address on
 * the Relative and reloads the home list.
 */
package com.example.administrator.temperature.BottomNavigation.ShouYe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.birbit.android.jobqueue.JobManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.example.administrator.temperature.Base.BaseApplication;
import com.example.administrator.temperature.Base.ProjectConfig;
import com.example.administrator.temperature.Base.Singleton;
import com.example.administrator.temperature.BottomNavigation.CeWen.CeWenFragment;
import com.example.administrator.temperature.BottomNavigation.CenterFabActivity;
import com.example.administrator.temperature.R;
import com.example.administrator.temperature.UtilS.CheckPermissionUtils;
import com.example.administrator.temperature.UtilS.SharedPreferencesUtil;
import com.example.administrator.temperature.Zxing.Job_bind_wentie;
import com.example.administrator.temperature.Zxing.ZxingActivity;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class RecyclerAdapter_relatives extends RecyclerView.Adapter<RecyclerAdapter_relatives.MyViewHolder> {

    private Context mContext;


    /**
     * Reloaded from LitePal on each use in initCameraPermission and showLieBiao; its size decides
     * between scanning a new tag and picking from the stored ones.
     */
    public List<MAC_TiWenTie> list_mac = new ArrayList<>();
    private LayoutInflater inflater;
    private List<Relative> mDatas;

    private JobManager jobManager;
    /**
     * VIEW_TYPE_EMPTY is returned only while mDatas is empty, together with an item count of 1, so
     * the placeholder occupies position 0.
     */
    public final int VIEW_TYPE_EMPTY = 0x04;//空数据
    private final int TYPE_ITEM = 1;

    public RecyclerAdapter_relatives(Context mContext, List<Relative> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one item, so the placeholder row is drawn.
        if (mDatas.size() == 0) {
            return 1;//EmptyView的数量为1
        } else {
            //在数量不为0的时候，显示数据
            return mDatas.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mDatas.size() == 0) {
            return VIEW_TYPE_EMPTY;
        }
        return TYPE_ITEM;
    }

    //移除单个亲人，更新UI
    public void remove_relative(int position) {
        if (position >= 0) {
            mDatas.remove(position);
            if (mDatas.size() == 0) {
                // The last row gives way to the placeholder, so the count stays 1: redraw all.
                notifyDataSetChanged();
                return;
            }
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, mDatas.size());
        }
    }

    //增加单个亲人,更新UI
    public void add_relative(int position, Relative relative) {
        if (position >= 0) {
            mDatas.add(position, relative);
            if (mDatas.size() == 1) {
                // The first row takes the placeholder's place, so the count stays 1: redraw all.
                notifyDataSetChanged();
                return;
            }
            notifyItemInserted(position);
            notifyItemRangeChanged(position, mDatas.size());
        }
    }

    //修改单个用戶信息,更新UI
    public void change_relative(int postion, Relative relative) {
        if (postion >= 0) {
            mDatas.set(postion, relative);
            notifyItemChanged(postion);
        }
    }

    /**
     * Reloads every Relative ordered by id_ht from highest to lowest, so the person with the
     * largest server id comes first.
     */
    public void changeAll() {
        mDatas.clear();
        mDatas = DataSupport.order("id_ht desc").find(Relative.class);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The placeholder needs no binding; the cast only confirms the holder type.
        if (mDatas.size() == 0) {
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
        } else {
            holder.textView_name.setText(mDatas.get(position).getName());
            holder.textView_id.setText(String.valueOf(mDatas.get(position).getId_ht()));
            holder.textView_idTpt.setText(mDatas.get(position).getId_tpt());

            if (String.valueOf(mDatas.get(position).getId_ht()).equals("75")) {
                Log.e("图片地址", "--" + mDatas.get(position).getImagehead(), null);
            }

            // Glide shows the loading image until the head image arrives, and the fallback image
            // if loading fails; ARGB_8888 decoding keeps full colour at four bytes per pixel.
            Glide.with(mContext)
                    .load(mDatas.get(position).getImagehead())
                    .placeholder(R.mipmap.jiazaizhong)
                    .error(R.mipmap.baobao)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .into(holder.imageView);


            //编辑测温人
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Singleton.EditOrAdd = "编辑测温人";
                    // Every value goes in as a string, including the position and ids, so
                    // AddRelativeActivity must parse them back. FLAG_ACTIVITY_NEW_TASK lets
                    // startActivity work when mContext is not an Activity.
                    Intent intent = new Intent(mContext, AddRelativeActivity.class);
                    intent.putExtra("image", mDatas.get(position).getImagehead());
                    intent.putExtra("upd", "编辑亲人信息");
                    intent.putExtra("name", mDatas.get(position).getName());
                    intent.putExtra("age", mDatas.get(position).getAge());
                    intent.putExtra("position", Integer.toString(position));
                    intent.putExtra("genderType", Integer.toString(mDatas.get(position).getGenderType()));
                    intent.putExtra("id_hter", Integer.toString(mDatas.get(position).getId_ht()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });

            //测温记录
            holder.linearLayout_cwjl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, TiWenJiLuActivity.class);
                    intent.putExtra("name", mDatas.get(position).getName());
                    intent.putExtra("id_hter", Integer.toString(mDatas.get(position).getId_ht()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });

            //绑定温贴
            holder.linearLayout_cxbd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing isbind and setting the Singleton fields prepares the shared state
                    // that the scanner path, showLieBiao, bangdin and showBangDin read later.
                    // id_relative must be set before initCameraPermission runs, because those
                    // lookups match on it.
                    SharedPreferencesUtil.remove(CenterFabActivity.centerFabActivity, "isbind");
                    Singleton.WenTieOrBanLv = "新增温贴";
                    Singleton.ShouYeOrWoDe = "首页";
                    Singleton.id_relative = mDatas.get(position).getId_ht();

                    initCameraPermission(mDatas.get(position).getName(), position);

                }
            });

            //开始测温
            holder.linearLayout_kscw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Singleton.WenTieOrBanLv = "新增温贴";
                    // The bound id is read from the TextView filled above from getId_tpt, so empty
                    // text means no tag. In that case the guide overlay highlights the bind button
                    // instead of starting a measurement.
                    if (TextUtils.isEmpty(holder.textView_idTpt.getText().toString())) {
                        NewbieGuide.with(CenterFabActivity.centerFabActivity)
                                .setLabel("guide1")//设置引导层标示区分多个引导层
                                .alwaysShow(true)//总是显示
                                .addGuidePage(GuidePage.newInstance()
                                        .addHighLight(holder.linearLayout_cxbd)
                                        .setLayoutRes(R.layout.view_guide_chongxinbangdin))
                                .show();

                    } else {
                        if (CenterFabActivity.centerFabActivity != null) {
                            // The name, head image and tag id go to the measuring page, which then
                            // starts its Bluetooth permission flow. If CeWenFragment.ceWenFragment
                            // is null, only the page switch happens.
                            Singleton.zhengzaicewen = mDatas.get(position).getName();
                            CenterFabActivity.centerFabActivity.PageToCeWen();
                            if (CeWenFragment.ceWenFragment != null) {
                                CeWenFragment.ceWenFragment.setUserName_touxiang_id(mDatas.get(position).getName(), mDatas.get(position).getImagehead(), mDatas.get(position).getId_tpt());
                                CeWenFragment.ceWenFragment.initBlePermission();
                            }
                        }
                    }
                }
            });

            //绑定状态
            if (TextUtils.isEmpty(holder.textView_idTpt.getText().toString())) {
                holder.textView_cxbd.setText("绑定温贴");
                holder.textView_ybd.setVisibility(View.INVISIBLE);
                holder.textView_idTpt.setVisibility(View.INVISIBLE);
            } else {
                holder.textView_cxbd.setText("重新绑定");
                holder.textView_ybd.setVisibility(View.VISIBLE);
                holder.textView_idTpt.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The id depends only on the position, not on the person. For position 12 it is
        // "12".hashCode(), 49*31+50 = 1569, so a row keeps its id when different data moves into
        // that position.
        return String.valueOf(position).hashCode();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns only TYPE_ITEM or VIEW_TYPE_EMPTY, so neither type from this
        // adapter reaches the final null return.
        if (viewType == TYPE_ITEM) {
            View view = inflater.inflate(R.layout.item_recycle_relatives, parent, false);
            return new MyViewHolder(view);
        } else if (viewType == VIEW_TYPE_EMPTY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty, parent, false);
            return new EmptyViewHolder(view);
        }
        return null;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView_name, textView_id, textView_idTpt, textView_cxbd, textView_ybd;
        RoundedImageView imageView;
        LinearLayout linearLayout_cwjl, linearLayout_kscw, linearLayout_cxbd;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView_name = (TextView) itemView.findViewById(R.id.textView12);
            textView_id = (TextView) itemView.findViewById(R.id.textView27);
            imageView = (RoundedImageView) itemView.findViewById(R.id.imageView5);
            textView_idTpt = (TextView) itemView.findViewById(R.id.textView21);
            linearLayout_cwjl = (LinearLayout) itemView.findViewById(R.id.line_cwjl);
            linearLayout_cxbd = (LinearLayout) itemView.findViewById(R.id.line_cxbd);
            linearLayout_kscw = (LinearLayout) itemView.findViewById(R.id.line_kscw);
            textView_cxbd = (TextView) itemView.findViewById(R.id.textView23);
            textView_ybd = (TextView) itemView.findViewById(R.id.textView43);
        }

    }

    /**
     * Extending MyViewHolder lets the placeholder pass through the adapter's single holder type.
     * Its inherited fields are looked up in the empty layout but never read, because the empty
     * branch of onBindViewHolder binds nothing.
     */
    class EmptyViewHolder extends MyViewHolder {
        ImageView imageView;

        EmptyViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView10);
        }
    }


    private byte[] ImgToByte(Bitmap photo) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();
        // 将图像以PNG格式、质量100写入流baos，再转为字节数组返回
        return bytes;
    }

    /**
     * Storing the name and row in Singleton lets the scanner result and the bind dialogs find this
     * person later. When no tags are stored, the user goes straight to scanning; otherwise
     * showLieBiao lets them pick a stored tag or add another.
     */
    private void initCameraPermission(String name, int postion) {
        Singleton.name = name;
        Singleton.postion = postion;
        list_mac = DataSupport.findAll(MAC_TiWenTie.class);
        if (list_mac.size() == 0) {
            // An empty array of missing permissions is treated as all granted. The scanner is
            // started from CenterFabActivity, so its result returns there under
            // REQUEST_CODE_BARCODE. Otherwise a permission request goes out under
            // ActivityCompat_CAMERA and no scanner opens here.
            String[] permissions = CheckPermissionUtils.checkPermissions_barcode_phone(mContext);
            if (permissions.length == 0) {
                Intent intent = new Intent(mContext, ZxingActivity.class);
                if (CenterFabActivity.centerFabActivity != null) {
                    CenterFabActivity.centerFabActivity.startActivityForResult(intent, ProjectConfig.REQUEST_CODE_BARCODE);
                }
            } else {
                //没有权限的话，先申请权限授权
                ActivityCompat.requestPermissions(CenterFabActivity.centerFabActivity, permissions, ProjectConfig.ActivityCompat_CAMERA);

            }
        } else {
            //展示确定带有新增温贴按钮的列表
            showLieBiao();

        }
    }

    /**
     * Saves the tag address on the matching Relative, then reloads the whole home list through
     * ShouYeFragment.changeAll rather than one row. When no Relative matches, nothing is saved but
     * the list is still reloaded.
     */
    public void bangdin(String name, String mac_address, int postsion) {
        //查询此用户：同名时按服务器 id 找到所选的那一位，与后台绑定任务一致
        List<Relative> relatives = DataSupport.where("name = ? and id_ht = ?", name, String.valueOf(Singleton.id_relative)).find(Relative.class);
        if (relatives.size() > 0) {
            relatives.get(0).setId_tpt(mac_address);
            relatives.get(0).save();
        }
        if (ShouYeFragment.shouYeFragment != null) {
            ShouYeFragment.shouYeFragment.changeAll();
        }
    }

    //显示列表选择框，选中温贴用户进行绑定
    public void showLieBiao() {
        // The dialog items are the tag addresses in the order LitePal returns them, so a selected
        // index maps straight to an address.
        list_mac = DataSupport.findAll(MAC_TiWenTie.class);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < list_mac.size(); i++) {
            list.add(list_mac.get(i).getAddress_mac());
        }
        // cancelable(false) means the dialog closes only through one of its three buttons.
        MaterialDialog dialog = new MaterialDialog.Builder(CenterFabActivity.centerFabActivity)
                .title("请选择使用的温贴")
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The address is read back from the dialog items at the selected index.
                        // The background job and the local save in bangdin both pair it with
                        // Singleton.id_relative, so the server and local records name the same
                        // person.
                        int selectedIndex = dialog.getSelectedIndex();
                        final String mac_address = ((String) dialog.getItems().get(selectedIndex));
                        //加入任务流
                        jobManager = BaseApplication.getInstance().getJobManager();
                        jobManager.addJobInBackground(new Job_bind_wentie(3, mac_address, Singleton.id_relative));
                        bangdin(Singleton.name, mac_address, Singleton.postion);

                    }
                })
                .negativeText("取消")
                .neutralText("添加温贴")
                .neutralColor(Color.parseColor("#EE4000"))
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        //扫码添加温贴
                        Singleton.WenTieOrBanLv = "新增温贴";
                        Singleton.ShouYeOrWoDe = "首页";
                        // Adding a tag follows the same permission check and scanner launch as
                        // initCameraPermission, with the result again returning to
                        // CenterFabActivity.
                        String[] permissions = CheckPermissionUtils.checkPermissions_barcode_phone(mContext);
                        if (permissions.length == 0) {
                            Intent intent = new Intent(mContext, ZxingActivity.class);
                            if (CenterFabActivity.centerFabActivity != null) {
                                CenterFabActivity.centerFabActivity.startActivityForResult(intent, ProjectConfig.REQUEST_CODE_BARCODE);
                            }

                        } else {
                            //没有权限的话，先申请权限授权
                            ActivityCompat.requestPermissions(CenterFabActivity.centerFabActivity, permissions, ProjectConfig.ActivityCompat_CAMERA);

                        }
                    }
                })
                .cancelable(false)
                .items(list)
                .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                    // Index 0 is preselected, and returning true from onSelection lets the choice
                    // move freely; the positive button reads whatever is selected when it is
                    // pressed.
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        return true;
                    }
                }).show();
    }
}
