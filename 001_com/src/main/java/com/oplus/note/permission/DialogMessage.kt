package com.oplus.note.permission

import androidx.annotation.ColorInt
import androidx.annotation.GravityInt
import androidx.annotation.StringRes
import androidx.annotation.StyleRes

/**
 * 弹窗文案和样式
 * @property title @StringRes [Int] 标题
 * @property message @StringRes [Int] 文案
 * @property positiveButton @StringRes [Int] 确定按钮
 * @property negativeButton @StringRes [Int] 取消按钮
 */
data class DialogMessage(
    @StringRes val title: Int,
    @StringRes val message: Int,
    @StringRes val positiveButton: Int,
    @StringRes val negativeButton: Int,
    @StyleRes val style: Int,
    @GravityInt val gravity: Int,
    @ColorInt val positiveBgRes: Int?,
    @ColorInt val positiveTextColor: Int?,
    @ColorInt val negativeTextColor: Int?,
    @StyleRes val windowAnimationStyle: Int?
)
