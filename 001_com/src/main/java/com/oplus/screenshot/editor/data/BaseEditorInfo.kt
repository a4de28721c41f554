/*
 * Holds the editing state shared around one source bitmap: its bounds, the HDR gainmap read from
 * it, and the set of running menu animations that decides whether the editor counts as idle.
 * Construction fills the bounds and reads the gainmap. Subclasses supply the graphics info and the
 * edit record, and applyHdrMode reads that record, so it needs the subclass's record to be in
 * place. Animation callers add and remove tags and set animState, then call updateIdleState to
 * fold both into idleState. Each HDR recompute pushes its mode to onHdrModeChanged.
 */
package com.oplus.screenshot.editor.data

import android.graphics.Bitmap
import android.graphics.Gainmap
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import com.oplus.screenshot.debug.DebugLog
import com.oplus.screenshot.editor.anim.ImageScaleAnimator
import com.oplus.screenshot.editor.hdr.HdrBitmapInfo
import com.oplus.screenshot.editor.record.OperationCache
import common.base.util.flags.DoodleDefaults

abstract class BaseEditorInfo (val sourceImage:Bitmap) {
    @JvmField
    var currentTag: String? = null
    // 0: no HDR, 2: the source gainmap is applied
    var hdrMode = 0
    val imageInfo = SourceBounds()

    /**
     * Tags of menu animations still running. Because it is a set, adding the same tag twice keeps
     * one entry, and one finishMenuAnim removes it.
     */
    internal val animatingTags = LinkedHashSet<String>()
    var animState: Int = 1

    val helper = DoodleDefaults()

    val hdrGainmapInfo: HdrBitmapInfo

    /**
     * Null until updateIdleState first runs, then the value it last computed.
     */
    var idleState: Boolean? = null
        private set

    var onHdrModeChanged: ((Int) -> Unit)? = null

    val imageRect = RectF()
    val clipRect = Rect()
    var displayScale = 0f
    val displayRect = RectF()
    val clipBounds = RectF()
    val menuAnimator = ImageScaleAnimator(this)

    init {
        // A recycled bitmap leaves bounds and boundsF at their empty defaults.
        if (sourceImage.isRecycled) {
            DebugLog.logError("ImageInfo", "initCanvas", "onSizeChanged bitmap is recycled")
        } else {
            val w = sourceImage.width
            val h = sourceImage.height
            val bounds = imageInfo.bounds
            bounds.set(0, 0, w, h)
            imageInfo.boundsF.set(bounds)
        }

        hdrGainmapInfo = HdrBitmapInfo().apply {
            hdrRatio = 0.0f
            editorImage = this@BaseEditorInfo
            // The gainmap is read only on SDK levels above 35; otherwise hdrRatio stays 0.
            if (Build.VERSION.SDK_INT > 35) {
                gainmap = sourceImage.getGainmap()
                // A bitmap without a gainmap gives a ratio of 0.
                hdrRatio = gainmap?.getDisplayRatioForFullHdr()?: 0.0f
                bitmapWidth = sourceImage.width
                bitmapHeight = sourceImage.height
            }
        }
    }
    abstract val graphicsInfo:GraphicsInfo
    abstract val editRecord:OperationCache

    fun addMenuAnimState(subTag: String) {
        animatingTags.add(subTag)
        DebugLog.logInfo("BaseEditorInfo", "addMenuAnimState from $subTag ")
    }

    // Idle unless animState is 4 or a menu animation is still running
    fun updateIdleState(): Boolean {
        val targetStretchState = (animState != 4 &&
                animatingTags.isEmpty())
        // Logs only when the state turns non-idle, not on every call while it stays so.
        if (!targetStretchState && idleState != targetStretchState) {
            DebugLog.logDebugLazy("BaseEditorInfo") {
                "updateSubScaleState:animating idleState :${animatingTags.toString()} ,$animState"
            }
        }
        idleState = targetStretchState
        return targetStretchState
    }

    fun clearMenuAnimStates(subTag: String) {
        DebugLog.logDebugLazy("BaseEditorInfo"){
            "clearMenuAnimStates:$subTag"
        }
        // Empties every tag, not only subTag, which is only logged.
        animatingTags.clear()
    }

    fun finishMenuAnim(subTag: String) {
        animatingTags.remove(subTag)
        DebugLog.logInfo("BaseEditorInfo", "finishMenuAnim to $subTag ")
    }

    fun applyHdrMode() {
        val gainmapInfo = hdrGainmapInfo
        // True only when a gainmap exists and the record reports isHdrEnabled as false. With no
        // gainmap the mode is always 0.
        val hdrImageOrigin =
            if (gainmapInfo?.gainmap != null) gainmapInfo.editorImage.editRecord.isHdrEnabled.not()
            else false
        // The gainmap is written back onto the source bitmap only on SDK levels above 35.
        if (hdrImageOrigin && Build.VERSION.SDK_INT > 35) {
            val newGainmap:Gainmap? = gainmapInfo?.gainmap
            sourceImage.setGainmap(newGainmap)
        }

        val mode = if (hdrImageOrigin) 2 else 0
        hdrMode = mode
        // The listener gets the mode on every call, even when it has not changed.
        onHdrModeChanged?.invoke(mode)
    }

    /**
     * Stores the value without checking it, and subTag is not used. idleState follows only at the
     * next updateIdleState.
     */
    fun updateAnimState(newAnimState: Int, subTag: String) {
        DebugLog.logInfo("BaseEditorInfo", "updateAnimState from $animState to $newAnimState")
        animState = newAnimState
    }

    fun updateCurrentTag(tag: String?) {
        DebugLog.logDebugLazy("BaseEditorInfo"){
            "setCurrentTag: from $currentTag to $tag"
        }
        currentTag = tag
    }

}
