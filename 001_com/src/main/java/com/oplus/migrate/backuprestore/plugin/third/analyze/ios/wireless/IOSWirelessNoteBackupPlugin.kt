/*
 * Backup-side plugin that does no backup work: prepare and destroy hand the incoming bundle back
 * unchanged, and the backup, pause, continue and cancel callbacks are empty.
 */
package com.oplus.migrate.backuprestore.plugin.third.analyze.ios.wireless

import android.os.Bundle
import com.oplus.backup.sdk.component.plugin.BackupPlugin

class IOSWirelessNoteBackupPlugin: BackupPlugin() {
    companion object {
        // 预览列表中是否显示数据项条目
        private const val PREVIEW_LIST_SHOW_PLUGIN_ITEM = 0
        private const val KEY_PREVIEW_LIST_SHOW_PLUGIN_ITEM = "preview_list_show_plugin_item"
    }

    /***
     * 准备任务
     */
    override fun onPrepare(params: Bundle?): Bundle? {
        return params
    }


    /***
     * 备份任务
     */
    override fun onBackup(params: Bundle?) {
        // no use
    }

    /***
     * 暂停
     */
    override fun onPause(params: Bundle?) {
        // no use
    }

    /*
    * 继续
    * */
    override fun onContinue(params: Bundle?) {
        // no use
    }

    /***
     * 取消
     */
    override fun onCancel(params: Bundle?) {
        // no use

    }


    override fun onDestroy(params: Bundle?): Bundle? {
        return params
    }

    /**
     * 当前用于控制在预览列表中是否隐藏插件项
     */
    override fun onPreview(params: Bundle?): Bundle? {
        // A new Bundle is built instead of changing params, so the caller gets only the show-item
        // flag, set to 0.
        return Bundle().apply {
            putInt(KEY_PREVIEW_LIST_SHOW_PLUGIN_ITEM, PREVIEW_LIST_SHOW_PLUGIN_ITEM)
        }
    }
}
