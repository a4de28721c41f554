/*
 * Streams an HTTP response into the APK file at filePath, resuming at the offset held in
 * DownloadState, and reports progress on the UI thread. onResponse rejects unsuccessful replies,
 * sizes the file on the first response, seeks to the saved offset, then copies the body in 2 KB
 * chunks. When the copy ends, it dismisses the progress dialog. If the app's process is in the
 * foreground it installs the file at once; otherwise it stores the file's path on the listener's
 * helper. Errors reach the listener as a CallbackRunnable, and the finally block saves the file
 * pointer for the next range request.
 */
package com.oplus.pay.opensdk.download.request;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.StrictMode;

import androidx.annotation.NonNull;

import com.nearme.note.model.CallbackRunnable;
import com.oplus.pay.opensdk.download.ApkDownloadListener;
import com.oplus.pay.opensdk.download.DownloadHelper;
import com.oplus.pay.opensdk.download.ProgressUpdateRunnable;
import com.oplus.pay.opensdk.download.callback.DownloadProgressCallback;
import com.oplus.pay.opensdk.download.ui.util.InstallUtil;
import com.oplus.pay.opensdk.statistic.helper.StatisticHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import sdk.base.common.util.ByteArrayUtils;

/**
 * apk下载回调, 读取返回信息写入到本地文件
 */
public final class FileDownloadCallback implements Callback {
    /**
     * 进度条更新回调
     * */
    public final DownloadProgressCallback callback;
    /**
     * apk文件保存路径
     * */
    public final String filePath;

    public FileDownloadCallback(DownloadProgressCallback callback, Activity activity, String filePath) {
        this.callback = callback;
        this.filePath = filePath;
    }

    @Override
    public final void onFailure(@NonNull Call call, @NonNull IOException e) {
        // This runs on an OkHttp thread, so the error is handed to the listener's activity for
        // delivery on the UI thread. callback must be an ApkDownloadListener, or the cast throws
        // ClassCastException.
        ApkDownloadListener listener = (ApkDownloadListener) this.callback;
        StatisticHelper.info("Exception=" + e);
        Activity activity = listener.activity;
        activity.runOnUiThread(new CallbackRunnable(listener, 1, activity, e));
    }

    @Override
    public final void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        RandomAccessFile randomAccessFile = null;
        InputStream inputStream = null;
        try {
            ResponseBody body = response.g;
            if (!response.isSuccessful()) {
                //服务器返回错误时不写入apk文件
                response.close();
                // The catch block below reports this IOException like any other failure. Because
                // the file is not opened yet, the saved offset stays unchanged.
                throw new IOException("response code=" + response.code());
            }
            // A 206 code means the server honoured the range. Any other success code carries the
            // whole file, so writing restarts at offset 0.
            if (response.code() != 206) {
                //服务器未按断点返回时, 从文件开头写入完整内容
                DownloadState.downloadedBytes = 0L;
            }
            //随机访问文件，可以指定断点续传的起始位置
            randomAccessFile = new RandomAccessFile(filePath, "rw");
            Objects.requireNonNull(body);
            inputStream = body.a();
            // Only the first response sizes the file. The total is recorded once and the file is
            // pre-extended to it, so later resumed responses keep that first total.
            if (DownloadState.contentLength == 0L) {
                DownloadState.contentLength = body.h();
                randomAccessFile.setLength(DownloadState.contentLength);
            }
            if (DownloadState.downloadedBytes != 0L) {
                //从暂停的位置设置当前下载位置
                randomAccessFile.seek(DownloadState.downloadedBytes);
            }

            byte[] buffer = new byte[2 * 1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                //文件流
                randomAccessFile.write(buffer, 0, len);
                // downloadedBytes serves as both the resume offset and the progress counter, and
                // is advanced after each chunk is written.
                long sum = DownloadState.downloadedBytes + len;
                DownloadState.downloadedBytes = sum;
                Long total = DownloadState.contentLength;
                //回调进度
                ApkDownloadListener listener = (ApkDownloadListener) this.callback;
                // Progress is a whole percentage of the recorded total. For example, 1,048,576 of
                // 4,194,304 bytes gives 0.25 × 100 = 25.
                int progress = (int) (sum * 1.0F / total * 100.0F);
                StatisticHelper.info("progress=" + progress);
                String current = ByteArrayUtils.toMegabytes(sum) + "M";
                String length = ByteArrayUtils.toMegabytes(total) + "M";
                Activity activity = listener.activity;
                // One UI post is made per chunk, carrying the megabyte strings and the percentage
                // to the listener.
                activity.runOnUiThread(new ProgressUpdateRunnable(listener, current, length, progress, activity));
            }
            File file = new File(filePath);
            ApkDownloadListener listener = (ApkDownloadListener) this.callback;
            DownloadHelper.progressDialog.dismiss();
            StatisticHelper.info("onDownloadSuccess");
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            Context context = listener.activity;
            ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
                    .getSystemService("activity");
            String packageName = context.getApplicationContext().getPackageName();
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    //应用处于前台(100)时直接安装
                    if (info.processName.equals(packageName) && info.importance == 100) {
                        InstallUtil.installApk(context, file);
                        // Returning here still runs the finally block, so the final offset is
                        // saved and both streams are closed.
                        return;
                    }
                }
            }
            //应用不在前台时保存apk路径
            listener.helper.pendingApkPath = file.getAbsolutePath();
        } catch (Exception e) {
            // This catches the non-success IOException thrown above as well as read, write and
            // install errors, and posts each one with 1 on the UI thread.
            ApkDownloadListener listener = (ApkDownloadListener) this.callback;
            StatisticHelper.info("Exception=" + e);
            Activity activity = listener.activity;
            activity.runOnUiThread(new CallbackRunnable(listener, 1, activity, e));
        } finally {
            if (randomAccessFile != null) {
                // The offset is saved even after an error, so the next range request starts at the
                // last byte actually written.
                DownloadState.downloadedBytes = randomAccessFile.getFilePointer();
                randomAccessFile.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }
}
