/*
 * Runs near-duplicate detection over a list of images with NearDupDetector, optionally using
 * precomputed feature vectors. Parameters reach the detector at the moment the property is
 * assigned. Each process call then builds fresh slots and returns the detector's DupResult.
 */
package com.oplus.aiunit.vision.client

import android.content.Context
import com.oplus.rensalia.core.BaseClient
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.vision.detector.picture.NearDupDetector
import com.oplus.rensalia.vision.result.picture.DupResult
import com.oplus.rensalia.vision.slot.picture.DupInputSlot
import com.oplus.rensalia.vision.slot.picture.DupOutputSlot

class NearDupClient(context: Context) :
    BaseClient<DupInputSlot, DupOutputSlot>(
        context,
        NearDupDetector(context),
        TAG) {
    companion object {
        private const val TAG = "NearDupClient"
    }

    /**
     * The setter stores value?.copy() rather than the caller's object and forwards that stored
     * copy to the detector. Assigning null stores null and forwards null.
     */
    var parameters: NearDupDetector.DupParameters? = null
        set(value) {
            field = value?.copy()
            detector.setParameters(field)
        }

    @JvmOverloads
    fun process(
        imageList: List<DupInputSlot.DupImage>,
        featureList: List<FloatArray>? = null,
        options: DupInputSlot.DupOptions? = null
    ): DupResult? {
        return runAction(object: MoveDataListener<DupResult> {
            override fun run(): DupResult? {
                val inputSlot = detector.createInputSlot()
                val outputSlot = detector.createOutputSlot()
                val ret = inputSlot.setValue(imageList, featureList, options)
                // The detector runs only when setValue returns 0. Any other return code ends in
                // null, and detector.process is never called.
                return if(ret == 0) {
                    detector.process(inputSlot, outputSlot)
                    outputSlot.getResult()
                } else {
                    null
                }
            }
            override fun failure(code: ErrorCode, msg: String?): DupResult? {
                MoveDataListener.ErrorReporter.report(code, msg)
                return null
            }
        })
    }
}
