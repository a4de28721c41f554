/*
 * Sends a missing-file load error to the listener, skipped when null.
 */
package com.nearme.note.activity.richedit.thirdlog

internal fun notifyFileNotExist(listener: ThirdLogDetailViewModel.OnLoadThirdLogListener?) {
            listener?.onLoadError("file not exit")
        }
