/*
 * Builds per-type reserve float arrays and offers a bounds-checked absolute float read on a
 * ByteBuffer.
 */
@file:JvmName("GalnoliaDataUtilsKt")

package com.valberen.vfxsdk.doodleengine.data

import java.nio.ByteBuffer

import kotlin.random.Random

/**
 * 生成预留数据：MARK 只含旋转角，PENCIL 含一个随机数和旋转角，其他类型为空
 */
internal fun genReserveData(type: OplusPaintType, rotateAngle: Float): FloatArray {
    return when (type) {
        OplusPaintType.MARK -> floatArrayOf(rotateAngle)
        OplusPaintType.PENCIL -> floatArrayOf(Random.nextFloat(), rotateAngle)
        else -> floatArrayOf()
    }
}

/**
 * The check is against the limit, not the position: with limit 10, index 6 reads bytes 6 to 9,
 * while index 7 gives null instead of throwing.
 */
fun ByteBuffer.getFloatOrNull(index: Int): Float? {
    // 判断剩余字节时，可根据实际数据类型调整所需字节数
    return if (index + Float.SIZE_BYTES <= this.limit()) {
        this.getFloat(index)
    } else {
        null
    }
}
