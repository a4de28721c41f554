/*
 * Answers feature questions by passing the context's content resolver and a feature key to
 * AppFeatureProviderUtils.c, then returning its boolean unchanged. The generic method takes the
 * key from the caller. The AI methods use fixed keys and also log the answer through the default
 * logger under the tag AppFeatureHelper.
 */
package com.oplus.note.common.utils

import android.content.Context
import com.oplus.coreapp.appfeature.AppFeatureProviderUtils
import com.oplus.note.logger.NoteLoggers

object AppFeatureHelper {
    @JvmStatic
    fun isFeatureSupported(context: Context, featureNameR: String, featureNameQ: String): Boolean {
        return AppFeatureProviderUtils.c(context.contentResolver, featureNameR)
    }

    @JvmStatic
    fun isAiGraffitiSupported(context: Context): Boolean {
        val isSupport: Boolean = AppFeatureProviderUtils.c(context.contentResolver, "com.oplus.notes.ai_graffiti_support")
        // This log text says isAIGraffitiSupport rather than the method name, so search the logs
        // for that string.
        NoteLoggers.defaultLogger.d("AppFeatureHelper", "isAIGraffitiSupport: " + isSupport)
        return isSupport
    }

    /** Whether the device's feature list offers AI rewriting (asked on light OS only). */
    @JvmStatic
    fun isSupportAIRewriteFeature(context: Context): Boolean {
        val isSupport: Boolean = AppFeatureProviderUtils.c(context.contentResolver, "com.oplus.notes.ai_rewrite_support")
        NoteLoggers.defaultLogger.d("AppFeatureHelper", "isSupportAIRewriteFeature: " + isSupport)
        return isSupport
    }
}
