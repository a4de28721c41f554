package com.nearme.note.activity.richedit

import android.content.Context
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.nearme.note.DialogFactory
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.main.FolderPanelHostFragment
import com.nearme.note.model.absolutePath
import com.nearme.note.paint.coverdoodle.CoverDoodleLifeCycler
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.StatisticsUtils
import com.oplus.note.logger.NoteLogger
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.richtext.editor.RichEditor
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.RichRecyclerView
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.FragmentUtils

open class NoteViewEditFragment : FolderPanelHostFragment(), DialogFactory.DialogOnClickListener {

    private var lifeCycler: CoverDoodleLifeCycler? = null

    var mMaskScreen: NoteDetailMaskHelper? = null

    var isDevicePad: Boolean = false

    var mOnEditCompleteListener: ((Boolean) -> Unit)? = null

    var mAdapter: RichAdapter? = null

    var mPaintView: CoverPaintView? = null

    var mRichEditor: RichEditor? = null

    var mRichRecyclerView: RichRecyclerView? = null

    var mCoverDoodlePresenter: CoverDoodlePresenter? = null

    private var mCoverPictureAttachmentNew: Attachment? = null

    private var mCoverPaintAttachmentNew: Attachment? = null

    /**
     * Creates the lifecycle observer of the cover doodle and registers the presenter's callbacks
     * for initialization, scrolling, saving, loading, editing and emergency save.
     */
    open fun initCoverDoodle() {
        this.mPaintView?.enableVibration()
        // Requires the presenter and its saveListener, controller and scrollListener to be
        // non-null; the non-null assertions throw otherwise.
        val newCoverDoodleLifeCycler =
            CoverDoodleLifeCycler(
                this.mPaintView,
                this.mCoverDoodlePresenter,
                this.mCoverDoodlePresenter?.saveListener!!,
                this.mCoverDoodlePresenter?.controller!!,
                this.mCoverDoodlePresenter?.scrollListener!!,
                this.mUndoManager
            )
        // Kept in a field and also added as a lifecycle observer, so it follows the fragment's
        // lifecycle events from here on.
        this.lifeCycler = newCoverDoodleLifeCycler
        lifecycle.addObserver(newCoverDoodleLifeCycler)
        this.mCoverDoodlePresenter?.setOnInitializedListener {
            // The view changes only run while the fragment is alive, but the scale reset and paint
            // button update below run either way.
            if (FragmentUtils.isAlive(this)) {
                if (isLandAllScreenTable()) {
                    val cv: CoverPaintView? = this.mPaintView
                    cv?.post(PaintViewPostTask(this, 8))
                } else {
                    this.mPaintView?.setPreview(true)
                    val paintView: CoverPaintView? = this.mPaintView
                    paintView?.post(PaintViewPostAction(this, 10))
                }
                this.mRichEditor?.mToolbar?.hideAll()
                this.mOnEditCompleteListener?.invoke(false)
                if (this.popToolKit.isShowing()) {
                    this.popToolKit.dismiss()
                }
            }
            // The content scale is reset only when rich data is loaded, because updateCoverDoodle
            // works on that data.
            if (this.mViewModel.mRichData != null) {
                this.mCoverDoodlePresenter?.resetContentScale()
                updateCoverDoodle()
            }
            changePaintButton(true)
        }
        this.mCoverDoodlePresenter?.setOnScrollScaleListener { offset ->
            this.mCoverDoodlePresenter?.updateListHeight()
            val displayHeight: Int = this.mPaintView?.displayHeight!!
            // This is the doodle height left below the scroll offset. For example, a displayHeight
            // of 3000 and an offset of 1000 leave 2000. If canvasHeight is 2000 or less, the
            // canvas is extended by one view height, but only while the list can still scroll
            // down.
            val remainHeight = displayHeight - offset
            if (remainHeight >= (this.mPaintView?.canvasHeight ?: 0)) {
                Log.i("NoteViewEditFragment", "\u5982\u679c\u6d82\u9e26\u5185\u5bb9\u4e0a\u9650\u4e86")
                if (this.mRichRecyclerView?.canScrollVertically(1) == true) {
                    Log.i("NoteViewEditFragment", "\u4f46\u662f\u56fe\u6587\u6ca1\u6709\u5230\u5e95")
                    Log.i("NoteViewEditFragment", "\u6d82\u9e26\u6269\u5c55\u4e00\u5c4f")
                    this.mPaintView?.extendCanvas((this.mPaintView?.height ?: 0).toFloat())
                }
            }
            // When the list cannot scroll further but the canvas still reaches past the visible
            // part, the last item grows by one view height. This lets the list keep scrolling
            // alongside the doodle.
            if (this.mRichRecyclerView?.canScrollVertically(1) != true) {
                Log.i("NoteViewEditFragment", "\u5982\u679c\u56fe\u6587\u5230\u4e86\u5e95\u90e8")
                val currentDisplayHeight: Int = this.mPaintView?.displayHeight!!
                val currentRemainHeight = currentDisplayHeight - offset
                if (currentRemainHeight < (this.mPaintView?.canvasHeight ?: 0)) {
                    Log.i("NoteViewEditFragment", "\u4f46\u662f\u6d82\u9e26\u6ca1\u6709\u5230\u5e95\u90e8")
                    this.mCoverDoodlePresenter?.increaseLastItemHeight(this.mPaintView?.height ?: 0)
                }
            }
        }
        this.mCoverDoodlePresenter?.setOnScrollEndlListener {
            GlobalScope.launch(Dispatchers.Main, block = CoverDoodleScrollEndTask(this, null))
        }
        this.mCoverDoodlePresenter?.setOnScrollStartlListener {
            GlobalScope.launch(Dispatchers.Main, block = CoverDoodleScrollStartTask(this, null))
        }
        this.mCoverDoodlePresenter?.setOnLeapedListener(ProgressChangedLauncher)
        this.mCoverDoodlePresenter?.setOnPaintSavedListener { firstOption, secondOption, thirdOption, fourthOption ->
            this.mViewModel.setSavePaintCompleted(true)
            val rd: RichData? = this.mViewModel.mRichData
            if (rd != null) {
                Log.i("NoteViewEditFragment", "setOnPaintSavedListener")
                val attachment: Attachment? = this.mViewModel.mRichData?.findSunAttachmentCover()
                val coverPictureAttachment: Attachment? = rd.coverPictureAttachment
                val coverPaintPrePath: String? = coverPictureAttachment?.absolutePath(this.requireContext())
                val paintPrePath: String? = attachment?.absolutePath(this.requireContext())
                val newPICPath: String? = this.mCoverPictureAttachmentNew?.absolutePath(this.requireContext())
                val newPaintPath: String? = this.mCoverPaintAttachmentNew?.absolutePath(this.requireContext())
                // An old path is queued for deletion only when it differs from the new one. A null
                // new path counts as different, so the old file is dropped too.
                if (newPICPath != coverPaintPrePath && coverPaintPrePath != null) {
                    this.mViewModel.mDeletedAttachmentList.add(coverPaintPrePath)
                }
                if (newPaintPath != paintPrePath && paintPrePath != null) {
                    this.mViewModel.mDeletedAttachmentList.add(paintPrePath)
                }
                val newPaintExist: Boolean?
                val newPictureExist: Boolean?
                if (newPaintPath != null) {
                    newPaintExist = File(newPaintPath).exists()
                } else {
                    newPaintExist = null
                }
                if (newPICPath != null) {
                    newPictureExist = File(newPICPath).exists()
                } else {
                    newPictureExist = null
                }
                NoteLogger.logger.log(
                    3,
                    "NoteViewEditFragment",
                    "setOnPaintSavedListener newPictureExist " + newPictureExist + " newPaintExist " + newPaintExist
                )
                // The old paint sub-attachment is removed whenever a new one is set. The new one
                // is added only if its file exists, so a missing file leaves no paint attachment
                // at all.
                if (this.mCoverPaintAttachmentNew != null) {
                    rd.removeSunAttachmentCover()
                    if (newPaintExist == true) {
                        rd.subAttachments.add(this.mCoverPaintAttachmentNew!!)
                    }
                }
                // The cover picture is cleared when the new picture is null or its file is
                // missing.
                rd.coverPictureAttachment =
                    if (newPictureExist == true) this.mCoverPictureAttachmentNew else null
            }
            // With fourthOption set, a coroutine task runs instead of saveNote. Otherwise saveNote
            // runs only when not in split screen.
            if (fourthOption) {
                lifecycleScope.launch(block = CoverDoodlePaintSavedTask(this, null))
            } else {
                if (this.mCoverDoodlePresenter?.isSplitScreen != true) {
                    NoteLogger.logger.log(3, "NoteViewEditFragment", "setOnPaintSavedListener saveNote")
                    this.saveNote(firstOption, secondOption, thirdOption)
                }
            }
            // The split-screen flag is cleared before onClickSplitScreen is triggered and the
            // saving state is reset. The note itself was not saved above in this case.
            if (this.mCoverDoodlePresenter?.isSplitScreen == true) {
                this.mCoverDoodlePresenter?.isSplitScreen = false
                this.mSplitScreenHelper.onClickSplitScreen()
                this.setSaveingNoteAndDoodle(false)
            }
            // Which statistics event is recorded depends on whether overlay paint is supported.
            if (ConfigUtils.isSupportOverlayPaint()) {
                StatisticsUtils.setEventPaintOperation(
                    this.context,
                    4
                )
            } else {
                StatisticsUtils.setEventPaintOperation(
                    this.context,
                    1
                )
                StatisticsUtils.setEventNewPaint(this.context, 1)
            }
        }
        this.mCoverDoodlePresenter?.setOnSaveShareListListener { arrayList ->
            if (this.mViewModel.isAddHistory()) {
                this.doPictureCapture(arrayList, this.historyInfo)
            } else {
                this.doPictureCapture(arrayList)
            }
            val context: Context? = this.context
            if (context != null) {
                if (ConfigUtils.isSupportOverlayPaint()) {
                    StatisticsUtils.setEventPaintOperation(context, 3)
                } else {
                    StatisticsUtils.setEventPaintOperation(context, 0)
                }
            }
        }
        // Loaded, add-node, redo and undo work runs in lifecycleScope, so it is cancelled with the
        // fragment. The scroll tasks use GlobalScope instead.
        this.mCoverDoodlePresenter?.setOnLoadedListener {
            lifecycleScope.launch(Dispatchers.Main, block = CoverDoodleLoadedTask(this, null))
        }
        // The scale goes to both the editor and the adapter. Pads also apply it to the on-screen
        // view.
        this.mCoverDoodlePresenter?.setOnsetScaleListener { f ->
            this.mRichEditor?.setMScale(f)
            this.mAdapter?.setScaleValue(f)
            if (this.isDevicePad) {
                this.mAdapter?.setScaleOnScreenView(f)
            }
        }
        this.mCoverDoodlePresenter?.setOnAddNodeListener {
            lifecycleScope.launch(Dispatchers.Main, block = CoverDoodleAddNodeTask(this, null))
        }
        this.mCoverDoodlePresenter?.setOnRedoListener {
            lifecycleScope.launch(Dispatchers.Main, block = CoverDoodleRedoTask(this, null))
        }
        this.mCoverDoodlePresenter?.setOnUndoListener {
            lifecycleScope.launch(Dispatchers.Main, block = CoverDoodleUndoTask(this, null))
        }
        this.mViewModel.setEmergencyCallBackListener {
            Log.i(
                "NoteViewEditFragment",
                "setEnableEmergencySave inlistener" + this.mViewModel.cacheImageFile().absolutePath
            )
            // Skip while the mask is shown or the fragment is pausing
            if (this.mMaskScreen?.visibility != 0 && !onPausing) {
                // The image and data cache paths are handed over each time the emergency callback
                // fires.
                this.mCoverDoodlePresenter?.setEnableEmergencySave(
                    this.mViewModel.cacheImageFile().absolutePath,
                    this.mViewModel.cacheDataFile().absolutePath!!
                )
            }
        }
        // Emergency save is enabled right away only for notes that already have a noteGuid.
        // Otherwise it waits for the view model's emergency callback.
        val rd: RichData? = this.mViewModel.mRichData
        if (rd != null) {
            val selector: String? = rd.noteGuid
            if (selector != null) {
                Log.i(
                    "NoteViewEditFragment",
                    "setEnableEmergencySave" + this.mViewModel.cacheImageFile().absolutePath
                )
                this.mCoverDoodlePresenter?.setEnableEmergencySave(
                    this.mViewModel.cacheImageFile().absolutePath,
                    this.mViewModel.cacheDataFile().absolutePath!!
                )
            }
        }
    }
}
