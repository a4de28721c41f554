package com.nearme.note.activity.richedit.webview

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.toolbar.COUIToolbar
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.appwidget.WidgetUtils
import com.nearme.note.main.BaseFragment
import com.nearme.note.reddot.RedDotManager
import com.nearme.note.setting.SettingsActivity
import com.nearme.note.util.DataStatisticsHelper
import com.nearme.note.util.EnvirStateUtils
import com.nearme.note.util.FlexibleWindowUtils
import com.nearme.note.util.MultiClickFilter
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.util.filesDirAbsolutePath
import com.ixlalor.note.R
import com.oplus.note.audioplayer.AudioPlayerManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.utils.ToastUtils2
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.richtext.editor.utils.OplusTrackReporter
import com.oplus.richtext.editor.view.focus.FocusInfoLogger
import com.oplus.statistics.OplusTrack
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import kotlinx.coroutines.launch

class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback,
    DialogFactory.DialogOnClickListener, IDownloadListener {
    companion object {
        private const val TAG = "WVNoteViewEditFragment"
    }

    /**
     * The dialog factory is created on first use because requireActivity() fails before the
     * fragment is attached. The NONE mode means it must only be touched from the main thread.
     */
    private val mDialogFactory: Lazy<DialogFactory> = lazy(LazyThreadSafetyMode.NONE) {
        DialogFactory(
            requireActivity(),
            this,
        )
    }
    private var webViewContainer: NoteWebViewBridge? = null
    private var popToolKit: WVToolKitPopupWindow? = null
    private var mRichEditor: WVRichEditor? = null
    private var mToolBar: COUIToolbar? = null
    private var mAdapter: WVAdapter? = null
    private var webSearchOperationController: WVSearchOperationController? = null
    private var richTextFormatOptionMenuManager: RichTextFormatOptionMenuManager? = null
    /**
     * This must be set before the search menu is used, or clear() throws.
     */
    private lateinit var searchList: MutableList<String>
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,
                "onOptionsItemSelected: ${item.title}")
        // Every item except a large-item click and pin switches the editor out of edit mode before
        // acting; pin keeps the current mode because it only changes metadata.
        if (!mUiHelper.isLargeItemClicked(item) && item.itemId != R.id.menu_top_note) {
            enterViewMode()
        }
        StatisticsUtils.setEventNoteDetailsMore(MyApplication.appContext)
        richTextFormatOptionMenuManager?.dismissMenu()
        when (item.itemId) {
            R.id.menu_delete_completely -> {
                // A count of -1 together with isAll false is the value both delete dialogs are
                // given here for the single open note.
                val dialogData = Bundle()
                dialogData.putInt("count", -1)
                dialogData.putBoolean("isAll", false)
                dialogData.putBoolean("isNotAllowSyncToCloud", isNotAllowSyncEncryptNoteToCloud())
                dialogData.putBoolean("isFromEditMode", false)
                mDialogFactory.value.showDialog(14, dialogData)
            }

            R.id.menu_delete_note -> {
                // The soft keyboard is hidden only in split or freeform windows, where it would
                // cover the confirm dialog.
                if (isInMultiWindowMode() || OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)) {
                    FocusInfoLogger.SoftInputHelper.hideSoftInput(activity, activity?.window?.decorView)
                }
                val dialogData = Bundle()
                dialogData.putInt("count", -1)
                dialogData.putBoolean("isAll", false)
                dialogData.putBoolean("isNotAllowSyncToCloud", isNotAllowSyncEncryptNoteToCloud())
                mDialogFactory.value.showDialog(16, dialogData)
                StatisticsUtils.setEventNoteDetailsMoreDelete(MyApplication.appContext)
            }

            R.id.menu_recover -> {
                val dialogData = Bundle()
                dialogData.putInt("count", 1)
                dialogData.putBoolean("isAll", false)
                dialogData.putBoolean("isFromEditMode", false)
                mDialogFactory.value.showDialog(17, dialogData)
            }

            R.id.menu_move_folder -> {
                AudioPlayerManager.stop(audioPlayViewModel.uuid)
                showChooseFolderDialog(false)
            }

            R.id.menu_skin -> {
                // Skins cannot be changed in split-screen or freeform windows, so a toast is shown
                // and the keyboard is hidden instead of opening the dialog.
                if (isInMultiWindowModeForQuickEdit()) {
                    Toast.makeText(context, R.string.skin_no_use_in_mutiwindow, Toast.LENGTH_SHORT).show()
                    FocusInfoLogger.SoftInputHelper.hideSoftInput(activity, activity?.window?.decorView)
                } else if (OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)) {
                    Toast.makeText(context, R.string.skin_no_use_in_zoomwindow, Toast.LENGTH_SHORT).show()
                    FocusInfoLogger.SoftInputHelper.hideSoftInput(activity, activity?.window?.decorView)
                } else {
                    showSkinDialog()
                }
            }

            R.id.menu_remind -> {
                FocusInfoLogger.SoftInputHelper.hideSoftInput(activity, activity?.window?.decorView)
                showRemindDialog()
                StatisticsUtils.setEventNoteRemind()
            }

            R.id.menu_encrypt -> {
                handleEncrypt()
            }
            R.id.menu_add_widget -> {
                // A repeated tap within the filter window is swallowed and still reported as
                // handled, so the menu item never falls through to another handler.
                if (!MultiClickFilter.isEffectiveClick(item)) {
                    NoteLoggers.untitledLogger.error(TAG, "menu_add_widget multi click error !")
                    return true
                }
                // The later !! on mRichData relies on this early return; without note data there
                // is no guid to look up a widget for.
                if (mViewModel.mRichData == null){
                    return true
                }
                if (isInMultiWindowMode() || OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)) {
                    FocusInfoLogger.SoftInputHelper.hideSoftInput(activity, activity?.window?.decorView)
                }
                val isNoteWidgetExist = WidgetUtils.hasExistNoteWidget(
                    MyApplication.appContext, mViewModel.mRichData!!.noteGuid
                )

                if (isNoteWidgetExist) {
                    ToastUtils2.showFragmentToastWithDuration(
                        this@WVNoteViewEditFragment,R.string.rich_note_widget_exist_toast,Toast.LENGTH_SHORT)
                    return true
                }
                // A note being created has no saved row yet, so it is saved first with the
                // add-widget flag; an existing note goes straight to the view model with action
                // code 3.
                if (mViewModel.mIsCreateNote) {
                    val activity = activity
                    if (null != activity) {
                        saveNoteAndDoodle(isSaveAndAddWidget = true)
                    }
                } else {
                    mViewModel.addWidgetRichNoteWithAttachments(FragmentActionSupplier(this, 3))
                }
            }
            R.id.menu_setting -> {
                activity?.run {
                    // Settings open only if SettingsActivity is enabled; opening them also clears
                    // the menu red dot and its stored flag.
                    if (EnvirStateUtils.getComponentState(this, SettingsActivity::class.java)) {
                        mToolBar?.setRedDot(R.id.menu_setting, -1)
                        mRichEditor?.mToolbar?.onImeStateChanged(false)
                        FlexibleWindowUtils.startFlexibleSettingsActivity(OplusFlexibleWindowManagerProxy.getFlexibleActivityPositionRight(), this)
                        RedDotManager.hitRedDotWithSp(context, "red_dot_key_setting")
                        StatisticsUtils.setEventSettingOpenCount(this)
                    }
                }
            }

            R.id.menu_redo -> {
                OplusTrack.onCommon(
                    MyApplication.appContext,
                    "2001016",
                    "event_undo",
                    hashMapOf("undo_click_type" to 3.toString())
                )
                // The redo item reports type 3 and then an overlay redo event or type 4, while
                // undo reports only an overlay event or type 3, so the two items do not log the
                // same types.
                if (mViewModel.mCurrentUiMode.isOverlayMode()) {
                    OplusTrackReporter.trackUndoEvent(MyApplication.appContext)
                } else {
                    OplusTrack.onCommon(
                        MyApplication.appContext,
                        "2001016",
                        "event_undo",
                        hashMapOf("undo_click_type" to 4.toString())
                    )
                }
                redoEvent()
            }

            R.id.menu_undo -> {
                if (mViewModel.mCurrentUiMode.isOverlayMode()) {
                    OplusTrackReporter.trackRedoEvent(MyApplication.appContext)
                } else {
                    OplusTrack.onCommon(
                        MyApplication.appContext,
                        "2001016",
                        "event_undo",
                        hashMapOf("undo_click_type" to 3.toString())
                    )
                }
                undoEvent()
            }

            R.id.menu_content_search -> {
                popToolKit?.dismiss()
                mAdapter?.apply {
                    clearSearchText()
                }
                // Old matches are cleared before a new search so highlights from the earlier query
                // do not carry over.
                searchList.clear()
                // Scroll position and canvas state are requested with null callbacks here, so
                // their results are not read at this point.
                webViewContainer?.getScrollPosition(null)
                webViewContainer?.getCanvasState(null)
                removeForegroundColorSpan()
                mRichEditor?.mToolbar?.onImeStateChanged(false)
                val skinId = mViewModel.mRichData?.metadata?.skinId
                webSearchOperationController?.onSearchMenuClick(item, skinId)
                StatisticsUtils.setEventClickContentSearchMenu(MyApplication.appContext)
            }

            R.id.menu_send_note -> {
                FocusInfoLogger.SoftInputHelper.hideSoftInput(activity, activity?.window?.decorView)
                // Sharing is guarded against repeated taps, but the share statistic is sent on
                // every tap.
                if (MultiClickFilter.isEffectiveClick(item))
                    doShare()
                StatisticsUtils.setEventNoteDetailsShare(MyApplication.appContext)
            }

            R.id.menu_top_note -> {
                // Pin state is toggled in the view model first so the toolbar, alarm time and save
                // below all see the new value.
                mViewModel.topped()
                updateToolBarMenu(
                    R.id.menu_top_note,
                )

                updateAlarmTime()
                saveNoteAndDoodle()

                // A topTime above 0 means the note is now pinned; a missing value counts as 0,
                // i.e. unpinned, and picks the unpin statistic.
                val topTime = mViewModel.mRichData?.metadata?.topTime ?: 0L
                if (topTime > 0) {
                    DataStatisticsHelper.noteUserOps(
                        TAG,
                        "01010204",
                        mViewModel.mRichData?.metadata
                    )
                    StatisticsUtils.setEventToppedDetails(MyApplication.appContext, 0)
                } else {
                    StatisticsUtils.setEventToppedDetails(MyApplication.appContext, 1)
                }
            }

            else -> {}
        }
        // Every item counts as handled, including ids not listed above.
        return true
    }


    override fun onPaintClick(paintId: String, paintSrc: String, imageId: String, imageSrc: String) {
        lifecycleScope.launch {
            // A note in the recycle bin cannot be edited, so the recover dialog is shown and kept
            // in mRecoverDialog instead of opening the drawing.
            if (isRecycledNote()) {
                mRecoverDialog = mDialogFactory.value.showDialog(12, null)
                return@launch
            }
            NoteLoggers.untitledLogger
                .log(Log.DEBUG, TAG, "onPaintClick: paintId=$paintId, paintSrc=$paintSrc, imageId=$imageId, imageSrc:$imageSrc")
            val basePath = filesDirAbsolutePath(requireContext())
            // Paths in the page are relative to the app files dir, e.g. "a/b.png" under
            // "/data/files" becomes "/data/files/a/b.png".
            val realPaintPath: String = basePath + java.io.File.separator + paintSrc
            val realImgFilePath: String = basePath + java.io.File.separator + imageSrc
            var covAttachment: Attachment? = null
            // Each lookup runs only if its file exists on disk, so a record whose file is gone
            // counts as absent.
            if (java.io.File(realPaintPath).exists()) {
                covAttachment = mViewModel.mRichData?.findSubAttachment(imageId, 1)
            }
            var srcAttachment: Attachment? = null
            if (java.io.File(realImgFilePath).exists()) {
                srcAttachment = mViewModel.mRichData?.findAttachment(imageId, 0)
            }
            // Opening the paint editor needs both files and both attachments. With only the source
            // image it falls back to the image viewer, and with no source it shows a missing-file
            // toast.
            if (covAttachment == null || srcAttachment == null) {
                if (srcAttachment != null) {
                    val srcAttachmentPath = srcAttachment.absolutePath(requireContext())
                    showOriginalImage(srcAttachmentPath, true, imageSrc, imageId)
                } else {
                    ToastUtils2.showFragmentToastWithDuration(this@WVNoteViewEditFragment, R.string.file_missed, Toast.LENGTH_SHORT)
                }
            } else {
                if (isInMultiWindowMode()) {
                    ToastUtils2.showFragmentToastWithDuration(this@WVNoteViewEditFragment, R.string.tips_img_split_screen_not_allow, Toast.LENGTH_SHORT)
                } else {
                    doOpenPaint(srcAttachment, covAttachment)
                }
                // The event below is only reported when the plain image viewer or the missing-file
                // toast was shown; the paint branch returns before it.
                return@launch
            }
            OplusTrack.onCommon(
                requireContext().applicationContext,
                "2001027",
                "event_note_rich_text_image",
                null
            )
        }
    }

    /**
     * The tips tap does the same as tapping the drawing itself.
     */
    override fun onPaintTipsClick(paintId: String, paintSrc: String, imageId: String, imageSrc: String) {
        lifecycleScope.launch {
            onPaintClick(paintId, paintSrc, imageId, imageSrc)
        }
    }

}
