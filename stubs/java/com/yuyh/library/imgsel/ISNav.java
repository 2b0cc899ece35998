// Stand-in for ImgSel (com.yuyh.library.imgsel): the entry point that opens the picker and the camera.
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISCameraConfig;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.yuyh.library.imgsel.ui.ISCameraActivity;
import com.yuyh.library.imgsel.ui.ISListActivity;

/**
 * 选图入口：init 保存图片加载器，toListActivity / toCameraActivity 以 startActivityForResult
 * 打开选图界面或拍照界面，结果放在 Intent extra "result" 里交回调用方。
 * source 可以是 Activity、support Fragment 或 android.app.Fragment。
 */
public class ISNav {

    private static ISNav instance;

    private ImageLoader imageLoader;

    public static ISNav getInstance() {
        if (instance == null) {
            synchronized (ISNav.class) {
                if (instance == null) {
                    instance = new ISNav();
                }
            }
        }
        return instance;
    }

    public void init(ImageLoader loader) {
        this.imageLoader = loader;
    }

    /** 选图界面用它显示缩略图；没有 init 时不显示。 */
    public void displayImage(Context context, String path, ImageView imageView) {
        if (imageLoader != null) {
            imageLoader.displayImage(context, path, imageView);
        }
    }

    public void toListActivity(Object source, ISListConfig config, int requestCode) {
        Context context = contextOf(source);
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ISListActivity.class);
        intent.putExtra(ISListActivity.EXTRA_CONFIG, config);
        start(source, intent, requestCode);
    }

    public void toCameraActivity(Object source, ISCameraConfig config, int requestCode) {
        Context context = contextOf(source);
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ISCameraActivity.class);
        intent.putExtra(ISCameraActivity.EXTRA_CONFIG, config);
        start(source, intent, requestCode);
    }

    private static Context contextOf(Object source) {
        if (source instanceof Activity) {
            return (Activity) source;
        } else if (source instanceof android.support.v4.app.Fragment) {
            return ((android.support.v4.app.Fragment) source).getActivity();
        } else if (source instanceof android.app.Fragment) {
            return ((android.app.Fragment) source).getActivity();
        }
        return null;
    }

    private static void start(Object source, Intent intent, int requestCode) {
        if (source instanceof Activity) {
            ((Activity) source).startActivityForResult(intent, requestCode);
        } else if (source instanceof android.support.v4.app.Fragment) {
            ((android.support.v4.app.Fragment) source).startActivityForResult(intent, requestCode);
        } else if (source instanceof android.app.Fragment) {
            ((android.app.Fragment) source).startActivityForResult(intent, requestCode);
        }
    }
}
