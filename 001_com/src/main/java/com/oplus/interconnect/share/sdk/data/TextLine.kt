package com.oplus.interconnect.share.sdk.data

/**
 * 分享链接信息行
 *
 * @property lineType 分享链接信息行类型，见 [LineType]
 * @property content 行信息文本内容
 * @property icon 行信息图标，见[Thumbnail]
 * @property alignment 行信息文本对齐方式，见 [Alignment]
 */
data class TextLine(
    val lineType: LineType,
    val content:String? = "",
    val icon: Thumbnail? = Thumbnail(),
    val alignment: Alignment
)
