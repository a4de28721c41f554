package com.nearme.note.activity.richedit.webview

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.heytap.tbl.webkit.WebView
import com.nearme.note.DialogFactory
import com.nearme.note.activity.richedit.h5Share.UploadNotificationHelper
import com.nearme.note.activity.richedit.h5Share.bean.ShareUrlData
import com.nearme.note.db.NoteExternalCallPresenter
import com.nearme.note.main.BaseFragment
import com.nearme.note.manager.KitPanelStateManager
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.speech.SpeechRecorderFragment
import com.nearme.note.thirdlog.CombinedCardHelper
import com.nearme.note.thirdlog.ThirdLogNoteManager
import com.nearme.note.util.ForwardEventHelper
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.ai_extract.ai_paint.AiPaintManager
import com.oplus.note.audioplayer.AudioPlayerManager
import com.oplus.note.data.CardSchedule
import com.oplus.note.data.CombinedCard
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusInputMethodManagerProxy
import com.oplus.note.utils.ShareUtil
import com.oplus.note.view.floatingmenu.NoteFloatingToolbarManager
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.api.PaintInfo
import com.oplus.richtext.core.utils.RichUiHelper
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import kotlin.Lazy
import kotlinx.coroutines.launch

/**
 * Fragment for editing notes using WebView container.
 */
open class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback, DialogFactory.DialogOnClickListener,
    IDownloadListener {

    private var forwardEventHelper: ForwardEventHelper? = null
    private var mRichRecyclerView: WebView? = null
    private var mRichEditor: WVRichEditor? = null
    private var webViewContainer: NoteWebViewBridge? = null

    //page
    private var onPausing: Boolean = false
    private var lastEditingAttachId: String? = null
    private var isShowSpeechDialog = false
    private var isHigherFeatureListVersion = false

    private var mRectScrollY = 0f
    private var titleLineHeight = 0F
    private var contentLineHeight = 0F
    private var firstContentPaddingTop = 0F
    private var cssProperty: CSSPropertyManager? = null

    //h5share
    private var isShowH5share = false
    private var h5ShareUrlData: ShareUrlData? = null

    //speech
    private var speechPanelFragment: SpeechRecorderFragment? = null

    private val mDialogFactory: Lazy<DialogFactory> = lazy { DialogFactory(this) }

    private var showImageUri: Uri? = null
    private var lastAigcFromToolbar = false

    private var mCoverDoodlePresenter: CoverDoodlePresenter? = null
    private var tableOptionMenu: TableOptionMenu? = null
    private var editingPaintInfo: PaintInfo? = null

    @SuppressLint("NewApi")
    override fun onResume() {
        super.onResume()
        webViewContainer?.onResume()
        var isKitPanelAlive: Boolean = KitPanelStateManager.isKitPanelAlive.value ?: false
        // Reset on every resume: the panel counts as alive only if the AIGC service is connected
        // and the shared flag is exactly true, so a null flag is treated as false.
        if (!getAigcTextHelper().isServiceConnected() || KitPanelStateManager.isKitPanelAlive.value == null || KitPanelStateManager.isKitPanelAlive.value == false) {
            isKitPanelAlive = false
        }
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "isKitPanelAlive: $this  ${getAigcTextHelper().isServiceConnected()}  ${KitPanelStateManager.isKitPanelAlive.value}")
        // The UI is only restored when no panel is alive, the feature list is not the higher
        // version and no AIGC insert is in progress; otherwise toolbar, home-up and night mode
        // stay as the panel left them.
        if (!isKitPanelAlive && !isHigherFeatureListVersion && !getAigcTextHelper().isAigcInserting()) {
            KitPanelStateManager.isKitPanelAlive.value = false
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "onResume: isKitPanelShowing false")
            webViewContainer?.setNightModeEnabled(null, false)
            setRichEditMenuEnableWhenAIGC(true)
            setDisplayHomeAsUpEnabled(true)
        }
        // While an OCR flow wants the keyboard hidden, the soft-input mode is left alone;
        // otherwise the current UI mode is used, falling back to 1 when it has no value.
        if (getMViewModel().needHideInputWhenOcr.value != true) {
            val flagSoftInput = getMViewModel().mCurrentUiMode.value ?: 1
            setFlagSoftInputBefore(flagSoftInput)
        }
        updateNavigationIcon()

        // Cleared before screen capture resumes, so capture code sees the fragment as active
        // again.
        onPausing = false
        getWvCaptureScreenHelper().resumeCaptureWebView()
        mCoverDoodlePresenter?.also {
            it.setEnableEmergencySave(getMViewModel().cacheImageFile().absolutePath, getMViewModel().cacheDataFile().absolutePath)
        }
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "--onResume--")

        // A shared image URI's grant is revoked on the way back, through both granting paths, and
        // then dropped so it is revoked only once.
        showImageUri?.let { uri ->
            context?.also {
                NoteExternalCallPresenter.revokeUriPermission(it, uri)
                AiPaintManager.revokeUriPermission(it, uri)
            }
            showImageUri = null
        }
        //Dismiss menu on activity resumed
        NoteFloatingToolbarManager.Companion.getPopupMenu(activity)?.dismissPopup()
        updateAddQuickBtnEnable()
        mRichRecyclerView?.post(WVNoteViewEditFragmentCleanupRunnable(1, this))

        if (isInMultiWindowMode){
            postRunnableCheckShowTips(500L)
        }

        // Load DocExportModel
        getDocExportModelWrapper().loadExport()

        // Each "?: return" only leaves this runCatching block, not onResume, so a missing GUID or
        // entry skips the LRC replacement and the rest of onResume still runs. The entry is
        // removed after the replacement so it is applied once.
        runCatching {
            if (ThirdLogNoteManager.getInstance().lrcEditedMap.containsKey(getMViewModel().mGUID ?: return)) {
                replaceLrcAttachment(ThirdLogNoteManager.getInstance().lrcEditedMap.get(getMViewModel().mGUID ?: return)?: return)
                ThirdLogNoteManager.getInstance().lrcEditedMap.remove(getMViewModel().mGUID ?: return)
            }
        }.exceptionOrNull()?.let { exception ->
            NoteLoggers.untitledLogger.errorWithThrowable(
                "WVNoteViewEditFragment",
                "--onResume lrcEditedMap catch message: ${exception.message} --",
                exception
            )
        }

        val mCacheMap = AudioPlayerManager.getSeekCacheMap()
        // Only cache entries with both values above zero are restored; an entry such as (0, 5000)
        // is skipped.
        for ((key, pair) in mCacheMap) {
            if (pair.first > 0 && pair.second > 0) {
                setRecordCurrentTime(pair.first, pair.second, key)
            }
        }
        getMHandler().postDelayed(WVNoteViewEditLaunchRunnable(this, 0), 800)
        val isFromSearch = getSharedViewModel().isSearch.value == true
        // The system soft keyboard is suppressed while the toolbar is shown or the other check
        // holds, except when the note was opened from search.
        if((mRichEditor?.mToolbar?.showToolbar() == true || com.heytap.cloud.sdk.base.b.c(this)) && !isFromSearch) {
            OplusInputMethodManagerProxy.setShowSoftInputEnabled(false)
        }
        // The share sheet opens at most once per fragment instance: the flag is set after the
        // first share and the upload notification is cancelled at the same time. An empty or null
        // URL never triggers it.
        if (isShowH5share.not() && TextUtils.isEmpty(h5ShareUrlData?.url).not()) {
            h5ShareUrlData?.let { ShareUtil.shareUrl(activity, it.url, it.title) }
            UploadNotificationHelper.cancelNotification()
            isShowH5share = true
        }
        forwardEventHelper?.onResume()
        mRichEditor?.mToolbar?.getToolbarView()?.onImeVisibleChanged(getMViewModel().mCurrentUiMode.isEditMode)
    }

    /**
     * The keys written here are read back under the same names on restore, so renaming one loses
     * that state after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putFloat("offsetY", mRectScrollY)
        outState.putFloat("title_height", titleLineHeight)
        outState.putFloat("line_height", contentLineHeight)
        outState.putFloat("first_content_padding_top", firstContentPaddingTop)
        outState.putBoolean("flip_font", cssProperty?.isFlipFont ?: false)
        // Prefers the paint attachment being edited now and falls back to the last one edited, so
        // a rebuild during paint editing can reopen it.
        outState.putString("editing_paint_attach_id", this.editingPaintInfo?.attachId ?: this.lastEditingAttachId)
        super.onSaveInstanceState(outState)
        // Marked after super has saved state so the view model knows the next creation is a
        // configuration change.
        getMViewModel().setTwoPageSkinConfigChange(true)
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "onSaveInstanceState lastDialog isShowing: ${mDialogFactory.value.lastDialog?.isShowing}  mDialogRebuilding: ${mDialogFactory.value.mDialogRebuilding}")
        // Handle dialog state
        val lastDialog = mDialogFactory.value.lastDialog
        // A dialog that is showing or already rebuilding must survive recreation, so its type and
        // extra go to the view model. Otherwise the stored dialog state is cleared so a stale
        // dialog is not recreated.
        if (lastDialog?.isShowing == true || mDialogFactory.value.mDialogRebuilding) {
            outState.putBoolean("dialog_rebuild_tag", true)
            getMViewModel().setDialogType(mDialogFactory.value.dialogType)
            getMViewModel().setDialogExtra(mDialogFactory.value.dialogExtra)
        } else {
            getMViewModel().setCreateDialog(false)
            getMViewModel().setDialogType(0)
            getMViewModel().setDialogExtra(null)
        }
        // Handle AIGC state
        val aigcFragment = activity?.supportFragmentManager?.findFragmentByTag("aigc bottom dialog")
        // The AIGC sheet is found by its fragment tag; if it is present, its origin is saved too
        // so it can reopen the same way.
        if (aigcFragment != null) {
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "onSaveInstanceState findFragmentByTag $aigcFragment")
            outState.putBoolean("aigc_dialog_show", true)
            outState.putBoolean("aigc_last_from_toolbar", lastAigcFromToolbar)
        }
        // Handle speech dialog state
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "onSaveInstanceState isShowSpeechDialog = $isShowSpeechDialog")
        // Pending record data is kept only while the speech panel is showing; otherwise the record
        // index and attachments held for it are cleared.
        if (isShowSpeechDialog) {
            speechPanelFragment?.saveRecordData()
        } else {
            getMViewModel().setInsertRecordIndex(null)
            getMViewModel().setVoicePictureAttachmentForExcRecord(null)
            getMViewModel().setVoiceAttachmentForExcRecord(null)
        }
    }

    override fun onScheduleAddClick(attrId: String) {
        lifecycleScope.launch {
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "add schedule")
            // Any parse or calendar failure is logged and swallowed, so a bad card JSON does not
            // crash the coroutine.
            runCatching {
                var cardSchedule: CardSchedule? = null
                // Type 8 is looked up under attrId. The card comes from the attachment's own extra
                // first, then from the last matching schedule in the combined-card JSON.
                getMViewModel().mRichData?.findSubAttachment(attrId, 8)?.also { attachment ->
                    cardSchedule = attachment.extra?.getCardDataObject(CardSchedule::class.java)
                    if (cardSchedule == null) {
                        cardSchedule = getMViewModel().mRichData?.speechLogInfo?.combinedCard?.let { combinedCardJson ->
                            val combinedCard = Gson().fromJson<CombinedCard>(combinedCardJson, CombinedCard::class.java)
                            combinedCard?.cardSchedules?.lastOrNull { it.attId == attachment.attachmentId }
                        }
                    }
                    cardSchedule?.apply {
                        CombinedCardHelper.saveToCalendar(this, context)
                    }
                }
            }.exceptionOrNull()?.let { exception ->
                NoteLoggers.untitledLogger.log(
                    3,
                    "WVNoteViewEditFragment",
                    "schedule_add exception ${exception.message}"
                )
            }
        }
    }

    override fun onSelection(selection: String) {
        lifecycleScope.launch {
            handleSelection(selection, this@WVNoteViewEditFragment)
        }
    }

    override fun onShowLimitToastOnImgTextPaste(
        pastType: Int,
        attachmentExceeds: Boolean,
        isTextTruncated: Boolean
    ) {
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "onShowLimitToastOnImgTextPaste: $pastType,attachmentExceeds=$attachmentExceeds,isTextTruncated=$isTextTruncated")
        lifecycleScope.launch {
            handleLimitToastOnImgTextPaste(pastType, attachmentExceeds,  isTextTruncated, this@WVNoteViewEditFragment)
        }
    }

    override fun onShowPictureGuideTips(rect: String, attachId: String?) {
        lifecycleScope.launch {
            handlePictureGuideTips(rect, this@WVNoteViewEditFragment, attachId)
        }
    }

    override fun onShowReachTextLimitToast() {
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "onShowReachTextLimitToast: ")
        lifecycleScope.launch {
            RichUiHelper.showToast(context?.applicationContext, R.string.rich_note_reach_folder_name_lenth_limit)
        }
    }

    override fun onShowTableSelectMenu(x: Float, y: Float, menuInfo: String) {
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "onShowTableSelectMenu: $x-$y, $menuInfo")
        // Without a menu or a WebView there is nothing to anchor to, so the request is dropped.
        // Density is read before the coroutine so the coordinates convert against the current
        // screen.
        val menu = tableOptionMenu?:return
        val result = mRichRecyclerView?:return
        val density = UiHelper.getDensity()
        lifecycleScope.launch {
            handleTableSelectMenu(menuInfo, menu,result, x, density, y)
        }
    }
}
