package com.valberen.vfxsdk.doodleengine.plugin

import android.content.Context
import android.util.Log
import com.valberen.vfxsdk.doodleengine.factory.GalnoliaStylusImplProvider
import com.valberen.vfxsdk.doodleengine.galnolia.base.InkSDK
import com.valberen.vfxsdk.doodleengine.galnolia.utils.Constant
import com.galnolia.common.module.CommonModule
import com.galnolia.common.module.ICommonModule

/**
 * An engine-internal, non-downloadable implementation of the IPaintPlugin interface
 * that directly wraps the built-in Galnolia engine.
 * It reuses the existing logic from GalnoliaStylusImplProvider.
 */
class GalnoliaBuiltinPlugin : IPaintPlugin {

    companion object {
        private const val TAG = "GalnoliaBuiltinPlugin"

        /**
         * Shared by all instances, so the SDK is initialized once per process, not once per
         * plugin.
         */
        @Volatile
        private var isSdkInitialized = false
    }

    override fun initPaint(context: Context): Boolean {
        // Synchronize to prevent race conditions on first access
        synchronized(GalnoliaBuiltinPlugin::class.java) {
            if (isSdkInitialized) {
                return true
            }

            return try {
                // The application context is used so the SDK holds no reference to an Activity.
                val appContext = context.applicationContext
                CommonModule.attachBaseContext(appContext, object : ICommonModule {
                    override fun getAppId(): String = Constant.appId
                    override fun getOffline(): String = Constant.offlineStr
                    override fun getPublicKey(): String = Constant.publicKey
                })
                // Runs only after CommonModule has its base context and credentials.
                InkSDK.initContext(appContext)
                Log.d(TAG, "One-time SDK initialization complete for built-in Galnolia.")
                // Set only after both calls succeed, so a failed attempt is retried on the next
                // initPaint.
                isSdkInitialized = true
                true
            } catch (e: Throwable) {
                Log.e(TAG, "Failed during one-time SDK initialization for built-in Galnolia", e)
                false
            }
        }
    }

    /**
     * Gets the version of the engine.
     * For built-in, the version is a fixed string.
     */
    override fun getVersion(): String {
        return "galnolia_builtin"
    }

    override fun getStylusInterface(context: Context): Any? {
        // Pass the context to the provider.
        return try {
            // A new provider is made on every call and holds no state between calls.
            GalnoliaStylusImplProvider().getStylusInterface(context)
        } catch (t: Throwable) {
            Log.e(TAG, "Failed to get StylusInterface from GalnoliaStylusImplProvider", t)
            null
        }
    }

    override fun getTrackEngineCallback(version: String): Any? {
        return GalnoliaStylusImplProvider().getTrackEngineCallback(version)
    }

    override fun isThereMore(width: Int, height: Int, dataPath: String): Int {
        return GalnoliaStylusImplProvider().isThereMore(width, height, dataPath)
    }

    /**
     * Releases resources for this internal plugin.
     */
    override fun release() {
        // The SDK stays initialized, so release followed by initPaint does not initialize it
        // again.
        Log.d(TAG, "GalnoliaBuiltinPlugin instance released. No-op.")
    }
}
