/*
 * Holds at most one each of three app-wide dialogs for sharing a note as an H5 link: a progress
 * dialog while the link is generated, a retry dialog after a failure, and a no-network dialog that
 * offers the wireless settings screen. Each show method first dismisses or reuses the dialog held
 * in its field and then stores the new one, so later calls such as updateProgress and
 * dismissProgressDialog act on the latest instance. Callers register retry and cancel actions with
 * setOnConfirmClick and setOnCancelClick before the retry dialog's buttons are pressed; the retry
 * dialog's dismiss handler and release clear them. release is meant for an activity going away, so
 * that dialogs tied to that activity are dropped.
 */
package com.nearme.note.activity.richedit.h5Share.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.util.Log
import androidx.appcompat.app.AlertDialog
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.progressbar.COUIHorizontalProgressBar
import com.nearme.note.activity.richedit.h5Share.AttachmentSegmentStatusCacheHelper
import com.nearme.note.activity.richedit.h5Share.NoteH5ShareManager
import com.nearme.note.activity.richedit.h5Share.UploadNotificationHelper
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import java.lang.ref.WeakReference

object ProgressDialogUtil {
    private const val PROGRESS_DIALOG_TAG = "progress_dialog"

    /**
     * Progress dialog from showProgressDialog; read by updateProgress and cleared by
     * dismissProgressDialog and release.
     */
    private var dialog: AlertDialog? = null
    private var retryDialog: AlertDialog? = null
    private var netDialog: AlertDialog? = null
    /**
     * Held weakly, so the lambda runs only while something else still references it; once it is
     * collected, the retry click does nothing.
     */
    private var onConfirmClick: WeakReference<() -> Unit>? = null

    private var onCancelClick: WeakReference<() -> Unit>? = null

    /**
     * Set by showNetworkDialog and cleared only by release; the dialog itself is built on the
     * strong context passed in.
     */
    private var contextRef: WeakReference<Context>? = null

    /** The network dialog's cancel (ProgressOrMainClickListener 0). */
    @JvmStatic
    fun onNetworkDialogCancelClick(dialog: DialogInterface?, which: Int) {
        netDialog?.dismiss()
    }

    /** The network dialog closed (ProgressDialogHideListener). */
    @JvmStatic
    fun onNetworkDialogDismiss(dialog: DialogInterface?) {
        // Dropping the field here lets the next showNetworkDialog build a fresh dialog instead of
        // reshowing a dismissed one.
        netDialog = null
    }

    /** The retry dialog's retry (ProgressOrThirdLogClickListener 0). */
    @JvmStatic
    fun onRetryConfirmClick(dialog: DialogInterface?, which: Int) {
        onConfirmClick?.get()?.invoke()
    }

    /** The retry dialog's cancel (ProgressOrMbaClickListener 0). */
    @JvmStatic
    fun onRetryCancelClick(dialog: DialogInterface?, which: Int) {
        onCancelClick?.get()?.invoke()
    }

    /** The retry dialog closed (ProgressDialogDismissListener). */
    @JvmStatic
    fun onRetryDialogDismiss(dialog: DialogInterface?) {
        clearCallbacks()
    }

    @JvmStatic
    fun showNetworkDialog(context: Context) {
        contextRef = WeakReference(context)

        val validContext = contextRef?.get()
        if (validContext == null) {
            NoteLoggers.untitledLogger.println(Log.DEBUG, PROGRESS_DIALOG_TAG, "Context is no longer valid")
            return
        }

        // Check if the existing netDialog's context is still valid
        if (netDialog != null) {
            // Unwraps the dialog's context to its activity; a finishing or destroyed activity
            // cannot host the window, so the old dialog is dropped and rebuilt on the new context.
            val netDialogActivity = getActivityFromContext(netDialog?.context)
            if (netDialogActivity == null || netDialogActivity.isFinishing || netDialogActivity.isDestroyed) {
                NoteLoggers.untitledLogger.println(Log.DEBUG, PROGRESS_DIALOG_TAG, "Existing netDialog's context is invalid. Dismissing and recreating.")
                // runCatching swallows errors from dismissing a dialog whose window may already be
                // gone.
                runCatching {
                    netDialog?.dismiss()
                    netDialog = null
                }
            }
        }

        NoteLoggers.untitledLogger.println(Log.DEBUG, PROGRESS_DIALOG_TAG, "share as h5 create showNetworkDialog")

        // Three outcomes: with no dialog held, one is built and shown; a hidden existing dialog is
        // shown again; a visible one is left as is, so repeated calls never stack network dialogs.
        if (netDialog == null) {
            netDialog = COUIAlertDialogBuilder(validContext, R.style.COUIAlertDialog_Custom).apply {
                setTitle(validContext.getString(R.string.share_link_no_network_connection))
                setPositiveButton(validContext.getString(R.string.setting)) { _, _ ->
                    goToNetworkSettings(validContext)
                }
                setNegativeButton(validContext.getString(R.string.cancel), ProgressOrMainClickListener(0))
                // Back presses and outside touches do not close it, so the buttons are the user's
                // only way out.
                setCancelable(false)
                setOnDismissListener(ProgressDialogHideListener())
            }.show()
        } else if (netDialog?.isShowing == false) {
            netDialog?.show()
        }
    }

    @JvmStatic
    fun showProgressDialog(context: Context, id: String): AlertDialog {
        // Only one progress dialog is kept: the previous one is dismissed before the field is
        // replaced.
        dialog?.dismiss()

        return COUIAlertDialogBuilder(context, R.style.COUIAlertDialog_Progress_Cancelable).apply {
            setTitle(context.getString(R.string.share_of_link_generating))
            // The button lambda captures id and context so onProgressCancelClick stops that
            // specific share.
            setPositiveButton(context.getString(R.string.cancel)) { d, which -> onProgressCancelClick(id, context, d, which) }
            setCancelable(false)
        }.show().also { dialog = it } ?: throw IllegalStateException("Dialog not created")
    }

    /** The progress dialog's cancel button: the share of [id] stops and is reported as failed. */
    @JvmStatic
    fun onProgressCancelClick(id: String, context: Context, d: DialogInterface?, which: Int) {
        NoteLoggers.untitledLogger.println(Log.DEBUG, PROGRESS_DIALOG_TAG, "share as h5 cancelButton")
        // Stops the upload, drops the cached segment status for id, then sets the notification to
        // progress 0 with the failure text, and finally closes the dialog.
        NoteH5ShareManager.instance.stopShare(id)
        AttachmentSegmentStatusCacheHelper.instance.removeAttachmentSegmentCache(id)
        val failedText = context.getString(R.string.share_link_generate_failed)
        UploadNotificationHelper.updateProgress(context, 0, false, true, failedText)
        dialog?.dismiss()
    }

    /** The network dialog's settings button. */
    @JvmStatic
    fun onNetworkSettingsClick(context: Context, d: DialogInterface?, which: Int) = goToNetworkSettings(context)

    @JvmStatic
    fun showRetryDialog(context: Context): AlertDialog {
        retryDialog?.dismiss()

        NoteLoggers.untitledLogger.println(Log.DEBUG, PROGRESS_DIALOG_TAG, "share as h5 create showRetryDialog")

        return COUIAlertDialogBuilder(context, R.style.Theme_COUI_Main_Light, R.style.COUIAlertDialog_Custom).apply {
            setTitle(context.getString(R.string.share_link_generation_failed))
            setPositiveButton(context.getString(R.string.aigc_retry), ProgressOrThirdLogClickListener(0))
            setNegativeButton(context.getString(R.string.cancel), ProgressOrMbaClickListener(0))
            setCancelable(false)
            // Per the handler docs above, dismissal ends in onRetryDialogDismiss, which clears
            // both callbacks, so they must be set again before the next retry dialog.
            setOnDismissListener(ProgressDialogDismissListener())
        }.show().also { retryDialog = it } ?: throw IllegalStateException("Dialog not created")
    }

    @JvmStatic
    fun updateProgress(progress: Int) {
        // Looks the bar up by id on each call; does nothing if no progress dialog is held or its
        // layout has no R.id.progress view. The value is passed as is, e.g. 45 sets the bar to 45.
        dialog?.findViewById<COUIHorizontalProgressBar>(R.id.progress)?.progress = progress
    }

    @JvmStatic
    fun clearCallbacks() {
        // Both references are cleared and nulled so the click handlers' ?.get() calls become
        // no-ops.
        onConfirmClick?.clear()
        onConfirmClick = null

        onCancelClick?.clear()
        onCancelClick = null
    }

    @JvmStatic
    private fun getActivityFromContext(context: Context?): Activity? {
        var currentContext = context
        // Walks the ContextWrapper chain until an Activity appears; e.g. a ContextThemeWrapper
        // around an activity yields that activity, while a chain ending in the application context
        // yields null.
        while (currentContext is ContextWrapper) {
            if (currentContext is Activity) {
                return currentContext
            }
            currentContext = currentContext.baseContext
        }
        return currentContext as? Activity
    }

    @JvmStatic
    fun release(context: Context?) {
        if (context == null) return
        // activity is null for a non-activity context; then only dialogs whose own context also
        // resolves to null match and are released.
        val activity = getActivityFromContext(context)

        NoteLoggers.untitledLogger.println(Log.DEBUG, PROGRESS_DIALOG_TAG, "Releasing dialogs for activity: $activity")

        // Only dialogs created on the same activity are dismissed, so dialogs of other activities
        // stay in place; the field is cleared even when dismiss throws.
        dialog?.takeIf { getActivityFromContext(it.context) == activity }?.let {
            runCatching { it.dismiss() }.onFailure {
                NoteLoggers.untitledLogger.e(PROGRESS_DIALOG_TAG, "Error dismissing dialog", it)
            }
            dialog = null
        }

        retryDialog?.takeIf { getActivityFromContext(it.context) == activity }?.let {
            runCatching { it.dismiss() }.onFailure {
                NoteLoggers.untitledLogger.e(PROGRESS_DIALOG_TAG, "Error dismissing retryDialog", it)
            }
            retryDialog = null
        }

        netDialog?.takeIf { getActivityFromContext(it.context) == activity }?.let {
            runCatching { it.dismiss() }.onFailure {
                NoteLoggers.untitledLogger.e(PROGRESS_DIALOG_TAG, "Error dismissing netDialog", it)
            }
            netDialog = null
            NoteLoggers.untitledLogger.println(Log.DEBUG, PROGRESS_DIALOG_TAG, "released netDialog")
        }

        // Callbacks and the context reference are cleared whether or not any dialog matched.
        clearCallbacks()
        contextRef?.clear()
        contextRef = null
    }

    @JvmStatic
    fun dismissProgressDialog() {
        NoteLoggers.untitledLogger.println(Log.DEBUG, PROGRESS_DIALOG_TAG, "share as h5  dialog?.dismiss()")
        dialog?.dismiss()
        // Nulling the field stops updateProgress from reaching the closed dialog.
        dialog = null
    }

    @JvmStatic
    fun setOnConfirmClick(action: () -> Unit) {
        // Only a weak reference is kept, so the caller must hold action strongly until the click
        // happens.
        onConfirmClick = WeakReference(action)
    }

    @JvmStatic
    fun setOnCancelClick(action: () -> Unit) {
        onCancelClick = WeakReference(action)
    }

    @JvmStatic
    fun goToNetworkSettings(context: Context) {
        // Opens the system wireless settings screen; reached from the network dialog's positive
        // button and from onNetworkSettingsClick.
        val intent = Intent(Settings.ACTION_WIRELESS_SETTINGS)
        context.startActivity(intent)
    }

}
