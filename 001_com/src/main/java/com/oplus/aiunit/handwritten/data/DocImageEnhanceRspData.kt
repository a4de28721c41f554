package com.oplus.aiunit.handwritten.data

import androidx.annotation.Keep

/**
 * @Package:        com.oplus.aiunit.handwritten.data
 * @ClassName:      DocImageEnhanceRspData
 * @Description:    图像增强异步回调数据格式
 */
@Keep
data class DocImageEnhanceRspData(
    val backUri: String = ""
)
