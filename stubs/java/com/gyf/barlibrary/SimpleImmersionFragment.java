// Stand-in for ImmersionBar (com.gyf.barlibrary): a plain stand-in for status-bar styling; the calls change nothing visible.
package com.gyf.barlibrary;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 视图建好后调用一次 initImmersionBar()，子类在其中设置状态栏。
 */
public abstract class SimpleImmersionFragment extends Fragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initImmersionBar();
    }

    public void initImmersionBar() {
    }
}
