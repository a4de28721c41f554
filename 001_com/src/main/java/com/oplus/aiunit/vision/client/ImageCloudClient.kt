/*
 * Sends an image plus a URI to an image-processing detector and collects both its JSON text result
 * and an optional result bitmap. The call builds slots, attaches the bitmap and a JSON source
 * carrying the URI, and runs the detector inside runAction. It then pulls the bitmap out of the
 * output's parameter package under the key "result". The companion holds a set of string suffixes,
 * each ending in /infer.
 */
package com.oplus.aiunit.vision.client

import android.content.Context
import android.graphics.Bitmap
import com.oplus.rensalia.core.AiClient
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.BitmapInputSlot
import com.oplus.rensalia.core.data.IBitmap
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.core.utils.LogUtils2
import com.oplus.rensalia.vision.data.ImageCloudResult
import com.oplus.rensalia.vision.detector.picture.ImageCloudDetector
import org.json.JSONObject

class ImageCloudClient(context: Context) : AiClient<BitmapInputSlot, AiObject>(context, ImageCloudDetector(context), "ImageCloudClient") {

    fun getAlgorithmBitmapWithResult(orgImg: Bitmap, uri: String): ImageCloudResult? {
        return runAction(object : MoveDataListener<ImageCloudResult> {
            override fun run(): ImageCloudResult? {
                val input = detector.createInputSlot()
                val output = detector.createOutputSlot()
                // The second argument is false here, whereas LayoutAnalysisClient passes true to
                // the same kind of setter.
                input.setValue(orgImg, false)
                // 添加json参数
                val json = JSONObject()
                json.put("uri", uri)
                input.jsonSource = json.toString()
                detector.process(input, output)
                val jsonResult = output.jsonResult
                // A missing parameter package or a missing "result" entry makes bitmap null rather
                // than failing, so the returned result can carry JSON without an image.
                val pkg = output.framePackage.paramPackage
                val iBitmap = pkg?.getParam("result") as IBitmap?
                val bitmap = iBitmap?.bitmap
                LogUtils2.log(TAG, "getAlgorithmBitmapWithResult, bitmap = $bitmap,resultJson = $jsonResult")
                // A result object is returned whenever processing completes, even if jsonResult
                // and bitmap are both null; null is returned only from failure.
                return ImageCloudResult(jsonResult, bitmap)
            }

            override fun failure(code: ErrorCode, reason: String?): ImageCloudResult? {
                FailureLogger.log(code, reason)
                return null
            }
        })
    }

    companion object {
        const val SUFFIX_CLARITY_IMAGE = "/imageClarity/infer"
        const val SUFFIX_OPTIMIZE_IMAGE = "/optimizeImage/infer"
        const val SUFFIX_DE_SHADOW = "/deshadow/infer"
        const val SUFFIX_DE_HAND_WRITING = "/deHandWriting/infer"
        const val SUFFIX_DE_MOIRE = "/demoire/infer"
    }
}
