package com.nearme.note.activity.richedit.webview

import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.content.FileProvider
import com.garberex.appcompat.toolbar.COUIToolbar
import com.nearme.note.DialogFactory
import com.nearme.note.activity.richedit.CheckPermissionHelper
import com.nearme.note.activity.richedit.enterEditMode
import com.nearme.note.activity.richedit.enterViewMode
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.entity.findFirstIdentifyVoiceItemIndex
import com.nearme.note.activity.richedit.entity.findSpeechAudioItemIndex
import com.nearme.note.activity.richedit.h5Share.bean.H5ShareData
import com.nearme.note.external.action.ExternalActionHelper
import com.nearme.note.main.BaseFragment
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.util.ScreenUtil
import com.oplus.note.asr.SpeechAgentFactory
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.notebook.FolderDialogController
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.utils.ControlledRunner
import com.oplus.note.utils.FocusViewHelper
import com.oplus.note.view.floatingmenu.NoteFloatingToolbarManager
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.web.KeyComboFactory
import com.oplus.notes.webview.container.web.WVJBWebView
import com.oplus.richtext.editor.view.toolbar.content.AbstractToolbarContent
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import kotlin.Lazy
import java.io.File
import java.io.IOException

open class WVNoteViewEditFragment :
    BaseFragment(),
    NoteEditorCallback,
    WVDragCallback,
    DialogFactory.DialogOnClickListener,
    IDownloadListener {

    private var mRichEditor: WVRichEditor? = null
    private var mAdapter: WVAdapter? = null
    private var mBackGround: LinearLayout? = null
    private var mTopCloth: View? = null
    private var mToolBar: COUIToolbar? = null
    private lateinit var alarmHelperDelegate: Lazy<CheckPermissionHelper>
    private lateinit var notebookAgentDelegate: Lazy<FolderDialogController>
    private lateinit var speechResultCallbackDelegate: Lazy<WVSpeechResultCallback>
    private lateinit var wvCaptureScreenHelperDelegate: Lazy<WVCaptureScreenHelper>
    private lateinit var externalHelper: ExternalActionHelper
    private lateinit var keyboardManagerDelegate: Lazy<KeyComboFactory>
    private lateinit var scaleSwitchAnimatorHelperDelegate: Lazy<ScaleSwitchAnimatorHelper>
    private lateinit var saveBlocksRunnerDelegate: Lazy<ControlledRunner<Unit>>
    private var mCoverDoodlePresenter: CoverDoodlePresenter? = null
    private var firstCreate = false
    private var isFromPencilTouch = false
    private var searchList: List<String> = emptyList()
    private var preUiMode = 0

    private val alarmHelper: CheckPermissionHelper
        get() = alarmHelperDelegate.value

    private val keyboardManager: KeyComboFactory
        get() = keyboardManagerDelegate.value

    private val notebookAgent: FolderDialogController
        get() = notebookAgentDelegate.value

    private val scaleSwitchAnimatorHelper: ScaleSwitchAnimatorHelper
        get() = scaleSwitchAnimatorHelperDelegate.value

    internal val saveBlocksRunner: ControlledRunner<Unit>
        get() = saveBlocksRunnerDelegate.value

    internal val speechResultCallback: WVSpeechResultCallback
        get() = speechResultCallbackDelegate.value

    internal val wvCaptureScreenHelper: WVCaptureScreenHelper
        get() = wvCaptureScreenHelperDelegate.value

    private var isShowCoverLoading = false
    private var isShowSpeechDialog = false

    private fun getBottomOffset(): Int {
        val bottomOffset = sharedViewModel.navigationWindowInsetBottom
        NoteLoggers.intervalLogger.log { "getBottomOffset$bottomOffset" }
        return bottomOffset
    }

    private fun getBubbleMenuType(jsType: String, attachId: String): NoteFloatingToolbarManager.TYPE {
        if (jsType == "table") {
            return NoteFloatingToolbarManager.TYPE.TABLE
        }
        if (jsType == "horizontalRule") {
            return NoteFloatingToolbarManager.TYPE.HR
        }
        if (jsType == "image") {
            return NoteFloatingToolbarManager.TYPE.IMG
        }
        if (jsType == "paint") {
            return NoteFloatingToolbarManager.TYPE.PAINT
        }
        if (jsType == "external_audio") {
            return NoteFloatingToolbarManager.TYPE.VOICE
        }
        if (jsType == "record") {
            // A "record" node can be either a plain voice item or a speech audio item; the
            // attachment list decides which menu it gets, and a missing rich data is treated as an
            // empty list, giving VOICE.
            val richData = this.mViewModel.mRichData
            val attachments = richData?.subAttachments ?: ArrayList()
            return if (RichData.isSpeechAudioItem(attachId, attachments)) {
                NoteFloatingToolbarManager.TYPE.SPEECH_AUDIO
            } else {
                NoteFloatingToolbarManager.TYPE.VOICE
            }
        }
        if (jsType == "speech_record") {
            return NoteFloatingToolbarManager.TYPE.SPEECH_AUDIO
        }
        if (jsType == "card") {
            return NoteFloatingToolbarManager.TYPE.CARD
        }
        if (jsType == "filecard") {
            return NoteFloatingToolbarManager.TYPE.SUMMARY_DOCUMENT
        }
        if (jsType == "contactCard" || jsType == "scheduleCard") {
            return NoteFloatingToolbarManager.TYPE.COMBINED_CARD
        }
        return if (jsType == "videoCard") {
            NoteFloatingToolbarManager.TYPE.VIDEO
        } else NoteFloatingToolbarManager.TYPE.UNKNOWN
    }

    private fun getCurrentPaintScale(): Float {
        val paintView = this.mCoverDoodlePresenter
        // Falls back to a scale of 1.0 when no cover doodle presenter exists.
        val scale = paintView?.mScale ?: 1.0f
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "crop_paint_tag getCurrentPaintScale: $scale")
        return scale
    }

    // Pushes the delay past the last scheduled time so that consecutive updates never share a moment.
    private fun getDelayAndUpdateNextTime(needDelay: Long): Long {
        var delay = needDelay
        val currentTimeMillis = System.currentTimeMillis()
        val targetTime = delay + currentTimeMillis
        // nextUpdateTime lives in the companion, so the spacing is shared by every instance of
        // this fragment, not kept per instance.
        if (targetTime < nextUpdateTime) {
            // Example: nextUpdateTime is 1000 ms ahead of now and needDelay is 200, so targetTime
            // falls 800 short; the delay becomes 200 + 800 + 1 = 1001, landing one millisecond
            // after the previous slot.
            delay += (nextUpdateTime - targetTime) + 1
        }
        // Records the slot just handed out; a zero needDelay still reserves the current
        // millisecond, so the next call moves past it.
        nextUpdateTime = currentTimeMillis + delay
        return delay
    }

    private fun getDragViewType(jsType: String): Int {
        return when (jsType) {
            "table" -> 99
            "horizontalRule" -> 18
            "image", "paint" -> 3
            "card" -> 6
            "record" -> {
                // For "record" the drag type depends on the whole note: 9 when any speech audio
                // item or identify-voice item exists in the rich data, 10 otherwise, including
                // when rich data is null.
                val richData = this.mViewModel.mRichData
                if (richData != null && findSpeechAudioItemIndex(richData) != -1) {
                    9
                } else {
                    val richData2 = this.mViewModel.mRichData
                    if (richData2 != null && findFirstIdentifyVoiceItemIndex(richData2) != -1) {
                        9
                    } else {
                        10
                    }
                }
            }
            "speech_record" -> 9
            "filecard" -> 15
            "contactCard" -> 12
            "scheduleCard" -> 13
            "external_audio" -> 17
            "videoCard" -> 16
            else -> -1
        }
    }

    internal fun getFolderName(richNote: RichNoteWithAttachments): String {
        val currentDetailFolder = this.currentDetailFolder
        // Returns an empty string when no detail folder is set or the note belongs to another
        // folder.
        return if (currentDetailFolder?.guid == richNote.richNote.folderGuid) {
            currentDetailFolder.name
        } else {
            ""
        }
    }

    private fun getImageUri(imagePath: String): Uri? {
        // Returns null when the fragment is detached, since the provider lookup needs a context.
        val context = activity ?: return null
        val tag = "WVNoteViewEditFragmentAiPaint"
        return try {
            // The authority must match the FileProvider declared as "<packageName>.fileprovider";
            // a path outside that provider's configured roots makes getUriForFile throw
            // IllegalArgumentException, which this catch does not handle.
            FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", File(imagePath))
        } catch (e: IOException) {
            NoteLoggers.untitledLogger.e(tag, "Can't get image Uri from path: $imagePath")
            null
        }
    }

    private fun getMenuItem(id: Int): MenuItem? {
        return try {
            // Returns null when the toolbar or its menu is not yet set up; any throwable from the
            // lookup is logged and also gives null.
            this.mToolBar?.menu?.findItem(id)
        } catch (th: Throwable) {
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "getMenuItem = ${th.message}")
            null
        }
    }

    internal fun getNoteHtmlTitle(note: H5ShareData): String {
        // A missing raw text is parsed as an empty document, so the title is then empty.
        val rawText = note.richNoteMetaData?.rawText ?: ""
        val doc = org.jsoup.a_2.b(rawText)
        val elements = doc.select("div.h1")
        // Only the first element with class "h1" is used as the title; none gives an empty string.
        val str = elements.firstOrNull()?.r0() ?: ""
        NoteLoggers.intervalLogger.log { "" }
        return str
    }

    internal fun getPhotoBtnView(): View? {
        return this.mRichEditor?.mToolbar?.toolbarView?.findItemView(2)
    }

    internal fun getSkinViewBackground(editPageBackground: Drawable?): Drawable? {
        val context = activity
        return if (context != null) {
            val bitmap = ScreenUtil.zoomImg(ScreenUtil.drawableToBitmap(editPageBackground), mBackGround)
            // Returns null when the fragment has no activity; otherwise the scaled bitmap must not
            // be null or this throws.
            BitmapDrawable(context.resources, bitmap!!)
        } else null
    }

    private fun getSkinViewTopClothBg(skinid: String, topPageBackground: Drawable?) {
        val drawable = topPageBackground
        this.mTopCloth?.background = drawable
        this.mBackGround?.background = drawable
    }

    private fun handleAiPaintAction(rectF: RectF, bitmap: Bitmap?, bitmapPath: String) {
        val bundle = Bundle()
        bundle.putInt("subScene", 2)
        bundle.putParcelable("rectF", rectF)
        bundle.putString("bitmapPath", bitmapPath)
        bundle.putParcelable("bitmap", bitmap)
        externalHelper.doAIPaint(bundle)
    }

    private fun handleAiPaintChartOrSketchAction(rectF: RectF, bitmap: Bitmap?, bitmapPath: String, function: Int) {
        // A function value of 1 is logged as Chart; every other value is logged as Sketch, while
        // the raw value is still passed on in the bundle.
        val functionName = if (function == 1) "Chart" else "Sketch"
        NoteLoggers.untitledLogger.log(
            3, "WVNoteViewEditFragmentAiPaint",
            "[handleAiPaint" + functionName + "Action] Called with rectF: $rectF, bitmap: " + (bitmap != null) + ", bitmapPath: $bitmapPath, function: $function"
        )
        val bundle = Bundle()
        bundle.putInt("subScene", 2)
        bundle.putInt("function", function)
        bundle.putParcelable("rectF", rectF)
        bundle.putString("bitmapPath", bitmapPath)
        bundle.putParcelable("bitmap", bitmap)
        NoteLoggers.untitledLogger.log(
            3, "WVNoteViewEditFragmentAiPaint",
            "[handleAiPaint" + functionName + "Action] Bundle created, calling externalHelper.doAIPaint with function=$function"
        )
        externalHelper.doAIPaint(bundle)
    }

    private fun finishSkinRenderWithoutCreateNote() {
        // UI mode 3 is treated here as the soft keyboard being visible.
        val imeVisible =
            mViewModel.mCurrentUiMode.value != null && mViewModel.mCurrentUiMode.value == 3
        NoteLoggers.untitledLogger.log(
            3, "WVNoteViewEditFragment",
            "finishSkinRenderWithoutCreateNote else imeVisible: $imeVisible"
        )
        val searchEmpty = searchList.isEmpty()
        // The adapter is refreshed unless a speech dialog is showing while an agent of type two is
        // available.
        if (!SpeechAgentFactory.hasAgentTypeTwo() || !isShowSpeechDialog) {
            mAdapter?.notifyDataSetChanged()
        }
        if (!isShowCoverLoading) {
            // With search terms pending and the keyboard hidden, showing the editor is delayed 100
            // ms; otherwise it is shown at once. Nothing is shown here while the cover loading is
            // displayed.
            if (!searchEmpty && !imeVisible && mRichEditor?.mRichRecyclerView != null) {
                mRichEditor?.postDelayed({
                    finishSkinRenderWithoutCreateNoteViewAction(this)
                }, 100)
            } else {
                mRichEditor?.visibility = View.VISIBLE
            }
        }
        if (audioPlayerHelper.isPlayingAndShowing()) {
            mViewModel.mVoiceType.value = 2
        } else {
            // The voice type is left untouched while the speech dialog is showing, so it is not
            // reset under the dialog.
            if (!isShowSpeechDialog) {
                mViewModel.mVoiceType.value = 0
            }
        }
    }

    companion object {

        private var nextUpdateTime = 0L

        private fun handleAIGCRewriteRenderResult(addData: Boolean, removeImage: ((Boolean) -> Unit)?, renderResult: String) {
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "handleAIGCRewriteResult: $renderResult")
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "JohnDoe_handleAIGCRewriteResult: $renderResult")

            // When addData is false the render result is only logged and removeImage is never
            // invoked.
            if (addData) {
                // toBooleanStrictOrNull accepts only exactly "true" or "false"; any other text
                // yields null and neither branch invokes removeImage.
                if (renderResult.toBooleanStrictOrNull() == true) {
                    removeImage?.invoke(true)
                    return
                }
            }

            // Reached only when the result was not strictly "true"; the earlier branch returns
            // after reporting success, so removeImage is invoked at most once per call.
            if (addData) {
                val isSuccess = renderResult.toBooleanStrictOrNull()
                if (isSuccess == false) {
                    removeImage?.invoke(false)
                }
            }
        }

        private fun onAIGCRewriteDelete(it: String) {
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "onAIGCRewriteDelete$it")
        }

        private fun finishSkinRenderWithCreateNoteAction(fragment: WVNoteViewEditFragment) {
            // Exactly one entry path applies: the global menu opens in view mode, a pencil touch
            // inserts a new paint, and everything else enters edit mode and requests focus.
            if (fragment.mViewModel.mIsFromGlobalMenu) {
                fragment.mViewModel.mCurrentUiMode.enterViewMode()
            } else if (fragment.isFromPencilTouch) {
                // A new paint is inserted only when the note did not come from outside voice input
                // and the fragment is still attached to a context.
                if (!fragment.mViewModel.getFromOutsideVoice() && fragment
                        .context != null
                ) {
                    fragment.insertNewPaint()
                }
            } else {
                fragment.mViewModel.mCurrentUiMode.enterEditMode(
                    richEditor = fragment.mRichEditor,
                    from = "finishSkinRenderWithCreateNote"
                )
                val adapter: WVAdapter? = fragment.mAdapter
                adapter?.requestFocused()
            }
            // The global-menu flag is consumed once here so that later renders take the normal
            // path.
            fragment.mViewModel.mIsFromGlobalMenu = false
            fragment.restoreViewStatus()
            val toolBarContent: AbstractToolbarContent? = fragment.mRichEditor?.mToolbar
            toolBarContent?.setImeVisible2(true)
            // firstCreate is set unless the previous UI mode was 2.
            if (fragment.preUiMode != 2) {
                fragment.firstCreate = true
            }
            // The editor is made visible only after the adapter refresh, from inside its callback.
            fragment.mAdapter?.notifyDataSetChangedBeforeHideTitleAndShowSoftInput {
                finishSkinRenderWithCreateNoteViewAction(fragment)
            }
        }

        private fun finishSkinRenderWithCreateNoteViewAction(fragment: WVNoteViewEditFragment) {
            fragment.mRichEditor?.visibility = View.VISIBLE
        }

        private fun finishSkinRenderWithoutCreateNoteViewAction(fragment: WVNoteViewEditFragment) {
            fragment.mRichEditor?.visibility = View.VISIBLE
        }

        private fun remainSearchAction(initData: View?, result: View?) {
            // Only a web view or an edit text has its hash code recorded as the focus target; any
            // other view, or null, is ignored.
            if (result !is WVJBWebView && result !is EditText) {
                return
            }
            FocusViewHelper.recordHashCode(result.hashCode())
        }
    }
}
