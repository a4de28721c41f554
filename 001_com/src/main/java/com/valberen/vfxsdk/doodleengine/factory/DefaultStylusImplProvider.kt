package com.valberen.vfxsdk.doodleengine.factory

import android.content.Context
import com.valberen.vfxsdk.doodleengine.StylusImplProvider
import com.valberen.vfxsdk.doodleengine.stylusapi.ExportImageProvider
import com.valberen.vfxsdk.doodleengine.stylusapi.StylusInterface
import com.valberen.vfxsdk.doodleengine.stylusapi.TrackEngineCallback

/**
 * Delegates every call to one provider, created lazily on first use and then reused. There is no
 * synchronization, so concurrent first calls may each create one.
 */
class DefaultStylusImplProvider : StylusImplProvider {

    private var stylusImplProvider: StylusImplProvider? = null

    private fun getProvider(): StylusImplProvider {
        if (stylusImplProvider == null) {

            // Creating the Galnolia provider can fail if that class or its dependencies cannot be
            // loaded. Any Throwable is swallowed, so the Oplus provider is used instead.
            try {
                stylusImplProvider = GalnoliaStylusImplProvider::class.java.newInstance()
            } catch (t: Throwable) {
                // Falls back to the Oplus implementation below.
            }
        }
        // This runs after the try, so a null or failed Galnolia creation always ends with a non-null
        // provider. That makes the !! below unable to throw.
        if (stylusImplProvider == null) {
            stylusImplProvider = OplusStylusImplProvider()
        }
        return stylusImplProvider!!
    }


    override fun getStylusInterface(ctx: Context): StylusInterface? {
        return getProvider().getStylusInterface(ctx)
    }


    override fun getTrackEngineCallback(version: String): TrackEngineCallback? {
        return getProvider().getTrackEngineCallback(version)
    }

    override fun isThereMore(width: Int, height: Int, dataPath: String): Int {
        return getProvider().isThereMore(width, height, dataPath)
    }

    override fun getExportImageInterface(): ExportImageProvider? {
        return getProvider().getExportImageInterface()
    }

    companion object {


        /**
         * The provider is built through the class literal, not from this name string.
         */
        private const val GALNOLIA_IMPL =
            "com.valberen.vfxsdk.doodleengine.factory.GalnoliaStylusImplProvider"

    }
}
