// Stand-in for zxing-library (com.uuzuche.lib_zxing): the camera scan fragment, here an empty preview.
package com.uuzuche.lib_zxing.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 扫码界面的替身：没有相机，只显示 CodeUtils.setFragmentArgs 指定的布局（没有就是空的
 * FrameLayout），自己不会给出扫码结果，所以 setAnalyzeCallback 的回调用不到。
 */
public class CaptureFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        int layoutId = bundle != null ? bundle.getInt(CodeUtils.LAYOUT_ID, -1) : -1;
        if (layoutId != -1) {
            return inflater.inflate(layoutId, container, false);
        }
        return new FrameLayout(getActivity());
    }

    /**
     * Discards the callback, while the library's fragment reports scan results through it.
     */
    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
    }
}
