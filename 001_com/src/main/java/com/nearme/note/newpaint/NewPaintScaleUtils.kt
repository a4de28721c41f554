/*
 * Records whether a note's paint area was left zoomed in, as a scaleType flag in the note's
 * metadata extra, and reapplies a zoom transform to the editor fragment's web view container.
 * initPaintScale stores a provider for the current note data. Once the fragment's recycler view
 * exists, it applies the transform only if the note was saved as enlarged. setPaintScale writes
 * the flag back through that provider, so it does nothing until initPaintScale has run. update
 * defers its work to the view's queue, then stores the zoom in both value fields and sets the
 * transform.
 */
package com.nearme.note.newpaint

import android.util.Log
import android.view.View
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.view.helper.UiHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNoteExtra
import com.oplus.notes.webview.data.TransformInfo

class NewPaintScaleUtils {

    companion object {
        private const val TAG = "NewPaintScaleUtils"

        // 1为放大 0为正常
        private const val SCALE_TYPE_NORMAL = 0
        private const val SCALE_TYPE_BIG = 1
    }

    /**
     * Set only once the recycler view is found, so a call made before the view exists can be
     * repeated later and still apply the zoom.
     */
    private var isHaveInited = false
    var getRichData: (() -> RichData?)? = null

    var lastShowScalePopZoomValue = 1.0f
    var currentScaleValue = 1.0f


    /**
     * [note]数据
     */
    fun initPaintScale(note: RichData?, fragment: WVNoteViewEditFragment, getRichData: () -> (RichData?)) {
        // Replaced before the init guard, so repeated calls always refresh the provider even when
        // the zoom is not reapplied.
        this.getRichData = getRichData

        if (isHaveInited) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "initPaintScale is isHaveInited")
            return
        }

        val webView = fragment.mRichEditor?.mRichRecyclerView
        if (webView == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "initPaintScale webview is null")
            return
        }
        isHaveInited = true

        if (isPaintScaleBig(note)) {
            update(webView, fragment)
        }
    }

    fun isPaintScaleBig(note: RichData?): Boolean {
        if (note == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isPaintScaleBig note is null")
            return false
        }

        // A null extra compares unequal to 1, so notes without extra count as normal size.
        return note.metadata.extra?.scaleType == SCALE_TYPE_BIG
    }

    /**
     * 记录画笔缩放，如果值大于1.0则判断为放大
     */
    fun setPaintScale(scale: Float) {
        val note = getRichData?.invoke()
        if (note == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setPaintScale note is null")
            return
        }

        // The threshold is exclusive: 1.0 stores 0, and 1.01 stores 1.
        val isBig = if (scale > 1.0f) SCALE_TYPE_BIG else SCALE_TYPE_NORMAL
        if (note.metadata.extra == null) {
            note.metadata.extra = RichNoteExtra()
        }
        note.metadata.extra?.scaleType = isBig
    }

    fun update(view: View, fragment: WVNoteViewEditFragment, isResetZoomValue: Boolean = false) {
        // Runs later on the view's UI queue, so the width and scale ratio are read at that time
        // rather than at call time.
        view.post {
            // Failures in the ratio calculation or the transform are logged, not thrown; if the
            // ratio call throws, both value fields keep their old values.
            runCatching {
                val zoomValue = if (isResetZoomValue) 1.0f else fragment.calculateBlockScaleRatio(view)
                currentScaleValue = zoomValue
                lastShowScalePopZoomValue = zoomValue

                // Half the width converted from pixels by density; for example, 1080 px at density
                // 3.0 gives 180.
                val minXY = (view.width / 2f / UiHelper.getDensity())
                val transformInfo = TransformInfo(minXY, 0f, zoomValue, zoomValue)
                fragment.webViewContainer?.setTransform(transformInfo, null)
            }.onFailure {
                NoteLoggers.untitledLogger.error(TAG, "update onFailure", it)
            }
        }
    }
}
