// Stand-in for the doodle engine SDK (com.valberen.vfxsdk.doodleengine.stylusapi), written from its callers and implementers in this tree.
package com.valberen.vfxsdk.doodleengine.stylusapi

import android.content.Context
import com.valberen.vfxsdk.doodleengine.LassoOperation
import com.valberen.vfxsdk.doodleengine.Paint

/**
 * Records how the paint tools are used, for statistics.
 */
interface TrackEngineCallback {
    fun commit()

    fun initEnd(cxt: Context?, handle: Long)

    fun loadBegin()

    fun loadEnd()

    fun saveBegin()

    fun saveEnd()

    fun trackPaintInfo(type: Paint.Type)

    fun trackLassoInfo(op: LassoOperation?)

    fun trackLongTouchInfo()

    fun trackColorPickerInfo(time: Int)

    fun soundSwitch(status: Boolean)

    fun trackEraserInfo(type: Int)

    fun trackShapeInfo(type: Int)

    fun trackOverlayInfo()

    fun uploadDataInRealTime()
}
