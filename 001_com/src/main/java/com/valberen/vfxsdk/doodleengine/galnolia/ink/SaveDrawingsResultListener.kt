/*
 * Adapts a SaveDrawingResult to the optional IDataListener. It reports true only when the code is
 * FileCode.Success and does nothing when no listener is set.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.ink

import com.valberen.vfxsdk.doodleengine.FileCode
import com.valberen.vfxsdk.doodleengine.base.SaveDrawingResult
import com.valberen.vfxsdk.doodleengine.galnolia.base.IDataListener

internal class SaveDrawingsResultListener(private val dataListener: IDataListener?) : (SaveDrawingResult) -> Unit {

    override fun invoke(result: SaveDrawingResult) {
        dataListener?.onDataSaved(result.code == FileCode.Success)
    }
}
