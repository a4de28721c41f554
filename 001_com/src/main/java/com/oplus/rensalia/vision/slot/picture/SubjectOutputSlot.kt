/*
 * Turns the slot's flat JSON object into one SubjectResult holding class, confidence, box corners,
 * image size and a few optional extras.
 */
package com.oplus.rensalia.vision.slot.picture

import com.oplus.rensalia.core.base.AiContext
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.vision.result.classify.SubjectResult
import org.json.JSONObject

class SubjectOutputSlot(aiContext: AiContext): AiObject(aiContext) {
    fun getResult(): SubjectResult? {
        val jsonResult = getJsonResult()
        if (jsonResult == null) {
            return null
        }
        return try {
            val json = JSONObject(jsonResult)
            // These getters are strict: if any of these keys is missing, the call throws and the
            // whole result becomes null.
            val superCls = json.getInt("msuper_cls")
            val conf = json.getDouble("mconf").toFloat()
            val x1 = json.getDouble("mx1").toFloat()
            val x2 = json.getDouble("mx2").toFloat()
            val y1 = json.getDouble("my1").toFloat()
            val y2 = json.getDouble("my2").toFloat()
            val imgWidth = json.getInt("mimg_width")
            val imgHeight = json.getInt("mimg_height")
            // The remaining fields use opt getters, so a missing mcls gives 0 and a missing
            // mis_major gives false. A missing marea or mcenterness gives NaN from optDouble.
            val cls = json.optInt("mcls")
            val area = json.optDouble("marea").toFloat()
            val centerness = json.optDouble("mcenterness").toFloat()
            val isMajor = json.optBoolean("mis_major")

            // The corners are passed in the order x1, x2, y1, y2.
            SubjectResult(superCls, conf, x1, x2, y1, y2, imgWidth, imgHeight, cls, area, centerness, isMajor)
        } catch (e: Exception) {
            null
        }
    }
}
