package com.oplus.aiunit.matting

import com.oplus.rensalia.matting.*
import android.graphics.Bitmap

/**
 * 抠图结果，包含抠图结果图、抠图图在原图的矩形范围与轮廓点。
 *
 * @param bitmap 抠图结果图
 * @param boxInfo 抠图结果图在原图的矩形范围
 * @param contourPointList 轮廓点
 * @param firstShape 原图宽高
 */
data class MattingResult2(
    val bitmap: Bitmap? = null,
    val boxInfo: MattingBoxInfo2 = MattingBoxInfo2(),
    val contourPointList: ContourPointList2? = ContourPointList2(),
    val firstShape: ImageShape2? = null
) {
    override fun toString(): String =
        "MattingResult(bitmap=$bitmap, boxInfo=$boxInfo, contourPointList=$contourPointList, firstShape=$firstShape)"
}
