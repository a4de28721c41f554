// Stand-in for the AI unit SDK's com.oplus.aiunit.vision.client.VisionClient, written from its callers: a client that runs one
// bitmap through its detector and hands back the filled output slot, or null when the run fails; the AI unit service is
// not on this host, so BaseClient answers every run with the service's refusal.
package com.oplus.aiunit.vision.client

import android.content.Context
import android.graphics.Bitmap
import com.oplus.rensalia.core.BaseClient
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.core.base.FrameInputSlot
import com.oplus.rensalia.core.protocol.common.ErrorCode

open class VisionClient<I : FrameInputSlot, O : AiObject>(
    context: Context,
    baseDetector: FrameDetector<I, O>,
    tag: String,
) : BaseClient<I, O>(context, baseDetector, tag) {

    /** Runs [bitmap] (copied by the service when [copy] is set) through the detector; null when the run fails. */
    fun processInner(bitmap: Bitmap, copy: Boolean): O? {
        return runAction(object : BaseClient.Action<O> {
            override fun run(): O? {
                val input = detector.createInputSlot()
                val output = detector.createOutputSlot()
                if (input.setTargetBitmap(bitmap, copy) != 0) return null
                return if (detector.process(input, output) == ErrorCode.kErrorNone) output else null
            }
        })
    }
}
