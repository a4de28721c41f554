/*
 * Launches a multi-select picker for images and videos and hands back the raw activity result.
 * createIntent asks the request whether its custom action resolves to an activity. If it does,
 * createIntent builds that intent with the mime type, the multi-select flag, an optional target
 * package and an optional count limit; otherwise it falls back to the AndroidX multiple visual
 * media picker. The request object supplies every input, and results are passed through unparsed.
 */
package com.nearme.note.activity.result

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.CallSuper

class GetMultipleMedia : ActivityResultContract<MediaPickRequest, ActivityResult>() {

    companion object {
        const val TYPE_IMAGE = "image/*"
        const val TYPE_VIDEO = "video/*"
        private const val KEY_MAX_COUNT_LIMIT = "max-count-limit"

        internal fun getVisualMimeType(input: ActivityResultContracts.PickVisualMedia.VisualMediaType): String? {
            return when (input) {
                is ActivityResultContracts.PickVisualMedia.ImageOnly -> TYPE_IMAGE
                is ActivityResultContracts.PickVisualMedia.VideoOnly -> TYPE_VIDEO
                is ActivityResultContracts.PickVisualMedia.SingleMimeType -> input.mimeType
                is ActivityResultContracts.PickVisualMedia.ImageAndVideo -> null
            }
        }
    }

    /**
     * The result is not interpreted here, so callers read the result code and the returned data
     * intent themselves.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
        return ActivityResult(resultCode, intent)
    }

    /**
     * Returning null means the contract never short-circuits, so the picker is always launched.
     */
    override fun getSynchronousResult(context: Context, input: MediaPickRequest): SynchronousResult<ActivityResult>? {
        return null
    }

    @CallSuper
    override fun createIntent(context: Context, input: MediaPickRequest): Intent {
        val visualMimeType = getVisualMimeType(input.mediaType)
        val intent: Intent
        // Resolution is checked each time an intent is built, using the same type and package the
        // request will carry.
        if (input.isActionSupport()) {
            intent = Intent(input.action)
            intent.type = visualMimeType
            if (intent.type == null) {
                intent.type = "*/*"
                intent.putExtra("android.intent.extra.MIME_TYPES", arrayOf("image/*", "video/*"))
            }
            intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true)
            val packageName = input.packageName
            if (packageName != null) {
                intent.setPackage(packageName)
            }
            // For example, a limit of 9 adds max-count-limit=9, and with no limit the key is
            // absent.
            val limit = input.limit
            if (limit != null) {
                intent.putExtra(KEY_MAX_COUNT_LIMIT, limit)
            }
        } else {
            // The fallback ignores the action, package and limit, and only the media type carries
            // over.
            intent = ActivityResultContracts.PickMultipleVisualMedia().createIntent(context, PickVisualMediaRequest(input.mediaType))
        }
        return intent
    }
}
