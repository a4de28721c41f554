/*
 * Sends an empty-log load error to the listener, skipped when null.
 */
package com.nearme.note.activity.richedit.thirdlog

internal fun notifyEmptyThirdLog(listener: ThirdLogDetailViewModel.OnLoadThirdLogListener?) {
            listener?.onLoadError("third log is empty")
        }
