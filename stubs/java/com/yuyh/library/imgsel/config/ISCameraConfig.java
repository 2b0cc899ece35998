// Stand-in for ImgSel (com.yuyh.library.imgsel): the settings of the take-a-photo screen.
package com.yuyh.library.imgsel.config;

import java.io.Serializable;

/**
 * 拍照配置，经 Intent extra 传给 ISCameraActivity。
 */
public class ISCameraConfig implements Serializable {

    private ISCameraConfig() {
    }

    /** 替身不裁剪，所以裁剪设置不保存。 */
    public static class Builder implements Serializable {

        public Builder needCrop(boolean needCrop) {
            return this;
        }

        public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
            return this;
        }

        public ISCameraConfig build() {
            return new ISCameraConfig();
        }
    }
}
