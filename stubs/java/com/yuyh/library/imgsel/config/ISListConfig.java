// Stand-in for ImgSel (com.yuyh.library.imgsel): the settings of the image list picker.
package com.yuyh.library.imgsel.config;

import android.graphics.Color;

import java.io.Serializable;

/**
 * 图片列表选择的配置，经 Intent extra 传给 ISListActivity，所以是 Serializable。
 */
public class ISListConfig implements Serializable {

    public boolean multiSelect = true;
    public int maxNum = 9;
    public String btnText = "确定";
    public int btnTextColor = Color.WHITE;
    public int statusBarColor = -1;
    public int backResId = -1;
    public String title = "图片";
    public int titleColor = Color.WHITE;
    public int titleBgColor = Color.parseColor("#3F51B5");
    public String allImagesText = "所有图片";

    private ISListConfig(Builder builder) {
        multiSelect = builder.multiSelect;
        maxNum = builder.maxNum;
        btnText = builder.btnText;
        btnTextColor = builder.btnTextColor;
        statusBarColor = builder.statusBarColor;
        backResId = builder.backResId;
        title = builder.title;
        titleColor = builder.titleColor;
        titleBgColor = builder.titleBgColor;
        allImagesText = builder.allImagesText;
    }

    public static class Builder implements Serializable {
        private boolean multiSelect = true;
        private int maxNum = 9;
        private String btnText = "确定";
        private int btnTextColor = Color.WHITE;
        private int statusBarColor = -1;
        private int backResId = -1;
        private String title = "图片";
        private int titleColor = Color.WHITE;
        private int titleBgColor = Color.parseColor("#3F51B5");
        private String allImagesText = "所有图片";

        public Builder multiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        public Builder maxNum(int maxNum) {
            this.maxNum = maxNum;
            return this;
        }

        public Builder btnText(String btnText) {
            this.btnText = btnText;
            return this;
        }

        public Builder btnTextColor(int btnTextColor) {
            this.btnTextColor = btnTextColor;
            return this;
        }

        public Builder statusBarColor(int statusBarColor) {
            this.statusBarColor = statusBarColor;
            return this;
        }

        public Builder backResId(int backResId) {
            this.backResId = backResId;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder titleBgColor(int titleBgColor) {
            this.titleBgColor = titleBgColor;
            return this;
        }

        public Builder allImagesText(String allImagesText) {
            this.allImagesText = allImagesText;
            return this;
        }

        /** 替身的列表没有拍照格，也不裁剪：这三项不保存。 */
        public Builder needCamera(boolean needCamera) {
            return this;
        }

        public Builder needCrop(boolean needCrop) {
            return this;
        }

        /** 裁剪比例与输出大小（宽比, 高比, 输出宽, 输出高）。 */
        public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
            return this;
        }

        public ISListConfig build() {
            return new ISListConfig(this);
        }
    }
}
