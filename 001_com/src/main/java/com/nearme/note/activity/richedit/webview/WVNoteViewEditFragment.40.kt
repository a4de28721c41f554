package com.nearme.note.activity.richedit.webview

import android.content.res.Configuration
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.panel.COUIBottomSheetBehavior
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.panel.COUIPanelFragment
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.poplist.PopupListItem
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.NoteDetailSkinWindow
import com.nearme.note.activity.richedit.ToolbarMenuItemHelper
import com.nearme.note.activity.richedit.entity.reachImageLimit
import com.nearme.note.activity.richedit.h5Share.utils.ProgressDialogUtil
import com.nearme.note.main.BaseFragment
import com.nearme.note.paint.ToolKitHelper
import com.nearme.note.speech.SpeechRecorderFragment
import com.nearme.note.util.NetworkUtils
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.view.NoteCOUIBottomSheetDialogFragment
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.speech.wrapper.guide.helper.VoiceInputGuideHelper
import com.oplus.note.speech.wrapper.top.guide.PermissionCallback
import com.oplus.note.speech.wrapper.top.guide.SpeechGuide
import com.oplus.note.utils.ToastUtils2
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.richtext.editor.view.CoverPaintView
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback,
    DialogFactory.DialogOnClickListener, IDownloadListener {
    private var extraPanelDismissPopupCallback: (() -> Unit)? = null
    private var isShowSpeechDialog: Boolean = false
    private var showSkinWindowWhenEnterOverlayMode: Boolean = false
    private var twoPane: Boolean = false
    private var mAdapter: WVAdapter? = null
    private var mBottomSheetDialogFragment: COUIBottomSheetDialogFragment? = null
    private var mEditFrame: FrameLayout? = null
    private var mPaintView: CoverPaintView? = null
    private var mRichEditor: WVRichEditor? = null
    private var mSpeechGuide: SpeechGuide? = null

    internal val speechResultCallback: WVSpeechResultCallback by lazy { WVSpeechResultCallback(this) }

    private fun showSpeechDialog() {
        if (!isAdded) {
            isShowSpeechDialog = false
            return
        }
        if (isSuperPowerSaveMode()) {
            ToastUtils2.showFragmentToastWithDuration(this, R.string.super_power_saving_mode_tips, 0)
            isShowSpeechDialog = false
            enterViewMode()
            return
        }
        if (!NetworkUtils.isNetworkConnected(requireContext())) {
            ToastUtils2.showFragmentToastWithDuration(this, R.string.network_unavailable, 0)
            isShowSpeechDialog = false
            enterViewMode()
            return
        }
        // Each early exit resets isShowSpeechDialog. The power-save, network and image-limit exits
        // also return to view mode, so the editor is not left waiting for dictation.
        if (mAdapter != null) {
            if (mAdapter?.mRichData?.let { reachImageLimit(it) } == true) {
                mAdapter?.showToastNoteReachMaximumImageNumber()
                isShowSpeechDialog = false
                enterViewMode()
                return
            }
        }
        // The guide helper is created once per fragment and observes the view lifecycle, so it
        // follows the view's lifecycle rather than the fragment's.
        if (mSpeechGuide == null) {
            val owner = viewLifecycleOwner
            mSpeechGuide = VoiceInputGuideHelper().apply {
                lifecycleOwner = owner
                owner.lifecycle.addObserver(this)
            }
        }
        val permissionCallback = object : PermissionCallback {
            override fun doAfterPermitted(agreeGuideButton: Boolean) {
                NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", " showSpeechDialog doAfterPermitted")
                // The dialog opens only from the permission callback, after the guide reports that
                // permission was granted.
                realShowDialog()
            }
        }
        // With no edit frame or activity, the guide is never started, but the dictation statistic
        // below is still recorded.
        mEditFrame?.let { parent ->
            activity?.let { activ ->
                mSpeechGuide?.initSpeechGuide(activ, parent, permissionCallback)
            }
        }
        StatisticsUtils.setEventSpeechNoteDictation(MyApplication.appContext)
    }

    private var speechPanelFragment: SpeechRecorderFragment? = null
    private fun showSpeechPanelFragment(panelFragment: COUIPanelFragment, isLargeScreen: Boolean = false) {
        // The recording flag is set before the activity check, so it is already true even when no
        // panel ends up being shown.
        sharedViewModel.setSpeechRecording(true) // 录音面板显示时，标记录音状态为进行中
        val activity = getActivity() ?: return
        // A sheet that is already attached is left as it is, so repeated taps never stack a second
        // recording panel.
        if (mBottomSheetDialogFragment != null && mBottomSheetDialogFragment?.isAdded() == true) {
            return
        }
        try {
            mBottomSheetDialogFragment?.dismiss()
        } catch (e: IllegalStateException) {
            NoteLoggers.untitledLogger.error("WVNoteViewEditFragment", "showPanelFragment e:$e")
        }
        mBottomSheetDialogFragment = NoteCOUIBottomSheetDialogFragment()
        mBottomSheetDialogFragment?.setMainPanelFragment(panelFragment)
        mBottomSheetDialogFragment?.setIsShowInMaxHeight(false)
        mBottomSheetDialogFragment?.setIsHandlePanel(true)
        mBottomSheetDialogFragment?.setSkipCollapsed(true)
        mBottomSheetDialogFragment?.setCanPullUp(false)
        mBottomSheetDialogFragment?.setGlobalDrag(false)
        mBottomSheetDialogFragment?.setDraggable(false)
        context?.let {
            // Simple mode uses the shorter panel height.
            val height: Int = if (SpeechRecorderFragment.isSimpleModeEnabled(it)) {
                resources.getDimensionPixelSize(R.dimen.dp_228)
            } else {
                resources.getDimensionPixelSize(R.dimen.dp_280)
            }
            mBottomSheetDialogFragment?.setHeight(height)
        }
        // Showing after the state has been saved would throw, so the show is skipped and only
        // logged when the activity is finishing, has no window, or has saved its state.
        if (!activity.isFinishing && activity.window != null && !activity.supportFragmentManager.isStateSaved) {
            mBottomSheetDialogFragment?.show(activity.supportFragmentManager, "bottom sheet")
        } else {
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "activity is finish")
        }
        // Posting defers the expand until the dialog exists. If show was skipped above, the dialog
        // is null and the posted block does nothing.
        mEditFrame?.post {
            // Expand the panel once the dialog has been laid out
            val bottomSheetDialog = mBottomSheetDialogFragment?.dialog as? COUIBottomSheetDialog
            val behavior = bottomSheetDialog?.behavior as? COUIBottomSheetBehavior<*>
            behavior?.setPanelState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }

    internal fun showSpeechRecorderPanel(voiceAttachmentPath: String) {
        if (getActivity() == null) return
        val fragment = SpeechRecorderFragment.createSpeechRecorderPanel(
            voiceAttachmentPath,
            speechResultCallback
        )
        speechPanelFragment = fragment
        if (fragment != null) {
            showSpeechPanelFragment(fragment, ToolbarMenuItemHelper.isLargeTopTool(getActivity(), twoPane, webFragmentWidth))
        }
    }

    internal var popToolKit: WVToolKitPopupWindow? = null
    internal var skinWindow: NoteDetailSkinWindow? = null

    private fun showToolkitWindow() {
        val isCallDetail = isCallDetailEffectiveInWV
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "--showToolkitWindow-- isCallDetailEffectiveInWV:$isCallDetail")
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "DevLog_--showToolkitWindow-- isCallDetailEffectiveInWV:$isCallDetail")

        if (getContext() == null) return

        // The quick-note variant hides its toolbar while the toolkit is shown.
        if (this is WVQuickNoteViewEditFragment) {
            mRichEditor?.getAbsToolbar()?.getToolbarView3()?.visibility = View.INVISIBLE
            mRichEditor?.getAbsToolbar()?.getContainer()?.alpha = 0f
        }

        ToolKitHelper.setDefaultPaintAttrs(requireContext(), paintType = checkPaintType)

        // 安全获取 orientation
        val orientation = requireContext().resources.configuration.orientation

        // Layout 0 is used only for landscape on non-fold devices. Portrait and fold devices use
        // layout 1.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && !UiHelper.isDeviceFold()) {
            popToolKit?.show(0, isInMultiWindowMode(), isCallDetail)
        } else {
            popToolKit?.show(1, isInMultiWindowMode(), isCallDetail)
        }

        // The flag is one-shot and is cleared before the delayed show, so later toolkit openings
        // do not reopen the skin window.
        if (showSkinWindowWhenEnterOverlayMode) {
            showSkinWindowWhenEnterOverlayMode = false
            mPaintView?.postDelayed(
                {
                    // Prefers the paint view's background type, then the skin window's last web
                    // background type, then "empty".
                    val editBgType = mPaintView?.paintEditBgType
                        ?: skinWindow?.lastWebBgTypeStr
                        ?: "empty"
                    showSkinWindow(
                        "",
                        editBgType,
                        NoteDetailSkinWindow.SkinWindowShowForm.OVERLAY_MODE_FIRST_INSERT_PAINT
                    )
                },
                500
            )
        }

        setOnPaperClickListener()
    }

    private fun showTakePhotoOrVideoPopup(popupView: View, itemView: View) {
        val activity = getActivity() ?: return

        val popupItem = ArrayList<PopupListItem>()
        val itemBuilder = PopupListItem.Builder()
            .setTitle(getString(R.string.take_photo))
            .setGroupId(0)
            .setIconId(R.drawable.note_ic_take_photo)
        popupItem.add(itemBuilder.build())

        // The builder is reused, so every attribute is set again before the second build.
        itemBuilder.setTitle(getString(R.string.take_video))
            .setGroupId(0)
            .setIconId(R.drawable.note_ic_take_video)
        popupItem.add(itemBuilder.build())

        val popUpWindow = COUIPopupListWindow(activity)
        popUpWindow.setItemList(popupItem)

        popUpWindow.setOnItemClickListener { _, _, index, _ ->
            when (index) {
                // Indices follow the order the items were added: 0 is take photo and 1 is take
                // video.
                0 -> takePhoto()
                1 -> takeVideo()
            }
            popUpWindow.dismiss()

            extraPanelDismissPopupCallback?.invoke()
        }

        val mLayoutContainerView = itemView.parent as View
        var xOffset = 0
        if (twoPane) {
            val iArr = IntArray(2)
            itemView.getLocationOnScreen(iArr)
            val startPopupView = iArr[0]
            popupView.getLocationOnScreen(iArr)
            val endPopupView = iArr[0]
            // Only in two-pane layout is the popup shifted horizontally, so its centre lines up
            // with the centre of the tapped item rather than with the centre of popupView.
            xOffset = startPopupView + itemView.width / 2 - (endPopupView + popupView.width / 2)
        }
        // Lifts the popup above the item: container height minus popup height minus half the item
        // height. For example, 600 - 200 - 40/2 gives 380.
        val yOffset =
            mLayoutContainerView.height - popupView.height - itemView.height / 2

        popUpWindow.run {
            setWindowLayoutType(1005)

            // The popup is animated from a coroutine on the main dispatcher tied to the fragment's
            // lifecycle scope, so it is cancelled if the fragment is destroyed before it runs.
            lifecycleScope.launch(Dispatchers.Main) {
                animatePopupAt(xOffset, yOffset, popupView)
            }
        }
    }
    internal fun splitAndInsertPaint(
        isCoverNote: Boolean,
        paintAttachment: Attachment,
        picAttachment: Attachment,
        attachments: MutableList<Attachment>? = null,
        attachmentsToRemove: MutableList<Attachment> = ArrayList(),
        fileOperations: MutableList<Triple<String, String, Attachment>> = ArrayList()
    ): Boolean {
        var needSplit = false
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "splitAndInsertPaint - start - isCoverNote: $isCoverNote, paintId: ${paintAttachment.attachmentId}")
        // needSplit is read right after this call returns, so the block must run before
        // initCoverPaintIfNeed returns for the result to reflect it.
        initCoverPaintIfNeed {
            val rawData = mPaintView?.router?.rawData
            // 检查 rawData 有效性
            val rawDataValid = !rawData?.strokeInfos.isNullOrEmpty() || !rawData?.bgFilePath.isNullOrEmpty()
            val skinId = mPaintView?.paletteData?.id
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "splitAndInsertPaint - pre-check - rawDataValid: $rawDataValid, skinId: $skinId")
            // With no skin and no paint content, the picture reuses the paint attachment's id and
            // no split is reported. Otherwise the caller is told a split is needed.
            if (skinId.isNullOrEmpty() && !rawDataValid) {
                picAttachment.attachmentId = paintAttachment.attachmentId
            } else {
                needSplit = true
            }
        }
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "splitAndInsertPaint end - needSplit: $needSplit")
        return needSplit
    }

    internal fun showWaitingDialog(noteId: String) {
        context?.let { ProgressDialogUtil.showProgressDialog(it, noteId) }
    }

    companion object {
        /**
         * Kept in the companion, so the value is shared by all instances of this fragment.
         */
        private var checkPaintType = ""
    }
}
