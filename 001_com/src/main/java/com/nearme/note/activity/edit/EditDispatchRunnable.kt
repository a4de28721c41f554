/*
 * Runnable carrying an int: kind 0 creates an image file for that type, and any other kind passes
 * the value to every StatusCallback in data.
 */
package com.nearme.note.activity.edit

import com.oplus.rensalia.core.callback.StatusCallback

class EditDispatchRunnable(val value: Int, val kind: Int, val data: Any) : Runnable {
    override fun run() {
        when(kind){
            0 -> {
                SaveImageAndShare.createImageFileForType(data as SaveImageAndShare, value)
            }
            else -> {
                (data as List<StatusCallback>).forEach { it.onStatus(value) }
            }
        }
    }
}
