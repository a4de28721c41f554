/*
 * Builds drag shadows for note content. Block drags wrap the caller's block count in a
 * NoteCommonDragShadow with a fixed corner radius, while single-item drags pick a corner radius by
 * view type and go through constructShadowBuilder. When the view has no measured width or its type
 * is not listed, the plain platform DragShadowBuilder is returned, which draws the view as is.
 * Nothing is cached, so every call returns a new builder.
 */
package com.nearme.note.drag

import android.graphics.Rect
import android.view.View
import android.view.View.DragShadowBuilder
import androidx.annotation.VisibleForTesting
import com.nearme.note.drag.shadow.NoteCommonDragShadow
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers

object DragDropShadowHelper {
    /**
     * Used only by the debug logs in getLocationDropShadow.
     */
    private const val TAG = "DragDopShadowHelper"

    /**
     * Unlike the location path, this passes the block count through and does not check the view's
     * width first.
     */
    @JvmStatic
    fun getBlockDropShadow(
        view: View,
        dragBlockNumber: Int,
        parentScale: Float = 1.0f,
        bgColor: Int? = null,
        srcRect: Rect? = null,
        capturedElement: String? = null
    ): DragShadowBuilder {
        // The resource is resolved to whole pixels, then widened to Float for the shadow.
        val shadowRadius: Float = view.resources.getDimensionPixelOffset(R.dimen.dp_10).toFloat()
        // Block shadows always pass imageType 99 and leave both boolean flags false.
        return NoteCommonDragShadow(
            view,
            dragBlockNumber,
            false,
            false,
            shadowRadius,
            parentScale,
            bgColor,
            srcRect = srcRect,
            capturedElement = capturedElement,
            imageType = 99
        )
    }

    /**
     * Every branch that is handled passes a count of 1 and hasRadius false, so view types differ
     * only in corner radius and in whether path or capturedElement is forwarded.
     */
    @JvmStatic
    fun getLocationDropShadow(
        view: View,
        viewType: Int,
        parentScale: Float = 1.0f,
        bgColor: Int? = null,
        path: String? = null,
        srcRect: Rect? = null,
        capturedElement: String? = null,
        imageType: Int
    ): DragShadowBuilder {
        NoteLoggers.untitledLogger.debug(TAG, "getLocationDropShadow viewType = $viewType")
        // A width of zero usually means the view has not been laid out yet.
        if (view.width <= 0) {
            NoteLoggers.untitledLogger.debug(TAG, "getLocationDropShadow invalid size")
            // XXX 获取不到正确宽度,使用不带偏移量的Builder
            return DragShadowBuilder(view)
        }
        when (viewType) {
            // This is the only branch that forwards path, and it does not forward capturedElement.
            3, 16 -> {
                val cornerRadius = view.resources.getDimensionPixelOffset(
                    R.dimen.dp_12
                ).toFloat()
                return constructShadowBuilder(
                    view,
                    1,
                    false,
                    cornerRadius,
                    parentScale,
                    bgColor,
                    path,
                    srcRect,
                    imageType = imageType
                )
            }

            6 -> {
                val cornerRadius = view.resources.getDimensionPixelOffset(R.dimen.dp_10).toFloat()
                return constructShadowBuilder(
                    view,
                    1,
                    false,
                    cornerRadius,
                    parentScale,
                    bgColor,
                    srcRect = srcRect,
                    capturedElement = capturedElement,
                    imageType = imageType
                )
            }

            9, 10 -> {
                // Types 9, 10 and 12 to 15 and 17 all read this same dimension for their corner
                // radius.
                val cornerRadius = view.resources.getDimensionPixelOffset(R.dimen.speech_audio_card_radio).toFloat()
                return constructShadowBuilder(
                    view,
                    1,
                    false,
                    cornerRadius,
                    parentScale,
                    bgColor,
                    srcRect = srcRect,
                    capturedElement = capturedElement,
                    imageType = imageType
                )
            }

            12,
            13,
            14,
            15,
            17 -> {
                val cornerRadius = view.resources.getDimensionPixelOffset(R.dimen.speech_audio_card_radio).toFloat()
                return constructShadowBuilder(
                    view,
                    1,
                    false,
                    cornerRadius,
                    parentScale,
                    bgColor,
                    srcRect = srcRect,
                    capturedElement = capturedElement,
                    imageType = imageType
                )
            }

            18 -> {
                val cornerRadius = view.resources.getDimensionPixelOffset(R.dimen.dlg_speech_close_margin_top).toFloat()
                return constructShadowBuilder(
                    view,
                    1,
                    false,
                    cornerRadius,
                    parentScale,
                    bgColor,
                    srcRect = srcRect,
                    capturedElement = capturedElement,
                    imageType = imageType
                )
            }


            else -> {
                // XXX 不支持的类型,使用不带偏移量的Builder
                return DragShadowBuilder(view)
            }
        }

    }

    /**
     * Builds the shadow from positional arguments, so the order must match NoteCommonDragShadow's
     * constructor.
     */
    @VisibleForTesting
    fun constructShadowBuilder(
        view: View,
        dragDropCount: Int,
        hasRadius: Boolean,
        shadowRadius: Float?,
        parentScale: Float,
        bgColor: Int?,
        path: String? = null,
        srcRect: Rect? = null,
        capturedElement: String? = null,
        imageType: Int
    ): DragShadowBuilder {
        // The fourth argument is always false here, which matches what getBlockDropShadow passes.
        return NoteCommonDragShadow(
            view,
            dragDropCount,
            hasRadius,
            false,
            shadowRadius,
            parentScale,
            bgColor,
            path,
            srcRect,
            capturedElement,
            imageType = imageType
        )
    }

}
