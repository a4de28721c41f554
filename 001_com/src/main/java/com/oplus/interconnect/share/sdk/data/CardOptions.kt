package com.oplus.interconnect.share.sdk.data

/**
 * 卡片设置参数类
 *
 * @property [cardType] 卡片类型
 * @property [title] 卡片标题
 * @property [titleAlignment] 标题对齐方式
 * @property [description] 卡片描述
 * @property [buttonOptions] 按钮设置
 * @property [cardContent] 卡片内容
 * @property [thumbnail] 缩略图
 * @property [extraData] 其他额外参数
 */
data class CardOptions(
    val cardType: CardType = CardType.DEFAULT,
    val title: String = "",
    val titleAlignment: Alignment = Alignment.LEFT,
    val description: String? = "",
    val buttonOptions: ButtonOptions? = ButtonOptions(),
    val cardContent: CardContent? = CardContent(),
    val thumbnail: ThumbnailContent? = ThumbnailContent(),
    val extraData: Map<String, String>? = mapOf()
)
