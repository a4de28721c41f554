package com.oplus.aiunit.handwritten.data

import androidx.annotation.Keep

/**
 * @Package:        com.oplus.aiunit.handwritten.data
 * @ClassName:      DocImageMattingRspData
 * @Description:    抠图异步回调数据格式
 */
@Keep
data class DocImageMattingRspData(
    var backUris: ArrayList<String>? = ArrayList(),
    val cropSizeList: List<CropSizeData>? = null,
    // 外层轮廓 内层包含3个层级：第一层级[起点]，第二层级点[轮廓点]，第三层级坐标点[x,y]
    val outerContourList: List<List<List<List<Int>>>>? = null
)
