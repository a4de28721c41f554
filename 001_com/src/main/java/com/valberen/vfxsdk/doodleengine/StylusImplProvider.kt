/*
 * Contract for supplying stylus-engine pieces: a stylus interface per context, a track-engine
 * callback per version string, and an export-image provider, each nullable so it may be absent.
 */
package com.valberen.vfxsdk.doodleengine

import android.content.Context

import com.valberen.vfxsdk.doodleengine.stylusapi.ExportImageProvider
import com.valberen.vfxsdk.doodleengine.stylusapi.StylusInterface
import com.valberen.vfxsdk.doodleengine.stylusapi.TrackEngineCallback

interface StylusImplProvider {
    fun getStylusInterface(context: Context): StylusInterface?
    fun getTrackEngineCallback(version: String): TrackEngineCallback?
    fun getExportImageInterface(): ExportImageProvider?
    fun isThereMore(width: Int, height: Int, dataPath: String): Int
}
