// Stand-in for AllenVersionChecker (com.allenliu.versionchecklib): a small working replacement that downloads the APK through OkHttp.
package com.allenliu.versionchecklib.v2;

import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;

/**
 * 版本更新入口：downloadOnly 直接按 UIData 里的地址下载，不先请求版本信息。
 */
public class AllenVersionChecker {
    private static AllenVersionChecker instance;

    private AllenVersionChecker() {
    }

    public static synchronized AllenVersionChecker getInstance() {
        if (instance == null) {
            instance = new AllenVersionChecker();
        }
        return instance;
    }

    public DownloadBuilder downloadOnly(UIData uiData) {
        return new DownloadBuilder(uiData);
    }
}
