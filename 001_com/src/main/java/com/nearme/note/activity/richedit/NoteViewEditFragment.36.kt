package com.nearme.note.activity.richedit

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.DragAndDropPermissions
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.core.widget.doAfterTextChanged
import com.itgsa.opensdk.wm.ActivityMultiWindowAllowance
import com.itgsa.opensdk.wm.MultiWindowTrigger
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.edit.NoteTimeLinearLayout
import com.nearme.note.activity.richedit.entity.getContentCount
import com.nearme.note.guide.GuideTipManager
import com.nearme.note.main.FolderPanelHostFragment
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.reddot.RedDotManager
import com.nearme.note.util.ConfigUtils
import com.ixlalor.note.R
import com.oplus.note.data.Entities
import com.oplus.note.logger.NoteLogger
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.repo.note.entity.SubAttachment
import com.oplus.richtext.editor.view.skin.SkinMetrics
import com.oplus.richtext.editor.view.toolbar.itemview.RedDotItemView
import java.lang.ref.WeakReference
import java.util.UUID.randomUUID

open class NoteViewEditFragment : FolderPanelHostFragment(), DialogFactory.DialogOnClickListener {

    companion object {
        private const val TAG = "NoteViewEditFragment"

        @JvmField
        var supportDocScan: Boolean = false

        @JvmField
        var supportScanner: Boolean = false
    }

    var isFirstChanged = true

    var preEditable: Editable? = null
        private set

    var isClickAudioToDetail: Boolean = false

    var dropPermissions: DragAndDropPermissions? = null

    private var mUndoMenu: MenuItem? = null
    private var mRedoMenu: MenuItem? = null
    private var mUndoBtn: ImageView? = null
    private var mRedoBtn: ImageView? = null
    private var mAdapter: RichAdapter? = null

    private var mRectScrollY = 0f
    private var mCoverDoodlePresenter: CoverDoodlePresenter? = null
    private var mCoverPictureAttachmentNew: Attachment? = null
    private var mCoverPaintAttachmentNew: Attachment? = null
    private var mNoteTimeLinearLayout: NoteTimeLinearLayout? = null
    private var textSummaryWatcher: TextWatcher? = null
    private var saveingNoteAndDoodle = false

    /**
     * 完成编辑后的背景图片动画的view
     */
    private var mEditCompleteImage: ImageView? = null

    private var tipRunnable: Runnable? = null

    var entities: Entities? = null

    var aigcDetailLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Forwards split-screen clicks to the fragment without keeping it alive.
     */
    class WeakSplitScreenListener(fragment: NoteViewEditFragment) : SplitScreenListener {
        /**
         * A weak reference lets the fragment be collected while the listener is still registered.
         * Clicks after collection are dropped.
         */
        private val fragmentRef: WeakReference<NoteViewEditFragment> = WeakReference(fragment)
        override fun onClickSplitScreen(
            activityMultiWindowAllowance: ActivityMultiWindowAllowance?,
            multiWindowTrigger: MultiWindowTrigger?
        ) {
            fragmentRef.get()?.splitScreen(activityMultiWindowAllowance, multiWindowTrigger)
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            mRectScrollY = savedInstanceState.getFloat("offsetY")
            // The restored heights are keyed by the hash code of the current context, or by 0 when
            // the fragment has no context.
            SkinMetrics.titleHeights[context?.hashCode() ?: 0] = savedInstanceState.getFloat("title_height")
            SkinMetrics.lineHeights[context?.hashCode() ?: 0] = savedInstanceState.getFloat("line_height")
        }
    }

    /**
     * 提供外部使用该方法去执行任务
     */
    fun postRunnableCheckShowTips(delayMillis: Long) {
        NoteLogger.logger.log(3, TAG, "postRunnableCheckShowTips: delayMillis = $delayMillis")
        // Does nothing until tipRunnable is set. Removing the callback first means repeated calls
        // reschedule a single pending run instead of stacking them.
        tipRunnable?.let {
            mHandler.removeCallbacks(it)
            mHandler.postDelayed(it, delayMillis)
        }
    }

    fun refreshAllData() {
        if (!isAdded) {
            return
        }
        // Requires mGUID to be non-null. It throws if mGUID is missing while the fragment is
        // added.
        mViewModel.resolveGuidIfNeeded(requireActivity(), mViewModel.mGUID!!)
        val richData = mViewModel.mRichData
        if (richData != null) {
            mAdapter?.mRichData = richData
            mAdapter?.notifyDataSetChanged()

            // 刷新皮肤
            changeSkin(null, richData.metadata.skinId, false)

            // 刷新文件创建时间和最后编辑时间
            updateNoteTime(
                richData.metadata.createTime,
                richData.metadata.updateTime
            )
            mNoteTimeLinearLayout?.updateCharacters(richData.getContentCount())
        }
        updateCoverDoodle()
        updateMenus()
        updateAlarmTime()
        updateUIAboutEncrypt()
    }

    fun refreshCamRedDot() {
        if (context == null) {
            NoteLogger.logger.log(3, TAG, "refreshCamRedDot context == null")
            return
        }
        // Returns early when there is no camera button. Red-dot handling applies only when that
        // button is a RedDotItemView.
        var cameraBtn: View? = getPhotoBtnView(true) ?: return
        val dimension = resources.getDimensionPixelSize(R.dimen.dp_25)
        if (cameraBtn is RedDotItemView) {
            val red1 = supportScanner && !GuideTipManager.getTipsIsShowed("key_scan_text_red_dot")
            val red2 = supportDocScan && RedDotManager.shouldShowRedDot(MyApplication.appContext, "hq_doc_scan_key")
            NoteLogger.logger.log(3, TAG, "refreshCamRedDot red1=$red1, red2=$red2")
            if (red1 || red2) {
                // Adds the dot only if none is shown yet, so that repeated refreshes do not stack
                // dots.
                if (cameraBtn.redDotView == null) {
                    cameraBtn.showReddot(1, "", dimension, 0)
                }
            } else {
                cameraBtn.removeRedDot()
            }
        }
    }

    fun registerSummaryTextIsChangedIfNeed() {
        NoteLogger.logger.log(3, TAG, "mViewModel?.isSummaryEdited ${mViewModel?.isSummaryEdited} ${mAdapter?.getSummaryTextView()?.getTag(R.id.tag_has_summary_watcher)}, ${mAdapter?.getSummaryTextView()}")
        // Registers the summary watcher at most once per text view. The view tag records whether
        // it is attached, and no watcher is added once the summary has already been edited.
        if (mViewModel?.isSummaryEdited == false && mAdapter?.getSummaryTextView()?.getTag(R.id.tag_has_summary_watcher) != true) {
            mNoteTimeLinearLayout?.setAiImageState(true)
            mAdapter?.getSummaryTextView()?.text?.let {
                // Snapshots the current summary text so that later changes can be compared with
                // it. If the text is null, preEditable keeps its previous value.
                preEditable = Editable.Factory.getInstance().newEditable(it)
            }
            textSummaryWatcher = mAdapter?.getSummaryTextView()?.doAfterTextChanged { text ->
                val content = text?.toString()
                // When preEditable is null, toString() gives "null", so any non-null content
                // counts as a manual edit.
                val isManuallyEdited = !content.equals(preEditable.toString())
                summaryTextChangedInvokeIfNeed(isManuallyEdited)
            }
            mAdapter?.getSummaryTextView()?.setTag(R.id.tag_has_summary_watcher, true)
        }
    }

    fun removeForegroundColorSpan() {
        NoteLogger.logger.log(3, TAG, "removeForegroundColorSpan")
        mAdapter?.removeForegroundColorSpan()
    }

    fun removeSummaryTextIsChangedIfNeed() {
        // Clears the tag as well as the listener, so that a later register call can attach a new
        // watcher.
        mAdapter?.getSummaryTextView()?.removeTextChangedListener(textSummaryWatcher)
        mAdapter?.getSummaryTextView()?.setTag(R.id.tag_has_summary_watcher, false)
        textSummaryWatcher = null
    }

    fun resetRebuildDialogStatus() {
        mViewModel.closeRebuildDialog = true
    }

    fun resetUndoManager() {
        mUndoManager.reset()
        // Resets the undo history and disables both the toolbar and menu undo/redo controls, since
        // nothing is left to undo. It also clears the saved scroll offset.
        mUndoManager.afterReset()
        mUndoBtn?.isEnabled = false
        mRedoBtn?.isEnabled = false
        mUndoMenu?.isEnabled = false
        mRedoMenu?.isEnabled = false

        mRectScrollY = 0f
    }

    @SuppressLint("ObjectAnimatorBinding")
    fun restoreViewStatus() {
        // The restore animation is skipped while split screen disables it.
        if (mSplitScreenHelper.mDisableWhenSplitScreen) return
        mUiHelper.viewRestoreAnimation(mEditCompleteImage)
    }

    /**
     * 用临时生成的guid保存paint
     */
    fun saveDoodle(isDoodleBoardOpened: Boolean) {
        NoteLogger.logger.log(3, TAG, "saveDoodle in...")
        // Same guid fallback as in saveNoteAndDoodle. Every call creates new attachment ids, so
        // calling it twice produces two distinct attachment pairs.
        var guid = mViewModel.mRichData?.noteGuid ?: randomUUID().toString()
        // cover picture attachment
        mCoverPictureAttachmentNew = Attachment(randomUUID().toString(), guid, 3)
        val mSunAttachmentCoverNewGuid = randomUUID().toString()
        // paint attachment attached to the cover picture
        mCoverPaintAttachmentNew = Attachment(
            mSunAttachmentCoverNewGuid,
            guid,
            4,
            superAttachment = SubAttachment(mCoverPictureAttachmentNew!!.attachmentId)
        )
        if (mCoverDoodlePresenter != null) {
            // Unlike saveNoteAndDoodle, this passes the literal flags (false, true, false) and the
            // presenter's own isSaveWithNode. It does nothing when no presenter exists.
            mCoverDoodlePresenter!!.saveCoverDoodleToFile(
                guid,
                mCoverPictureAttachmentNew, mCoverPaintAttachmentNew, false, true, false,
                mCoverDoodlePresenter!!.isSaveWithNode, isDoodleBoardOpened
            )
        }
    }

    fun saveNoteAndDoodle(
        goBack: Boolean,
        needRefreshList: Boolean,
        isAddContent: Boolean,
        isNeedCreateNormalFile: Boolean,
        richNoteWithAttachments: RichNoteWithAttachments?
    ) {
        // Re-entry guard: a second call while a save is in progress returns without doing
        // anything. Nothing in this method clears the flag, so it stays set after the first call.
        if (saveingNoteAndDoodle) {
            NoteLogger.logger.log(3, TAG, "saveNoteAndDoodle saveingNoteAndDoodle is true,return")
            return
        }
        saveingNoteAndDoodle = true
        Log.i(
            TAG,
            "saveNoteAndDoodle isCoverPaintEmpty:" + mCoverDoodlePresenter?.isCoverPaintEmpty() + "  isCoverPaintChanged: "
                    + mCoverDoodlePresenter?.isCoverPaintChanged() +
                    "  unredo :" + mCoverDoodlePresenter?.isCoverPaintChangedWithNodeUnRedo()
        )
        // Takes the plain-save path when there is no presenter, or when the cover paint is empty
        // and unchanged. Both null-safe comparisons count a missing presenter as "empty and not
        // changed".
        if ((mCoverDoodlePresenter?.isCoverPaintEmpty() != false &&
            mCoverDoodlePresenter?.isCoverPaintChanged() != true)
        ) {
            // The cover picture and its sub-attachment are removed only for notes that are not
            // recycled, and only when overlay paint is supported. Otherwise the existing cover
            // attachments are kept as they are.
            if (!isRecycledNote() && ConfigUtils.isSupportOverlayPaint) {
                mViewModel.mRichData?.coverPictureAttachment = null
                val sunAttachmentCover = mViewModel.mRichData?.findSunAttachmentCover()
                mViewModel.mRichData?.subAttachments?.remove(sunAttachmentCover)
            }
            saveNote(goBack, needRefreshList, isAddContent, richNoteWithAttachments)
            return
        }
        Log.i(TAG, "saveNoteAndDoodle1")

        // A new cover is written only when the paint has changed in a way the undo/redo node
        // tracks. Any other change falls through to a plain note save.
        if (mCoverDoodlePresenter?.isCoverPaintChangedWithNodeUnRedo() == true) {
            Log.i(TAG, "saveNoteAndDoodle2")
            // Falls back to a fresh random guid when there is no rich data yet. The attachments
            // then belong to a guid that no stored note has.
            val guid = mViewModel.mRichData?.noteGuid ?: randomUUID().toString()
            mCoverPictureAttachmentNew = Attachment(randomUUID().toString(), guid, 3)
            val mSubPaintGuid = randomUUID().toString()
            // The paint attachment (type 4) points to the picture attachment (type 3) through its
            // superAttachment. The picture must therefore be created first so its id exists.
            mCoverPaintAttachmentNew = Attachment(
                mSubPaintGuid,
                guid,
                4,
                superAttachment = SubAttachment(mCoverPictureAttachmentNew!!.attachmentId)
            )
            // Marks the paint save as incomplete before the presenter starts writing the file, so
            // the view model can tell that a doodle save is in flight.
            mViewModel.setSavePaintCompleted(false)
            mCoverDoodlePresenter?.saveCoverDoodleToFile(
                guid,
                mCoverPictureAttachmentNew, mCoverPaintAttachmentNew,
                goBack, needRefreshList, isAddContent, isNeedCreateNormalFile
            )
        } else {
            Log.i(TAG, "saveNoteAndDoodle3")
            saveNote(goBack, needRefreshList, isAddContent, richNoteWithAttachments)
        }
    }
}
