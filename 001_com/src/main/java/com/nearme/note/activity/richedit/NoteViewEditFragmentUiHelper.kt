/*
 * Runs the note editor's attachment actions, undo and redo, layout margins, paint-brush mapping
 * and small animations on behalf of a NoteViewEditFragment, reading and changing that fragment's
 * view model, adapter and undo manager directly. Every change to the rich data follows one order:
 * mark the undo manager busy, take a RichNoteCommand snapshot before the change, change the data
 * through the view model's data controller, fill the command's after-state and push it, then
 * refresh the adapter, whose completion callback clears the busy flag. Undo and redo come back
 * through the listener installed by getCommand into operate. Operate swaps in the saved rich data,
 * replays attachment file bookkeeping in order, restores focus and refreshes again. Attachment
 * lists carried by a command pair a marker with an attachment: marker 2 goes back to the kept
 * files on undo and joins the deleted list on redo, and markers 1 and 3 get the opposite
 * treatment.
 */
package com.nearme.note.activity.richedit

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.ClipData
import android.content.Context
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.entity.reachImageLimit
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.paint.coverdoodle.CoverScaleRatio
import com.nearme.note.undo.RichNoteCommand
import com.nearme.note.util.AttachmentMenuStatiscsUtils
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.DensityHelper
import com.nearme.note.util.ExternalHelper
import com.nearme.note.util.FileUtil
import com.nearme.note.util.ScreenUtil
import com.nearme.note.util.SnackBarManager
import com.nearme.note.util.SnackBarParams
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.util.filesDirAbsolutePath
import com.nearme.note.view.helper.UiHelper
import com.oplus.note.audioplayer.AudioPlayerManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.utils.toast
import com.oplus.note.view.bubbletips.BubbleTipManager
import com.oplus.note.view.floatingmenu.FloatingMenuItem
import com.oplus.richtext.editor.undo.AbsUndoCommand
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.PaintBrush
import com.valberen.vfxsdk.doodleengine.Paint
import com.ixlalor.note.R

class NoteViewEditFragmentUiHelper {
    /**
     * Refreshes the list after an insert, sizing the scroll by the inserted picture's height (0
     * without a picture), and clears the undo manager's busy flag in the completion callback. With
     * withoutInputMethod the list updates without the input-method path; otherwise it scrolls to
     * the focused view and, when a cover doodle presenter exists, re-aligns the skin view against
     * it.
     */
    private fun adapterNotifyDataSetChange(fragment: NoteViewEditFragment, data: Data, withoutInputMethod: Boolean) {
        val pictureHeight = data.attachment?.picture?.height ?: 0
        if (withoutInputMethod) {
            fragment.mAdapter?.notifyDataSetChangedWithOutInputMethod(pictureHeight, true, true) { fragment.mUndoManager.setOperating(false) }
        } else {
            fragment.mAdapter?.notifyDataSetChangedBeforeScrollToFocusView(pictureHeight, true, isRemove = true, complete = { fragment.mUndoManager.setOperating(false)
                fragment.mCoverDoodlePresenter?.let { fragment.correctingSkinView(it) }
            })
        }
    }

    /**
     * Finishes a command begun by addBeforeCommand: it snapshots the adapter's rich data and focus
     * as the after-state, passing operator type 1, and pushes it onto the undo stack. In operate,
     * type 1 counts as an add when undoing and as a remove when redoing, provided the command
     * carries pictures.
     */
    private fun addAfterCommand(fragment: NoteViewEditFragment, command: RichNoteCommand, mPicList: List<Pair<Int, Attachment>>?, mSubAttachmentList: List<Pair<Int, Attachment>>?) {
        command.fillAfter(fragment.mAdapter?.mRichData, fragment.mAdapter?.focusInfo, mPicList, mSubAttachmentList, 1)
        NoteLoggers.d(TAG, "addAttachmentItem success: $command")
        fragment.mUndoManager.addCommand(command)
    }

    /**
     * Every attachment is tagged with marker 1, so undoing this command moves the picture and
     * sub-attachment into the deleted list and redoing restores them. Null attachments give empty
     * lists.
     */
    private fun addAfterNoteItems(fragment: NoteViewEditFragment, data: Data, subAttachment: Attachment?, command: RichNoteCommand) {
        fragment.updateToolBarMenuEnable()
        fragment.updateBackBtn()
        val tempPicList = arrayListOf<Pair<Int, Attachment>>()
        data.attachment?.let { tempPicList.add(1 to it) }
        val mSubAttachmentList = arrayListOf<Pair<Int, Attachment>>()
        subAttachment?.let { mSubAttachmentList.add(1 to it) }

        addAfterCommand(fragment, command, tempPicList, mSubAttachmentList)
    }

    /**
     * Inserts one item at a data position, with an optional sub-attachment, as a single undoable
     * step. Nothing happens, not even the busy flag, when canAdd refuses. When add fails after the
     * before-snapshot, only the busy flag is cleared. Otherwise the focus moves past the new item
     * and the list refreshes through adapterNotifyDataSetChange. For example, inserting at data
     * position 4 puts the focus on adapter position 7.
     */
    fun addAttachmentItem(
        fragment: NoteViewEditFragment,
        position: Int,
        subPosition: Int,
        data: Data,
        subAttachment: Attachment?,
        type: Int,
        isFromTip: Boolean = false,
        isFromMenu: Boolean = false
    ) {
        if (fragment.mViewModel.dataController.canAdd(fragment.mViewModel.mRichData, position, subPosition, data)) {
            val command = addBeforeCommand(fragment)
            if (fragment.mViewModel.dataController.add(fragment.mViewModel.mRichData, position, subPosition, data, subAttachment)) {
                // focus 相对adapter指向前面偏差两个position
                fragment.mAdapter?.focusInfo?.update(position + 3, 0, 0)
                addAfterNoteItems(fragment, data, subAttachment, command)
                // Any flagSoftInputBefore other than 1 switches the UI into edit mode and tells
                // the edit-complete listener true.
                if (fragment.flagSoftInputBefore != 1) {
                    fragment.mViewModel.mCurrentUiMode.enterEditMode(richEditor = fragment.mRichEditor)
                    fragment.mOnEditCompleteListener?.invoke(true)
                }
                // 校验插入的item 是否为CheckBox
                val isInsertCheckBox = type == 9
                fragment.restoreViewStatus()
                // 当前焦点前一个item是否有，没有则不将image附带添加Id
                val isFocusInValid = fragment.mViewModel.focusInfo.position - 2 < 0 || NoteViewEditFragment.bubbleTipIsolation
                // The attachment id is recorded only when the insert came both from the tip and
                // from the menu, the focus is valid, the guide tip was already shown, the window
                // is taller than the 450 check in ScreenUtil, and no bubble tip is showing right
                // now.
                if (isRecordShowAttachmentId(isFromTip, isFromMenu, isFocusInValid) && ScreenUtil.isWindowHeightMore450(fragment.activity) && !fragment.mBubbleTipManager.isShowing) {
                    fragment.mBubbleTipAttachmentId = fragment.mViewModel
                        .mRichData?.items?.get(fragment.mViewModel.focusInfo.position - 2)?.attachment?.attachmentId
                }
                adapterNotifyDataSetChange(fragment, data, isInsertCheckBox)
            } else {
                fragment.mUndoManager.setOperating(false)
            }
            // Reset on both the success and the failure branch, but only after canAdd passed.
            fragment.shotIntercept = false
        }
    }

    /**
     * Marks the undo manager busy before anything changes and returns a command holding the
     * before-state. Each caller must end by clearing the flag, either in a refresh callback or on
     * its failure branch.
     */
    private fun addBeforeCommand(fragment: NoteViewEditFragment): RichNoteCommand {
        fragment.mUndoManager.setOperating(true)
        val commander = fragment.mUiHelper.getCommand(fragment)
        commander.fillBefore(fragment.mAdapter?.mRichData, fragment.mAdapter?.focusInfo)
        return commander
    }

    /**
     * Ascending closed range with step 1, so addTo(0, 2) yields 0, 1, 2.
     */
    private fun addTo(from: Int, to: Int): IntProgression = IntProgression.fromClosedRange(from, to, 1)

    /**
     * A paste is refused only when the target item is text and the note has already reached its
     * image limit.
     */
    private fun checkAttachmentOutLimit(data: RichData, position: Int) = RichData.isTextType(data.items[position]) && data.reachImageLimit()

    /**
     * Menu statistics are reported with action 1 and success true before the copy runs.
     */
    private fun clickCopy(data: RichData?, position: Int, dataController: DataOperatorController, fragment: NoteViewEditFragment) {
        AttachmentMenuStatiscsUtils.setEventClickAttachmentsMenu(data, position, 1, true, dataController)
        dataController.copy(fragment.context, data, position)
    }

    /**
     * The copy is made with the extra flag set to false. The item is deleted only inside the
     * copy's callback, so the delete waits for the copy to finish.
     */
    private fun clickCut(data: RichData?, position: Int, dataController: DataOperatorController, fragment: NoteViewEditFragment) {
        AttachmentMenuStatiscsUtils.setEventClickAttachmentsMenu(data, position, 3, true, dataController)
        dataController.copy(fragment.context, data, position, false) {
            deleteAttachmentItem(fragment, data, position)
        }
    }

    /**
     * Voice and speech-audio items are not removed here but handed to the fragment's voice-delete
     * listener; the speech-audio path also records a summary-audio delete event. Every other item
     * closes any open contact or schedule menu, records a file-card event when it applies, and is
     * deleted through the range-checked path.
     */
    private fun clickDEL(data: RichData?, position: Int, dataController: DataOperatorController, fragment: NoteViewEditFragment) {
        AttachmentMenuStatiscsUtils.setEventClickAttachmentsMenu(data, position, 8, true, dataController)
        data?.let {
            when {
                RichData.isVoiceItem(it.items[position], it.subAttachments) -> fragment.mOnDeleteVoiceAttachmentListener.onItemDeleteVoiceAttachment()
                RichData.isSpeechAudioItem(it.items[position], it.subAttachments) -> {
                    fragment.mOnDeleteVoiceAttachmentListener.onItemDeleteSpeechAudioAttachment()
                    StatisticsUtils.setEventCallSummaryAudioDelete(MyApplication.appContext)
                }
                else -> {
                    if (RichData.isContactItem(it.items[position], it.subAttachments)) {
                        fragment.mAdapter?.setContactHolderShowMenu(false)
                    }

                    if (RichData.isScheduleItem(it.items[position], it.subAttachments)) {
                        fragment.mAdapter?.setScheduleHolderShowMenu(false)
                    }

                    if (RichData.isFileCardItem(it.items[position], it.subAttachments)) {
                        StatisticsUtils.setEventFileCardAction(4)
                    }
                    deleteAttachmentItem(fragment, data, position)
                }
            }
        }
    }

    /**
     * The menu event is reported first; the bounds check, limit check and clipboard read all
     * happen in onMenuPaste.
     */
    private fun clickPaste(data: RichData?, position: Int, dataController: DataOperatorController, fragment: NoteViewEditFragment, isFullText: Boolean = false, isSaveOriginText: Boolean = false) {
        AttachmentMenuStatiscsUtils.setEventClickAttachmentsMenu(data, position, 2, true, dataController)
        onMenuPaste(fragment, fragment.requireContext(), data, position, isFullText, isSaveOriginText)
    }

    /**
     * Unlike the other menu actions, the statistics event waits for the save callback so that it
     * can carry the real success value, and the snackbar is shown from the same callback.
     */
    private fun clickSave(data: RichData?, position: Int, dataController: DataOperatorController, fragment: NoteViewEditFragment) {
        dataController.save(fragment.context, data, position) { isSuccess ->
            AttachmentMenuStatiscsUtils.setEventClickAttachmentsMenu(data, position, 4, isSuccess, dataController)
            showSaveResult(fragment, fragment.requireContext(), data, position, isSuccess)
        }
    }

    private fun clickShare(data: RichData?, position: Int, dataController: DataOperatorController, fragment: NoteViewEditFragment) {
        AttachmentMenuStatiscsUtils.setEventClickAttachmentsMenu(data, position, 5, true, dataController)
        dataController.share(fragment.context, data, position)
    }

    /**
     * Writes the skin id captured before an undo or redo back onto whatever rich data is current
     * afterwards. A null capture becomes "color_skin_white".
     */
    private fun copySkinIdAfterReUndo(fragment: NoteViewEditFragment, skinId: String?) {
        fragment.mViewModel.mRichData?.metadata?.skinId = skinId ?: "color_skin_white"
    }

    /**
     * Does nothing when data is null or the data controller reports the position out of range;
     * otherwise the fragment deletes the item by position and its item type.
     */
    private fun deleteAttachmentItem(fragment: NoteViewEditFragment, data: RichData?, position: Int) {
        data?.let {
            if (fragment.mViewModel.dataController.indexIsInclude(it, position)) {
                fragment.deleteAttachmentItem(position, it.items[position].type)
            }
        }
    }

    /**
     * Descending closed range with step -1, so downTo(2, 0) yields 2, 1, 0.
     */
    private fun downTo(from: Int, to: Int): IntProgression = IntProgression.fromClosedRange(from, to, -1)

    /**
     * Extends the paint canvas by the picture height only when note height plus that height would
     * pass the canvas height. For example, note height 1800, picture 400 and canvas 2000 extend
     * the canvas by 400. The height is returned either way, and a missing presenter or view counts
     * as 0.
     */
    private fun extendCanvas(attachment: Attachment, presenter: CoverDoodlePresenter?, paintView: CoverPaintView?): Int {
        val height = attachment.picture?.height ?: 0
        if ((presenter?.noteHeight ?: 0) + height > (paintView?.canvasHeight ?: 0)) {
            paintView?.extendCanvas(height.toFloat())
        }
        return height
    }

    /**
     * Compares the root view's on-screen Y with its in-window Y: a positive difference means the
     * window itself sits lower on the screen. A null view gives false.
     */
    private fun isBelowTheScreen(view: View?): Boolean {
        view?.let {
            val location = IntArray(2)
            it.rootView.getLocationOnScreen(location)
            val y = location[1]
            it.rootView.getLocationInWindow(location)
            val windowLocationY = location[1]
            return y - windowLocationY > 0
        }
        return false
    }

    /**
     * All four conditions must hold, including that the bubble guide stored under
     * "image_selection_menu_guide_key" has already been shown.
     */
    private fun isRecordShowAttachmentId(isFromTip: Boolean, isFromMenu: Boolean, isFocusInValid: Boolean): Boolean {
        val isTipShown = BubbleTipManager.isTipShown(MyApplication.appContext, "image_selection_menu_guide_key")
        return isFromTip && isFromMenu && !isFocusInValid && isTipShown
    }

    /**
     * Types 2 and 5 take the audio handling in operateAttachmentList: audio info is reloaded or
     * the player entry is removed.
     */
    private fun isVoiceAttachment(attachment: Attachment) = attachment.type == 2 || attachment.type == 5

    /**
     * Dispatches a floating-menu choice by its numeric type. Types 6, 7 and 9 are deliberately
     * ignored, unknown types are logged, and the whole call is skipped with a log when the
     * fragment has no context.
     */
    fun onMenuItemClick(fragment: NoteViewEditFragment, menuItem: FloatingMenuItem, data: RichData?, position: Int, isFullText: Boolean = false, isSaveOriginText: Boolean = false) {
        fragment.context?.apply {
            val dataController = fragment.mViewModel.dataController
            when (menuItem.type) {
                1 -> clickCopy(data, position, dataController, fragment)
                2 -> clickPaste(data, position, dataController, fragment, isFullText, isSaveOriginText)
                3 -> clickCut(data, position, dataController, fragment)
                4 -> clickSave(data, position, dataController, fragment)
                5 -> clickShare(data, position, dataController, fragment)
                6 -> {}
                8 -> clickDEL(data, position, dataController, fragment)
                7 -> {}
                9 -> {}
                else -> NoteLoggers.d(TAG, "onMenuItemClick unknown id:${menuItem.type}")
            }
        } ?: NoteLoggers.d(TAG, "onMenuItemClick context is null")
    }

    /**
     * Pastes clipboard content into the item at a position as one undoable step. The item must be
     * in range and must pass the image-limit check. The clipboard read runs asynchronously, and
     * the command's before-state is taken inside its callback, after the read.
     */
    private fun onMenuPaste(fragment: NoteViewEditFragment, context: Context, data: RichData?, position: Int, isFullText: Boolean = false, isSaveOriginText: Boolean = false) {
        if (data == null) {
            NoteLoggers.d(TAG, "onMenuPaste note is null")
            return
        }
        if (fragment.mViewModel.dataController.indexIsInclude(data, position)) {
            if (checkAttachmentOutLimit(data, position)) {
                fragment.toast(R.string.toast_excceed_limit_of_attrs)
                NoteLoggers.d(TAG, "reachMaxImageCountLimit")
                return
            }
            // The undo manager is marked busy before the asynchronous clipboard read. That read
            // can return no item, and on that path setOperating(false) is called here.
            fragment.mUndoManager.setOperating(true)
            fragment.mViewModel.dataController.pasteFromClipboard(context, data, isSaveOriginText) {
                val newItemData = it.first
                if (newItemData != null) {
                    val subFile = it.second
                    val command = getCommand(fragment)
                    command.fillBefore(data, fragment.mAdapter?.focusInfo)
                    // With isFullText the whole-text path passes selection 0..0; otherwise the
                    // adapter's current text selection is used, defaulting to 0.
                    val ret = fragment.mViewModel.dataController.paste(
                        context,
                        data,
                        position,
                        if (isFullText) 0 else fragment.mAdapter?.mTextSelectedStart ?: 0,
                        if (isFullText) 0 else fragment.mAdapter?.mTextSelectedEnd ?: 0,
                        it
                    )
                    // Paste's first result is the item the paste displaced, and second is that
                    // item's sub-attachment. Their files are queued for deletion and the
                    // attachment's cached view is recycled. A null first result only clears the
                    // busy flag.
                    ret.first?.apply {
                        this.attachment?.let { attachment ->
                            fragment.mAdapter?.recycleCache(attachment.attachmentId)
                            fragment.mViewModel.mDeletedAttachmentList.add(attachment.absolutePath(context))
                        }
                        ret.second?.apply {
                            fragment.mViewModel.mDeletedAttachmentList.add(this.absolutePath(context))
                        }
                        // 该位置对应添加两项，一是自身push 数据，二是添加了富文本或卡片，
                        // 富文本为两项，故而position在此+3
                        var addedPosition = position + 1
                        // Example: pasting at position 4 next to a text item focuses 7; next to
                        // any other item it focuses 6.
                        addedPosition += if (RichData.isTextType(this)) 2 else 1

                        fragment.mAdapter?.focusInfo?.let { info ->
                            info.position = addedPosition
                            info.selectionStart = 0
                            info.selectionEnd = 0
                        }
                        val afterSubFile = arrayListOf<Pair<Int, Attachment>>()
                        // The displaced attachment gets marker 2 and the new picture marker 1, so
                        // undo restores the old file and deletes the new one, and redo does the
                        // reverse. The sub-attachment list below follows the same rule.
                        this.attachment?.let { s -> afterSubFile.add(2 to s) }
                        it.first?.attachment?.let { picture -> afterSubFile.add(1 to picture) }
                        val beforeSubFile = arrayListOf<Pair<Int, Attachment>>()
                        ret.second?.let { b -> beforeSubFile.add(2 to b) }
                        subFile?.let { b -> beforeSubFile.add(1 to b) }
                        command.fillAfter(
                            fragment.mAdapter?.mRichData,
                            fragment.mAdapter?.focusInfo,
                            afterSubFile,
                            beforeSubFile,
                            ret.third
                        )
                        fragment.mUndoManager.addCommand(command)
                        var picHeight = 0
                        // 若为卡片类则传递卡片高度，否则为图片高度
                        if (RichData.isCardType(newItemData)) {
                            // Cards scroll by the raw card_height integer resource; pictures use
                            // their own height; anything else stays 0.
                            picHeight = context.resources.getInteger(R.integer.card_height)
                        } else it.first?.attachment?.picture?.let { picture -> picHeight = picture.height }
                        fragment.mAdapter?.notifyDataSetChangedBeforeScrollToFocusView(picHeight, isRemove = true, complete = ScrollToFocusCallback(fragment))
                    } ?: fragment.mUndoManager.setOperating(false)
                } else {
                    fragment.mUndoManager.setOperating(false)
                }
            }
        }
    }

    /**
     * Shared body of undo and redo. It swaps in the command's saved rich data, replays file
     * bookkeeping for pictures and then for sub-attachments, restores the saved focus and
     * refreshes. The busy flag is cleared, and the paint view task posted, only in the refresh
     * completion. Statistics and the add/remove flags apply only to commands that carry pictures.
     */
    private fun operate(fragment: NoteViewEditFragment, undoCommand: AbsUndoCommand, isUndo: Boolean) {
        fragment.mUndoManager.setOperating(true)
        val command = undoCommand as RichNoteCommand
        val hasPic = !command.mPicList.isNullOrEmpty()
        if (hasPic) {
            StatisticsUtils.setEventUndoImage()
        }
        var isRemove = false
        var isAdd = false
        if (hasPic) {
            // Undoing a type-1 command or redoing a type-2 command is treated as an add; any other
            // picture command is treated as a remove.
            if (isUndo && command.operatorType == 1 ||
                !isUndo && command.operatorType == 2) {
                isAdd = true
            } else {
                isRemove = true
            }
        }
        fragment.updateRichData(if (isUndo) command.mUndoRichData else command.mRedoRichData)
        // Only the picture list may extend the canvas, so its height sizes the scroll; the
        // sub-attachment pass ignores its return.
        var picHeight = operateAttachment(fragment, command.mPicList, isUndo, true)
        operateAttachment(fragment, command.mSubAttachmentList, isUndo, false)
        val focus = if (isUndo) command.mUndoFocusInfo else command.mRedoFocusInfo
        if (focus != null) {
            fragment.mAdapter?.updateFocusInfo(focus.position, focus.selectionStart, focus.selectionEnd)
            // Sends toolbar event 3 with whether the restored focus is at position 0.
            fragment.mRichEditor?.mToolbar?.dispatchEvent(Pair(3, focus.position == 0))
        }
        NoteLoggers.d(TAG, "--picture onUndo---picHeight=$picHeight")
        fragment.mAdapter?.notifyDataSetChangedBeforeScrollToFocusView(picHeight, isRemove = isRemove, isAdd = isAdd, isUndo = isUndo, complete = {
            fragment.mUndoManager.setOperating(false)
            fragment.mRichRecyclerView?.post(PaintViewPostTask(fragment))
        })
    }

    /**
     * Undo walks the list backwards and redo forwards, so redo replays the original order and undo
     * reverses it. picHeight is overwritten each pass, so only the last element visited, index
     * `to`, can supply a height. For example, undoing a 3-element list visits 2, 1, 0, and only
     * element 0 may extend the canvas.
     */
    private fun operateAttachment(fragment: NoteViewEditFragment, attachmentList: List<Pair<Int, Attachment>>?, isUndo: Boolean, isAttachMent: Boolean): Int {
        if (attachmentList.isNullOrEmpty()) {
            return 0
        }
        // Returns 0 for a null or empty list, before any range is built.
        val (from, to) = if (isUndo) Pair(attachmentList.size - 1, 0) else Pair(0, attachmentList.size - 1)
        val range = if (isUndo) downTo(from, to) else addTo(from, to)
        var picHeight = 0
        for (i in range) {
            val (type, attachment) = attachmentList[i]
            picHeight = operateAttachmentList(fragment, attachment, isAttachMent, type, isUndo, i, to)
        }
        return picHeight
    }

    /**
     * Moves one attachment file between the kept and deleted sets according to its marker and the
     * direction. Audio attachments also drop their player entry and reset duration to 0 when they
     * are deleted, and reload audio info when they are restored. Returns a picture height only for
     * the last element of the picture list on a restore; otherwise it returns 0.
     */
    private fun operateAttachmentList(fragment: NoteViewEditFragment, picture: Attachment, isAttachMent: Boolean, type: Int, isUndo: Boolean, index: Int, to: Int): Int {
        val appContext = MyApplication.appContext
        var picHeight = 0
        if (type == 2) {
            if (isUndo) {
                fragment.mViewModel.restoreRemovedAttachment(picture.absolutePath(appContext))
                if (isAttachMent && index == to) {
                    picHeight = extendCanvas(picture, fragment.mCoverDoodlePresenter, fragment.mPaintView)
                }
                if (isVoiceAttachment(picture)) {
                    fragment.mAdapter?.reLoadAudioAttachmentInfo()
                }
            } else {
                fragment.mViewModel.mDeletedAttachmentList.add(picture.absolutePath(appContext))
                if (isVoiceAttachment(picture)) {
                    AudioPlayerManager.removeAudio(fragment.audioPlayViewModel.uuid, picture.absolutePath(appContext))
                    fragment.audioPlayViewModel.setCurrentDuration(0L)
                }
            }
        } else {
            if (isUndo) {
                fragment.mViewModel.mDeletedAttachmentList.add(picture.absolutePath(appContext))
                if (isVoiceAttachment(picture)) {
                    AudioPlayerManager.removeAudio(fragment.audioPlayViewModel.uuid, picture.absolutePath(appContext))
                    // Only marker 3 reloads audio info after an undo removes the audio; marker 1
                    // only drops it.
                    if (type == 3) {
                        fragment.mAdapter?.reLoadAudioAttachmentInfo()
                    }
                    fragment.audioPlayViewModel.setCurrentDuration(0L)
                }
            } else {
                fragment.mViewModel.restoreRemovedAttachment(picture.absolutePath(appContext))
                if (isAttachMent && index == to) {
                    picHeight = extendCanvas(picture, fragment.mCoverDoodlePresenter, fragment.mPaintView)
                }
                if (isVoiceAttachment(picture)) {
                    fragment.mAdapter?.reLoadAudioAttachmentInfo()
                }
            }
        }
        return picHeight
    }

    /**
     * Read before undo or redo so that copySkinIdAfterReUndo can carry it over.
     */
    private fun recordSkinIdBeforeReUndo(fragment: NoteViewEditFragment) = fragment.mViewModel.mRichData?.metadata?.skinId

    /**
     * Overlay-paint layout: the time row is padded by the dp_24 dimension scaled by the
     * presenter's mScale, plus the centring gap when not in two-pane mode. For example, a window
     * 1200 wide, content 1000, dimension 72 and scale 1.0 give a gap of 100 and padding 172 on
     * both sides. Without a presenter the padding becomes 0.
     */
    private fun setFullOSViewMargin(fragment: NoteViewEditFragment) {
        fragment.mNoteTimeLinearLayout?.run {
            val marginLeftRight = DensityHelper.getDefaultConfigDimension(fragment.activity, R.dimen.dp_24)
            val marginStart = fragment.mCoverDoodlePresenter?.run {
                (CoverScaleRatio.getWindowBoundsWidth(fragment.activity) - mContentWidth) / 2
            } ?: 0
            val paddingStart = fragment.mCoverDoodlePresenter?.run {
                if (!fragment.twoPane) (marginLeftRight * mScale + marginStart).toInt() else (marginLeftRight * mScale).toInt()
            } ?: 0
            setPadding(paddingStart, paddingTop, paddingStart, paddingBottom)
            NoteLoggers.d(TAG, "scale=${fragment.mCoverDoodlePresenter?.mScale},paddingStart=${paddingStart},")
        }
    }

    /**
     * Non-overlay layout. Outside two-pane mode, the list and the background get the pad or phone
     * margin on both sides, and the time row's padding is that margin plus the dp_24 dimension;
     * for example 40 + 72 = 112. In two-pane mode only the time row is padded, by the dp_24
     * dimension alone.
     */
    private fun setLightOSViewMargin(fragment: NoteViewEditFragment) {
        fragment.mNoteTimeLinearLayout?.run {
            val marginLeftRight = DensityHelper.getDefaultConfigDimension(fragment.activity, R.dimen.dp_24)
            if (!fragment.twoPane) {
                val margin = if (UiHelper.isDevicePad()) {
                    DensityHelper.getDefaultConfigDimension(fragment.activity, R.dimen.note_view_recycler_view_margin_for_pad)
                } else {
                    DensityHelper.getDefaultConfigDimension(fragment.activity, R.dimen.note_view_recycler_view_margin)
                }
                val paddingStart = margin + marginLeftRight
                // The logged paddingStart is the current value, read before setPadding below
                // changes it.
                NoteLoggers.d(TAG, "twoPane=${fragment.twoPane},margin=$margin,marginLeftRight=$marginLeftRight，paddingStart=${this.paddingStart}")
                fragment.mRichRecyclerView?.run { (layoutParams as? ViewGroup.MarginLayoutParams)?.run { marginStart = margin; marginEnd = margin; fragment.mRichRecyclerView?.layoutParams = this } }
                fragment.mBackGround?.run { (layoutParams as? ViewGroup.MarginLayoutParams)?.run { marginStart = margin; marginEnd = margin; fragment.mBackGround?.layoutParams = this } }
                setPadding(paddingStart, paddingTop, paddingStart, paddingBottom)
            } else {
                NoteLoggers.d(TAG, "twoPane=${fragment.twoPane},marginLeftRight=$marginLeftRight，marginStart=${fragment.mBackGround?.run { (layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart }}")
                setPadding(marginLeftRight, paddingTop, marginLeftRight, paddingBottom)
            }
        }
    }

    /**
     * Builds an empty command bound to the undo manager's context, whose listener routes both undo
     * and redo back into operate with this fragment. The caller still has to fill the before-state
     * and the after-state.
     */
    fun getCommand(fragment: NoteViewEditFragment): RichNoteCommand {
        val command = RichNoteCommand(fragment.mUndoManager.commandContext())
        command.commandListener = object : AbsUndoCommand.OnCommandListener {
            override fun onRedo(undoCommand: AbsUndoCommand) {
                operate(fragment, undoCommand, false)
            }

            override fun onUndo(undoCommand: AbsUndoCommand) {
                operate(fragment, undoCommand, true)
            }
        }
        return command
    }

    fun isLargeItemClicked(item: MenuItem): Boolean {
        return item.itemId == R.id.menu_redo || item.itemId == R.id.menu_undo
                || item.itemId == R.id.menu_camera || item.itemId == R.id.menu_voice
                || item.itemId == R.id.menu_todo || item.itemId == R.id.menu_paint
                || item.itemId == R.id.menu_rich_text
    }

    /**
     * Moves an item within the note as one undoable step. No attachment lists are stored, so
     * undoing only restores rich data and focus without touching any files.
     */
    fun moveAttachmentItem(fragment: NoteViewEditFragment, startPosition: Int, position: Int, data: Data, subAttachmentTarget: Int) {
        val commander = addBeforeCommand(fragment)
        // When move returns null, nothing is refreshed and the busy flag set by addBeforeCommand
        // is cleared here.
        fragment.mViewModel.dataController.move(fragment.mViewModel.mRichData, startPosition, position, subAttachmentTarget, data)?.let {
            // Moving up lands at position + 3 and moving down at position + 1, because the moved
            // item no longer sits before the target. For example, moving from 5 to 2 focuses 5,
            // and moving from 2 to 5 focuses 6.
            val targetPosition = if (position < startPosition) position + 3 else position + 1
            fragment.mAdapter?.focusInfo?.update(targetPosition, 0, 0)
            fragment.updateToolBarMenuEnable()
            fragment.updateBackBtn()
            addAfterCommand(fragment, commander, null, null)
            updataRecycleVeiwAfterDragAttement(fragment, data)
        } ?: fragment.mUndoManager.setOperating(false)
    }

    /**
     * Inserts an item dropped from clip data. It stops early when the image limit is reached, when
     * the note has no guid or when canAdd refuses. The command and the busy flag are created only
     * inside the asynchronous clip-data callback, and only when that callback yields an item.
     */
    fun moveAttenchmentToOtherNote(fragment: NoteViewEditFragment, position: Int, data: Data, subAttachmentTarget: Int, clipData: ClipData) {
        if (fragment.mAdapter?.mRichData?.reachImageLimit() == true) {
            fragment.mAdapter?.showToastNoteReachMaximumImageNumber()
            NoteLoggers.d(TAG, "reachMaxImageCountLimit")
            return
        }
        val noteGuid = fragment.mViewModel.mRichData?.noteGuid ?: let {
            NoteLoggers.d(TAG, fragment.getString(R.string.insert_img_for_show_fail))
            return
        }
        if (!fragment.mViewModel.dataController.canAdd(fragment.mViewModel.mRichData, position, subAttachmentTarget, data)) return
        fragment.context?.let {
            fragment.mViewModel.dataController.getDataAndSubAttachmentFromClipData(it, noteGuid, clipData) { subFile ->
                subFile.first?.let { newItemData ->
                    val pictureSubFile = subFile.second
                    val command = addBeforeCommand(fragment)
                    if (fragment.mViewModel.dataController.add(fragment.mViewModel.mRichData, position, subAttachmentTarget, newItemData, pictureSubFile)) {
                    fragment.mAdapter?.focusInfo?.update(position + 3, 0, 0)
                    addAfterNoteItems(fragment, newItemData, pictureSubFile, command)
                    updataRecycleVeiwAfterDragAttement(fragment, data)
                } else fragment.mUndoManager.setOperating(false) }
            } } ?: NoteLoggers.d(TAG, "fragment context  is null")
    }

    /**
     * Card drop variant: the given data is inserted with no sub-attachment and no clip-data read,
     * with the same focus shift and refresh as the other drop paths.
     */
    fun moveCardAttenchmentOtherNote(fragment: NoteViewEditFragment, position: Int, data: Data, subAttachmentTarget: Int) {
        if (fragment.mViewModel.dataController.canAdd(fragment.mViewModel.mRichData, position, subAttachmentTarget, data)) {
            val commander = addBeforeCommand(fragment)
            if (fragment.mViewModel.dataController.add(fragment.mViewModel.mRichData, position, subAttachmentTarget, data, null)) {
                fragment.mAdapter?.focusInfo?.update(position + 3, 0, 0)
                addAfterNoteItems(fragment, data, null, commander)
                updataRecycleVeiwAfterDragAttement(fragment, data)
            } else fragment.mUndoManager.setOperating(false) }
    }

    /**
     * A redo arriving while the undo manager reports isInUndo is dropped with a warning. The skin
     * id is still written back either way.
     */
    fun redo(fragment: NoteViewEditFragment) {
        val skinId = recordSkinIdBeforeReUndo(fragment)
        val undoManager = fragment.mUndoManager
        if (undoManager.isInUndo) {
            NoteLoggers.w("UndoManager", "redo abandon via already in undo.")
        } else {
            undoManager.redo(false)
        }
        copySkinIdAfterReUndo(fragment, skinId = skinId)
    }

    /**
     * ConfigUtils.isSupportOverlayPaint picks the scaled, centred layout; otherwise the
     * fixed-margin layout is used.
     */
    fun setViewMarginAndContentWidth(fragment: NoteViewEditFragment) {
        if (ConfigUtils.isSupportOverlayPaint) {
            setFullOSViewMargin(fragment)
        } else {
            setLightOSViewMargin(fragment)
        }
    }

    /**
     * Returns true exactly when the storage toast was shown, and false otherwise.
     */
    fun showStorageNotEnoughTips(context: Context): Boolean {
        if (FileUtil.isFileStorageEnough(context.filesDirAbsolutePath())) {
            Toast.makeText(context, R.string.speech_error_storage_less, Toast.LENGTH_SHORT).show()
            return true
        }
        return false
    }

    /**
     * PENCIL, MARK and PEN map to their brushes; every other engine type falls back to BALLPEN.
     */
    fun transformPaintType(paintType: Paint.Type): PaintBrush {
        NoteLoggers.d(TAG, "transformPaintType:$paintType")
        var paintBrush = PaintBrush.BALLPEN
        when (paintType) {
            Paint.Type.PENCIL -> paintBrush = PaintBrush.PENCIL
            Paint.Type.MARK -> paintBrush = PaintBrush.MARK
            Paint.Type.PEN -> paintBrush = PaintBrush.PEN
            else -> {}
        }
        return paintBrush
    }

    /**
     * Matching is exact and case-sensitive, so null or any other string, such as "pen", yields
     * BALLPEN.
     */
    fun transformPaintTypeLightOS(paintType: String?): PaintBrush {
        NoteLoggers.d(TAG, "transformPaintTypeLightOS:$paintType")
        var paintBrush = PaintBrush.BALLPEN
        paintType?.run {
            when (this) {
                "BALLPEN" -> paintBrush = PaintBrush.BALLPEN
                "PEN" -> paintBrush = PaintBrush.PEN
                "PENCIL" -> paintBrush = PaintBrush.PENCIL
                "MARK" -> paintBrush = PaintBrush.MARK
            }
        }
        return paintBrush
    }

    /**
     * Unlike redo, this does not check isInUndo before asking the undo manager.
     */
    fun undo(fragment: NoteViewEditFragment) {
        val skinId = recordSkinIdBeforeReUndo(fragment)
        fragment.mUndoManager.undo()
        copySkinIdAfterReUndo(fragment, skinId = skinId)
    }

    /**
     * Fades and scales a view from nothing to full size over 300 ms; a null view is ignored.
     */
    fun viewRestoreAnimation(view: View?) {
        if (view == null) else {
            val alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
            val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f)
            val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f)
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(alpha, scaleX, scaleY)
            animatorSet.duration = ANIMATION_DURATION.toLong()
            animatorSet.start()
        }
    }

    /**
     * Reverse of viewRestoreAnimation. The callback runs from onAnimationEnd, which Android's
     * Animator also calls after a cancel. The listener is attached after start, which still works
     * because the end callback comes later.
     */
    fun viewStartAnimation(view: View?, callBack: ((Animator) -> Unit)? = null) {
        if (view == null) else {
            val alpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
            val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0f)
            val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0f)
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(alpha, scaleX, scaleY)
            animatorSet.duration = ANIMATION_DURATION.toLong()
            animatorSet.start()
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    callBack?.invoke(animation)
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
    }

    /**
     * Shows a result snackbar for a saved item. Summary documents are checked before audio and
     * audio before images; any other item, or a position out of range, shows nothing. The
     * snackbar's action opens the file manager filtered by the same priority.
     */
    fun showSaveResult(fragment: NoteViewEditFragment, context: Context, data: RichData?, position: Int, isSuccess: Boolean) {
        data?.apply {
            if (position in items.indices) {
                val item = items[position]
                var message: String? = null
                val isAudio = RichData.isAudioItem(item, subAttachments)
                val isSummary = RichData.isSummaryDocumentType(item, subAttachments)
                if (isSummary) {
                    message = if (isSuccess) {
                        context.resources.getString(R.string.file_have_save)
                    } else {
                        context.resources.getString(R.string.save_todo_failed)
                    }
                } else if (isAudio) {
                    message = if (isSuccess) {
                        context.resources.getString(R.string.audio_saved)
                    } else {
                        context.resources.getString(R.string.save_todo_failed)
                    }
                } else if (RichData.isImageItem(item)) {
                    message = if (isSuccess) {
                        context.resources.getString(R.string.save_share_img)
                    } else {
                        context.resources.getString(R.string.save_todo_failed)
                    }
                }
                if (message == null) {
                    NoteLoggers.d(TAG, "showSaveResult message is null,data:$data")
                } else {
                    val actionText = context.resources.getString(R.string.check)
                    var bottomMargin = 0
                    // When the keyboard is up, the snackbar sits above it plus the dp_56
                    // dimension; for example 800 + 168 = 968. Otherwise its bottom margin is 0.
                    if (fragment.mImeHeight > 0) {
                        bottomMargin = fragment.mImeHeight + fragment.resources.getDimensionPixelOffset(R.dimen.dp_56)
                    }
                    val editFrame = fragment.mEditFrame ?: run {
                        NoteLoggers.d(TAG, "showSaveResult message is null,data:$data")
                        return
                    }
                    // The snackbar stays for 3000 ms.
                    SnackBarManager.show(SnackBarParams(editFrame, message, 3000, bottomMargin), actionText, listener = {
                        val type = when {
                            isSummary -> ExternalHelper.TYPE.DOCUMENT
                            isAudio -> ExternalHelper.TYPE.AUDIO
                            else -> ExternalHelper.TYPE.IMG
                        }
                        ExternalHelper.jumpToFileManager(context, type)
                    })
                }
            }
        }
    }

    /**
     * Refresh after a drag insert or move. Cards scroll by card_height times display density, for
     * example 200 × 3.0 = 600, and pictures by their height. The completion clears the busy flag,
     * re-aligns the doodle and the skin when a presenter exists, and posts the paint view action.
     */
    private fun updataRecycleVeiwAfterDragAttement(fragment: NoteViewEditFragment, data: Data) {
        // 若为卡片类则传递卡片高度，否则为图片高度
        val picHeight = if (RichData.isCardType(data)) (fragment.resources.getInteger(R.integer.card_height) * fragment.resources.displayMetrics.density).toInt() else data.attachment?.picture?.height ?: 0
          fragment.mAdapter?.notifyDataSetChangedBeforeScrollToFocusView(picHeight, true, isRemove = true, complete = {
              fragment.mUndoManager.setOperating(false)
              fragment.mCoverDoodlePresenter?.let {
                  it.correctingDoodle()
                  fragment.correctingSkinView(it)
              }
              fragment.mRichRecyclerView?.post(PaintViewPostAction(fragment))
          })
    }

    companion object {
        /**
         * Log tag shared with the fragment's own logs.
         */
        private const val TAG = "NoteViewEditFragment"
        /**
         * Length in milliseconds of both scale-and-fade animations.
         */
        private const val ANIMATION_DURATION = 300
    }
}
