/*
 * Reports the end of a preview save. It turns the engine's success flag into a FileCode, gives it
 * wrapped in an ActionResult to the optional callback, and passes it with imagePath to
 * implement.mSaveListener.onPreviewSaved.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.impl

import com.valberen.vfxsdk.doodleengine.FileCode
import com.valberen.vfxsdk.doodleengine.base.ActionResult
import com.valberen.vfxsdk.doodleengine.galnolia.base.IDataListener
import com.valberen.vfxsdk.logger.AppLogger

/**
 * @description 自定义Preview存储监听类
 */
internal class SavePreviewDataListener : IDataListener {
    private val imagePath: String?
    private val callback: ((ActionResult) -> Unit)?
    private val implement: GalnoliaStylusImplement

    constructor(
        callback: ((ActionResult) -> Unit)?,
        imagePath: String?,
        implement: GalnoliaStylusImplement
    ) {
        this.callback = callback
        this.imagePath = imagePath
        this.implement = implement
    }

    override fun onDataLoaded(isSuccess: Boolean) {
    }

    override fun onDataSaved(isSuccess: Boolean) {
        AppLogger.PAINT.d("GalnoliaStylusImplement",
            "savePreview onDataSaved: $isSuccess")
        val code = if (isSuccess) FileCode.Success else FileCode.Unknown
        // Only imagePath and code are filled in; the four string fields stay empty, and imagePath
        // may be null.
        callback?.invoke(ActionResult(imagePath, "", "", "", "", code = code))
        implement.mSaveListener?.onPreviewSaved(code, imagePath)
    }
}
