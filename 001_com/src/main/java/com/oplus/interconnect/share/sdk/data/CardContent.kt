package com.oplus.interconnect.share.sdk.data

/**
 * 卡片内容设置参数类
 *
 * @property [textLines] 卡片内容的文本
 */
data class CardContent(
    val textLines: List<TextLine> = listOf()
)
