package com.nearme.note.activity.richedit

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.toolbar.COUIToolbar
import com.itgsa.opensdk.wm.ActivityMultiWindowAllowance
import com.itgsa.opensdk.wm.MultiWindowTrigger
import com.nearme.note.DialogFactory
import com.nearme.note.activity.edit.NoteTimeLinearLayout
import com.nearme.note.appwidget.WidgetUtils
import com.nearme.note.main.FolderPanelHostFragment
import com.nearme.note.main.MainActivity
import com.nearme.note.skin.SkinData
import com.nearme.note.util.DisEnableToastItemUtils
import com.nearme.note.util.SplitScreenUtil
import com.nearme.note.view.helper.UiHelper
import com.oplus.note.logger.NoteLogger
import com.oplus.note.speech.SpeechDialog
import com.oplus.richtext.editor.RichEditor
import com.oplus.richtext.editor.view.RichRecyclerView
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 便签查看Fragment，包括查看和编辑
 */
open class NoteViewEditFragment : FolderPanelHostFragment(), DialogFactory.DialogOnClickListener {

    companion object {

        const val TAG = "NoteViewEditFragment"

        /**
         * 按便签id记录是否已提示过，便签之间互不影响
         */
        private val hasShowToast = HashMap<String, Boolean>()
    }

    private var mNavigationBarInsetsBottom = 0

    private var mToolBar: COUIToolbar? = null

    private var mRichEditor: RichEditor? = null
    private var mAddWidgetBtn: MenuItem? = null

    var mSpeechDialog: SpeechDialog? = null

    var twoPane: Boolean = false

    private var mRichLinearLayout: View? = null

    var textSummaryWatcher: TextWatcher? = null

    // toolbar Menu
    private var mVoiceMenu: MenuItem? = null
    private var mShareBtn: MenuItem? = null
    private var mPaintMenu: MenuItem? = null
    private var mCameraMenu: MenuItem? = null
    private var mTodoMenu: MenuItem? = null
    private var mAddQuickNote: MenuItem? = null
    private var mRecoverBtn: MenuItem? = null
    private var mDeleteNoteBtn: MenuItem? = null
    private var mDeleteCompletelyBtn: MenuItem? = null

    private var mAdapter: RichAdapter? = null
    private var isSpeechClick = false
    private var mNoteTimeLinearLayout: NoteTimeLinearLayout? = null

    private var hasCalledRefresh = false

    private var mRichRecyclerView: RichRecyclerView? = null

    fun setStreamingUi(isStreaming: Boolean) {
        NoteLogger.logger.log(3, TAG, "setStreamingUi $isStreaming")
        // Clicks stay disabled while either a summary is streaming or a command card is
        // generating, so ending one does not re-enable the page while the other runs.
        setWholePageAndMenuItemClickAble(!isStreaming && !isCommandCardGenerating)
        mRichRecyclerView?.post(StreamingUiAction(this, isStreaming))
        if (isStreaming) {
            return
        }
        // After streaming ends, the summary is re-read only while a command card is still
        // generating or when no refresh has been called yet; otherwise the current text is kept.
        if (!isCommandCardGenerating && hasCalledRefresh) {
            return
        }
        // 重新读取便签数据取出摘要文本，再回到主线程刷新
        lifecycleScope.launch(Dispatchers.IO) {
            var summaryText: Editable? = null
            val richData = mViewModel.resolveRichNoteOnlyForRichData(activity?.intent)
            // If several items are text summaries (type 0), the last one wins; with none, a null
            // summary is still passed on to the main-thread update.
            richData?.items?.forEach { data ->
                if (data.isSummary && data.type == 0) {
                    NoteLogger.logger.log(3, TAG, "summaryText ${data.text?.length}")
                    summaryText = data.text
                }
            }
            withContext(Dispatchers.Main) {
                StreamingSummaryUpdate(this@NoteViewEditFragment, summaryText, richData)
            }
        }
    }

    fun setWholePageAndMenuItemClickAble(isClickAble: Boolean) {
        mNoteTimeLinearLayout?.setStreaming(isSummaryStreaming || isCommandCardGenerating)
        // Disabled controls stay visible but dimmed to 30% opacity; enabled ones return to full
        // opacity.
        val alpha = if (isClickAble) 1.0f else 0.3f
        setRichEditMenuItemClickAble(isClickAble, alpha)
        overFlowButton?.apply {
            setAlpha(alpha)
            DisEnableToastItemUtils.setUnClickToastWhenStreaming(this, isClickAble)
        }
        // The toolbar navigation button is reached through its private field by reflection; any
        // failure (renamed field, null toolbar) is swallowed by runCatching, so only that button
        // is skipped.
        if (mRichEditor?.isEditing == true) {
            runCatching {
                val mNavButtonField: Field =
                    COUIToolbar::class.java.getDeclaredField("mNavButtonView")
                mNavButtonField.isAccessible = true
                (mNavButtonField.get(mToolBar) as ImageButton).apply {
                    setAlpha(alpha)
                    DisEnableToastItemUtils.setUnClickToastWhenStreaming(this, isClickAble)
                }
            }
        }
        DisEnableToastItemUtils.setMenuItemClickAble(mPaintMenu, isClickAble, alpha, context)
        DisEnableToastItemUtils.setMenuItemClickAble(mCameraMenu, isClickAble, alpha, context)
        DisEnableToastItemUtils.setMenuItemClickAble(mTodoMenu, isClickAble, alpha, context)
        DisEnableToastItemUtils.setMenuItemClickAble(mShareBtn, isClickAble, alpha, context)
        DisEnableToastItemUtils.setMenuItemClickAble(mAddQuickNote, isClickAble, alpha, context)
        DisEnableToastItemUtils.setMenuItemClickAble(mVoiceMenu, isClickAble, alpha, context)
        DisEnableToastItemUtils.setMenuItemClickAble(mRecoverBtn, isClickAble, alpha, context)
        DisEnableToastItemUtils.setMenuItemClickAble(mDeleteNoteBtn, isClickAble, alpha, context)
        DisEnableToastItemUtils.setMenuItemClickAble(mDeleteCompletelyBtn, isClickAble, alpha, context)
        SplitScreenUtil.getSplitScreenIcon(mToolBar)?.apply {
            setAlpha(alpha)
            DisEnableToastItemUtils.setUnClickToastWhenStreaming(this, isClickAble)
        }
    }

    fun showAudioInCallTips(): Boolean {
        // The cast is unchecked, so a detached fragment (null context) throws here rather than
        // returning false.
        val audioManager = context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        NoteLogger.logger.log(3, TAG, "mAudioManager.mode: ${audioManager.mode}")

        // Returns true only while a phone call is active, after showing the in-call toast; callers
        // use the result to abort speech input.
        return if (audioManager.mode == AudioManager.MODE_IN_CALL) {
            Toast.makeText(
                context,
                com.ixlalor.note.R.string.speech_error_phone_in_call,
                Toast.LENGTH_SHORT
            ).show()
            true
        } else {
            false
        }
    }

    fun showErrorInCompleted() {
        val richNoteId = mViewModel.sPeechLogInfo?.richNoteId ?: return
        NoteLogger.logger.log(3, TAG, "hasShowToast ${hasShowToast[richNoteId]},$richNoteId")
        // The flag is set once per note id and never cleared here, so a note keeps its entry for
        // the life of the process; other notes are unaffected.
        if (hasShowToast[richNoteId] == null) {
            hasShowToast[richNoteId] = true
        }
        // The model-error flag is reset before the log is persisted off the main thread, so the
        // saved record carries the cleared state.
        mViewModel?.sPeechLogInfo?.isModelError = false
        mViewModel?.sPeechLogInfo?.let {
            lifecycleScope.launch(Dispatchers.IO) { SpeechLogUpdate(it) }
        }
    }

    /**
     * 显示语音输入弹窗
     * @param speechAttachmentPath 语音附件路径
     */
    fun showSpeechInputDialog(speechAttachmentPath: String?) {
        // Prevents stacking a second speech dialog while one is already on screen.
        if (mSpeechDialog?.isShowing == true) {
            return
        }
        NoteLogger.logger.log(3, TAG, "showSpeechInputDialog")
        try {
            val paddingBottom =
                if (activity is MainActivity) getBottomOffset(activity as MainActivity) else mNavigationBarInsetsBottom

            // 工具栏布局可见时，以其高度作为对话框底部间距
            val bottomEdit = mRichEditor?.absToolbar?.getToolbarLayout()
            val isExpandMode =
                (mRichEditor != null && bottomEdit != null && bottomEdit.visibility == View.VISIBLE)
            // When the editor's bottom toolbar is visible its height is used, so the dialog sits
            // above it; otherwise the activity bottom offset or navigation-bar inset is used.
            val real_padding_bottom = if (isExpandMode) {
                mRichEditor?.absToolbar?.getToolbarLayout()?.height ?: 0
            } else paddingBottom
            // -1 is passed when the layout is not available, leaving the width choice to the
            // dialog.
            val editViewWidth = mRichLinearLayout?.width ?: -1
            val isManualSkin = SkinData.isManualSkin(mViewModel.mRichData?.metadata?.skinId)
            val arguments = Bundle().apply {
                putString("speechAttachmentPath", speechAttachmentPath)
                putInt("key_padding_bottom", real_padding_bottom)
                putInt("key_dialog_window_width", editViewWidth)
                putBoolean("key_is_manual_skin", isManualSkin)
            }
            mSpeechDialog?.apply {
                showDialog(
                    requireActivity() as AppCompatActivity,
                    arguments,
                    speechResultCallback
                ) { isSpeechClick = false }
            }
        } catch (e: Exception) {
            NoteLogger.logger.error(
                TAG,
                "showSpeechInputDialog catch message: ${e.message}",
                e
            )
        }

        // Runs even if showing the dialog threw, since the exception is only logged.
        mSpeechDialog?.afterShow()
    }

    /**
     * Holds the fragment weakly so a listener kept by the toolbar does not keep a destroyed
     * fragment alive; clicks after collection are ignored.
     */
    class WeakSplitScreenListener(fragment: NoteViewEditFragment) : SplitScreenListener {

        @JvmField
        val fragmentRef = WeakReference(fragment)

        override fun onClickSplitScreen(
            allowance: ActivityMultiWindowAllowance?,
            trigger: MultiWindowTrigger?
        ) {
            fragmentRef.get()?.splitScreen(allowance, trigger)
        }
    }

    fun summaryTextChangedInvokeIfNeed(textChanged: Boolean) {
        NoteLogger.logger.log(
            3,
            TAG,
            "TextChangedListener Change  $textChanged ${!isSummaryStreaming} ${mAdapter?.summaryFakeTextView?.visibility != View.VISIBLE}"
        )
        // Edits made by the streaming animation itself are not treated as user edits.
        if (!textChanged || isInStreamingAnimation) return
        val summaryHasContent = mAdapter?.summaryTextView?.hasContent == true
        // Only a summary that still has content counts as user-edited; clearing it leaves the
        // flags untouched.
        if (summaryHasContent) {
            mNoteTimeLinearLayout?.setAiImageState(false)
            mViewModel?.summaryEdited = true
            val folderGuid = mViewModel?.mRichData?.folderGuid
            // This extra summary-edit mark is written only for notes in this one specific folder.
            if (folderGuid == "00000000_0000_0000_0000_000000000003") {
                mViewModel?.mNote?.richNote?.extra?.setSummaryEdit()
            }
            mViewModel?.sPeechLogInfo?.summaryEdited = true
            mViewModel?.sPeechLogInfo?.let {
                lifecycleScope.launch(Dispatchers.IO) {
                    SummarySpeechLogSaver(it)
                }
            }
        }
    }

    fun undoEvent() {
        // Undo is attempted only when the history has an entry, so an empty history is a no-op.
        val canUndo = mUndoManager.canUndo()
        if (canUndo) {
            mUndoManager.undo()
        }
    }

    open fun updateAddWidgetMenuVisible() {
        // Menu state depends on fragment-scoped view models, so nothing is done before the
        // fragment is attached.
        if (!isAdded) {
            return
        }
        val folderEncrypted = noteBookViewModel.currentDetailFolderEncrypted
        val inRecycledFolder = isRecycledNote
        val inEditMode = mRichEditor?.absToolbar?.getToolbarLayout()?.isInEditMode ?: false

        // The widget entry is hidden for encrypted folders, recycled notes, children mode and
        // while the editor toolbar is in edit mode, and also when widgets are unsupported.
        mAddWidgetBtn?.isVisible =
            WidgetUtils.isSupportWidget() && !folderEncrypted && !inRecycledFolder && !UiHelper.isChildrenMode() && !inEditMode
    }
}
