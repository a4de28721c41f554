/*
 * Runs an inpainting job through InpaintDetector for an image and mask, reporting progress and
 * results to a caller's PaintingCallback. processStage is the entry point: it stops any previous
 * job, wraps the caller's callback in an InternalPaintCallback, preprocesses the inputs unless the
 * detector's run type is 0, sets a starting progress and hands a PaintAction to runAction.
 * PaintAction fills a BitmapInputSlot with the bitmaps and a JSON description; its messenger and
 * process callbacks can deliver intermediate results with status 0, and the final result from
 * detector.process is delivered with status 1. InternalPaintCallback accumulates progress,
 * animates it on a dedicated handler thread, and for run type 1 results with crop data runs
 * super-resolution and post-processing before forwarding. stop() destroys the active callback and
 * then stops the helper clients and the detector.
 */
package com.oplus.rensalia.eraser.client

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.HandlerThread

import com.oplus.rensalia.core.FramePackage
import com.oplus.rensalia.core.ParamPackage
import com.oplus.rensalia.core.DetectorClient
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.BitmapInputSlot
import com.oplus.rensalia.core.callback.IAIMessenger
import com.oplus.rensalia.core.callback.IProcessCallback
import com.oplus.rensalia.core.data.IBitmap
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.core.protocol.common.ImageFormat
import com.oplus.rensalia.core.utils.LogUtils2
import com.oplus.rensalia.eraser.data.InpaintingResult
import com.oplus.rensalia.eraser.data.PreProcessResult
import com.oplus.rensalia.eraser.data.SegmentData
import com.oplus.rensalia.eraser.detector.InpaintDetector

import java.nio.ByteBuffer

import org.json.JSONArray
import org.json.JSONObject

class InpaintClient(context: Context) : DetectorClient<BitmapInputSlot, AiObject>(
    context, InpaintDetector(context), "InpaintClient"
) {

    /**
     * Backed by its own HandlerThread; the progress ValueAnimator is created, started and
     * cancelled through posts to this handler, which gives the animator the Looper it needs.
     */
    private val handler: Handler

    init {
        // The thread is started before the Handler is built, because its looper is only available
        // once it runs.
        val handlerThread = HandlerThread("inpaint-client")
        handlerThread.start()
        handler = Handler(handlerThread.looper)
    }

    /**
     * Created on first use, which may be init(), expandBitmap(), preProcess or stop(); calling
     * stop() creates both lazy clients if they were not created yet.
     */
    private val imageProcessClient by lazy {
        ImageProcessClient(context)
    }

    private val imageSRClient by lazy {
        ImageInpaintingSRClient(context)
    }

    /**
     * The wrapper for the single active job; processStage replaces it and stop() destroys and
     * clears it.
     */
    private var paintCallback: InternalPaintCallback? = null

    /**
     * Holds the inputs for one inpainting run; callback is the InternalPaintCallback, and type 1
     * lets the messenger deliver an early result.
     */
    inner class PaintAction(
        var bitmap: Bitmap,
        var mask: Bitmap,
        var segmentMask: Bitmap?,
        var segmentData: SegmentData? = null,
        var type: Int = 1,
        var timeout: Int? = null,
        var callback: InternalPaintCallback?,
        var needDilate: Boolean = true,
    ) : DetectorClient.MoveDataListener<InpaintingResult> {

        /**
         * Builds an error result with specificCode 0 and reports it as final (status 1), so the
         * callback treats it like any finished job.
         */
        override fun failure(
            code: ErrorCode,
            msg: String,
        ): InpaintingResult {
            super.failure(code, msg)
            val result = InpaintingResult().apply {
                this.code = code.value()
                this.msg = msg
                this.specificCode = 0
            }
            callback?.onComplete(1, result)
            return result
        }

        override fun run(): InpaintingResult {
            val input = detector.createInputSlot() as BitmapInputSlot
            LogUtils2.d(TAG, "PaintAction() start")
            // Here only a return of 0 counts as success, while the mask and segment mask calls
            // below treat only negative values as failure.
            val mainBitmap = input.setValue(bitmap, true, true)
            if (mainBitmap != 0) {
                return InpaintingResult().apply {
                    this.code = ErrorCode.kErrorProcessFail.value()
                    this.msg = "PaintAction(),set bitmap failed."
                }
            }
            val maskBitmap = input.setBitmap(mask, "mask", true)
            if (maskBitmap < 0) {
                return InpaintingResult().apply {
                    this.code = ErrorCode.kErrorProcessFail.value()
                    this.msg = "PaintAction(),set mask failed."
                }
            }
            val output = detector.createOutputSlot()
            // Frame packages arriving during processing carry progress and, for type 1, possibly a
            // JSON result.
            input.setMessenger(object : IAIMessenger.Stub() {

                override fun send(fp: FramePackage): Int {
                    callback?.also {
                        // The reported percent is clamped to 0..100, e.g. 130 becomes 100 and -5
                        // becomes 0, before InternalPaintCallback adds it to its running total.
                        val percent = fp.paramPackage.getInt("package:process_progress")
                        val progress = if (percent < 0) {
                            0
                        } else if (percent > 100) {
                            100
                        } else {
                            percent
                        }
                        it.onProgress(progress)
                    }
                    // For type 1 a non-empty JSON result is reported with status 0, an
                    // intermediate result that leaves the callback alive for the final one.
                    if (type == 1) {
                        val json = fp.paramPackage.getString("package::json_result")
                        if (!json.isNullOrEmpty()) {
                            val iBitmap = if (fp.paramPackage == null) null else fp.paramPackage.getParcelable(
                                "result"
                            ) as IBitmap?
                            val result = InpaintingResult.fromJson(
                                ErrorCode.kErrorProcessFail.value(), json
                            ).apply {
                                img = iBitmap?.bitmap
                            }
                            LogUtils2.d(TAG, "PaintAction inpaint 0 result = $result")
                            callback?.onComplete(0, result)
                            return ErrorCode.kErrorNone.value()
                        }
                    }
                    return ErrorCode.kErrorNone.value()
                }
            })
            input.setProcessCallback(object : IProcessCallback.Stub() {

                // Called with an output description: a nonzero width and height mean frame unit 0
                // of the output slot holds the image, and its format, size and channel count are
                // set from the package before toBitmap converts it; a width or height of 0 yields
                // a result with no image.
                override fun onCallback(paramPackage: ParamPackage): Int {
                    LogUtils2.d(TAG, "PaintAction device inpaint 0 callback.")
                    val format = paramPackage.getInt("format")
                    val width = paramPackage.getInt("width")
                    val height = paramPackage.getInt("height")
                    val channel = paramPackage.getInt("channel")
                    LogUtils2.d(
                        TAG,
                        "PaintAction device inpaint 0 format = $format , width = $width , height = $height ,channel = $channel"
                    )
                    val jsonParam = paramPackage.getString("package::json_result")
                    val iBitmap = if (width != 0 && height != 0) {
                        output.getFrameUnit(0)?.also {
                            it.width = width
                            it.height = height
                            it.setImageFormat(ImageFormat.find(format))
                            it.channel = channel
                        }?.toBitmap()
                    } else {
                        null
                    }
                    val result = InpaintingResult.fromJson(
                        ErrorCode.kErrorProcessFail.value(), jsonParam!!
                    ).apply {
                        img = iBitmap
                    }
                    LogUtils2.d(TAG, "PaintAction device inpaint 0 result = $result")
                    callback?.onComplete(0, result)
                    return ErrorCode.kErrorNone.value()
                }

                override fun name(): String {
                    return "inpainting_callback"
                }
            })

            // The JSON sent to the detector has ids and tags only when segmentData is given, e.g.
            // {"ids":[2,5],"tags":{"cn":[…],"en":[…]},"type":1,"timeout":3000}; timeout is added
            // only when non-null.
            val json = JSONObject()
            segmentData?.also {
                // The segment mask is attached only when both segmentData and segmentMask exist;
                // if it fails, the error result is returned directly and the callback is not
                // invoked on this path.
                segmentMask?.also { segMask ->
                    val result = input.setBitmap(segMask, "seg_mask", true)
                    if (result < 0) {
                        return InpaintingResult().apply {
                            this.code = ErrorCode.kErrorProcessFail.value()
                            this.msg = "PaintAction(),set segmentMask failed."
                        }
                    }
                }

                val jsonIds = JSONArray()
                // Each id is written as an Int.
                it.ids?.forEach { id ->
                    jsonIds.put(id.toInt())
                }
                val jsonTags = JSONObject()
                val jsonTagsCn = JSONArray()
                it.tags?.cn?.forEach { cn ->
                    jsonTagsCn.put(cn)
                }
                val jsonTagsEn = JSONArray()
                it.tags?.en?.forEach { en ->
                    jsonTagsEn.put(en)
                }
                jsonTags.putOpt("cn", jsonTagsCn)
                jsonTags.putOpt("en", jsonTagsEn)

                json.putOpt("ids", jsonIds)
                json.putOpt("tags", jsonTags)
            }
            json.put("type", type)
            timeout?.also {
                json.put("timeout", it)
            }
            input.jsonSource = json.toString()
            // The type is sent both inside the JSON and as a custom parameter, and the dilate flag
            // is sent as "true" or "false".
            input.setCustomParam("type", type.toString())
            input.setCustomParam("input_source", "2")
            input.setCustomParam("need_dilate", needDilate.toString())
            callback?.also {
                // For run type 0, the progress animation toward 95 starts before processing.
                if (it.runType == 0) {
                    it.startThresholdAnimation()
                }
            }
            // The status code from process becomes the result code; the image comes from the
            // "result" parcelable in the output frame package, or else from
            // output.getBitmap("result").
            val result = detector.process(input, output).value()
            val iBitmap =
                if (output.framePackage == null || output.framePackage.paramPackage == null) null else output.framePackage.paramPackage.getParcelable(
                    "result"
                ) as IBitmap?
            val inpainting = InpaintingResult.fromJson(result, output.jsonResult).apply {
                this.img = iBitmap?.bitmap ?: output.getBitmap("result")
            }
            LogUtils2.d(TAG, "process result = $inpainting")
            // Status 1 marks the final result, which makes InternalPaintCallback destroy itself
            // and report 100.
            callback?.onComplete(1, inpainting)
            return inpainting
        }
    }

    /**
     * Creates an ALPHA_8 bitmap and fills it with a zeroed byte array of its byteCount; for
     * 512x512 that is 262144 bytes, one per pixel. processStage uses it as the fill bitmap when
     * none is given.
     */
    fun createBlankBitmap(width: Int, height: Int): Bitmap {
        LogUtils2.d(TAG, "transformBlankBitmap() $width,$height")
        val blankBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8)
        // This array is used only for its length.
        val intArray = ByteBuffer.allocate(blankBitmap.byteCount).array()
        val blankArray = ByteArray(intArray.size)
        blankBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(blankArray))
        return blankBitmap
    }

    fun expandBitmap(bitmap: Bitmap): Bitmap? {
        // A recycled bitmap or one with byteCount at most 1, such as a 1x1 ALPHA_8 bitmap, gives
        // null without calling expandMask.
        return if (bitmap.isRecycled || bitmap.byteCount <= 1) {
            null
        } else {
            imageProcessClient.expandMask(bitmap)
        }
    }

    fun init(): String? {
        // Delegates to ImageProcessClient and returns its string unchanged.
        return imageProcessClient.init()
    }

    fun process(
        preData: PreProcessResult,
        data: SegmentData?,
        type: Int = 1,
        timeout: Int? = null,
        callback: InternalPaintCallback?,
        needDilate: Boolean = true,
    ): InpaintingResult {
        // Runs the PaintAction on the 512-sized image, mask and segment mask from the
        // preprocessing result.
        return runAction(
            PaintAction(
                preData.img512,
                preData.mask512,
                preData.segMask512,
                data,
                type,
                timeout,
                callback,
                needDilate
            )
        )
    }

    @JvmOverloads
    fun processStage(
        bitmap: Bitmap,
        mask: Bitmap,
        segmentMask: Bitmap?,
        data: SegmentData?,
        type: Int,
        callback: PaintingCallback,
        fillBitmap: Bitmap? = null,
        timeout: Int? = null,
        needDilate: Boolean = true,
    ): InpaintingResult? {
        LogUtils2.d(TAG, "processStage() start , bitmap = ${bitmap.toSimpleString()} , callback = ${callback.hashCode()}")
        // Shadows the parameter so a blank mask-sized bitmap stands in when no fill bitmap is
        // given.
        val fillBitmap = fillBitmap ?: createBlankBitmap(bitmap.width, bitmap.height)
        if (paintCallback != null) {
            // stop() here also stops the helper clients and releases the detector before the new
            // job starts.
            stop()
        }
        paintCallback = InternalPaintCallback(bitmap, callback)
        // Run type 0 wraps the input bitmaps directly without calling preProcess; any other run
        // type preprocesses with the fill bitmap and the dilate flag.
        val detectorRunType = (detector as InpaintDetector).getRunType()
        LogUtils2.d(TAG, "processStage() preProcess start , runType = $detectorRunType")
        val preProcessResult = if (detectorRunType == 0) {
            PreProcessResult(bitmap, mask, null, segmentMask, null)
        } else {
            imageProcessClient.preProcess(bitmap, mask, fillBitmap, segmentMask, needDilate)
        }
        // A stop() during preprocessing destroys or clears paintCallback, so isRunning is false or
        // the callback is null and the job ends silently.
        if (paintCallback?.isRunning != true) {
            LogUtils2.d(TAG, "processStage() preProcess canceled by user.")
            return null
        }
        // A null preprocessing result is reported as a final failure straight to the caller's
        // callback.
        if (preProcessResult == null) {
            val inpainting = InpaintingResult().apply {
                this.code = ErrorCode.kErrorProcessFail.value()
                this.msg = "processStage() preProcess result is null."
            }
            callback.onComplete(1, inpainting)
            LogUtils2.e(TAG, "processStage() preProcess result is null.")
            return null
        }
        LogUtils2.d(
            TAG, "processStage() preProcess end. " +
                "${preProcessResult.img512.width} " +
                "${preProcessResult.img512.height}"
        )
        // Starting progress is 30 for type 0 and 5 otherwise; it is stored as the callback's
        // running total so later reports add on top of it.
        val totalProgress = when (type) {
            0 -> 30
            else -> 5
        }
        paintCallback?.apply {
            this.preData = preProcessResult
            this.totalProgress = totalProgress
            this.runType = detectorRunType
        }
        callback.onProgress(totalProgress)
        LogUtils2.d(TAG, "processStage() type = $type inpaint start.")
        val result = process(preProcessResult, data, type, timeout, paintCallback, needDilate)
        LogUtils2.d(TAG, "processStage() type = $type inpaint end. $result")
        return result
    }

    @JvmOverloads
    fun processStageAsync(
        bitmap: Bitmap,
        mask: Bitmap,
        segmentMask: Bitmap?,
        data: SegmentData?,
        type: Int,
        callback: PaintingCallback,
        fillBitmap: Bitmap? = null,
        timeout: Int? = null,
        needDilate: Boolean = true,
    ) {
        // Runs processStage on the detector's executor; the returned result is dropped, so results
        // arrive only through the callback.
        detector.executor.execute {
            processStage(bitmap, mask, segmentMask, data, type, callback, fillBitmap, timeout, needDilate)
        }
    }

    /**
     * Wraps the caller's callback: accumulates progress up to 95 and post-processes results before forwarding them.
     */
    inner class InternalPaintCallback(private var bitmap: Bitmap?, private var callback: PaintingCallback?) : PaintingCallback {
        /**
         * preData, runType and the original bitmap are what onComplete needs for post-processing.
         */
        var preData: PreProcessResult? = null
        var totalProgress = 0
        var thresholdAnimator: ValueAnimator? = null
        var runType: Int = 1

        /**
         * Volatile because destroy() may run on the thread calling stop() while the processing
         * thread reads this flag.
         */
        @Volatile
        var isRunning: Boolean = true

        override fun onProgress(progress: Int) {
            LogUtils2.d(TAG, "onProgress = $progress")
            callback?.apply {
                // Each report adds to the total and is forwarded only while the sum stays at or
                // below 95; e.g. from 5, reports of 10 and 50 give 15 and 65, and a later 40 (sum
                // 105) is ignored.
                if (totalProgress + progress <= 95) {
                    totalProgress += progress
                    this.onProgress(totalProgress)
                }
            }
        }

        /**
         * Posted to the handler thread so the animator is created there.
         */
        fun startThresholdAnimation() {
            LogUtils2.d(TAG, "startThresholdAnimation()")
            handler.post {
                runThresholdAnimation()
            }
        }

        /**
         * Any previous animator is cancelled first so only one drives progress; the new one counts
         * from the current total to 95 over 8000 ms and passes values straight to the caller
         * without changing totalProgress.
         */
        private fun runThresholdAnimation() {
            thresholdAnimator?.also {
                it.removeAllListeners()
                it.cancel()
            }
            val animator = ValueAnimator.ofInt(totalProgress, 95)
            animator.duration = 8000
            animator.addUpdateListener { valueAnimator ->
                onThresholdAnimationUpdate(valueAnimator)
            }
            thresholdAnimator = animator
            animator.start()
        }

        private fun onThresholdAnimationUpdate(animation: ValueAnimator) {
            callback?.also {
                it.onProgress(animation.animatedValue as Int)
            }
        }

        /**
         * Clears references and sets isRunning to false so later onComplete calls are dropped; the
         * animator is cancelled through the handler thread where it was started.
         */
        fun destroy() {
            LogUtils2.d(TAG, "InternalPaintCallback destroy()")
            bitmap = null
            preData = null
            callback = null
            isRunning = false
            thresholdAnimator?.also {
                handler.post {
                    removeAndCancelAnimator(it)
                }
            }
        }

        internal fun removeAndCancelAnimator(animator: ValueAnimator) {
            animator.removeAllListeners()
            animator.cancel()
            thresholdAnimator = null
        }

        /**
         * The result image is post-processed only for run type 1 with both crop and coords
         * present: it is super-resolved, then postProcess gets the original bitmap, mask512, crop,
         * the super-resolved image or the raw one if that was null, and coords.
         */
        override fun onComplete(status: Int, result: InpaintingResult?) {
            LogUtils2.d(TAG, "onComplete = $status ,callback = ${callback?.hashCode() ?: 0}")
            if (!isRunning) {
                LogUtils2.d(TAG, "onComplete() start call back canceled by user.")
                return
            }
            result?.also {
                it.img?.also { img ->
                    preData?.also { preDataLocal ->
                        if (runType == 1
                            && preDataLocal.crop != null
                            && preDataLocal.coords != null
                        ) {
                            LogUtils2.d(TAG, "onComplete superResolution start")
                            val superResImg = imageSRClient.superResolution(img, 0)
                            LogUtils2.d(TAG, "onComplete superResolution end")
                            // Checked again because stop() may have run during super-resolution.
                            if (!isRunning) {
                                LogUtils2.d(TAG, "onComplete() superResImg call back canceled by user.")
                                return
                            }
                            LogUtils2.d(TAG, "onComplete postProcess start")
                            val postProcessResult = imageProcessClient.postProcess(
                                bitmap!!, preDataLocal.mask512, preDataLocal.crop!!, superResImg ?: img, preDataLocal.coords!!
                            )
                            LogUtils2.d(TAG, "processStage() 0 postProcess end. ${postProcessResult?.toSimpleString()}")
                            it.img = postProcessResult
                            // A null post-processing result still reaches the caller, but marked
                            // as a process failure with no image.
                            if (postProcessResult == null) {
                                it.code = ErrorCode.kErrorProcessFail.value()
                                it.msg = "post process result is null."
                            }
                        }
                    }
                }
            }
            if (!isRunning) {
                LogUtils2.d(TAG, "onComplete() end call back canceled by user.")
                return
            }
            // apply keeps the caller's callback even though destroy() clears the field, so for
            // status 1 the wrapper shuts down first and then reports 100 and the result; status 0
            // forwards the result and keeps the job alive.
            callback?.apply {
                if (status == 1) {
                    this@InternalPaintCallback.destroy()
                    this.onProgress(100)
                }
                this.onComplete(status, result)
            }
        }
    }

    /**
     * The callback is destroyed first so late results are dropped; then pending handler work is
     * cleared and the helper clients, the detector and the base client are stopped.
     */
    override fun stop() {
        paintCallback?.apply {
            this.destroy()
            paintCallback = null
        }
        handler.removeCallbacksAndMessages(null)
        imageSRClient.stop()
        imageProcessClient.stop()
        (detector as? InpaintDetector)?.release()
        super.stop()
    }

    companion object
}
