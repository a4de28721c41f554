/*
 * Runs one text-extraction request through the TextExtractClient's detector. It creates fresh
 * input and output slots, writes the URL, package and type into the input under fixed text_extract
 * keys, and runs process synchronously between two log lines. The answer is read from the output
 * slot's parameter package under result_data after process returns. On failure it lets the base
 * Action handling run first and then yields null, so callers see null for any failed extraction.
 */
package com.oplus.rensalia.nlp.client

import android.util.Log
import com.oplus.rensalia.core.BaseFrameClient
import com.oplus.rensalia.core.protocol.common.ErrorCode

/**
 * 自定义Action
 */
class TextExtractAction(
    private val client: TextExtractClient,
    private val extractUrl: String,
    private val extractPkg: String,
    private val extractType: Int
) : BaseFrameClient.Action {

    override fun run(): Any? {
        val iSlot = client.detector.createInputSlot()
        val oSlot = client.detector.createOutputSlot()

        iSlot.setParamString("text_extract_url", extractUrl)
        iSlot.setParamString("text_extract_pkg", extractPkg)
        iSlot.setParamInt("text_extract_type", extractType)

        Log.i(client.TAG, "SDK text extract process start.")
        client.detector.process(iSlot, oSlot)
        Log.i(client.TAG, "SDK text extract process end.")
        val bundle = oSlot.framePackage.paramPackage
        return bundle.getString("result_data")
    }

    override fun failure(code: ErrorCode, err: String): Any? {
        super.failure(code, err)
        return null
    }
}
