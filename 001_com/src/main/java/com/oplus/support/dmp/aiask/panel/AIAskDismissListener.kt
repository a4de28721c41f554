/*
 * Releases the result panel's jobs, scope and views whenever its dialog is dismissed.
 */
package com.oplus.support.dmp.aiask.panel

import android.content.DialogInterface

class AIAskDismissListener(private val resultPanel: AIAskResultPanel) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        resultPanel.release()
    }
}
