/*
 * Builds Oplus engine objects by matching the requested interface class: TrackEngineCallback gets
 * a new TrackEngine, StylusInterface gets an OplusStylusImplement, and any other class gets null.
 * isThereMore is forwarded to NativePaint.
 */
package com.valberen.vfxsdk.doodleengine.factory

import android.content.Context
import com.valberen.vfxsdk.doodleengine.stylus.OplusStylusImplement
import com.valberen.vfxsdk.doodleengine.stylusapi.StylusInterface
import com.valberen.vfxsdk.doodleengine.stylusapi.TrackEngineCallback
import com.valberen.vfxsdk.doodleengine.track.TrackEngine
import com.valberen.vfxsdk.doodleengine.util.NativePaint
import kotlin.reflect.KClass

object ConstructFatoryOplus {
    fun <T : Any> createTrackEngine(version: String, interfaceClass: KClass<T>): T? {
        return when (interfaceClass) {
            // The match uses class equality, so a supertype or subtype of TrackEngineCallback
            // falls to the null branch. The cast to T is unchecked.
            TrackEngineCallback::class -> TrackEngine(version) as T
            else -> null
        }
    }

    fun <T : Any> createStylusImpl(context: Context, interfaceClass: KClass<T>): T? {
        return when (interfaceClass) {
            StylusInterface::class -> OplusStylusImplement(context) as T
            else -> null
        }
    }

    fun isThereMore(width: Int, height: Int, dataPath: String): Int {
        return NativePaint.isThereMore(width, height, dataPath)
    }
}
