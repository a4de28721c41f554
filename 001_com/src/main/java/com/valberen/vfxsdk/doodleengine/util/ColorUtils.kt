/*
 * Converts a color in place between an RGB triple and a hue, saturation and lightness triple, with
 * every channel in 0..1 and hue as a fraction of a full turn. Both functions read the first three
 * array entries, overwrite them with the result and return nothing, so the caller's input values
 * are lost. The math is the lightness-based (HSL) form, with lightness at index 2 even though the
 * names say HSB.
 */
package com.valberen.vfxsdk.doodleengine.util

class ColorUtils {
    companion object {
        /**
         * Near-zero lightness returns black at once, and near-zero saturation gives a grey equal
         * to the lightness. Otherwise each channel offsets the hue by +1/3, 0 or −1/3, wraps it
         * into 0..1 and picks one of four linear pieces between temp2 and temp1. Example: (0, 1,
         * 0.5) gives temp1 1 and temp2 0, and ends at about (1, 0, 0).
         */
        fun HSB2RGB(hsb: FloatArray) {
            val rgb = floatArrayOf(0f,0f,0f)
            if (hsb[2] > 0.0001f || hsb[2] < -0.0001f) {

            } else {
                rgb[0] = 0.0f
                rgb[1] = 0.0f
                rgb[2] = 0.0f
                for (i in 0..2) {
                    rgb[i] = rgb[i].coerceAtMost(1.0f)
                }
                hsb.set(0, rgb[0])
                hsb.set(1, rgb[1])
                hsb.set(2, rgb[2])
                return
            }
            if ((hsb.get(1) < 0.0001f) && (hsb.get(1) > -0.0001f)) {
                rgb.set(0, hsb.get(2))
                rgb.set(1, hsb.get(2))
                rgb.set(2, hsb.get(2))
            } else {
                var temp1: Float = 1.toFloat()
                if (hsb.get(2) <= 0.5f) {
                    temp1 = hsb.get(2) * (1f + hsb.get(1))
                } else {
                    temp1 = (hsb.get(2) + hsb.get(1) - hsb.get(1) * hsb.get(2))
                }
                val temp2 = 2f * hsb.get(2) - temp1
                val temp3 = floatArrayOf(0f, 0f, 0f)
                temp3.set(0, hsb.get(0) + 0.33333333f)
                temp3.set(1, hsb.get(0))
                temp3.set(2, hsb.get(0) - 0.333333333f)
                for (i in 0..2) {
                    // The wrap tests against 0.0001 rather than 0, so a channel hue of exactly 0
                    // becomes 1 and lands in the last piece, which gives temp2, the same value the
                    // first piece gives at 0.
                    if ((temp3.get(i) < 0.0001f)) {
                        temp3.set(i, temp3.get(i) + 1f)
                    } else if (temp3.get(i) > 1) {
                        temp3.set(i, temp3.get(i) - 1f)
                    }
                    if ((6f * temp3.get(i)) < 1) {
                        rgb[i] = temp2 + temp3.get(i) * (temp1 - temp2) * 6f
                    } else if (2 * (temp3.get(i)) < 1) {
                        rgb[i] = temp1
                    } else if (3 * (temp3.get(i)) < 2) {
                        rgb[i] = temp2 + (temp1 - temp2) * (0.666666667f - temp3.get(i)) * 6f
                    } else {
                        rgb[i] = temp2
                    }
                }
            }
            // The final clamp keeps each channel in 0..1 before it is written back over the input.
            for (i in 0..2) {
                rgb[i] = rgb[i].coerceAtLeast(0f).coerceAtMost(1f)
            }
            hsb.set(0, rgb[0])
            hsb.set(1, rgb[1])
            hsb.set(2, rgb[2])
        }

        /**
         * Lightness is the midpoint of max and min. Saturation divides the spread by max+min, or
         * by 2−(max+min) when lightness is above 0.5. Hue comes from the sector of the largest
         * channel in degrees, then is divided by 360. Example: (1, 0, 0) gives l 0.5, s 1 and hue
         * 360°, which is stored as 1.0, the same point on the wheel as 0.
         */
        fun RGB2HSB(color: FloatArray) {
            val max = color[0].coerceAtLeast(color[1]).coerceAtLeast(color[2])
            val min = color[0].coerceAtMost(color[1]).coerceAtMost(color[2])
            val h: Float
            val s: Float
            val l: Float
            l = (max + min) / 2
            s =
                if ((max == min)) 0f else if (l >
                    0.5f
                ) ((max - min) / (2f - (max + min))) else ((max - min) / (max + min))
            h = if ((max == min)) {
                0f
            } else {
                val cr = (max - color[0]) / (max - min)
                val cg = (max - color[1]) / (max - min)
                val cb = (max - color[2]) / (max - min)
                var hv = if ((color[0] == max)) (cb + 6f - cg) * 60 else if ((color[1] == max)) (cr + 2f - cb) * 60 else if ((color[2] == max)) (cg + 4f - cr) * 60 else 0f
                if (hv > 360) hv - 360f else hv
            }

            color.set(0, (h / 360).coerceIn(0f, 1f))
            color.set(1, s.coerceIn(0f, 1f))
            color.set(2, l.coerceIn(0f, 1f))
        }
    }
}
