package com.nearme.note.activity.richedit.webview

import android.util.Log
import android.view.MenuItem
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import app.common.helper.fragment.isEditMode
import com.heytap.tbl.webkit.WebView
import com.nearme.note.DialogFactory
import com.nearme.note.activity.edit.NoteTimeLinearLayout
import com.nearme.note.activity.richedit.RichDataHelper
import com.nearme.note.activity.richedit.SummaryControllerInterface
import com.nearme.note.main.BaseFragment
import com.nearme.note.util.postValueSafe
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.ToastUtils2
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.richtext.core.utils.RichUiHelper
import com.oplus.richtext.core.utils.TodoStatusReporter
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import kotlinx.coroutines.launch

open class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback,
    DialogFactory.DialogOnClickListener, IDownloadListener {

    companion object {
        private const val TAG = "WVNoteViewEditFragment"
        private const val REFRESH_TIME: Long = 300
    }

    private var mAddQuickNote: MenuItem? = null
    private var mShareBtn: MenuItem? = null
    private var menuBuildNewNoteIcon: ImageView? = null
    private var mNoteTimeLinearLayout: NoteTimeLinearLayout? = null
    private var summaryController: SummaryControllerInterface? = null
    private var webViewContainer: NoteWebViewBridge? = null

    private var hasContent = false
    private var isDevicePad = false

    private var isShowSpeechDialog = false
    private var textLength = 0

    private var isClickEditor = false

    private var isTitleFocus: Boolean? = null

    private var webSearchOperationController: WVSearchOperationController? = null

    private var mRichEditor: WVRichEditor? = null
    private var mRichRecyclerView: WebView? = null

    var mAttachmentDragAndDropHelper: WVDragAndDropHelper? = null

    private var isHigherFeatureListVersion = false

    /**
     * Called when a table color is activated or deactivated. On pads the color panel data is loaded
     * first if it is still empty, then the state is passed to both table tool panels.
     *
     * @param enable True if the color is active, false when it is inactive
     * @param colorType The type of the color that changed
     */
    override fun onTableColorActive(enable: Boolean, colorType: String) {
        // The work runs on lifecycleScope so it is cancelled with the fragment. It returns early
        // when the fragment is no longer attached to a context.
        lifecycleScope.launch {
            val context = context ?: return@launch

            if (isDevicePad) {

                val padContext = getContext()
                // On pads the color items are filled lazily on the first activation, so both
                // panels below receive a populated list.
                if (padContext != null && tableColorToolPanelViewModel.colorItems.isEmpty()) {
                    tableColorToolPanelViewModel.initColorItems(padContext)
                }
            }

            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onTableColorActive colorType:$colorType, enable:$enable")
            tableToolPanelViewModel.activateTextColor(context, colorType, enable)
            tableColorToolPanelViewModel.activateTextColor(context, colorType, enable)
        }
    }

    /**
     * Called when the number of table columns exceeds the maximum limit.
     */
    override fun onTableColumnsOverLimit() {
        lifecycleScope.launch {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onTableColumnsOverLimit")
            // Using the application context lets the toast be shown without holding on to the
            // fragment's context.
            RichUiHelper.showToast(context?.applicationContext, R.string.table_limit_column_size)
        }
    }

    /**
     * Called when the number of table rows exceeds the maximum limit.
     */
    override fun onTableRowsOverLimit() {
        lifecycleScope.launch {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onTableRowsOverLimit")
            RichUiHelper.showToast(context?.applicationContext, R.string.table_limit_row_size)
        }
    }

    /**
     * Called when the total number of tables exceeds the maximum limit.
     */
    override fun onTablesOverLimit() {
        lifecycleScope.launch {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onTablesOverLimit")
            // The limit shown in the message is fixed at 50. It selects both the plural form and
            // the number displayed.
            val maxTables = 50
            val message = context?.resources?.getQuantityString(R.plurals.table_limit_reached, maxTables, maxTables)
            ToastUtils2.showBaseFragmentToast(this@WVNoteViewEditFragment, message)
        }
    }

    /**
     * Maps the editor's to-do click state to a report code: "true" reports 0, "false" reports 1,
     * and any other value reports nothing. Leaving edit mode comes first in either case.
     */
    override fun onTaskClick(clicked: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onTaskClick: clicked = $clicked")
        lifecycleScope.launch {
            if (isEditMode(this@WVNoteViewEditFragment)) enterViewMode()
            if (clicked == "true") {
                // requireContext throws if the fragment has been detached by the time this
                // coroutine runs.
                TodoStatusReporter.reportTodoStatus(requireContext(), 0)
            } else if ("false" == clicked) {
                TodoStatusReporter.reportTodoStatus(requireContext(), 1)
            }
        }
    }

    override fun onTextAlignActive(enable: Boolean, align: String) {
        lifecycleScope.launch {
            updateTextAlignState(enable, align, this@WVNoteViewEditFragment)
        }
    }

    fun onTextChange() {
        webSearchOperationController?.refreshSearchOnContentChanged()
        var isDoingSummary = checkIsDoingSummary()
        // The character count and word count are not updated while a summary is running, so they
        // keep their previous values.
        if (!isDoingSummary) {
            if (mNoteTimeLinearLayout != null) {
                mNoteTimeLinearLayout!!.updateCharacters(textLength)
            }
            updateWordCountView(textLength)
        }
        updateToolBarMenuEnable()
        updateBackBtn()
        // hasContent is recomputed here before the quick-save check below, which reads it.
        hasContent = editorHasContent()
        // True only when a summary controller exists and neither streams nor generates a command card
        val isSummaryIdle = summaryController?.isSummaryStreaming == false &&
                                summaryController?.isCommandCardGenerating == false
        val shouldShare = hasTextOrAttachment() && isSummaryIdle &&
                                !isSummaryNoteCompleted() &&
                                RichDataHelper.getContentType(mViewModel.mRichData) != 0
        mShareBtn?.isEnabled = shouldShare
        menuBuildNewNoteIcon?.isEnabled = checkBuildNewNoteIconIsEnable()
        // Quick save stays disabled while the speech dialog is showing, even when the editor has
        // content.
        var shouldEnableQuickSave = hasContent && !isShowSpeechDialog
        // The toolbar is refreshed only when the menu item is missing or its enabled state would
        // actually change. This avoids a redraw on every keystroke.
        if (mAddQuickNote == null ||
                mAddQuickNote?.isEnabled != shouldEnableQuickSave) {
            mAddQuickNote?.isEnabled = hasContent && !isShowSpeechDialog
            updateQuickToolbar()
        }
        summaryController?.onTextChange()
        // The overflow button is disabled during voice input, during summary work or after a
        // completed summary, in split screen when that is flagged, and when
        // isHigherFeatureListVersion is set.
        var canMoreButtonEnable = !mViewModel.isVoiceInput &&
                                isSummaryIdle &&
                                !isSummaryNoteCompleted() &&
                                !mSplitScreenHelper.mDisableWhenSplitScreen &&
                                !isHigherFeatureListVersion
        setEnableForOverFlowButton(canMoreButtonEnable)
    }

    /**
     * Called when a text block in the editor is clicked; delegates to doTextClick().
     *
     * @param pos Position identifier of the clicked text
     * @param fromEditor Identifier of the source of the click event
     */
    override fun onTextClick(pos: String, fromEditor: Int) {
        doTextClick(pos, fromEditor)
    }

    /**
     * Called when the user clicks outside the editor.
     *
     * Marks the editor as clicked, forwards a text click with the default arguments
     * and posts a delayed action on the web view.
     */
    fun onTextClickOfOutSide() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onTextClickOfOutSide")
        // isClickEditor stays true for REFRESH_TIME (300 ms) after an outside click and is then
        // reset. If mRichRecyclerView is null, the reset is never posted and the flag stays true.
        isClickEditor = true
        onTextClick()
        mRichRecyclerView?.postDelayed({ isClickEditor = false }, REFRESH_TIME)
    }

    override fun onTextDragEnd() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onTextDragEnd: currentDragType=${mAttachmentDragAndDropHelper?.currentDragType}")
        // Cancels a text drag start that is still pending, so a drag that ends early does not
        // begin afterwards.
        mAttachmentDragAndDropHelper?.cancelPendingTextDragStart()
    }

    override fun onTextDragStart() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,
            "onTextDragStart: zoomWindow=${mRichEditor?.isZoomWindow}, recyclerHasFocus=${mRichRecyclerView?.hasFocus()}")
        lifecycleScope.launch {
            mAttachmentDragAndDropHelper?.startDragText()
        }
    }

    override fun onTextInput(text: String) {}

    /**
     * Called when the TipTap editor has been mounted.
     */
    override fun onTipTapMounted() {
        lifecycleScope.launch {
            getWebViewContainer()?.onTipTapMounted()
        }
    }

    override fun onTitleChange(title: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onTitleChange: titleLength = ${title.length}")
        lifecycleScope.launch {
            mViewModel.setTitleStr(title)
        }
    }

    override fun onTitleFocus(focus: Boolean) {
        // Repeated callbacks with the same focus value are dropped. isTitleFocus starts as null,
        // so the first call always gets through, whether focus is true or false.
        if (isTitleFocus == focus) {
            return
        }
        isTitleFocus = focus
        lifecycleScope.launch {
            updateTitleFocusState(focus, this@WVNoteViewEditFragment)
        }
    }

    override fun onTitleHeightChange(height: Int) {
        // The height from the web page is multiplied by the screen density, so 20 at density 3.0
        // posts 60.0. postValueSafe is used, so this can be called off the main thread.
        mViewModel.titleLineHeight.postValueSafe(UiHelper.getDensity() * height)
    }

    override fun onTitleJsonUpdate(json: String) {
        mViewModel.setTiptapTitleJson(json)
    }

}
