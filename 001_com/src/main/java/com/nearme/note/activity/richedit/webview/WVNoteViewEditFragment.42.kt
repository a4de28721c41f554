package com.nearme.note.activity.richedit.webview

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.ToolbarMenuItemHelper
import com.nearme.note.external.action.ExternalActionHelper
import com.nearme.note.main.BaseFragment
import com.nearme.note.thirdlog.service.NoteH5ShareService
import com.nearme.note.util.StatisticsUtils
import com.oplus.note.aigc.manager.AIGCSupportManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.notebook.ChosenFolderInfo
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.note.utils.ToastUtils2
import com.oplus.notes.aikit.manager.AiKitSupportManager
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.toolbar.itemview.ScanItem
import com.oplus.note.module.ModuleRegistry
import com.oplus.note.module.api.preview.PreviewModuleApi
import com.oplus.note.module.api.editor.EditorModule
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import com.ixlalor.note.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback,
    DialogFactory.DialogOnClickListener, IDownloadListener {
    private var baiduInputShareLocalReceiver: LocalReceiver? = null
    private var mBackGround: LinearLayout? = null
    private var mRichEditor: WVRichEditor? = null
    private var mAddWidgetBtn: MenuItem? = null
    private var mAddQuickNote: MenuItem? = null
    private var mPaintView: CoverPaintView? = null
    private var mAiMenuImgPad: ImageView? = null
    var editingPaintHasLoad: Boolean = false
    private val mDialogFactory: Lazy<DialogFactory> = lazy { DialogFactory(requireActivity(), this) }
    private val externalHelper: ExternalActionHelper = ExternalActionHelper(this)
    var menuHelper: ToolbarMenuItemHelper? = null
    private var twoPane = false;
    /**
     * Callback run when a notebook is picked: it logs a move report for the current rich data's
     * card and moves the note named by the "note_guid" argument. Both run as separate coroutines
     * on the fragment's lifecycle scope, so they are cancelled if the view lifecycle ends first.
     */
    private val chooseNotebookListener: (ChosenFolderInfo) -> Unit =
        {noteInfo: ChosenFolderInfo ->
        mViewModel.mRichData?.let {
            lifecycleScope.launch {
                ReportAgentHelper.reportMoveTodirMoveFrom(requireContext(), arrayOf(it.cardId))
            }
        }
        lifecycleScope.launch {
            // The "!!" throws if the fragment was created without a "note_guid" argument.
            noteOperationViewModel.moveNotesToFolder(mArguments?.getString("note_guid")!!, noteInfo)
        }
    }

    private fun startCalendarTodoList(context: Context) {
        try {
            val intent = Intent("oplus.intent.calendar.HOME_PAGE")
            intent.putExtra("page_type", 4)
            // NEW_TASK is set because the given context may not be an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            NoteLoggers.untitledLogger.e("WVNoteViewEditFragment", "startCalendarTodoList error: " + e.message)
            // Shown when no app handles the calendar action.
            mDialogFactory.value.showDialog(38, null)
        } catch (e: SecurityException) {
            NoteLoggers.untitledLogger.error(
                "WVNoteViewEditFragment",
                "oplus.intent.action.PERMISSION_APP_DETAIL permission error  " + e.message
            )
            Toast.makeText(
                context,
                context.resources.getString(R.string.to_calendar_exception),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    private fun startH5Share(
        lifecycleId: Int,
        noteId: String
    ) {
        context?.let { context->
            val startIntent = Intent(context, NoteH5ShareService::class.java).apply {
                putExtra("lifecycleId", lifecycleId)
                putExtra("note_id", noteId)
            }
            // startForegroundService requires the service to call startForeground soon after it
            // starts. Nothing is started while the fragment is detached, because context is then
            // null.
            context.startForegroundService(startIntent)
        }
    }

    internal fun startImagePreview(uri: Uri?, anchor: Rect?, bitmap: Bitmap?, attachmentId: String?, noteId: String?) {
        try {
            val previewModule = ModuleRegistry.get(PreviewModuleApi::class.java)
            val instance = previewModule.newInstance(requireContext())

            instance.showImagePreview(
                requireContext(),
                anchor,
                uri,
                bitmap,
                attachmentId,
                noteId,
                object : EditorModule.SaveListener {
                    override fun onSave(bitmap: Bitmap?) {
                        if (bitmap == null) {
                            NoteLoggers.untitledLogger.d("WVNoteViewEditFragment", "[GalleryAiPaint] bitmap is null")
                            return
                        }
                        // The save is dropped when there is no rich data, or when no web item
                        // holds an attachment with this id (indexOfFirst returns -1).
                        val richData = mViewModel.mRichData ?: return
                        val webItem =
                            richData.webItems.indexOfFirst { item -> item.attachment?.attachmentId == attachmentId }
                        if (webItem != -1){
                            updateImageWithBitmap(bitmap, richData.metadata.localId, richData.webItems[webItem], richData, webItem,  false, false)
                        }
                    }
                }
            )
            NoteLoggers.untitledLogger.d("WVNoteViewEditFragment", "[GalleryAiPaint] startImagePreview: started with uri = $uri, rect = $anchor bitmap=$bitmap")
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.e("WVNoteViewEditFragment", "[GalleryAiPaint] startImagePreview: error " + e.message)
        }
    }

    private fun startOcrAnimation() {
        NoteLoggers.untitledLogger.error("WVNoteViewEditFragment", "startOcrAnimation")
        // Item 8 of toolbarView3 is cast with "as?", so a missing view or a view that is not a
        // ScanItem leaves the animation untouched instead of throwing.
        val scanItem = mRichEditor?.mToolbar?.toolbarView3?.findItemView(8) as? ScanItem?
        scanItem?.startOcrAnimation()
    }

    private fun stopOcrAnimation() {
        val scanItem = mRichEditor?.mToolbar?.toolbarView3?.findItemView(8) as? ScanItem?
        scanItem?.stopOcrAnimation()
    }

    private fun switchTableEditMenuInWv(
        isNeedShowTableMenu: Boolean,
        isNeedShowRichTableMenu: Boolean
    ) {
        // Recycled notes never get the table edit menu switched.
        if (isRecycledNote) {
            NoteLoggers.untitledLogger
                .d("WVNoteViewEditFragment", "isRecycledNote so not do switchTableEditMenuInWv")
            return
        }
        menuHelper?.switchTableEditMenu(
            this,
            isNeedShowTableMenu,
            isNeedShowRichTableMenu,
            mRichEditor?.mToolbar?.currentMode == 3
        )
    }

    private fun syncSkinBackgroundWidth(targetWidth: Int) {
        // This is a no-op when the skin view or its layout params are missing, or when the width
        // already matches. That avoids a redundant layout pass.
        val skinView = mBackGround ?: return
        val params = skinView.layoutParams ?: return
        val currentWidth = params.width
        if (currentWidth == targetWidth) {
            return
        }
        NoteLoggers.untitledLogger
            .d("WVNoteViewEditFragment", "syncSkinBackgroundWidth from=$currentWidth to=$targetWidth")
        params.width = targetWidth
        // The params are assigned back so the view requests a new layout with the changed width.
        skinView.layoutParams = params
    }

    internal fun takePhoto() {
        insertAttachmentChecking {
            externalHelper.doTakePhoto()
            StatisticsUtils.setEventInsertPicture(MyApplication.appContext, 0)
        }
    }

    internal fun takePhotoOrVideo(menuView: View?, menuItemView: View?) {
        insertAttachmentChecking(isBatch = false) {
            // Multi-window mode is checked before free-form mode. Both leave edit mode and show a
            // toast instead of the capture popup.
            if (isInMultiWindowMode) {
                enterViewMode()
                ToastUtils2.showFragmentToastWithDuration(
                    this@WVNoteViewEditFragment,
                    R.string.take_photo_no_use_in_mutiwindow,
                    Toast.LENGTH_SHORT
                )
            } else if (
                OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)
            ) {
                enterViewMode()
                ToastUtils2.showFragmentToastWithDuration(
                    this@WVNoteViewEditFragment,
                    R.string.take_photo_no_use_in_zoomwindow,
                    Toast.LENGTH_SHORT
                )
            } else {
                showTakePhotoOrVideoPopup(menuView, menuItemView)
            }
        }
    }

    internal fun takeVideo() {
        insertAttachmentChecking {
            externalHelper.doTakeVideo()
        }
    }

    internal fun tpLog(msg: String) {
        NoteLoggers.untitledLogger.d("WVNoteViewEditFragment", "twopane_tag  $msg, tp=$twoPane, " +
                "ui=${mViewModel.mCurrentUiMode.value}, pvVisible=${mPaintView?.visibility == View.VISIBLE}" +
                ", loaded=$editingPaintHasLoad")
    }

    private fun unRegisterBaiduInputShareLocalReceiver() {
        NoteLoggers.untitledLogger
            .d("WVNoteViewEditFragment", "unRegisterBaiduInputShareLocalReceiver")
        // The receiver is unregistered only if it exists and the fragment still has a context.
        context?.let { context->
            baiduInputShareLocalReceiver?.let {
                LocalBroadcastManager.getInstance(context)
                    .unregisterReceiver(it)
            }
        }
    }

    private fun unregisterChooseNotebookListener() {
        // This passes the same listener to setFolderSelectedListener under this fragment's key
        // rather than clearing it, so the callback stays attached to the notebook agent.
        getNotebookAgent().setFolderSelectedListener("WVNoteViewEditFragment", chooseNotebookListener)
    }

    internal fun updateAddQuickBtnEnable() {
        // The quick-note button follows whether the editor has content, and the quick toolbar is
        // refreshed to match.
        mAddQuickNote?.let {
            it.isEnabled = editorHasContent()
            updateQuickToolbar()
        }
    }

    private fun updateAddWidgetBtnEnabled(enabled: Boolean) {
        if (!enabled) {
            mAddWidgetBtn?.isEnabled = false
            return
        }
        // The power-save check runs on Dispatchers.Default and only the menu update is posted back
        // to Main. A disable request is applied at once with no check.
        lifecycleScope.launch(Dispatchers.Default) {
            val isSuperPowerSaving = isSuperPowerSaveMode()
            withContext(Dispatchers.Main) {
                mAddWidgetBtn?.isEnabled = !isSuperPowerSaving
            }
        }
    }

    private fun updateAiMenuImg() {
        val isAiAbilityAvailable = AiKitSupportManager.isAiKitSupported()
        val isAigcAbilityAvailable = AIGCSupportManager.getAiRewriteSupport() == 1
        // AI kit support takes priority over AIGC rewrite support; the icon is hidden only when
        // neither is available.
        if (isAiAbilityAvailable) {
            context?.let { context ->
                mAiMenuImgPad?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.color_menu_tab_ic_ai_selector))
            }
        } else if (isAigcAbilityAvailable) {
            context?.let { context ->
                mAiMenuImgPad?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.color_menu_tab_ic_aigc_selector))
            }
        } else {
            mAiMenuImgPad?.visibility = View.GONE
        }
    }
}
