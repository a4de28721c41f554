/*
 * Resolves skin values for the UI: it parses color strings and tokens, scales sizes, and builds
 * resource paths and font lookups for a skin id. Colors pass through getStringColor, which
 * normalises the possible token shapes and picks the light or dark variant for the current mode,
 * then through getColor, which parses the result and caches it. The device's skin size bucket is
 * computed once per process from the display and shared by all instances. Paths depend on
 * SkinManager, which decides whether a skin is embedded, in which case values are used unchanged.
 */
package com.nearme.note.skin.api

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.collection.LruCache
import com.nearme.note.skin.core.FontCache
import com.nearme.note.util.DarkModeUtil
import com.nearme.note.util.MyAppUtil
import com.oplus.note.repo.skin.bean.Skin

/**
 * 皮肤资源管理类，负责 UI 颜色、字体、路径等的获取。
 */
open class SkinResources {
    companion object {

        /**
         * Computed on the first read of skinSize and then kept, so later orientation or display
         * changes do not alter it.
         */
        private val mSkinSize: Lazy<String> = lazy { detectSkinSize() }

        val skinSize: String
            get() = mSkinSize.value

        /**
         * 检测屏幕尺寸并映射到皮肤资源规格
         */
        private fun detectSkinSize(): String {
            val wm = MyAppUtil.getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val dm = DisplayMetrics()
            display.getRealMetrics(dm)
            val orientation = MyAppUtil.getContext().resources.configuration.orientation
            var screenWidth = 0
            // Which physical dimension counts as width depends on the orientation at the moment of
            // the first read.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //横屏
                screenWidth = display.mode.physicalHeight
            } else {
                //竖屏
                screenWidth = display.mode.physicalWidth
            }

            // Buckets: 0..720 gives 720P, 721..1080 gives 1080P, 1081..1440 gives 2K, 1441..1600
            // gives 2.5K, and any other value falls back to 1080P; for example 1440 gives 2K and
            // 2160 gives 1080P.
            return if (screenWidth in 0..720) {
                "720P"
            } else if (720 < screenWidth && screenWidth < 1081) {
                "1080P"
            } else if (1081 <= screenWidth && screenWidth < 1441) {
                "2K"
            } else if (1441 <= screenWidth && screenWidth < 1601) {
                "2.5K"
            } else {
                "1080P"
            }
        }
    }

    /**
     * Holds up to 50 parsed colors keyed by the raw string. A string that fails to parse is stored
     * with the default passed on that call, so later calls return that value whatever default they
     * pass.
     */
    private val mCachedColors: LruCache<String, Int> = LruCache(50)
    private val mFontCache: FontCache = FontCache()

    fun getAlign(align: String): Int {
        // Any unknown value is treated like "left".
        return when (align) {
            "left" -> 5
            "right" -> 6
            "center" -> 4
            else -> 5
        }
    }

    /**
     * 解析颜色字符串，解析失败时返回默认值，结果会被缓存。
     */
    @ColorInt
    @JvmOverloads
    fun getColor(color: String, @ColorInt defaultColor: Int = Color.BLACK): Int {
        mCachedColors[color]?.let { return it }
        val targetColor = try {
            Color.parseColor(color)
        } catch (e: Exception) {
            defaultColor
        }
        mCachedColors.put(color, targetColor)
        return targetColor
    }

    fun getColors(value: String): IntArray {
        // Each comma-separated part is parsed and cached on its own; for example "#FF0000,#00FF00"
        // gives two colors, and an unparsable part becomes Color.BLACK.
        return value.split(',').map { getColor(it) }.toIntArray()
    }

    fun getFont(skinId: String, name: String): Typeface? {
        return mFontCache.getFont(skinId, name)
    }

    fun getFontRelativePath(skinId: String, fontName: String): String? {
        if (fontName.isEmpty()) {
            return null
        }
        return SkinManager.getSkinRelativePath(skinId) + fontName
    }

    /**
     * 根据白天/夜间模式，从 darkMode 数据结构中解析对应模式的颜色 token，再通过 [getColor] 解析为颜色值
     */
    fun getIntColor(darkColor: Any?, @ColorInt defaultColor: Int = Color.BLACK): Int {
        // An empty token, from a map missing a key or an unsupported type, fails to parse and
        // yields defaultColor.
        return getStringColor(darkColor)?.let {
            getColor(it, defaultColor)
        } ?: Color.WHITE
    }

    @JvmOverloads
    fun getLineGap(gap: String, defaultGap: Float = 0f): Float {
        return try {
            // The value is in dp and is scaled by the stable density; a non-numeric string returns
            // defaultGap unscaled.
            getStableSize(gap.toFloat())
        } catch (e: Exception) {
            defaultGap
        }
    }

    /**
     * 获取资源相对路径，拼接皮肤目录与资源文件名
     */
    fun getRelativeUri(skinId: String, value: String): String {
        return if (!SkinManager.isEmbedSkin(skinId)) SkinManager.getSkinRelativePath(skinId) + value
        else value
    }

    fun getStableRatio(): Float {
        // 160 is the baseline Android density, so a stable density of 480 gives a ratio of 3.0.
        return DisplayMetrics.DENSITY_DEVICE_STABLE / 160f
    }

    fun getStableSize(dp: Float): Float {
        return getStableRatio() * dp
    }

    fun getStringColor(darkColor: Any?): String? {
        val wrapper = when (darkColor) {
            is Skin.DarkColor -> DarkColorWrapper(darkColor)
            is String -> StringColorWrapper(darkColor)
            is ColorProvider -> darkColor
            is Map<*, *> -> {
                // Both keys must be present strings, otherwise both modes become empty.
                val light = darkColor["lightMode"] as? String
                val dark = darkColor["darkMode"] as? String
                if (light != null && dark != null) {
                    object : ColorProvider {
                        override val lightMode: String = light
                        override val darkMode: String = dark
                    }
                } else {
                    object : ColorProvider {
                        override val lightMode: String = ""
                        override val darkMode: String = ""
                    }
                }
            }

            else -> object : ColorProvider {
                override val lightMode: String
                    get() = ""
                override val darkMode: String
                    get() = ""
            }
        }
        // The mode is checked on every call, so the result follows the current light or dark
        // setting.
        return if (DarkModeUtil.isDarkMode(MyAppUtil.getContext())) wrapper.darkMode else wrapper.lightMode
    }

    fun getSupportSkinSize(): List<String> {
        val wm = MyAppUtil.getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val result = mutableSetOf<String>()
        // Unlike skinSize, every supported mode is checked, by physicalWidth only and whatever the
        // orientation; the set drops repeated buckets and keeps the order in which they were first
        // added.
        for (mode in display.supportedModes) {
            if (mode.physicalWidth in 0..720) {
                result.add("720P")
            } else if (720 < mode.physicalWidth && mode.physicalWidth < 1081) {
                result.add("1080P")
            } else if (1081 <= mode.physicalWidth && mode.physicalWidth < 1441) {
                result.add("2K")
            } else if (1441 <= mode.physicalWidth && mode.physicalWidth < 1601) {
                result.add("2.5K")
            } else {
                result.add("1080P")
            }
        }
        return result.toList()
    }

    @JvmOverloads
    fun getTextSize(size: String, defaultSize: Float = 15f): Float {
        return try {
            // Returned as given, without the density scaling used by getLineGap.
            size.toFloat()
        } catch (e: Exception) {
            defaultSize
        }
    }

    /**
     * 获取资源绝对 URI，拼接皮肤目录与资源文件名
     */
    fun getUri(skinId: String, value: String): String {
        return if (!SkinManager.isEmbedSkin(skinId)) {
            // Builds the absolute skin path with an empty file name, then appends value to it.
            SkinManager.getSkinPath(skinId, "") + value
        } else {
            value
        }
    }

    interface ColorProvider {
        val lightMode: String // 浅色模式对应的Hex颜色
        val darkMode: String // 深色模式对应的Hex颜色
    }

    class DarkColorWrapper(private val darkColor: Skin.DarkColor) : ColorProvider {
        override val lightMode: String
            get() = darkColor.lightMode.toString()
        override val darkMode: String
            get() = darkColor.darkMode.toString()
    }

    class StringColorWrapper(private val color: String) : ColorProvider {
        override val lightMode: String
            get() = color
        override val darkMode: String
            get() = color
    }
}
