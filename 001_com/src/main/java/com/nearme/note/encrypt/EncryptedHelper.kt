/*
 * Keeps the encrypted-notes guide state as an int flag in private SharedPreferences, and shows the
 * guide dialog only while that flag is unset. showEncryptedGuideDialogIfNeed picks the scene from
 * the launch intent. Call-summary launches show the guide at once, with an encrypt callback that
 * starts the processor. Other launches first check off the main thread that a fixed-GUID folder
 * exists. setEncryptedGuideCallback marks that folder encrypted after a successful encryption, and
 * setRecentScreenshotEnabled toggles window capture.
 */
package com.nearme.note.encrypt

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.nearme.note.activity.notebook.NoteBookViewModel
import com.nearme.note.db.AppDatabase
import com.nearme.note.util.IntentParamsUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object EncryptedHelper {

    /**
     * Looks up the fixed-GUID folder on the IO dispatcher and runs block on Main only when the
     * folder exists; nothing runs if the scope is cancelled first.
     */
    fun checkHasSpeechLog(lifecycleScope: LifecycleCoroutineScope, block: () -> Unit) {
        lifecycleScope.launch(Dispatchers.IO) {
            val speech =
                AppDatabase.getInstance().foldersDao()
                    .findByGuid("00000000_0000_0000_0000_000000000002")
            speech ?: return@launch
            withContext(Dispatchers.Main) {
                block()
            }
        }
    }

    fun constructDialog(context: Context, scene: Int): EncryptedGuideDialog {
        return EncryptedGuideDialog(context = context, scene = scene)
    }

    /**
     * A missing key reads as DECRYPTED (0), so the guide counts as finished only once 1 has been
     * stored.
     */
    fun Context.isEncryptedGuideFinished(): Boolean {
        val sharedPreferences =
            getSharedPreferences(ENCRYPTED_PREFERENCE, Context.MODE_PRIVATE)
        val value = sharedPreferences.getInt(ENCRYPTED_GUIDE, DECRYPTED)
        return value == ENCRYPTED
    }

    /**
     * block gets the encryption result first; only a true result also marks the fixed-GUID folder
     * ENCRYPTED through this activity's NoteBookViewModel.
     */
    fun ComponentActivity.setEncryptedGuideCallback(
        callback: EncryptedActivityResultProcessor<*>?,
        block: (Boolean) -> Unit
    ) {
        callback?.setEncryptCallback {
            block(it)
            if (it) {
                ViewModelProvider(this@setEncryptedGuideCallback).get(NoteBookViewModel::class.java)
                    .updateFolderEncrypted("00000000_0000_0000_0000_000000000002", ENCRYPTED)
            }
        }
    }

    fun Context.setEncryptedGuideFinish() {
        val sharedPreferences =
            getSharedPreferences(ENCRYPTED_PREFERENCE, Context.MODE_PRIVATE)
        sharedPreferences.edit().apply {
            putInt(ENCRYPTED_GUIDE, ENCRYPTED)
            // commit writes synchronously, so the flag is stored before the dialog callback
            // continues.
            commit()
        }
    }

    fun setRecentScreenshotEnabled(activity: Activity?, recentScreenshotEnabled: Boolean) {
        // API 33 and later hide only the recents thumbnail; older versions use FLAG_SECURE, which
        // blocks screenshots of the window in general.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity?.setRecentsScreenshotEnabled(recentScreenshotEnabled)
        } else {
            if (recentScreenshotEnabled) {
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            } else {
                activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
    }

    fun showEncryptedGuideDialog(
        context: Context,
        scene: Int = SCENE_AFTER_CALL_SUMMARY,
        encryptCallback: (() -> Unit)? = null
    ): COUIBottomSheetDialog? {
        // Returns null without building a dialog once the guide is finished.
        if (context.isEncryptedGuideFinished()) {
            return null
        }
        return constructDialog(context, scene).apply {
            setEncryptCallback(encryptCallback)
            show()
        }
    }

    fun ComponentActivity.showEncryptedGuideDialogIfNeed(
        processor: EncryptedActivityResultProcessor<*>,
        prepare: () -> Unit,
        block: (COUIBottomSheetDialog) -> Unit
    ) {
        if (isEncryptedGuideFinished()) {
            return
        }
        // prepare runs only when the guide is still pending, before any lookup or dialog.
        prepare()
        val isCallSummary =
            IntentParamsUtil.getBooleanExtra(intent, "is_call_summary", false)
        if (isCallSummary) {
            showEncryptedGuideDialog(this, SCENE_CALL_SUMMARY_VIEW) {
                processor.startEncrypt()
            }?.let { block(it) }
        } else {
            // Here the dialog gets no encrypt callback, and block is called only if the folder
            // exists.
            lifecycleScope.launch(Dispatchers.IO) {
                val speech =
                    AppDatabase.getInstance().foldersDao()
                        .findByGuid("00000000_0000_0000_0000_000000000002")
                speech ?: return@launch
                withContext(Dispatchers.Main) {
                    showEncryptedGuideDialog(this@showEncryptedGuideDialogIfNeed, SCENE_AFTER_CALL_SUMMARY)
                    ?.let { block(it) }
                }
            }
        }
    }
}
