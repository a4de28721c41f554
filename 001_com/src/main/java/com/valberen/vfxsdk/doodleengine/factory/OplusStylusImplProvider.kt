/*
 * Supplies the Oplus implementations of StylusImplProvider. DefaultStylusImplProvider falls back
 * to this provider when the Galnolia one cannot be created. Each getter builds a new object per
 * call.
 */
package com.valberen.vfxsdk.doodleengine.factory

import android.content.Context
import com.valberen.vfxsdk.doodleengine.StylusImplProvider
import com.valberen.vfxsdk.doodleengine.stylus.OplusStylusImplement
import com.valberen.vfxsdk.doodleengine.stylusapi.ExportImageProvider
import com.valberen.vfxsdk.doodleengine.stylusapi.StylusInterface
import com.valberen.vfxsdk.doodleengine.stylusapi.TrackEngineCallback
import com.valberen.vfxsdk.doodleengine.track.TrackEngine
import com.valberen.vfxsdk.doodleengine.util.NativePaint

class OplusStylusImplProvider : StylusImplProvider {
    override fun getExportImageInterface(): ExportImageProvider {
        return OplusExportFromPaint()
    }

    override fun getStylusInterface(ctx: Context): StylusInterface {
        return OplusStylusImplement(ctx)
    }

    override fun getTrackEngineCallback(version: String): TrackEngineCallback? {
        // Unlike the Galnolia provider, this never returns null.
        return TrackEngine(version)
    }


    override fun isThereMore(width: Int, height: Int, dataPath: String): Int {
        // This is the same forwarding as ConstructFatoryOplus.isThereMore, so both give the same
        // result for the same width, height and path.
        return NativePaint.isThereMore(width, height, dataPath)
    }
}
