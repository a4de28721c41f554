/*
 * Answers device-form questions from the feature config and manages a FoldPhoneUtils screen
 * listener, which is created and registered only on Flamingo-type devices. isFlamingoSmallScreen
 * combines the feature check with a global setting. registerListener hands back the helper that
 * the caller later passes to unregisterListener; on other devices it returns null.
 */
package com.nearme.note.util

import android.content.Context
import android.provider.Settings
import android.util.Log

import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFeatureConfigManagerProxy

class ContinueUtils {
    companion object {

        @JvmStatic
        fun isFlamingoSmallScreen(context: Context): Boolean {
            // A missing setting defaults to -1, so only an explicit 0 counts as the small screen.
            val setFlagResult =
                Settings.Global.getInt(context.contentResolver, "oplus_system_folding_mode", -1) == 0
            NoteLoggers.untitledLogger.log(
                3, "isFlamingo", "isFlamingoSmallScreen" + isFlamingoType() + " status " + setFlagResult
            )
            return if (isFlamingoType()) {
                setFlagResult
            } else {
                false
            }
        }

        @JvmStatic
        fun isFlamingoType(): Boolean {
            try {
                // Any exception from the feature proxy is logged and treated as not Flamingo.
                return OplusFeatureConfigManagerProxy.isFlamingo
            } catch (e: Exception) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "dragon", "isDragonfly e :$e")
            }
            return false
        }

        @JvmStatic
        fun isFold(): Boolean {
            return OplusFeatureConfigManagerProxy.isSecondFeatureEnabled()
        }

        @JvmStatic
        fun registerListener(
            context: Context,
            foldPhoneUtil: FoldPhoneUtils?,
            screenListener: FoldPhoneUtils.ScreenListener?
        ): FoldPhoneUtils? {
            return if (isFlamingoType()) {
                // A helper passed in is returned unchanged without registering again; only a newly
                // created one is registered with screenListener.
                val temFFoldPhoneUtils = foldPhoneUtil ?: FoldPhoneUtils().also {
                    it.register(
                        context,
                        screenListener
                    )
                }
                temFFoldPhoneUtils
            } else {
                null
            }
        }

        @JvmStatic
        fun unregisterListener(context: Context, foldPhoneUtil: FoldPhoneUtils?) {
            foldPhoneUtil?.unregister(context)
        }
    }
}
