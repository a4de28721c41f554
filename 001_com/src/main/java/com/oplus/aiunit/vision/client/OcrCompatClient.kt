/*
 * Recognises text in a bitmap with one of two engines. The first is the plugin-based OCRDetector
 * run through BaseClient; the second is the OCR 1.0 service reached through the OcrClient
 * singleton. process tries the plugin first. It falls back to the service only when the plugin is
 * not enabled, the caller asked for compatibility, and the device supports it. The service path is
 * asynchronous, so it installs a callback, starts recognition and blocks on a CountDownLatch for
 * up to ten seconds. toOcrResult converts the service result so that both paths return an
 * OcrCompatResult.
 */
package com.oplus.aiunit.vision.client

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import com.oplus.rensalia.core.BaseClient
import com.oplus.rensalia.core.base.FrameInputSlot
import com.oplus.rensalia.core.data.PerformanceConfig
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.core.utils.LogUtils2
import com.oplus.aiunit.toolkits.ToolkitsUtils
import com.oplus.aiunit.vision.data.MaskRectList
import com.oplus.aiunit.vision.detector.ocr.OCRDetector
import com.oplus.aiunit.vision.result.ocr.OCRItem
import com.oplus.aiunit.vision.result.ocr.OCRResult
import com.oplus.aiunit.vision.result.ocr.OcrCompatResult
import com.oplus.aiunit.vision.slot.ocr.OCROutputSlot
import com.oplus.aiunit.vision.util.OcrCompatUtil
import com.oplus.ocrclient.OcrClient
import com.oplus.ocrservice.OcrResult
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class OcrCompatClient(
    context: Context,
    detector: OCRDetector
) : BaseClient<FrameInputSlot, OCROutputSlot>(
    context = context,
    baseDetector = detector,
    tag = TAG) {

    /**
     * Built on first use. It initialises the singleton with the context and sets the lowest bit of
     * the allowed engine types. For example, a mask of 4 becomes 5, and -1 is replaced by 1
     * outright.
     */
    private val ocrClient by lazy {
        OcrClient.getInstance().apply {
            init3(context)
            allowedEngineTypes = if (allowedEngineTypes != -1) allowedEngineTypes or 1 else 1
        }
    }
    private val ocr1Supported = OcrCompatUtil.isOcr1Supported(context)

    /**
     * Counts as supported if either the base check passes or the OCR 1.0 service is available. A
     * device without the plugin can therefore still report support.
     */
    override fun checkSupported(): Boolean {
        return super.checkSupported() || ocr1Supported
    }

    companion object {
        const val TAG = "OcrCompatClient"
        fun toOcrResult(result: OcrResult): OCRResult {
            return OCRResult().apply {
                angle = result.direction
                val regions = result.regions
                val itemList = Array(regions.size) {
                    OCRItem().apply {
                        text = regions[it].content
                        rect = regions[it].mBoundingBox.split(",").run {
                            DoubleArray(size) { index -> get(index).toDouble() }
                        }
                    }
                }
                items = if (itemList.isEmpty()) null else itemList
            }
        }

    }
    /**
     * Runs the detector on a slot the caller has already filled. Any exception from the detector
     * is logged and turned into null here.
     */
    fun processByRensaLia(iSlot : FrameInputSlot) : OcrCompatResult? {
        if (!isSupported) return null
            return runAction(object : MoveDataListener<OcrCompatResult> {
                override fun run(): OcrCompatResult? {
                    val slot = detector.createOutputSlot()
                    return try {
                        detector.process(iSlot, slot)
                        val result = slot.result
                        OcrCompatResult(result)
                    } catch (e: Exception) {
                        LogUtils2.error(TAG, "processByRensaLia failed. $e")
                        null
                    }
                }

                override fun failure(code: ErrorCode, msg: String?): OcrCompatResult? {
                    MoveDataListener.ErrorReporter.report(code, msg)
                    return null
                }
            })
    }
    fun setParameters(parameters: PerformanceConfig) {
        detector.setParameters(parameters)
    }

    /**
     * 功能描述：ocr1.0引擎进行识别
     * @param bitmap 原始图片
     * @param isFastScan 是否快速扫描
     * @return 检测结果
     */
    @JvmOverloads
    fun processByOcrService(
        bitmap: Bitmap,
        isFastScan: Boolean = true
    ): OcrCompatResult? {
        // A new callback replaces the old one on each call. onError counts the latch down with no
        // result. If ten seconds pass first, await returns anyway. Both cases end in null.
        if (!ocr1Supported) return null
        val latch = CountDownLatch(1)
        var ocrResult: OcrResult? = null
        ocrClient.callback = object : OcrClient.OcrCallback {
            override fun onResult(result: OcrResult?) {
                ocrResult = result
                latch.countDown()
            }

            override fun onError(errorCode: Int, errorMsg: String?) {
                latch.countDown()
            }
        }
        ocrClient.recognizeBitmap(bitmap, 0, isFastScan)
        latch.await(10, TimeUnit.SECONDS)
        return ocrResult?.let {
            OcrCompatResult(toOcrResult(it), it.mText)
        }
    }

    /**
     * 功能描述：由识别object转换成目标object format
     * @param bitmap 原始图片
     * @param rectFList rect 列表
     * @param isCompat 是否原生引擎兼容
     * @param isFastScan 是否快速扫描
     * @param language 常用语言包
     * @return 检测结果
     */
    @JvmOverloads
    fun process(
        bitmap: Bitmap,
        rectFList: List<RectF>?,
        isCompat: Boolean = false,
        isFastScan: Boolean = true,
        language: String ?= null
    ): OcrCompatResult? {
        val name = detector.name
        // When the engine check reports the plugin enabled, the answer comes from the plugin
        // alone. The OCR 1.0 fallback is never tried, even if the plugin yields null.
        val engine = ToolkitsUtils.checkEngine(context, name, extras)
        if (engine.enabled) {//有插件
            return runAction(object : MoveDataListener<OcrCompatResult> {
                override fun run(): OcrCompatResult? {
                    val inputSlot = detector.createInputSlot()
                    language?.run {
                        inputSlot.setCustomParam("language",language)
                    }
                    val slot = detector.createOutputSlot()
                    // A non-zero code from setTargetBitmap yields null. The region list is sent as
                    // JSON under roi_rect_mask only when the list is non-empty and serialises to a
                    // non-null string.
                    return if (inputSlot.setTargetBitmap(bitmap) == 0) {
                        if (!rectFList.isNullOrEmpty()) {
                            val maskRect = MaskRectList(rectFList)
                            val maskRectRes = maskRect.toJson()
                            if (null != maskRectRes) {
                                LogUtils2.info(TAG,"maskRectJson = $maskRectRes")
                                inputSlot.setCustomParam("roi_rect_mask",maskRectRes)
                            }
                        }
                        detector.process(inputSlot, slot)
                        val result = slot.result
                        OcrCompatResult(result)
                    } else {
                        null
                    }
                }

                override fun failure(code: ErrorCode, msg: String?): OcrCompatResult? {
                    MoveDataListener.ErrorReporter.report(code, msg)
                    return null
                }
            })
        }
        // Reached only without the plugin. This repeats the processByOcrService flow. It returns
        // null when isCompat is false or the service is unsupported.
        if (isCompat && ocr1Supported) {
            val latch = CountDownLatch(1)
            var ocrResult: OcrResult? = null
            ocrClient.callback = object : OcrClient.OcrCallback {
                override fun onResult(result: OcrResult?) {
                    ocrResult = result
                    latch.countDown()
                }

                override fun onError(errorCode: Int, errorMsg: String?) {
                    latch.countDown()
                }
            }
            ocrClient.recognizeBitmap(bitmap, 0, isFastScan)
            latch.await(10, TimeUnit.SECONDS)
            return ocrResult?.let {
                OcrCompatResult(toOcrResult(it), it.mText)
            }
        }
        return null
    }
}
