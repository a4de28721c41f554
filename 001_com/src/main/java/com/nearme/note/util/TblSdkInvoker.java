/*
 * Kotlin no-argument callback that captures a TBLSdkUtils instance, a context, a task type and a
 * plugin downloader, and on invoke passes them to TBLSdkUtils.onTblPluginDownloaded, returning its
 * result.
 */
package com.nearme.note.util;

import android.content.Context;

import com.oplus.note.plugin.PluginDownloader;

import kotlin.jvm.functions.Function0;

public final class TblSdkInvoker implements Function0 {
    public final PluginDownloader $plugin;
    public final int $taskType;
    public final TBLSdkUtils this$0;
    public final Context $context;

    /**
     * The fields are final, so every invoke call reuses these same four values.
     */
    public TblSdkInvoker(TBLSdkUtils tBLSdkUtils, Context context, int taskType, PluginDownloader pluginDownloader) {
        this.$plugin = pluginDownloader;
        this.$taskType = taskType;
        this.this$0 = tBLSdkUtils;
        this.$context = context;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return TBLSdkUtils.onTblPluginDownloaded(this$0, $context, $taskType, $plugin);
    }
}
