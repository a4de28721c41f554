/*
 * Holds download progress shared across requests in static fields: the bytes written so far, the
 * total size, and the in-flight call.
 */
package com.oplus.pay.opensdk.download.request;

import okhttp3.Call;

/**
 * 一些状态参数
 */
public final class DownloadState {

    /**
     * 已经下载的字节数
     * */
    public static Long downloadedBytes;
    /**
     * 下载文件的总大小
     * */
    public static Long contentLength;
    /**
     * 下载时的call
     * */
    public static Call activeCall;

    static {
        Long lon = 0L;
        contentLength = lon;
        downloadedBytes = lon;
    }
}
