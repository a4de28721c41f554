/*
 * Messenger bound to an AIDocChartExtractClient; it turns an incoming frame's parameter package
 * into a string, which is "null" when the frame is null.
 */
package com.oplus.rensalia.nlp.client

import com.oplus.rensalia.core.FramePackage
import com.oplus.rensalia.core.callback.IAIMessenger

class DocumentChartMessenger(private val mClient: AIDocChartExtractClient) : IAIMessenger.Stub() {

    override fun send(fp: FramePackage?): Int {
        val params: String = fp?.paramPackage.toString()
        throw NullPointerException()
    }
}
