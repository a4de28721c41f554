/*
 * Carries a computed screenshot placement as a Parcelable so ScreenShotHelper can return it in a
 * broadcast extra.
 */
package com.nearme.note.activity.richedit.webview

import android.graphics.Rect
import android.os.Parcelable
import android.util.Size

import kotlinx.parcelize.Parcelize

/**
 * Defaults describe the empty result returned when no placement can be computed.
 */
@Parcelize
data class ScreenShotInfo(
    /**
     * 截图区域在屏幕上的[Rect]
     */
    val rect: Rect = Rect(),
    /**
     * 0: 在中点展示
     * 1: 在上方展示
     * 2: 在下方展示
     * 3: 上下都超出窗口
     */
    val showType: Int = 0,
    /**
     * 本次截图是否能完全处于可见的窗口内
     */
    val isCanPutInPaint: Boolean = false,
    val picSize: Size = Size(0, 0)
) : Parcelable
