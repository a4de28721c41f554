/*
 * Builds a document filter result from the given error code, then attaches the bitmap published
 * under the filter result key; yields null, skipping the bitmap lookup, when fromJson yields null.
 */
package com.oplus.rensalia.vision.slot.picture

import com.oplus.rensalia.core.base.AiContext
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.vision.data.DocumentFilterResult

class DocumentFilterOutputSlot(aiContext: AiContext) : AiObject(aiContext) {
    @Suppress("NewApi")
    fun getResult(errorCode: Int): DocumentFilterResult? {
        return DocumentFilterResult.fromJson(errorCode)?.apply {
            bitmap = getBitmap(RESULT_KEY)
        }
    }

    companion object {
        private const val RESULT_KEY = "filter_result"
    }
}
