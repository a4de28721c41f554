/*
 * Handles the reply to the request for the download address and records the outcome on the
 * DownloadController's helper. A successful, non-empty body is taken verbatim as the download URL,
 * and the helper state is set to 1. A network error, an unsuccessful code or an empty body sets
 * the state to 3. Each outcome posts a runnable to the controller's activity and calls
 * DownloadHelper.notifyResult with -1.
 */
package com.oplus.pay.opensdk.download.request;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.location.c;
import androidx.window.embedding.j;

import com.oplus.pay.opensdk.download.DownloadController;
import com.oplus.pay.opensdk.download.DownloadHelper;
import com.oplus.pay.opensdk.download.callback.UrlRequestCallback;
import com.oplus.pay.opensdk.statistic.helper.StatisticHelper;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 获取下载地址的回调
 */
public final class UrlResponseCallback implements Callback {
    /**
     * 获取下载地址的回调
     * */
    public final UrlRequestCallback callback;

    public UrlResponseCallback(UrlRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onFailure(@NonNull Call call, @NonNull IOException e) {
        StatisticHelper.info("onFailure==========$e");
        // The callback must be a DownloadController, because its activity and helper are read
        // directly.
        DownloadController controller = (DownloadController) this.callback;
        Activity activity = controller.activity;
        activity.runOnUiThread(new c(controller, activity, 3));
        DownloadHelper helper = controller.helper;
        //标记为失败
        helper.state = 3;
        // The IOException message is passed on as the result text.
        DownloadHelper.notifyResult(helper, activity, e.getMessage(), -1);
    }

    @Override
    public final void onResponse(@NonNull Call call, @NonNull Response response) {
        ResponseBody body = response.g;
        Objects.requireNonNull(body);
        // The whole body is read as text before the status is checked, so an error reply is logged
        // too.
        String responseStr = body.F();
        StatisticHelper.debug("responseStr：" + responseStr);
        final UrlRequestCallback callback;
        if (response.isSuccessful() && !TextUtils.isEmpty(responseStr)) {
            callback = this.callback;
            DownloadController controller = (DownloadController) callback;
            StatisticHelper.info("onSuccess::" + responseStr);
            DownloadHelper helper = controller.helper;
            // The body string is stored as the URL exactly as received, with no parsing or
            // trimming.
            helper.downloadUrl = responseStr;
            Activity activity = controller.activity;
            activity.runOnUiThread(new j(controller, activity, 4));
            //标记为成功
            helper.state = 1;
            DownloadHelper.notifyResult(helper, activity, responseStr, -1);
        } else {
            callback = this.callback;
            // The same message is used for an unsuccessful status code, even when the body is not
            // empty.
            String str = "url is empty";
            Throwable throwable = new Exception(str);
            DownloadController controller = (DownloadController) callback;
            Activity activity = controller.activity;
            activity.runOnUiThread(new c(controller, activity, 3));
            DownloadHelper helper = controller.helper;
            //标记为失败
            helper.state = 3;
            DownloadHelper.notifyResult(helper, activity, throwable.getMessage(), -1);
        }

    }
}
