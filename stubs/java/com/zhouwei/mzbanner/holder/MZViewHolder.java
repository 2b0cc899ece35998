// Stand-in for MZBanner (com.zhouwei.mzbanner): a small working replacement, a ViewPager that turns its pages in turn.
package com.zhouwei.mzbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * 一页轮播：createView 建页面，onBind 绑定这一页的数据。
 */
public interface MZViewHolder<T> {
    View createView(Context context);

    void onBind(Context context, int position, T data);
}
