package com.oplus.richtext.editor.view

import android.graphics.RectF
import androidx.annotation.Keep

/**
 * 笔迹对外传参的数据类
 * @property paintList 当前画布上的笔迹列表
 * @property bottomEmptyRect 笔迹的外部空白区域
 */
@Keep
data class PaintAndBottomRectInfo(
    val paintList: List<SimplePaintInfo>?,
    val bottomEmptyRect: RectF?
)
