package com.nearme.note.activity.richedit.webview

import android.app.Dialog
import android.content.Context
import android.media.AudioManager
import android.view.View
import android.widget.ImageButton
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.snackbar.COUISnackBar
import com.garberex.appcompat.toolbar.COUIToolbar
import com.heytap.tbl.webkit.WebView
import com.nearme.note.DialogFactory
import com.nearme.note.activity.edit.NoteTimeLinearLayout
import com.nearme.note.activity.richedit.ContentFrameLayout
import com.nearme.note.activity.richedit.NoteDetailSkinWindow
import com.nearme.note.activity.richedit.QuickNoteViewRichEditActivity
import com.nearme.note.activity.richedit.SummaryControllerInterface
import com.nearme.note.main.BaseFragment
import com.nearme.note.thirdlog.ThirdLogNoteManager
import com.nearme.note.util.DisEnableToastItemUtils
import com.nearme.note.util.SplitScreenUtil
import com.ixlalor.note.R
import com.oplus.note.aigc.model.AIGCState
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFeatureConfigManagerProxy
import com.oplus.note.osdk.proxy.OsdkVersionProxy
import com.oplus.note.utils.ToastHelper
import com.oplus.note.view.snackbar.SnackBarHelper
import com.oplus.note.view.snackbar.SnackBarParams
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.api.SelectionInfo
import com.oplus.richtext.editor.RichTextToolPanelViewModel
import com.oplus.richtext.editor.utils.ToolbarShowHelper
import com.oplus.richtext.editor.view.toolbar.popup.TableColorPopupWindow
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.Lazy

open class WVNoteViewEditFragment :
    BaseFragment(),
    NoteEditorCallback,
    WVDragCallback,
    DialogFactory.DialogOnClickListener,
    IDownloadListener {
    companion object {
        private const val TAG = "WVNoteViewEditFragment"
    }

    val mDialogFactory: Lazy<DialogFactory> = lazy { DialogFactory(requireActivity(), this) }

    private var mToolBar: COUIToolbar? = null

    private var mContent: ContentFrameLayout? = null

    private var mRichEditor: WVRichEditor? = null

    var mRichRecyclerView: WebView? = null

    private var isShowSpeechDialog: Boolean = false

    private var mNavigationBarInsetsBottom: Int = 0

    private var voiceAIGCTipsSnackBar: COUISnackBar? = null

    private var aikitAbandonDialog: Dialog? = null

    private var summaryController: SummaryControllerInterface? = null

    private var tableColorPopWindow: TableColorPopupWindow? = null

    private var mNoteTimeLinearLayout: NoteTimeLinearLayout? = null

    private var richTextFormatOptionMenuManager: RichTextFormatOptionMenuManager? = null

    private var twoPane: Boolean = false

    var webViewContainer: NoteWebViewBridge? = null

    var selectionInfo: SelectionInfo? = null

    /**
     * 设置整个页面和菜单是否可以点击
     * @param isClickAble 是否可以点击
     */
    fun setWholePageAndMenuItemClickAble(isClickAble: Boolean) {
        NoteLoggers.basic.log(3, TAG, "setWholePageAndMenuItemClickAble $isClickAble")
        val up =
            summaryController?.getSummaryStateUiHelper()?.isSummaryRegenerateItemShowing ?: false
        val isStreaming = checkIsDoingSummary()
        mNoteTimeLinearLayout?.setStreaming(isStreaming)
        // While a summary is streaming the character count is reset to 0, since the text is still
        // being written.
        if (isStreaming) {
            mNoteTimeLinearLayout?.updateCharacters(0)
        }
        // Disabled controls are dimmed to 30% opacity rather than hidden, so the layout does not
        // shift.
        val alpha = if (isClickAble) 1.0f else 0.3f
        // While the summary regenerate item is showing, tool clicks stay intercepted whatever
        // isClickAble is, so re-enabling the page does not unlock the rich edit menu.
        if (up) {
            interceptToolClick(true)
        } else {
            setRichEditMenuItemClickAble(isClickAble)
        }
        overFlowButton?.apply {
            this.alpha = alpha
            DisEnableToastItemUtils.setUnClickToastWhenStreaming(this, isClickAble)
            // Only enabling is set here; when disabling, isEnabled is left unchanged and the
            // setUnClickToastWhenStreaming call handles the unclickable state.
            if (isClickAble) {
                isEnabled = true
            }
        }
        mRichEditor?.apply {
            if (isTwoPane) {
                try {
                    // COUIToolbar does not expose its navigation button, so it is read through
                    // reflection; any failure, such as a renamed field or a non-ImageButton value,
                    // is caught and the button keeps its current look.
                    val navButtonField = COUIToolbar::class.java.getDeclaredField("mNavButtonView")
                    navButtonField.isAccessible = true
                    val mNavButtonView = navButtonField.get(mToolBar)
                    (mNavButtonView as ImageButton).apply {
                        this.alpha = alpha
                        DisEnableToastItemUtils.setUnClickToastWhenStreaming(
                            this, isClickAble
                        )
                    }
                } catch (e: Throwable) {
                    // 反射失败时忽略
                }
            }
        }
        setMenuIsEnable(isClickAble)

        SplitScreenUtil.getSplitScreenIcon(mToolBar)?.apply {
            this.alpha = alpha
            DisEnableToastItemUtils.setUnClickToastWhenStreaming(this, isClickAble)
        }
    }

    fun showAiRewriteDialog(type: Int) {
        aigcTextHelper.hideKitWindow()
        // The dialog is kept so it can be dismissed later; the AI kit window is hidden first so
        // the two do not show together.
        aikitAbandonDialog = mDialogFactory.value.showDialog(type, null)
    }

    fun showAudioInCallTips(): Boolean {
        // The cast fails if context is null, so this must only run while the fragment is attached.
        val mAudioManager = context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        NoteLoggers.basic.log(3, TAG, "mAudioManager.mode: ${mAudioManager.mode}")
        // Recording is refused during a phone call; true tells the caller a toast was shown and it
        // should stop.
        if (mAudioManager.mode == AudioManager.MODE_IN_CALL) {
            Toast.makeText(context, R.string.speech_error_phone_in_call, Toast.LENGTH_SHORT).show()
            return true
        }
        return false
    }


    fun showEditNoteConfirmDialog() {
        // The dialog is launched in the lifecycle scope, so it is cancelled if the view is
        // destroyed before it runs.
        lifecycleScope.launch {
            mDialogFactory.value.showDialog(27, null)
        }
    }

    fun showOrHideRichMenu() {
        val isLargeScreen = activity?.let { ToolbarShowHelper.shouldShowTopToolbar(it, twoPane, webFragmentWidth) } ?: false
        val isCallDetailEffectiveInWV = isCallDetailEffectiveInWV()
        NoteLoggers.basic.log(3, TAG, "showOrHideRichMenu isLargeScreen:$isLargeScreen isCallDetailEffectiveInWV:${isCallDetailEffectiveInWV}")
        // Small screens, an active call detail view and the quick note activity never show the
        // rich menu, and any table color popup is closed as well.
        if (!isLargeScreen || isCallDetailEffectiveInWV || activity is QuickNoteViewRichEditActivity) {
            handleRichMenuVisible(false)
            hideTablePopWindow(true)
        } else {
            val isAigcStart = sharedViewModel.currentNoteAigcState != AIGCState.STATE_IDLE
            val selectionInfo = this.selectionInfo
            // A null selection counts as no selection.
            val isExistSelection = selectionInfo?.empty?.not() ?: false
            val isAtvNode = selectionInfo?.isAttachNode ?: false
            val mCurrentUiMode = mViewModel.mCurrentUiMode
            val editMode = mCurrentUiMode.isEditMode
            val isExistAlarm = com.heytap.cloud.sdk.base.b.c(this)
            val isTableToolBar = mRichEditor?.mToolbar?.isTableToolbar ?: false
            val uiMode = mRichEditor?.mToolbar?.uiMode
            // The menu shows either in edit mode with no state-nine toolbar, speech dialog, AIGC
            // run or table toolbar, or when b.c(this) holds with a non-empty selection outside an
            // attachment node, again with no AIGC run or table toolbar.
            val newState =
                (uiMode?.isStateNine() != true && editMode && !isShowSpeechDialog && !isAigcStart && !isTableToolBar) ||
                        (isExistAlarm && isExistSelection && !isAtvNode && !isAigcStart && !isTableToolBar)
            handleRichMenuVisible(newState, true)
            // Leaving edit mode closes an open table color popup, which is only valid while
            // editing.
            if (!editMode) {
                tableColorPopWindow?.popupWindow?.apply {
                    if (isShowing) {
                        hideTablePopWindow(true)
                    }
                }
            }
        }
    }

    fun showRichColorBtnState(isSelect: Boolean, textColor: RichTextToolPanelViewModel.TextColorPicker?) {
        NoteLoggers.basic.log(3, TAG, "isSelect:$isSelect")
        // 13 为文字颜色按钮
        val itemView = mRichEditor?.mToolbar?.toolbarView?.findItemView(13)
        if (itemView != null && textColor != null) {
            // Each named color maps to a separate select or normal icon; "default" and unknown
            // types use one selector resource for both states.
            val resourceId = when(textColor.type) {
                "default" -> {
                    R.drawable.ic_rich_color_default_selector
                }
                "--redColor" -> {
                    if (isSelect) R.drawable.ic_rich_color_select_red
                    else R.drawable.ic_rich_color_normal_red
                }
                "--orangeColor" -> {
                    if (isSelect) R.drawable.ic_rich_color_select_orange
                    else R.drawable.ic_rich_color_normal_orange
                }
                "--greenColor" -> {
                    if (isSelect) R.drawable.ic_rich_color_select_green
                    else R.drawable.ic_rich_color_normal_green
                }
                "--blueColor" -> {
                    if (isSelect) R.drawable.ic_rich_color_select_blue
                    else R.drawable.ic_rich_color_normal_blue
                }
                "--grayColor" -> {
                    if (isSelect) R.drawable.ic_rich_color_select_gray
                    else R.drawable.ic_rich_color_normal_gray
                }
                "--highlightedYellowColor" -> {
                    if (isSelect) R.drawable.ic_rich_color_select_yellow
                    else R.drawable.ic_rich_color_normal_yellow
                }
                else -> {
                    // 普通态与选中态使用同一资源
                    R.drawable.ic_rich_color_default_selector
                }
            }
            // 设置按钮icon
            itemView.setIconResource(resourceId)
            itemView.isSelected = isSelect
        }
    }

    override fun showRichTextFormatMenu(suggestionPropsJson: String) {
        // The quick note activity never shows the format suggestion menu.
        if (activity is QuickNoteViewRichEditActivity) {
            return
        }

        val context = this.context ?: return
        // The default for the quick input switch depends on the platform: with the feature flag on
        // and OSDK version 36 or above, an unset preference means off; otherwise an unset
        // preference means on.
        val isQuickInputEnabled = if (OplusFeatureConfigManagerProxy.isFeatureEnabled() && OsdkVersionProxy.getVersion() >= 36) {
            context.getSharedPreferences("quick_input_switch_status", Context.MODE_PRIVATE)
                .getBoolean("quick_input_switch_key", false)
        } else {
            context.getSharedPreferences("quick_input_switch_status", Context.MODE_PRIVATE)
                .getBoolean("quick_input_switch_key", true)
        }

        if (!isQuickInputEnabled) {
            return
        }

        // No suggestion menu is shown while the toolbar's quick input is already active, so the
        // two do not overlap.
        if (mRichEditor?.mToolbar?.isQuickInputActive == true) {
            return
        }

        // The menu is built on the main thread because it touches views and the WebView.
        lifecycleScope.launch(Dispatchers.Main) {
            richTextFormatOptionMenuManager?.showMenu(activity, mRichRecyclerView, suggestionPropsJson, webViewContainer)
        }
    }

    open fun showRichToolbarTips(isImeVisible: Boolean) {
        // 默认空实现
    }

    fun showSkinWindow(attachId: String, webBgType: String?, showForm: NoteDetailSkinWindow.SkinWindowShowForm) {
        lifecycleScope.launch {
            showSkinWindowCoroutine(attachId, webBgType, showForm, this@WVNoteViewEditFragment)
        }
    }

    fun showSnackBar(context: Context) {
        mContent?.apply {
            val aiTextRule = context.getString(R.string.smooth_snack_bar_amend)
            // The snackbar sits above the navigation bar inset plus 88dp; for example, an inset of
            // 120px and 88dp at 3x density (264px) gives 384px.
            val bottomOffset =
                mNavigationBarInsetsBottom + (context.resources?.getDimensionPixelOffset(R.dimen.dp_88) ?: 0)
            NoteLoggers.basic.log(3, TAG, "showSnackBar margin:$bottomOffset")
            voiceAIGCTipsSnackBar = SnackBarHelper.showWithAction(
                SnackBarParams(
                    anchorView = this,
                    message = context.getString(R.string.smooth_snack_bar_alert_new),
                    durationMs = 5000,
                    bottomOffset = bottomOffset,
                    iconRes = R.raw.ai_generating
                ),
                aiTextRule, View.OnClickListener {
                    // The action button only dismisses the snackbar; it is shown for 5000 ms
                    // otherwise.
                    voiceAIGCTipsSnackBar?.dismiss()
                })
        }


    }

    fun showTipsToastIfNeed(): Boolean {
        // With no note GUID, nothing is reported as generating and false is returned.
        val noteId = mViewModel.mRichData?.noteGuid
        if (noteId != null) {
            val summaryStatus =
                ThirdLogNoteManager.getInstance().getSummaryStatusMap()[noteId]
            NoteLoggers.basic.log(3, TAG, "showTipsToastIfNeed,summaryStatus:$summaryStatus")
            // A summary status of 1 or an active stream blocks editing; true tells the caller a
            // toast was queued and the edit should not go ahead.
            if (summaryStatus == 1 || summaryController?.isSummaryStreaming == true) {
                lifecycleScope.launch {
                    context?.let { ToastHelper.showToastWithRes(it, 0, R.string.generating_and_not_support_edit) }
                }
                return true
            }
        }
        return false
    }
}
