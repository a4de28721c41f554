package com.valberen.vfxsdk.doodleengine.factory

import android.content.Context
import com.valberen.vfxsdk.doodleengine.stylusapi.StylusInterface
import com.valberen.vfxsdk.doodleengine.galnolia.impl.GalnoliaStylusImplement
import kotlin.reflect.KClass

/**
 * Counterpart of the Oplus factory for Galnolia. It builds only the stylus implementation.
 */
object ConstructFatoryGalnolia {
    fun <T : Any> createStylusImpl(context: Context, interfaceClass: KClass<T>): T? {
        return when (interfaceClass) {
            StylusInterface::class -> GalnoliaStylusImplement(context) as T
            else -> null
        }
    }

    fun <T : Any> createTrackEngine(version: String, interfaceClass: KClass<T>): T? {
        // Galnolia has no track engine, so this is always null whatever the arguments.
        return null
    }

    fun isThereMore(width: Int, height: Int, dataPath: String): Int {
        // Fixed result that ignores the size and path. It is the same value
        // GalnoliaStylusImplProvider returns.
        return 2
    }
}
