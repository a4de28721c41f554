/*
 * Reorders IP entries by repeated weighted random draws without replacement: each picked entry
 * moves to the next front slot and its weight leaves the pool. An entry's effective weight is its
 * own weight plus an extra from the per-IP supplier, floored at 0. The input list is reordered in
 * place and returned, except that an empty input yields a new list.
 */
package com.heytap.common.util

import java.util.Random
import kotlin.math.max
import okhttp3.httpdns.IpInfo

internal object WeightedIpSorter {
    private fun getWeightAllowLessZero(ipInfo: IpInfo, latencyWeightSupplier: (String) -> Int): Int {
        return max(0, ipInfo.weight + latencyWeightSupplier(ipInfo.ip))
    }

    //基于权重转用以return的ipinfo
    private fun recursionGetReOrderIpArray(hostIpRankArray: MutableList<IpInfo>,
                                           resortIndex: Int,
                                           availableWeight: Int,
                                           latencyWeightSupplier: (String) -> Int): List<IpInfo> {
        if (resortIndex >= hostIpRankArray.size) {
            return hostIpRankArray
        }
        // The draw runs from 1 to availableWeight, which is floored to 1; e.g. weights 3 and 1
        // give a draw of 1 to 4, and draws 1 to 3 pick the first entry. If every remaining weight
        // is 0, no entry reaches the draw and the remaining entries keep their order.
        val randomWeight = Random().nextInt(max(1, availableWeight)) + 1

        var currentWeight = 0
        var reSelectIndex = resortIndex
        while (reSelectIndex < hostIpRankArray.size) {
            val ipInfo = hostIpRankArray[reSelectIndex]
            currentWeight += getWeightAllowLessZero(ipInfo, latencyWeightSupplier)
            //找到权重至随机权重的那条记录
            if (currentWeight >= randomWeight) {
                //将ip和权重都移动到第一个位置，下回在遴选从第二个开始
                hostIpRankArray.removeAt(reSelectIndex)
                hostIpRankArray.add(resortIndex, ipInfo)
                //while循环使用的变量递归传递
                return recursionGetReOrderIpArray(hostIpRankArray, resortIndex + 1, availableWeight - getWeightAllowLessZero(ipInfo, latencyWeightSupplier), latencyWeightSupplier)
            }
            reSelectIndex++
        }
        return hostIpRankArray
    }

    /**
     * 基于权重的排序机制，能返回同原列表相同weight的排序
     */
    fun sortByWeight(ipList: MutableList<IpInfo>, extra: (String) -> Int): List<IpInfo> {
        if (ipList.isEmpty()) {
            return java.util.ArrayList()
        }
        if (ipList.size == 1) {
            return ipList
        }
        var totalWeight = 0
        ipList.forEach { totalWeight += getWeightAllowLessZero(it, extra) }
        return recursionGetReOrderIpArray(ipList, 0, totalWeight, extra)
    }

    /**
     * 额外权重均为 0 的加权随机排序
     */
    fun randomWeight(ipList: MutableList<IpInfo>): List<IpInfo> {
        return sortByWeight(ipList) { 0 }
    }
}
