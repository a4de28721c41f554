package com.oplus.note.util.encryptnote

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.dialog.COUISecurityAlertDialogBuilder
import com.nearme.note.util.PRIVACY_PASSWORD_LIST_MOVE_CODE
import com.nearme.note.util.SafeServiceUtils
import com.nearme.note.util.startPrivacyPassword
import com.oplus.note.compat.os.CloudSyncCompat
import com.ixlalor.note.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object EncryptHelper {

    /**
     * Check if system has local unlock password; the result is delivered on the main thread.
     */
    @JvmStatic
    fun hasSettingsPassword(
        ctx: Context,
        lifecycleOwner: LifecycleOwner,
        callback: (Boolean) -> Unit
    ) {
        // The lookup runs on the IO dispatcher in the owner's lifecycle scope, so the callback is
        // dropped once that scope is cancelled.
        lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            val hasSettingsPassword = SafeServiceUtils.hasSettingsPassword(ctx)
            withContext(Dispatchers.Main) {
                callback(hasSettingsPassword)
            }
        }
    }

    /**
     * Asks for the privacy password before an encryption: [onSuccess] runs when the device has
     * one; without one, the settings screen that sets it opens and nothing else runs.
     */
    @JvmStatic
    fun requestEncrypt(context: Context, lifecycleOwner: LifecycleOwner, onSuccess: () -> Unit) {
        hasSettingsPassword(context, lifecycleOwner) { hasPassword ->
            if (hasPassword) {
                onSuccess()
            } else if (context is Activity) {
                startPrivacyPassword(context, PRIVACY_PASSWORD_LIST_MOVE_CODE, false)
            }
        }
    }

    /**
     * After the account check of a move into or out of the encrypted notebook: an encryption by a
     * signed-in user, whose notes sync, goes on through the sync reminder; any other move goes on
     * at once.
     */
    @JvmStatic
    fun handleLoginResult(context: Context, isLogin: Boolean, isEncrypt: Boolean, onNext: () -> Unit) {
        runSyncWithReminder(context, isLogin && isEncrypt, true, onNext)
    }

    /**
     * Runs [onSync] directly unless cloud sync is used and supported, the reminder is not
     * ignored and [mSyncSwitchChecked] is set. In that case a reminder dialog is shown and
     * the sync starts from its positive button.
     */
    @JvmStatic
    fun runSyncWithReminder(
        context: Context,
        mSyncSwitchChecked: Boolean,
        isUseCloudSync: Boolean,
        onSync: () -> Unit
    ) {
        if (!isUseCloudSync
            || !CloudSyncCompat.isCloudSyncSupported(context)
        ) {
            onSync()
            return
        }

        val sharedPreferences = context.getSharedPreferences("sync_encrypt_note", Context.MODE_PRIVATE)
        // A missing "ignore_reminder" flag counts as false, so the reminder keeps showing until
        // that flag is stored as true.
        if (sharedPreferences.getBoolean("ignore_reminder", false) || !mSyncSwitchChecked) {
            onSync()
        } else {
            val builder = COUISecurityAlertDialogBuilder(context)
            builder.setTitle(R.string.encrypted_note)
            builder.setMessage(R.string.hide_remind_message)
            builder.setNegativeString(android.R.string.cancel)
            builder.setPositiveString(android.R.string.ok)
            builder.setOnSelectedListener(SyncDialogListener(onSync))
            val dialog = builder.show()
            // Touching outside dismisses the dialog without a selection, so onSync does not run,
            // the same as pressing cancel.
            dialog.setCanceledOnTouchOutside(true)
        }
    }

    private class SyncDialogListener(private val onOk: () -> Unit) :
        COUISecurityAlertDialogBuilder.OnSelectedListener {
        override fun onSelected(whichButton: Int, isCheck: Boolean) {
            // Only the positive button starts the sync; the isCheck value is not used here.
            if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                // start sync
                onOk()
            }
        }
    }
}
