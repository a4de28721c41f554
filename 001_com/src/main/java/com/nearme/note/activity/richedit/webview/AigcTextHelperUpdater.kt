/*
 * Refreshes the AI button and unregisters the local AI-support receiver, but only while AI is
 * available.
 */
package com.nearme.note.activity.richedit.webview

class AigcTextHelperUpdater(private val fragment: WVNoteViewEditFragment) {
    fun run() {
        if (!fragment.aigcTextHelper.isAIUnavailable()) {
            fragment.aigcTextHelper.updateAiBtn()
            fragment.aigcTextHelper.unRegisterAISupportLocalReceiver()
        }
    }
}
