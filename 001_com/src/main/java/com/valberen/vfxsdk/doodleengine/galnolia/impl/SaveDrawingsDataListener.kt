/*
 * Reports the end of a drawings save. On the engine's save callback, it maps the success flag to a
 * FileCode and hands the same imagePaths list to the optional callback and to
 * implement.mSaveListener.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.impl

import com.valberen.vfxsdk.doodleengine.FileCode
import com.valberen.vfxsdk.doodleengine.base.SaveDrawingResult
import com.valberen.vfxsdk.doodleengine.galnolia.base.IDataListener
import com.valberen.vfxsdk.logger.AppLogger

/**
 * @description 自定义DrawingsData存储监听类
 */
internal class SaveDrawingsDataListener : IDataListener {
    private val callback: ((result: SaveDrawingResult) -> Unit)?
    private val imagePaths: ArrayList<String>
    private val implement: GalnoliaStylusImplement

    constructor(
        callback: ((result: SaveDrawingResult) -> Unit)?,
        imagePaths: ArrayList<String>,
        implement: GalnoliaStylusImplement
    ) {
        this.callback = callback
        this.imagePaths = imagePaths
        this.implement = implement
    }

    override fun onDataLoaded(isSuccess: Boolean) {
    }

    override fun onDataSaved(isSuccess: Boolean) {
        AppLogger.PAINT.d("GalnoliaStylusImplement",
            "savePreview onDataSaved: $isSuccess")
        // The flag carries no detail, so every unsuccessful save maps to FileCode.Unknown.
        val code = if (isSuccess) FileCode.Success else FileCode.Unknown
        callback?.invoke(SaveDrawingResult(imagePaths, code))
        // The callback runs before mSaveListener; either one may be null and is then skipped.
        implement.mSaveListener?.onDrawingsSaved(code, imagePaths)
    }
}
