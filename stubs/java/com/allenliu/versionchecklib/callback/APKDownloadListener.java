// Stand-in for AllenVersionChecker (com.allenliu.versionchecklib): a small working replacement that downloads the APK through OkHttp.
package com.allenliu.versionchecklib.callback;

import java.io.File;

/**
 * 下载进度与结果回调，都在主线程调用。
 */
public interface APKDownloadListener {
    void onDownloading(int progress);

    void onDownloadSuccess(File file);

    void onDownloadFail();
}
