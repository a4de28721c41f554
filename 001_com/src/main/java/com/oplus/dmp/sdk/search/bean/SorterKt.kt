/*
 * Packs a list of recall strategies into one Int bit mask, setting bit i for the strategy at index
 * i of totalStrategy.
 */
@file:JvmName("SorterKt")

package com.oplus.dmp.sdk.search.bean

/**
 * Example: strategies at indices 0 and 2 of totalStrategy give 1 or 4 = 5.
 */
internal fun List<RecallStrategy>.toRecallTypes(totalStrategy: List<RecallStrategy>): Int =
    this.map {
        totalStrategy.indexOf(it)
    }.fold(0) { acc, i ->
        acc or 1.shl(i)
    }
