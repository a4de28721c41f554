/*
 * Stores a tracked region's samples and bounds, and judges two sample arrays similar by their
 * element-wise ratios.
 */
package com.oplus.rensalia.vision

import com.oplus.rensalia.core.utils.LogUtils2

class TrackFrame {
    var samples: IntArray? = null
    var x = 0
    var y = 0
    var width = 0
    var height = 0

    companion object {
        @JvmStatic
        fun isSimilar(a: IntArray?, b: IntArray?): Boolean {
            if (a == null && b == null) {
                return true
            }
            if (a == null || b == null) {
                return false
            }
            if (a.size != b.size) {
                LogUtils2.e("ByteUtil", " size error")
                return false
            }

            val rate = 0.1
            // 比值相近的特征点个数
            var diff = 0
            for (i in b.indices) {
                // A pair counts when a[i]/b[i] is within 0.9..1.1; a zero in b yields an infinite
                // or NaN ratio that never counts.
                val rateTmp = (a[i] * 1F / b[i]).toDouble()
                if (rateTmp in (1 - rate)..(1 + rate)) {
                    diff++
                }
            }
            // 超过70%的特征点相近时视为相似
            val cofidence = 0.7F
            // Strictly over 70% must match: 8 of 10 passes, 7 of 10 fails; empty arrays give NaN,
            // so false.
            if (diff * 1F / (a.size * 1F) > cofidence) {
                return true
            }
            return false
        }
    }
}
