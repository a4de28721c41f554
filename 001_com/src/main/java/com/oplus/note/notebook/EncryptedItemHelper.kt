/*
 * Runs privacy-password encryption flows for notebook folders. The manipulator and the result
 * processor are both built from the same host, which must be both a LifecycleOwner and an
 * ActivityResultCaller. runEncrypted uses this helper's own processor, while handleEncrypt goes
 * through the manipulator's processor.
 */
package com.oplus.note.notebook

import androidx.activity.result.ActivityResultCaller
import androidx.lifecycle.LifecycleOwner
import com.nearme.note.activity.richedit.thirdlog.SwitchedFunction1
import com.nearme.note.encrypt.EncryptedActivityResultProcessor
import com.oplus.note.notebook.internal.NotebookItem
import com.oplus.note.notebook.internal.util.NotebookItemManipulator
import com.oplus.note.repo.note.entity.Folder
import kotlinx.coroutines.ExperimentalCoroutinesApi

internal class EncryptedItemHelper<T>(host: T) where T : LifecycleOwner, T : ActivityResultCaller {

    @OptIn(ExperimentalCoroutinesApi::class)
    val itemManipulator = NotebookItemManipulator(host)

    @OptIn(ExperimentalCoroutinesApi::class)
    private val encryptProcessor = EncryptedActivityResultProcessor(host)

    fun runEncrypted(callback: (Boolean) -> Unit) {
        // The callback is registered before startEncrypt, so it is already in place when the
        // processor reports.
        encryptProcessor.setEncryptCallback { SwitchedFunction1(1, callback)(it) }
        encryptProcessor.startEncrypt()
    }

    /**
     * Encrypts [folder] after the privacy password, or decrypts it when it is encrypted;
     * [onResult] hears whether it ran, [onRecentDeleteEncrypted] what became of the recently
     * deleted folder.
     */
    fun handleEncrypt(folder: Folder, onResult: (Boolean) -> Unit, onRecentDeleteEncrypted: (Boolean) -> Unit) {
        // A one-element list that carries the folder's current encrypted state.
        val items = listOf(NotebookItem(folder, 0, folder.isEncrypted, 0, false, true, 0))
        // Both callbacks are set before either branch, so each path reports through them. A later
        // call replaces the callbacks of an earlier one.
        itemManipulator.resultCallback = onResult
        itemManipulator.errorCallback = onRecentDeleteEncrypted
        // An unencrypted folder is parked as pending items on the manipulator before that
        // processor starts. An encrypted folder goes straight to setEncryptionStatus, with no
        // startEncrypt call here.
        if (!folder.isEncrypted) {
            itemManipulator.pendingItems = items
            itemManipulator.pendingAction = 0
            itemManipulator.encryptProcessor.startEncrypt()
        } else {
            itemManipulator.setEncryptionStatus(items, onRecentDeleteEncrypted)
        }
    }

}
