/*
 * Writes the contact-card insert result in full to the debug log, then hands it to the optional
 * callback unchanged.
 */
package com.oplus.notes.webview.container.web

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.StringCallback
import kotlin.jvm.functions.Function1

class InsertContactCardCallback(val callback: Function1<String, Unit>?) : StringCallback {

    override fun accept(data: String) {
        NoteLoggers.untitledLogger
            .log(Log.DEBUG, "WebViewProxy", "insertContactCard: onResult = $data")
        // A null callback leaves the result logged but unused.
        callback?.invoke(data)
    }
}
