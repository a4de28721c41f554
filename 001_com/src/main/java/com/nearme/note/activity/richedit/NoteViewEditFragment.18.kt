package com.nearme.note.activity.richedit

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.LayoutInflater
import android.view.MenuItem
import android.widget.ImageView
import android.widget.Toast
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.panel.COUIPanelFragment
import com.garberex.appcompat.snackbar.COUISnackBar
import com.garberex.appcompat.toolbar.COUIToolbar
import com.itgsa.opensdk.wm.ActivityMultiWindowAllowance
import com.itgsa.opensdk.wm.MultiWindowTrigger
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.search.SearchOperationController
import com.nearme.note.db.AppDatabase
import com.nearme.note.main.FolderPanelHostFragment
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.remind.RemindDialogWrapper
import com.nearme.note.util.AlertDialogHelper
import com.nearme.note.util.FileUtil
import com.nearme.note.util.ScreenUtil
import com.nearme.note.view.NoteCOUIBottomSheetDialogFragment
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLogger
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.utils.showToast
import com.oplus.note.view.bubbletips.BubbleTipManager
import com.oplus.richtext.editor.RichEditor
import com.oplus.richtext.editor.view.RichRecyclerView
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val TAG = "NoteViewEditFragment"

class NoteViewEditFragment : FolderPanelHostFragment(), DialogFactory.DialogOnClickListener {
    private var mBottomSheetDialogFragment: COUIBottomSheetDialogFragment? = null
    var mCoverDoodlePresenter: CoverDoodlePresenter? = null
    private var mDeleteCompletelyBtn: MenuItem? = null
    private var mRecoverBtn: MenuItem? = null
    @VisibleForTesting
    var mRemindDialogWrapper: RemindDialogWrapper? = null
    private var mRemindSettingDialog: AlertDialog? = null
    private var mRichEditor: RichEditor? = null
    var mRichRecyclerView: RichRecyclerView? = null
    private var mShareBtn: MenuItem? = null
    private var mToolBar: COUIToolbar? = null
    private var mUndoBtn: ImageView? = null
    var searchOperationController: SearchOperationController? = null
    private var showImageUri: Uri? = null

    fun setToolBarVisibleButtonEnable(enable: Boolean) {
        overFlowButton?.isEnabled = enable
        mShareBtn?.setEnabled(enable)
        mDeleteCompletelyBtn?.setEnabled(enable)
        mRecoverBtn?.setEnabled(enable)
        NoteLogger.logger.log(3, "NoteViewEditFragment", "setToolBarOverFlowViewEnable $enable")
        // 255 is full opacity; 100 of 255 greys the icons out, which is about 39 percent.
        val alpha = if (enable) 255 else 100
        mShareBtn?.icon?.setAlpha(alpha)
        mToolBar?.overflowIcon?.setAlpha(alpha)
        mDeleteCompletelyBtn?.icon?.setAlpha(alpha)
        mRecoverBtn?.icon?.setAlpha(alpha)
    }

    private fun setVoiceIcon(item: MenuItem) {
        val activity = activity ?: return
        item.setIcon(ContextCompat.getDrawable(activity, R.drawable.color_menu_ic_voice_selector_export))
    }

    /**
     * Drives the doodle cover and keyboard state from the IME inset animation attached to the undo
     * button. Keyboard state is only tracked outside multi-window mode, but the skin view is
     * corrected in every mode.
     */
    private fun setWindowInsetsListener() {
        ViewCompat.setWindowInsetsAnimationCallback(
            mUndoBtn!!,
            object : WindowInsetsAnimationCompat.Callback(0) {
                override fun onEnd(animation: WindowInsetsAnimationCompat) {
                    super.onEnd(animation)
                    // Returns early when no doodle presenter exists, so the keyboard flag and
                    // content tips are not updated without it.
                    val mCoverDoodlePresenter = mCoverDoodlePresenter ?: return
                    if (!this@NoteViewEditFragment.isInMultiWindowMode()) {
                        mCoverDoodlePresenter.setImeEnd()
                        this@NoteViewEditFragment.mViewModel.setKeyBoardAct(false)
                        this@NoteViewEditFragment.checkShowCallCotentTips()
                    }
                    this@NoteViewEditFragment.correctingSkinView(mCoverDoodlePresenter)
                }

                override fun onPrepare(animation: WindowInsetsAnimationCompat) {
                    super.onPrepare(animation)
                    if (!this@NoteViewEditFragment.isInMultiWindowMode()) {
                        mCoverDoodlePresenter?.setImePrepare()
                        this@NoteViewEditFragment.mViewModel.setKeyBoardAct(true)
                    }
                }

                // Runs on each animation frame; the insets are passed on to search unchanged so
                // other listeners still receive them.
                override fun onProgress(
                    insets: WindowInsetsCompat,
                    runningAnimations: List<WindowInsetsAnimationCompat>
                ): WindowInsetsCompat {
                    val mCoverDoodlePresenter = mCoverDoodlePresenter
                    if (mCoverDoodlePresenter != null) {
                        if (!this@NoteViewEditFragment.isInMultiWindowMode()) {
                            mCoverDoodlePresenter.setImeProgress()
                        }
                        this@NoteViewEditFragment.correctingSkinView(mCoverDoodlePresenter)
                    }
                    searchOperationController?.onWindowInsetsProgress(insets)
                    return insets
                }
            })
    }

    private fun shouldDismissToolbar(): Boolean {
        // Both landscape full-screen table and multi-window must hold, while a recycled note alone
        // is enough to dismiss the toolbar.
        if (isLandAllScreenTable() && isInMultiWindowMode() || isRecycledNote()) {
            NoteLogger.logger.log(3, "NoteViewEditFragment", " shouldDismissToolbar true")
            return true
        }
        return false
    }

    suspend fun showBubbleTipIfNeed(needShow: Boolean = false) {
        // All four checks must pass; the height check keeps the tip off windows 450 high or less.
        if (needShow && BubbleTipManager.shouldShowTip(MyApplication.getAppContext(), "image_selection_menu_guide_key") && !bubbleTipIsolation && ScreenUtil.isWindowHeightMore450(activity)) {
            // postDelayed must be called on the main thread because this suspend function may
            // resume on a background dispatcher.
            withContext(Dispatchers.Main) {
                mRichRecyclerView?.postDelayed(
                    PaintViewPostTask(
                        this@NoteViewEditFragment,
                        16
                    ), 300L
                )
            }
        }
    }

    private fun showChooseFolderDialog() {
        // The folder list and the folder row are read on IO, and the panel is opened on Main only
        // when the note's folder guid is found in the database.
        lifecycleScope.launch(Dispatchers.IO) {
            val folderList = noteBookViewModel.getFolderList()
            // A note without rich data or a folder guid opens no panel and gives no feedback.
            val richData = mViewModel.mRichData ?: return@launch
            val folderGuid = richData.folderGuid ?: return@launch
            AppDatabase.getInstance().foldersDao().findByGuid(folderGuid)?.let {
                val folder = FolderInfo(it)
                withContext(Dispatchers.Main) {
                    ShowChooseFolderPanel(this@NoteViewEditFragment, folder, folderList)
                }
            }
        }
    }

    private fun showOriginalImage(str: String) {
        if (FileUtil.isFileExist(str)) {
            showImageUri = UiHelper.showImageBySystem(activity, str, R.string.app_name)
        } else {
            showToast(R.string.file_missed)
        }
    }

    /**
     * Only one bottom sheet is kept: the previous one is dismissed before a new one replaces it.
     * Dismissing a sheet whose state is already saved can throw IllegalStateException, which is
     * logged and ignored.
     */
    fun showPanelFragment(fragment: COUIPanelFragment) {
        val activity = activity ?: return
        try {
            mBottomSheetDialogFragment?.dismiss()
        } catch (e: IllegalStateException) {
            NoteLogger.logger.log(6, "NoteViewEditFragment", "showPanelFragment e:$e")
        }
        mBottomSheetDialogFragment =
            NoteCOUIBottomSheetDialogFragment().apply { setMainPanelFragment(fragment) }
                ?.apply { setIsShowInMaxHeight(false) }
        // Showing a dialog on a finishing activity or one without a window would fail, so the
        // sheet is created but not shown.
        if (activity.isFinishing || activity.window == null) {
            NoteLogger.logger.log(3, TAG, "activity is finish")
        } else {
            mBottomSheetDialogFragment?.show(activity.supportFragmentManager, "bottom sheet")
        }
    }

    private fun showPromptWhenUserDenyPermission() {
        // The snackbar is anchored to the editor toolbar view; without that view no prompt
        // appears.
        mRichEditor?.mToolbar?.getToolbarView()?.run {
            NoteLogger.logger.log(3, TAG, "showPromptWhenUserDenyPermission $this")
            val bar = COUISnackBar.make(
                this,
                getString(R.string.speech_recording_requires_microphone_permission),
                2000
            )
            bar.setOnAction(
                getString(R.string.permission_open)
            ) {
                val intent = Intent()
                // NEW_TASK lets the system settings page open as its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val notProguard = activity
                // Builds a package URI such as "package:<app id>" so the settings page shows this
                // app's details.
                val uri = Uri.fromParts("package", notProguard?.packageName, null)
                intent.data = uri
                startActivity(intent)
            }
            bar.show()
        }
    }

    private fun showRemindDialog() {
        NoteLogger.logger.log(3, TAG, " showRemindDialog ")
        // A missing alarm time counts as 0, so only a positive time opens the settings dialog;
        // otherwise the add dialog is shown.
        if ((mViewModel.mRichData?.metadata?.alarmTime ?: 0L) > 0) {
            showRemindSettingDialog()
        } else {
            showReminderAddDialog(false)
        }
    }

    /**
     * 显示设置提醒对话框
     *   当用户已经设置了提醒时点击按钮出现此对话框
     */
    @SuppressLint("InflateParams")
    private fun showRemindSettingDialog() {
        // The dialog is built once and reused, so its listeners stay bound to the activity that
        // first created it.
        if (mRemindSettingDialog == null) {
            activity?.apply {
                val remindInfoView = LayoutInflater.from(this)
                    .inflate(R.layout.dialog_reminder_info, null)
                val negativeListener = DialogInterface.OnClickListener { _, _ ->
                    run {
                        // Clearing sets the alarm time to 0 and saves it before dismissing. The
                        // wrapper is dropped so the next add builds a new one.
                        mViewModel.mRichData?.metadata?.alarmTime = 0L
                        updateAlarmTime()
                        mRemindSettingDialog?.dismiss()
                        mRemindDialogWrapper = null
                        Toast.makeText(
                            this,
                            R.string.note_remind_clear, Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                val positiveListener =
                    DialogInterface.OnClickListener { _, _ -> showReminderAddDialog(true) }
                mRemindSettingDialog = COUIAlertDialogBuilder(
                    this,
                    R.style.COUIAlertDialog_BottomAssignment
                )
                    .setWindowGravity(AlertDialogHelper.getBottomAlertDialogWindowGravity(this))
                    .setWindowAnimStyle(AlertDialogHelper.getBottomAlertDialogWindowAnimStyle(this))
                    .setView(remindInfoView)
                    .setTitle(R.string.set_reminder)
                    .setNegativeButton(R.string.todo_clear_reminder, negativeListener)
                    .setPositiveButton(R.string.note_remind_reset, positiveListener)
                    .create()
            }
        }
        mRemindSettingDialog?.show()
        // Refreshes the time text on every show because the cached dialog may hold an older time.
        // This throws if the rich data or its metadata is null.
        setReminderTimeInfo(mViewModel.mRichData?.metadata?.alarmTime!!)
    }

    /**
     * Holds the fragment weakly so a long-lived split-screen callback does not keep it alive;
     * clicks after the fragment is collected are ignored.
     */
    class WeakSplitScreenListener(fragment: NoteViewEditFragment) : SplitScreenListener {
        private val fragmentRef = WeakReference<NoteViewEditFragment>(fragment)
        override fun onClickSplitScreen(
            activityMultiWindowDragDropState: ActivityMultiWindowAllowance, multiWindowTrigger: MultiWindowTrigger
        ) {
            fragmentRef.get()?.let {
                it.splitScreen(activityMultiWindowDragDropState, multiWindowTrigger)
            }
        }
    }
}
