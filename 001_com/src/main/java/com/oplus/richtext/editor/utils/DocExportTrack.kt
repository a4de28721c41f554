/*
 * Reports a document export failure to OplusTrack, passing the failure code as a decimal string
 * under key_doc_export_fail_code.
 */
package com.oplus.richtext.editor.utils

import android.content.Context
import com.oplus.statistics.OplusTrack

object DocExportTrack {

    @JvmStatic
    fun trackExportFail(code: Int, context: Context) {
        val params = HashMap<String, String>()
        params["key_doc_export_fail_code"] = code.toString()
        OplusTrack.onCommon(context, "2001032", "event_doc_export_fail_number", params)
    }
}
