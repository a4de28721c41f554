/*
 * Drives one ImageProcessDetector through four operations, each chosen by the integer method_id in
 * a JSON string set on the input slot: 0 for init, 1 for preProcess, 2 for postProcess and 3 for
 * expandMask. Each operation makes new slots, attaches its named bitmaps, sets the JSON, runs
 * process and reads back a getter of ImageProcessOutputSlot that matches that operation.
 * preProcess, postProcess and expandMask synchronize on the client instance, so on one client
 * these three never overlap; init does not take that lock. Bad input and failed bitmap loads
 * return null.
 */
package com.oplus.rensalia.eraser.client

import android.content.Context
import android.graphics.Bitmap
import com.oplus.rensalia.core.BaseClient
import com.oplus.rensalia.core.base.FrameInputSlot
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.core.utils.LogUtils2
import com.oplus.rensalia.eraser.data.PreProcessResult
import com.oplus.rensalia.eraser.detector.ImageProcessDetector
import com.oplus.rensalia.eraser.slot.ImageProcessOutputSlot
import org.json.JSONArray
import org.json.JSONObject

public class ImageProcessClient public constructor(context: Context) :
    BaseClient<FrameInputSlot, ImageProcessOutputSlot>(context, ImageProcessDetector(context), "ImageProcessClient") {

    /**
     * Sends a JSON source holding only method_id 0 and no bitmaps, then returns the output slot's
     * raw JSON string; the status from process is not read.
     */
    public fun init(): String? {
        return runAction(object : Action<String?> {
            override fun run(): String? {
                val inputSlot = detector.createInputSlot()
                val jsonObject = JSONObject()
                jsonObject.put("method_id", 0)
                inputSlot.setJsonSource(jsonObject.toString())
                val outputSlot = detector.createOutputSlot()
                detector.process(inputSlot, outputSlot)
                return outputSlot.getJsonResult()
            }

            override fun failure(code: ErrorCode?, msg: kotlin.String?): String? {
                Action.ErrorLogger.log(code, msg)
                return null
            }
        })
    }

    public fun preProcess(
        orgImgBitmap: android.graphics.Bitmap,
        maskBitmap: android.graphics.Bitmap,
        personMaskBitmap: android.graphics.Bitmap,
        segMask: android.graphics.Bitmap?,
        needDilate: Boolean,
    ): com.oplus.rensalia.eraser.data.PreProcessResult? {
        // The lock is on this client, so concurrent preProcess, postProcess and expandMask calls
        // on one instance run one after another, and the runAction call inside is included in the
        // lock.
        synchronized(this) {
            // segMask is optional: null passes this check, and only a non-null recycled segMask
            // rejects the call.
            if (orgImgBitmap.isRecycled || maskBitmap.isRecycled || personMaskBitmap.isRecycled || (segMask != null && segMask.isRecycled)) {
                LogUtils2.i(tag, "preProcess() param is invalid.")
                return null
            } else {
                return runAction(object : Action<PreProcessResult?> {
                    override fun run(): PreProcessResult? {
                        val inputSlot = detector.createInputSlot()
                        // The target bitmap must return exactly 0, while the extra masks below
                        // fail only on a negative return, so a positive value from setBitmap still
                        // counts as success.
                        if (inputSlot.setTargetBitmap(orgImgBitmap, "org_img", true) != 0) {
                            LogUtils2.i(tag, "preProcess() set orgImgBitmap failed.")
                            return null
                        }

                        if (inputSlot.setBitmap(maskBitmap, "mask", true) < 0) {
                            LogUtils2.i(tag, "preProcess() set mask failed.")
                            return null
                        }

                        if (inputSlot.setBitmap(personMaskBitmap, "all_person_mask", true) < 0) {
                            LogUtils2.i(tag, "preProcess() set all_person_mask failed.")
                            return null
                        }

                        // A null segMask is simply not sent. A failed seg_mask load returns null
                        // without a log line, unlike the other bitmaps.
                        if (segMask != null && inputSlot.setBitmap(segMask, "seg_mask", true) < 0) {
                            return null
                        }

                        val jsonObject = JSONObject()
                        jsonObject.put("method_id", 1)
                        // needDilate is sent as a JSON boolean beside method_id 1, and the result
                        // is read with getPreResult, the getter this client pairs with that id.
                        jsonObject.put("needDilate", needDilate)
                        inputSlot.setJsonSource(jsonObject.toString())
                        val outputSlot = detector.createOutputSlot() as ImageProcessOutputSlot
                        detector.process(inputSlot, outputSlot)
                        return outputSlot.getPreResult()
                    }

                    override fun failure(code: ErrorCode?, msg: kotlin.String?): PreProcessResult? {
                        Action.ErrorLogger.log(code, msg)
                        return null
                    }
                })
            }
        }
    }

    public fun postProcess(
        orgImg: android.graphics.Bitmap,
        maskBitmap: android.graphics.Bitmap,
        cropBitmap: android.graphics.Bitmap,
        inpaintImg: android.graphics.Bitmap,
        coords: IntArray,
    ): android.graphics.Bitmap? {
        synchronized(this) {
            // An empty coords array rejects the call before any slot work; the array's length is
            // not checked in any other way.
            if (orgImg.isRecycled || maskBitmap.isRecycled || cropBitmap.isRecycled || inpaintImg.isRecycled || coords.size == 0) {
                LogUtils2.i(tag, "postProcess() param is invalid.")
                return null
            } else {
                return runAction(object : Action<Bitmap?> {
                    override fun run(): Bitmap? {
                        val inputSlot = detector.createInputSlot()
                        // Four bitmaps are set, under the keys org_img, mask, crop and
                        // inpaint_img. Any load that fails stops the call with null before the
                        // detector runs.
                        if (inputSlot.setTargetBitmap(orgImg, "org_img", true) != 0) {
                            LogUtils2.i(tag, "postProcess() set orgImg failed.")
                            return null
                        }

                        if (inputSlot.setBitmap(maskBitmap, "mask", true) < 0) {
                            LogUtils2.i(tag, "postProcess() set mask failed.")
                            return null
                        }

                        if (inputSlot.setBitmap(cropBitmap, "crop", true) < 0) {
                            LogUtils2.i(tag, "postProcess() set cropBitmap failed.")
                            return null
                        }

                        if (inputSlot.setBitmap(inpaintImg, "inpaint_img", true) < 0) {
                            LogUtils2.i(tag, "postProcess() set inpaintImg failed.")
                            return null
                        }

                        val jsonObject = JSONObject()
                        jsonObject.put("method_id", 2)
                        val jsonArray = JSONArray()

                        // The coordinates are copied in order into a JSON array. For coords [10,
                        // 20, 300, 400], the JSON source carries method_id 2 and coords
                        // [10,20,300,400].
                        for (e in coords) {
                            jsonArray.put(e)
                        }

                        jsonObject.put("coords", jsonArray)
                        inputSlot.setJsonSource(jsonObject.toString())
                        val outputSlot = detector.createOutputSlot() as ImageProcessOutputSlot
                        detector.process(inputSlot, outputSlot)
                        return outputSlot.getPostResult()
                    }

                    override fun failure(code: ErrorCode?, msg: kotlin.String?): Bitmap? {
                        Action.ErrorLogger.log(code, msg)
                        return null
                    }
                })
            }
        }
    }

    public fun expandMask(maskImg: android.graphics.Bitmap): android.graphics.Bitmap? {
        synchronized(this) {
            // A recycled or zero-byte mask returns null before runAction. A failed load of
            // mask_img also returns null, with no log line.
            if (maskImg.isRecycled || maskImg.byteCount == 0) {
                LogUtils2.i(tag, "expandMask() param is invalid.")
                return null
            } else {
                return runAction(object : Action<Bitmap?> {
                    override fun run(): Bitmap? {
                        val inputSlot = detector.createInputSlot()
                        if (inputSlot.setTargetBitmap(maskImg, "mask_img", true) != 0) {
                            return null
                        }

                        val jsonObject = JSONObject()
                        // method_id 3 carries no other parameters, and the expanded mask is read
                        // back with getExpandMaskResult.
                        jsonObject.put("method_id", 3)
                        inputSlot.setJsonSource(jsonObject.toString())
                        val outputSlot = detector.createOutputSlot() as ImageProcessOutputSlot
                        detector.process(inputSlot, outputSlot)
                        return outputSlot.getExpandMaskResult()
                    }

                    override fun failure(code: ErrorCode?, msg: kotlin.String?): Bitmap? {
                        Action.ErrorLogger.log(code, msg)
                        return null
                    }
                })
            }
        }
    }

    companion object
}
