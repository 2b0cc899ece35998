// Stand-in for AllenVersionChecker (com.allenliu.versionchecklib): a small working replacement that downloads the APK through OkHttp.
package com.allenliu.versionchecklib.v2.builder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.example.administrator.temperature.UtilS.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载任务：executeMission 用 OkHttp（应用的 HttpUtils 客户端）把安装包下载到缓存目录，
 * 在主线程回调 onDownloading(百分比)、onDownloadSuccess(文件) 或 onDownloadFail()。
 * 下载对话框和通知栏不做（应用调用时都设为 false）。
 */
public class DownloadBuilder {
    private final UIData uiData;
    private boolean forceRedownload;
    private APKDownloadListener apkDownloadListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadBuilder(UIData uiData) {
        this.uiData = uiData;
    }

    /** 下载对话框不做，只接受设置 */
    public DownloadBuilder setShowDownloadingDialog(boolean showDownloadingDialog) {
        return this;
    }

    /** 通知栏进度不做，只接受设置 */
    public DownloadBuilder setShowNotification(boolean showNotification) {
        return this;
    }

    public DownloadBuilder setForceRedownload(boolean forceRedownload) {
        this.forceRedownload = forceRedownload;
        return this;
    }

    public DownloadBuilder setApkDownloadListener(APKDownloadListener apkDownloadListener) {
        this.apkDownloadListener = apkDownloadListener;
        return this;
    }

    public void executeMission(Context context) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        final File file = new File(dir, context.getPackageName() + ".apk");
        // 不强制重新下载且已下载过时，直接用已有的文件
        if (!forceRedownload && file.exists()) {
            postSuccess(file);
            return;
        }
        Request request;
        try {
            request = new Request.Builder().url(uiData.getDownloadUrl()).build();
        } catch (RuntimeException e) {
            // 地址为空或不合法
            postFail();
            return;
        }
        HttpUtils.getInstance().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFail();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        postFail();
                        return;
                    }
                    ResponseBody body = response.body();
                    long total = body.contentLength();
                    long done = 0;
                    int lastPercent = -1;
                    byte[] buffer = new byte[8192];
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                int percent = (int) (done * 100 / total);
                                if (percent != lastPercent) {
                                    lastPercent = percent;
                                    postProgress(percent);
                                }
                            }
                        }
                    } finally {
                        out.close();
                    }
                    postSuccess(file);
                } catch (IOException e) {
                    file.delete();
                    postFail();
                } finally {
                    response.close();
                }
            }
        });
    }

    private void postProgress(final int percent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (apkDownloadListener != null) {
                    apkDownloadListener.onDownloading(percent);
                }
            }
        });
    }

    private void postSuccess(final File file) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (apkDownloadListener != null) {
                    apkDownloadListener.onDownloadSuccess(file);
                }
            }
        });
    }

    private void postFail() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (apkDownloadListener != null) {
                    apkDownloadListener.onDownloadFail();
                }
            }
        });
    }
}
