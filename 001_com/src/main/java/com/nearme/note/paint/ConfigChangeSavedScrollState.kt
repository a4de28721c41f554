package com.nearme.note.paint

/**
 * 配置更改保存时的滚动状态信息
 *
 * @property rendRectTop 保存时的渲染矩形顶部坐标
 * @property rendRectLeft 保存时的渲染矩形左边坐标（可为 null）
 * @property oldRendWidth 旧的渲染宽度
 * @property oldRendHeight 旧的渲染高度
 */
data class ConfigChangeSavedScrollState(
    val rendRectTop: Float,
    val rendRectLeft: Float? = null,
    val oldRendWidth: Float,
    val oldRendHeight: Float
)
