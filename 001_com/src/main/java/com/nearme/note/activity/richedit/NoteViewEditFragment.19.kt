package com.nearme.note.activity.richedit

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.poplist.PopupListItem
import com.itgsa.opensdk.wm.ActivityMultiWindowAllowance
import com.itgsa.opensdk.wm.MultiWindowTrigger
import com.itgsa.opensdk.wm.SplitScreenParams
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.external.IPESettingManager
import com.nearme.note.guide.GuideTipManager
import com.nearme.note.main.FolderPanelHostFragment
import com.nearme.note.main.MainActivity
import com.nearme.note.reddot.RedDotManager
import com.nearme.note.remind.RemindDialogWrapper
import com.nearme.note.skin.SkinBoardDialog
import com.nearme.note.skin.api.SkinManager
import com.nearme.note.util.AddonWrapper
import com.nearme.note.util.IntentParamsUtil
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.audioplayer.AudioPlayerManager
import com.oplus.note.logger.NoteLogger
import com.oplus.note.speech.SpeechManager
import com.oplus.note.speech.wrapper.guide.helper.VoiceInputGuideHelper
import com.oplus.note.speech.wrapper.top.guide.GuidePermissionListener
import com.oplus.note.speech.wrapper.top.guide.TopGuideProvider
import com.oplus.note.utils.toastShowInfo
import com.oplus.note.view.bubbletips.BubbleTipManager
import com.oplus.richtext.editor.RichEditor
import com.oplus.richtext.editor.view.CoverPaintView
import java.lang.ref.WeakReference
import java.util.ArrayList
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

open class NoteViewEditFragment : FolderPanelHostFragment(), DialogFactory.DialogOnClickListener {
    private var mRemindSettingDialog: AlertDialog? = null
    private var supportDocScan = false
    private var supportScanner = false
    private var mRichEditor: RichEditor? = null
    private var mPhotoPopWindow: COUIPopupListWindow? = null
    private var twoPane = false
    private var mNavigationBarInsetsBottom = 0
    private var mSpeechGuide: TopGuideProvider? = null
    /**是否为pad*/
    private var isDevicePad = false

    /**
     * Holds the fragment weakly so a listener that outlives the fragment does not keep it alive;
     * the click is dropped once the fragment is collected.
     */
    class WeakSplitScreenListener(fragment: NoteViewEditFragment) : SplitScreenListener {
        @JvmField
        val fragmentRef = WeakReference(fragment)

        override fun onClickSplitScreen(
            allowance: ActivityMultiWindowAllowance?,
            trigger: MultiWindowTrigger?
        ) {
            fragmentRef.get()?.splitScreen(allowance, trigger)
        }
    }
    private var mPaintView: CoverPaintView? = null
    private var mEditFrame: FrameLayout? = null
    private var mEditCompleteImage: ImageView? = null

    /**
     * 是否显示 speech dialog
     */
    private var isShowSpeechDialog = false
    private fun showReminderAddDialog(isResetReminder: Boolean) {
        mRemindDialogWrapper = RemindDialogWrapper(this, mViewModel.mRichData?.metadata).apply {
            setOnReminderSaveCallback(object : RemindDialogWrapper.OnReminderSaveCallback {
                override fun onReminderSaveDone(time: Long) {
                    // The reminder info is refreshed only while the setting dialog exists and is
                    // showing. The note is saved either way.
                    if (mRemindSettingDialog != null && isShowing) {
                        setReminderTimeInfo(time)
                    }
                    saveNote()
                }

                override fun onReminderSaveClick(time: Long) {
                    // Times that are not in the future are rejected without a permission check,
                    // and the dialog is simply closed.
                    if (time > System.currentTimeMillis()) {
                        alarmHelper.checkAlarmPermissions(
                            permissionManager,
                            activity,
                            time,
                            false,
                            ReminderSaveClickAction(this@NoteViewEditFragment)
                        )
                    } else {
                        NoteLogger.logger.log(3, "NoteViewEditFragment", "onReminderSaveClick, time<current return")
                        mRemindDialogWrapper?.dismiss()
                    }
                }
            })
        }
        // A new wrapper is created on every call, so this check normally passes. The reset flag
        // and toolbar title must be set before show so the dialog opens in the right mode.
        if (mRemindDialogWrapper?.isShowing == false) {
            mRemindDialogWrapper?.setIsResetReminder(isResetReminder)
            mRemindDialogWrapper?.changeToolBarTitle(isResetReminder)
            mRemindDialogWrapper?.show()
        }
    }
    var mSkinBoardDialog: SkinBoardDialog? = null
    var mRemindDialogWrapper: RemindDialogWrapper? = null

    fun showSelectInsertAppendixTypeWindow(anchorView: View? = null, type: Int) {
        context?.let {
            val list = ArrayList<PopupListItem>().apply {
                this.add(PopupListItem(AppCompatResources.getDrawable(it, R.drawable.color_menu_ic_photo_normal), it.getString(R.string.input_type_photo), true))
                this.add(PopupListItem(AppCompatResources.getDrawable(it, R.drawable.ic_gallery), it.getString(R.string.input_type_album), true))
                if (supportScanner) {
                    val distinguishTextItem = PopupListItem(AppCompatResources.getDrawable(it, R.drawable.ic_distinguish_text), it.getString(R.string.distinguish_text), true)
                    if (!GuideTipManager.getTipsIsShowed("key_scan_text_red_dot")) {
                        // A red-dot amount of 0 marks the item with a dot only, no count, until
                        // the tip key is recorded as shown.
                        distinguishTextItem.setRedDotAmount(0)
                    }
                    this.add(distinguishTextItem)
                }
                if (supportDocScan) {
                    val distinguishTextItem = PopupListItem(AppCompatResources.getDrawable(it, R.drawable.ic_doc_scan), it.getString(R.string.doc_scan), true)
                    if (RedDotManager.shouldShowRedDot(MyApplication.getAppContext(), "hq_doc_scan_key")) {
                        distinguishTextItem.setRedDotAmount(0)
                    }
                    this.add(distinguishTextItem)
                }
            }
            val popupListWindow = COUIPopupListWindow(it)
            // Mode 2 keeps the popup from taking input focus, so an open soft keyboard is left
            // alone while the menu is up.
            popupListWindow.inputMethodMode = 2
            popupListWindow.setDismissTouchOutside(true)
            popupListWindow.setItemList(list)
            val isInZoomWindowState = AddonWrapper.OplusZoomWindowManager.isZoomWindowState(activity)
            // A shared mutable flag lets the click listener tell the dismiss listener that doc
            // scan was picked; the dismiss listener runs after the popup closes, so the flag must
            // be set before dismiss.
            val isDocScan = Ref.BooleanRef()
            val fragment = this
            popupListWindow.setOnItemClickListener(object : AdapterView.OnItemClickListener {
                override fun onItemClick(adapterView: AdapterView<*>?, view: View?, i: Int, j: Long) {
                    NoteLogger.logger.log(3, "NoteViewEditFragment", "showSelectInsertAppendixTypeWindow position=$i")
                    AudioPlayerManager.setPlaying(fragment.audioPlayViewModel.uuid, false)
                    // Position-to-action mapping depends on list order: 0 camera, 1 album, then
                    // scanner and doc scan only when their flags are set. With scanning off but
                    // doc scan on, doc scan sits at position 2 and runs the text-scan branch
                    // instead of the else branch.
                    fragment.lifecycleScope.launch {
                        when (i) {
                            0 -> {
                                if (FileTypeUtils.shouldShowAddAttachHint(activity)) {
                                    fragment.initPermissionManager()
                                    // The trailing lambda runs when permission is granted later
                                    // through the request flow. The if body covers the case where
                                    // permission is already held, so both paths pick the temp file
                                    // and set extras before taking the picture.
                                    if (PermissionUtils.checkOrRequestCameraPermission(activity, permissionManager) {
                                            FileTypeUtils.choosePhotoPath = FileTypeUtils.getTempFile(it, ".jpg")
                                            setCameraExternalExtra()
                                            FileTypeUtils.takePicture(fragment, FileTypeUtils.choosePhotoPath)
                                        }
                                    ) {
                                        FragmentActivityHelper.insertNeededAddAttachHintFile()
                                        FileTypeUtils.choosePhotoPath = FileTypeUtils.getTempFile(it, ".jpg")
                                        setCameraExternalExtra()
                                        fragment.takePicture(FileTypeUtils.choosePhotoPath)
                                    }
                                } else {
                                    FileTypeUtils.choosePhotoPath = FileTypeUtils.getTempFile(it, ".jpg")
                                    setCameraExternalExtra()
                                    fragment.takePicture(FileTypeUtils.choosePhotoPath)
                                }
                            }
                            1 -> {
                                // Only a result of 1 continues to the picker here; other results
                                // leave it to the request flow started with code 1000.
                                if (PermissionUtils.checkOrRequestStoragePermission(
                                        WeakReference(fragment),
                                        1000
                                    ) == 1
                                ) {
                                    FileTypeUtils.choosePhotoPath = FileTypeUtils.getTempFile(it, ".jpg")
                                    setPickImageExternalExtra()
                                    fragment.pickImage()
                                }
                            }
                            2 -> {
                                MultiWindowHelper.setStandardMode(false)
                                StatisticsUtils.setEventClickInsertTextScanMenuItem(it)
                                setPickImageExternalExtra("from_ocr")
                                fragment.pickImageForOCR()
                                // The text-scan red dot is marked as seen only after the item is
                                // actually picked, not when the menu is shown.
                                GuideTipManager.setTipsShowed("key_scan_text_red_dot")
                            }
                            else -> {
                                isDocScan.element = true
                                StatisticsUtils.setEventClickInsertDocScanMenuItem(it)
                            }
                        }
                    }
                    // Dismiss is called right after the launch call, so the coroutine body may run
                    // after the popup has closed and the dismiss listener has already read the
                    // doc-scan flag.
                    popupListWindow.dismiss()
                }
            })
            popupListWindow.setOnDismissListener(
                AppendixDismissListener(
                    isDocScan,
                    fragment,
                    isInZoomWindowState
                )
            )
            popupListWindow.show(anchorView)

            // The photo button stays selected while the popup is open; mPhotoPopWindow keeps the
            // window so it can be reached later.
            getPhotoBtnView(false)?.isSelected = true
            mPhotoPopWindow = popupListWindow
        }
    }

    private fun showSkinDialog() {
        NoteLogger.auxLogger.log(3, "NoteViewEditFragment", "showSkinDialog")
        if (mSkinBoardDialog == null) {
            initSkinBoard()
        }
        mSkinBoardDialog?.setSystemBarsBottom(mNavigationBarInsetsBottom)
        // The dialog can still be null if initSkinBoard did not create it. It is not shown on a
        // detached fragment, and the remote skin check starts only when the dialog is actually
        // shown.
        if (mSkinBoardDialog != null && mSkinBoardDialog?.isShowing == false && !isDetached) {
            SkinManager.asyncCheckRemoteSkin()
            NoteLogger.auxLogger.log(3, "NoteViewEditFragment", "showSkinDialog show")
            mSkinBoardDialog?.show()
            mSkinBoardDialog?.setFollowWindowChange(false)
        }
    }

    private fun showSpeechDialog() {
        // Every early return clears isShowSpeechDialog so a later request is not blocked by a
        // stale flag.
        if (!isAdded) {
            isShowSpeechDialog = false
            return
        }
        // 超级省电不录音
        if (isSuperPowerSaveMode()) {
            toastShowInfo(this@NoteViewEditFragment, R.string.super_power_saving_mode_tips)
            isShowSpeechDialog = false
            return
        }
        if (SpeechManager.instance.serviceRef?.get()?.checkInstance(getActivity()) ?: false) {
            // The soft keyboard is hidden only outside multi-window mode; the log records which of
            // the context, view and token were null.
            if (!isInMultiWindowMode()) {
                val appContext = MyApplication.getAppContext()
                val editor: View? = mRichEditor
                NoteLogger.logger.log(
                    3,
                    "FocusInfo",
                    "focusInfo hideSoftInput,ctx=${appContext == null},view=${editor == null},token=${editor?.windowToken == null}"
                )
                if (appContext != null) {
                    val inputMethodManager = appContext.getSystemService(
                        Context.INPUT_METHOD_SERVICE
                    ) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(
                        editor?.windowToken,
                        0
                    )
                }
            }

            // The guide helper is created once and reused on later calls.
            mSpeechGuide =
                mSpeechGuide ?: VoiceInputGuideHelper(getActivity())

            val guidePermissionListener: GuidePermissionListener = object : GuidePermissionListener {
                override fun doAfterPermitted(isGuideShowing: Boolean) {
                    NoteLogger.logger.log(3, "NoteViewEditFragment", " showSpeechDialog doAfterPermitted")
                    // The dialog is opened only after the guide reports that permission was
                    // granted.
                    realShowDialog()
                }
            }

            mEditFrame?.apply {
                activity?.let {
                    mSpeechGuide?.showGuide(it, this, guidePermissionListener)
                }
            }
            StatisticsUtils.setEventSpeechNoteDictation(MyApplication.getAppContext())
        }
    }

    private fun showStylusClickBubbleTipIfNeed() {

        // 是否显示过了对应的tips，显示过了就不需要再显示了
        val shouldShowBubbleTip = BubbleTipManager.shouldShowTip(
            MyApplication.getAppContext(),
            "stylus_click_details_view_mode"
        )

        if (shouldShowBubbleTip) {
            // The tip is posted 500 ms later on the paint view, and nothing is scheduled when that
            // view is null.
            mPaintView?.postDelayed({
                NoteLogger.logger.log(3, "NoteViewEditFragment", "isStylusConnected: shouldShowBubbleTip")
                IPESettingManager.needShowStylusBubbleTips(
                    context, GuideCycleStylusVisibility(this)
                )
            }, 500)
        }
    }

    private fun showSummaryErroToastIfNeed() {
        val guid = IntentParamsUtil.getStringExtra(activity?.intent, "guid", "")
        val empty = TextUtils.isEmpty(guid)
        NoteLogger.logger.log(3, "NoteViewEditFragment", "showSummaryErroToastIfNeed $guid $empty")
        // The model-error toast is considered only when the launching intent has no guid.
        if (empty) {
            val isModelError = mViewModel?.sPeechLogInfo?.isModelError() ?: false
            if (isModelError) {
                showErrorInCompleted()
            }
        }

    }

    fun showToolkitWindow() {
        NoteLogger.logger.log(3, "NoteViewEditFragment", "--showToolkitWindow--")
        // Toolkit mode 0 is used for landscape on non-fold devices; all other cases use mode 1.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !UiHelper.isDeviceFold()) {
            popToolKit.show(0, isInMultiWindowMode())
        } else {
            popToolKit.show(1, isInMultiWindowMode())
        }
    }

    private fun splitScreen(allowance: ActivityMultiWindowAllowance?, trigger: MultiWindowTrigger?) {
        // Self split is tried first and only in single-pane mode. In two-pane mode the detail page
        // is opened as a new task instead, at launch position 0, while single pane opens a new
        // main page at position 1.
        if (
            allowance != null &&
            allowance.allowSelfSplitToSplitScreen &&
            !twoPane
        ) {
            NoteLogger.logger.log(3, "NoteViewEditFragment", "splitScreen self split")
            val params = SplitScreenParams.Builder()
                .setSelfSplit()
                .setLaunchPosition(1)
                .build()
            trigger?.requestSwitchToSplitScreen(requireActivity(), params)
        } else if (arguments == null || context == null) {
            // do nothing
        } else if (!twoPane) {
            NoteLogger.logger.log(3, "NoteViewEditFragment", "splitScreen new main page")
            val intent = Intent(requireContext(), MainActivity::class.java)
            intent.addFlags(
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                    Intent.FLAG_ACTIVITY_NEW_TASK
            )
            val params = SplitScreenParams.Builder()
                .setLaunchIntent(intent)
                .setLaunchPosition(1)
                .build()
            trigger?.requestSwitchToSplitScreen(requireActivity(), params)
        } else {
            // createNewIntent is called from a coroutine, so the launch in two-pane mode runs
            // asynchronously and after the statistics event.
            lifecycleScope.launch {
                NoteLogger.logger.log(3, "NoteViewEditFragment", "splitScreen new detail page")
                if (UiHelper.isDevicePad()) {
                    sharedViewModel.setNeedResetCheckedInfo(true)
                }
                val intent = createNewIntent()
                intent.addFlags(
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                        Intent.FLAG_ACTIVITY_NEW_TASK
                )
                val params = SplitScreenParams.Builder()
                    .setLaunchIntent(intent)
                    .setLaunchPosition(0)
                    .build()
                trigger?.requestSwitchToSplitScreen(requireActivity(), params)
            }
        }
        StatisticsUtils.setEventSplitScreenNote()
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun startAnimation(lastFrameCallback: (Animator) -> Unit) {
        // No animation runs while split screen has disabled it, and in that case lastFrameCallback
        // is never called.
        if (mSplitScreenHelper.mDisableWhenSplitScreen) return
        val emptyPayloadCallback = AnimatorCallbackAdapter(lastFrameCallback)
        mUiHelper.viewStartAnimation(mEditCompleteImage, emptyPayloadCallback)
    }
}
