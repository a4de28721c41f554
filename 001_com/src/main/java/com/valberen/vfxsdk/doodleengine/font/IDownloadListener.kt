package com.valberen.vfxsdk.doodleengine.font

/**
 * 字体下载回调接口
 */
interface IDownloadListener {
    /**
     * Carries only the font mode; any download state has to be looked up by the receiver.
     */
    fun onItemClick(fontMode: Int)
    fun onDownloadComplete(fontMode: Int, success: Boolean)

    /** A finished download with its state; listeners that don't need it keep this empty body. */
    fun onCompleted(state: DownloadState) {}
}
