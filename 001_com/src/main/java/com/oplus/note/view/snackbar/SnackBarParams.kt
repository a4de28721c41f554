/*
 * Bundles the settings for showing one snackbar: the host view, text, timing, icon sources, style
 * and an optional action. Every field except the view has a default, so callers name only what
 * they change; dismissTime is left null here and can be set after construction.
 */
package com.oplus.note.view.snackbar

import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes

/**
 * As a data class, equals, hashCode and copy use only the constructor properties, so dismissTime
 * plays no part in equality and is not carried over by copy.
 */
data class SnackBarParams(
    /**
     * 必填参数，用于展示的view
     */
    val view: View,
    /**
     * 提示文本
     */
    val text: String = "",
    /**
     * 提示持续时长
     */
    val duration: Int = 5000,
    /**
     * 对应snackbar 根部布局距离底部距离
     */
    val marginBottom: Int = -1,
    /**
     * Snackbar icon
     */
    @DrawableRes
    val icon: Int? = null,

    val lottieIconOfString: String? = null,

    @RawRes
    val lottieIconOfInt: Int? = null,

    val style: Int = 0,
    /**
     * 最低展示时长
     */
    val atLeastDuration: Int? = null,

    val actionText: String? = null,

    val onAction: View.OnClickListener? = null
) {
    /**
     * snack展示结束时长
     */
    var dismissTime: Long? = null
}
