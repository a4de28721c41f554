/*
 * Holds the toolkit's pen state: one Paint object per tool type in paintMap, plus references to
 * the current, previous and last drawing paint. Each paint's attributes are saved under its own
 * type-prefixed keys in the paint-tools SharedPreferences, while the selected type ordinals live
 * in ToolkitDataStore. The companion reads and writes those stores without an instance; an
 * instance loads them in init, changes them as the user picks pens, colors, sizes and effects, and
 * pushes each change to the toolkit view through setPaintInfoForPaintView. The instance also
 * registers and tracks stylus and dialog broadcast receivers, a stylus-connection content observer
 * and an audio-device callback, and drives haptic feedback. Top-level helpers repack color ints
 * and show toasts.
 */
package com.valberen.vfxsdk.doodleengine.toolkit

import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.PointF
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.os.Vibrator
import android.provider.Settings
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.oplus.compat.widget.ToastCompat
import com.oplus.ipemanager.sdk.PencilManager
import com.oplus.os.LinearmotorVibrator
import com.oplus.os.WaveformEffect
import com.valberen.vfxsdk.doodleengine.EffectType
import com.valberen.vfxsdk.doodleengine.LassoOperation
import com.valberen.vfxsdk.doodleengine.MenuItemData
import com.valberen.vfxsdk.doodleengine.MenuType
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.data.getDefaultSizeFromType
import com.valberen.vfxsdk.doodleengine.data.isPaintHasColor
import com.valberen.vfxsdk.doodleengine.font.FontDataList
import com.valberen.vfxsdk.doodleengine.statics.ToolbarUseEvent
import com.valberen.vfxsdk.doodleengine.stylusapi.PaintViewListener
import com.valberen.vfxsdk.doodleengine.toolkit.callback.AiMenuCallback
import com.valberen.vfxsdk.doodleengine.toolkit.data.AiMenuItemData
import com.valberen.vfxsdk.doodleengine.toolkit.internal.BrushType
import com.valberen.vfxsdk.doodleengine.toolkit.internal.EraserType
import com.valberen.vfxsdk.doodleengine.toolkit.internal.IPESettingManager
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.AbsPenView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.EraserView
import com.valberen.vfxsdk.doodleengine.util.ColorUtils
import com.valberen.vfxsdk.logger.AppLogger

/**
 * The view interface starts out as the toolkit passed in, so every view refresh this model
 * triggers goes back to that same Toolkit.
 */
class ToolkitModel(val context: Context, val toolkit: Toolkit) : MenuProvider {
    companion object {
        const val SP_REAL_TIME_BEAUTIFICATION = "real_time_beautification"
        const val SP_PAINT_TOOLS = "paint_tools"
        private const val SP_SELECTOR_BEAUTIFY_FONTS = "selector_beautify_fonts"
        const val TAG = "ToolkitModel"
        const val FONT_COUNT = 6
        const val TYPE_PEN_POINT = 1
        const val TYPE_PEN_PRESSURE = 2
        /**
         * These vibrator handles are companion state shared by every instance; each instance's
         * init runs initLinearMotorVibrator and writes them again.
         */
        private var mVibrator: Vibrator? = null
        private var mEffect: WaveformEffect? = null
        private var mLinearMotorVibrator: LinearmotorVibrator? = null
        const val KEY_IS_CALCULATOR = "key_is_calculator"
        /**
         * Process-wide settings kept in the companion. Of these, only blurAvailableSwitch is
         * written here, through switchBlurAvailable; the rest are neither read nor written in this
         * class.
         */
        var createPaintView = false
        var nbiMode = 0
        var foldDevice = false
        var supportConvert = false
        var modelName: String? = null
        var modelDir: String? = null
        var runOplus = true
        var runInNote = true
        var selectType = -1
        var inLockScreen = false
        var inQuickScreen = false
        var selectColor = -1
        var isSingleColor = true
        var blurAvailableSwitch = true
        var fontList: FontDataList? = null
        fun getSelectorBeautifyFont(context: Context): Int {
            return ToolkitDataStore.getInstant(context).selectorBeautifyFonts
        }

        fun saveSelectorBeautifyFont(context: Context, fontMode: Int) {
            ToolkitDataStore.getInstant(context).selectorBeautifyFonts = fontMode
        }

        /**
         * Reads the raw "sp_current_paint" int straight from the paint-tools preferences,
         * defaulting to 0. This is separate from the ToolkitDataStore currentPaint value that the
         * other selection methods use.
         */
        fun getLastPaintType(context: Context): Int {
            return context.getSharedPreferences(SP_PAINT_TOOLS, Context.MODE_PRIVATE).getInt("sp_current_paint", 0)
        }

        /**
         * A stored value of -1 means no tool has been selected yet, so a fresh pencil for the
         * current night mode is returned. Otherwise the ordinal indexes Paint.Type.values() to
         * build the key, and an ordinal outside the enum range throws. If that type's attributes
         * were never saved, readObject returns a paint of type NONE.
         */
        fun getCurrentPaint(context: Context): Paint {
            val preferences = context.getSharedPreferences(SP_PAINT_TOOLS, Context.MODE_PRIVATE)
            val currPaint = ToolkitDataStore.getInstant(context).currentPaint
            var paint: Paint
            if (currPaint != -1) {
                val key = getKeyWithType(Paint.Type.values()[currPaint])
                paint = readObject(preferences, key)
            } else {
                paint = Paint(Paint.Type.PENCIL, COUIDarkModeUtil.isNightMode(context))
            }
            AppLogger.PAINT.d(TAG, "getCurrentPaint   paint " + paint.mType)
            return paint
        }

        /**
         * Uses the same lookup as getCurrentPaint, but is driven by the stored lastDrawPaint
         * ordinal instead of the current one.
         */
        fun getLastDrawPaint(context: Context): Paint {
            val preferences = context.getSharedPreferences(SP_PAINT_TOOLS, Context.MODE_PRIVATE)
            val currPaint = ToolkitDataStore.getInstant(context).lastDrawPaint
            var paint: Paint
            if (currPaint != -1) {
                val key = getKeyWithType(Paint.Type.values()[currPaint])
                paint = readObject(preferences, key)
            } else {
                paint = Paint(Paint.Type.PENCIL, COUIDarkModeUtil.isNightMode(context))
            }
            AppLogger.PAINT.d(TAG, "getLastDrawPaint   paint " + paint.mType)
            return paint
        }

        /**
         * Saves only the attributes of curPaint under its own type key; the stored selection
         * ordinals are left unchanged. Nothing is written while the stored selection is still -1,
         * which setDefaultPaintAttrs or setCurrentPaintByForce must change first.
         */
        fun setCurrentPaint(context: Context, curPaint: Paint) {
            AppLogger.PAINT.d(TAG, "setCurrentPaint   paint " + curPaint.mType)
            val preferences = context.getSharedPreferences(SP_PAINT_TOOLS, Context.MODE_PRIVATE)
            val currentPaint = ToolkitDataStore.getInstant(context).currentPaint //这个代表当前用户选中画笔的类型
            if (currentPaint == -1) {
                AppLogger.PAINT.i(TAG, "cur paint is empty, don't need save current paint[" + currentPaint + "]")
                return
            }
            val localEditor = preferences.edit()
            val key = getKeyWithType(curPaint.mType)
            saveObject(localEditor, key, curPaint)
        }

        /**
         * Unlike setCurrentPaint, this always records the type as both current and last, and sets
         * the last drawing type. In revision mode, any type ordered at or after CRAYON records
         * BALLPEN as the last drawing type instead. For example, passing a CRAYON paint stores
         * current = CRAYON, last = CRAYON, lastDraw = BALLPEN.
         */
        fun setCurrentPaintByForce(context: Context, curPaint: Paint) {
            val preferences = context.getSharedPreferences(SP_PAINT_TOOLS, Context.MODE_PRIVATE)
            val localEditor = preferences.edit()
            val key = getKeyWithType(curPaint.mType)
            val type: Int = curPaint.mType.ordinal
            ToolkitDataStore.getInstant(context).currentPaint = type
            ToolkitDataStore.getInstant(context).lastPaint = type
            if (Toolkit.isRevisionVersion() && type >= Paint.Type.CRAYON.ordinal) {
                ToolkitDataStore.getInstant(context).lastDrawPaint = Paint.Type.BALLPEN.ordinal
            } else {
                ToolkitDataStore.getInstant(context).lastDrawPaint = curPaint.mType.ordinal
            }
            saveObject(localEditor, key, curPaint)
        }

        /**
         * 设置画笔的默认特性
         */
        fun setDefaultPaintAttrs(context: Context, mPaintList: ArrayList<Paint>, defaultType: Paint.Type) {
            // Seeds defaults only once: as soon as any current type has been stored (anything but
            // -1), this returns early, so saved user settings are never overwritten by the
            // defaults.
            AppLogger.PAINT.d(TAG, "setDefaultPaintAttrs: defaultType: $defaultType,paints: $mPaintList")
            val preferences = context.getSharedPreferences(SP_PAINT_TOOLS, Context.MODE_PRIVATE)
            val currentPaint = ToolkitDataStore.getInstant(context).currentPaint
            if (currentPaint != -1) {
                AppLogger.PAINT.i(
                    TAG, "cur paint is not empty, don't need save it again["
                            + currentPaint + "]"
                )
                return
            }
            val localEditor = preferences.edit()
            for (paint in mPaintList) {
                val key = getKeyWithType(paint.mType)
                saveObject(localEditor, key, paint)
            }
            // With defaultType PENCIL the stored ordinals become current PENCIL, last ERASER and
            // lastDraw PENCIL. With defaultType ERASER they become current ERASER, last BALLPEN
            // and lastDraw BALLPEN, so the last and current types never both end up as ERASER.
            var lastType = Paint.Type.ERASER
            var drawType = defaultType                //画笔最后的画笔类型
            if (defaultType == Paint.Type.ERASER) {
                AppLogger.PAINT.d(TAG, "defaultType can not equal to lastType,chang last type to BALLPEN")
                drawType = Paint.Type.BALLPEN
                lastType = drawType
            }
            ToolkitDataStore.getInstant(context).currentPaint = defaultType.ordinal
            ToolkitDataStore.getInstant(context).lastPaint = lastType.ordinal
            ToolkitDataStore.getInstant(context).lastDrawPaint = drawType.ordinal
            localEditor.apply()
        }

        fun getUseFingerStatus(context: Context): Boolean {
            return ToolkitDataStore.getInstant(context).allowUseFinger
        }

        /**
         * Compares Build.MODEL to one exact model string. On that device several stylus paths
         * below skip the connection check.
         */
        fun checkDevices(): Boolean {
            return (Build.MODEL == "OPD2102")
        }

        /**
         * The checks run in order. Without stylus support the result is false. On the matched
         * model it is true. Otherwise the stylus must be connected and the current screen must be
         * supported. For example, on a different model with stylus support but no connected
         * stylus, the result is false.
         */
        fun needShowExtraMenu(context: Context): Boolean {
            if (IPESettingManager.isSupportStylus(context)) {
                AppLogger.PAINT.i(TAG, "found ipemanager package")
            } else {
                AppLogger.PAINT.i(TAG, "don't find ipemanager package")
                return false
            }
            if (checkDevices()) {
                AppLogger.PAINT.i(TAG, "this is Reeves")
                return true
            }
            if (IPESettingManager.checkStylusConnectState(context)) {
                AppLogger.PAINT.i(TAG, "stylus is connected")
            } else {
                return false
            }
            if (IPESettingManager.checkMultiScreenSupported(context)) {
                return true
            }
            AppLogger.PAINT.i(TAG, "Stylus is not supported on current screen")
            return false
        }

        fun saveCheckGraphicTypeOrdinal(context: Context, ordinal: Int) {
            ToolkitDataStore.getInstant(context).checkResId = ordinal
        }

        fun getCheckGraphicTypeOrdinal(context: Context): Int {
            return ToolkitDataStore.getInstant(context).checkResId
        }

        fun getStraightLineDrawingState(context: Context): Boolean {
            return ToolkitDataStore.getInstant(context).straightLineDrawingState
        }

        fun saveStraightLineDrawingState(context: Context, isOpen: Boolean) {
            ToolkitDataStore.getInstant(context).straightLineDrawingState = isOpen
        }

        fun getMoveParam(context: Context): Int {
            return ToolkitDataStore.getInstant(context).moveParams
        }

        /**
         * Each Paint field is stored under this prefix plus a suffix (see readObject and
         * saveObject), so a paint's size lands in the key "sp_" + typeName + "size".
         */
        fun getKeyWithType(type: Paint.Type): String {
            return "sp_" + type.typeName
        }

        /**
         * If the stored type key is absent, a NONE paint is returned at once; getPaints compares
         * the returned type to detect that case. Otherwise any missing field falls back to a
         * default: the type's default size, opaque black (RGB 0, alpha 1), senson 0.5 and tip
         * length 1.
         */
        private fun readObject(preferences: SharedPreferences, key: String): Paint {
            val paint = Paint(Paint.Type.NONE)
            val typeValue: Int = preferences.getInt(key.plus("type"), Paint.Type.NONE.ordinal)
            if (typeValue == Paint.Type.NONE.ordinal) {
                return paint
            }
            paint.setType(typeValue)
            paint.setGeometryType(preferences.getInt(key.plus("geometry_type"), 0))
            paint.setEraserType(preferences.getInt(key.plus("eraser_type"), 0))

            paint.setSize(preferences.getFloat(key.plus("size"), getDefaultSizeFromType(paint.mType)))
            paint.setRed(preferences.getFloat(key.plus("red"), 0.00000F))
            paint.setGreen(preferences.getFloat(key.plus("green"), 0.00000F))
            paint.setBlue(preferences.getFloat(key.plus("blue"), 0.00000F))
            paint.setAlpha(preferences.getFloat(key.plus("alpha"), 1.00000F))
            paint.setSenson(preferences.getFloat(key.plus("senson"), 0.5F))
            paint.setTipLength(preferences.getFloat(key.plus("length"), 1F))
            AppLogger.PAINT.d("PaletteButton", "getPaints: $paint")
            return paint
        }

        /**
         * Writes every field and applies the editor on each call. When callers loop over several
         * paints with one editor, each apply commits everything put into it so far. The color
         * channels are stored as the floats that getPaintColor later scales by 255.
         */
        fun saveObject(editor: SharedPreferences.Editor, key: String, paint: Paint) {
            editor.putInt(key.plus("type"), paint.mType.ordinal)
            editor.putInt(key.plus("geometry_type"), paint.mGeometryType.ordinal)
            editor.putInt(key.plus("eraser_type"), paint.mEraserType.ordinal)

            editor.putFloat(key.plus("size"), paint.mSize)
            editor.putFloat(key.plus("red"), paint.mRed)
            editor.putFloat(key.plus("green"), paint.mGreen)
            editor.putFloat(key.plus("blue"), paint.mBlue)
            editor.putFloat(key.plus("alpha"), paint.mAlpha)
            editor.putFloat(key.plus("senson"), paint.mSenson)
            editor.putFloat(key.plus("length"), paint.mTipLength)
            editor.apply()
        }

        /**
         * 存储key-value数据
         */
        @Deprecated("通常的数据请使用 [ToolkitDataStore]")
        fun writeKeyState(context: Context, name: String, state: Boolean) {
            // This writes into the same preferences file that holds the "sp_" paint keys, so a
            // name must not collide with those keys.
            val sp = context.getSharedPreferences(
                SP_PAINT_TOOLS, Context.MODE_PRIVATE
            )
            sp.edit().putBoolean(name, state).apply()
        }

        /**
         * 保存留白上方/下方图形偏移状态
         * */
        fun savePutAtBottomState(context: Context, isOpen: Boolean) {
            ToolkitDataStore.getInstant(context).putAtBottom = isOpen
        }

        /**
         * 留白上方/下方图形偏移状态
         * */
        fun getPutAtBottomState(context: Context): Boolean {
            return ToolkitDataStore.getInstant(context).putAtBottom
        }

        /**
         * Changes the companion flag, so the new value applies to every instance.
         */
        fun switchBlurAvailable(isAvailable: Boolean) {
            blurAvailableSwitch = isAvailable
        }
    }

    private var mAudioDeviceCallback: AudioDeviceCallback? = null
    private var stylusConnectionRegister: IPESettingManager.StylusConnectionContentObserver? = null
    /**
     * Tracks a successful stylusReceiver registration, so that unregisterStylusBroadcast still
     * runs after the stylus disconnects.
     */
    private var stylusReceiverRegistered = false
    private var mToolKitView: ToolkitViewInterface? = toolkit
    /**
     * One shared Paint per tool type. currentPaint, lastPaint and lastDrawPaint always point at
     * entries of this map (pencilPaint is itself an entry), so editing currentPaint edits the
     * object that savePaints persists.
     */
    private val paintMap: MutableMap<Paint.Type, Paint> = mutableMapOf()

    /**
     * pencilPaint is the fallback returned for any type or ordinal that has no map entry.
     */
    private val pencilPaint: Paint
    private val eraserPaint: Paint

    var currentPaint: Paint
        private set
    var lastPaint: Paint
        private set
    private lateinit var lastDrawPaint: Paint
        
    /**
     * The types whose colors are inverted on a theme switch. ERASER, LASSO, AILASSO and TEXTBOX
     * are left out.
     */
    private val themeChangeList = arrayOf(
        Paint.Type.PENCIL, Paint.Type.PEN, Paint.Type.BALLPEN,
        Paint.Type.MARK, Paint.Type.GEOMETRY, Paint.Type.RULER, Paint.Type.LASERPOINTER
    )

    override var aiMenuCallback: AiMenuCallback? = null

    /**
     * Backing lists for the MenuProvider properties below; the setters replace their contents
     * rather than the lists themselves.
     */
    private val extraMenus = mutableListOf<MenuItemData>()
    private val aiMenus = mutableListOf<AiMenuItemData>()

    init {
        val isDarkMode = COUIDarkModeUtil.isNightMode(context)

        // Every paint must be in paintMap before getPaints runs, because getPaints only overwrites
        // paints that are already in the map.
        pencilPaint = createPaint(Paint.Type.PENCIL, isDarkMode)
        eraserPaint = createPaint(Paint.Type.ERASER, isDarkMode)

        createPaint(Paint.Type.PEN, isDarkMode)
        val ballPen = createPaint(Paint.Type.BALLPEN, isDarkMode)
        createPaint(Paint.Type.MARK, isDarkMode)
        createPaint(Paint.Type.GEOMETRY, isDarkMode)
        createPaint(Paint.Type.LASSO, isDarkMode)
        createPaint(Paint.Type.AILASSO, isDarkMode)
        createPaint(Paint.Type.RULER, isDarkMode)
        createPaint(Paint.Type.LASERPOINTER, isDarkMode)
        createPaint(Paint.Type.TEXTBOX, isDarkMode)

        // These starting values are always replaced in getPaints. A stored ordinal of -1 maps to
        // pencilPaint there, so a fresh install ends with the pencil as current, not the ballpoint
        // pen.
        currentPaint = ballPen
        lastPaint = eraserPaint
        lastDrawPaint = ballPen

        // When Toolkit.otherPenSpEnable is false, getPaints may switch the current tool back to
        // the last drawing paint.
        getPaints(!Toolkit.otherPenSpEnable)
        initLinearMotorVibrator()
    }

    /**
     * 默认根据画笔类型设置size、color
     */
    private fun createPaint(type: Paint.Type, isNightMode: Boolean): Paint {
        // Registers each new paint under its type; calling this twice for one type would replace
        // the earlier map entry.
        return Paint(type, isNightMode).also {
            paintMap[type] = it
        }
    }

    private fun getPaint(type: Paint.Type): Paint {
        return paintMap[type] ?: pencilPaint
    }

    /**
     * A linear search over ordinals. Both -1 and types without a map entry (for example CRAYON,
     * which init does not create) return pencilPaint.
     */
    private fun getPaintWithType(type: Int): Paint {
        AppLogger.PAINT.d(TAG, "getPaintWithType   paint $type")
        for (paintType in Paint.Type.values()) {
            if (type == paintType.ordinal) {
                return paintMap[paintType] ?: pencilPaint
            }
        }
        return pencilPaint
    }

    private fun getPaints(isBackTaskRecordPen: Boolean = true) {
        val preferences = context.getSharedPreferences(
            SP_PAINT_TOOLS, Context.MODE_PRIVATE
        )
        // Stored values are copied only when the stored type matches the map key. Missing entries
        // come back as NONE and leave the constructor defaults in place.
        paintMap.forEach { (type, paint) ->
            val key = getKeyWithType(type)
            val objPaint = readObject(preferences, key)
            if (objPaint.mType == type) {
                paint.setValue(objPaint)
            }
        }
        currentPaint = getPaintWithType(ToolkitDataStore.getInstant(context).currentPaint)
        lastPaint = getPaintWithType(ToolkitDataStore.getInstant(context).lastPaint)
        lastDrawPaint = getPaintWithType(ToolkitDataStore.getInstant(context).lastDrawPaint)
        AppLogger.PAINT.d(TAG, "getPaintWithType_currentPaint.mType: " + currentPaint.mType)
        // Here && binds tighter than ||, so the lasso test can be bypassed in revision mode. For
        // example, with stored current ERASER, lastDraw PEN and the flag true, the result is
        // current PEN and last ERASER.
        if ((currentPaint.mType != Paint.Type.LASSO && currentPaint.mType != Paint.Type.AILASSO || Toolkit.isRevisionVersion())
            && currentPaint.mType != lastDrawPaint.mType && isBackTaskRecordPen) {
            lastPaint = currentPaint
            currentPaint = lastDrawPaint
        }
        AppLogger.PAINT.e(TAG, "getPaintWithType: $currentPaint")
    }

    /**
     * Passing false keeps the stored current tool exactly as saved, instead of switching back to
     * the last drawing paint.
     */
    fun reloadPaintsFromSp() {
        AppLogger.PAINT.d(TAG, "reloadPaintsFromSp")
        getPaints(false)
    }

    /**
     * Reselects current and last from the stored ordinals only; paint values and lastDrawPaint are
     * not reloaded.
     */
    fun hasLoadedData() {
        context.getSharedPreferences(SP_PAINT_TOOLS, Context.MODE_PRIVATE)
        currentPaint = getPaintWithType(ToolkitDataStore.getInstant(context).currentPaint)
        lastPaint = getPaintWithType(ToolkitDataStore.getInstant(context).lastPaint)
    }

    //震动反馈
    private fun getSystemFeedbackStatus(): Boolean {
        // Haptics count as off when the setting is missing (default 0). The system intensity is
        // pushed to the linear motor on every call, so vibration strength follows later changes to
        // that setting.
        val status: Int = Settings.System.getInt(context.getContentResolver(), "haptic_feedback_enabled", 0)
        val feedbackstrength: Int = Settings.System.getInt(context.getContentResolver(), "touch_stepless_vibration_intensity", 2000)
        AppLogger.PAINT.d(TAG, "DEFAULT_TOUCH_VIBRATION_STRENGTH: $feedbackstrength, status: $status")
        if (mLinearMotorVibrator != null) {
            mLinearMotorVibrator!!.setVibratorStrength(feedbackstrength)
        }
        return status != 0
    }

    /**
     * The linear-motor service is tried first, and the plain Vibrator is fetched only if that
     * yields null. Exceptions in either lookup are logged rather than thrown.
     */
    @SuppressLint("WrongConstant")
    private fun initLinearMotorVibrator() {
        try {
            mLinearMotorVibrator =
                (context.getApplicationContext().getSystemService("linearmotor") as LinearmotorVibrator?)
        } catch (e: Exception) {
            AppLogger.PAINT.d(TAG, "init Linear-motorVibrator error $e")
        }
        if (mLinearMotorVibrator == null) {
            AppLogger.PAINT.e(TAG, "LinearMotorVibrator is null, and get VIBRATOR_SERVICE")
            try {
                mVibrator = context.getApplicationContext()
                    .getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
            } catch (e: Exception) {
                AppLogger.PAINT.d(TAG, "init vibrator error $e")
            }
            if (mVibrator == null) {
                AppLogger.PAINT.e(TAG, "Vibrator is null")
            }
        }
        //控制效果
        if (mLinearMotorVibrator != null) {
            // The waveform effect is built once and reused by every vibrate call; it exists only
            // when the linear motor was obtained.
            mEffect = WaveformEffect.Builder().setEffectType(1)
                .setAsynchronous(true)
                .build()
        }
    }

    /**
     * Menu changes reported by the paint view are not forwarded while the AI lasso is the current
     * tool.
     */
    fun onMenuChanged(type: MenuType) {
        if (currentPaint.mType != Paint.Type.AILASSO) {
            mToolKitView?.changeMenu(type)
        }
    }

    /**
     * Prefers the linear motor with the prebuilt effect and otherwise falls back to a 100 ms plain
     * vibration. Nothing vibrates when system haptic feedback is off.
     */
    fun onAdsorption() {
        val b = getSystemFeedbackStatus()
        if (mLinearMotorVibrator != null && b) {
            mLinearMotorVibrator?.vibrate(mEffect) // 马达震动
        } else if (mVibrator != null && b) {
            mVibrator?.vibrate(100)
        }
    }

    fun setCurrentPaintInfoForPaintView() {

        mToolKitView?.setPaintInfoForPaintView(currentPaint)
    }

    /**
     * Binds the pen view to the shared map paint for its type, so edits made through the view
     * change the same object that gets saved. A type with no map entry leaves the view untouched.
     * Eraser views are also handed to the toolkit view.
     */
    fun setPaint(pen: AbsPenView?) {
        if (pen == null) {
            return
        }
        val paintTmp = paintMap[pen.paintType] ?: return
        pen.setPaint(paintTmp)
        if (pen is EraserView) {
            mToolKitView?.setEraserView(pen)
        }
    }

    fun getDefaultPenType(): Paint.Type {
        return Paint.Type.BALLPEN
    }

    /**
     * Packs the 0..1 float channels into 0xAARRGGBB. Kotlin's shl has lower precedence than +, so
     * each step shifts the running sum. For example, alpha 1, red 1, green 0 and blue 0 give
     * 0xFFFF0000. An unknown type reports the pencil's color.
     */
    fun getPaintColor(paintType: Paint.Type): Int {
        val paint = getPaint(paintType)
        val a: Int = (paint.mAlpha * 255).toInt()
        val r : Int = (paint.mRed * 255).toInt()
        val g : Int = (paint.mGreen * 255).toInt()
        val b : Int = (paint.mBlue * 255).toInt()

        val color = ((((a shl 8) + r shl 8) + g shl 8) + b)
        AppLogger.PAINT.d(TAG, "get paint color:" + String.format("%x", color))
        return color
    }

    /**
     * The ruler never becomes the current tool, and reselecting the current paint changes nothing.
     * Otherwise the previous paint becomes lastPaint, lastDrawPaint is updated, everything is
     * saved, and haptic feedback fires under the same rules as onAdsorption.
     */
    fun updateCurrentPenStatus(penView: AbsPenView, isDarkMode: Boolean) {
        AppLogger.PAINT.d(
            TAG,
            "updateCurrentPenStatus: penView:" + penView.paintType + "  lastPaint:" + lastPaint.mType
        )
        if (penView.paintType === Paint.Type.RULER) {
            return
        }
        if (currentPaint == penView.paint) {
            AppLogger.PAINT.d(TAG, "current Paint is already updated Pen:$penView")
            return
        }
        val paint = penView.paint ?: return
        lastPaint = currentPaint
        currentPaint = paint
        setLastDrawPaint()
        savePaints(isDarkMode)

        val b = getSystemFeedbackStatus()
        if (mLinearMotorVibrator != null && b) {
            mLinearMotorVibrator?.vibrate(mEffect); // 马达震动
        } else if (mVibrator != null && b) {
            mVibrator?.vibrate(100);
        }

    }

    fun isLastPaintType(type: Paint.Type): Boolean {
        return type === lastPaint.mType
    }

    /**
     * Of these callbacks, only initialized, onMenuChanged, onResetEnd, onLassoOperationEnd and
     * onAdsorption do anything. When the view reports it is initialized, the current paint is
     * pushed to it.
     */
    val paintViewListener = object : PaintViewListener {
        override fun initialized() {
            setCurrentPaintInfoForPaintView()
        }

        override fun onLoaded() {
        }

        override fun onGenerateImage() {
        }

        override fun onUndid() {
        }

        override fun onRedone() {
        }

        override fun onRequestPasteImage(imageUri: Uri, pastePoint: PointF) {
        }

        override fun onAddedNode() {
        }

        override fun onMenuChanged(
            menuType: MenuType,
            strokeCount: Int,
            strokeColor: Int?,
            entityCount: Int,
            entityIdArray: Array<String>,
            entityExtraArray: Array<String>,
            entityTypeArray: IntArray,
            entityColorArray: IntArray
        ) {
            this@ToolkitModel.onMenuChanged(menuType)
        }

        override fun onResetEnd() {
            AppLogger.PAINT.d(TAG, "onResetEnd")
        }

        override fun onLassoOperationEnd(op: LassoOperation, code: Int) {
            toolkit.onLassoOperationEnd(op, code)
        }

        override fun onAdsorption() {
            this@ToolkitModel.onAdsorption()
        }
    }

    /**
     * Relies on enum order: drawing tools are the types ordered before CRAYON in revision mode, or
     * before LASSO otherwise. For example, outside revision mode selecting LASSO keeps the
     * previous lastDrawPaint, because LASSO does not compare below itself.
     */
    fun setLastDrawPaint() {
        if (Toolkit.isRevisionVersion()) {
            if (currentPaint.mType.compareTo(Paint.Type.CRAYON) < 0) {
                lastDrawPaint = currentPaint
            }
        } else {
            if (currentPaint.mType.compareTo(Paint.Type.LASSO) < 0) {
                lastDrawPaint = currentPaint
            }
        }

    }

    /**
     * Persists every map paint, the three selection ordinals and the theme flag. The stored theme
     * is what setDarkTheme compares against later to detect a real theme change.
     */
    @SuppressLint("CommitPrefEdits")
    fun savePaints(isDarkMode: Boolean) {
        val preferences = context.getSharedPreferences(
            SP_PAINT_TOOLS, Context.MODE_PRIVATE
        )
        val editor = preferences.edit()
        paintMap.forEach { (type, paint) ->
            val key = getKeyWithType(type)
            saveObject(editor, key, paint)
        }
        ToolkitDataStore.getInstant(context).currentPaint = currentPaint.mType.ordinal
        ToolkitDataStore.getInstant(context).lastPaint = lastPaint.mType.ordinal
        ToolkitDataStore.getInstant(context).lastDrawPaint = lastDrawPaint.mType.ordinal
        ToolkitDataStore.getInstant(context).themeMode = isDarkMode
        AppLogger.PAINT.d(TAG, "savePaints type: " + currentPaint.mType + lastPaint.mType + lastDrawPaint.mType)
        editor.apply()
    }

    /**
     * Recolors each colored paint, then runs currentPaint through the rule once more, even when
     * its type has no color according to isPaintHasColor. After that the result is saved and the
     * palette, the pen views and the paint view are refreshed.
     */
    fun setAllPaintsColorWithRule(penColor: Int, ruleBit: Int, penBackColorWhite: Int) {
        paintMap.forEach { (type, paint) ->
            if (isPaintHasColor(type)) {
                setPenColorWithRule(paint, penColor, ruleBit, penBackColorWhite)
            }
        }
        // 当前画笔也按规则重新设定颜色
        setPenColorWithRule(currentPaint, penColor, ruleBit, penBackColorWhite)
        savePaints(COUIDarkModeUtil.isNightMode(context))
        mToolKitView?.refreshPaletteBtn(currentPaint)
        mToolKitView?.refreshAllPenViews()
        mToolKitView?.setPaintInfoForPaintView(currentPaint)
    }

    /**
     * The two int colors are split into 0..1 channels. With ruleBit -1 the paint always takes
     * penColor. With 0 it takes it only if all three channels are strictly above the reference
     * color; with 1, only if all are strictly below. Any other ruleBit, and alpha, are left alone.
     * For example, with reference 0x808080 (about 0.502) and rule 0, white is replaced but a gray
     * of exactly 0.502 is not.
     */
    private fun setPenColorWithRule(paint: Paint, penColor: Int, ruleBit: Int, penBackColorWhite: Int) {
        val r = ((penColor and 0x00ff0000) shr 16) / 255.0f
        val g = ((penColor and 0x0000ff00) shr 8) / 255.0f
        val b = (penColor and 0x000000FF) / 255.0f
        val r2 = ((penBackColorWhite and 0x00ff0000) shr 16) / 255.0f
        val g2 = ((penBackColorWhite and 0x0000ff00) shr 8) / 255.0f
        val b2 = (penBackColorWhite and 0x000000FF) / 255.0f
        if (ruleBit == -1) {
            paint.mRed = r
            paint.mGreen = g
            paint.mBlue = b
        } else {
            if (ruleBit == 0 && (paint.mRed > r2 && paint.mGreen > g2 && paint.mBlue > b2)) {
                paint.mRed = r
                paint.mGreen = g
                paint.mBlue = b
            } else if (ruleBit == 1 && (paint.mRed < r2 && paint.mGreen < g2) && paint.mBlue < b2) {
                paint.mRed = r
                paint.mGreen = g
                paint.mBlue = b
            }
        }
    }

    /**
     * 画笔颜色的变化
     */
    fun dealPaletteBtnStableColorSelected(color: Int) {
        // Only the in-memory paint changes here; nothing is written to preferences until
        // savePaints runs.
        currentPaint.setColor(color)
        mToolKitView?.refreshCheckedPenView()
        mToolKitView?.setPaintInfoForPaintView(currentPaint)
    }

    /**
     * Unlike the palette path, this also moves the palette's selected color to the extracted
     * color.
     */
    fun setExtractorColor(color: Int) {
        currentPaint.setColor(color)
        //画笔更改色应用于画笔，重置画笔按钮的颜色
        mToolKitView?.refreshCheckedPenView()
        //颜色抽取的颜色应用于面板面板按钮的颜色
        mToolKitView?.updateSelectedColorByColorPicker(color)
        mToolKitView?.setPaintInfoForPaintView(currentPaint)
    }

    fun dealColorPickerDialogDismiss() {
        // A lasso keeps the palette selection unchanged, but the paint view is still refreshed
        // below.
        if (currentPaint.mType !== Paint.Type.LASSO) {
            mToolKitView?.updateSelectedColorByColorPicker((currentPaint.argbColor()))
        }
        mToolKitView?.setPaintInfoForPaintView(currentPaint)
    }

    fun dealStrokeChangeListener(penThicknessSize: Float) {
        //套索及AI套索时不修改画笔大小
        if (currentPaint.mType !== Paint.Type.LASSO && currentPaint.mType !== Paint.Type.AILASSO) {
            currentPaint.mSize = penThicknessSize
        }
        mToolKitView?.setPaintInfoForPaintView(currentPaint)
        AppLogger.PAINT.d(TAG, "stroke changed from alpha&stroke picker: $currentPaint")
    }

    fun dealStrokeAlphaChangeListener(alpha: Int) {
        // The picker reports a percentage, so 40 becomes alpha 0.4.
        currentPaint.mAlpha = (alpha / 100.0f)
        AppLogger.PAINT.d(TAG, "alpha changed from alpha&stroke picker: $currentPaint")
        mToolKitView?.setPaintInfoForPaintView(currentPaint)
    }

    /**
     * Only the fountain-style PEN type accepts these effects. Values arrive as percentages, so 75
     * becomes 0.75. Tip up and tip down both write the same tip length, and other effect types
     * only refresh the view.
     */
    fun setWriteEffect(args: EffectType, value: Float) {
        if (currentPaint.mType != Paint.Type.PEN) {
            return
        }
        when (args) {
            EffectType.TIP_UP,EffectType.TIP_DOWN -> {
                currentPaint.mTipLength = value / 100
                ToolbarUseEvent.onChangeAdjust("2", value)
            }
            EffectType.PRESSURE -> {
                currentPaint.mSenson = value / 100
                ToolbarUseEvent.onChangeAdjust("3", value)
            }
            else -> {}
        }
        mToolKitView?.setPaintInfoForPaintView(currentPaint)
    }

    fun isCurrentPaintType(penView: AbsPenView): Boolean {
        return penView.paint?.mType == currentPaint.mType
    }

    fun isCurrentPaintEqualLastPaint(): Boolean {
        return currentPaint == lastPaint
    }

    fun dealGeometryChange(geometryIndex: Int) {
        currentPaint.mGeometryType = Paint.GeometryType.getType(geometryIndex)
        mToolKitView?.setPaintInfoForPaintView(currentPaint)
    }

    fun isTextBox(): Boolean {
        return currentPaint.mType == Paint.Type.TEXTBOX
    }

    fun isLastPaintType(penView: AbsPenView): Boolean {
        return penView.paint?.mType == lastPaint.mType
    }

    /**
     * The current mode is compared with the mode stored by savePaints. Colors are inverted only on
     * a real change, and the new mode is stored right away, so calling again with the same value
     * does nothing.
     */
    fun setDarkTheme(currMode: Boolean) {
        val lastMode = ToolkitDataStore.getInstant(context).themeMode
        AppLogger.PAINT.d(TAG, "setDarkTheme currMode: $currMode, " + " lastMode: $lastMode")
        if (currMode != lastMode) {
            onToolkitThemeChanged(currMode)
            ToolkitDataStore.getInstant(context).themeMode = currMode
        }
    }

    /**
     * Converts to HSB, flips only the brightness, and converts back; the entries are read back
     * from the same array afterwards. Hue and saturation are kept, so black (brightness 0) comes
     * back with brightness 1.
     */
    private fun reversePaintColor(paint: Paint?) {
        paint?.let {
            val floats = floatArrayOf(it.mRed, it.mGreen, it.mBlue)
            ColorUtils.RGB2HSB(floats)
            floats[2] = 1f - floats[2]
            ColorUtils.HSB2RGB(floats)
            it.mRed = floats[0]
            it.mGreen = floats[1]
            it.mBlue = floats[2]
        }
    }

    private fun onToolkitThemeChanged(isDarkMode: Boolean) {
        themeChangeList.forEach { paintType ->
            paintMap[paintType]?.let(::reversePaintColor)
        }
        // The current paint is normally a map entry. It is inverted here only when its type is
        // outside the list, so a paint is never inverted twice.
        if (currentPaint.mType !in themeChangeList) {
            reversePaintColor(currentPaint)
        }
        mToolKitView?.refreshPaletteBtn(currentPaint)
        mToolKitView?.setColorPickDarkTheme(isDarkMode)
        mToolKitView?.setPaintInfoForPaintView(currentPaint)
    }

    fun isNotEraser(): Boolean {
        return currentPaint.mType != Paint.Type.ERASER
    }

    fun getCurrentPaintType(): Paint.Type {
        return currentPaint.mType
    }

    fun getLastPaintArgbColor(): Int {
        return lastPaint.argbColor()
    }

    /**
     * Always returns an opaque color and ignores mAlpha. The 0xff00 prefix ends up as the top byte
     * after two more 8-bit shifts. For example, red 1, green 0.5 (which gives 127) and blue 0
     * yield 0xFFFF7F00.
     */
    fun getCurrentPaintColor(): Int {
        var paintColor = (0xff00 + (currentPaint.mRed * 255).toInt() shl 8) + (currentPaint.mGreen * 255).toInt()
        paintColor = (paintColor shl 8) + (currentPaint.mBlue * 255).toInt()
        return paintColor
    }

    fun getCurrentPaintArgbColor(): Int {
        return currentPaint.argbColor()
    }

    fun getCurrentPaintSize(): Float {
        return currentPaint.mSize
    }

    fun setCurrentPaintSize(size: Float) {
        currentPaint.mSize = size
    }

    fun setBrushType() {
        // Types ordered before LASSO count as drawing brushes. Any type not matched by these three
        // branches sends nothing, so the view keeps its previous brush type.
        if (currentPaint.mType.compareTo(Paint.Type.LASSO) < 0) {
            mToolKitView?.setBrushType(BrushType.PAINT)
        } else if (currentPaint.mType === Paint.Type.ERASER) {
            mToolKitView?.setBrushType(BrushType.ERASER)
        } else if (currentPaint.mType === Paint.Type.LASSO || currentPaint.mType === Paint.Type.AILASSO) {
            mToolKitView?.setBrushType(BrushType.LASSO)
        }
    }

    fun setCurrentEraserType(eraserType: EraserType) {
        // Any eraser type other than PointEraser maps to the line eraser.
        currentPaint.mEraserType = if (eraserType === EraserType.PointEraser)
            Paint.EraserType.POINT else Paint.EraserType.LINE
        AppLogger.PAINT.d(TAG, "currentPaint size: " + currentPaint.mSize)
    }

    fun registerStylusBroadcast() {
        try {
            if (!IPESettingManager.isSupportStylus(context)) {
                AppLogger.PAINT.d(TAG, "STYLUS_SETTINGS is not supported")
                return
            }
            // The receiver is registered only when stylus support exists and either this model is
            // the special device or a stylus is connected. Unregistering also proceeds when a
            // registration was recorded, even if the stylus has since disconnected.
            if (!checkDevices() && !IPESettingManager.checkStylusConnectState(context)) {
                AppLogger.PAINT.d(TAG, "STYLUS_SETTINGS is not supported")
                return
            }
            val intentFilter = IntentFilter()
            intentFilter.addAction("com.oplus.ipemanager.action.PENCIL_DOUBLE_CLICK")
            intentFilter.addAction("com.oplus.ipemanager.action.PENCIL_SINGLE_CLICK")
            // On SDK levels above TIRAMISU the exported flag is passed explicitly. On every level,
            // only senders holding the named permission can deliver to this receiver.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(
                    stylusReceiver,
                    intentFilter,"com.oplus.ipemanager.permission.receiver.DOUBLE_CLICK",null,Context.RECEIVER_EXPORTED)
            } else {
                context.registerReceiver(stylusReceiver,intentFilter,"com.oplus.ipemanager.permission.receiver.DOUBLE_CLICK",null)
            }
            // The flag is set only after registration succeeds; any Throwable, including security
            // failures, is logged instead of thrown.
            stylusReceiverRegistered = true
        } catch (e: Throwable) {
            AppLogger.PAINT.e(TAG, "registerStylusBroadcast error: " + e.message)
        }
    }

    fun unregisterStylusBroadcast() {
        try {
            if (!IPESettingManager.isSupportStylus(context)) {
                return
            }
            if (!stylusReceiverRegistered && !checkDevices() && !IPESettingManager.checkStylusConnectState(context)) {
                AppLogger.PAINT.d(TAG, "STYLUS_SETTINGS is not supported")
                return
            }
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // which the catch below logs.
            context.unregisterReceiver(stylusReceiver)
            stylusReceiverRegistered = false
        } catch (e: Throwable) {
            AppLogger.PAINT.e(TAG, "unregisterStylusBroadcast error: " + e.message)
        }
    }

    private val stylusReceiver : BroadcastReceiver = object : BroadcastReceiver() {
        @SuppressLint("WrongConstant")
        override fun onReceive(context: Context, intent: Intent?) {
            // Stylus clicks are ignored while the pencil manager reports demo mode.
            if (PencilManager.getInstance().isDemoModeEnable()) {
                AppLogger.PAINT.d(TAG, "it is demo mode")
                return
            }
            when (intent?.action) {
                "com.oplus.ipemanager.action.PENCIL_DOUBLE_CLICK" -> {
                    // If the intent has no extras at all, null is forwarded; if extras exist but
                    // have no "action" key, getInt yields 0.
                    val action = intent.extras?.getInt("action")
                    mToolKitView?.receiverDoubleClick(action)
                }
                "com.oplus.ipemanager.action.PENCIL_SINGLE_CLICK" -> {
                    val action = intent.extras?.getInt("action")
                    mToolKitView?.receiverSingleClick(action)
                }
            }
        }
    }

    fun registerDialogsBroadcast() {
        // Failures are captured by runCatching and logged, so a registration problem never reaches
        // the caller.
        runCatching {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(
                    dialogsReceiver,
                    IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS),
                    Intent.ACTION_CLOSE_SYSTEM_DIALOGS,null,Context.RECEIVER_NOT_EXPORTED)
            } else {
                context.registerReceiver(
                    dialogsReceiver,
                    IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS),
                    Intent.ACTION_CLOSE_SYSTEM_DIALOGS,null)
            }
        }.onFailure {
            AppLogger.PAINT.e(TAG, "registerDialogsBroadcast error: " + it.message)
        }
    }

    fun unregisterDialogsBroadcast() {
        runCatching {
            context.unregisterReceiver(dialogsReceiver)
        }.onFailure {
            AppLogger.PAINT.e(TAG, "unregisterDialogsBroadcast error: " + it.message)
        }
    }

    private val dialogsReceiver : BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            AppLogger.PAINT.d(TAG, "home broadcast: ${Intent.ACTION_CLOSE_SYSTEM_DIALOGS}")
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS == intent?.action) {
                // A close-system-dialogs broadcast dismisses the color extractor overlay.
                mToolKitView?.removeColorExtractorView()
            }
        }
    }

    fun registerStylusConnectState() {
        // On the matched model the connection observer is never registered, matching the other
        // paths that skip the connection check there.
        if (checkDevices()) {
            return
        }
        // The observer is created once and then reused, so repeated calls do not register it
        // twice. Changes to the global stylus connection setting are reported to the toolkit.
        if (stylusConnectionRegister == null) {
            stylusConnectionRegister = IPESettingManager.StylusConnectionContentObserver(this.toolkit)
            context.contentResolver.registerContentObserver(
                Settings.Global.getUriFor("ipe_pencil_connect_state"),
                false,
                stylusConnectionRegister!!
            )
        }
    }

    fun unregisterStylusConnectState() {
        if (stylusConnectionRegister != null) {
            context.contentResolver.unregisterContentObserver(stylusConnectionRegister!!)
            // Clearing the reference lets a later register call create and register a fresh
            // observer.
            stylusConnectionRegister = null
        }
    }

    fun registerBluetoothReceiver() {
        val audioManager = context
            .getSystemService(Context.AUDIO_SERVICE)
        // The callback object is created only once, but it is registered on every call. A null
        // handler makes AudioManager deliver the callbacks on the main looper.
        if (mAudioDeviceCallback == null) {
            mAudioDeviceCallback = object : AudioDeviceCallback() {
                override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>?) {
                    super.onAudioDevicesAdded(addedDevices)
                    mToolKitView?.onAudioDevicesAdded(addedDevices)
                }
                override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>?) {
                    super.onAudioDevicesRemoved(removedDevices)
                    mToolKitView?.onAudioDevicesRemoved(removedDevices)
                }
            }
        }
        (audioManager as AudioManager).registerAudioDeviceCallback(
            mAudioDeviceCallback,
            null
        )
    }

    fun unregisterBluetoothReceiver() {
        if (mAudioDeviceCallback != null) {
            AppLogger.PAINT.d(TAG, "unregister Bluetooth")
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE)
            (audioManager as AudioManager).unregisterAudioDeviceCallback(mAudioDeviceCallback)
        }
        // Clearing the callback makes the next registerBluetoothReceiver build a new one.
        mAudioDeviceCallback = null
    }

    fun bluetoothUpdate() {
        var isHaveDevice = false
        // Scans both input and output devices. The first BLE headset or A2DP device counts as
        // connected; other Bluetooth profiles do not. The view is told the result on every call,
        // connected or not.
        val devices: Array<AudioDeviceInfo> = ((context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).getDevices(AudioManager.GET_DEVICES_ALL))
        for (device in devices) {
            if (device.type == AudioDeviceInfo.TYPE_BLE_HEADSET || device.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) {
                isHaveDevice = true
                AppLogger.PAINT.d(TAG, "Connected bluetooth type: ${device.type}")
                break
            }
        }
        if (isHaveDevice) {
            mToolKitView?.bluetoothConnected()
        } else {
            mToolKitView?.bluetoothDisconnected()
        }
    }

    /**
     * The getter returns the live backing list, so a reference held by a caller reflects later set
     * or clear calls.
     */
    override var aiMenuList: List<AiMenuItemData>
        get() {
        return aiMenus
    }

    /**
     * The list is copied, so the caller may change its own list afterwards.
     */
        set(aiMenuList) {
        this.aiMenus.clear()
        this.aiMenus.addAll(aiMenuList)
    }

    override fun clearAiMenuData() {
        // Also drops the callback, unlike clearExtraMenuList, which only empties its list.
        aiMenuCallback = null
        aiMenus.clear()
    }

    override var extraMenuList: List<MenuItemData>
        set(extraMenuList) {
        this.extraMenus.clear()
        this.extraMenus.addAll(extraMenuList)
    }
        get() {
        return extraMenus
    }

    override fun clearExtraMenuList() {
        this.extraMenus.clear()
    }
}

/**
 * Keeps the RGB channels and replaces alpha, so 0xFF112233.argb(0x80) gives 0x80112233.
 */
fun Int.argb(alpha: Int): Int = Color.argb(alpha, Color.red(this), Color.green(this), Color.blue(this))

/**
 * Forces the alpha to 255 and keeps the RGB channels.
 */
fun Int.rgb(): Int = Color.rgb(Color.red(this), Color.green(this), Color.blue(this))

/**
 * While this handler is set, every toast call passes the string resource id to it, and nothing
 * else is shown.
 */
var toastBlock: ((Int) -> Unit)? = null

/**
 * A file-private tag, distinct from ToolkitModel.TAG.
 */
private const val TAG = "Toolkit"

@SuppressLint("DiscouragedApi")
internal fun toast(ctx: Context, sRes: Int) {
    toastBlock?.invoke(sRes)?.let { return } // a custom handler replaces the default toast

    run { // plain toast only when the screen is on and unlocked
        try {
            val pm = ctx.getSystemService(Context.POWER_SERVICE) as PowerManager
            val isScreenOn = pm.isInteractive
            val keyguardManager: KeyguardManager =
                ctx.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            val isDark = keyguardManager.isKeyguardLocked
            AppLogger.PAINT.d(TAG, "openNewNoteWhenOnStart: isScreenOn{${isScreenOn}} isDark{${isDark}}")
            if (!isScreenOn || isDark) {
                return@run
            }
        } catch (e: Exception) {
            AppLogger.PAINT.e(TAG, "Get KeyguardManager failed")
            return@run
        }
        Toast.makeText(ctx, sRes, Toast.LENGTH_SHORT).show()
        // Returning here keeps the fallback below from showing a second toast.
        return
    }
    // This fallback runs when the screen is off, the keyguard is locked, or the service lookup
    // threw. It is built on the application context.
    val toast = Toast(ctx.applicationContext)
    try {
        // The framework's layout and message view are looked up by name. If either id resolves to
        // 0, no custom view is attached.
        val resId = ctx.resources.getIdentifier("transient_notification", "layout", "android")
        val msgId = ctx.resources.getIdentifier("message", "id", "android")
        if (resId > 0 && msgId > 0) {
            val view = LayoutInflater.from(ctx).inflate(resId, null)
            view.findViewById<TextView>(msgId).text = ctx.getString(sRes)
            toast.view = view
        }
        // Extra vendor window flags for the custom toast
        val wlp = ToastCompat.getWindowParams(toast)
        // Extra window flags are ORed into the toast's params. Any exception from the view or flag
        // steps is swallowed, and show is still called.
        wlp.flags = wlp.flags or 0x280000

    } catch (ignore: Exception) {
    }
    toast.duration = Toast.LENGTH_SHORT
    toast.show()
}
