/*
 * Picks one item at random by weight, treating negative weights as 0; an empty list yields null.
 */
package com.heytap.common.util

import com.heytap.common.iinterface.IWeight
import java.util.Random

internal object WeightedRandomUtil {
    private val random = Random()
    fun <T : IWeight> pickWeighted(list: List<T>): T? {
        if (list.isEmpty()) {
            return null
        }

        val size = list.size
        // 权重范围
        val weightRanges = Array(size) { IntArray(2) }
        var weightTotal = 0
        for (i in 0 until size) {
            var weight = list[i].weight()
            weight = if (weight < 0) 0 else weight
            // 找到权重范围
            weightTotal += weight
            // 记录原始index的权重范围
            weightRanges[i][0] = i
            weightRanges[i][1] = weightTotal
        }

        // 在总的权重范围内，得到一个随机值
        val randomWeight = Random().nextInt(weightTotal + 1)
        // 匹配权重范围
        for (i in 0 until size) {
            // The draw covers 0 to the total inclusive and matches the first cumulative bound at
            // or above it; weights 2 and 3 give bounds 2 and 5, so draws 0 to 2 pick the first
            // item and 3 to 5 the second.
            if (randomWeight <= weightRanges[i][1]) {
                return list[weightRanges[i][0]]
            }
        }
        return list[0]
    }
}
