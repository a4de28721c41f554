package com.nearme.note.activity.richedit.webview

import outlined.text.helper.logformat.ListLogHelper
import outlined.text.helper.logformat.LogHelper
import outlined.text.helper.logformat.ThrowableUtils
import outlined.text.helper.IdGenerator
import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.snackbar.COUISnackBar
import com.google.gson.Gson
import com.nearme.note.DialogFactory
import com.nearme.note.activity.richedit.RichDataClipboardManager
import com.nearme.note.activity.richedit.ToolbarMenuItemHelper
import com.nearme.note.activity.richedit.UrlContentGetter
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.RichDataMapFunction
import com.nearme.note.main.BaseFragment
import com.nearme.note.manager.AiPaintAttachmentInsertManager
import com.nearme.note.past.PastUtilHelper
import com.nearme.note.util.WaterMark
import com.oplus.note.edgeToEdge.addBackAnimObserver
import com.oplus.note.logger.Logger2
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.logger.internal.LogRecord2
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.api.UndoManager2
import com.oplus.notes.webview.data.clipboard.PasteAttach
import com.oplus.notes.webview.data.clipboard.PasteResult
import com.oplus.richtext.editor.RichEditor
import com.oplus.richtext.editor.view.focus.FocusInfoLogger
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback,
    DialogFactory.DialogOnClickListener, IDownloadListener {
    private var aikitAbandonDialog: Dialog? = null
    private var hasContent: Boolean = false
    private var isInBlockHorizontalSliding: Boolean = false
    private var jobForInBlockHorizontalSliding: Job? = null
    private var mLargeTopNormalToolbarLayout: LinearLayout? = null
    private var mLargeTopTableToolbarLayout: LinearLayout? = null
    private var mRichEditor: WVRichEditor? = null
    private var mRichMenuImgPad: ImageView? = null
    private var mToolbarAnimOnPadHelper: WVToolbarAnimOnPadHelper? = null
    private lateinit var urlContentGetter: UrlContentGetter
    var voiceAIGCTipsSnackBar: COUISnackBar? = null
    var webSearchOperationController: WVSearchOperationController? = null
    var webViewContainer: NoteWebViewBridge? = null
    private lateinit var mDialogFactory: Lazy<DialogFactory>
    lateinit var webUndoManager: UndoManager2
    private var focusPosOnDrop: Int = 0

    override fun getUrlTitle(cardList: String, fromType: Int) {
        NoteLoggers.untitledLogger.let { g2 ->
            androidx.constraintlayout.core.a_2.b("getUrlTitle length=", cardList.length, g2, 3, "WVNoteViewEditFragment")
        }
        val urlContentGetter = this.urlContentGetter
        urlContentGetter.getUrlTitle(cardList, fromType)
    }

    fun getWebFragmentWidth(): Int {
        val added = isAdded
        var i1 = 0
        // A width is available only while the fragment is attached and not being removed.
        // Otherwise the result is 0, and the editor is not updated.
        if (added && !isDetached && !isRemoving && context != null) {
            val context = this.context
            if (context != null) {
                // The same value is pushed to the editor, so the editor and this result stay in
                // sync.
                i1 = context.resources.getDimensionPixelSize(com.ixlalor.note.R.dimen.note_twopane_detail_size)
                val mRichEditor: RichEditor? = this.mRichEditor
                mRichEditor?.setWebFragmentWidth(i1)
            }
            return i1
        }
        NoteLoggers.untitledLogger.log(5, "WVNoteViewEditFragment",
            "getWebFragmentWidth: Fragment note attached to context")
        return 0
    }

    fun handleAIGCRewriteResult(content: String, isFinish: Boolean, isAiKit: Boolean, isCacheData: Boolean,
            onRenderFinish: ((Boolean) -> Unit)?) {
        val aigcMarkTextByOS = WaterMark.getAIGCMarkTextByOS(isAiKit)
        LogHelper.logFlag("handleAIGCRewriteResult: isFinish=", isFinish, NoteLoggers.untitledLogger, 3,
            "WVNoteViewEditFragment")
        // Missing context falls back to empty labels instead of skipping the insert.
        val string1 = context?.resources?.getString(com.ixlalor.note.R.string.previous_ai_result) ?: ""
        val string2 = context?.resources?.getString(com.ixlalor.note.R.string.next_ai_result) ?: ""
        val string3 = context?.resources?.getString(com.ixlalor.note.R.string.doodle_copy) ?: ""
        val string4 = context?.resources?.getString(com.ixlalor.note.R.string.aigc_retry) ?: ""
        val webViewContainer = this.webViewContainer
        webViewContainer?.insertComplexBlock(content, isFinish, aigcMarkTextByOS, string1, string2, string3,
            string4, isAiKit, isCacheData, StringResultFunction(isFinish, onRenderFinish))
    }

    fun handleAigcRewriteDelete() {
        val webViewContainer = this.webViewContainer
        webViewContainer?.setEntity(RichDataMapFunction(1))
        // The rewrite is no longer in progress once its block is removed.
        mViewModel.aigcInProcess = false
    }

    fun handleAigcRewriteFinish(manualStop: Boolean, margin: Int, isAiKit: Boolean,
            afterManualStop: (Boolean) -> Unit) {
        val webViewContainer = this.webViewContainer
        webViewContainer?.bindKeyboardAction(manualStop, margin, isAiKit, SequenceMapFunction(0, afterManualStop))
        // The in-progress flag is cleared right away, even though afterManualStop is passed on to
        // run later.
        mViewModel.aigcInProcess = false
    }

    override fun handleAttachCopy(pastType: Int, pastOk: Boolean) {
        mNotePastManager.handleCopyAttach(pastType, pastOk, WVFragmentResultCallback(4, this))
    }

    override fun handleCopyOrCut(isCutAction: Boolean, isTextSelection: Boolean, clipDataJson: String) {
        // Copying or cutting is moved onto the IO dispatcher, so serializing the clipboard payload
        // does not block the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            handleCopyOrCutInBackground(clipDataJson, isCutAction, isTextSelection, this@WVNoteViewEditFragment)
        }
    }

    override fun handleDrop(focusPos: Int) {
        androidx.constraintlayout.core.a_2.b("handleDrop: focusPos=", focusPos, NoteLoggers.untitledLogger, 3,
            "WVNoteViewEditFragment")
        // This position is stored for later use when the dropped content is inserted.
        focusPosOnDrop = focusPos
    }

    open fun handleInsertEvent(event: AiPaintAttachmentInsertManager.InsertEvent): Boolean {
        val mRichData = mViewModel.mRichData
        val s4: String? = null
        val noteGuid: String? = mRichData?.noteGuid
        val g2: Logger2 = NoteLoggers.untitledLogger
        val simpleName = javaClass.simpleName
        val subScene = event.subScene
        val noteId = event.noteId
        g2.log(3, "WVNoteViewEditFragment",
            androidx.fragment.app.z.a(IdGenerator.startBuilder("[HandleInsert] Fragment=", simpleName, ", subScene=", subScene,
                ", targetNoteId="), noteId, ", currentNoteId=", noteGuid))
        // Gallery and normal sub-scenes are handled only when the event targets the open note. Any
        // other sub-scene is always handled here, and returning false passes the event on to the
        // next handler.
        if (event.subScene != "sub_scene_gallery" && event.subScene != "sub_scene_normal"
                || event.noteId == noteGuid) {
            var locateAttachmentId: String? = event.locateAttachmentId
            val noteId1: CharSequence? = event.noteId
            // A locate id refers to an attachment inside the target note. When the event names a
            // different, non-empty note, the id is dropped so nothing in the current note is
            // matched against it.
            if (noteId1 != null && noteId1.length != 0 && event.noteId != noteGuid) {
                locateAttachmentId = null
            }
            // An empty locate id is treated the same as none.
            val s5 = if (locateAttachmentId != null && locateAttachmentId.length != 0) locateAttachmentId else s4
            val fragment = this
            mUiHelper.insertAiPaintImageFromUri(this, mViewModel.mRichData, event.dataUri, s5, true,
                WVContextFeatureFunction(this, event, 0)) { s6 ->
                onInsertAiPaintImageResult(fragment, event, s6)
            }
            return true
        }
        g2.log(3, "WVNoteViewEditFragment", "[HandleInsert] GALLERY_AI_PAINT: noteId not match, pass to next")
        return false
    }

    fun handleNormalMenuVisible(newState: Boolean, isHasAnim: Boolean) {
        val mToolbarAnimOnPadHelper = this.mToolbarAnimOnPadHelper
        if (mToolbarAnimOnPadHelper != null) {
            // The pad animation helper takes precedence. The large-toolbar menu update runs only
            // when that helper is absent and the normal toolbar layout exists.
            mToolbarAnimOnPadHelper.handleNormalMenuVisible(newState, isHasAnim)
        } else if (mLargeTopNormalToolbarLayout != null) {
            // Hiding the normal menu is what lets the AI menu image show with the table, so the
            // negated state is passed.
            ToolbarMenuItemHelper.updateLargeImgMenu(this, isAiMenuImgShouldShowWithTable(!newState),
                newState, newState, newState, newState)
        }
    }

    /**
     * The result is returned to the web side as JSON. The log records only whether each clipboard
     * format is empty, never the clipboard text itself.
     */
    override fun handlePaste(selectionInTable: Boolean): String {
        val result = handlePasteInner(selectionInTable)
        val g2: Logger2 = NoteLoggers.untitledLogger
        val pasted = result.pasted
        val clipboardData = result.clipboardData
        val s4: String? = if (clipboardData != null) {
            val plainText = clipboardData.plainText
            val z1 = plainText == null || plainText.length == 0
            val htmlText = clipboardData.htmlText
            val z4 = htmlText == null || htmlText.length == 0
            val noteHtmlText = clipboardData.noteHtmlText
            val z5 = noteHtmlText == null || noteHtmlText.length == 0
            val documentSummaryHtmlText = clipboardData.documentSummaryHtmlText
            val z6 = documentSummaryHtmlText == null || documentSummaryHtmlText.length == 0
            androidx.appsearch.builtintypes.d.c(ListLogHelper.startBuilder("plainText=", z1, ",htmlText=", z4, ",noteHtmlText="),
                z5, ",documentSummaryHtmlText=", z6)
        } else {
            null
        }
        g2.log(3, "WVNoteViewEditFragment", androidx.appcompat.app.d.c("handlePaste: ", pasted, ",clipboardData=", s4))
        val s5 = Gson().toJson(result)
        return s5
    }

    /**
     * Any parse or paste failure is logged and yields null rather than propagating.
     */
    override fun handlePasteAttach(pasteAttachJson: String): String? {
        try {
            val attach: PasteAttach = Gson().fromJson(pasteAttachJson, PasteAttach::class.java)
            val mViewModel = mViewModel
            val context = context
            return mViewModel.pasteAttach(context, attach)
        } catch (e1: Throwable) {
            val e5 = ThrowableUtils.exceptionOrNull(e1)
            if (e5 != null) {
                val g2: Logger2 = NoteLoggers.untitledLogger
                androidx.core.view.h.b("handlePasteAttach fail:", e5.message, g2, 5, "WVNoteViewEditFragment")
            }
            return null
        }
    }

    /**
     * A note-internal clipboard takes priority over the system clipboard. For plain text without
     * images, pasted is false and the clipboard data is handed back so the caller can insert it.
     * Every other branch has already handled the paste here and reports true. With no context,
     * nothing is pasted.
     */
    fun handlePasteInner(selectionInTable: Boolean): PasteResult {
        val context = context
        val result: PasteResult
        if (context == null) {
            result = PasteResult(false)
        } else if (PastUtilHelper.isNoteClipboard(context)) {
            result = PastUtilHelper.getPastResult(context, this, selectionInTable)
        } else {
            val manager = RichDataClipboardManager
            if (manager.isTextInClipboard(context)) {
                if (manager.isImgTextInClipboard(context)) {
                    mUiHelper.pasteImgTextToWeb(this, selectionInTable)
                    result = PasteResult(true)
                } else {
                    result = PasteResult(false, RichDataClipboardManager.readClipboardData(context))
                }
            } else if (manager.isExternalFileInClipboard(context)) {
                // Attachments cannot be pasted into a table cell, so inside a table the
                // unsupported-data path runs instead, and the result still reports pasted as true.
                if (selectionInTable) {
                    pastedUnsupportedDataInTable()
                } else {
                    mUiHelper.pasteAttachmentToWebText(this)
                }
                result = PasteResult(true)
            } else {
                if (selectionInTable) {
                    pastedUnsupportedDataInTable()
                } else {
                    mUiHelper.pasteAttachmentToWebText(this)
                }
                result = PasteResult(true)
            }
        }
        return result
    }

    fun handleRichMenuVisible(newState: Boolean, isHasAnim: Boolean) {
        hideQuickInputMenu()
        val mToolbarAnimOnPadHelper = this.mToolbarAnimOnPadHelper
        if (mToolbarAnimOnPadHelper != null) {
            mToolbarAnimOnPadHelper.handleRichMenuVisible(newState, isHasAnim)
        } else {
            val mRichMenuImgPad: View? = this.mRichMenuImgPad
            if (mRichMenuImgPad != null) {
                // The tag stores the requested state, and the visibility is set from that same
                // state.
                mRichMenuImgPad.setTag(newState)
                val layoutParams = mRichMenuImgPad.layoutParams
                val params = layoutParams as? LinearLayout.LayoutParams
                var i1 = 0
                if (params != null) {
                    // The zero width collapses the slot so neighbouring items close up, in
                    // addition to setting visibility to 8.
                    params.width = if (newState) resources.getDimensionPixelSize(com.ixlalor.note.R.dimen.dp_48) else 0
                }
                mRichMenuImgPad.visibility = if (!newState) 8 else i1
                mRichMenuImgPad.requestLayout()
            }
        }
    }

    fun handleTableMenuVisible(newState: Boolean, isHasAnim: Boolean) {
        val mToolbarAnimOnPadHelper = this.mToolbarAnimOnPadHelper
        if (mToolbarAnimOnPadHelper != null) {
            mToolbarAnimOnPadHelper.handleTableMenuVisible(newState, isHasAnim)
        } else {
            val mLargeTopTableToolbarLayout: View? = this.mLargeTopTableToolbarLayout
            if (mLargeTopTableToolbarLayout != null) {
                mLargeTopTableToolbarLayout.setTag(newState)
                mLargeTopTableToolbarLayout.visibility = if (newState) 0 else 8
                // The root visibility depends on the table toolbar's visibility, so it must be
                // updated after that visibility is set.
                updateToolbarLayoutRootVisible()
            }
        }
    }

    fun hasTextOrAttachment(): Boolean {
        val mRichData = mViewModel.mRichData
        val z1 = true
        var i1 = 0
        if (mRichData != null) {
            val extItems: List<Data>? = mRichData.extItems
            if (extItems != null) {
                if (extItems.any { it.type == 2 }) {
                    i1 = 1
                }
            }
        }
        val h4: LogRecord2 = NoteLoggers.intervalLogger
        mViewModel.contentHasTable
        h4.javaClass
        // The result is true when any ext item has type 2, when hasContent is set, or when the
        // view model reports a table. It is false only when all three are absent.
        return if (i1 == 0 && !hasContent && !mViewModel.contentHasTable) false else z1
    }

    fun hideAiRewriteDialog(type: Int) {
        val aikitAbandonDialog = this.aikitAbandonDialog
        if (aikitAbandonDialog != null) {
            // Dismissal goes through the dialog factory, which takes care of the dialog's current
            // state. Nothing happens when no dialog exists.
            mDialogFactory.value.safeDismissDialog(aikitAbandonDialog, type)
        }
    }

    override fun hideSoftInput() {
        val a5 = FocusInfoLogger.softInputHelper
        val activity: FragmentActivity? = this.activity
        val activity1: Activity? = this.activity
        val decorView: View? = activity1?.window?.decorView
        a5.javaClass
        FocusInfoLogger.SoftInputHelper.hideSoftInput(activity, decorView)
    }

    override fun inBlockHorizontalSliding(isSliding: Boolean) {
        // Cancel any pending clear first, so a clear scheduled by an earlier stop cannot reset the
        // flag while a new slide is in progress.
        val jobForInBlockHorizontalSliding = this.jobForInBlockHorizontalSliding
        if (jobForInBlockHorizontalSliding != null) {
            jobForInBlockHorizontalSliding.cancel()
        }
        if (!isSliding) {
            // Sliding ends only after a 200 ms quiet period, so a short pause followed by another
            // slide does not clear the flag.
            this.jobForInBlockHorizontalSliding = lifecycleScope.launch {
                delay(200L)
                setInBlockHorizontalSliding(false)
            }
        } else {
            isInBlockHorizontalSliding = true
        }
    }

    override fun initBackAnimObserverState() {
        // The super call runs first, then both disable flags are observed for back animation.
        super.initBackAnimObserverState()
        addBackAnimObserver(mViewModel.disableBackAnim)
        addBackAnimObserver(mViewModel.disableQuickCardBackAnim)
    }
}
