/*
 * Pairs a uri string with a start-source string, both read-only, and its companion holds the named
 * constants for source prefixes, area-screenshot dismissal and save-animation support.
 */
package com.valberen.vfxsdk.doodleengine.data

data class ScreenshotParams(
    val uri: String,
    val startSource: String
) {
    companion object {
        /**
         * Every source constant from here through SOURCE_QUICK_EDITOR ends in an underscore, so
         * each can be followed directly by a suffix.
         */
        const val SOURCE_PREFIX_AREA_SCREEN_SHOT = "AreaScreenshot_"
        const val SOURCE_PREFIX_LONG_SHOT = "LongScreenshot_"
        const val SOURCE_PREFIX_TAKE_SCREEN_SHOT = "TakeScreenshot_"
        const val SOURCE_PREFIX_AREA_CROP_EDITOR_SCREEN_SHOT = "AreaCropEditorScreenshot_"
        const val SOURCE_QUICK_MARK = "Mark_"
        const val SOURCE_QUICK_EDITOR = "QuickEditor_"

        // 解除区域截屏参数
        const val VALUE_DISMISS_AREA_FILE = "DismissAreaScreenshotValue"
        const val METHOD_DISMISS_AREA_SCREENSHOT = "DismissAreaScreenshot"
        const val SUPPORT_SAVE_ANIMATION_LEVEL = "support_save_animation_level"

        // 保存动画支持等级2
        const val SUPPORT_SAVE_ANIMATION_LEVEL_2 = 2
    }
}
