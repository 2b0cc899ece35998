/*
 * Base class for the app's fragments. It inflates the layout from getLayoutId, then, once the view
 * exists, runs initData, initView and setListener in that order. Just before initView it copies
 * the saved state into Singleton.savedInstanceState. It registers the host activity with the skin
 * manager and sets a light-font status bar that adjusts for the keyboard.
 */
package com.example.administrator.temperature.Base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.administrator.temperature.R;
import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.SimpleImmersionFragment;
import com.zhy.changeskin.SkinManager;

/**
 * 功能描述: 父类Fragment，注意重写方法的super
 */

public abstract class BaseFragment extends SimpleImmersionFragment {
    //根布局
    protected View mRootView;
    //上下文
    protected Activity mActivity;

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // Throws ClassCastException if the context is not an Activity; mActivity is used for skin
        // registration.
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        Singleton.getInstance();
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        SkinManager.getInstance().register(mActivity);
        initData();
        Singleton.getInstance();
        // This is a shared static field, so it holds the state of whichever fragment created its
        // view most recently.
        Singleton.savedInstanceState = savedInstanceState;
        initView();

        setListener();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        SkinManager.getInstance().unregister(mActivity);
    }

    //初始化控件
    protected void initView(){
    }

    //初始化参数数据，主要用来获取初始化参数
    protected void initData(){
    }

    //设置事件监听
    protected void setListener(){
    }

    //懒加载
    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(false)
                .statusBarColor(R.color.color_statusBar)
                .init();
    }

    //设置布局
    protected abstract int getLayoutId();
}
