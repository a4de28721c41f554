/*
 * Chooses which list of font drawables to offer: Simplified or Traditional Chinese, as reported by
 * LanguageUtils, gets the Chinese list, and every other language gets the English list. The two
 * six-entry lists share base names in the same order, with an _en suffix in the English list, so
 * an index picks the same style in either list.
 */
package com.valberen.vfxsdk.doodleengine.util

import com.valberen.vfxsdk.doodleengine.R

// 字体管理器（桥接语言工具类与字体资源）
object FontResourceManager {

    // 中文字体资源列表
    private val chineseFonts = listOf(
        R.drawable.de_campus_font,
        R.drawable.de_nature_font,
        R.drawable.de_zhouzheng_font,
        R.drawable.de_elegant_font,
        R.drawable.de_fresh_font,
        R.drawable.de_bright_font
    )

    // 英文字体资源列表
    private val englishFonts = listOf(
        R.drawable.de_campus_font_en,
        R.drawable.de_nature_font_en,
        R.drawable.de_zhouzheng_font_en,
        R.drawable.de_elegant_font_en,
        R.drawable.de_fresh_font_en,
        R.drawable.de_bright_font_en
    )

    // 获取当前使用的字体资源列表
    fun getFontResources(): List<Int> {
        return when {
            LanguageUtils.isSimplifiedChinese() || LanguageUtils.isTraditionalChinese() -> {
                chineseFonts
            }
            else -> {
                // 英文或其他语言使用英文字体
                englishFonts
            }
        }
    }
}
