/*
 * Gives each font type an integer mode and a display name, and looks a type up by either key.
 * fromMode and fromName read maps that are built from all constants on first use, and they throw
 * IllegalArgumentException for an unknown key.
 */
package com.valberen.vfxsdk.doodleengine.base

enum class FontType(
    val fontMode: Int, // 字体模式数字
    val fontName: String, // 字体名称
) {
    FONT_OTHER(Constants.INVALID_FONT_ID, ""),
    FONT_OPPO(Constants.FONT_OPPO_ID, "校园行楷"),
    FONT_OPPO2(Constants.FONT_OPPO2_ID, "自然楷体"),
    FONT_WDPLJZK(Constants.FONT_WDPLJZK_ID, "周正楷体"),
    FONT_HMXS_OPPO(Constants.HMXS_FONT_ID, "飘逸行书"),
    FONT_GALNOLIA_XINGSHU(Constants.FONT_GALNOLIA_XINGSHU_ID,"清新行书"),
    FONT_GALNOLIA_XINGSHU2(Constants.FONT_GALNOLIA_XINGSHU2_ID,"明快行书");

    companion object {

        //字体常数对象
        object Constants {
            /**
             * FONT_OTHER carries this mode, so fromMode(-1) returns FONT_OTHER instead of
             * throwing.
             */
            const val INVALID_FONT_ID: Int = -1

            const val FONT_OPPO_ID: Int = 0
            const val FONT_OPPO2_ID: Int = 1
            const val FONT_WDPLJZK_ID = 2
            const val HMXS_FONT_ID = 3
            const val FONT_GALNOLIA_XINGSHU_ID = 4
            const val FONT_GALNOLIA_XINGSHU2_ID = 5
        }

        //获取全部字体类型
        fun allFonts(): List<FontType> = values().toList()

        //获取全部字体模式id的列表List<Int>
        fun allfontModes() = values().map { it.fontMode }

        //根据字体模式获取字体类型
        fun fromMode(mode: Int) =
            idMap[mode] ?: throw IllegalArgumentException("Invalid fontMode: $mode")

        //根据字体名称获取字体类型
        fun fromName(name: String) =
            nameMap[name] ?: throw IllegalArgumentException("Invalid fontName: $name")

        // 使用 by lazy 延迟初始化 idMap 和 nameMap
        private val idMap: Map<Int, FontType> by lazy {
            // The modes -1 to 5 are all different, so each constant gets its own key; if two
            // constants shared a mode, only the last one declared would be kept.
            values().associateBy { fontType -> fontType.fontMode }
        }

        private val nameMap: Map<String, FontType> by lazy {
            // Lookup is by exact string match, so a name that differs by one character throws.
            values().associateBy { fontType -> fontType.fontName }
        }


    }
}
