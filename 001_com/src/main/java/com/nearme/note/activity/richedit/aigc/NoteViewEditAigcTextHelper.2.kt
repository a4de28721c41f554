package com.nearme.note.activity.richedit.aigc

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.snackbar.COUISnackBar
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.ToastUtils2
import com.oplus.notes.aikit.manager.AiKitSupportManager
import kotlinx.coroutines.launch

class NoteViewEditAigcTextHelper(@JvmField val fragment: WVNoteViewEditFragment) {


    companion object {
        private const val TAG = "NoteViewEditAigcTextHelper"

        const val ROLLBACK_RICH_TO_MDF_DELAY_TIME = 500L
    }

    private var stopConfirmDialog: Dialog? = null

    internal var generateSnackBar: COUISnackBar? = null

    internal var generateSnackBarShowing = false

    private var aigcOption: String? = null

    /**
     * 根据错误码展示对应的提示内容
     */
    internal fun handleErrorCode(errorCode: Int) {
        NoteLoggers.logger.log(3, TAG, "handleErrorCode $errorCode")

        when (errorCode) {
            // These codes are only logged; no toast, snack bar or dialog is shown for them.
            1, 2, 3, 4, 5, -111117, -111116, -111115, -111113, -111111 -> {
                NoteLoggers.logger.log(3, TAG, "不需要提示的错误：${errorCode}")
            }

            -111119 -> {
                ToastUtils2.showFragmentToastWithDuration(
                    fragment, R.string.aigc_fail_super_power_save, Toast.LENGTH_LONG
                )
            }

            -111118 -> {
                ToastUtils2.showFragmentToastWithDuration(
                    fragment, R.string.aigc_unable_super_power_save, Toast.LENGTH_SHORT
                )
            }

            -111114 -> {
                ToastUtils2.showFragmentToastWithDuration(
                    fragment, R.string.summary_generate_limit, Toast.LENGTH_SHORT
                )
            }

            55555, 88888 -> {
                showErrorSnackBar(getString(R.string.aigc_server_error))
            }

            66666 -> {
                showErrorSnackBar(getString(R.string.no_network_generation_failed))
            }

            77777 -> {
                showInvalidateError(getContentSafetyStr())
            }

            99992 -> {
                handleContentFew()
            }

            99999 -> {
                ToastUtils2.showFragmentToastWithDuration(
                    fragment, R.string.aigc_not_support_language, Toast.LENGTH_SHORT
                )
            }

            100003 -> {
                showInvalidateError(getString(R.string.aigc_error_content))
            }

            110000 -> {
                val string = MyApplication.appContext.resources.getString(R.string.oppo_analysis_timeout_tip)
                showInvalidateError(string)

            }

            else -> {
                showErrorSnackBar(getString(R.string.aigc_server_error))
            }
        }
    }

    fun hideLoadingSnackBar(withoutAnimation: Boolean = false, onDismiss: (() -> Unit)? = null) {
        NoteLoggers.logger.log(3, TAG, "hideLoadingSnackBar $withoutAnimation")
        // Without a showing bar this returns early, so onDismiss is never invoked and no listener
        // is attached.
        if (!generateSnackBarShowing) return
        if (!withoutAnimation) {
            // With animation, the bar reference is dropped and onDismiss runs only from the status
            // listener once the bar reports it is no longer shown; with withoutAnimation true,
            // onDismiss is never called and generateSnackBar is kept.
            generateSnackBar?.setOnStatusChangeListener {
                if (it == COUISnackBar.ON_DISMISSED_BY_SWIPE) {
                    generateSnackBarShowing = false
                }
                if (generateSnackBar?.isShow() == false) {
                    generateSnackBar = null
                    onDismiss?.invoke()
                }
            }
        }
        generateSnackBar?.dismiss(withoutAnimation)
        // The flag is cleared at once, before an animated dismiss finishes, so a second call right
        // after returns early instead of dismissing twice.
        generateSnackBarShowing = false
    }

    private val isSupportAIKitApp by lazy {
        AiKitSupportManager.isSupportAiKitApp()
    }

    private val isSupportAIKit by lazy {
        AiKitSupportManager.isAiKitSupported()
    }

    private val isSupportAISmoothKit by lazy {
        // Unlike isSupportAIKitApp, this lazy value also logs the result on first access.
        val isSupportAIKitApp = AiKitSupportManager.isSupportAiKitApp()
        NoteLoggers.logger.log(5, "AIKitSupportManager", "isAISmoothKitSupport  isSupportAIKitApp:$isSupportAIKitApp")
        isSupportAIKitApp
    }

    private var selectAppDialog: Dialog? = null
    private var specialSnackBar: COUISnackBar? = null

    fun hideStopConfirmDialog() {
        NoteLoggers.logger.log(3, TAG, "hideStopConfirmDialog ")
        // Dismissal goes through the fragment's dialog factory so an absent or already closed
        // dialog is handled there.
        fragment.mDialogFactory.value.safeDismissDialog(stopConfirmDialog, 30)
    }

    internal fun processResultContent(content: String, onlyPlainText: Boolean, isFinal: Boolean = true): String {
        return AIGCTextResultParser().parse(content, onlyPlainText, isFinal)
    }

    private fun handleOpenSelectAppDialog() {
        (fragment.activity)?.let { activity ->

            val builder = COUIAlertDialogBuilder(activity)
            val contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_kit_select_app, null)
            val chromeBtn = contentView.findViewById<View>(R.id.ll_chrome)
            chromeBtn?.setOnClickListener {
                handleSelectAppClick(activity, "com.android.chrome")
            }
            val geminiBtn = contentView.findViewById<View>(R.id.ll_gemini)
            geminiBtn?.setOnClickListener {
                handleSelectAppClick(activity, "com.google.android.apps.bard")
            }

            builder.setView(contentView)
            selectAppDialog = builder
                .setNegativeButton(getString(R.string.aigc_content_too_many_cancel), null)
                .setWindowGravity(Gravity.BOTTOM)
                .setWindowAnimStyle(R.style.Animation_COUI_Dialog)
                .setTitle(getString(R.string.kit_dialog_title_select_an_app))
                .show()
        }
    }

    /**
     * 提示应用未安装，引导前往应用商店下载
     */
    private fun handleDownloadAppDialog(pkg: String) {
        (fragment.activity)?.let { activity ->
            COUIAlertDialogBuilder(activity, R.style.COUIAlertDialog_Bottom)
                .setPositiveButton(getString(R.string.kit_dialog_action_go_to)) { _, _ ->
                    jumpToMarket(activity, pkg)
                }
                .setNegativeButton(getString(R.string.aigc_content_too_many_cancel), null)
                .setWindowGravity(Gravity.BOTTOM)
                .setWindowAnimStyle(R.style.Animation_COUI_Dialog)
                .setTitle(getString(R.string.kit_dialog_title_apps_not_installed))
                .setMessage(R.string.kit_dialog_msg_install_from_store).show()
        }
    }

    /**
     * 特殊处理提示-按钮处理：复制内容，延迟后弹出应用选择框
     */
    private fun handleSpecialClick() {
        handleCopyToClipboard()
        ToastUtils2.showFragmentToastWithDuration(fragment, R.string.kit_toast_content_copied, Toast.LENGTH_SHORT)

        // The delayed check re-reads specialSnackBar, so if it was cleared during the 500 ms wait
        // the app-selection dialog is not opened; the delay lets the copy toast appear first.
        fragment.view?.postDelayed(Runnable {
            if (specialSnackBar != null) {
                handleOpenSelectAppDialog()
            }
        }, ROLLBACK_RICH_TO_MDF_DELAY_TIME)
    }

    private fun handleSelectAppClick(context: Context, pkg: String) {
        val intent = context.packageManager.getLaunchIntentForPackage(pkg)
        // getLaunchIntentForPackage returns null when the package has no launcher entry, and
        // starting a null intent throws; the catch then tells a failed launch of an installed app
        // apart from a missing app.
        try {
            context.startActivity(intent)
        } catch (e: Throwable) {
            e.printStackTrace()
            if (isAppInstalled(context, pkg)) {
                ToastUtils2.showBaseFragmentToast(fragment, getString(R.string.kit_toast_failed_to_open))
            } else {
                handleDownloadAppDialog(pkg)
            }
        }
        // The selection dialog is dismissed whether the launch succeeded, failed, or led to the
        // download prompt.
        selectAppDialog?.dismiss()
    }

    private fun isAppInstalled(context: Context?, packageName: String?): Boolean {
        // A null context or a null or empty package name counts as not installed without querying
        // the package manager.
        return if (context == null || packageName.isNullOrEmpty()) {
            false
        } else try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: Throwable) {
            false
        }
    }

    private fun jumpToMarket(context: Context, packageName: String) {
        try {
            val uri = Uri.parse("market://details?id=$packageName")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // NEW_TASK lets the intent start from a context that may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // getPackageInfo throws when the store package is absent, which lands in the catch and
            // only logs; the store link is opened only when that package is present and enabled.
            val packageInfo = context.packageManager.getPackageInfo("com.android.vending", 0)
            if (packageInfo.applicationInfo?.enabled == true) {
                intent.setPackage("com.android.vending")
                context.startActivity(intent)
            } else {
                NoteLoggers.logger.error(TAG, "fail to open market! packageInfo empty")
            }
        } catch (throwable: Throwable) {
            NoteLoggers.logger.errorWithThrowable(TAG, "fail to open market method", throwable)
        }
    }

    /**
     * 仅复制内容到粘贴板
     */
    private fun handleCopyToClipboard() {
        fragment.lifecycleScope.launch {
            val webViewContainer = fragment.webViewContainer
            if (webViewContainer == null) {
                return@launch
            }
            // A null option is treated as empty, and with no option nothing is copied.
            val option = aigcOption ?: ""
            if (option.isEmpty()) {
                return@launch
            }
            // Extend-writing reads the text forward from the start, so parsing uses fromStart =
            // true; every other option reads from the selection onward.
            val selectAndGetAllText = if (option != getString(R.string.action_extend_writing)) {
                fragment.mViewModel.selectAndGetAllText(webViewContainer).let {
                    AIGCTextParser.parseOnlyText(fragment.context, it, fromStart = false, option)
                }
            } else {
                fragment.mViewModel.selectAndGetForwardAllText(webViewContainer).let {
                    AIGCTextParser.parseOnlyText(fragment.context, it, fromStart = true, option)
                }
            }
            var text = selectAndGetAllText.first
            // Failures while trimming or setting the clipboard are swallowed, so the copy toast
            // already shown may not match the clipboard.
            runCatching {
                // One leading newline is dropped, but a text that is only "\n" is kept as it is.
                if (text.startsWith("\n") && text.length > 1) {
                    text = text.substring(1)
                }
                fragment.context?.let {
                    val clipboard = it.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
                }
            }
        }
    }
}
