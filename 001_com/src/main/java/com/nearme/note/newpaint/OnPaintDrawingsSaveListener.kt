package com.nearme.note.newpaint

import com.valberen.vfxsdk.doodleengine.FileCode

/**
 * The doodle engine reports completion through exactly one of these callbacks.
 */
interface OnPaintDrawingsSaveListener {
    /**
     * 保存成功
     * @param paths 保存的文件路径
     */
    fun onDrawingsSaveSuccess(paths: List<String>)

    /**
     * 保存失败
     * @param code 错误码
     */
    fun onDrawingsSaveFail(code: FileCode)
}
