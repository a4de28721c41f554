package com.nearme.note.activity.richedit.aigc

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.Toast
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.snackbar.COUISnackBar
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.util.AlertDialogHelper
import com.oplus.note.aigc.model.AIGCState
import com.oplus.note.audioplayer.AudioPlayerManager
import com.oplus.note.baseres.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.ToastUtils2
import com.oplus.note.view.snackbar.SnackBarHelper
import com.oplus.note.view.snackbar.SnackBarParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NoteViewEditAigcTextHelper(
    val fragment: WVNoteViewEditFragment
) {

    private var generateSnackBar: COUISnackBar? = null
    private var generateSnackBarHeight: Int = 0
    private var generateSnackBarShowing: Boolean = false
    private var notHandleKitStateChange: Boolean = false
    private var noteId: String? = null
    private var writeCount: Int = 0

    private var specialSnackBar: COUISnackBar? = null
    private var errorSnackBar: COUISnackBar? = null
    private var snackBarMargin = 0

    /** 当前 KitName */
    private var kitName: String? = null

    private fun replaceForAikitOnEnd() {
        NoteLoggers.untitledLogger.log(3, "NoteViewEditAigcTextHelper", "replaceForAikit onEnd")
    }

    fun resetWriteCount() {
        writeCount = 0
    }

    // Returns to the idle state and the rich tool bar, then runs the rewrite again.
    private fun exitAigcToolAndRetry() {
        // The state returns to idle before switching tool bars. The retry runs only in the switch
        // callback, with the back animation disabled for that transition.
        transitionTo(AIGCState.STATE_IDLE)
        switchAigcToolToRichTool(fragment) {
            fragment.mViewModel.disableBackAnim.value = true
            doRetryAigc()
        }
    }

    // region: UI - Dialog
    private fun showConfirmAiDialog(onclick: () -> Unit) {
        // The confirmation dialog appears only when writeCount exactly equals the threshold (10
        // with AIKit, 5 without). Any other count runs onclick straight away, so the prompt shows
        // once per threshold crossing rather than on every later write.
        NoteLoggers.untitledLogger.log(3, "NoteViewEditAigcTextHelper", "showConfirmAiDialog in $writeCount")
        val baseCount: Int
        if (isSupportAIKit()) {
            baseCount = 10
            if (writeCount != baseCount) {
                NoteLoggers.untitledLogger.log(3, "NoteViewEditAigcTextHelper", "isSupportAIKit showConfirmAiDialog, do not show dialog")
                onclick()
                return
            }
        } else {
            baseCount = 5
            if (writeCount != baseCount) {
                NoteLoggers.untitledLogger.log(3, "NoteViewEditAigcTextHelper", "showConfirmAiDialog, do not show dialog")
                onclick()
                return
            }
        }
        NoteLoggers.untitledLogger.log(3, "NoteViewEditAigcTextHelper", "showConfirmAiDialog do show")
        val activity: FragmentActivity? = fragment.activity
        if (activity != null) {
            val builder = COUIAlertDialogBuilder(activity, com.ixlalor.note.R.style.COUIAlertDialog_Bottom)
            builder.setWindowGravity(AlertDialogHelper.getBottomAlertDialogWindowGravity(activity))
            builder.setWindowAnimStyle(AlertDialogHelper.getBottomAlertDialogWindowAnimStyle(activity))
            // Cancel only dismisses, so onclick never runs and the rewrite does not continue.
            builder.setNegativeButton(com.ixlalor.note.R.string.aigc_confirm_exit_cancel, DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            })
            builder.setPositiveButton(com.ixlalor.note.R.string.aigc_contiune_confirm, DialogInterface.OnClickListener { dialog, which ->
                onclick()
                dialog.dismiss()
            })
            // baseCount serves as both the plural quantity and the format argument, so the message
            // shows the same threshold number that triggered it.
            builder.setMessage(activity.resources.getQuantityString(com.ixlalor.note.R.plurals.aigc_contiune_confirm_desc, baseCount, baseCount))
            builder.setTitle(com.ixlalor.note.R.string.aigc_contiune_confirm_title)
            builder.show()
        }
    }

    private var stopConfirmDialog: Dialog? = null

    private fun showStopConfirmDialog() {
        NoteLoggers.untitledLogger.log(3, "NoteViewEditAigcTextHelper", "showStopConfirmDialog ")
        val dialogFactory = fragment.mDialogFactory.value
        stopConfirmDialog = dialogFactory.showDialog(30, null)
    }

    private fun showErrorSnackBar(errorMsg: String) {
        NoteLoggers.untitledLogger.log(3, "NoteViewEditAigcTextHelper", "showErrorSnackBar：loadingShowing=${generateSnackBar != null}")
        // Any previous error snackbar is dismissed first, so only one is shown at a time.
        errorSnackBar?.let { snackBar ->
            snackBar.dismiss(true)
        }
        fragment.mContent?.let { view ->
            errorSnackBar = SnackBarHelper.create(
                SnackBarParams(
                    view = view,
                    text = errorMsg,
                    marginBottom = snackBarMargin
                ),
                0
            )
        }
        errorSnackBar?.let { snackBar ->
            snackBar.setOnAction(getString(com.ixlalor.note.R.string.aigc_retry)) {
                // The retry action reruns the failed request from the error snackbar.
                retry()
            }
            snackBar.show()
        }
    }

    private fun showInvalidateError(errorMsg: String) {
        NoteLoggers.untitledLogger.log(3, "NoteViewEditAigcTextHelper", "showInvalidateError")
        fragment.context?.let { context ->
            ToastUtils2.showToastText(context, Toast.LENGTH_SHORT, errorMsg)
        }
    }

    private fun showLoadingSnackBar(anchorView: FrameLayout, isRetry: Boolean, onShown: (() -> Unit)? = null) {
        // The bottom margin is the navigation bar inset plus 88dp. For example, a 48px inset plus
        // 264px at density 3 gives 312px. The error and special snackbars reuse this value, so it
        // is 0 until a loading snackbar has been shown.
        snackBarMargin = fragment.mNavigationBarInsetsBottom + (fragment.context?.resources?.getDimensionPixelOffset(com.ixlalor.note.R.dimen.dp_88) ?: 0)
        NoteLoggers.untitledLogger.log(3, "NoteViewEditAigcTextHelper", "showLoadingSnackBar ,isRetry=$isRetry,isTwoPanel = ${fragment.twoPane}, snackBarMargin=$snackBarMargin")
        var targetView: ViewGroup? = anchorView
        // In two-pane layouts, multi-window mode or an effective call detail, the snackbar is
        // hosted in a dedicated CoordinatorLayout placed over anchorView. Any earlier anchor is
        // removed first so repeated calls do not stack anchors.
        if (fragment.twoPane || fragment.activity?.isInMultiWindowMode == true || (fragment.activity is NoteViewRichEditActivity && (fragment.activity as NoteViewRichEditActivity).isCallDetailEffective(fragment.activity as NoteViewRichEditActivity))) {
            fragment.removeAigcSnackbarAnchor()
            fragment.context?.let { context ->
                val anchorLayout = CoordinatorLayout(context)
                anchorLayout.id = com.ixlalor.note.R.id.aigc_snackbar_anchor
                anchorView.addView(anchorLayout, CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                anchorView.bringChildToFront(anchorLayout)
                targetView = anchorLayout
            } ?: run {
                targetView = null
            }
        }
        val group = targetView
        if (group != null) {
            // The voice tips snackbar is dismissed so it does not overlap the loading snackbar.
            fragment.voiceAIGCTipsSnackBar?.dismiss(true)
            SnackBarParams(
                view = group,
                text = getString(com.ixlalor.note.R.string.aigc_streaming),
                marginBottom = snackBarMargin,
                lottieIconOfResId = com.ixlalor.note.R.raw.ai_generating
            ).also { params ->
                val clickListener = View.OnClickListener {
                    stopRewrite(isRetry)
                }
                generateSnackBar = SnackBarHelper.create(params, 0).apply {
                    params.lottieIconOfResId?.let { resId ->
                        val iconSize = getIconSize(1)
                        replaceIconWithLottie(context, iconSize)
                        iconAnimationView?.setAnimation(resId.toInt())
                    }
                    setActionOnlyLayout()
                    (contentView.layoutParams as? ViewGroup.MarginLayoutParams)?.also { marginLayoutParams ->
                        marginLayoutParams.marginStart = group.context.resources.getDimensionPixelSize(R.dimen.dp_6)
                        contentView.layoutParams = marginLayoutParams
                    }
                    val snackBar = this
                    actionView?.apply {
                        // The action keeps no text and shows only a 28dp stop icon. Tapping it
                        // stops the rewrite, passing along whether this was a retry, and then
                        // dismisses the snackbar.
                        text = ""
                        background = ContextCompat.getDrawable(group.context, R.drawable.icon_aigc_text_stop)
                        layoutParams.also { layoutParams ->
                            layoutParams.width = group.context.resources.getDimensionPixelOffset(R.dimen.dp_28)
                            layoutParams.height = group.context.resources.getDimensionPixelOffset(R.dimen.dp_28)
                            setLayoutParams(layoutParams)
                        }
                        (layoutParams as? ViewGroup.MarginLayoutParams)?.also { marginLayoutParams ->
                            marginLayoutParams.marginEnd = group.context.resources.getDimensionPixelOffset(R.dimen.dp_10)
                            setLayoutParams(marginLayoutParams)
                        }
                        setOnClickListener {
                            clickListener.onClick(it)
                            snackBar.dismiss()
                        }
                    }
                    // Int.MAX_VALUE keeps the loading snackbar up until it is dismissed
                    // explicitly.
                    setDuration(Int.MAX_VALUE)
                }
            }
        }
        val snackbar = generateSnackBar
        if (snackbar != null) {
            val observer = snackbar.viewTreeObserver
            if (observer != null) {
                // The listener removes itself on its first layout, so the height is captured and
                // onShown runs once, after the snackbar has been measured.
                observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        NoteLoggers.untitledLogger.log(3, "NoteViewEditAigcTextHelper", "onGlobalLayout")
                        generateSnackBarHeight = generateSnackBar?.measuredHeight ?: 0
                        onShown?.invoke()
                        generateSnackBar?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    }
                })
            }
        }
        generateSnackBar?.show()
        // The showing flag is set and the scroll bar is hidden even when no snackbar was created.
        generateSnackBarShowing = true
        fragment.updateScrollBarVisibility(false)
    }

    private fun showSpecialSnackBar() {
        NoteLoggers.untitledLogger.log(3, "NoteViewEditAigcTextHelper", "showSpecialSnackBar")
        // The previous special snackbar is dismissed before a new one is built, so it is never
        // duplicated.
        specialSnackBar?.dismiss(true)
        fragment.mContent?.let {
            specialSnackBar = SnackBarHelper.create(
                SnackBarParams(
                    view = it,
                    text = getString(com.ixlalor.note.R.string.kit_snackbar_a_small_mistake),
                    marginBottom = snackBarMargin
                ),
                0
            )
        }
        specialSnackBar?.let {
            it.setOnAction(this.getString(com.ixlalor.note.R.string.kit_snackbar_other_app)) {
                handleSpecialClick()
            }
            it.show()
        }
    }
    // endregion

    // region: AIKit
    private fun startAIKitCommon(
        context: Context,
        kitName: String,
        isFromToolbar: Boolean = true
    ) {
        NoteLoggers.untitledLogger.log(3, "NoteViewEditAigcTextHelper", "startAIKit  kitName=$kitName")
        // An empty or null kit name is reported through error code -111116 and nothing is
        // launched.
        if (TextUtils.isEmpty(kitName)) {
            NoteLoggers.untitledLogger.log(3, "NoteViewEditAigcTextHelper_AIKiT", "kitName error  is null")
            handleErrorCode(-111116)
        } else {
            // The flag is cleared before each start so kit state changes are handled for this
            // session.
            notHandleKitStateChange = false
            // The request callback is registered against the fragment lifecycle only in
            // multi-window mode.
            if (fragment.isInMultiWindowMode) {
                this@NoteViewEditAigcTextHelper.setAIKitRequestCallback(fragment.getLifecycle())
            }
            // Failures thrown while launching the coroutine map to the same -111116 error code as
            // an empty kit name.
            try {
                fragment.lifecycleScope.launch(Dispatchers.Main) {
                    startAIKitCommonJob(context, this@NoteViewEditAigcTextHelper, kitName, isFromToolbar)
                }
            } catch (e: Throwable) {
                NoteLoggers.untitledLogger.log(3, "NoteViewEditAigcTextHelper_AIKiT", "startAiKit error" + e.message)
                handleErrorCode(-111116)
            }
        }
    }

    private fun startAIKitEntrance(context: Context, isFromToolbar: Boolean) {
        NoteLoggers.untitledLogger.log(3, "NoteViewEditAigcTextHelper", "startAIKitEntrance")
        // kitName is recorded before the start so later handling knows which kit is active.
        kitName = "KitMainPage"
        startAIKitCommon(context, "KitMainPage", isFromToolbar)
    }

    private fun startAiKitText(isFromToolbar: Boolean) {
        NoteLoggers.untitledLogger.log(3, "NoteViewEditAigcTextHelper_AIKiT", "startAiKitText")
        // Without a web view container there is no content to act on, so the call returns before
        // any state changes.
        if (fragment.webViewContainer == null) {
            NoteLoggers.untitledLogger.log(3, "NoteViewEditAigcTextHelper_AIKiT", "startAiKitText return web null")
            return
        }
        fragment.lifecycleScope.launch {
            // noteId falls back to an empty string when the rich data has no metadata.
            noteId = fragment.mViewModel.mRichData?.metadata?.localId ?: ""
            // Call tips are cleared and audio playback is stopped before the kit opens, so neither
            // keeps running underneath it.
            fragment.mCallContentTipsManager.globalClear()
            AudioPlayerManager.stopPlayback(fragment.audioPlayViewModel.uuid)
            // The application context is passed so the kit start does not hold the activity. If
            // the fragment is detached, only a log entry is written.
            fragment.context?.applicationContext?.let {
                startAIKitEntrance(it, isFromToolbar)
            } ?: NoteLoggers.untitledLogger.log(3, "NoteViewEditAigcTextHelper_AIKiT", "startAiKitText , context is null")
        }
    }
    // endregion
}
