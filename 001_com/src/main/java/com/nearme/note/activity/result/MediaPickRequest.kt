/*
 * Holds the settings for one media pick: a custom action, an optional count limit, a media type
 * and an optional target package, all settable only inside the module and filled by the Builder.
 * isActionSupport rebuilds an intent from these settings the way GetMultipleMedia.createIntent
 * does and asks the application's package manager whether any activity handles it. That answer
 * decides between the custom picker and the AndroidX fallback.
 */
package com.nearme.note.activity.result

import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.VisibleForTesting
import com.nearme.note.MyApplication

class MediaPickRequest {
    var action: String? = null
        internal set
    var limit: Int? = null
        internal set
    /**
     * Defaults to ImageOnly, the same default that the Builder and pickMediaRequest use.
     */
    var mediaType: ActivityResultContracts.PickVisualMedia.VisualMediaType = ActivityResultContracts.PickVisualMedia.ImageOnly
        internal set
    var packageName: String? = null
        internal set

    /**
     * Each setter returns the builder for chaining, and build copies the current values into a
     * fresh request, so later setter calls leave requests already built unchanged.
     */
    class Builder {
        private var action: String? = null
        private var limit: Int? = null
        private var mediaType: ActivityResultContracts.PickVisualMedia.VisualMediaType = ActivityResultContracts.PickVisualMedia.ImageOnly
        private var packageName: String? = null

        fun setAction(action: String?): Builder {
            this.action = action
            return this
        }

        fun setLimit(limit: Int?): Builder {
            this.limit = limit
            return this
        }

        fun setMediaType(mediaType: ActivityResultContracts.PickVisualMedia.VisualMediaType): Builder {
            this.mediaType = mediaType
            return this
        }

        fun setPackageName(packageName: String?): Builder {
            this.packageName = packageName
            return this
        }

        fun build(): MediaPickRequest {
            val mediaPickRequest = MediaPickRequest()
            mediaPickRequest.mediaType = this.mediaType
            mediaPickRequest.action = this.action
            mediaPickRequest.limit = this.limit
            mediaPickRequest.packageName = this.packageName
            return mediaPickRequest
        }
    }

    @VisibleForTesting
    internal fun constructIntent(action: String?): Intent {
        return Intent(action)
    }

    fun isActionSupport(): Boolean {
        val constructIntent = constructIntent(this.action)
        constructIntent.setPackage(this.packageName)
        constructIntent.type = GetMultipleMedia.getVisualMimeType(this.mediaType)
        if (constructIntent.type == null) {
            constructIntent.type = "*/*"
            constructIntent.putExtra("android.intent.extra.MIME_TYPES", arrayOf("image/*", "video/*"))
        }
        // Uses the package manager from the application-wide context, and a false result makes
        // createIntent use the AndroidX picker instead.
        return constructIntent.resolveActivityInfo(MyApplication.appContext.packageManager, 0) != null
    }
}
