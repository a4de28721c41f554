package com.nearme.note.activity.richedit.webview

import android.graphics.Rect
import android.util.Log
import android.view.View
import androidx.annotation.MainThread
import com.heytap.tbl.webkit.WebView
import com.nearme.note.DialogFactory
import com.nearme.note.activity.richedit.CheckPermissionHelper
import com.nearme.note.main.BaseFragment
import com.nearme.note.newpaint.NewPaintPresenter
import com.nearme.note.newpaint.NewPaintScaleUtils
import com.nearme.note.speech.utils.SpeechStatisticsUtils
import com.oplus.note.asr.SpeechAgentFactory
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.permission.PermissionManager
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.api.PaintInfo
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.focus.FocusInfoLogger
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import java.util.UUID

/**
 * Edit fragment for the WebView note editor. It places cover paint over the note and starts speech
 * input.
 */
open class WVNoteViewEditFragment :
    BaseFragment(),
    NoteEditorCallback,
    WVDragCallback,
    DialogFactory.DialogOnClickListener,
    IDownloadListener {
    private val scaleUtils: NewPaintScaleUtils = NewPaintScaleUtils()

    private var permissionManager: PermissionManager? = null
    var mAttachmentDragAndDropHelper: WVDragAndDropHelper? = null
    private var isShowSpeechDialog = false
    private var newPaintPresenter: NewPaintPresenter? = null
    private var isClickEditor = false
    private var lastEditingAttachId: String? = null
    private var mRichRecyclerView: WebView? = null
    private var twoPane = false
    private var webViewContainer: NoteWebViewBridge? = null

    private var mPaintView: CoverPaintView? = null

    @MainThread
    internal fun onPaintInsertSuccess(
        paintView: CoverPaintView,
        usedRect: Rect?,
        tmpNewPaintInfo: PaintInfo
    ) {
        paintView.run {
            mViewModel.mCurrentUiMode.enterOverlayMode()
            // The scale is read before insertPaintRectAndScale runs, so the stored top distance is
            // normalised by the scale that was in effect when usedRect was measured.
            val oldScale = scaleUtils.currentScaleValue
            insertPaintRectAndScale(this, usedRect)
            // This cast throws if mRichRecyclerView is null, so both paint callbacks require the
            // WebView to be set first.
            val recyclerViewScrollY = (mRichRecyclerView as WebView).scrollY
            // Stored in unscaled units: with top 300, scrollY 500 and old scale 2.0, the distance
            // is (300 + 500) / 2.0 = 400. A null rect counts as top 0.
            newPaintPresenter?.lastRectTopDistance =
                ((usedRect?.top ?: 0) + recyclerViewScrollY).toFloat() / oldScale

            NoteLoggers.untitledLogger.log(
                Log.DEBUG, "WVNoteViewEditFragment", "onPaintInsertSuccess newPaintRect=${usedRect?.top}," +
                        " scrollY=$recyclerViewScrollY"
            )
            visibility = View.VISIBLE
            alpha = 1f
            enablePaintUndoManager(true)
            newPaintPresenter?.paintEmptyRightNow = true
            // Without rich data a random GUID is used, so the recognize file then lands in a
            // directory no saved note refers to.
            val noteGuid = mViewModel.mRichData?.noteGuid ?: UUID.randomUUID().toString()
            val mixtureId = checkMixtureId(tmpNewPaintInfo.mixtureId, tmpNewPaintInfo.getPaintId())
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, "WVNoteViewEditFragment", "onPaintInsertSuccess  " +
                        "mixtureId=$mixtureId"
            )
            // If the fragment has no context, the path starts with the text "null".
            val paintPath =
                "${this@WVNoteViewEditFragment.context?.filesDir?.absolutePath}/$noteGuid/$mixtureId"
            mPaintView?.bindRecognizeFile(paintPath)

            correctPaintHandleAndScrollY(this, usedRect, tmpNewPaintInfo)
        }
    }

    @MainThread
    internal fun onPaintLoadSuccess(paintView: CoverPaintView, newPaintRect: Rect?, paintInfo: PaintInfo?) {
        paintView.run {
            newPaintPresenter?.loadCurrentPaint = false
            // Read before updatePaintRectAndScale for the same reason as on insert: the rect and
            // scrollY belong to the old scale.
            val oldScale = scaleUtils.currentScaleValue
            updatePaintRectAndScale(paintView, newPaintRect)
            val recyclerViewScrollY = (mRichRecyclerView as WebView).scrollY
            newPaintPresenter?.lastRectTopDistance =
                ((newPaintRect?.top ?: 0) + recyclerViewScrollY).toFloat() / oldScale

            NoteLoggers.untitledLogger.log(
                Log.DEBUG, "WVNoteViewEditFragment", "onPaintLoadSuccess newPaintRect=${newPaintRect?.top}," +
                        " scrollY=$recyclerViewScrollY"
            )
            mViewModel.mCurrentUiMode.enterOverlayMode()
            FocusInfoLogger.SoftInputHelper.hideSoftInput(activity, activity?.window?.decorView)
            visibility = View.VISIBLE
            // Alpha returns to 1 only after the script for the attachment has been sent, 150 ms
            // after the view becomes visible.
            postDelayed({
                lastEditingAttachId = paintInfo?.attachId
                webViewContainer?.evaluateScriptString(paintInfo?.attachId, null)
                paintView.setAlpha(1f)
            }, 250 - 100)
            enablePaintUndoManager(true)
            // A freshly inserted paint is always marked empty, but a loaded one is empty only if
            // the presenter reports the cover paint as empty.
            newPaintPresenter?.paintEmptyRightNow = newPaintPresenter?.isCoverPaintEmpty() == true
            correctPaintHandleAndScrollY(paintView, newPaintRect, paintInfo)
        }
    }

    private var isCheckingPermissions = false

    internal fun onSpeechClicked(isViewMode: Boolean) {
        newPaintPresenter?.speechFromViewMode = isViewMode
        isShowSpeechDialog = true
        SpeechStatisticsUtils.setRedNoteSpeechClickIcon(context)
        // The flag is cleared only in the notification callback. The checkSpeechPermission branch
        // leaves it set here.
        isCheckingPermissions = true
        if (SpeechAgentFactory.hasAgentTypeTwo()) {
            checkSpeechPermission()
        } else {
            getAlarmHelper().checkNotificationPermissions(permissionManager, context, object : CheckPermissionHelper.RequestResultCallback {
                override fun onEnd(granted: Boolean) {
                    isCheckingPermissions = false
                    // The speech dialog is shown whether or not the permission was granted.
                    showSpeechDialog()
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "onSpeechClicked checkNotificationPermissions :$granted")
                }
            })
        }
    }
}
