/*
 * Starts or resumes the APK download. Each run builds a request whose range begins at
 * DownloadState.downloadedBytes, then enqueues it on a fresh OkHttp client with a
 * FileDownloadCallback that writes into filePath.
 */
package com.oplus.pay.opensdk.download.request;

import android.app.Activity;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.oplus.pay.opensdk.download.ApkDownloadListener;
import com.oplus.pay.opensdk.download.callback.DownloadProgressCallback;
import com.oplus.pay.opensdk.statistic.di.StatisticsInterceptor;

/**
 * 用于断点下载
 */
public final class RangeDownloadTask implements Runnable {

    /**
     * 开始下载的地址
     * */
    public final String url;
    /**
     * 上下文对象
     * */
    public final Activity activity;
    /**
     * 回调类
     * */
    public final DownloadProgressCallback callback;
    /**
     * 文件保存路径
     * */
    public final String filePath;

    public RangeDownloadTask(Activity activity, ApkDownloadListener callback, String url, String filePath) {
        this.url = url;
        this.activity = activity;
        this.callback = callback;
        this.filePath = filePath;
    }

    @Override
    public final void run() {
        //从已下载的位置开始请求
        Request.Builder builder = new Request.Builder();
        builder.i(url);
        // The range value asks for everything from the saved offset onward. For example, with 5000
        // bytes saved it reads bytes=5000-.
        builder.c("RANGE", "bytes=" + DownloadState.downloadedBytes + "-");
        Request request = builder.b();

        //初始化一些参数和状态
        if (DownloadState.contentLength == 0L) {
            DownloadState.downloadedBytes = 0L;
        }

        //建立请求
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new StatisticsInterceptor(activity))
                .build();
        // enqueue returns at once and the callback runs on an OkHttp thread. The call is kept in
        // DownloadState, where other code can reach it.
        DownloadState.activeCall = mOkHttpClient.newCall(request);
        DownloadState.activeCall.enqueue(new FileDownloadCallback(callback, activity, filePath));
    }
}
