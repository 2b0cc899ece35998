// Stand-in for ImgSel (com.yuyh.library.imgsel): the image loader the app hands to ISNav.init.
package com.yuyh.library.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

/**
 * 图片加载接口：选图界面用它把缩略图显示到 ImageView 上（应用里用 Glide 实现）。
 */
public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
