/*
 * Enumerates the toolkit functions used for toolkit revision handling.
 */
package com.nearme.note.util

object ToolkitRevisionConstants {

    enum class ToolkitFunction {
        PEN, // 画笔
        TEXTBOX, // 文本框
        SCREENSHOT,
        AI_SETTING,
        PICTURE; // 图片
    }

}
