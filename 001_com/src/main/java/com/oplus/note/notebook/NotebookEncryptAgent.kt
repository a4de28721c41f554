/*
 * Wraps a host that is both a lifecycle owner and an activity result caller, and builds a notebook
 * item manipulator and an encrypted activity result processor for it.
 */
package com.oplus.note.notebook

import androidx.activity.result.ActivityResultCaller
import androidx.lifecycle.LifecycleOwner
import com.nearme.note.encrypt.EncryptedActivityResultProcessor
import com.oplus.note.notebook.internal.util.NotebookItemManipulator

class NotebookEncryptAgent<T>(
    host: T
) where T : LifecycleOwner, T : ActivityResultCaller {

    val itemManipulator = NotebookItemManipulator(host)
    val encryptProcessor = EncryptedActivityResultProcessor(host)

    fun check(callback: (Boolean) -> Unit) {
        // The callback is registered before encryption starts so the processor's result reaches
        // the caller.
        encryptProcessor.setEncryptCallback { callback(it) }
        encryptProcessor.startEncrypt()
    }
}
