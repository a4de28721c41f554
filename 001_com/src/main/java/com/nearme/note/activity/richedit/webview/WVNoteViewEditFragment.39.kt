package com.nearme.note.activity.richedit.webview

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.dialog.COUIRotatingDialogBuilder
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.RichNoteSaveTransitionHelper
import com.nearme.note.activity.richedit.SummaryControllerInterface
import com.nearme.note.external.action.ExternalFileStatisticUtils
import com.nearme.note.main.BaseFragment
import com.nearme.note.remind.RemindDialogWrapper
import com.nearme.note.skin.SkinBoardDialog
import com.nearme.note.skin.api.SkinManager
import com.nearme.note.util.AlertDialogHelper
import com.nearme.note.util.FileUtil
import com.nearme.note.util.PrivacyPolicyHelper
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.ai_extract.ai_paint.AiPaintManager
import com.oplus.note.audioplayer.AudioPlayerManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.permission.PermissionManager
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.utils.ToastUtils2
import com.oplus.note.view.dialog.DelayDialogRunner
import com.oplus.note.view.dialog.DelayDialogRunnerFactory
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import java.lang.ref.WeakReference
import kotlinx.coroutines.Job

class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback,
    DialogFactory.DialogOnClickListener, IDownloadListener {

    companion object {
        private const val TAG = "WVNoteViewEditFragment"

        private var supportDocScan = false

        private var supportScanner = false
    }

    private var superLinkPopWindow: COUIPopupListWindow? = null

    private var showImageUri: Uri? = null

    internal var mSkinBoardDialog: SkinBoardDialog? = null

    private var twoPane = false

    private var pluginCopyDialog: Dialog? = null

    internal var mRemindDialogWrapper: RemindDialogWrapper? = null

    private var permissionManager: PermissionManager? = null

    private var summaryController: SummaryControllerInterface? = null

    private var pendingShowSuperLinkJob: Job? = null

    private var pendingShowSuperLinkPopWindow = false

    private var pendingSuperLinkAnchorRef: WeakReference<View>? = null

    private var pendingSuperLinkOffsetX = 0

    private var pendingSuperLinkOffsetY = 0

    private var runner: DelayDialogRunner? = null

    private var mIsTextDark = false
    private var mRemindSettingDialog: AlertDialog? = null

    internal fun showChooseFolderDialog(isEncrypt: Boolean) {
        notebookAgent.showMoveFolderDialog(
            childFragmentManager,
            noteBookViewModel.currentDetailFolder,
            isEncrypt,
            true,
            "WVNoteViewEditFragment"
        )
    }

    internal fun showExtraMenus(anchor: View?, needTableAndFileMenus: Boolean = true) {
        // Needs both an anchor and a context; without either no menu is shown.
        if (anchor == null) return
        val context = context ?: return
        ExtraOptionMenu(context, supportScanner, supportDocScan, needTableAndFileMenus).also {
            it.setOnMenuClickListener { type ->
                AudioPlayerManager.pausePlay(audioPlayViewModel.uuid)
                if (mViewModel.mCurrentUiMode.isOverlayMode()) {
                    enterViewMode()
                }
                when (type) {
                    // Types 0 and 1 send the same statistic event before picking or taking a
                    // photo.
                    0 -> {
                        // statistics event for the picture button
                        androidx.core.content.a_2.c(
                            MyApplication.Companion, "context", "2001032",
                            "event_quick_note_open_pic_btn", null
                        )
                        pickPhoto()
                    }
                    1 -> {
                        androidx.core.content.a_2.c(
                            MyApplication.Companion, "context", "2001032",
                            "event_quick_note_open_pic_btn", null
                        )
                        takePhoto()
                    }
                    2 -> takeVideo()
                    3 -> doInsertTable()
                    4 -> pickFileOnFileManager()
                    5 -> doDocScan()
                    6 -> distinguishText()
                    else -> {}
                }
            }
        }.show(anchor)
    }

    private fun showLoadingDialogIfNeed() {
        // Without a local id there is nothing to wait for, so no loading dialog is shown.
        val noteId = mViewModel.mRichData?.metadata?.localId ?: return
        if (RichNoteSaveTransitionHelper.isUpdatingData(noteId)) {
            // With a zero delay the dialog appears at once; in single pane, dismissing it finishes
            // the whole activity, while in two pane only the dialog goes away.
            val dialogRunner = context?.let {
                DelayDialogRunnerFactory.create(
                    it,
                    0L,
                    isFullScreen = !twoPane,
                    lifecycleOwner = viewLifecycleOwner,
                    dismissCallback = {
                        if (!twoPane) {
                            activity?.finish()
                        }
                    }
                )
            }
            dialogRunner?.show(context?.getString(R.string.loading))
            // The observer removes itself the first time it sees the note no longer updating, so
            // the note is resolved once and later emissions are ignored.
            val observer = object : Observer<RichNoteWithAttachments?> {
                override fun onChanged(richNote: RichNoteWithAttachments?) {
                    if (richNote == null) return
                    val localId = richNote.richNote.localId
                    // The check uses the id from the emitted note, not noteId captured above.
                    if (!RichNoteSaveTransitionHelper.isUpdatingData(localId)) {
                        mViewModel.richNoteObservable.removeObserver(this)
                        // If the activity or its intent is gone, the observer is already removed
                        // and the dialog is left for the lifecycle owner to handle.
                        val intent = activity?.intent ?: return
                        mViewModel.resolveNoteIfNeed(
                            richNote,
                            intent,
                            twoPane
                        ) {
                            dialogRunner?.dismiss(true)
                        }
                    }
                }
            }
            mViewModel.richNoteObservable.observe(
                viewLifecycleOwner,
                observer
            )
        }
    }

    private fun showOriginalImage(
        path: String,
        isImage: Boolean,
        src: String? = null,
        attachmentId: String? = null
    ) {
        NoteLoggers.untitledLogger.log(3, TAG, "[GalleryAiPaint] showOriginalImage: $path, src = $src, attachmentId = $attachmentId")
        if (FileUtil.isFileExist(path)) {
            // A throw from either AiPaintManager support check is turned into false, so the image
            // still opens, just without the AI paint option.
            val showAiPaint = runCatching {
                (AiPaintManager.isChartSupport() || AiPaintManager.isStyleSupport())
            }.getOrDefault(false)
            NoteLoggers.untitledLogger.log(3, TAG, "[GalleryAiPaint] showOriginalImage: showAiPaint = $showAiPaint")
            val extraInfo = buildExtraInfo(src, attachmentId, "sub_scene_gallery")
            val uri = UiHelper.showImageBySystem(activity, path, R.string.app_name, isImage, showAiPaint, extraInfo)
            // showImageUri is overwritten only on success; a null uri keeps the previous value and
            // skips the file-viewed statistic.
            if (uri != null) {
                showImageUri = uri
                ExternalFileStatisticUtils.onFileViewed(uri, true)
            }
        } else {
            ToastUtils2.showFragmentToastWithDuration(this, R.string.file_missed, 0)
        }
    }

    internal fun showPendingSuperLinkPopWindow() {
        // Consumes the pending request once: the flag, the delayed job and the anchor reference
        // are cleared before any early return, so a later call cannot show the same popup twice.
        if (!pendingShowSuperLinkPopWindow) return
        pendingShowSuperLinkPopWindow = false
        pendingShowSuperLinkJob?.cancel()
        pendingShowSuperLinkJob = null

        // The anchor is held weakly; if the view was collected, the popup is dropped rather than
        // shown against a dead view.
        val anchor = pendingSuperLinkAnchorRef?.get()
        pendingSuperLinkAnchorRef = null
        if (isAdded) {
            activity ?: return
            anchor ?: return
            // Does nothing when the popup window is null or already showing, and nothing when the
            // fragment is not added.
            superLinkPopWindow?.takeIf { !it.isShowing }?.run {
                show(anchor, pendingSuperLinkOffsetX, pendingSuperLinkOffsetY)
            } ?: return
        }
    }

    internal fun showPluginCopyDialog() {
        val builder = COUIRotatingDialogBuilder(activity, "")
        NoteLoggers.untitledLogger.log(4, TAG, "showPluginCopyDialog")
        // The dialog cannot be cancelled by back or outside touch, so it stays until closed in
        // code through pluginCopyDialog.
        val dialog = builder.show()
        dialog.apply { setCancelable(false); setCanceledOnTouchOutside(false) }
        pluginCopyDialog = dialog
    }

    private fun showRemindDialog() {
        NoteLoggers.untitledLogger.log(3, TAG, " showRemindDialog ")
        // A null alarm time counts as 0, so only a positive time opens the setting dialog;
        // otherwise the add dialog opens in non-reset mode.
        if ((mViewModel.mRichData?.metadata?.alarmTime ?: 0L) > 0L) {
            showRemindSettingDialog()
        } else {
            showReminderAddDialog(reset = false)
        }
    }

    @SuppressLint("InflateParams")
    private fun showRemindSettingDialog() {
        val activity = activity
        // The setting dialog is built once and reused; later calls only show it again and refresh
        // its time text.
        if (mRemindSettingDialog == null && activity != null) {
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_reminder_info, null)
            mRemindSettingDialog = COUIAlertDialogBuilder(
                activity, R.style.COUIAlertDialog_BottomAssignment
            ).run {
                setWindowGravity(
                    AlertDialogHelper.getBottomAlertDialogWindowGravity(
                        activity
                    )
                )
            }.run {
                setWindowAnimStyle(
                    AlertDialogHelper.getBottomAlertDialogWindowAnimStyle(
                        activity
                    )
                )
            }.run {
                setView(view)
            }.setTitle(R.string.set_reminder).setNegativeButton(
                R.string.todo_clear_reminder
            ) { dialog: DialogInterface?, which: Int ->
                mViewModel.mRichData?.metadata?.alarmTime = 0L
                updateAlarmTime()
                mRemindSettingDialog?.dismiss()
                mRemindDialogWrapper = null
                Toast.makeText(activity, R.string.note_remind_clear, Toast.LENGTH_SHORT).show()
                saveNote()
            }.setPositiveButton(
                R.string.note_remind_reset
            ) { dialog: DialogInterface?, which: Int ->
                showReminderAddDialog(reset = true)
            }.create()
        }
        mRemindSettingDialog?.show()
        // Non-null asserted: reached only from showRemindDialog after a positive alarm time was
        // seen, so metadata is present here.
        setReminderTimeInfo(
            mViewModel.mRichData?.metadata?.alarmTime!!
        )
    }

    private fun showReminderAddDialog(reset: Boolean) {
        if (activity == null) return
        RemindDialogWrapper(this, mViewModel.mRichData?.metadata).also { newDialog ->
            mRemindDialogWrapper = newDialog
        }.also { wrapper ->
            wrapper.setOnReminderSaveCallback(object : RemindDialogWrapper.OnReminderSaveCallback {
                override fun onReminderSaveClick(newAlarmTime: Long) {
                    // A time at or before now is rejected and the dialog just closes; no
                    // permission check or save happens.
                    if (newAlarmTime <= System.currentTimeMillis()) {
                        NoteLoggers.untitledLogger.log(3, TAG, "onReminderSaveClick, time<current return")
                        mRemindDialogWrapper?.dismiss()
                        return
                    }
                    // updateAlarmTime runs as the callback of the permission check rather than
                    // directly.
                    alarmHelper.checkAlarmPermissions(
                        permissionManager,
                        activity,
                        newAlarmTime,
                        false,
                        { updateAlarmTime() }
                    )
                }

                override fun onReminderSaveDone(newAlarmTime: Long) {
                    // the wrapper's state decides whether the setting dialog gets the new time
                    if (mRemindSettingDialog != null && wrapper.isShowing) {
                        setReminderTimeInfo(newAlarmTime)
                    }
                    saveNote()
                }
            })
        }.let {
            // A wrapper that is already showing is not shown again or reconfigured.
            if (!it.isShowing) {
                it.setIsResetReminder(reset)
                it.changeToolBarTitle(reset)
                it.show()
            }
        }
    }

    private fun showRetryIfNeed(block: () -> Unit) {
        summaryController?.summaryStateUiHelper?.showRetryIfNeed(
            mViewModel.mRichData?.noteGuid,
            mViewModel.mRichData?.speechLogInfo?.speechType ?: 0,
            block
        )
    }

    private fun showSkinDialog() {
        NoteLoggers.untitledLogger.log(3, TAG, "showSkinDialog")
        // The skin board is created lazily; if it still cannot be created, or is already showing,
        // or the fragment is detached, nothing is shown.
        if (mSkinBoardDialog == null) {
            initSkinBoard()
        }
        if (mSkinBoardDialog == null || mSkinBoardDialog!!.isShowing || isDetached) {
            return
        }
        SkinManager.asyncCheckRemoteSkin()
        NoteLoggers.notesLogger.log(3, TAG, "showSkinDialog show")
        // The status bar colour is set before showing so it matches the dialog from its first
        // frame.
        changeStatusBarColor(mIsTextDark)
        mSkinBoardDialog?.show()
    }

    // click on the snack bar's revise action: asks for the AI rewrite agreement first if needed
    private fun onSpeechReviseClick(context: Context) {
        StatisticsUtils.setEventSpeechRevise(context)
        if (PrivacyPolicyHelper.isAgreeAiRewrite()) {
            setSpeechTextStartAigc()
        } else {
            // The agreement is stored only when the user agrees; a refusal leaves it unset so the
            // dialog is asked again next time.
            PrivacyPolicyHelper.showAgreeAiRewriteDialog(context) { agreed ->
                if (agreed) {
                    PrivacyPolicyHelper.setAiRewriteAgreeStatus(context, true)
                    setSpeechTextStartAigc()
                }
            }
        }
    }
}
