package com.oplus.notes.webview.container.api

import android.graphics.RectF
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * One paint block of the web editor as the editor and the paint screens pass it around: the ids
 * of its image (attachId), stroke data (paintId), text and mixture attachments, their relative
 * paths, the image size in dp, the block's visible rect, the content above and below it, and the
 * state of an edit in progress, and for an inserted block its compressed image, where the cursor
 * goes, its kind, whether it sits in a locked section and its preview image. The web editor sends it as JSON with these field names.
 */
@Keep
@Parcelize
data class PaintInfo(
    var isNewInserted: Boolean? = null,
    var attachId: String = "",
    var paintId: String? = null,
    var textId: String? = null,
    var extraInfo: String? = null,
    var mixtureId: String? = null,
    var dataPath: String? = null,
    var imagePath: String? = null,
    var imageWidth: Float? = null,
    var imageHeight: Float? = null,
    var visibleRect: RectF? = null,
    var addToHistory: Boolean? = null,
    var topContentInfo: String? = null,
    var bottomContentInfo: String? = null,
    var editing: Boolean? = null,
    var extraText: String? = null,
    var backgroundType: String? = null,
    var cutTop: Float? = null,
    var canvasWidth: Float? = null,
    var needRefresh: Boolean? = null,
    var isAddNewPaintByCreateNote: Boolean? = null,
    var isInfoSaved: Boolean? = null,
    var skinBgAttachId: String? = null,
    var skinBgPath: String? = null,
    var compressedPicId: String? = null,
    var isMoveCursor: Boolean? = null,
    var type: String? = null,
    var inLockedSection: Boolean? = null,
    var previewImage: String? = null,
    var previewUrl: String? = null
) : Parcelable {
    /**
     * Set when the paint screen is opened for a block that it has just created, cleared once the
     * block is saved.
     */
    var isCreate: Boolean = false

    /**
     * When the current edit of this block began, in milliseconds since the epoch.
     */
    var editStartTime: Long = 0L
}
