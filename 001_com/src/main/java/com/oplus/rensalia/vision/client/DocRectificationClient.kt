/*
 * Wraps one document detector behind synchronous calls that each build an input slot tagged with a
 * "method_id" string, run the detector once, and turn its output into a Bitmap, an IntArray or a
 * Boolean. Every call first rejects input it cannot use and returns null: a recycled Bitmap, an
 * empty NV21 buffer, or a non-positive size. It then hands runAction a MoveDataListener whose
 * run() does the detector work and whose failure() passes the error to handleFailure and yields
 * null. Bitmap results come from the "result" entry of the output frame's parameter package, while
 * point and detection arrays are parsed from the "ret_array" field of the output JSON. Only the
 * three NV21 byte-array calls lock on the client instance.
 */
package com.oplus.rensalia.vision.client

import android.content.Context
import android.graphics.Bitmap
import com.oplus.rensalia.core.AiClient
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.BitmapInputSlot
import com.oplus.rensalia.core.data.IBitmap
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.core.protocol.common.ImageFormat
import com.oplus.rensalia.core.utils.LogUtils2
import com.oplus.aiunit.vision.detector.doc.DocRectificationDetector
import org.json.JSONArray
import org.json.JSONObject
import java.util.Arrays

/**
 * Description: 证件文档修正客户端
 */
class DocRectificationClient(context: Context) : AiClient<BitmapInputSlot, AiObject>(
    context, DocRectificationDetector(context), "DocRectificationClient"
) {
    /**
     * 证件检测处理
     * @param bitmap Bitmap
     * @param orientation 图像旋转角度
     * @return 返回处理好的图像
     */
    internal fun docDetect(bitmap: Bitmap, orientation: Rotate): Bitmap? {
        // A recycled Bitmap cannot be read, so it is turned away before any slot is created, and
        // the caller gets null without runAction or handleFailure being reached.
        if (bitmap.isRecycled) {
            LogUtils2.e(TAG, "docDetect() bitmap is recycled.")
            return null
        }
        LogUtils2.d(
            TAG, "docDetect() bitmap = ${bitmap.width},${bitmap.height},${bitmap.config.name}"
        )
        // runAction receives the detector work as run() and the error path as failure(), and this
        // method returns what runAction gives back; both listener methods return null when there
        // is nothing to hand over.
        return runAction(
            object : MoveDataListener<Bitmap> {
                override fun failure(code: ErrorCode?, msg: String?): Bitmap? {
                    handleFailure(code, msg)
                    return null
                }

                override fun run(): Bitmap? {
                    // All methods here share the same detector, and only the "method_id" string
                    // tells these calls apart; orientation travels as the decimal string of
                    // Rotate.value under the "orientation" key.
                    val inputSlot = detector.createInputSlot()
                    inputSlot.setCustomParam("method_id", "doc_detect")
                    inputSlot.setCustomParam("orientation", orientation.value.toString())
                    inputSlot.setValue(
                        bitmap, false
                    )
                    val outputSlot = detector.createOutputSlot()
                    // process fills outputSlot in place and its return value is not read, so an
                    // unsuccessful run shows up here only as a missing result: a null
                    // framePackage, paramPackage or "result" entry each make result null.
                    detector.process(inputSlot, outputSlot)
                    val param = outputSlot.framePackage?.paramPackage
                    // The "result" entry is cast to IBitmap and unwrapped; a value of another type
                    // would throw ClassCastException, and this run() has no try block to catch it.
                    val result = (param?.getParam("result") as IBitmap?)?.bitmap
                    LogUtils2.d(
                        TAG, "docDetect() result = " +
                                "${result?.width},${result?.height},${result?.config?.name}"
                    )
                    return result
                }
            }
        )
    }

    /**
     * 证件检测处理(byte[])
     * @param yuvData NV21格式的图像数据
     * @param width 宽
     * @param height 高
     * @return 返回结果数组
     */
    fun docDetectByte(yuvData: ByteArray, width: Int, height: Int): IntArray? {
        // The lock on this client makes concurrent byte-array calls run one at a time; the
        // Bitmap-based methods take no lock, so they can still overlap with these.
        synchronized(this) {
            LogUtils2.d(TAG, "docDetectByte() bitmap = ${yuvData.size},$width,$height")
            // For example, an empty buffer or width 0 logs an error and returns null; the buffer
            // length is not compared with width and height.
            if (yuvData.isEmpty() || width < 1 || height < 1) {
                LogUtils2.e(TAG, "docDetectByte() params is invalid.")
                return null
            }
            return runAction(
                object : MoveDataListener<IntArray> {
                    override fun failure(code: ErrorCode?, msg: String?): IntArray? {
                        handleFailure(code, msg)
                        return null
                    }

                    override fun run(): IntArray? {
                        val inputSlot = detector.createInputSlot()
                        inputSlot.setCustomParam("method_id", "doc_detect_byte")
                        // Width and height are sent twice, as "doc_width" and "doc_height" strings
                        // and again through setTargetData together with the NV21 format tag.
                        inputSlot.setCustomParam("doc_width", width.toString())
                        inputSlot.setCustomParam("doc_height", height.toString())
                        inputSlot.setTargetData(yuvData, width, height, ImageFormat.YUV_NV21)
                        var result: IntArray? = null
                        // Any exception from process, from parsing the JSON text or from the
                        // element casts is logged here and leaves result null instead of leaving
                        // run().
                        try {
                            val outputSlot = detector.createOutputSlot()
                            detector.process(inputSlot, outputSlot)
                            val ret = JSONObject(outputSlot.jsonResult).optJSONArray("ret_array");
                            // Each "ret_array" element is cast to Int, so [12, 40, 300, 41]
                            // becomes IntArray [12, 40, 300, 41]; a missing key makes optJSONArray
                            // return null, and a non-Int element such as 1.5 throws and is caught
                            // below.
                            result = ret?.let { r -> IntArray(r.length()) { i -> r[i] as Int } }
                        } catch (e: Exception) {
                            LogUtils2.e(TAG, "docDetectByte err. ${e.message}")
                        }
                        LogUtils2.d(
                            TAG, "docDetectByte() result = ${Arrays.toString(result)}"
                        )
                        return result
                    }
                })
        }
    }

    /**
     * Follows the docDetectByte flow under the "doc_detect_byte_with_track" method id, and also
     * passes the blur and steady flags as "true" or "false" strings.
     */
    fun docDetectByteWithTrack(
        yuvData: ByteArray,
        width: Int,
        height: Int,
        blur: Boolean,
        steady: Boolean
    ): IntArray? {
        synchronized(this) {
            LogUtils2.d(TAG, "docDetectByteWithTrack() bitmap = ${yuvData.size},$width,$height")
            if (yuvData.isEmpty() || width < 1 || height < 1) {
                LogUtils2.e(TAG, "docDetectByteWithTrack() params is invalid.")
                return null
            }
            return runAction(
                object : MoveDataListener<IntArray> {
                    override fun failure(code: ErrorCode?, msg: String?): IntArray? {
                        handleFailure(code, msg)
                        return null
                    }

                    override fun run(): IntArray? {
                        val inputSlot = detector.createInputSlot()
                        inputSlot.setCustomParam("method_id", "doc_detect_byte_with_track")
                        inputSlot.setCustomParam("blur", blur.toString())
                        inputSlot.setCustomParam("steady", steady.toString())
                        inputSlot.setCustomParam("doc_width", width.toString())
                        inputSlot.setCustomParam("doc_height", height.toString())
                        inputSlot.setTargetData(yuvData, width, height, ImageFormat.YUV_NV21)
                        var result: IntArray? = null
                        try {
                            val outputSlot = detector.createOutputSlot()
                            detector.process(inputSlot, outputSlot)
                            // Parsed the same way as in docDetectByte: a missing "ret_array" or
                            // any non-Int element ends with a null result.
                            val ret = JSONObject(outputSlot.jsonResult).optJSONArray("ret_array")
                            result = ret?.let { r -> IntArray(r.length()) { i -> r[i] as Int } }
                        } catch (e: Exception) {
                            LogUtils2.e(TAG, "docDetectByteWithTrack err. ${e.message}")
                        }
                        LogUtils2.d(
                            TAG, "docDetectByteWithTrack() result = ${Arrays.toString(result)}"
                        )
                        return result
                    }
                })
        }
    }

    /**
     * 顶点检测处理
     * @param bitmap Bitmap
     * @param orientation 图像旋转角度
     * @return 返回IntArray
     */
    fun docDetectPoint(bitmap: Bitmap, orientation: Rotate): IntArray? {
        // Rejects a recycled Bitmap as docDetect does and sends the Bitmap and orientation the
        // same way, but reads the answer as a JSON array instead of a result Bitmap.
        if (bitmap.isRecycled) {
            LogUtils2.e(TAG, "docDetectPoint() bitmap is recycled.")
            return null
        }
        LogUtils2.d(
            TAG, "docDetectPoint() bitmap = ${bitmap.width},${bitmap.height},${bitmap.config.name}"
        )
        return runAction(
            object : MoveDataListener<IntArray> {
                override fun failure(code: ErrorCode?, msg: String?): IntArray? {
                    handleFailure(code, msg)
                    return null
                }

                override fun run(): IntArray? {
                    val inputSlot = detector.createInputSlot()
                    inputSlot.setCustomParam("method_id", "doc_detect_point")
                    inputSlot.setCustomParam("orientation", orientation.value.toString())
                    inputSlot.setValue(
                        bitmap, false
                    )
                    var result: IntArray? = null
                    // Unlike docDetect, process and the parsing sit inside a try block, so errors
                    // here are logged and yield null.
                    try {
                        val outputSlot = detector.createOutputSlot()
                        detector.process(inputSlot, outputSlot)
                        val ret = JSONObject(outputSlot.jsonResult).optJSONArray("ret_array");
                        result = ret?.let { r -> IntArray(r.length()) { i -> r[i] as Int } }
                    } catch (e: Exception) {
                        LogUtils2.e(TAG, "docDetectPoint err. ${e.message}")
                    }
                    LogUtils2.d(
                        TAG, "docDetectPoint() result = ${Arrays.toString(result)}"
                    )
                    return result
                }
            }
        )
    }

    /**
     * 证件矫正
     * @param bitmap Bitmap
     * @return 返回处理好的图像
     */
    fun docRectify(bitmap: Bitmap): Bitmap? {
        if (bitmap.isRecycled) {
            LogUtils2.e(TAG, "docRectify() bitmap is recycled.")
            return null
        }
        LogUtils2.d(
            TAG, "docRectify() bitmap = ${bitmap.width},${bitmap.height},${bitmap.config.name}"
        )
        return runAction(
            object : MoveDataListener<Bitmap> {
                override fun failure(code: ErrorCode?, msg: String?): Bitmap? {
                    handleFailure(code, msg)
                    return null
                }

                override fun run(): Bitmap? {
                    val inputSlot = detector.createInputSlot()
                    // Only the method id and the Bitmap are sent, with no orientation, unlike
                    // docDetect.
                    inputSlot.setCustomParam("method_id", "doc_rectify")
                    inputSlot.setValue(bitmap, false)
                    val outputSlot = detector.createOutputSlot()
                    detector.process(inputSlot, outputSlot)
                    val param = outputSlot.framePackage?.paramPackage
                    val result = (param?.getParam("result") as IBitmap?)?.bitmap
                    LogUtils2.d(
                        TAG, "docRectify() result = " +
                                "${result?.width},${result?.height},${result?.config?.name}"
                    )
                    return result
                }
            }
        )
    }

    /**
     * 证件矫正（根据顶点）
     * @param bitmap Bitmap
     * @param points IntArray 顶点
     * @return 返回处理好的图像
     */
    fun docRectifyByPoint(bitmap: Bitmap, points: IntArray): Bitmap? {
        if (bitmap.isRecycled) {
            LogUtils2.e(TAG, "docRectifyByPoint() bitmap is recycled.")
            return null
        }
        LogUtils2.d(
            TAG, "docRectifyByPoint() bitmap = ${bitmap.width},${bitmap.height}," +
                    bitmap.config.name
        )
        LogUtils2.d(TAG, "docRectifyByPoint() points = ${Arrays.toString(points)}")
        // At least eight values are required, and shorter arrays return null before runAction is
        // reached; longer arrays are not trimmed, so every value is forwarded.
        if (points.size < 8) {
            LogUtils2.e(TAG, "docRectifyByPoint() points array length less than 8.")
            return null
        }
        return runAction(
            object : MoveDataListener<Bitmap> {
                override fun failure(code: ErrorCode?, msg: String?): Bitmap? {
                    handleFailure(code, msg)
                    return null
                }

                override fun run(): Bitmap? {
                    val inputSlot = detector.createInputSlot()
                    val outputSlot = detector.createOutputSlot()
                    inputSlot.setCustomParam("method_id", "doc_rectify_by_point")
                    inputSlot.setValue(bitmap, false)
                    // The points travel as JSON source text while the Bitmap goes through
                    // setValue; for example, [0, 0, 100, 0, 100, 200, 0, 200] becomes
                    // {"point_array":[0,0,100,0,100,200,0,200]}.
                    val json = JSONObject()
                    val array = JSONArray()
                    points.forEach { array.put(it) }
                    json.put("point_array", array)
                    inputSlot.setJsonSource(json.toString())
                    LogUtils2.d(TAG, "docRectifyByPoint() points = $array")
                    detector.process(inputSlot, outputSlot)
                    // The result Bitmap is read from the parameter package as in docRectify, so a
                    // missing package or entry gives null.
                    val param = outputSlot.framePackage?.paramPackage
                    val result = (param?.getParam("result") as IBitmap?)?.bitmap
                    LogUtils2.d(
                        TAG, "docRectifyByPoint() result = " + "${result?.width}," +
                                "${result?.height},${result?.config?.name}"
                    )
                    return result
                }
            }
        )
    }

    /**
     * 证件矫正（Bitmap为Byte形式）
     * @param yuvData NV21格式的图像数据
     * @param width 宽
     * @param height 高
     * @return 返回处理好的图像
     */
    fun docRectifyByte(yuvData: ByteArray, width: Int, height: Int): Bitmap? {
        // Takes the same lock and buffer checks as the other NV21 calls, but the answer comes back
        // as a result Bitmap read from the parameter package.
        synchronized(this) {
            LogUtils2.d(TAG, "docRectifyByte() byteArray = ${yuvData.size},$width,$height")
            if (yuvData.isEmpty() || width < 1 || height < 1) {
                LogUtils2.e(TAG, "docRectifyByte() params is invalid.")
                return null
            }
            return runAction(
                object : MoveDataListener<Bitmap> {
                    override fun failure(code: ErrorCode?, msg: String?): Bitmap? {
                        handleFailure(code, msg)
                        return null
                    }

                    override fun run(): Bitmap? {
                        val inputSlot = detector.createInputSlot()
                        inputSlot.setCustomParam("method_id", "doc_rectify_byte")
                        inputSlot.setCustomParam("doc_width", width.toString())
                        inputSlot.setCustomParam("doc_height", height.toString())
                        inputSlot.setTargetData(yuvData, width, height, ImageFormat.YUV_NV21)
                        val outputSlot = detector.createOutputSlot()
                        // There is no try block here, so unlike docDetectByte an exception from
                        // process is not caught inside run().
                        detector.process(inputSlot, outputSlot)
                        val param = outputSlot.framePackage?.paramPackage
                        val result = (param?.getParam("result") as IBitmap?)?.bitmap
                        LogUtils2.d(
                            TAG, "docRectifyByte() result = " + "${result?.width},${result?.height}," +
                                    "${result?.config?.name}"
                        )
                        return result
                    }
                }
            )
        }
    }

    /**
     * 文档边缘检测
     * @param bitmap Bitmap
     * @return 返回检测结果
     */
    fun edgeDetect(bitmap: Bitmap): Boolean? {
        if (bitmap.isRecycled) {
            LogUtils2.e(TAG, "edgeDetect() bitmap is recycled.")
            return null
        }
        LogUtils2.d(
            TAG, "edgeDetect() bitmap = ${bitmap.width},${bitmap.height},${bitmap.config.name}"
        )
        return runAction(
            object : MoveDataListener<Boolean> {
                override fun failure(code: ErrorCode?, msg: String?): Boolean? {
                    handleFailure(code, msg)
                    return null
                }

                // There are three outcomes: null when the call is rejected, fails or has no
                // parameter package; true only when "is_edge" reads "true" in any letter case;
                // false otherwise, for example for "1" or "yes".
                override fun run(): Boolean? {
                    val inputSlot = detector.createInputSlot()
                    inputSlot.setCustomParam("method_id", "edge_detect")
                    inputSlot.setValue(bitmap, false)
                    val outputSlot = detector.createOutputSlot()
                    detector.process(inputSlot, outputSlot)
                    val param = outputSlot.framePackage?.paramPackage
                    // 有结果包但缺少 is_edge 时视为 false
                    val result = param?.let {
                        val isEdge = it.getString("is_edge")
                        if (!isEdge.isNullOrEmpty()) isEdge.toBoolean()
                        else false
                    }
                    LogUtils2.d(TAG, "edgeDetect() isEdge = $result")
                    return result
                }
            }
        )
    }

    companion object
}
