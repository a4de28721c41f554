package com.valberen.vfxsdk.doodleengine.factory

import android.content.Context
import com.valberen.vfxsdk.doodleengine.StylusImplProvider
import com.valberen.vfxsdk.doodleengine.stylusapi.ExportImageProvider
import com.valberen.vfxsdk.doodleengine.stylusapi.StylusInterface
import com.valberen.vfxsdk.doodleengine.stylusapi.TrackEngineCallback
import com.valberen.vfxsdk.doodleengine.galnolia.impl.GalnoliaStylusImplement

/**
 * Galnolia-backed provider. It has a stylus implementation and export, but no track engine.
 */
class GalnoliaStylusImplProvider : StylusImplProvider {

    override fun getStylusInterface(ctx: Context): StylusInterface {
        return GalnoliaStylusImplement(ctx)
    }

    override fun getTrackEngineCallback(version: String): TrackEngineCallback? {
        // Galnolia   没有引擎。
        return null
    }

    override fun isThereMore(width: Int, height: Int, dataPath: String): Int {
        // Constant value that ignores width, height and path. ConstructFatoryGalnolia returns the
        // same value.
        return 2
    }

    override fun getExportImageInterface(): ExportImageProvider {
        return GalnoliaExportFromPaint()
    }
}
