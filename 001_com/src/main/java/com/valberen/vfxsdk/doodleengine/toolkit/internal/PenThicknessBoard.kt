/*
 * Shows a board of pen-thickness buttons, either three gear buttons or one single button, and
 * remembers for each paint type which button holds which gear. For every paint type ordinal it
 * keeps three PenThicknessInfo entries (button ordinal, gear, checked flag), reloaded from
 * PenThicknessPrefs on each pen-type change and written back after a click or a gear change. A
 * pen-type change refreshes the button images, enables or disables the buttons, then picks the
 * selected button from the stored entries. A click marks the tapped button, updates its entry and
 * reports the gear to the listener. toolKitModel must be set first, since clicks read its current
 * paint and do nothing without it.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.data.getDefaultThicknessLevel
import com.valberen.vfxsdk.doodleengine.data.getThickNessConfig
import com.valberen.vfxsdk.doodleengine.data.getThickNessDefault
import com.valberen.vfxsdk.doodleengine.data.getThicknessResList
import com.valberen.vfxsdk.doodleengine.data.isSupportedThickness
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitModel
import com.valberen.vfxsdk.doodleengine.toolkit.animation.bindScaleHoverAnim
import com.valberen.vfxsdk.doodleengine.util.PenThicknessPrefs
import com.valberen.vfxsdk.doodleengine.util.addPaintFlags
import com.valberen.vfxsdk.doodleengine.util.visibilityOrGone
import com.valberen.vfxsdk.logger.AppLogger
import kotlin.math.abs

/**
 * The single button and the three-button row are alternatives chosen by
 * setPenThicknessButtonStyle; every public update method branches on showSingleBtn and touches
 * only the buttons of the active style.
 */
class PenThicknessBoard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * The ordinals 0, 1, 2 are what PenThicknessInfo.penThicknessBtnType stores and what gets
     * persisted, so reordering these constants changes which button a saved entry belongs to.
     */
    enum class PenThicknessBtnType { ONE, TWO, THREE }

    /**
     * Read once at construction, so the theme used to pick the thickness image lists stays fixed
     * for the life of this view.
     */
    private val isDark = COUIDarkModeUtil.isNightMode(context)

    private lateinit var penThicknessBtn1: DeToolkitPenThicknessView
    private lateinit var penThicknessBtn2: DeToolkitPenThicknessView
    private lateinit var penThicknessBtn3: DeToolkitPenThicknessView
    private lateinit var penThicknessSingleBtn: DeToolkitPenThicknessView
    private lateinit var dividerEnd: View
    /**
     * Only ever one of the three row buttons; the single button is never stored here.
     */
    private var selectedBtn: DeToolkitPenThicknessView? = null
    private var showSingleBtn = false
    var toolKitModel: ToolkitModel? = null

    /**
     * Keyed by Paint.Type ordinal, each value a list of three entries, one per button. It starts
     * empty and is filled only by initStablePenThicknessViewMap, so until updateByPenTypeChange
     * runs, lookups find no entries.
     */
    private var stablePenThicknessViewMap =
        mutableMapOf<Int, List<PenThicknessInfo>>()

    /**
     * Becomes true after the first non-empty image list is applied; from then on
     * updatePenThicknessRes no longer falls back to other pen types.
     */
    private var isFirstInit = false

    private var onStablePenThicknessSelectedListener: ((view: View, penThicknessGear: Int, isDoubleTap: Boolean) -> Unit)? =
        null

    init {
        // Inflating with this as the root attaches the layout's children directly to the board, so
        // the findViewById calls below resolve against it.
        LayoutInflater.from(context).inflate(R.layout.de_toolkit_pen_thickness_board, this)
        penThicknessSingleBtn = findViewById(R.id.de_toolkit_pen_thickness_single)
        // The single button always looks selected; it has no unselected state in the single style.
        penThicknessSingleBtn.setChecked(true)
        penThicknessBtn1 = findViewById(R.id.de_toolkit_pen_thickness_1)
        penThicknessBtn2 = findViewById(R.id.de_toolkit_pen_thickness_2)
        penThicknessBtn3 = findViewById(R.id.de_toolkit_pen_thickness_3)
        dividerEnd = findViewById(R.id.divider_end)

        penThicknessBtn1.setOnClickListener {
           handleClick(it)
        }

        penThicknessBtn2.setOnClickListener {
            handleClick(it)
        }

        penThicknessBtn3.setOnClickListener {
            handleClick(it)
        }

        penThicknessSingleBtn.setOnClickListener {
            handleClick(it)
        }
        // These tags only name the buttons in setPenLevel's log output.
        penThicknessBtn1.setTag(R.id.btn_key_tag, TAG_BTN_VALUE_1)
        penThicknessBtn2.setTag(R.id.btn_key_tag, TAG_BTN_VALUE_2)
        penThicknessBtn3.setTag(R.id.btn_key_tag, TAG_BTN_VALUE_3)
        penThicknessSingleBtn.setTag(R.id.btn_key_tag, TAG_BTN_VALUE_SINGLE)

        //btn hover capacity binding
        penThicknessBtn1.bindScaleHoverAnim()
        penThicknessBtn2.bindScaleHoverAnim()
        penThicknessBtn3.bindScaleHoverAnim()
        penThicknessSingleBtn.bindScaleHoverAnim()
    }

    /**
     * In single style the tapped button's gear comes from the paint's current size and is always
     * reported as a double tap, with nothing stored. In the row style a tap on the already
     * selected button counts as a double tap; the tapped button's stored gear is shown and
     * reported, and the whole map is persisted.
     */
    private fun handleClickPenThicknessBtn(v: DeToolkitPenThicknessView, paint: Paint) {
        if (showSingleBtn) {
            val penThicknessGear = getThicknessGearByPaint(paint)
            onStablePenThicknessSelectedListener?.invoke(
                v,
                penThicknessGear,
                true
            )
            return
        }
        // hashCode of a null selectedBtn is 0, so the first tap after a pen-type change with
        // nothing selected is never a double tap.
        val doubleTap = v.hashCode() == selectedBtn.hashCode()
        updateSelectedBtn(v)
        val penThicknessViewList = getPenThicknessViewList(paint)
        penThicknessViewList.forEach {
            val btn = getPenThicknessBtn(it.penThicknessBtnType)
            // Moves the checked flag in the stored entries to the tapped button, so the next
            // pen-type change reselects it.
            it.isChecked = btn == v
            if (btn == v) {
                setPenLevel(v, paint, it.penThicknessGear)
                if (doubleTap) {
                    onStablePenThicknessSelectedListener?.invoke(
                        btn,
                        it.penThicknessGear,
                        true
                    )
                } else {
                    onStablePenThicknessSelectedListener?.invoke(
                        btn,
                        it.penThicknessGear,
                        false
                    )
                }
            }
        }
        stablePenThicknessViewMap[paint.mType.ordinal] = penThicknessViewList
        PenThicknessPrefs.saveMap(getContext(), stablePenThicknessViewMap)
    }

    /**
     * Returns null for any ordinal outside the three row buttons, and callers pass that null on to
     * setPenLevel and setChecked through safe calls.
     */
    private fun getPenThicknessBtn(type: Int): DeToolkitPenThicknessView? {
        return when (type) {
            PenThicknessBtnType.ONE.ordinal -> penThicknessBtn1
            PenThicknessBtnType.TWO.ordinal -> penThicknessBtn2
            PenThicknessBtnType.THREE.ordinal -> penThicknessBtn3
            else -> null
        }
    }

    /**
     * Tapping the selected button again leaves it checked rather than toggling it off.
     */
    private fun updateSelectedBtn(v: DeToolkitPenThicknessView?) {
        if (v.hashCode() != selectedBtn.hashCode()) {
            selectedBtn?.setChecked(false)
            selectedBtn = v
            selectedBtn?.setChecked(true)
        }
    }

    /**
     * Returns the list object held in the map, so changes to its entries also change the map; a
     * paint type with no entry gets a fresh empty list.
     */
    private fun getPenThicknessViewList(paint: Paint): List<PenThicknessInfo> {
        var penThicknessViewList: List<PenThicknessInfo> = mutableListOf()
        stablePenThicknessViewMap.forEach {
            if (paint.mType.ordinal == it.key) {
                penThicknessViewList = it.value
            }
        }
        return penThicknessViewList
    }

    private fun floatEquals(a: Float, b: Float): Boolean {
        // Sizes within 0.00001 count as equal, e.g. 2.0 and 2.000004 match, so float rounding in
        // stored sizes still finds the gear.
        return abs(a - b) < 0.00001f
    }

    /**
     * Returns the level unchanged when the paint type's config has it as a key, otherwise -1.
     */
    private fun getSelectorGear(paint: Paint, level: Int): Int {
        val config = getThickNessConfig(paint.mType)
        return if (config?.containsKey(level) == true) {
            level
        } else -1
    }

    /**
     * Runs on every pen-type change, so stored entries are reread from prefs each time. A null
     * result or a value that is not a mutable map becomes an empty map, and an empty map is
     * reseeded with defaults for six paint types. The defaults are not saved until a click or gear
     * change persists the map.
     */
    private fun initStablePenThicknessViewMap() {
        stablePenThicknessViewMap =
            PenThicknessPrefs.loadMap(context) as? MutableMap<Int, List<PenThicknessInfo>>
                ?: mutableMapOf()
        if (stablePenThicknessViewMap.isEmpty()) {
            AppLogger.PAINT.d(TAG, "stablePenThicknessViewMap is empty")
            val typeBallPen = setPenThicknessViewList(Paint.Type.BALLPEN)
            val typePen = setPenThicknessViewList(Paint.Type.PEN)
            val typePencil = setPenThicknessViewList(Paint.Type.PENCIL)
            val typeGeometry = setPenThicknessViewList(Paint.Type.GEOMETRY)
            val typeMark = setPenThicknessViewList(Paint.Type.MARK)
            val typeEraser = setPenThicknessViewList(Paint.Type.ERASER)
            stablePenThicknessViewMap[Paint.Type.BALLPEN.ordinal] = typeBallPen
            stablePenThicknessViewMap[Paint.Type.PEN.ordinal] = typePen
            stablePenThicknessViewMap[Paint.Type.PENCIL.ordinal] = typePencil
            stablePenThicknessViewMap[Paint.Type.GEOMETRY.ordinal] = typeGeometry
            stablePenThicknessViewMap[Paint.Type.MARK.ordinal] = typeMark
            stablePenThicknessViewMap[Paint.Type.ERASER.ordinal] = typeEraser
        }
    }

    /**
     * Builds the three entries from the type's default gear triple. Only button ONE or TWO starts
     * checked, never THREE: ONE for a pencil when ToolkitModel.runOplus is false, TWO otherwise.
     */
    private fun setPenThicknessViewList(type: Paint.Type): MutableList<PenThicknessInfo> {
        val typeList = mutableListOf<PenThicknessInfo>()
        // The list was just created, so this clear has no effect.
        typeList.clear()
        val thickNessDefault = getThickNessDefault(type)
        val isPencileInNormalVersion = ToolkitModel.runOplus.not() && type == Paint.Type.PENCIL //普通版铅笔
        typeList.add(
            PenThicknessInfo(
                PenThicknessBtnType.ONE.ordinal,
                thickNessDefault.first,
                type.ordinal,
                isPencileInNormalVersion
            )
        )
        typeList.add(
            PenThicknessInfo(
                PenThicknessBtnType.TWO.ordinal,
                thickNessDefault.second,
                type.ordinal,
                isPencileInNormalVersion.not()//铅笔单击选中小笔尖
            )
        )
        typeList.add(
            PenThicknessInfo(
                PenThicknessBtnType.THREE.ordinal,
                thickNessDefault.third,
                type.ordinal,
                false
            )
        )
        return typeList
    }

    /**
     * update the thickness buttons when the pen type changes
     */
    fun updateByPenTypeChange(paint: Paint) {
        // A line eraser disables the buttons even when the paint otherwise supports thickness.
        var supportThickness = isSupportedThickness(paint)
        if (paint.mType == Paint.Type.ERASER && paint.mEraserType == Paint.EraserType.LINE) {
            supportThickness = false
        }
        updatePenThicknessRes(paint)
        penThicknessSingleBtn.isEnabled = supportThickness
        penThicknessBtn1.isEnabled = supportThickness
        penThicknessBtn2.isEnabled = supportThickness
        penThicknessBtn3.isEnabled = supportThickness
        AppLogger.PAINT.d(
            TAG,
            "updateByPenTypeChange size:${paint.mSize} type:${paint.mType} showSingleBtn:$showSingleBtn,support:$supportThickness"
        )
        // Loading here, after the images are refreshed, is what fills the map before any entry
        // lookup below.
        initStablePenThicknessViewMap()
        if (showSingleBtn) {
            val thicknessGear = getThicknessGearByPaint(paint)
            setPenLevel(penThicknessSingleBtn, paint, thicknessGear)
            penThicknessSingleBtn.setChecked(true)
            return
        }
        val penThicknessViewList = getPenThicknessViewList(paint)
        val thicknessGear = getThicknessGearByPaint(paint)
        AppLogger.PAINT.d(TAG, "updateByPenTypeChange penThicknessGear :$thicknessGear")
        selectedBtn = null
        // Slots in priority order: 0 is the first checked entry whose gear matches the paint's
        // size, 1 is the first checked entry, 2 is button TWO. For example, stored gears [1, 2, 3]
        // with TWO checked and a paint size matching gear 3 leave slot 0 empty, so TWO is chosen
        // and then shows gear 3, the paint's gear, not its stored 2.
        val tempList = arrayOfNulls<PenThicknessInfo>(3)
        penThicknessViewList.forEach {
            if (tempList[0] == null && it.penThicknessGear == thicknessGear && it.isChecked) {
                tempList[0] = it
            }
            if (tempList[1] == null && it.isChecked) {
                tempList[1] = it
            }
            //default to choose btn2
            if (tempList[2] == null && it.penThicknessBtnType == PenThicknessBtnType.TWO.ordinal) {
                tempList[2] = it
            }
        }

        //find the checked penThicknessInfo ==> select the btn
        var checkedItem = tempList[0]
        if (checkedItem == null) {
            AppLogger.PAINT.d(TAG, "updateByPenTypeChange checkedItem is null when (it.penThicknessGear == penThicknessGear && it.isChecked)")
            checkedItem = tempList[1]
            if (checkedItem == null) {
                AppLogger.PAINT.d(TAG, "updateByPenTypeChange checkedItem is null when (it.isChecked)")
                checkedItem = tempList[2]
            }
        }
        AppLogger.PAINT.d(TAG, "updateByPenTypeChange checkedItem = $checkedItem")

        // The chosen button shows the paint's current gear; every other button shows its own
        // stored gear.
        penThicknessViewList.forEach {
            val btn = getPenThicknessBtn(it.penThicknessBtnType)
            if (it == checkedItem) {
                selectedBtn = btn
                AppLogger.PAINT.d(TAG, "updateByPenTypeChange selectedBtn is penThicknessBtn${it.penThicknessBtnType+1}")
                setPenLevel(selectedBtn, paint, thicknessGear)
                selectedBtn?.setChecked(true)
            } else {
                btn?.setChecked(false)
                setPenLevel(btn, paint, it.penThicknessGear)
            }
        }

        // Reached when the paint type has no stored entries, e.g. a type outside the six seeded
        // ones. All three buttons then show the type's default gears, and TWO is selected.
        if (selectedBtn == null) {
            AppLogger.PAINT.d(TAG, "updateByPenTypeChange selectedBtn is null")
            val defaultThicknessTriple = getThickNessDefault(paint.mType)
            penThicknessBtn1.updateLevel(defaultThicknessTriple.first)
            penThicknessBtn2.updateLevel(defaultThicknessTriple.second)
            penThicknessBtn3.updateLevel(defaultThicknessTriple.third)
            penThicknessBtn1.setChecked(false)
            penThicknessBtn3.setChecked(false)
            selectedBtn = penThicknessBtn2
            penThicknessBtn2.setChecked(true)
        }
    }

    /**
     * A valid gear is shown as is; otherwise the middle default is shown. Because the check is >
     * 0, gear 0 also falls back, for example when getThicknessGearByPaint finds no match.
     */
    private fun setPenLevel(view: DeToolkitPenThicknessView?, paint: Paint, penThicknessGear: Int) {
        val selectorResId = getSelectorGear(paint, penThicknessGear)
        AppLogger.PAINT.d(TAG, "selectorResId :$selectorResId view:${view?.getTag(R.id.btn_key_tag)}")
        if (selectorResId > 0) {
            view?.updateLevel(penThicknessGear)
        } else {
            val defaultThicknessTriple = getThickNessDefault(paint.mType)
            view?.updateLevel(defaultThicknessTriple.second)
        }
    }

    /**
     * update the selected thickness button with the new gear
     */
    fun updateByPenThickGearChange(paint: Paint, penThicknessGear: Int) {
        AppLogger.PAINT.d(
            TAG,
            "updateByPenThickGearChange paintType:${paint.mType} penThicknessGear:$penThicknessGear " +
                "showSingleBtn:$showSingleBtn"
        )
        // Entries are updated in place through this shared list before it is stored back and
        // persisted.
        val penThicknessViewList = getPenThicknessViewList(paint)
        if (showSingleBtn) {
            setPenLevel(penThicknessSingleBtn, paint, penThicknessGear)
            // Only rewrites entries when a full set of three exists; with fewer, only the single
            // button's image changes and nothing is saved.
            if (penThicknessViewList.size >= 3) {
                val defaultThicknessTriple = getThickNessDefault(paint.mType)
                val contentList = listOf(
                    defaultThicknessTriple.first,
                    defaultThicknessTriple.second,
                    defaultThicknessTriple.third
                )
                // Picks the button whose default gear equals the type's default level. For
                // example, defaults (2, 4, 6) with default level 4 give index 1, and a default
                // level of 5, absent from the triple, also gives 1.
                val defaultIndex = contentList.indexOf(getDefaultThicknessLevel(paint.mType)).takeIf { it >= 0 } ?: 1
                penThicknessViewList.forEachIndexed { index, penThicknessInfo ->
                    penThicknessInfo.paintType = paint.mType.ordinal
                    // Renumbers each entry by its position, so button ordinals line up with list
                    // order even if the stored list had them in another order.
                    penThicknessInfo.penThicknessBtnType = index
                    if (index == defaultIndex) {
                        penThicknessInfo.penThicknessGear = penThicknessGear
                        penThicknessInfo.isChecked = true
                    } else {
                        penThicknessInfo.isChecked = false
                    }
                }
                stablePenThicknessViewMap[paint.mType.ordinal] = penThicknessViewList
                PenThicknessPrefs.saveMap(context, stablePenThicknessViewMap)
            }
            return
        }
        // Only the entry of the currently selected button takes the new gear. If nothing is
        // selected, every entry ends up unchecked and the new gear is not stored.
        penThicknessViewList.forEach {
            val btn = getPenThicknessBtn(it.penThicknessBtnType)
            if (btn == selectedBtn) {
                it.penThicknessGear = penThicknessGear
                it.paintType = paint.mType.ordinal
                it.isChecked = true
                setPenLevel(selectedBtn, paint, penThicknessGear)
                selectedBtn?.setChecked(true)
            } else {
                it.paintType = paint.mType.ordinal
                it.isChecked = false
                setPenLevel(btn, paint, it.penThicknessGear)
            }
        }
        stablePenThicknessViewMap[paint.mType.ordinal] = penThicknessViewList
        PenThicknessPrefs.saveMap(context, stablePenThicknessViewMap)
    }

    /**
     * Before the first successful load, an empty list falls back first to the last paint's type,
     * then to BALLPEN. If there is no last paint at that point, it returns before trying BALLPEN.
     * After the first success, an empty list just returns and the buttons keep their earlier
     * images.
     */
    fun updatePenThicknessRes(paint: Paint) {
        // 加载不到res时取上一个笔的res，仍没有则取圆珠笔的res
        val penType = paint.mType
        val context = context
        var list = getThicknessResList(context, isDark, penType)
        if ((list.isNullOrEmpty() && isFirstInit.not())) {
            val lastpenType = toolKitModel?.lastPaint?.mType
            if (lastpenType == null) {
                AppLogger.PAINT.e(
                    TAG, "updatePenThicknessRes, NO RES LIST ,cur paint is ${paint.mType} and lastPaint is null"
                )
                return
            }
            list = getThicknessResList(context, isDark, lastpenType)
        }
        if ((list.isNullOrEmpty() && isFirstInit.not())) {
            list = getThicknessResList(context, isDark, Paint.Type.BALLPEN)
        }
        val resList = list ?: return
        if (resList.isEmpty()) {
            return
        }
        isFirstInit = true
        // Eraser paints get their own button background; every other type shares the operation
        // background.
        val btnBg = if (paint.mType == Paint.Type.ERASER) R.drawable.de_toolkit_eraser_btn_bg else R.drawable.de_toolkit_operation_btn_bg
        penThicknessBtn1.updateArray(resList, btnBg, paint)
        penThicknessBtn2.updateArray(resList, btnBg, paint)
        penThicknessBtn3.updateArray(resList, btnBg, paint)
        penThicknessSingleBtn.updateArray(resList, btnBg, paint)
    }

    fun handleClick(v: View) {
        AppLogger.PAINT.d(TAG, "handle click $v")
        // Clicks are ignored until toolKitModel has a current paint.
        val paint = toolKitModel?.currentPaint ?: return
        if (v is DeToolkitPenThicknessView) {
            handleClickPenThicknessBtn(v, paint)
        }
    }


    /**
     * Returns the key of the first config entry, in the map's iteration order, whose value matches
     * the paint's size, or 0 when the type has no config or no size matches.
     */
    fun getThicknessGearByPaint(paint: Paint): Int {
        val config = getThickNessConfig(paint.mType) ?: return 0
        for (thicknessGear in  config) {
            if (floatEquals(thicknessGear.value, paint.mSize)) {
                return thicknessGear.key
            }
        }
        return 0
    }

    override fun onDraw(canvas: Canvas) {
        // Flags are applied to the canvas before the children draw, so they affect everything
        // super draws.
        canvas.addPaintFlags()
        super.onDraw(canvas)
    }

    fun setOnStablePenThicknessSelected(callback: (view: View, penThicknessGear: Int, isDoubleTap: Boolean) -> Unit) {
        onStablePenThicknessSelectedListener = callback
    }

    /**
     * Changes only the flag and which views are visible; the buttons' levels and checked states
     * stay as they are until the next update call.
     */
    fun setPenThicknessButtonStyle(showSingleBtn: Boolean) {
        AppLogger.PAINT.d(TAG, "setPenThicknessButtonStyle showSingleBtn=$showSingleBtn")
        this.showSingleBtn = showSingleBtn
        penThicknessBtn1.visibilityOrGone(showSingleBtn.not())
        penThicknessBtn2.visibilityOrGone(showSingleBtn.not())
        penThicknessBtn3.visibilityOrGone(showSingleBtn.not())
        // The end divider belongs to the three-button row and is hidden together with it.
        dividerEnd.visibilityOrGone(showSingleBtn.not())
        penThicknessSingleBtn.visibilityOrGone(showSingleBtn)
    }

    companion object {
        private const val TAG = "PenThicknessBoard"

        /** A thickness button's click, handed to the board's click handling. */
        @JvmStatic
        fun forwardClickToHandler0(board: PenThicknessBoard, view: View) = board.handleClick(view)
        private const val TAG_BTN_VALUE_1 = "button1"
        private const val TAG_BTN_VALUE_2 = "button2"
        private const val TAG_BTN_VALUE_3 = "button3"
        private const val TAG_BTN_VALUE_SINGLE = "buttonSingle"
    }
}
