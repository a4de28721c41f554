package com.oplus.note.ai_extract.cutout

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/** Trace of a failed cutout: the service's error code and message go into the attempt's record. */
object DivinationAiLearn {
    fun trackErrorBitmap(
        record: JSONObject,
        scope: CoroutineScope,
        errorCode: String,
        message: String?,
        onTracked: () -> Unit,
    ) {
        DivinationRepository.appendJsonObserver(record, NOTE_AI_CUTOUT_ERROR_CODE, errorCode)
        DivinationRepository.appendJsonObserver(record, NOTE_AI_CUTOUT_ERROR_MESSAGE, message.orEmpty())
        scope.launch { onTracked() }
    }
}
