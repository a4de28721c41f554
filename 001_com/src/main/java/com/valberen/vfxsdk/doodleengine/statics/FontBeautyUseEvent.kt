/*
 * Holds the event id and the field-name keys of the font_beauty_use statistics event; it has no
 * logic.
 */
package com.valberen.vfxsdk.doodleengine.statics

/**
 * SDK common_event: font_beauty_use
 * 字体美化使用
 */
object FontBeautyUseEvent {

    const val EVENT_ID = "font_beauty_use"

    /**
     * 来源应用宝包名
     */
    const val filedFromSourceApp = "from_source_app"

    /**
     * 是否调整
     */
    const val filedAdjustStatus = "adjust_status"

    /**
     * 字体样式
     */
    const val filedFontStyle = "font_style"

}
