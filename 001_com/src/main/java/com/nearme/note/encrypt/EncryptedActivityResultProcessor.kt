/*
 * Lets a lifecycle owner that can register for activity results ask the user for the privacy
 * password and learn whether it was accepted. The launcher is registered when the host reaches
 * onCreate and unregistered on onDestroy. startEncrypt sends the privacyPasswordIntent through
 * that launcher. The returned result code is turned into a boolean and passed to the callback set
 * by setEncryptCallback. The callback should be set before the result arrives.
 */
package com.nearme.note.encrypt

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.nearme.note.util.privacyPasswordIntent
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EncryptedActivityResultProcessor<T>(private val host: T) where T : LifecycleOwner, T : ActivityResultCaller {

    /**
     * Stays null until setEncryptCallback is called and is cleared on destroy, so results arriving
     * outside that window are dropped.
     */
    private var callback: ((Boolean) -> Unit)? = null

    /**
     * Null before onCreate and unusable after onDestroy; startEncrypt's safe call then launches
     * nothing.
     */
    private var launcher: ActivityResultLauncher<Intent>? = null

    init {
        host.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                super.onCreate(owner)
                register()
            }

            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                unregister()
            }
        })
    }

    private fun register() {
        launcher = host.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            NoteLoggers.untitledLogger.debug(TAG, "onResult: $result")
            // True only for RESULT_OK; a cancelled screen or any other code reports false.
            callback?.invoke(result.resultCode == Activity.RESULT_OK)
        }
    }

    private fun unregister() {
        launcher?.unregister()
        callback = null
    }

    fun setEncryptCallback(callback: (Boolean) -> Unit) {
        this.callback = callback
    }

    fun startEncrypt() {
        try {
            // A Fragment that is not attached yields a null context, and any host that is neither
            // a Fragment nor an Activity also gets null; in both cases nothing is launched.
            val context: Context? = when (host) {
                is Fragment -> host.context
                is Activity -> host
                else -> null
            }

            if (context == null) return

            // The coroutine is bound to the host's lifecycleScope, so it is cancelled with the
            // host, and a failure in launch is logged instead of thrown.
            host.lifecycleScope.launch(Dispatchers.Default) {
                kotlin.runCatching {
                    launcher?.launch(privacyPasswordIntent(context))
                }.onFailure {
                    NoteLoggers.untitledLogger.errorWithThrowable(TAG, "startEncrypt error.", it)
                }
            }
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.errorWithThrowable(TAG, "startEncrypt error.", e)
        }
    }

    companion object {
        private const val TAG = "EncryptedActivityResultProcessor"
    }
}
