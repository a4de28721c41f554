package com.nearme.note.paint

import android.graphics.RectF
import com.valberen.vfxsdk.doodleengine.stylusapi.UpdateImageCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.UpdateImageError

/**
 * The paint view's answer to an image update in one call: a result, the engine's message on
 * failure, the replaced image's path on success, and the image's area where the engine gives one.
 */
interface PaintViewWrapperCallback : UpdateImageCallback {
    fun onResult(result: Boolean, message: String?, imagePath: String?, areaRect: RectF?)

    override fun onSuccess(oldPath: String?) = onResult(true, null, oldPath, null)

    override fun onFailure(error: UpdateImageError) = onResult(false, error.msg, null, null)
}
