package com.nearme.note.activity.richedit.coverpaint

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.nearme.note.util.CaptureScreenUtils
import com.nearme.note.util.DarkModeUtil
import com.nearme.note.view.helper.UiHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webviewcoverpaint.container.api.WebEditorContainer
import kotlin.jvm.internal.FunctionAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.animation.Animator
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.nearme.note.activity.richedit.NoteViewEditAudioPlayViewModel
import com.nearme.note.activity.richedit.SummaryControllerInterface
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.entity.reachImageLimit
import com.nearme.note.main.BaseFragment
import com.nearme.note.model.toRichNoteWithAttachments
import com.nearme.note.util.ScreenUtil
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.view.bubbletips.CallContentTipsManager
import com.oplus.note.view.dialog.DelayDialogRunner
import com.oplus.notes.webviewcoverpaint.container.api.ScrollChangeListener
import com.oplus.notes.webviewcoverpaint.container.api.SelectionInfo
import com.oplus.notes.webviewcoverpaint.container.api.touchevent.StylusInterceptListener
import com.oplus.notes.webviewcoverpaint.container.api.touchevent.TouchDispatchListener
import com.oplus.richtext.editor.RichTextToolPanelViewModel
import com.oplus.richtext.editor.view.CoverPaintView
import kotlin.jvm.internal.Ref
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.ViewGroup
import android.view.ViewStub
import androidx.lifecycle.setViewTreeLifecycleOwner
import com.ixlalor.note.R
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.notebook.NoteBookViewModel
import com.nearme.note.activity.richedit.NoteViewEditFakeCurrentScreenHelper
import com.nearme.note.activity.richedit.RichDataHelper
import com.nearme.note.activity.richedit.entity.isEmpty
import com.nearme.note.activity.richedit.entity.isEmptyWithoutCover
import com.nearme.note.activity.richedit.webview.WVDragAndDropHelper
import com.nearme.note.appwidget.WidgetUtils
import com.nearme.note.db.DeleteFolderCacheHolder
import com.nearme.note.model.findLrcPathByAudio
import com.nearme.note.paint.coverdoodle.CoverScaleRatio
import com.nearme.note.util.DataStatisticsHelper
import com.nearme.note.util.StatisticsUtils
import com.oplus.note.audioplayer.AudioPlayerManager
import com.oplus.note.notebook.NotebookAgentFactory
import com.oplus.note.notebook.WindowSecureHelper
import androidx.core.text.TextUtilsCompat
import androidx.core.view.ViewCompat
import com.google.gson.Gson
import com.nearme.note.skin.api.SkinManager
import com.nearme.note.util.ResourceUtils
import com.oplus.notes.webviewcoverpaint.cache.JsObjectCache
import com.oplus.notes.webviewcoverpaint.container.api.WebEditorCallback
import com.oplus.notes.webviewcoverpaint.data.BasicCssParams
import com.oplus.notes.webviewcoverpaint.data.TiptapContentInfo
import java.util.Locale

/**
 * The editor of a note whose content sits under a cover paint: the web editor of the cover-paint
 * module with a doodle layer above it. It keeps the views, helpers and state that its helpers
 * ([WVNoteViewEditAudioPlayHelperCoverPaint], [WVAdapterCoverPaint], the capture callbacks, ...)
 * read back from it, and the entry points the shared click and lambda dispatchers call.
 */
class WVNoteViewEditFragmentCoverPaint : BaseFragment() {

    /** Decides whether the web view or the list under it takes a touch event. */
    interface DispatchTouchListener : TouchDispatchListener

    /** Decides whether a stylus touch event is taken by the doodle layer. */
    interface StylusTouchListener : StylusInterceptListener

    /** Follows the scrolling of the web view. */
    interface ScrollChangedListener : ScrollChangeListener

    var twoPane: Boolean = false
    var firstCreate: Boolean = false
    var isTitleFocus: Boolean? = null
    var hasCalledRefresh: Boolean = false
    var markNeedUpdateContent = false
    var isPendingDestroyWebView = false
    @JvmField
    var isClickEditor = false
    @JvmField
    var isClickAudioToDetail: Boolean = false
    var mIsTextDark: Boolean = false
    var mRectScrollY: Float = 0.0f
    var scrollState: Int = 0
    var paintShareTime: Long = 0
    var titleLineHeight = 0f
    var contentLineHeight = 1.8f
    var firstContentPaddingTop = 0F
    var mSkinTimeColor: Int = 0
    var mNoteDetailType = 3
    var searchList: MutableList<String> = mutableListOf()
    var searchAttachmentId: String? = null
    var checkPaintType: String = ""
    var selectionInfo: SelectionInfo? = null
    val renderingSkins = arrayListOf<String>()

    var mAdapter: WVAdapterCoverPaint? = null
    var mRichEditor: WVRichEditorCoverPaint? = null
    var webViewContainer: WebEditorContainer? = null
    var mCoverDoodlePresenter: CoverDoodlePresenterCoverPaint? = null
    var mPaintView: CoverPaintView? = null
    var mFakeCurrentScreen: com.nearme.note.activity.richedit.NoteViewEditFakeCurrentScreenHelper? = null
    var mSkinLayout: View? = null
    var mRichLinearLayout: View? = null
    var mRichRecyclerView: com.heytap.tbl.webkit.WebView? = null
    var mEditFrame: FrameLayout? = null
    var mBackGround: LinearLayout? = null
    var mChangeManualSkinRunnable: Runnable? = null
    var mTipsContainer: View? = null
    var mToolBar: com.garberex.appcompat.toolbar.COUIToolbar? = null
    /** Whether a new note got a title or content since it opened (its navigation icon turns to back). */
    var isFirstChanged: Boolean = false
    var mOnEditCompleteListener: ((Boolean) -> Unit)? = null
    var runner: DelayDialogRunner? = null
    var summaryController: SummaryControllerInterface? = null
    var mRemindDialogWrapper: com.nearme.note.remind.RemindDialogWrapper? = null
    var aigcDetailLauncher: androidx.activity.result.ActivityResultLauncher<Intent>? = null
    /** The "recover the drawing" dialog while it shows; the main screen closes it with the editor's menus. */
    var mRecoverDialog: android.app.Dialog? = null
    val mUiHelper by lazy { com.nearme.note.activity.richedit.webview.WVNoteViewEditFragmentUiHelper() }

    /** The view model is shared with the activity when the fragment sits directly in it. */
    val mViewModel: NoteViewRichEditViewModelCoverPaint by lazy { provideLazyState(this) }
    val audioPlayViewModel: NoteViewEditAudioPlayViewModel by lazy { provideLazyPresenter(this) }
    val richTextToolPanelViewModel: RichTextToolPanelViewModel by viewModels()
    val audioPlayerHelper: WVNoteViewEditAudioPlayHelperCoverPaint by lazy { createLazyValue(this) }
    val mCallContentTipsManager: CallContentTipsManager by lazy { createDeferredValue(this) }
    val mBubbleTipManager by lazy { com.oplus.note.view.bubbletips.BubbleTipManager() }

    /** When the guide tip over a picture closes, the picture it pointed at is selected, so its menu shows. */
    fun imageBubbleTipListener(attachId: String): () -> Unit = { webViewContainer?.setImageSelected(attachId, true, null) }
    val wvCaptureScreenHelper by lazy { WVCaptureScreenHelperCoverPaint() }
    val scrollChangedListener = CoverPaintScrollChangeListener(this)
    val scaleSwitchAnimatorHelper by lazy { com.nearme.note.activity.richedit.webview.ScaleSwitchAnimatorHelper() }

    /** The vibrator of the sliders' adaptive feedback, created on first use once there is a context. */
    private var linearMotorVibrator: com.nearme.note.util.LinearmotorVibratorProxy? = null
    val mLinearMotorVibrator: com.nearme.note.util.LinearmotorVibratorProxy?
        get() = linearMotorVibrator ?: context?.let { com.nearme.note.util.LinearmotorVibratorProxy(it) }.also { linearMotorVibrator = it }

    private var isModifyNoteStatistic = false
    private var tipsHiddenForCapture = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            twoPane = it.getBoolean("twopane", false)
            searchList = it.getStringArrayList("search_text") ?: arrayListOf()
            searchAttachmentId = it.getString("search_attachment_id")
            mNoteDetailType = it.getInt("NoteDetailType", 3)
            checkPaintType = it.getString("paint_type", "")
        }
        firstCreate = savedInstanceState == null
    }

    /** The folder state of the open note (encrypted or not), shared with the folder dialogs. */
    val noteBookViewModel: NoteBookViewModel by viewModels()
    private val notebookAgent by NotebookAgentFactory.create(this)

    /**
     * The page for the device type, as WVNoteViewEditFragment's: its tool bar with the note menu,
     * the edit frame and the cover-paint editor (the web view inside its bounce layout).
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = when (CoverScaleRatio.getDeviceType()) {
            1, 4 -> R.layout.fragment_wv_note_cover_paint_view_edit_phone
            2 -> R.layout.fragment_wv_note_cover_paint_view_edit_pad
            3 -> R.layout.fragment_wv_note_cover_paint_view_edit_fold
            else -> R.layout.fragment_wv_note_cover_paint_view_edit
        }
        val fragmentViewLayout = inflater.inflate(layout, container, false)
        fragmentViewLayout.setViewTreeLifecycleOwner(viewLifecycleOwner)
        mRichEditor = fragmentViewLayout.findViewById(R.id.richEditor)
        mRichEditor?.initViews(true)
        mRichEditor?.isTwoPane = twoPane
        webViewContainer = mRichEditor?.webViewContainer
        // The page's events come to this editor, as the rich-text editor hears its container's page; once the
        // page's app has mounted, it gets its editor component.
        webViewContainer?.let {
            it.setEventListener(EditorEvents(this))
            it.attachTipTap(null)
        }
        mRichRecyclerView = mRichEditor?.mRichRecyclerView as? com.heytap.tbl.webkit.WebView
        mBackGround = mRichEditor?.mBackGround
        // The doodle layer over the page, as the rich editor holds it; its presenter follows the fragment's lifecycle.
        mPaintView = mRichEditor?.coverPaintView
        val presenter = CoverDoodlePresenterCoverPaint(mPaintView, null, mBackGround, mRichRecyclerView, webViewContainer, lifecycleScope)
        mCoverDoodlePresenter = presenter
        lifecycle.addObserver(CoverDoodleLifeCyclerCoverPaint(mPaintView, presenter, presenter.saveListener, presenter.controller, presenter.scrollListener))
        mEditFrame = fragmentViewLayout.findViewById(R.id.note_edit_content)
        mRichLinearLayout = fragmentViewLayout.findViewById(R.id.rich_linearlayout)
        mTipsContainer = fragmentViewLayout.findViewById(R.id.tips_container)
        mFakeCurrentScreen = NoteViewEditFakeCurrentScreenHelper(fragmentViewLayout.findViewById<ViewStub>(R.id.fake_current_screen))
        mToolBar = fragmentViewLayout.findViewById(R.id.tool_bar)
        mToolBar?.inflateMenu(R.menu.menu_note_edit_bar)
        val paintClick = com.garberex.appcompat.statement.RouteClickListener(this, 1)
        menuItem(R.id.menu_paint)?.setOnMenuItemClickListener { paintClick.onClick(mToolBar); true }
        return fragmentViewLayout
    }

    private fun menuItem(id: Int): MenuItem? = mToolBar?.menu?.findItem(id)

    /**
     * The page's events for this editor: its editor's mount goes to [onTipTapMounted]; the others are answered as
     * the page's bridge object answers them while nothing listens.
     */
    class EditorEvents(private val fragment: WVNoteViewEditFragmentCoverPaint) : WebEditorCallback by JsObjectCache() {
        override fun onTipTapMounted() = fragment.onTipTapMounted()
    }

    /**
     * The page's editor mounted: the container takes the mount, and the page gets the editor's CSS (basic and the
     * note's skin), its density and scale, and then the note, as the rich-text editor sends its note.
     */
    internal fun onTipTapMounted() {
        lifecycleScope.launch {
            val container = webViewContainer ?: return@launch
            val ctx = context ?: return@launch
            container.onTipTapMounted()
            val css = CSSPropertyManagerCoverPaint(ctx, container)
            val rtl = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL
            container.setBasicCssParams(BasicCssParams(if (rtl) BasicCssParams.DIR_RTL else BasicCssParams.DIR_LTR,
                css.titleWght, css.contentWght, css.boldWght, textThickness = css.thickness, themeColors = css.themeColors), null)
            val note = mViewModel.mRichData?.metadata
            val skinId = note?.skinId ?: ""
            SkinManager.getEditPageConfiguration(activity, skinId) { editPage ->
                editPage?.let {
                    container.setSkinCssParams(css.getCssParamsFromSkinEditPage(ctx, skinId, it, ResourceUtils.isSwitchToSystemFontFromThird()), null)
                }
            }
            css.updateScaledDensity(mCoverDoodlePresenter?.isCoverPaintEmpty() != false)
            container.setEditorScale(getCurrentScale(this@WVNoteViewEditFragmentCoverPaint), null)
            container.loadContent(TiptapContentInfo(
                guid = note?.localId ?: "",
                titleHintText = getString(R.string.title),
                title = note?.rawTitle ?: "",
                content = note?.rawText ?: "",
                subAttachments = Gson().toJson(mViewModel.mRichData?.subAttachments ?: emptyList<Attachment>()),
                tiptapTitleJson = mViewModel.tiptapTitleJson,
                tiptapContentJson = mViewModel.tiptapContentJson,
                isDoingSummary = checkIsDoingSummary()
            ), null)
        }
    }

    private fun editorHasContent(): Boolean =
        !mViewModel.mRichData.isEmptyWithoutCover() || mCoverDoodlePresenter?.isCoverPaintEmpty() == false

    /**
     * The note menu follows the content: an empty note or one under voice input offers no share, move, remind, encrypt or widget;
     * while [allowed] is false (a summary that can't be retried) it offers none of them.
     */
    fun updateToolBarMenuEnable(allowed: Boolean = true) {
        val enabled = allowed && !mViewModel.isVoiceInput && editorHasContent()
        menuItem(R.id.menu_send_note)?.isEnabled = enabled && RichDataHelper.getContentType(mViewModel.mRichData) != 0
        menuItem(R.id.menu_move_folder)?.isVisible = enabled && !noteBookViewModel.isCurrentDetailFolderEncrypted()
        menuItem(R.id.menu_remind)?.isVisible = enabled
        menuItem(R.id.menu_encrypt)?.isVisible = enabled
        menuItem(R.id.menu_top_note)?.isVisible = enabled
        menuItem(R.id.menu_delete_note)?.isVisible = enabled || (!mViewModel.isVoiceInput && mViewModel.hasAttach)
        if (enabled) updateAddWidgetMenuVisible() else menuItem(R.id.menu_add_widget)?.isVisible = false
    }

    fun updateAddQuickBtnEnable() {
        menuItem(R.id.menu_add_quick)?.isEnabled = editorHasContent()
    }

    fun updateAddWidgetMenuVisible() {
        if (!isAdded) return
        val isEncrypted = noteBookViewModel.isCurrentDetailFolderEncrypted()
        val inToolMode = mRichEditor?.absToolbar?.toolbarView3?.isInEditMode == true
        menuItem(R.id.menu_add_widget)?.isVisible = !isEncrypted && WidgetUtils.isSupportWidget() && !UiHelper.isChildrenMode() && !inToolMode
    }

    internal fun updateUIAboutEncrypt() {
        val folderGuid = mViewModel.mRichData?.metadata?.folderGuid ?: ""
        // A deleted encrypted note stays encrypted outside an encrypted folder.
        val needEncrypted = noteBookViewModel.isCurrentDetailFolderEncrypted() || DeleteFolderCacheHolder.isDeletedEncryptedFolder(folderGuid)
        menuItem(R.id.menu_move_folder)?.isVisible = !noteBookViewModel.isCurrentDetailFolderEncrypted()
        WindowSecureHelper.setScreenshotEnabled(activity, !needEncrypted)
        updateAddWidgetMenuVisible()
        menuItem(R.id.menu_encrypt)?.setTitle(if (needEncrypted) R.string.set_unencrypted_to_folder else R.string.set_encrypted_to_folder)
    }

    internal fun showChooseFolderDialog(isEncrypt: Boolean) {
        notebookAgent.showMoveFolderDialog(childFragmentManager, noteBookViewModel.currentDetailFolder.value, isEncrypt, true, "WVNoteViewEditFragmentCoverPaint")
    }

    internal fun encryptOrDecryptRichNoteInDefaultEncryptFolder() {
        StatisticsUtils.setMoveToEncrypted(MyApplication.appContext, 2)
        DataStatisticsHelper.noteUserOps("WVNoteViewEditFragmentCoverPaint", "01010203", mViewModel.mRichData?.metadata)
        val currentDetailFolderEncrypted = noteBookViewModel.isCurrentDetailFolderEncrypted()
        UiHelper.showEncryptOrDecryptTips(context, !currentDetailFolderEncrypted, notebookAgent.getCurrentFolder()?.name)
        mViewModel.encrypt(lifecycleScope, currentDetailFolderEncrypted, {
            mViewModel.mRichData?.let { mAdapter?.mRichData = it }
        }, {
            noteBookViewModel.updateCurrentDetailFolder(context, it)
        })
        updateUIAboutEncrypt()
        updateAddWidgetMenuVisible()
        saveNoteAndDoodle(true)
    }

    /**
     * Encrypts the note (or decrypts it): at once when its folder is not encrypted and a folder is
     * chosen, else after the sign-in reminder, whose sync step is [ActionFunction0] (kind 0).
     */
    fun doRealEncrypt(ctx: android.content.Context) {
        lifecycleScope.launch {
            if (!isAdded) return@launch
            val isEncrypted = noteBookViewModel.isCurrentDetailFolderEncrypted()
            if (!isEncrypted && notebookAgent.hasChosenFolder()) {
                withContext(Dispatchers.Main) { encryptOrDecryptRichNoteInDefaultEncryptFolder() }
            } else {
                val isLogin = withContext(Dispatchers.IO) { com.oplus.cloud.sync.note.AccountUtils.isLogin(ctx) }
                com.oplus.note.util.encryptnote.EncryptHelper.runSyncWithReminder(ctx, isLogin, !isEncrypted) { ActionFunction0(this@WVNoteViewEditFragmentCoverPaint, 0).invoke() }
            }
        }
    }

    /** The step after the sign-in reminder: the note moves into (or out of) the encrypted folder. */
    internal fun doRealEncryptStep() = encryptOrDecryptRichNoteInDefaultEncryptFolder()

    /**
     * Deletes one attachment through the data controller and queues the files of it and of its
     * paint, voice (with its lyrics), doc or video extra for deletion. delIndex is not read, nor is
     * callFromJS: the cover-paint page has no meta tag to clear (WVNoteViewEditFragment clears it
     * for deletions not started from the page).
     */
    fun deleteAttachmentItem(delIndex: Int, type: Int, attachId: String?, callFromJS: Boolean = false) {
        if (type == 3) mCoverDoodlePresenter?.isDeleting = true
        mViewModel.mRichData?.noteGuid ?: return
        val itemData = attachId?.let { mViewModel.mRichData?.findAttachData(it, WVDragAndDropHelper.getDataType(type)) }
        val result = mViewModel.dataController.delete(mViewModel.mRichData, itemData) ?: return
        val context: android.content.Context = MyApplication.appContext
        val deleted = mViewModel.mDeletedAttachmentList
        result.data.attachment?.let {
            deleted.add(it.absolutePath(context))
            deleted.add(it.absolutePath(context, "_placeholder.png"))
        }
        result.subPaint?.let { deleted.add(it.absolutePath(context)) }
        result.subVoice?.let { voice ->
            deleted.add(voice.absolutePath(context))
            AudioPlayerManager.releasePlayerIfSamePath(audioPlayViewModel.uuid, voice.absolutePath(context))
            voice.findLrcPathByAudio(context)?.let { deleted.add(it) }
        }
        result.subDoc?.let { deleted.add(it.absolutePath(context)) }
        result.subVideo?.let { deleted.add(it.absolutePath(context)) }
        lifecycleScope.launch {
            mCoverDoodlePresenter?.correctingDoodle()
            if (mViewModel.mRichData?.isEmpty() == true) updateToolBarMenuEnable()
        }
    }

    /** Leaving the single-pane editor saves the note with its cover doodle, as the web-view editor does. */
    override fun onPause() {
        super.onPause()
        if (!twoPane) saveNote(mCoverDoodlePresenter?.isSaveWithNode ?: true)
    }

    override fun onDestroy() {
        super.onDestroy()
        mCallContentTipsManager.dismiss()
        runner?.dismiss(true)
    }

    /**
     * Hides the tips shown over the paint while the page is captured and shows them again
     * afterwards; tips that were hidden before the capture stay hidden.
     */
    fun updatePaintsTipsShowStatus(show: Boolean) {
        val tips = mTipsContainer ?: return
        if (!show && tips.visibility == View.VISIBLE) {
            tips.visibility = View.GONE
            tipsHiddenForCapture = true
        } else if (show && tipsHiddenForCapture) {
            tips.visibility = View.VISIBLE
            tipsHiddenForCapture = false
        }
    }

    fun dismissRecoverDialog() {
        com.nearme.note.util.DialogUtils.safeDismissDialog(mRecoverDialog)
    }

    fun enterOverLayMode() {
        mViewModel.mCurrentUiMode.enterOverlayMode()
    }

    fun enterViewMode() {
        mViewModel.mCurrentUiMode.enterViewMode()
        mOnEditCompleteListener?.invoke(false)
    }

    /**
     * The adapter's clip exit ([ClipExitHandler]). Only the quick-note editor closes the OCR screen
     * (WVNoteViewEditFragment.exitClipScreen); this editor has no quick-note form, so nothing runs.
     */
    fun exitClipScreen() = Unit

    fun restoreViewStatus() {
        mRichEditor?.visibility = View.VISIBLE
    }

    fun removeForegroundColorSpan() {
        NoteLoggers.untitledLogger.d("WVNoteViewEditFragmentCoverPaint", "removeForegroundColorSpan")
        mAdapter?.removeForegroundColorSpan()
    }

    /** Focus is kept while the AIGC work of the view model is running. */
    fun needClearFocus(): Boolean = !mViewModel.aigcInProcess

    fun checkIsDoingSummary(): Boolean = summaryController?.isInStreamingAnimation() ?: false

    fun checkIsDoingAigc(from: String = ""): Boolean = mViewModel.aigcInProcess

    /** The delete step that the "abandon the AI rewrite" dialog (35) runs when confirmed. */
    private var aiAbandonAction: (() -> Unit)? = null

    /** The editor's dialogs: confirming dialog 35 runs the pending delete step. */
    internal val mDialogFactory = lazy {
        DialogFactory(activity, object : DialogFactory.DialogOnClickListener {
            override fun onDialogClickPositive(type: Int) {
                if (type == DialogFactory.DIALOG_TYPE_AI_REWRITE_ABANDON) aiAbandonAction?.invoke()
            }

            override fun onDialogClickNegative(type: Int) = Unit

            override fun onDialogClickButton(type: Int, which: Int) = Unit

            override fun onDialogDismiss(type: Int) = Unit
        })
    }

    /** Deleting AI-rewritten text first asks to abandon the rewrite; [deleteAction] runs once confirmed. */
    fun beforeAigcDelete(deleteAction: () -> Unit) {
        aiAbandonAction = deleteAction
        lifecycleScope.launch {
            mDialogFactory.value.showDialog(DialogFactory.DIALOG_TYPE_AI_REWRITE_ABANDON, null)
        }
    }

    /** Turns the note's menu off, or back to following the content, once the pending toolbar layout is done. */
    internal fun setToolBarVisibleButtonEnable(enabled: Boolean) {
        mToolBar?.post { updateToolBarMenuEnable(enabled) }
        NoteLoggers.logger.log(Log.DEBUG, TAG, "setToolBarVisibleButtonEnable $enabled")
    }

    /** Tells the page to disable (or enable) every voice attachment's recording, and keeps the state for the toolbar. */
    fun disableRecord(disable: Boolean) {
        for (data in mViewModel.getAllVoices()) {
            webViewContainer?.recordDisable(data.attachment!!.attachmentId, disable, null)
        }
        mViewModel.recordDisable = disable
        mRichEditor?.isRecordEnable = !disable
    }

    fun setPlayInfo(attachment: Attachment?, audioUriPath: String, audioLrcPath: String, duration: Long) {
        audioPlayViewModel.setTotalDuration(duration)
        audioPlayerHelper.setPlayInfo(attachment, audioUriPath, audioLrcPath)
    }

    fun setRecordCurrentTime(time: Long, totalDuration: Long, picAttachId: String?) {
        webViewContainer?.setRecordCurrentTime(picAttachId ?: "", time, totalDuration, null)
    }

    fun updateRecordState(isPlaying: Boolean, newState: Int?, picAttachmentId: String?) {
        // Without an explicit state the playing flag decides: 2 while playing, 0 otherwise.
        val state = newState ?: if (isPlaying) 2 else 0
        picAttachmentId?.let { webViewContainer?.updateRecordState(state, it, null) }
    }

    fun updateRecordHasCallLogs(attachmentId: String, hasCallLogs: Boolean) {
        webViewContainer?.updateRecordCallLogs(attachmentId, hasCallLogs, null)
    }

    fun setClickAudioToDetail(clicked: Boolean) {
        isClickAudioToDetail = clicked
    }

    fun onPlayDetailClicked(isShowMark: Boolean = false) {
        mPaintView?.setPreview(false)
        val needShowError = mViewModel.sPeechLogInfo?.needShowError() ?: false
        audioPlayerHelper.startDetailActivity(needShowError, mViewModel.mRichData?.metadata?.folderGuid, isShowMark)
    }

    /** Hands the summary entities of the speech log to the page, when there are any. */
    fun setSummaryEntity() {
        val entity = mViewModel.sPeechLogInfo?.entity
        if (!entity.isNullOrEmpty()) {
            webViewContainer?.setSummaryEntity(entity, null)
        }
    }

    /** Reports once per fragment whether the note opened from a notebook card was modified. */
    fun setSaveStatistic(activity: Activity, isModify: Boolean) {
        if (!isModifyNoteStatistic) {
            isModifyNoteStatistic = true
            com.oplus.note.statistic.SpecifyNotebookStatistic.reportSpecifyNotebookCard(activity, activity.intent, isModify)
        }
    }

    fun putIntentParaForShare(intent: Intent, captureCount: Int, coverPaths: ArrayList<String>?) {
        intent.putExtra("guid", mViewModel.mGUID)
        intent.putExtra("itemCount", captureCount)
        intent.putExtra("skinID", mViewModel.mRichData?.metadata?.skinId)
        intent.putExtra("keyLogoColor", mSkinTimeColor)
        intent.putStringArrayListExtra("coverPicUrlList", coverPaths)
        intent.putExtra("infoDarkMode", DarkModeUtil.isDarkMode(context))
        intent.putExtra("isTextDark", mIsTextDark)
        intent.putExtra("key_background_width", mRichRecyclerView?.measuredWidth)
        intent.putExtra("key_title_height", titleLineHeight)
        intent.putExtra("key_line_height", contentLineHeight)
        intent.putExtra("key_is_empty_title", mViewModel.mRichData?.title?.text.isNullOrEmpty())
        intent.putExtra("key_first_content_padding_top", firstContentPaddingTop)
        intent.putExtra("key_end_is_picture", false)
        intent.putExtra("twopane", twoPane)
    }

    /** Inserts the merged capture of the page as a picture and saves the note. */
    suspend fun handleInsertAndSave(bitmap: Bitmap) {
        val noteGuid = mViewModel.mRichData?.noteGuid
        if (noteGuid == null) {
            runner?.dismiss(true)
            return
        }
        val picture = Ref.ObjectRef<Bitmap?>()
        picture.element = bitmap
        insertPictureAfterSave(
            lifecycleScope, 1, 0, Attachment(richNoteId = noteGuid, type = 0), true, picture, 0,
            false, true, {}, false
        )
    }

    /** A skin render finished: the skin is no longer pending. */
    fun finishSkinRender(isSkinClick: Boolean) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "finishSkinRender: isSkinClick=$isSkinClick")
        renderingSkins.clear()
        mBackGround?.visibility = View.VISIBLE
    }

    /** The page background scaled to the background view, or null without an activity. */
    fun getSkinViewBackground(editPageBackground: Drawable?): Drawable? {
        val context = activity ?: return null
        val bitmap = ScreenUtil.zoomImg(ScreenUtil.drawableToBitmap(editPageBackground), mBackGround) ?: return null
        return BitmapDrawable(context.resources, bitmap)
    }

    fun notifyNoteDataChanged(intent: Intent) {
        if (!twoPane) return
        mViewModel.parseIntent(intent, twoPane)
    }

    fun notifyRichToolbarBottomOffsetStateChanged(hasOffset: Boolean, fromSearch: Boolean, isInit: Boolean) {
        // Closing the search in two-pane mode drops its results.
        if (!isInit && twoPane && fromSearch && !hasOffset) {
            searchList.clear()
        }
    }

    fun notifySortRuleChanged(sortRule: Int) {
        if (!twoPane) return
        NoteLoggers.logger.log(Log.DEBUG, TAG, "notifySortRuleChanged sortRule=$sortRule")
    }

    fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean = false

    fun dispatchTouchEvent(ev: MotionEvent?) {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            mCallContentTipsManager.dismiss()
        }
    }

    fun onBackPressed(): Boolean {
        if (mViewModel.mCurrentUiMode.isEditMode) {
            enterViewMode()
            return true
        }
        return false
    }

    /** Pictures are inserted one after another on this executor when it is set. */
    var insertPicSingleExecutors: java.util.concurrent.ExecutorService? = null
    var insertedPictureCount: Int = 0
    /** Set while a capture must not start; a picture insert that ends without a picture clears it. */
    var shotIntercept: Boolean = false
    var imgInsertSaved: Boolean = false

    /** The tip shows for a single picture, or once the last of a batch is inserted. */
    fun checkShowBubbleTipIfNeed(totalCount: Int, insertedCount: Int): Boolean =
        totalCount == 1 || insertedCount >= totalCount

    /** The recording being made into the note, its picture and its speech-recognition attachment. */
    var mVoiceAttachment: Attachment? = null
    var mVoiceAttachmentPath: String? = null
    var mVoicePictureAttachment: Attachment? = null
    var mASRAttachment: Attachment? = null

    /**
     * Makes the picture attachment of a request (an album or camera picture, or the preset picture
     * of a recording) and starts putting it into the page; the attachment is returned before the
     * insert ends. A note without a guid, a full note or a picture that can't be read or is over
     * 100 MB gets a toast and no attachment; every exit counts the picture and completes.
     */
    internal suspend fun doInsertPicturePre(
        requestCode: Int,
        data: android.net.Uri?,
        oriBitmap: Bitmap? = null,
        isFromBitchImageFinal: Boolean = true,
        isFromAlbumOrCameraScreenShot: Boolean = false,
        totalCount: Int = 1,
        insertToEndInNonEditMode: Boolean = true,
        insertComplete: (() -> Unit)? = null
    ): Attachment? = withContext(Dispatchers.IO) {
        val noteGuid = mViewModel.mRichData?.noteGuid
        if (noteGuid == null) {
            withContext(Dispatchers.Main) {
                com.oplus.note.utils.ToastUtils2.showFragmentToast(this@WVNoteViewEditFragmentCoverPaint, com.ixlalor.note.R.string.insert_picture_failed)
            }
            insertedPictureCount++
            insertComplete?.invoke()
            return@withContext null
        }
        val attachment = Attachment(richNoteId = noteGuid, type = 0)
        var bitmap: Bitmap? = oriBitmap
        when (requestCode) {
            1, 10, 1002 -> data?.let { bitmap = com.nearme.note.activity.edit.MediaUtils.getThumbBitmapFromUri(it) }
            2 -> {
                val tempPictureFullName = com.nearme.note.logic.ThumbFileManager.getTempPictureFullName(noteGuid)
                bitmap = com.nearme.note.activity.edit.MediaUtils.getThumbBitmapFromPath(tempPictureFullName)
                com.nearme.note.activity.edit.MediaUtils.insertCameraImg(tempPictureFullName, requireActivity())
            }
            7 -> bitmap = context?.assets
                ?.open(com.nearme.note.speech.utils.PresetNoteSpeechUtils.PRESET_NOTE_SPEECH_VOICE_ATTACHMENT)
                ?.let { com.nearme.note.activity.edit.MediaUtils.getThumbBitmapFromInputStream(it) }
        }
        val refusal = when {
            mAdapter?.mRichData.reachImageLimit() -> com.ixlalor.note.R.string.picture_count_reach_limit
            bitmap == null -> com.ixlalor.note.R.string.insert_picture_failed
            com.oplus.note.lang.UriFileHelper.getUriFileSize(com.nearme.note.MyApplication.appContext, data) > 104857600L ->
                com.ixlalor.note.R.string.picture_size_exceed_limit
            else -> null
        }
        if (refusal != null) {
            withContext(Dispatchers.Main) { com.oplus.note.utils.ToastUtils2.showFragmentToast(this@WVNoteViewEditFragmentCoverPaint, refusal) }
            insertedPictureCount++
            insertComplete?.invoke()
            return@withContext null
        }
        val picture = bitmap!!
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "doInsertPicturePre $noteGuid picPath = ${attachment.attachmentId}")
        mAdapter?.cache(attachment.attachmentId, picture)
        attachment.picture = com.oplus.note.repo.note.entity.Picture(picture.width, picture.height)
        imgInsertSaved = false
        insertedPictureCount++
        val currentCount = insertedPictureCount
        // Several pictures are saved one after another on a single thread.
        if (totalCount > 1 && insertPicSingleExecutors == null) {
            insertPicSingleExecutors = java.util.concurrent.Executors.newSingleThreadExecutor()
        }
        val pictureRef = Ref.ObjectRef<Bitmap?>().also { it.element = picture }
        lifecycleScope.launch(Dispatchers.IO) {
            insertPictureAfterSave(
                this, totalCount, currentCount, attachment, isFromBitchImageFinal, pictureRef, requestCode,
                false, insertToEndInNonEditMode, { insertComplete?.invoke() }, isFromAlbumOrCameraScreenShot
            )
        }
        attachment
    }

    /**
     * Picture request codes insert the picture into the cover-paint page, resized as the rich
     * editor resizes it when the source file exists; any other code only completes. The cover-paint
     * page takes no placeholder source and places the picture at the cursor, so the placeholder path
     * and the overlay and insert-at-end flags are only logged.
     */
    fun doInsertImage(
        requestCode: Int,
        picAttachment: Attachment,
        isOverlayCompatible: Boolean,
        isSrcExit: Boolean,
        placeholderRelativePath: String?,
        insertToEndInNonEditMode: Boolean,
        insertComplete: (() -> Any?)?
    ) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragmentCoverPaint", "doInsertImage: requestCode=$requestCode, overlay=$isOverlayCompatible, placeholder=$placeholderRelativePath, toEnd=$insertToEndInNonEditMode")
        when (requestCode) {
            1, 2, 9, 10, 1002 -> com.nearme.note.activity.richedit.webview.WVAttachmentUtils.insertImageCoverPaint(
                picAttachment, webViewContainer, isResize = isSrcExit
            ) { insertComplete?.invoke() }

            else -> insertComplete?.invoke()
        }
    }

    /**
     * The picture tip after an insert from the album, camera or a screenshot. The cover-paint page
     * has no image selection guide (its container offers none), so the check ends in a log line.
     */
    suspend fun showBubbleTipIfNeed(isFromAlbumOrCameraScreenShot: Boolean = false, attachId: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragmentCoverPaint", "showBubbleTipIfNeed: isFromAlbumOrCameraScreenShot=$isFromAlbumOrCameraScreenShot, attachId=$attachId")
    }

    /** A picture whose files could not all be saved: the user is told that it failed to show. */
    suspend fun showImgInsertSavedTip() {
        withContext(Dispatchers.Main) {
            context?.let {
                com.oplus.note.utils.ToastUtils2.showToast(it, com.ixlalor.note.R.string.insert_img_for_show_fail, 0, false)
            }
        }
    }

    /**
     * Whether the top audio controller shows: only for this note's playing audio, and the
     * cover-paint page reports no position of its audio card, so a playing audio counts as not
     * visible, as on the rich editor without a page to ask.
     */
    suspend fun checkTopPlayViewVisible(): Boolean {
        val isCurrent = com.oplus.note.audioplayer.AudioPlayerManager.isCurrentPlayId(audioPlayViewModel.uuid)
        NoteLoggers.logger.log(Log.DEBUG, "WVNoteViewEditFragmentCoverPaint", "checkTopPlayViewVisible, current=$isCurrent")
        return false
    }

    /** A scroll of the page ended: the skin catches up and a gesture scroll goes back to idle. */
    /** Adds an inserted attachment (and its sub attachment, such as a recording's picture) to the note's data. */
    fun addAttachmentItem(data: com.nearme.note.activity.richedit.entity.Data, sub: Attachment?, requestCode: Int) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragmentCoverPaint", "addAttachmentItem requestCode=$requestCode")
        val richData = mViewModel.mRichData ?: return
        richData.webItems.add(data)
        sub?.let { richData.subAttachments.add(it) }
    }

    fun scrollend() {
        // The manual skin follows the content by the negative scroll offset.
        if (mBackGround?.visibility == View.VISIBLE) {
            if (mRichRecyclerView?.scrollY == 0) {
                mRectScrollY = 0f
            }
            com.nearme.note.skin.api.SkinManager.updateManualSkinPath(this, -mRectScrollY)
        }
        if (scrollState == 1) {
            scrollState = 0
        }
    }

    /** Runs the undo (0) or redo (any other value) of the cover paint. */
    fun performUndoRedo(type: Int) {
        handleDoodleUndoRedo(type == 0)
    }

    private var recycledCallBack: ((String, androidx.fragment.app.Fragment?, Boolean) -> Unit)? = null

    /** The two-pane host hears through it of a note moved to the recycle bin or back. */
    fun setRecycledCallBack(callBack: ((String, androidx.fragment.app.Fragment?, Boolean) -> Unit)?) {
        recycledCallBack = callBack
    }

    /** Saves the note when it changed, with its cover doodle; an unchanged note only sends a pending sync notice. */
    fun saveNote(isSaveWithNode: Boolean) {
        if (checkIsDoingSummary()) return
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "saveNote isSaveWithNode:$isSaveWithNode")
        mViewModel.verifyDataForRecycle(mViewModel.contentHasTable)
        mViewModel.checkNoteState(mCoverDoodlePresenter?.doodleChanged == true) { needSaveNote, noteWithAttachments ->
            if (needSaveNote) {
                saveNoteAndDoodle(false, noteWithAttachments)
            } else {
                mViewModel.checkNeedSyncNote(context)
            }
        }
    }

    /** The clip is on the clipboard: a cut of table cells takes them out of [fragment]'s page (the page cuts text itself). */
    fun applyCopyOrCutResult(isCellSelection: Boolean, isCutAction: Boolean, fragment: WVNoteViewEditFragmentCoverPaint) {
        if (isCutAction && isCellSelection) fragment.webViewContainer?.cutInTable(null)
    }

    /**
     * The tool bar follows where the cursor is, as the rich editor's does: disabled while a summary
     * or an AI text is generated (a tap on it then says why), the title's and the table's tools, else
     * the full tool bar. The cover-paint editor has no feature-list versions, call details or
     * speech dialog, so their states don't occur here.
     */
    internal fun updateToolbarSpecialState(selInfo: SelectionInfo?) {
        if (selInfo == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateToolbarSpecialState error: info is null")
            return
        }
        val toolbarState = when {
            checkIsDoingSummary() -> {
                richTextToolPanelViewModel.updatePanelVisibility(context, false)
                com.oplus.richtext.editor.view.toolbar.ToolbarState(7, true) {
                    com.oplus.note.utils.ToastUtils2.showFragmentToastWithDuration(this, com.ixlalor.note.R.string.generating_and_not_support_edit, 0)
                }
            }
            checkIsDoingAigc() -> {
                richTextToolPanelViewModel.updatePanelVisibility(context, false)
                com.oplus.richtext.editor.view.toolbar.ToolbarState(8, true, null)
            }
            selInfo.isInTitle && isTitleFocus == true -> com.oplus.richtext.editor.view.toolbar.ToolbarState(3, true, null)
            selInfo.inInTable || selInfo.isCellSel -> com.oplus.richtext.editor.view.toolbar.ToolbarState(6, true, null)
            else -> com.oplus.richtext.editor.view.toolbar.ToolbarState(100, true, null)
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateToolbarSpecialState = $toolbarState")
        mRichEditor?.mToolbar?.updateSpecialState(toolbarState)
    }

    /** The page keeps room for the paint: the canvas height past the content goes to the container. */
    fun updateOverlayPaintHeight() {
        mCoverDoodlePresenter?.updateWebContentHeightWithPaintCanvasHeight()
    }

    /** The cover doodle was saved again (after the dark-mode reload): the note is saved with it. */
    fun coverSave() {
        mCoverDoodlePresenter?.doodleChanged = true
        saveNoteAndDoodle(false)
    }

    /** Saves the note (asked by the host when [fromParent]) and whether its cover doodle changed; the view model announces the save. */
    fun saveNoteAndDoodle(fromParent: Boolean, noteWithAttachments: RichNoteWithAttachments? = null) {
        val doodleChanged = mCoverDoodlePresenter?.doodleChanged == true
        mViewModel.save(TAG, doodleChanged, false, fromParent, true, noteWithAttachments, false, null, true, twoPane)
        mCoverDoodlePresenter?.doodleChanged = false
    }

    companion object {
        private const val TAG = "WVNoteViewEditFragmentCoverPaint"

        const val DEFAULT_SCALE_VALUE = 1.0f

        @JvmField
        var isPencilTouch: Boolean = false

        /** The main-thread handler the dim and delayed tasks of the editor post to. */
        val mainHandler: Handler by lazy { globalDimHandlerInitializer() }

        @JvmStatic
        fun newInstance(
            twoPane: Boolean = false, note: RichNoteWithAttachments? = null,
            folderGuid: String? = null, folderName: String? = null,
            searchList: ArrayList<String>? = null, searchAttachmentId: String? = null,
            hasOffset: Boolean = false, noteDetailType: Int = 3,
            playingUUID: String = "", checkPaintType: String = ""
        ): WVNoteViewEditFragmentCoverPaint {
            val argument = Bundle()
            argument.putParcelable("note", note)
            argument.putString("note_folder_guid", folderGuid)
            argument.putString("note_folder", folderName)
            argument.putBoolean("twopane", twoPane)
            argument.putStringArrayList("search_text", searchList ?: arrayListOf())
            argument.putString("search_attachment_id", searchAttachmentId)
            argument.putBoolean("hasOffset", hasOffset)
            argument.putInt("NoteDetailType", noteDetailType)
            argument.putString("playing_uuid", playingUUID)
            argument.putString("paint_type", checkPaintType)
            return WVNoteViewEditFragmentCoverPaint().apply { arguments = argument }
        }

        /** The audio helper the fragment creates on first use. */
        @JvmStatic
        fun createLazyValue(fragment: WVNoteViewEditFragmentCoverPaint) = WVNoteViewEditAudioPlayHelperCoverPaint(fragment)

        /** The call-content tips manager the fragment creates on first use. */
        @JvmStatic
        fun createDeferredValue(fragment: WVNoteViewEditFragmentCoverPaint): CallContentTipsManager = CallContentTipsManager()

        @JvmStatic
        fun createDefaultValue(): Float = DEFAULT_SCALE_VALUE

        @JvmStatic
        fun globalDimHandlerInitializer(): Handler = Handler(Looper.getMainLooper())

        @JvmStatic
        fun lazyValueProvider(): Handler = mainHandler

        /** The folder LiveData changed (LiveDataObserver 1): the view model keeps the new folder. */
        @JvmStatic
        fun onFolderChanged(fragment: WVNoteViewEditFragmentCoverPaint, folder: com.oplus.note.repo.note.entity.Folder?) {
            fragment.mViewModel.currentFolder = folder
        }

        @JvmStatic
        fun setPencilTouch(pencil: Boolean) {
            isPencilTouch = pencil
        }

        @JvmStatic
        fun performUndoRedo(fragment: WVNoteViewEditFragmentCoverPaint, type: Int) = fragment.performUndoRedo(type)

        /** The dialog of a delayed task is shown once the delay ran out. */
        @JvmStatic
        fun runDelayDialog(runner: DelayDialogRunner) = runner.show(null)

        /** The runnable posted after a capture hides the progress dialog. */
        @JvmStatic
        fun runDeferredTask(fragment: WVNoteViewEditFragmentCoverPaint) {
            fragment.runner?.dismiss(true)
        }

        @JvmStatic
        fun handleFragmentRef(fragment: WVNoteViewEditFragmentCoverPaint, ref: Ref.ObjectRef<*>) {
            (ref.element as? Runnable)?.let { fragment.view?.post(it) }
        }

        @JvmStatic
        fun onAttachmentsLoaded(fragment: WVNoteViewEditFragmentCoverPaint, attachments: ArrayList<*>): Any {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onAttachmentsLoaded ${attachments.size}")
            fragment.mAdapter?.notifyDataSetChanged()
            return Unit
        }

        @JvmStatic
        fun `doTitleOption$lambda$31`(fragment: WVNoteViewEditFragmentCoverPaint, animator: Animator): Any {
            fragment.isTitleFocus = true
            return Unit
        }

        @JvmStatic
        fun `refreshData$lambda$111`(fragment: WVNoteViewEditFragmentCoverPaint, richData: RichData): Any {
            fragment.mViewModel.mRichData = richData
            fragment.mAdapter?.mRichData = richData
            return Unit
        }

        @JvmStatic
        fun `record$lambda$40`(path: String, callback: Function1<String, Unit>): Any {
            callback.invoke(path)
            return Unit
        }

        @JvmStatic
        fun `enterEditModeAndStartRecord$lambda$96`(view: View) {
            view.performClick()
        }

        @JvmStatic
        fun `initLayout$lambda$26`(view: View, hasFocus: Boolean) {
            if (!hasFocus) view.clearFocus()
        }

        @JvmStatic
        fun forwardText(text: String, flag: Boolean, callback: Function1<Any?, Any?>): Any? = callback.invoke(if (flag) text else null)

        @JvmStatic
        fun forwardResult(flag: Boolean, callback: Function1<Any?, Any?>, result: Boolean): Any? = callback.invoke(flag && result)

        @JvmStatic
        fun runWithCallback(fragment: WVNoteViewEditFragmentCoverPaint, flag: Boolean, callback: Function1<Any?, Any?>) {
            if (fragment.isAdded) callback.invoke(flag)
        }

        @JvmStatic
        fun onFloatReceived(fragment: WVNoteViewEditFragmentCoverPaint, value: Float): Any {
            fragment.mCoverDoodlePresenter?.mScale = value
            return Unit
        }

        @JvmStatic
        fun onTextValueReceived(fragment: WVNoteViewEditFragmentCoverPaint, text: String): Any {
            fragment.searchList = mutableListOf(text)
            return Unit
        }

        /** The lazy bodies of the note's view model and the audio player's view model. */
        @JvmStatic
        fun provideLazyState(fragment: WVNoteViewEditFragmentCoverPaint): NoteViewRichEditViewModelCoverPaint =
            ViewModelProvider(
                if (fragment.parentFragment == null) fragment.requireActivity() else fragment
            )[NoteViewRichEditViewModelCoverPaint::class.java]

        @JvmStatic
        fun provideLazyPresenter(fragment: WVNoteViewEditFragmentCoverPaint): NoteViewEditAudioPlayViewModel =
            ViewModelProvider(fragment)[NoteViewEditAudioPlayViewModel::class.java]

        /** [wvCaptureScreenHelper]'s lazy, as RichEditSupplierDispatcher2 (kind 2) calls it. */
        @JvmStatic
        fun onContentLoaded(fragment: WVNoteViewEditFragmentCoverPaint): Any = fragment.wvCaptureScreenHelper

        @JvmStatic
        fun invokeCallback(fragment: WVNoteViewEditFragmentCoverPaint): Any {
            fragment.mOnEditCompleteListener?.invoke(true)
            return Unit
        }

        @JvmStatic
        fun onInterceptToolClick(fragment: WVNoteViewEditFragmentCoverPaint, view: View?) {
            fragment.enterViewMode()
        }

        @JvmStatic
        fun onCoverPaintClick(fragment: WVNoteViewEditFragmentCoverPaint, view: View?) {
            fragment.mPaintView?.setPreview(false)
        }

        @JvmStatic
        fun onCoverPaintViewClick(fragment: WVNoteViewEditFragmentCoverPaint, view: View?) {
            fragment.mPaintView?.setPreview(true)
        }

        @JvmStatic
        fun onPaintMenuClick(fragment: WVNoteViewEditFragmentCoverPaint, view: View?) {
            fragment.mViewModel.mCurrentUiMode.enterOverlayMode()
            // The paint view comes over the note and takes the pen.
            fragment.mPaintView?.visibility = View.VISIBLE
            fragment.mPaintView?.setPreview(false)
        }

        @JvmStatic
        fun onPaintActionClick(fragment: WVNoteViewEditFragmentCoverPaint, view: View?) {
            fragment.mViewModel.mCurrentUiMode.enterOverlayMode()
        }

        @JvmStatic
        fun onPaintToolClick(fragment: WVNoteViewEditFragmentCoverPaint, view: View?) {
            fragment.enterViewMode()
        }

        @JvmStatic
        fun getFragmentBinding(fragment: WVNoteViewEditFragmentCoverPaint): View? = fragment.view

        @JvmStatic
        fun createFromRichData(richData: RichData?): RichNoteWithAttachments? = richData?.toRichNoteWithAttachments()

        @JvmStatic
        fun coverTouchInterceptorLambda(block: kotlin.jvm.functions.Function0<Unit>): Unit = block.invoke()

        @JvmStatic
        fun coverPaintFragmentLambda(fragment: WVNoteViewEditFragmentCoverPaint): Unit {
            fragment.mPaintView?.showCanvasBounds(true)
        }

        @JvmStatic
        fun createCoverPaintConfig(): Bundle = Bundle()

        @JvmStatic
        fun createPaintHelper(): Handler = mainHandler

        /** The layout's last step (RunnableDispatcher 0): the web view shows once it is laid out. */
        @JvmStatic
        fun `initLayout$lambda$57`(fragment: WVNoteViewEditFragmentCoverPaint) {
            fragment.mRichRecyclerView?.visibility = View.VISIBLE
        }

        /** The voice panel is gone (RunnableDispatcher 1): the editor's views show again. */
        @JvmStatic
        fun `checkAndHideFromVoiceMode$lambda$75`(fragment: WVNoteViewEditFragmentCoverPaint) = fragment.restoreViewStatus()

        /** The note went to the encrypted notebook (RunnableDispatcher 2): a single-pane editor closes. */
        @JvmStatic
        fun `doNoteEncrypt$lambda$2`(fragment: WVNoteViewEditFragmentCoverPaint) {
            if (!fragment.twoPane) fragment.activity?.finish()
        }

        /** CoverPaintRunnable2 0: the pending manual-skin change runs. */
        @JvmStatic
        fun runPendingAction(fragment: WVNoteViewEditFragmentCoverPaint) {
            fragment.mChangeManualSkinRunnable?.run()
        }

        /** CoverPaintRunnable2 1: the delayed dialog shows. */
        @JvmStatic
        fun runDelayedAction(fragment: WVNoteViewEditFragmentCoverPaint) {
            fragment.runner?.show(null)
        }

        /** CoverPaintCleanupRunnable 0: the call-content tips close. */
        @JvmStatic
        fun runCleanUp(fragment: WVNoteViewEditFragmentCoverPaint) = fragment.mCallContentTipsManager.dismiss()

        /** CoverPaintCleanupRunnable 1: the cover doodle counts as saved. */
        @JvmStatic
        fun runReset(fragment: WVNoteViewEditFragmentCoverPaint) {
            fragment.mCoverDoodlePresenter?.doodleChanged = false
        }

        /** CoverPaintCleanupRunnable 2: the page is drawn again. */
        @JvmStatic
        fun runRefresh(fragment: WVNoteViewEditFragmentCoverPaint) = refreshView(fragment)

        /** The paint layer shows or hides (CoverPaintBooleanCallback 0). */
        @JvmStatic
        fun onPaintShowChanged(fragment: WVNoteViewEditFragmentCoverPaint, isPaintShow: Boolean): Any {
            fragment.mPaintView?.visibility = if (isPaintShow) View.VISIBLE else View.GONE
            return Unit
        }

        /** The tips over the paint follow its visibility (CoverPaintBooleanCallback 1). */
        @JvmStatic
        fun onPaintShowUpdated(fragment: WVNoteViewEditFragmentCoverPaint, isPaintShow: Boolean): Any {
            fragment.updatePaintsTipsShowStatus(isPaintShow)
            return Unit
        }

        /** The top tip's button closes the tip. */
        @JvmStatic
        fun onTopTipsClick(fragment: WVNoteViewEditFragmentCoverPaint, tips: com.garberex.appcompat.tips.def.COUIDefaultTopTips, view: View?) {
            tips.visibility = View.GONE
        }

        /** The skins that finished rendering are no longer pending. */
        @JvmStatic
        fun onCollectionChanged(fragment: WVNoteViewEditFragmentCoverPaint, skins: Collection<*>): Any {
            fragment.renderingSkins.removeAll(skins.map { it.toString() }.toSet())
            return Unit
        }

        /** A notebook was chosen for the note: the view model keeps it. */
        @JvmStatic
        fun onFolderChosen(fragment: WVNoteViewEditFragmentCoverPaint, info: com.oplus.note.notebook.ChosenFolderInfo): Any {
            fragment.mViewModel.currentFolder = info.newFolder
            return Unit
        }

        /** A dialog's button closes it. */
        @JvmStatic
        fun onDialogClick(fragment: WVNoteViewEditFragmentCoverPaint, dialog: android.content.DialogInterface, which: Int) = dialog.dismiss()

        /** A dialog's button closes it and the screen with it. */
        @JvmStatic
        fun onActivityDialogClick(fragment: WVNoteViewEditFragmentCoverPaint, activity: FragmentActivity, dialog: android.content.DialogInterface, which: Int) {
            dialog.dismiss()
            activity.finish()
        }

        /** The search words change (CoverPaintListConsumer 0). */
        @JvmStatic
        fun onListChanged(fragment: WVNoteViewEditFragmentCoverPaint, list: List<*>): Any {
            fragment.searchList = list.map { it.toString() }.toMutableList()
            return Unit
        }

        /** One search word arrives (CoverPaintListConsumer 1). */
        @JvmStatic
        fun onTextReceived(fragment: WVNoteViewEditFragmentCoverPaint, text: String): Any = onTextValueReceived(fragment, text)

        /** CoverPaintModeRunner 1: the paint layer takes the pen. */
        @JvmStatic
        fun runModeAction(fragment: WVNoteViewEditFragmentCoverPaint): Any {
            fragment.mViewModel.mCurrentUiMode.enterOverlayMode()
            return Unit
        }

        /** CoverPaintModeRunner 2: whether the editor is in edit mode. */
        @JvmStatic
        fun runModeCheck(fragment: WVNoteViewEditFragmentCoverPaint): Any = fragment.mViewModel.mCurrentUiMode.isEditMode

        /** CoverPaintPostRunnable 0: a scroll that was posted ends. */
        @JvmStatic
        fun runPostTask(fragment: WVNoteViewEditFragmentCoverPaint) = fragment.scrollend()

        /** CoverPaintPostRunnable 1: the web view is laid out again. */
        @JvmStatic
        fun runLayoutTask(fragment: WVNoteViewEditFragmentCoverPaint) {
            fragment.mRichRecyclerView?.requestLayout()
        }

        /** The queries of CoverPaintQueryProvider: scale, edit mode, two-pane and the note's data. */
        @JvmStatic
        fun queryValue(fragment: WVNoteViewEditFragmentCoverPaint): Any = getCurrentScale(fragment)

        @JvmStatic
        fun queryState(fragment: WVNoteViewEditFragmentCoverPaint): Any = fragment.mViewModel.mCurrentUiMode.isEditMode

        @JvmStatic
        fun queryFlag(fragment: WVNoteViewEditFragmentCoverPaint): Any = fragment.twoPane

        @JvmStatic
        fun queryResult(fragment: WVNoteViewEditFragmentCoverPaint): Any? = fragment.mViewModel.mRichData

        /** CoverPaintRefreshRunnable 0: the refresh has run. */
        @JvmStatic
        fun markRefreshState(fragment: WVNoteViewEditFragmentCoverPaint) {
            fragment.hasCalledRefresh = true
        }

        /** CoverPaintRefreshRunnable 1: the page is drawn again. */
        @JvmStatic
        fun refreshView(fragment: WVNoteViewEditFragmentCoverPaint) {
            fragment.mAdapter?.notifyDataSetChanged()
        }

        /** CoverPaintScreenRestoreRunnable's other kinds: the editor's views show again. */
        @JvmStatic
        fun runRestoreTask(fragment: WVNoteViewEditFragmentCoverPaint) = fragment.restoreViewStatus()

        /** The settings of CoverPaintSettingConsumer: dark text, the skin's time colour, the skin's scroll offset. */
        @JvmStatic
        fun applyBooleanSetting(fragment: WVNoteViewEditFragmentCoverPaint, isTextDark: Boolean): Any {
            fragment.mIsTextDark = isTextDark
            return Unit
        }

        @JvmStatic
        fun applyIntSetting(fragment: WVNoteViewEditFragmentCoverPaint, color: Int): Any {
            fragment.mSkinTimeColor = color
            return Unit
        }

        @JvmStatic
        fun applyFloatSetting(fragment: WVNoteViewEditFragmentCoverPaint, scrollY: Float): Any {
            fragment.mRectScrollY = scrollY
            return Unit
        }

        /** The cover doodle's scale, [DEFAULT_SCALE_VALUE] without one. */
        @JvmStatic
        fun getCurrentScale(fragment: WVNoteViewEditFragmentCoverPaint): Float = fragment.mCoverDoodlePresenter?.mScale ?: DEFAULT_SCALE_VALUE

        /** Whether the paint layer takes the pen. */
        @JvmStatic
        fun isPaintEditing(fragment: WVNoteViewEditFragmentCoverPaint): Boolean = fragment.mViewModel.mCurrentUiMode.isOverlayMode

        /** CoverPaintStateProvider: the editor's mode, and whether the fragment started fresh. */
        @JvmStatic
        fun provideState(fragment: WVNoteViewEditFragmentCoverPaint): Any = fragment.mViewModel.mCurrentUiMode

        @JvmStatic
        fun provideSavedState(fragment: WVNoteViewEditFragmentCoverPaint): Any = fragment.firstCreate

        /** CoverPaintSupplierProvider: the note's view model and the audio player's. */
        @JvmStatic
        fun supplyValue(fragment: WVNoteViewEditFragmentCoverPaint): Any = fragment.mViewModel

        @JvmStatic
        fun supplyState(fragment: WVNoteViewEditFragmentCoverPaint): Any = fragment.audioPlayViewModel

        /** CoverPaintUpdateRunnable 0: the edit frame is laid out again. */
        @JvmStatic
        fun updateLayout(fragment: WVNoteViewEditFragmentCoverPaint) {
            fragment.mEditFrame?.requestLayout()
        }

        /** CoverPaintUpdateRunnable 1: title and content are read back from the page. */
        @JvmStatic
        fun updateContent(fragment: WVNoteViewEditFragmentCoverPaint) {
            fragment.markNeedUpdateContent = false
            fragment.mViewModel.updateTitleAndContentDataFromJS(fragment.webViewContainer)
        }

        @JvmStatic
        fun onScaleValueChanged(fragment: WVNoteViewEditFragmentCoverPaint, scale: Float): Any = onFloatReceived(fragment, scale)

        /** Leaving the edit mode tells the host that editing completed. */
        @JvmStatic
        fun onEditingChanged(fragment: WVNoteViewEditFragmentCoverPaint, isEditing: Boolean): Any {
            fragment.mOnEditCompleteListener?.invoke(!isEditing)
            return Unit
        }

        /** CoverPaintValueProvider: the cover doodle's undo and redo states. */
        @JvmStatic
        fun provideValue(fragment: WVNoteViewEditFragmentCoverPaint): Any? = fragment.mCoverDoodlePresenter?.undoState

        @JvmStatic
        fun provideFallbackValue(fragment: WVNoteViewEditFragmentCoverPaint): Any? = fragment.mCoverDoodlePresenter?.redoState

        /** A click on a view of the editor takes its focus away. */
        @JvmStatic
        fun onViewClick(view: View) = view.clearFocus()

        /** The tips container is registered (DescriptionSupplier 0). */
        @JvmStatic
        fun `registerObservers$lambda$2`(fragment: WVNoteViewEditFragmentCoverPaint, view: View): Any {
            fragment.mTipsContainer = view
            return Unit
        }

        /** The state delegate's lazy (StateSupplier 0): the note's view model. */
        @JvmStatic
        fun `state_delegate$lambda$80$lambda$79`(fragment: WVNoteViewEditFragmentCoverPaint): Any = fragment.mViewModel

        /** The observed value (StateSupplier 1): the editor's mode. */
        @JvmStatic
        fun `registerObservers$lambda$1`(fragment: WVNoteViewEditFragmentCoverPaint): Any = fragment.mViewModel.mCurrentUiMode

        /** The scale slider moved (FloatBooleanDispatcher 0). */
        @JvmStatic
        fun `initSliderView$lambda$8`(fragment: WVNoteViewEditFragmentCoverPaint, scale: Float): Any = onFloatReceived(fragment, scale)

        /** The size slider moved (ValueConsumerDispatcher 0). */
        @JvmStatic
        fun `initSliderView$lambda$42`(fragment: WVNoteViewEditFragmentCoverPaint, size: Float): Any {
            fragment.mCoverDoodlePresenter?.scaleSize = size
            return Unit
        }

        /** The editor took or lost the focus (FloatBooleanDispatcher 1): a focus marks a click on it. */
        @JvmStatic
        fun `onEditorFocusChange$lambda$19`(fragment: WVNoteViewEditFragmentCoverPaint, hasFocus: Boolean): Any {
            fragment.isClickEditor = hasFocus
            if (hasFocus) fragment.isTitleFocus = false
            return Unit
        }

        /** A skin change was observed (ValueDispatcher 1): the page is drawn again. */
        @JvmStatic
        fun `registerObservers$lambda$0`(fragment: WVNoteViewEditFragmentCoverPaint, changed: Boolean): Any {
            if (changed) refreshView(fragment)
            return Unit
        }

        /** The overflow menu shows: the pencil touch of the paint no longer holds. */
        @JvmStatic
        fun `initLayout$lambda$56$lambda$55$lambda$54$lambda$53`(popup: com.garberex.appcompat.poplist.COUIPopupListWindow) {
            isPencilTouch = false
        }

        @JvmStatic
        fun provideDefaultValue(): Any = createDefaultValue()

        /** The palette view's supplier (CoverPaintSupplier2 0): the paint view. */
        @JvmStatic
        fun `panelAddCustomizePaletteView$lambda$78`(fragment: WVNoteViewEditFragmentCoverPaint): Any? = fragment.mPaintView

        @JvmStatic
        fun supplyFragmentValue(fragment: WVNoteViewEditFragmentCoverPaint): Any = fragment

        @JvmStatic
        fun invokeDelegate(function: Function0<*>): Any? = function.invoke()
    }


    /**
     * Called when the visibility check is cancelled. It only writes a log line at level 5 and
     * ignores the throwable.
     */
    object CancelLoggingCallback : Function1<Throwable?, Unit> {
        override fun invoke(th: Throwable?) {
            NoteLoggers.untitledLogger.println(Log.WARN, "WVNoteViewEditFragmentCoverPaint", "checkTopPlayViewVisible canceled")
        }
    }

    /**
     * Equality and hash follow the wrapped function. Two adapters around the same function compare
     * equal, so removing an observer by a new wrapper still matches the one that was added.
     */
    class ObserverFunctionAdapter(private val function: Function1<Any?, Unit>) : Observer<Any?>, FunctionAdapter {
        override fun equals(other: Any?): Boolean {
            return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
        }

        override fun getFunctionDelegate(): Function<*> {
            return function
        }

        override fun hashCode(): Int {
            return getFunctionDelegate().hashCode()
        }

        override fun onChanged(value: Any?) {
            function.invoke(value)
        }
    }

    /**
     * Forwards the save result to the owner's statistics, together with the activity given at
     * construction.
     */
    class SaveStatisticCallback(
        private val owner: WVNoteViewEditFragmentCoverPaint,
        activity: FragmentActivity,
    ) : Function1<Boolean, Unit>{
        private val activity: Activity = activity

        override fun invoke(booleanValue: Boolean) {
            owner.setSaveStatistic(activity, booleanValue)
        }
    }

    /**
     * Callback for one screenshot run. The paths list receives the page files that onCaptureEnd
     * merges, and originWidth is the width restored after a widened capture.
     */
    class CaptureCallbackImpl(private val owner: WVNoteViewEditFragmentCoverPaint, private val changeWebViewWidth: Boolean, private val webViewContainer: WebEditorContainer, private val tableFullWidth: Int, private val paths: ArrayList<String>, private val originWidth: Int) : WVCaptureScreenHelperCoverPaint.CaptureCallback{

        override fun onCaptureCancel() {
            owner.updatePaintsTipsShowStatus(true)
            owner.mPaintView?.showCanvasBounds(true)
            // Unregisters the scroll listener set in onCaptureStart. Every end path (cancel, end
            // and error) does this.
            webViewContainer.removeScrollListener(owner.scrollChangedListener)
            val fakeCurrentScreen = owner.mFakeCurrentScreen
            if (fakeCurrentScreen != null) {
                // 0 is View.VISIBLE. This undoes the hiding done when the capture started and
                // drops the snapshot bitmap.
                owner.mSkinLayout?.setVisibility(View.VISIBLE)
                owner.mRichLinearLayout?.setVisibility(View.VISIBLE)
                fakeCurrentScreen.visibility = View.GONE
                fakeCurrentScreen.setImageBitmap(null as Bitmap?)
            }
        }

        override fun onCaptureEnd(captureCount: Int) {
            // The fragment may have been detached while capturing. Touching its views or
            // lifecycleScope then would be invalid, so the result is dropped.
            if (!owner.isAdded) {
                return
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragmentCoverPaint", "CoverPaintSaveNote:Screenshot end")
            owner.updatePaintsTipsShowStatus(true)
            owner.mPaintView?.showCanvasBounds(true)
            webViewContainer.removeScrollListener(owner.scrollChangedListener)
            // The merge needs a context for the dark mode check, so nothing is merged without one.
            if (owner.context != null) {
                var bitmap: Bitmap? = null
                owner.lifecycleScope.launch {
                    // Merge the captured pages into one long image off the main thread
                    withContext(Dispatchers.IO) {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragmentCoverPaint", "CoverPaintSaveNote:insert")
                        bitmap = CaptureScreenUtils.mergeAndSaveImagesAsLongBitmap(
                            captureCount,
                            paths,
                            DarkModeUtil.isDarkMode(owner.context)
                        )
                    }
                    // Runs on the lifecycle scope's dispatcher after the IO merge has returned, so
                    // the runnable is posted only once the merged bitmap is ready.
                    owner.view?.post(CoverPaintRunnable(owner, 0))
                    owner.lifecycleScope.launch {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragmentCoverPaint", "CoverPaintSaveNote:handleInsertAndSave")
                        val mergedBitmap = bitmap
                        // A null result from the merge skips the insert and save entirely.
                        if (mergedBitmap != null) {
                            owner.handleInsertAndSave(mergedBitmap)
                        }
                    }
                }
            }
        }

        override fun onCaptureError(e: Exception) {
            owner.runner?.dismiss(true)
            owner.updatePaintsTipsShowStatus(true)
            owner.mPaintView?.showCanvasBounds(true)
            webViewContainer.removeScrollListener(owner.scrollChangedListener)
            val fakeCurrentScreen = owner.mFakeCurrentScreen
            if (fakeCurrentScreen != null) {
                owner.mSkinLayout?.setVisibility(View.VISIBLE)
                owner.mRichLinearLayout?.setVisibility(View.VISIBLE)
                fakeCurrentScreen.visibility = View.GONE
                fakeCurrentScreen.setImageBitmap(null as Bitmap?)
            }
        }

        override fun onCaptureFinish() {
            // Puts back the width saved before capture, but only if onCaptureStart widened it.
            if (changeWebViewWidth) {
                val mRichRecyclerView = owner.mRichRecyclerView
                if (mRichRecyclerView != null) {
                    val layoutParams = mRichRecyclerView.layoutParams
                    layoutParams.width = originWidth
                    mRichRecyclerView.layoutParams = layoutParams
                }
            }
            owner.webViewContainer?.getTableFullDisplayWidth(null, false)
        }

        override fun onCaptureStart(
            callback: Function1<CoroutineScope, Unit>
        ) {
            if (!owner.isAdded) {
                return
            }
            NoteLoggers.untitledLogger.println(Log.DEBUG, "WVNoteViewEditFragmentCoverPaint", "onCaptureStart")
            if (changeWebViewWidth) {
                val mRichRecyclerView = owner.mRichRecyclerView
                if (mRichRecyclerView != null) {
                    val layoutParams = mRichRecyclerView.layoutParams
                    // The full table width is given in dp and converted to pixels, so wide tables
                    // are captured without horizontal clipping.
                    layoutParams.width = UiHelper.dp2px(tableFullWidth.toFloat())
                    mRichRecyclerView.layoutParams = layoutParams
                    // Start capturing only after the web view has been laid out at the new width
                    mRichRecyclerView.addOnLayoutChangeListener(object :
                        View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            view: View?,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int
                        ) {
                            NoteLoggers.untitledLogger.println(Log.DEBUG, "WVNoteViewEditFragmentCoverPaint", "onCaptureStart onLayoutChange oldWidth=" + (oldRight - oldLeft) + " newWidth=" + (right - left))
                            mRichRecyclerView.removeOnLayoutChangeListener(this)
                            // Waits 100 ms after the width-driven layout before capturing, so the
                            // capture starts only after that layout has happened. The listener
                            // removes itself first, so later layouts never start a second capture.
                            mRichRecyclerView.postDelayed({ callback.invoke(owner.lifecycleScope) }, 100)
                        }
                    })
                }
            }
            // Paint tips and canvas bounds are hidden for the capture. Every end path shows them
            // again.
            owner.updatePaintsTipsShowStatus(false)
            owner.mPaintView?.showCanvasBounds(false)
            webViewContainer.addScrollListener(owner.scrollChangedListener)
            // Search results are cleared and the view status restored, so search highlighting does
            // not appear in the captured image.
            if (!owner.searchList.isEmpty()) {
                owner.mOnEditCompleteListener?.invoke(true)
                owner.restoreViewStatus()
                owner.mAdapter?.setSharePicture(true)
                owner.removeForegroundColorSpan()
            }
            // A snapshot of the current screen is shown over the real content while the capture
            // scrolls the web view. The user sees a still page instead of the scrolling.
            val captureCurrentScreen = owner.wvCaptureScreenHelper.captureCurrentScreen(owner.mEditFrame)
            if (captureCurrentScreen != null) {
                val fakeCurrentScreen = owner.mFakeCurrentScreen
                if (fakeCurrentScreen != null) {
                    // 4 is View.INVISIBLE. The real layouts keep their size and position under the
                    // snapshot, which GONE would not.
                    owner.mSkinLayout?.setVisibility(View.INVISIBLE)
                    owner.mRichLinearLayout?.setVisibility(View.INVISIBLE)
                    fakeCurrentScreen.setImageBitmap(captureCurrentScreen)
                    fakeCurrentScreen.visibility = View.VISIBLE
                }
            }
            // When the width was changed, the capture is started from the layout listener above
            // instead. Calling it here as well would capture twice, once at the old width.
            if (!changeWebViewWidth) {
                callback.invoke(owner.lifecycleScope)
            }
        }

    }

}
