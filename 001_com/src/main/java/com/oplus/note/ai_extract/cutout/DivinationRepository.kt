package com.oplus.note.ai_extract.cutout

import org.json.JSONObject

/** Keys of a cutout attempt's trace record. */
const val NOTE_AI_CUTOUT_BITMAP_REQUEST_TIME_OFFSET = "request_time_offset"
const val NOTE_AI_CUTOUT_PROCESSINGTIME = "processing_time"
const val NOTE_AI_CUTOUT_GET_BITMAP_SUCCEED = "get_bitmap_succeed"
const val NOTE_AI_CUTOUT_PROCESS_STATUS = "process_status"
const val NOTE_AI_CUTOUT_ERROR_CODE = "error_code"
const val NOTE_AI_CUTOUT_ERROR_MESSAGE = "error_message"

/**
 * Trace records of AI cutout attempts: a value goes into its attempt's JSON record, and the record
 * waits until [NoteObservableOnce.start] hands it on.
 */
object DivinationRepository {
    const val VALUE_ZERO = "0"
    const val VALUE_ONE = "1"

    private val pending = LinkedHashSet<JSONObject>()

    @Synchronized
    fun appendJsonObserver(record: JSONObject, key: String, value: String) {
        record.put(key, value)
        pending.add(record)
    }

    /** The records written since the last call, each once. */
    @Synchronized
    fun takePending(): List<JSONObject> = pending.toList().also { pending.clear() }
}
