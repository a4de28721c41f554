/*
 * Reports an NLP-success statistics event through OplusTrack, with the numeric type sent as a
 * string parameter.
 */
package com.oplus.note.scenecard.utils

import android.content.Context
import com.oplus.statistics.OplusTrack

object NlpSuccessTrack {

    @JvmStatic
    fun trackNlpSuccess(type: Int, context: Context) {
        val params: MutableMap<String, String> = HashMap()
        params["key_nlp_success_type"] = type.toString()
        OplusTrack.onCommon(context, "2001035", "event_nlp_success", params)
    }
}
