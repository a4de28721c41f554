/*
 * Reads a cloud URL host from the app-feature provider when the device reports that feature as
 * supported, and returns an empty string otherwise. Subclasses can override the lookup because the
 * method is open.
 */
package com.oplus.cloud.protocol

import android.content.Context
import android.util.Log
import com.oplus.coreapp.appfeature.AppFeatureProviderUtils
import com.oplus.note.common.utils.AppFeatureHelper
import com.oplus.note.logger.NoteLoggers

abstract class AbsReleaseURLFactory {

    companion object {
        private const val TAG = "AbsReleaseURLFactory"
    }

    open fun getCloudSyncFeatureUrl(context: Context?): String {
        // A null context skips the lookup entirely. A null value from the provider also falls
        // through. So an empty result covers three cases alike: no context, an unsupported
        // feature, or a missing value.
        context?.apply {
            if (AppFeatureHelper.isFeatureSupported(
                    this,
                    "com.oplus.note.cloud_url_host",
                    "com.oplus.note.cloud_url_host"
                )
            ) {
                NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "getCloudSyncFeatureUrl isCloudSyncFeatureSupport ture")
                AppFeatureProviderUtils.getString(
                    this.contentResolver,
                    "com.oplus.note.cloud_url_host",
                    "String"
                )?.apply { return this }
            }
        }
        return ""
    }
}
