/*
 * Reads a game's on-screen time by running an OCR detector over a bitmap or raw pixel buffer. Each
 * call builds a fresh input and output slot and tags the input with the game type's alias. The
 * call then runs the detector inside runAction and returns the output slot's text result. The
 * bitmap path can first cut out a fixed region where the time is expected, using a different
 * rectangle for WZ than for other types. Failures reported through the listener are logged, and
 * the call returns null.
 */
package com.oplus.aiunit.vision.client

import android.content.Context
import android.graphics.Bitmap
import com.oplus.rensalia.core.AiClient
import com.oplus.rensalia.core.base.FrameInputSlot
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.core.protocol.common.ImageFormat
import com.oplus.aiunit.vision.common.GameType
import com.oplus.aiunit.vision.detector.ocr.OcrGameTimeDetector
import com.oplus.rensalia.vision.slot.ocr.GameTimeOutputSlot

class GameTimeClient(context: Context) : AiClient<FrameInputSlot, GameTimeOutputSlot>(context, OcrGameTimeDetector(context), "GameTimeClient") {
    @JvmOverloads
    fun process(bitmap: Bitmap, type: GameType = GameType.WZ, crop: Boolean = true): String? {
        return runAction(object : MoveDataListener<String> {
            override fun run(): String? {
                var input = detector.createInputSlot()
                input.setCustomParam("gametype", type.alias)
                var output = detector.createOutputSlot()

                var croppedbm: Bitmap? = null
                if (crop) {
                    croppedbm = try {
                        // For WZ, a 640x300 strip is centred horizontally at the top edge; for a
                        // 2400-wide image wCrop is 1200, so x runs from 880 to 1520 and y from 0
                        // to 300.
                        if (type == GameType.WZ) {
                            val w = 640
                            val h = 300
                            val wCrop = bitmap.width / 2
                            Bitmap.createBitmap(bitmap, wCrop - w / 2, 0, w, h)
                        } else {
                            // For other types the width is 90% of half the image, centred. With
                            // width 2400, half is 1200, w is 1080, x is 1200 - 540 = 660, and rows
                            // 80 to 360 are taken. The integer division happens before the
                            // multiply.
                            val w = 0.9 * (bitmap.width / 2)
                            val h = 280
                            val wCrop = bitmap.width / 2
                            Bitmap.createBitmap(bitmap, wCrop - (0.45 * (bitmap.width / 2)).toInt(), 80, w.toInt(), h)
                        }
                    } catch (e: IllegalArgumentException) {
                        null
                    }
                }
                if (croppedbm != null) {
                    input.setTargetBitmap(croppedbm)
                    detector.process(input, output)
                    // Only the crop made here is recycled, after the detector has finished with
                    // it; the caller's bitmap is left untouched.
                    croppedbm.recycle()
                } else {
                    input.setTargetBitmap(bitmap)
                    detector.process(input, output)
                }
                return (output as GameTimeOutputSlot).result
            }

            override fun failure(code: ErrorCode, reason: String?): String? {
                FailureLogger.log(code, reason)
                return null
            }
        })
    }

    @JvmOverloads
    fun process(bytes: ByteArray, width: Int, height: Int, format: ImageFormat = ImageFormat.RGBA, type: GameType = GameType.WZ): String? {
        return runAction(object : MoveDataListener<String> {
            override fun run(): String? {
                var input = detector.createInputSlot()
                input.setCustomParam("gametype", type.alias)
                var output = detector.createOutputSlot()

                input.setTargetData(bytes, width, height, format)
                detector.process(input, output)

                return (output as GameTimeOutputSlot).result
            }

            override fun failure(code: ErrorCode, reason: String?): String? {
                FailureLogger.log(code, reason)
                return null
            }
        })
    }

    companion object
}
