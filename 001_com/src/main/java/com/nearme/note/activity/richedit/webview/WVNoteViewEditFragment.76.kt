package com.nearme.note.activity.richedit.webview

import android.content.Intent
import android.util.Log
import android.view.DragAndDropPermissions
import android.view.MenuItem
import android.view.View
import android.view.ViewStub
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.toolbar.COUIToolbar
import com.garberex.responsiveui.config.ResponsiveUIConfig
import com.garberex.responsiveui.config.UIConfig
import com.heytap.tbl.webkit.WebView
import com.nearme.note.DialogFactory
import com.nearme.note.activity.richedit.NoteDetailSkinWindow
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
import com.nearme.note.main.BaseFragment
import com.nearme.note.newpaint.NewPaintPresenter
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.skin.api.SkinManager
import com.nearme.note.view.EditCompleteTextButton
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.repo.note.entity.SubAttachment
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.api.PaintInfo
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.widget.EditActionListener
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import java.lang.reflect.Field
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import shared.outline.util.IdGenerator

/**
 * Fragment for viewing/editing notes
 */
open class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback,
    WVDragCallback, DialogFactory.DialogOnClickListener,
    IDownloadListener {

    var coordinate: CoordinatorLayout? = null
    private var mCoverPaintAttachmentNew: Attachment? = null
    private var mCoverPictureAttachmentNew: Attachment? = null

    private var saveingNoteAndDoodle = false

    var isClickAudioToDetail = false
    private var paintTask: AtomicInteger? = null

    private var mPaintView: CoverPaintView? = null

    private var twoPane = false

    var editingPaintInfo: PaintInfo? = null

    private var mCoverDoodlePresenter: CoverDoodlePresenter? = null

    internal var fromVoiceInput = false

    var webViewContainer: NoteWebViewBridge? = null
        private set

    internal var mAdapter: WVAdapter? = null
    internal var mASRAttachment: Attachment? = null
    var insertPicSingleExecutors: ExecutorService? = null
    var insertedPictureCount: Int = 0
    var firstCreate: Boolean = false
    var isInBlockHorizontalSliding: Boolean = false
    var jobForInBlockHorizontalSliding: Job? = null
    var hasOffset: Boolean = false
    var insertCallbackId: Int? = null
    var dropPermissions: DragAndDropPermissions? = null
    var isContentFocus: Boolean? = null
    var cssProperty: CSSPropertyManager? = null
    var skinWindow: NoteDetailSkinWindow? = null
    var isImgInsertSaved: Boolean = false
    var isFirstChanged: Boolean = false
    private var isHigherFeatureListVersion: Boolean = false
    private var newPaintPresenter: NewPaintPresenter? = null

    private var mEditCompleteBtn: EditCompleteTextButton? = null

    var aigcDetailLauncher: ActivityResultLauncher<Intent>? = null

    var aigcTextReWriteListener: EditActionListener? = null

    var isAigcHideSoftInput: Boolean = false

    var lastAigcFromToolbar: Boolean = false

    @Volatile
    internal var isEnteredWithSeamlessAnimation: Boolean = false

    open var flagSoftInputBefore: Int = 0

    private var mToolBar: COUIToolbar? = null

    var isExitAndSavingPaint: Boolean = false

    var mAddQuickNote: MenuItem? = null

    var isFromQuickNote: Boolean = false

    var isFromQuickCard: Boolean = false

    var isFromSearchNoteList: Boolean = false

    var guideCycleStylusStub: ViewStub? = null

    var guideCycleStylusClick: View? = null
    private var mTextActionModeCallback: WVTextActionModeCallbackNew? = null

    private var mScrollEndCallback: (() -> Unit)? = null

    private var mBackGround: LinearLayout? = null

    private var mRichRecyclerView: com.heytap.tbl.webkit.WebView? = null
    private var mRectScrollY: Float = 0.0f
    var scrollState: Int = 0
    var lastScrollDy: Int = 0

    var localReceiver: LocalReceiver? = null

    var ancher: View? = null

    var jumpToTwoPane: Boolean = false

    /**
     * The state values are read before the callback runs, so they reflect the state at scroll end
     * rather than any changes the callback makes.
     */
    override fun scrollend() {
        val isPreviewStatus = mPaintView?.previewStatus
        val scrollY = mRichRecyclerView?.scrollY
        val visibility = mBackGround?.visibility
        // The scroll-end callback is one-shot; it is cleared right after invoking so a later
        // scroll end does not run it again.
        mScrollEndCallback?.invoke()
        mScrollEndCallback = null
        // The manual skin background follows the content by the negative scroll offset; at scrollY
        // 0 the stored offset is reset so the skin is not left shifted.
        if (mBackGround?.visibility == View.VISIBLE) {
            if (mRichRecyclerView?.scrollY == 0) {
                mRectScrollY = 0f
            }
            SkinManager.updateManualSkinPath(this, -mRectScrollY)
        }
        if (isHigherFeatureListVersion) {
            webViewContainer?.applyBoolCallback(null, isHigherFeatureListVersion)
        }
        // Gesture-end handling is posted to the lifecycle scope, so it runs after the current call
        // returns and is dropped if the fragment's lifecycle is destroyed first.
        lifecycleScope.launch {
            // 1: the scroll was driven by a gesture; reset to idle once it ends
            if (scrollState == 1) {
                scrollState = 0
                mPaintView?.scrollFromGestureEnd()
                // The adsorption bar is only adjusted once a scale change ends, and only when
                // neither scroll-scaling nor a canvas touch is still in progress.
                if (newPaintPresenter?.inScaleChange == true) {
                    newPaintPresenter?.inScaleChange = false
                    if (newPaintPresenter?.scrollScaling != true
                        && newPaintPresenter?.touchCanvas != true
                    ) {
                        automaticAdsorptionTimeInformationBar(1)
                    }
                }
                checkShowCallContentTips()
                // While a paint is being edited, its scroll rect and strike state are restored
                // after the gesture, without triggering the bridge callback.
                editingPaintInfo?.let {
                    mPaintView?.setScroRect(true)
                    webViewContainer?.setStrikeDefault(
                        thumbAttachmentId = it.attachId,
                        doUseCallBack = false
                    )
                }
            }
        }
        // The text selection toolbar is refreshed on every scroll end, whether or not the scroll
        // came from a gesture.
        mTextActionModeCallback?.updateToolbarVisibilityByScrollEnd()
    }

    fun saveDoodle(isNeedJumpTwoPane: Boolean) {
        // Same fallback as in saveNoteAndDoodle: without rich data the doodle is saved under a
        // newly generated note GUID.
        val noteGuid = mViewModel.mRichData?.noteGuid ?: IdGenerator.newGUID("toString(...)")
        // The picture attachment is created first because the paint attachment's SubAttachment
        // must reference its id; reordering would make the non-null assertion below throw.
        mCoverPictureAttachmentNew =
            Attachment(IdGenerator.newGUID("toString(...)"),
                noteGuid, 3)
        val newId = IdGenerator.newGUID("toString(...)")
        // Type 4 is the paint attachment and points at the type 3 picture through SubAttachment,
        // so the two are saved as a linked pair.
        val newAttachment = Attachment(newId, noteGuid,
            4, subAttachment = SubAttachment(
                mCoverPictureAttachmentNew?.attachmentId!!))
        mCoverPaintAttachmentNew = newAttachment
        mCoverDoodlePresenter?.saveCoverDoodleToFile(
            noteGuid,
            mCoverPictureAttachmentNew,
            newAttachment,
            isSupportResume = true,
            isOnlySaveWithOpacity = false,
            isSaveWithNode =
            mCoverDoodlePresenter?.isSaveWithNode ?: false,
            isNeedJumpTwoPane = isNeedJumpTwoPane
        )
    }

    fun saveNoteAndDoodle(
        fromParent: Boolean = false,
        syncImmediately: Boolean = true,
        isAddWidget: Boolean = false,
        saveWithNode: Boolean = false,
        noteWithAttachments: RichNoteWithAttachments? = null
    ) {
        // Re-entry guard: a second call while a save is in flight returns without saving, so two
        // concurrent saves cannot create duplicate cover attachments. Nothing in this method
        // resets the flag; it stays true until cleared elsewhere.
        if (saveingNoteAndDoodle) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "saveNoteAndDoodle saveingNoteAndDoodle is true,return"
            )
            return
        }
        saveingNoteAndDoodle = true
        NoteLoggers.untitledLogger.log(
            Log.INFO,
            TAG,
            "saveNoteAndDoodle isCoverPaintEmpty:${(mCoverDoodlePresenter?.isCoverPaintEmpty())} " +
                    "\nisDoodleChanged: ${mPaintView?.isChanged()}  " +
                    "\nunredo :${mCoverDoodlePresenter?.isCoverPaintChangedWithNodeUnRedo()}" +
                    "\n tid = $paintTask"
        )

        // With no rich data loaded, a fresh GUID is used, so the paint is saved under a new note
        // id rather than failing.
        val noteGuid = mViewModel.mRichData?.noteGuid ?: IdGenerator.newGUID("toString(...)")
        mViewModel.savePaintCompleted = false

        // The paint info is captured before the save starts, so the completion callback reports
        // the paint that was being edited at save time even if editingPaintInfo changes meanwhile.
        val info = editingPaintInfo
        savePaintInner(
            noteGuid,
            info,
            null,
            true,
            skinWindow?.hasClickSkinWindow == true
        ) { coverPaintInfo, isNeedJumpTwoPane, isCallBack ->
            onSaveNoteAndDoodleDone(
                info,
                fromParent,
                syncImmediately,
                isAddWidget,
                coverPaintInfo,
                isNeedJumpTwoPane,
                isCallBack
            )
        }
    }

    /**
     * Saves the note when in two-pane mode and the device is folded,
     * or when an immediate save is requested.
     */
    fun saveNoteIfNeeded(method: String, saveImmediately: Boolean) {
        // Nothing is saved when the fragment is not attached to an activity.
        activity?.let {
            val windowClass = ResponsiveUIConfig.getDefault(it)
            val isFold = windowClass?.uiStatus?.value == UIConfig.Status.FOLD
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, TAG,
                "$method complete twoPane=$twoPane, isFold=$isFold, saveImmediately=$saveImmediately"
            )
            // In single-pane mode this never saves, regardless of saveImmediately. In two-pane
            // mode a folded device or an explicit request triggers a save with syncImmediately
            // false.
            if (twoPane && (isFold || saveImmediately)) {
                saveNoteAndDoodle(syncImmediately = false)
            }
        }
    }

    fun scrollEditorToBottom(scrollToBottom: Boolean, marginBottom: Int, marginExtra: Int) {
        webViewContainer?.scrollToOffset(marginBottom, marginExtra, null, scrollToBottom)
    }

    fun setAcitivtyFragmentDividerVisibility() {
        if (activity is NoteViewRichEditActivity) {
            val activity1: NoteViewRichEditActivity = activity as NoteViewRichEditActivity
            if (!this.twoPane) {
                // 8 and 0 are View.GONE and View.VISIBLE: the divider only shows in two-pane mode.
                activity1.setContentDividerVisibility(8)
            } else {
                activity1.setContentDividerVisibility(0)
            }
        }
    }

    fun setCompleteBtnEnabled(enabled: Boolean) {
        // Disabled buttons are dimmed to 30% opacity and enabled ones restored to full opacity;
        // the same values are used for the navigation button.
        val endTime: Float = if (enabled) 1.0f else 0.3f
        mEditCompleteBtn?.alpha = endTime
        mEditCompleteBtn?.isEnabled = enabled
    }

    open fun setBtnOcrState(ocrState: Boolean) {}

    fun setDisplayHomeAsUpEnabled(enabled: Boolean) {
        try {
            val endTime: Float = if (enabled) 1.0f else 0.3f
            // COUIToolbar exposes no public accessor for its navigation button, so the private
            // field is read by reflection; if the field is absent or mToolBar is null, the
            // Throwable is swallowed and the button keeps its current state.
            val navBtnField: Field = COUIToolbar::class.java.getDeclaredField("mNavButtonView")
            navBtnField.isAccessible = true
            val navBtnView: ImageButton = navBtnField.get(mToolBar) as ImageButton
            navBtnView.alpha = endTime
            navBtnView.isEnabled = enabled
        } catch (e: Throwable) {
            // reflection failures are ignored
        }
    }


    /**
     * Updates the paint info currently being edited.
     */
    fun setEditPaintInfo(paintInfo: PaintInfo?) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "update ${"setEditPaintInfo"}")
        editingPaintInfo = paintInfo
    }

    /**
     * Enables or disables the complete and navigation buttons during voice input
     */
    fun setEnabledWhenSpeechRecord(isEnabled: Boolean) {
        // Both the complete button and the up navigation are toggled together, so the user cannot
        // leave the screen mid-recording.
        setCompleteBtnEnabled(isEnabled)
        setDisplayHomeAsUpEnabled(isEnabled)
    }

    companion object {
        private const val TAG = "WVNoteViewEditFragment"
    }

}
