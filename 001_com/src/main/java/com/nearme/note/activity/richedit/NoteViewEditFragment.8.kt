package com.nearme.note.activity.richedit

import android.app.Activity
import android.content.ClipData
import android.content.ClipDescription
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.garberex.appcompat.dialog.COUISecurityAlertDialogBuilder
import com.garberex.appcompat.toolbar.COUIToolbar
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.logic.AccountManager
import com.nearme.note.main.FolderPanelHostFragment
import com.nearme.note.main.MainActivity
import com.nearme.note.model.absolutePath
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.skin.SkinData
import com.nearme.note.thirdlog.ThirdLogParser
import com.nearme.note.undo.RichAttachmentCommand
import com.nearme.note.util.AccessibilityUtils
import com.nearme.note.util.CaptureScreenHelper
import com.nearme.note.util.StatisticsUtils
import com.ixlalor.note.R
import com.oplus.note.compat.os.UserRequireResponsibilityChecker
import com.oplus.note.data.third.ThirdLog
import com.oplus.note.logger.NoteLogger
import com.oplus.note.speech.wrapper.richedit.RichEditNoteType
import com.oplus.richtext.editor.RichEditor
import java.io.File

open class NoteViewEditFragment : FolderPanelHostFragment(), DialogFactory.DialogOnClickListener {
    var mNoteType: RichEditNoteType? = null
    private val alarmHelper: CheckPermissionHelper by lazy { CheckPermissionHelper() }
    var mAdapter: RichAdapter? = null
    private var mCoverDoodlePresenter: CoverDoodlePresenter? = null

    var richToolBarHasBottomOffset = false

    private var mRichEditor: RichEditor? = null
    private var mToolBar: COUIToolbar? = null
    private var mRichSearchText: RichSearchText? = null
    var mSearchText: String? = null
    private var isPadOrExport = false
    private var historyInfo: ThirdLog? = null

    private fun showRichEditor(view: NoteViewEditFragment) {
        view.mRichEditor?.visibility = View.VISIBLE
    }

    private fun scrollToSearchPosition(view: NoteViewEditFragment) {
        view.mRichSearchText?.scrollToPosition(0, view.mSearchText, view.mRichEditor?.mRichRecyclerView)
    }

    /**
     * Bottom offset: the navigation window inset, plus the main menu height
     * when richToolBarHasBottomOffset is set.
     * @return bottom offset
     */
    fun getBottomOffset(mainActivity: MainActivity): Int {
        val height = if (richToolBarHasBottomOffset) {
            val bottomBar = mainActivity.findViewById<COUINavigationView>(R.id.bottom_menu)
            (sharedViewModel.mainMenuHeight.value ?: bottomBar.height) + sharedViewModel.navigationWindowInsetBottom
        } else {
            sharedViewModel.navigationWindowInsetBottom
        }
        return height
    }

    // A new command on each access; its callbacks use the command itself (the apply receiver).
    private val attachmentCommand: RichAttachmentCommand
        get() = RichAttachmentCommand(
            mUndoManager.commandOwner
        ).apply {
            setUndoCallback { command ->
                mUndoManager.setUndoRedoInProgress(true)
                // Undo restores the previous picture: find the list item whose attachment id
                // equals the new picture's id.
                val recyclerView = mViewModel.mRichData?.items?.find { item ->
                    pictureAttachmentNew.attachmentId == item.attachment?.attachmentId
                }

                // indexOf(null) yields -1 when no item matched, so pos becomes
                // RecyclerView.NO_POSITION and the notify below targets no real row.
                val pos = mViewModel.mRichData?.items?.indexOf(recyclerView) ?: RecyclerView.NO_POSITION
                recyclerView?.apply {
                    attachment = pictureAttachment
                    // The replaced file is queued for deletion and the restored file is taken off
                    // that queue, so only the picture now in use survives.
                    mViewModel.mDeletedAttachmentList.add(
                        absolutePath(
                            pictureAttachmentNew,
                            requireContext()
                        )
                    )

                    mViewModel.mDeletedAttachmentList.remove(
                        absolutePath(
                            pictureAttachment,
                            requireContext()
                        )
                    )
                }

                // The new sub-attachment is removed under type 1, and under type 2 for note type 2
                // or type 5 for any other note type; redo uses the same split.
                mViewModel.mRichData?.deleteSubAttachment(subAttachmentNew, 1)
                if (mNoteType?.type == 2) {
                    mViewModel.mRichData?.deleteSubAttachment(subAttachmentNew, 2)
                } else {
                    mViewModel.mRichData?.deleteSubAttachment(subAttachmentNew, 5)
                }
                mViewModel.mDeletedAttachmentList.add(absolutePath(subAttachmentNew, requireContext()))
                // The old sub-attachment is put back and kept off the deletion list, the mirror of
                // what redo does.
                mViewModel.mRichData?.subAttachments?.add(subAttachment)

                mViewModel.mDeletedAttachmentList.remove(
                    absolutePath(
                        subAttachment,
                        requireContext()
                    )
                )
                mAdapter?.noteNotifyItemRangeChanged(pos, 1)
                // Cleared only after every list change, so edits made while restoring are seen as
                // part of the undo itself.
                mUndoManager.setUndoRedoInProgress(false)
            }

            setRedoCallback { command ->
                mUndoManager.setUndoRedoInProgress(true)
                // Redo is the inverse of undo: the item still holds the old picture, so it is
                // matched by the old picture's id.
                val recyclerView = mViewModel.mRichData?.items?.find { item ->
                    pictureAttachment.attachmentId == item.attachment?.attachmentId
                }

                val pos = mViewModel.mRichData?.items?.indexOf(recyclerView) ?: RecyclerView.NO_POSITION
                recyclerView?.apply {
                    attachment = pictureAttachmentNew
                    mViewModel.mDeletedAttachmentList.add(absolutePath(pictureAttachment, requireContext()))

                    mViewModel.mDeletedAttachmentList.remove(absolutePath(pictureAttachmentNew, requireContext()))
                }
                // The new sub-attachment is added and kept before the old one is queued for
                // deletion and removed.
                mViewModel.mRichData?.subAttachments?.add(this.subAttachmentNew)
                mViewModel.mDeletedAttachmentList.remove(absolutePath(this.subAttachmentNew, requireContext()))
                mViewModel.mDeletedAttachmentList.add(absolutePath(this.subAttachment, requireContext()))

                mViewModel.mRichData?.deleteSubAttachment(subAttachment, 1)
                if (mNoteType?.type == 2) {
                    mViewModel.mRichData?.deleteSubAttachment(subAttachment, 2)
                } else {
                    mViewModel.mRichData?.deleteSubAttachment(subAttachment, 5)
                }
                mAdapter?.noteNotifyItemRangeChanged(pos, 1)
                mUndoManager.setUndoRedoInProgress(false)
            }
        }

    /**
     * 返回弹框展示状态
     */
    private fun getDialogShowState(): Boolean {
        // Null when the fragment is detached or the note has no lrc attachment; both count as no
        // dialog.
        val lrcPath = activity?.let {
            mViewModel.mRichData?.lrcAttachment?.let { attachment ->
                absolutePath(attachment, it)
            }
        }
        if (!lrcPath.isNullOrEmpty()) {
            val thirdLogFile = File(lrcPath)
            if (thirdLogFile.exists()) {
                // Result is kept in historyInfo as a side effect; true only when the file exists
                // and parses to a non-null log.
                historyInfo = ThirdLogParser.parseThirdLogFromFile(thirdLogFile)
                if (historyInfo != null) {
                    return true
                }
            }
        }
        return false
    }

    val mCaptureScreenHelper: CaptureScreenHelper by lazy { CaptureScreenHelper() }


    /**
     * Returns the toolbar menu item at the given index, or null.
     */
    private fun getMenuItem(menuItemId: Int): MenuItem? {
        // The index is a position in the menu, not a menu item id; an out-of-range index throws
        // and is logged, giving null.
        return try {
            mToolBar?.getMenu()?.getItem(menuItemId)
        } catch (th: Throwable) {
            val exceptionMessage = th.message
            NoteLogger.logger.log(3, "NoteViewEditFragment", "getMenuItem = ".concat(exceptionMessage.toString()))
            null
        }
    }

    fun getSkinMenuItemVisible(): Boolean {
        // On pad or export the skin item also needs a manually added skin; in all cases it is
        // hidden while TalkBack is on.
        return if (isPadOrExport) {
            if (!AccessibilityUtils.isTalkBackAccessibility(context) && SkinData.isAddManualSkin) {
                true
            } else false
        } else
            !AccessibilityUtils.isTalkBackAccessibility(context)
    }

    private val speechResultCallback: SpeechResultListener by lazy { SpeechResultListener(this) }


    /**
     * 处理相册请求结果
     *
     * @param result result code and data
     */
    private fun handleAlbumResult(result: Pair<Int, Intent?>) {
        // Cleared before the result is checked, so a cancelled or failed pick also ends the
        // pending insert.
        mViewModel.insertProcessing = false
        val uriList = result.second
        NoteLogger.logger.log(3, "NoteViewEditFragment", "handleAlbumResult: result.firstl ${result.first}")
        // Result codes other than OK and CANCELED are only logged.
        when (result.first) {
            Activity.RESULT_OK -> {
                handleMediaResult(1, uriList)
            }

            Activity.RESULT_CANCELED -> {
                mCoverDoodlePresenter?.setInserting(false)
            }
        }
    }

    private fun handleEncrypt() {
        context?.let { context ->
            val isNotEncrypted = !noteBookViewModel.getCurrentDetailFolderEncrypted()
            // A note outside an encrypted folder goes to the folder picker first when that panel
            // should be shown, and stops here.
            if (isNotEncrypted && noteBookViewModel.shouldShowChooseEncryptedFolderPanel()) {
                noteBookViewModel.setOperateType(1)
                showChooseFolderDialog()
                return@let
            }
            val isLogin = AccountManager.isLogin(context)
            val encryptNote = fun () { encrypt() }
            var isShowEncryptDialog = false
            // The reminder appears only for a note not yet encrypted, on a supported device, with
            // a signed-in account and the reminder not turned off.
            if (isNotEncrypted && UserRequireResponsibilityChecker.getInstance().isSupported(context)) {
                val sharedPreferences = context.getSharedPreferences("sync_encrypt_note", Context.MODE_PRIVATE)
                if (!sharedPreferences.getBoolean("ignore_reminder", false) && isLogin) {
                    isShowEncryptDialog = true
                }
            }
            if (!isShowEncryptDialog) {
                encryptNote()
            } else {
                val builder = COUISecurityAlertDialogBuilder(context)
                builder.setTitle(R.string.encrypted_note)
                builder.setMessage(R.string.hide_remind_message)
                builder.setNegativeString(android.R.string.cancel)
                val onSelected = { whichButton: Int, isCheck: Boolean ->
                    if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                        // The "don't remind" choice is saved only when the user confirms;
                        // cancelling saves nothing and does not encrypt.
                        if (isCheck) {
                            context.getSharedPreferences("sync_encrypt_note", Context.MODE_PRIVATE).edit()
                                .putBoolean("ignore_reminder", true).apply()
                        }
                        encryptNote()
                    }
                }
                builder.setPositiveString(android.R.string.ok)
                builder.setOnSelectedListener { whichButton, isCheck -> onSelected(whichButton, isCheck) }
                builder.show().setCanceledOnTouchOutside(true)
            }
        }
    }

    /**
     * 高质量扫描件结果返回
     *
     * @param requestCode Int
     * @param result Intent?
     */
    private fun handleHQResult(requestCode: Int, result: Intent?) {
        result?.apply {
            // Scanned image URIs arrive as an extra and are merged into clipData, so
            // handleMediaResult reads one source whichever way the images came.
            getParcelableArrayListExtra<Uri?>("docImageUris")?.let { uris ->
                for (uri in uris) {
                    if (clipData == null) {
                        // The first URI creates the clip with a uri-list description; later URIs
                        // are appended. For three URIs, itemCount becomes 3.
                        clipData = ClipData(
                            ClipDescription("uri", arrayOf(MIMETYPE_TEXT_URILIST)),
                            ClipData.Item(uri)
                        )
                    } else {
                        clipData?.addItem(ClipData.Item(uri))
                    }
                }
            }
        }
        // A null result or an empty list gives 0, which skips insertion but is still reported to
        // statistics.
        val size = result?.clipData?.itemCount ?: 0
        if (size > 0) {
            handleMediaResult(requestCode, result)
        }
        val context = MyApplication.getAppContext()
        StatisticsUtils.setEventDocScanResult(context, mViewModel.mRichData?.noteGuid, size.toString())
    }

    companion object {
        private const val MIMETYPE_TEXT_URILIST = "text/uri-list"
    }
}
