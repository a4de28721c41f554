/*
 * Static helpers gathered in a companion object, plus an empty implementation of okhttp3.b. The
 * parse helpers share one shape: each hands a reader and composition to u.a together with a scale
 * value, a parser object and a boolean, then wraps the returned list with the constant 1 in an
 * animatable type. The gradient helper also merges mismatched stop positions before wrapping. The
 * remaining helpers keep a process-wide context, write to Log.e, run a block only when a debug or
 * log flag is set, and XOR the bytes of a string.
 */
package com.heytap.taphttp.env

import android.content.Context
import android.util.Log

import com.oplus.anim.model.animatable.c
import com.oplus.anim.model.content.d
import com.oplus.anim.parser.f
import com.oplus.anim.parser.l
import com.oplus.anim.parser.moshi.JsonReader
import com.oplus.anim.parser.o
import com.oplus.anim.parser.r
import com.oplus.anim.parser.u
import com.oplus.anim.parser.y
import com.oplus.anim.utils.g
import com.oplus.nearx.track.internal.common.content.ContextConfig

import java.util.Arrays
import java.util.Locale

import okhttp3.c0
import okhttp3.z

class EnvHelper : okhttp3.b {

    companion object {

        /**
         * Every log helper here writes under this tag; the tag argument of logError only becomes a
         * prefix of the message text.
         */
        const val TAG = "IDHelper"

        /**
         * Process-wide mutable context, null until some caller assigns it; appContext returns this
         * field as is and adds no fallback.
         */
        @JvmField
        var context: Context? = null

        @JvmStatic
        val appContext: Context?
            get() = context

        @JvmStatic
        fun parseFloatValue(
            reader: com.oplus.anim.parser.moshi.a_2,
            composition: com.oplus.anim.a_2
        ): com.oplus.anim.model.animatable.a_2 {
            return com.oplus.anim.model.animatable.a_2(
                u.a(
                    reader,
                    composition,
                    1.0f,
                    f.a,
                    false
                ),
                1
            )
        }

        /**
         * When isDp is true the scale handed to u.a is the result of g.c(); otherwise it is 1.0f.
         * The parser object and the trailing flags match the other helpers.
         */
        @JvmStatic
        fun parseScaledValue(
            reader: JsonReader,
            composition: com.oplus.anim.a_2,
            isDp: Boolean
        ): com.oplus.anim.model.animatable.b {
            return com.oplus.anim.model.animatable.b(
                u.a(
                    reader,
                    composition, (if (isDp) g.c() else 1.0f),
                    l.a,
                    false
                ),
                1
            )
        }

        @JvmStatic
        fun parseGradientColor(
            reader: com.oplus.anim.parser.moshi.a_2,
            composition: com.oplus.anim.a_2,
            points: Int
        ): c {

            // The points count is stored on a new o instance before that instance is passed to u.a
            // as the parser object.
            val opt = o()
            opt.a = points
            val gradientColors = u.a(
                reader,
                composition,
                1.0f,
                opt,
                false
            )

            // When start and end hold a different number of stop positions,
            // both are rebuilt on the merged, de-duplicated positions.
            for (i in gradientColors.indices) {
                val c = gradientColors[i]
                val cStart = c.b as d?
                val cEnd = c.c as d?
                if (cStart != null && cEnd != null && cStart.a.size != cEnd.a.size) {
                    // The array is sized to hold every start position followed by every end
                    // position.
                    val colors = FloatArray(cStart.a.size + cEnd.a.size)
                    System.arraycopy(cStart.a, 0, colors, 0, cStart.a.size)
                    System.arraycopy(
                        cEnd.a,
                        0,
                        colors,
                        cStart.a.size,
                        cEnd.a.size
                    )
                    // Sorting puts equal positions next to each other, so the single pass below
                    // only has to compare each value with the last one it kept.
                    Arrays.sort(colors)
                    // NaN compares unequal to every float, so the first sorted value is always
                    // kept.
                    var lastColor = Float.NaN
                    var index = 0
                    // Values are compacted in place at the front of the array. For example, start
                    // positions [0, 0.5, 1] and end positions [0, 1] concatenate and sort to [0,
                    // 0, 0.5, 1, 1], leaving [0, 0.5, 1] with index 3.
                    for (j in colors.indices) {
                        if (colors[j] != lastColor) {
                            colors[index++] = colors[j]
                            lastColor = colors[j]
                        }
                    }
                    val count = index
                    val positions = FloatArray(count)
                    System.arraycopy(colors, 0, positions, 0, count)
                    // Both sides are rebuilt from the same positions array, so the pair stored
                    // below has the same number of stops on each side.
                    val startColors = cStart.a(positions)
                    val endColors = cEnd.a(positions)
                    gradientColors[i] = com.oplus.anim.value.c(startColors, endColors)
                }
            }
            return c(gradientColors, 1)
        }

        @JvmStatic
        fun parseShape(
            reader: com.oplus.anim.parser.moshi.a_2,
            composition: com.oplus.anim.a_2
        ): com.oplus.anim.model.animatable.d {
            return com.oplus.anim.model.animatable.d(
                u.a(
                    reader,
                    composition,
                    1.0f,
                    r.a,
                    false
                ),
                1
            )
        }

        /**
         * animatable.f
         */
        @JvmStatic
        fun parseSplitPoint(
            reader: com.oplus.anim.parser.moshi.a_2,
            composition: com.oplus.anim.a_2
        ): com.oplus.anim.model.animatable.f {
            // Unlike parseScaledValue, this helper always passes g.c() as the scale and true as
            // the final flag.
            return com.oplus.anim.model.animatable.f(
                u.a(
                    reader,
                    composition,
                    g.c(),
                    y.a,
                    true
                ),
                1
            )
        }

        @JvmStatic
        fun logError(tag: String, exception: Exception) {
            // Falls back to localizedMessage only when message is null.
            Log.e(TAG, "$tag:${exception.message ?: exception.localizedMessage}")
        }

        @JvmStatic
        fun logMessage(log: String) {
            Log.e(TAG, log)
        }

        @JvmStatic
        inline fun runIfDebug(block: () -> Unit) {
            // Because the function is inline, the block is inlined at the call site, and it runs
            // when either debugEnabled or logEnabled is true.
            if (ContextConfig.debugEnabled || ContextConfig.logEnabled) block.invoke()
        }


        @JvmStatic
        fun checkIndiaRegion(region: String) {
            region.uppercase(Locale.getDefault()) == "IN"
        }


        @JvmStatic
        fun defaultList(): List<String> {
            return listOf("")
        }

        /**
         * Encodes with the platform default charset, XORs each byte with 8 and decodes with the
         * same charset. XOR with 8 flips only bit 3, so byte 65 becomes 73, and applying the XOR
         * twice to the raw bytes restores them.
         */
        @JvmStatic
        fun xorTransform(msg: String): String {
            val data = msg.toByteArray()
            val result = ByteArray(data.size)
            for (i in 0 until data.size) {
                result[i] = (data[i].toInt() xor 8).toByte()
            }
            return String(result)
        }

    }


    override fun a(call: c0?, response: z) {
        // Intentionally empty.
    }

}
