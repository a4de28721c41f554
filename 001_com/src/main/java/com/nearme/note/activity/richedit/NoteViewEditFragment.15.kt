package com.nearme.note.activity.richedit

import android.view.View
import android.widget.ImageView
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.garberex.appcompat.theme.COUIThemeUtils
import com.garberex.appcompat.toolbar.COUIToolbar
import com.garberex.responsiveui.config.ResponsiveUIConfig
import com.garberex.responsiveui.config.UIConfig
import com.itgsa.opensdk.wm.ActivityMultiWindowAllowance
import com.itgsa.opensdk.wm.MultiWindowTrigger
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.main.FolderPanelHostFragment
import com.nearme.note.model.absolutePath
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.util.SummaryAnimationHelper
import com.oplus.note.logger.NoteLogger
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.Picture
import com.oplus.note.repo.note.entity.SubAttachment
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.RichRecyclerView
import com.oplus.statistics.OplusTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import shared.helper.fragment.state.FragmentStateChecker
import java.lang.ref.WeakReference
import java.util.UUID
import kotlin.math.ceil

/**
 * note view : text edit & ocr & copy image & paint & paint on next page or photo gallery select photos & photo view
 */
open class NoteViewEditFragment : FolderPanelHostFragment(),  DialogFactory.DialogOnClickListener {

    companion object {
        private const val TAG = "NoteViewEditFragment"

        const val MENU_ITEM_POSITION: Int = 1
    }

    private var mRichRecyclerView: RichRecyclerView? = null

    private var mAdapter: RichAdapter? = null

    var mOnEditCompleteListener: ((Boolean) -> Unit)? = null

    //is two_pane not the small folder
    var twoPane: Boolean = false

    private var mPaintView: CoverPaintView? = null

    private var mToolBar: COUIToolbar? = null

    var mCoverDoodlePresenter: CoverDoodlePresenter? = null

    /**
     * Holds the fragment weakly, so a listener kept by the split-screen trigger does not keep a
     * destroyed fragment alive; after collection, clicks do nothing.
     */
    class WeakSplitScreenListener(fragment: NoteViewEditFragment) : SplitScreenListener {

        val fragmentRef: WeakReference<NoteViewEditFragment> = WeakReference(fragment)

        override fun onClickSplitScreen(
            allowance: ActivityMultiWindowAllowance,
            trigger: MultiWindowTrigger
        ) {
            fragmentRef.get()?.apply {
                splitScreen(allowance, trigger)
            }
        }

    }

    private fun setAudioVisiable(isVisible: Boolean) {
        // When there is no adapter the loop runs once; findViewHolderForAdapterPosition only
        // returns holders that are laid out, so off-screen voice items are left untouched.
        val size = mAdapter?.itemCount ?: 1
        for (i in 0 until size) {
            val holder: RecyclerView.ViewHolder? =
                mRichRecyclerView?.findViewHolderForAdapterPosition(i)
            if (holder is RichAdapter.VoiceRichViewHolder) {
                if (isVisible) {
                    SummaryAnimationHelper.startShowSummaryTipsAnim(holder.view)
                } else {
                    holder.view?.visibility = View.GONE
                }
            }
        }
    }

    private fun setImageDrawableDynamic(imageView: ImageView?, id: Int, color: Int) {
        imageView?.apply {
            val drawable =
                VectorDrawableCompat.create(this@NoteViewEditFragment.resources, id, activity?.theme)!!
            drawable.setTintList(
                COUIThemeUtils.createDisabledStateList(color, ColorUtils.setAlphaComponent(color, 100))
            )
            imageView.setImageDrawable(drawable)
        }
    }

    private fun setMenuIsEnable(isEnable: Boolean) {
        setToolBarVisibleButtonEnable(isEnable)
        // Posting to the menu view defers the change until the menu is laid out, so the menu item
        // exists when it is enabled.
        mToolBar?.menuView?.post(
            Runnable { mToolBar?.setMenuItemEnabled(MENU_ITEM_POSITION, isEnable) })
    }

    private fun saveNote(withDoodle: Boolean, changedImmediately: Boolean, fromOCR: Boolean,
    ) {
        // No save happens while the streaming animation runs, so a half-rendered note is not
        // written.
        if (isInStreamingAnimation()) {
            return
        }
        // With nothing to undo or redo, an immediate save has no edit to persist and is skipped; a
        // save triggered by OCR still goes on, since its change does not reach the undo stack.
        if (!mUndoManager.canUndo() && !mUndoManager.canRedo() && changedImmediately && !fromOCR) {
            return
        }

        val isDoodleChanged = mCoverDoodlePresenter?.doodleChanged ?: false

        mViewModel.isNoteChanged(mViewModel.mRichData, isDoodleChanged
        ) { changed, richNoteEntity ->
            if (changed) {
                saveNoteAndDoodle(false, true, false, withDoodle, richNoteEntity)
                // The flag is cleared only after a save is started, so a doodle change found while
                // nothing else changed stays pending for the next check.
                mCoverDoodlePresenter?.doodleChanged = false
            } else {
                // When nothing changed, only a sync check runs, instead of a full save.
                mViewModel.checkNeedSyncNote(context)
            }
        }
    }

    /**
     * Handles a click on the complete button: leaves edit mode, saves the note and doodle,
     * reports statistics and runs the completion animation.
     */
    private fun saveNoteByCompleteImageOnClick() {
        val coverDoodlePresenter = mCoverDoodlePresenter
        // No save or completion happens while the doodle is still being scrolled or scaled.
        if (coverDoodlePresenter != null && !coverDoodlePresenter.scrollScaling) {
            if (mViewModel.mCurrentUiMode.isEditMode()) {
                mViewModel.mCurrentUiMode.enterViewMode()

                if (getActivity() != null) {
                    saveNoteAndDoodle(false, false, false, true)
                    StatisticsUtils.setEventNoteComplete(MyApplication.getAppContext())
                }
            }
            // The true branch can save a second time even when the edit-mode branch above already
            // saved.
            val noContainLink = FragmentStateChecker.check(this@NoteViewEditFragment)

            if (noContainLink) {
                mViewModel.mCurrentUiMode.enterViewMode()

                saveNoteAndDoodle(false, false, false, true)

                OplusTrack.onCommon(
                    MyApplication.getAppContext(),
                    "2001033",
                    "event_click_complete_paint_number",
                    null
                )

                // estimated page count of the paint area
                val number = ceil(((mPaintView?.paintHeight ?: 0) / (mPaintView?.width ?: 1).toFloat() * 0.45f).toDouble())
                OplusTrack.onCommon(
                    MyApplication.getAppContext(),
                    "2001033",
                    "event_paint_page_number",
                    mapOf("key_paint_page_number" to number.toString())
                )

                mCoverDoodlePresenter?.let {
                    val noteHeight = it.noteHeight
                    OplusTrack.onCommon(
                        MyApplication.getAppContext(),
                        "2001033",
                        "event_detail_page_total_height",
                        mapOf("key_detail_page_total_height"
                                to noteHeight.toString())
                    )
                }

                StatisticsUtils.setEventNewNote(1)
            } else {
                StatisticsUtils.setEventNewNote(2)
            }

            startAnimation { mOnEditCompleteListener?.invoke(false) }
        }
        // This runs on every click after the flag events above, including when the presenter is
        // null or still scroll-scaling, so the last reported value is always 0.
        StatisticsUtils.setEventNewNote(0)
    }

    /**
     * Saves the note in two-pane layout when the device is folded or an immediate save is requested.
     */
    private fun saveNoteIfNeeded(why: String, immediately: Boolean = false) {
        activity?.apply {
            val responsiveUIConfig = ResponsiveUIConfig.getDefault(this)
            // Despite its name, this flag is true when the status is FOLD.
            val unfold = responsiveUIConfig?.uiStatus?.value == UIConfig.Status.FOLD
            NoteLogger.defaultLogger.log(
                3, TAG,
                "$why complete twoPane=$twoPane, isFold=$unfold, saveImmediately=$immediately"
            )
            // A single-pane layout never saves here.
            if (twoPane && (unfold || immediately)) {
                saveNoteAndDoodle(false, false, false)
            }
        }
    }

    suspend fun saveVoiceAttachment(attachment: Attachment): String {
        var targetAtt: Data? = null
        mViewModel.mRichData?.let {
            it.items?.let { items ->
                targetAtt = items.find { item ->
                    item.attachment?.attachmentId ==
                            attachment.subAttachment?.associateAttachmentId
                }
            }
        }
        var oldFileAttachment = targetAtt?.attachment
        var oldPicture = targetAtt?.attachment?.picture
        val picture = Picture(oldPicture?.width ?: 0, oldPicture?.height ?: 0)
        // Types 0 and 2 are passed as they stand; the new sub-attachment is linked to the new
        // parent through copyFile's id.
        val copyFile = Attachment(
            UUID.randomUUID().toString(), attachment.richNoteId, 0, picture = picture
        )
        val subCopyFile = Attachment(
            UUID.randomUUID().toString(),
            attachment.richNoteId,
            2,
            subAttachment = copyFile.attachmentId?.let { SubAttachment(it) }
        )

        // File copying runs off the main thread, and the replacement in the view model runs back
        // on Main, because it touches the fragment.
        val copySuccess = withContext(Dispatchers.IO) {
            AttachmentUtils.copyAttachments(
                attachment, subCopyFile,
                oldFileAttachment?.path, copyFile.path
            )
        }
        withContext(Dispatchers.Main) {
            mViewModel.doReplaceSubAttachment(copySuccess, this@NoteViewEditFragment,
                Pair(oldFileAttachment, copyFile), Pair(attachment, subCopyFile)
            )
        }
        // The returned path is the new sub-attachment's, whether or not the copy succeeded.
        return subCopyFile.absolutePath(MyApplication.getAppContext())
    }
}
