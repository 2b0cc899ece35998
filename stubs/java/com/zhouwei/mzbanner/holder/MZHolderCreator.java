// Stand-in for MZBanner (com.zhouwei.mzbanner): a small working replacement, a ViewPager that turns its pages in turn.
package com.zhouwei.mzbanner.holder;

/**
 * 为每一页创建一个 MZViewHolder。
 */
public interface MZHolderCreator<VH extends MZViewHolder> {
    VH createViewHolder();
}
