// Stand-in for AllenVersionChecker (com.allenliu.versionchecklib): a small working replacement that downloads the APK through OkHttp.
package com.allenliu.versionchecklib.v2.builder;

/**
 * 更新提示的标题、内容和下载地址。
 */
public class UIData {
    private String downloadUrl;

    private UIData() {
    }

    public static UIData create() {
        return new UIData();
    }

    /**
     * The title and content are dropped. The library shows them in its update dialog.
     */
    public UIData setTitle(String title) {
        return this;
    }

    public UIData setContent(String content) {
        return this;
    }

    public UIData setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
