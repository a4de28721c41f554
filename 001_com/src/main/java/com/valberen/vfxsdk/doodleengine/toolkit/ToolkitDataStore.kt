/*
 * Keeps the paint toolkit's settings in one private SharedPreferences file, exposed as delegated
 * properties that load lazily and write back when they change. Each property's ObservableProperty
 * delegate runs its initializer on the first read and caches the result; a later set calls
 * onChange only when the new value differs from the cached one. Int and Boolean settings save
 * through IntObservableProperty and BooleanObservableProperty, while the color list and sound flag
 * use their own reader and writer lambdas. getInstant hands out one shared instance built on the
 * application context.
 */
package com.valberen.vfxsdk.doodleengine.toolkit

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.toolkit.internal.IPESettingManager
import com.valberen.vfxsdk.logger.AppLogger

import kotlin.jvm.JvmStatic
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class ToolkitDataStore(val context: Context) {

    /**
     * Every delegate reads and writes this single file, so each key in the companion must stay
     * distinct.
     */
    private val sp: SharedPreferences = context.getSharedPreferences(SP_PAINT_TOOLS, Context.MODE_PRIVATE)

    // 移动区状态
    var moveParams: Int by observable(sp, SP_MOVE_ZONE, 1)

    /**
     * Stored as one separator-joined string rather than as separate keys; see readStableColors and
     * saveStableColors.
     */
    var stableColors: List<Int> by observable(
        initialValue = { readStableColors() },
        onChangeBlock = { saveStableColors(it) }
    )

    /**
     * The first read can also write a default, because readSoundStatus persists its stylus-based
     * fallback.
     */
    var soundStatus: Boolean by observable(
        initialValue = { readSoundStatus(context) },
        onChangeBlock = { saveSoundStatus(it) }
    )

    var toolkitAutoFoldStatus: Boolean by observable(sp, SP_TOOLKIT_AUTO_FOLD, false)

    var realTimeBeautification: Boolean by observable(sp, SP_REAL_TIME_BEAUTIFICATION, false)

    var isCalculator: Boolean by observable(sp, KEY_IS_CALCULATOR, false)

    /**
     * The default argument is evaluated when this store is constructed, even if the key already
     * holds a value.
     */
    var allowUseFinger: Boolean by observable(sp, SP_ALLOW_USE_FINGER, ToolkitModel.checkDevices())

    var canGestureAssist: Boolean by observable(sp, SP_TOOLKIT_GESTURE_ASSIST, true)

    /**
     * Stores an enum ordinal, so reordering Paint.Type would change what saved values mean.
     */
    var currentPaint: Int by observable(sp, SP_CURRENT_PAINT, Paint.Type.BALLPEN.ordinal)

    var lastPaint: Int by observable(sp, SP_LAST_PAINT, 0)

    var lastDrawPaint: Int by observable(sp, SP_LAST_DRAW_PAINT, Paint.Type.BALLPEN.ordinal)

    var themeMode: Boolean by observable(sp, SP_THEME_MODE, false)

    var straightLineDrawingState: Boolean by observable(sp, KEY_STRAIGHT_LINE_DRAWING, false)

    var checkResId: Int by observable(sp, KEY_CHECK_RES_ID, -1)

    var selectorBeautifyFonts: Int by observable(sp, KEY_SELECTOR_BEAUTIFY_FONTS, 0)

    var putAtBottom: Boolean by observable(sp, KEY_PUT_AT_BOTTOM, true)

    /**
     * When the key is absent, the stylus-support check supplies the value and it is saved at once,
     * so later reads use the stored value instead of asking IPESettingManager again.
     */
    private fun readSoundStatus(context: Context):Boolean {
        val soundSwitch: Boolean
        if (sp.contains(ALLOW_PLAY_SOUND)) {
            soundSwitch = sp.getBoolean(ALLOW_PLAY_SOUND, false)
        } else {
            val isSupportStylusDefault = IPESettingManager.isSupportStylus(context)
            soundSwitch = isSupportStylusDefault

            AppLogger.PAINT.i(TAG,"support Stylus: default $soundSwitch")

            val editor = sp.edit()
            editor.putBoolean(ALLOW_PLAY_SOUND, soundSwitch)
            editor.apply()
        }

        AppLogger.PAINT.i(TAG,"support Stylus: use $soundSwitch")
        return soundSwitch
    }

    private fun readStableColors(): List<Int> {
        // 默认颜色
        val colorDefaultList = listOf<Int>(
            0xFFED4040.toInt(),
            0xFFFE7848.toInt(),
            0xFFF2BF30.toInt(),
            0xFF33B045.toInt(),
            0xFF1F8AFD.toInt(),
            0xFF9D47FF.toInt(),
            0xFF000000.toInt(),
            0xFF474747.toInt(),
            0xFFFFFFFF.toInt(),
            0x00000000.toInt())

        // A null result means the colors were never saved, which selects the ten defaults above.
        val stringColorsLine: String? = sp.getString(SP_KEY_STABLE_COLORS, null)

        val stableColors =
            (if (stringColorsLine != null) {
            // An empty stored value reads as an empty list. A non-empty stored value with an empty
            // or non-numeric segment makes toInt throw NumberFormatException while the property
            // is first read.
            if (stringColorsLine.isEmpty()) emptyList<Int>()
            else stringColorsLine.split(SP_STABLE_COLORS_SEPARATOR).map { it.toInt() }
        } else colorDefaultList).toMutableList()

        // Returned as a MutableList typed as List.
        return stableColors
    }

    private fun saveSoundStatus(soundSwitch: Boolean) {
        val editor = sp.edit()
        editor.putBoolean(ALLOW_PLAY_SOUND, soundSwitch)
        editor.apply()
    }

    /**
     * For example, colors [-1, 0] save as "-1,0". An empty list saves "", which reads back as an
     * empty list rather than the defaults.
     */
    private fun saveStableColors(list: List<Int>) {
        val editor = sp.edit()
        editor.putString(SP_KEY_STABLE_COLORS, list.joinToString(SP_STABLE_COLORS_SEPARATOR) { it.toString() })
        editor.apply()
    }

    /**
     * Lets a property supply its own loader and writer instead of a preferences key.
     */
    fun <T> observable(initialValue: () -> T, onChangeBlock: (T) -> Unit): ObservableProperty<T> {
        return object : ObservableProperty<T>(initialValue) {
            override fun onChange(value: T) {
                onChangeBlock(value)
            }
        }
    }

    fun observable(sp: SharedPreferences, key: String, defaultValue: Int): ObservableProperty<Int> {
        return IntObservableProperty(sp, key, defaultValue)
    }

    fun observable(sp: SharedPreferences, key: String, defaultValue: Boolean): ObservableProperty<Boolean> {
        return BooleanObservableProperty(sp, key, defaultValue)
    }

    abstract class ObservableProperty<V>(private val initialValue: () -> V) :
        ReadWriteProperty<Any?, V> {

        /**
         * Cached value; null marks it as not loaded yet, which makes getValue run initialValue.
         */
        private var value: V? = null

        override fun getValue(thisRef: Any?, property: KProperty<*>): V {
            // Loads once, then serves every later read from memory; changes made to the file
            // elsewhere are not picked up.
            return value ?: initialValue().also { value = it }
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: V) {
            // getValue loads the current value first if needed. Example: moveParams reads 1 from
            // the file, so setting it to 1 skips the write, while setting 2 saves it.
            val needNotify = getValue(thisRef, property) != value
            // The cache is updated before onChange, so the callback and any reads during it see
            // the new value.
            this.value = value
            if (needNotify) {
                onChange(value)
            }
        }

        /**
         * Does nothing by default; the subclasses and the factory lambda override it to persist.
         */
        open fun onChange(value: V) { }

    }

    class IntObservableProperty(
        private val sp: SharedPreferences,
        private val key: String,
        defaultValue: Int
    ): ObservableProperty<Int>({ sp.getInt(key, defaultValue) }) {

        // apply updates the in-memory preferences immediately and writes to disk asynchronously.
        override fun onChange(value: Int) {
            val editor = sp.edit()
            editor.putInt(key, value)
            editor.apply()
        }
    }

    class BooleanObservableProperty(
        private val sp: SharedPreferences,
        private val key: String,
        defaultValue: Boolean
    ): ObservableProperty<Boolean>({ sp.getBoolean(key, defaultValue) }) {

        override fun onChange(value: Boolean) {
            val editor = sp.edit()
            editor.putBoolean(key, value)
            editor.apply()
        }
    }

    companion object {
        private const val TAG = "ToolkitDataStore"

        private const val SP_PAINT_TOOLS ="paint_tools"
        private const val SP_MOVE_ZONE = "move_zone"
        private const val SP_TOOLKIT_AUTO_FOLD = "toolkit_auto_fold"
        private const val SP_REAL_TIME_BEAUTIFICATION= "real_time_beautification"
        private const val KEY_IS_CALCULATOR = "key_is_calculator"
        private const val SP_ALLOW_USE_FINGER = "allow_use_finger"
        private const val SP_CURRENT_PAINT: String = "sp_current_paint"
        private const val SP_LAST_PAINT: String = "sp_last_paint"
        private const val SP_THEME_MODE: String = "sp_theme_mode"
        private const val SP_LAST_DRAW_PAINT: String = "sp_last_draw_paint"
        private const val SP_TOOLKIT_GESTURE_ASSIST = "can_gesture_assist"
        private const val SP_KEY_STABLE_COLORS = "stable_colors"
        private const val SP_STABLE_COLORS_SEPARATOR = ","

        private const val ALLOW_PLAY_SOUND = "allow_play_sound"

        private const val KEY_STRAIGHT_LINE_DRAWING = "key_straight_line_drawing"

        private const val KEY_CHECK_RES_ID = "key_check_res_id"
        private const val KEY_SELECTOR_BEAUTIFY_FONTS = "selector_beautify_fonts"
        private const val KEY_PUT_AT_BOTTOM = "key_put_at_bottom"

        /**
         * Only the application context is stored in the instance, never the caller's own context.
         */
        @SuppressLint("StaticFieldLeak")
        private var _instant: ToolkitDataStore? = null

        @JvmStatic
        fun getInstant(context: Context): ToolkitDataStore {
            // The instance is created on the first call only; later calls ignore their context
            // argument.
            if (_instant == null) {
                _instant = ToolkitDataStore(context.applicationContext)
            }
            return _instant!!
        }
    }

}
