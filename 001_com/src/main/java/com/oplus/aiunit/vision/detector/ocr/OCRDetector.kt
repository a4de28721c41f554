/*
 * Wraps the OCR model as a FrameDetector from FrameInputSlot to OCROutputSlot, with two additions.
 * First, preProcess flags RGB frames when AiProtocols does not support version 400003. Second,
 * OcrParameters carries the performance config, which applyParam turns into a ParamPackage.
 * getExtras reads ocrType when it is called, so the field must be set before the extras are
 * fetched.
 */
package com.oplus.aiunit.vision.detector.ocr

import android.content.Context
import android.os.Bundle

import com.oplus.rensalia.core.FramePackage
import com.oplus.rensalia.core.ParamPackage
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.core.base.FrameInputSlot
import com.oplus.rensalia.core.data.PerformanceConfig
import com.oplus.aiunit.core.protocol.AiProtocols
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.core.protocol.common.ImageFormat
import com.oplus.rensalia.core.utils.LogUtils2
import com.oplus.aiunit.vision.slot.ocr.OCROutputSlot

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

class OCRDetector @JvmOverloads constructor(
    context: Context,
    name: String = "ocr_detection"
) : FrameDetector<FrameInputSlot, OCROutputSlot>(context, name) {

    companion object {
        const val OCR_TYPE_STATIC = 1
        const val OCR_TYPE_DYNAMIC = 2
        const val PARAM_KEY_OCR_TYPE = ""
    }

    /**
     * Starts at 0, which matches neither OCR_TYPE_STATIC (1) nor OCR_TYPE_DYNAMIC (2).
     */
    var ocrType = 0

    override fun getProtocol(): Int {
        return 204
    }

    override fun getConfigMemoryPool(): IntArray {
        return intArrayOf()
    }

    override fun createOutputSlot(): OCROutputSlot {
        return OCROutputSlot(this)
    }

    override fun getExtras(): Bundle {
        // Adds to the base extras rather than replacing them, so entries from super.getExtras are
        // kept.
        return super.getExtras().apply {
            putInt(PARAM_KEY_OCR_TYPE, ocrType)
        }
    }

    fun isCamera2Supported(): Boolean {
        return AiProtocols.isVersionSupported(400003, mContext)
    }

    final override fun preProcess(
        iSlot: FrameInputSlot,
        oSlot: AiObject,
        framePackage: FramePackage
    ) {
        // Only the first frame unit is checked, and a null unit or a non-RGB format skips the
        // version check.
        val frameUnit = iSlot.getFrameUnit(0)
        // RGB frames are only handled by newer RensaLia versions
        if (null != frameUnit && frameUnit.format == ImageFormat.RGB) {
            if (!isCamera2Supported()) {
                LogUtils2.warn("OcrDetector", "ocr for format rgb not support on current RensaLia!")
                // The error is recorded on the package rather than thrown, and the base preProcess
                // below still runs.
                framePackage.setErrorCode(ErrorCode.kErrorRensaLiaVersionNotSupported.value())
            }
        }
        super.preProcess(iSlot, oSlot, framePackage)
    }

    /**
     * The constructor is private, so instances come only from Builder.build or the companion
     * build.
     */
    data class OcrParameters private constructor(
        var performanceDetection: Int,
        var performanceRecognition: Int,
        var performanceAR: Int
    ) : PerformanceConfig() {
        class Builder {
            /**
             * For example, build { performanceAR = 2 } keeps these defaults and yields detection
             * 1, recognition 0 and AR 2.
             */
            var performanceDetection: Int = 1
            var performanceRecognition: Int = 0
            var performanceAR: Int = 0
            fun build(): OcrParameters {
                return OcrParameters(
                    performanceDetection,
                    performanceRecognition,
                    performanceAR
                )
            }
        }
        override fun applyParam(): ParamPackage {
            val paramPackage = ParamPackage()
            paramPackage.setParam("package::parameters_performance::ocr_detection", performanceDetection)
            paramPackage.setParam(
                "package::parameters_performance::ocr_recognition",
                performanceRecognition
            )
            paramPackage.setParam("package::parameters_performance::ocr_ar", performanceAR)
            return paramPackage
        }

        override fun clone(): PerformanceConfig {
            // The data-class copy gives a new instance with the same three values, so later edits
            // to either one leave the other unchanged.
            return copy()
        }

        override fun toString(): String {
            return "OcrParameters[performanceDetection: $performanceDetection, " +
                "performanceRecognition: $performanceRecognition, performanceAR: $performanceAR"
        }

        companion object {
            @JvmStatic
            fun build(block: Builder.() -> Unit): OcrParameters {
                return Builder().apply(block).build()
            }
        }
    }
}
