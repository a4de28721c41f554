/*
 * Renders the pen palette strip as either one color button or three preset color circles plus a
 * fourth custom circle with a rainbow ring, and keeps the selection in step with the active paint.
 * Preset colors live in stableColorViewMap, keyed by Paint.Type ordinal with three
 * PalettePenColorInfo entries each. The map is loaded from PalettePrefs or seeded from
 * getDefaultColor, and saved back when a picked color changes a preset.
 * updateSelectedColorByPenChanged must run before clicks do anything, since it sets mPaint and
 * loads the map. updateSelectedColorByColorPicker writes a picked color into the selected circle,
 * and onClick reports taps through the two listener callbacks. Lasso paints can instead use
 * lassoColorViewList, which copies the presets of the last drawn pen type.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.valberen.vfxsdk.doodleengine.MenuType
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.base.SelectType
import com.valberen.vfxsdk.doodleengine.data.getDefaultColor
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitModel
import com.valberen.vfxsdk.doodleengine.toolkit.rgb
import com.valberen.vfxsdk.doodleengine.toolkit.toast
import com.valberen.vfxsdk.doodleengine.toolkit.animation.bindScaleHoverAnim
import com.valberen.vfxsdk.doodleengine.util.PalettePrefs
import com.valberen.vfxsdk.doodleengine.util.addPaintFlags
import com.valberen.vfxsdk.doodleengine.util.visibilityOrGone
import com.valberen.vfxsdk.logger.AppLogger

/**
 * All five buttons route their taps to this view's onClick, which dispatches on the view id.
 */
internal class PaletteButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), View.OnClickListener {

    companion object {
        const val TAG = "PaletteButton"
    }

    /**
     * The first three circles correspond to PalettePlentyBtnType ONE, TWO and THREE through
     * getPalettePlentyBtn, while palettePlentyBtn4 is the custom-color circle and has no preset
     * entry.
     */
    private lateinit var palettePlentyBtn1: DeToolkitCheckedImageView
    private lateinit var palettePlentyBtn2: DeToolkitCheckedImageView
    private lateinit var palettePlentyBtn3: DeToolkitCheckedImageView
    private lateinit var palettePlentyBtn4: DeToolkitCheckedImageView
    /**
     * This is the circle currently treated as selected, or null when none is. updateSelectedBtn,
     * the pen-change logic and the lasso lock on the custom circle all reassign it.
     */
    private var selectedBtn: DeToolkitCheckedImageView? = null
    /**
     * The callback arguments are the tapped view, whether the full palette should open, and the
     * value passed as isDoubleClick.
     */
    private var onPaletteClickListener: ((View, Boolean, Boolean) -> Unit)? = null
    private var onStableColorSelectedListener: ((Int) -> Unit)? = null

    /**
     * These hold the last tint that updateCustomBtnColor applied without graying, so a later
     * grayed redraw can reuse the color that was shown.
     */
    private var palettePlentyBtn4Color = -14710019
    private var paletteBtnColor = -14710019
    /**
     * This flag is recomputed on every update call. updateCustomBtnColor reads it to choose
     * between a faded tint and a full tint.
     */
    private var isNeedSetGray = false
    /**
     * The same drawable instance is reattached and detached as the custom circle's foreground, so
     * changes to its alpha persist across attachments.
     */
    private var palettePlentyBtn4Fg: Drawable? = null
    /**
     * This list holds three entries that take the colors of the last drawn pen type and carry the
     * LASSO type ordinal. It is rebuilt only when the paint switches into lasso.
     */
    private var lassoColorViewList = mutableListOf<PalettePenColorInfo>()

    private var showSingleBtn: Boolean = false
    private var paletteBtn: DeToolkitCheckedImageView
    /**
     * mLastPaint receives the previous mPaint on each pen change. Comparing the two types detects
     * the moment the paint enters lasso.
     */
    private var mPaint: Paint? = null
    private var mLastPaint: Paint? = null
    private var mMenuType: MenuType? = null
    private var brushType: BrushType = BrushType.PAINT

    /**
     * These are the colors chaneLassoPaintColor paints onto the three circles in lasso-type mode.
     * They keep their earlier values whenever lassoColorViewList is empty.
     */
    private var selectorColor1 = 0
    private var selectorColor2 = 0
    private var selectorColor3 = 0

    /**
     * 正常的画笔颜色
     */
    private var stableColorViewMap = mutableMapOf<Int, List<PalettePenColorInfo>>()

    /**
     * The layout supplies the single button and the four circles. The single button starts
     * checked, so it looks active before any update call.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.de_toolkit_palette_horizontal, this)
        paletteBtn = findViewById(R.id.palette_single_btn)
        paletteBtn.setOnClickListener(this)
        paletteBtn.setChecked(true)
        paletteBtn.bindScaleHoverAnim()

        palettePlentyBtn1 = findViewById(R.id.palette_plenty_btn_1)
        palettePlentyBtn2 = findViewById(R.id.palette_plenty_btn_2)
        palettePlentyBtn3 = findViewById(R.id.palette_plenty_btn_3)
        palettePlentyBtn4 = findViewById(R.id.palette_plenty_btn_4)
        palettePlentyBtn1.setOnClickListener(this)
        palettePlentyBtn2.setOnClickListener(this)
        palettePlentyBtn3.setOnClickListener(this)
        palettePlentyBtn4.setOnClickListener(this)

        palettePlentyBtn1.bindScaleHoverAnim()
        palettePlentyBtn2.bindScaleHoverAnim()
        palettePlentyBtn3.bindScaleHoverAnim()
        palettePlentyBtn4.bindScaleHoverAnim()

        // 彩虹环
        palettePlentyBtn4Fg = ContextCompat.getDrawable(context, R.drawable.de_toolkit_palette_rainbow_selector)
        palettePlentyBtn4.let {
            it.foreground = palettePlentyBtn4Fg
            it.foregroundGravity = Gravity.CENTER
        }

        // These starting circle colors remain in effect until chaneLassoPaintColor finds lasso
        // entries to copy.
        selectorColor1 = -15066598
        selectorColor2 = -2799309
        selectorColor3 = -13477691
    }

    /**
     * This method only toggles visibility between the two styles. Every later update checks
     * showSingleBtn to decide which buttons it drives.
     */
    fun setPaletteButtonStyle(showSingleBtn: Boolean) {
        AppLogger.PAINT.d(TAG, "setPaletteButtonStyle showSingleBtn:$showSingleBtn")
        this.showSingleBtn = showSingleBtn
        paletteBtn.visibilityOrGone(showSingleBtn)

        palettePlentyBtn1.visibilityOrGone(!showSingleBtn)
        palettePlentyBtn2.visibilityOrGone(!showSingleBtn)
        palettePlentyBtn3.visibilityOrGone(!showSingleBtn)
        palettePlentyBtn4.visibilityOrGone(!showSingleBtn)
    }

    /**
     * When ERASER is set, onClick shows a toast and ignores every tap.
     */
    fun setBrushType(type: BrushType) {
        AppLogger.PAINT.d(TAG, "setBrushType: $type")
        this.brushType = type
    }

    /**
     * The method scans the map for the key equal to the paint type's ordinal and returns that
     * stored list itself, so callers that change its entries also change the map. It returns an
     * empty list when no entry exists, and callers read that as "no presets for this type".
     */
    private fun getStableColorViewList(paint: Paint): List<PalettePenColorInfo> {
        var viewInfoList: List<PalettePenColorInfo> = mutableListOf()
        stableColorViewMap.forEach { (key, value) ->
            if (paint.mType.ordinal == key) {
                viewInfoList = value
                return@forEach
            }
        }
        return viewInfoList
    }

    /**
     * 初始化稳定颜色映射表
     */
    private fun initStablePenThicknessViewMap() {
        // This reload replaces the in-memory map with the persisted one on every call. If loading
        // does not yield a MutableMap, the map starts empty. When it is empty, six pen types are
        // seeded, so types such as LASSO, RULER or TEXTBOX have no entry until one is saved under
        // their ordinal.
        stableColorViewMap = (PalettePrefs.loadMap(context) as? MutableMap<Int, List<PalettePenColorInfo>>)
            ?: mutableMapOf()
        if (stableColorViewMap.isEmpty()) {
            AppLogger.PAINT.d(TAG, "stableColorViewMap is empty")
            val ballPenViewList = setPenColorViewList(Paint.Type.BALLPEN)
            val penViewList = setPenColorViewList(Paint.Type.PEN)
            val pencilViewList = setPenColorViewList(Paint.Type.PENCIL)
            val geometryViewList = setPenColorViewList(Paint.Type.GEOMETRY)
            val markViewList = setPenColorViewList(Paint.Type.MARK)
            val laserPointerViewList = setPenColorViewList(Paint.Type.LASERPOINTER)

            stableColorViewMap[Paint.Type.BALLPEN.ordinal] = ballPenViewList
            stableColorViewMap[Paint.Type.PEN.ordinal] = penViewList
            stableColorViewMap[Paint.Type.PENCIL.ordinal] = pencilViewList
            stableColorViewMap[Paint.Type.GEOMETRY.ordinal] = geometryViewList
            stableColorViewMap[Paint.Type.MARK.ordinal] = markViewList
            stableColorViewMap[Paint.Type.LASERPOINTER.ordinal] = laserPointerViewList
        }
    }

    /**
     * 设置默认的画笔颜色
     */
    private fun setPenColorViewList(type: Paint.Type): MutableList<PalettePenColorInfo> {
        val list = mutableListOf<PalettePenColorInfo>()
        list.clear()
        // If getDefaultColor returns null, that type gets an empty list. Because the map is then
        // non-empty, it is not reseeded later.
        val defaultColor = getDefaultColor(
            type, COUIDarkModeUtil.isNightMode(context)
        ) ?: return list

        // Each default entry points at its circle through a PalettePlentyBtnType ordinal and
        // starts with checked set to true.
        val lassoSelectCircle1 = PalettePenColorInfo(
            paletteBtnType = PalettePlentyBtnType.ONE.ordinal,
            selectorColor = defaultColor.first,
            paintType = type.ordinal,
            checked = true
        )
        val lassoSelectCircle2 = PalettePenColorInfo(
            paletteBtnType = PalettePlentyBtnType.TWO.ordinal,
            selectorColor = defaultColor.second,
            paintType = type.ordinal,
            checked = true
        )
        val lassoSelectCircle3 = PalettePenColorInfo(
            paletteBtnType = PalettePlentyBtnType.THREE.ordinal,
            selectorColor = defaultColor.third,
            paintType = type.ordinal,
            checked = true
        )
        list.add(lassoSelectCircle1)
        list.add(lassoSelectCircle2)
        list.add(lassoSelectCircle3)
        return list
    }

    /**
     * The list is rebuilt from the preset colors of the last drawn paint type, falling back to the
     * entry under key 0 when that type has none. If the map is empty, the previous lasso list is
     * left untouched.
     */
    private fun updateLassoColorViewList(lastDrawPaint: Paint) {
        if (stableColorViewMap.isNotEmpty()) {
            lassoColorViewList.clear()
            val lastDrawLassoViewList = if (stableColorViewMap.containsKey(lastDrawPaint.mType.ordinal)) {
                stableColorViewMap[lastDrawPaint.mType.ordinal]
            } else {
                stableColorViewMap[0]
            }
            var index = 0
            // Position 0, 1 and 2 map to circles ONE, TWO and THREE, and any further entry maps to
            // ONE. For example, PENCIL presets A, B, C become lasso entries ONE:A, TWO:B, THREE:C.
            lastDrawLassoViewList?.forEach { element ->
                val selectCircle = PalettePenColorInfo(
                    paletteBtnType = when (index) {
                        0 -> PalettePlentyBtnType.ONE.ordinal
                        1 -> PalettePlentyBtnType.TWO.ordinal
                        2 -> PalettePlentyBtnType.THREE.ordinal
                        else -> PalettePlentyBtnType.ONE.ordinal
                    },
                    selectorColor = element.selectorColor,
                    paintType = Paint.Type.LASSO.ordinal,
                    checked = true
                )
                lassoColorViewList.add(index, selectCircle)
                index++
            }
        }
    }

    /**
     * Only the three preset circles are mapped here. Any other value, including one for the custom
     * circle, yields null, which is why callers use safe calls.
     */
    private fun getPalettePlentyBtn(curID: Int): DeToolkitCheckedImageView? {
        return when (curID) {
            PalettePlentyBtnType.ONE.ordinal -> palettePlentyBtn1
            PalettePlentyBtnType.TWO.ordinal -> palettePlentyBtn2
            PalettePlentyBtnType.THREE.ordinal -> palettePlentyBtn3
            else -> null
        }
    }

    fun setOnPaletteClickListener(listener: (view: View, needShowMorePalette: Boolean, isDoubleClick: Boolean) -> Unit) {
        onPaletteClickListener = listener
    }

    fun setOnStableColorSelected(callback: (color: Int) -> Unit) {
        onStableColorSelectedListener = callback
    }

    /**
     * The programmatic tap goes through onClick, so the eraser, textbox and missing-paint guards
     * still apply.
     */
    fun performPaletteClick() {
        if (showSingleBtn) {
            paletteBtn.performClick()
        } else {
            palettePlentyBtn4.performClick()
        }
    }

    /**
     * 更新调色盘选中颜色
     */
    fun updateSelectedColorByColorPicker(color: Int?, paint: Paint?, menuType: MenuType?) {
        // A missing color or paint leaves all state unchanged.
        if (color == null || paint == null) {
            return
        }
        // The paint's own color is set before any branching, so it changes even in the paths that
        // later return early.
        mPaint = paint
        paint.setColor(color)
        mMenuType = menuType
        isNeedSetGray = isNeedSetGray(paint)
        var isLassoType = isLassoType(paint, menuType)
        AppLogger.PAINT.d(TAG, "showSingleBtn:$showSingleBtn updateSelectedColorByColorPicker" +
                " color:$color isLassoType:$isLassoType")

        // 单个按钮样式
        if (showSingleBtn) {
            // In single style only the button tint changes, and no preset is stored or persisted.
            updateCustomBtnColor(color)
            return
        }

        // 多个按钮样式
        if (selectedBtn == palettePlentyBtn4) {
            // The animator is switched off while the custom circle is re-selected, and the ring
            // foreground is removed so the new tint can show.
            palettePlentyBtn4.setNeedAnimator(false)
            updateSelectedBtn(palettePlentyBtn4)
            palettePlentyBtn4.foreground = null
            palettePlentyBtn4.setNeedAnimator(true)
            updateCustomBtnColor(color)
        } else {
            // Stable presets are used unless the paint is a plain lasso edit (not isLassoType)
            // that already has a lasso list.
            val viewList = if (paint.mType != Paint.Type.LASSO || isLassoType || lassoColorViewList.isEmpty()) {
                getStableColorViewList(paint)
            } else {
                lassoColorViewList
            }

            // A lasso with no presets applies the color only to the selected circle, if there is
            // one, and stores nothing.
            if (viewList.isEmpty() && paint.mType == Paint.Type.LASSO) {
                // 套索选择自定义颜色
                selectedBtn?.setChecked(true)
                selectedBtn?.setImageColor2(color, isNeedSetGray)
                return
            }

            // Every entry takes the current paint type, and only the selected circle's entry takes
            // the new color and stays checked. For example, picking color R with circle 2 selected
            // gives TWO:R checked and leaves ONE and THREE unchecked.
            viewList.forEach {
                val target = getPalettePlentyBtn(it.paletteBtnType)
                if (target == selectedBtn) {
                    it.selectorColor = color
                    it.paintType = paint.mType.ordinal
                    it.checked = true
                    selectedBtn?.setImageColor2(color, isNeedSetGray)
                } else {
                    it.paintType = paint.mType.ordinal
                    it.checked = false
                }
            }

            // Plain lasso edits keep the change only in lassoColorViewList. All other cases store
            // the list under the paint type's ordinal and persist the whole map.
            if (paint.mType == Paint.Type.LASSO && !isLassoType) {
                return
            } else {
                stableColorViewMap[paint.mType.ordinal] = viewList
                PalettePrefs.saveMap(context, stableColorViewMap)
            }
        }
    }

    /**
     * 涂写中切换笔时更新调色版颜色
     */

    fun updateSelectedColorByPenChanged(
        enable: Boolean,
        paint: Paint,
        lastDrawPaint: Paint,
        menuType: MenuType?
    ) {
        // The previous paint must be captured before mPaint is replaced, because the lasso-entry
        // check at the rebuild compares against it.
        mLastPaint = mPaint
        mPaint = paint
        mMenuType = menuType
        // Lasso and AI lasso paints display ToolkitModel.selectColor instead of the paint's own
        // color.
        val paletteSelectedColor = if (paint.mType == Paint.Type.LASSO || paint.mType == Paint.Type.AILASSO) {
            ToolkitModel.selectColor
        } else {
            paint.argbColor()
        }
        isNeedSetGray = isNeedSetGray(paint)

        val isLassoType = isLassoType(paint, menuType)
        AppLogger.PAINT.d(
            TAG,
            "updateSelectedColorByPenChanged showSingleBtn:$showSingleBtn, menuType:${menuType?.ordinal}" +
                    " color = $paletteSelectedColor"
        )

        // 单个按钮样式
        if (showSingleBtn) {
            // A grayed paint or lasso-type paint disables the single button, fades its background
            // to alpha 66 of 255, and repaints the last stored color. RULER keeps the button
            // enabled but unchecked and leaves its tint unchanged.
            if (isNeedSetGray || isLassoType) {
                paletteBtn.isEnabled = false
                paletteBtn.background.alpha = 66
                paletteBtn.setChecked(false)
                updateCustomBtnColor(paletteBtnColor)
            } else {
                paletteBtn.isEnabled = true
                paletteBtn.background.alpha = 255
                if (paint.mType != Paint.Type.RULER) {
                    paletteBtn.setChecked(true)
                    updateCustomBtnColor(paletteSelectedColor)
                } else {
                    paletteBtn.setChecked(false)
                }
            }
            return
        }

        // 多个按钮样式
        if (isNeedSetGray) {
            // A textbox disables all four circles and redraws the three presets with their current
            // colors in grayed form, without changing the selection.
            setPaletteButtonEnable(false)
            // 自定义颜色置灰
            if (selectedBtn == palettePlentyBtn4) {
                palettePlentyBtn4.background.alpha = 66
                updateCustomBtnColor(palettePlentyBtn4Color)
            } else {
                // This alpha is set on the shared ring drawable and returns to 255 only in the
                // non-gray branch below.
                palettePlentyBtn4Fg?.alpha = 66
                palettePlentyBtn4.foreground = palettePlentyBtn4Fg
            }
            val cachePalettePlentyBtn1 = palettePlentyBtn1.currentColor
            val cachePalettePlentyBtn2 = palettePlentyBtn2.currentColor
            val cachePalettePlentyBtn3 = palettePlentyBtn3.currentColor
            palettePlentyBtn1.setImageColor2(cachePalettePlentyBtn1, true)
            palettePlentyBtn2.setImageColor2(cachePalettePlentyBtn2, true)
            palettePlentyBtn3.setImageColor2(cachePalettePlentyBtn3, true)
        } else {
            // Lasso-type paints disable taps on every circle.
            setPaletteButtonEnable(!isLassoType)
            initStablePenThicknessViewMap()

            // 套需需要更新选择列表
            if (paint.mType == Paint.Type.LASSO && paint.mType != mLastPaint?.mType) {
                updateLassoColorViewList(lastDrawPaint)
            }

            val viewList = if (paint.mType != Paint.Type.LASSO || isLassoType) {
                getStableColorViewList(paint)
            } else {
                lassoColorViewList
            }

            // When no presets exist and the paint is not lasso-type, this block is skipped and the
            // circles keep their previous state.
            if (viewList.isNotEmpty() || isLassoType) {
                selectedBtn?.setChecked(false)
                selectedBtn = null
                palettePlentyBtn4Fg?.alpha = 255
                palettePlentyBtn4.foreground = palettePlentyBtn4Fg
                chaneLassoPaintColor(isLassoType)
                // A multi-color lasso parks selectedBtn on the custom circle without checking it.
                // Because selectedBtn is then non-null, the custom-circle fallback below does not
                // run.
                if (paint.mType == Paint.Type.LASSO && !isLassoType && !ToolkitModel.isSingleColor) {
                    // 套索非单色时锁定最后一个圆
                    selectedBtn = palettePlentyBtn4
                    selectedBtn?.setChecked(false)
                } else {
                    // A circle is selected only when its entry's paintType matches and rgb() of
                    // its color equals rgb() of the displayed color. For example, with presets A,
                    // B, C and color B showing, circle 2 becomes checked. In lasso-type mode a
                    // match still leaves every circle unchecked.
                    viewList.forEach {
                        val btn = getPalettePlentyBtn(it.paletteBtnType)
                        val viewColor = it.selectorColor
                        if (it.paintType == paint.mType.ordinal && viewColor.rgb() == paletteSelectedColor.rgb()) {
                            if (!isLassoType) {
                                selectedBtn = btn
                                btn?.setImageColor2(paletteSelectedColor, false)
                                selectedBtn?.setChecked(true)
                            } else {
                                btn?.setChecked(false)
                                btn?.setImageColor2(it.selectorColor, false)
                            }
                        } else {
                            btn?.setChecked(false)
                            btn?.setImageColor2(it.selectorColor, false)
                        }
                    }
                }
                // If no preset matched, the custom circle is selected, its ring is removed, and it
                // is tinted with the current color. For example, color D not among A, B, C is
                // shown on the custom circle.
                if (selectedBtn == null && !isLassoType) {
                    palettePlentyBtn4.foreground = null
                    selectedBtn = palettePlentyBtn4
                    updateCustomBtnColor(paletteSelectedColor)
                    // 选中自定义圆
                    selectedBtn?.setChecked(true)
                }
            }
        }
    }

    /**
     * 更新套索类型的画笔颜色
     */
    private fun chaneLassoPaintColor(isLassoType: Boolean) {
        // The method acts only in lasso-type mode. It copies up to the first three lasso entries
        // into the selector fields and then paints all three circles with them.
        if (isLassoType) {
            val viewList = lassoColorViewList
            if (lassoColorViewList.isNotEmpty()) {
                var index = 0
                viewList.forEach {
                    when (index) {
                        0 -> selectorColor1 = it.selectorColor
                        1 -> selectorColor2 = it.selectorColor
                        2 -> selectorColor3 = it.selectorColor
                    }
                    index++
                }
            }
            palettePlentyBtn1.setImageColor2(selectorColor1, false)
            palettePlentyBtn2.setImageColor2(selectorColor2, false)
            palettePlentyBtn3.setImageColor2(selectorColor3, false)
        }
    }

    /**
     * 更新调色版选中状态
     */
    private fun updateSelectedBtn(v: View?) {
        // Comparing hash codes means that tapping the already-selected button does nothing, and
        // that views of any other class are ignored.
        if (v is DeToolkitCheckedImageView && v.hashCode() != selectedBtn.hashCode()) {
            selectedBtn?.setChecked(false)
            selectedBtn = v
            v.setChecked(true)
        }
    }

    /**
     * The guards run in a fixed order: the eraser toast first, then the textbox check, then the
     * missing-paint check. mPaint stays null until an update call sets it.
     */
    override fun onClick(v: View?) {
        AppLogger.PAINT.d(TAG, "onclick  brushType:$brushType")
        if (brushType == BrushType.ERASER) {
            toast(context, R.string.de_toolkit_eraser_disable_colorpicker)
            return
        }
        val paint = mPaint
        val curID = v?.id
        if (mPaint?.mType == Paint.Type.TEXTBOX) {
            return
        }
        if (paint == null) {
            AppLogger.PAINT.w(TAG, "onClick with no paint")
            return
        }

        when (curID) {
            // The single button reports the paint's current color as the stable selection and asks
            // for the full palette.
            R.id.palette_single_btn -> {
                val color = paint.argbColor()
                onStableColorSelectedListener?.invoke(color)
                onPaletteClickListener?.invoke(paletteBtn, true, false)
            }

            R.id.palette_plenty_btn_1,
            R.id.palette_plenty_btn_2,
            R.id.palette_plenty_btn_3 -> handleClickPlentyBtn(v, paint)

            // A non-lasso paint selects and checks the custom circle. A lasso paint moves
            // selectedBtn to the custom circle but leaves it unchecked. The third argument is
            // whether v differs from the custom circle.
            R.id.palette_plenty_btn_4 -> {
                if (paint.mType != Paint.Type.LASSO) {
                    updateSelectedBtn(palettePlentyBtn4)
                } else {
                    if (v is DeToolkitCheckedImageView && v.hashCode() != selectedBtn.hashCode()) {
                        selectedBtn?.setChecked(false)
                        selectedBtn = palettePlentyBtn4
                        selectedBtn?.setChecked(false)
                    }
                }
                onPaletteClickListener?.invoke(palettePlentyBtn4, true, v != palettePlentyBtn4)
            }
        }
    }

    /**
     * The prior selection is remembered so the listener's second argument can report a repeat tap.
     * For example, tapping an already-selected circle 1 passes true (open the full palette), while
     * tapping circle 2 passes false.
     */
    private fun handleClickPlentyBtn(v: View?, paint: Paint) {
        if (v == null) {
            return
        }

        val lastSelectedbtn = selectedBtn
        updateSelectedBtn(v)
        // The ring is restored here because the custom circle stops being the selection.
        palettePlentyBtn4.foreground = palettePlentyBtn4Fg
        val isLassoType = isLassoType(paint, mMenuType)
        // This local list follows the same selection rule as updateSelectedColorByColorPicker and
        // shadows the field of the same name.
        val lassoColorViewList = if (paint.mType != Paint.Type.LASSO || isLassoType || this.lassoColorViewList.isEmpty()) {
            getStableColorViewList(paint)
        } else {
            this.lassoColorViewList
        }

        // A lasso with no presets opens the picker instead of applying a color.
        if (lassoColorViewList.isEmpty() && (paint.mType == Paint.Type.LASSO)) {
            // 没有套索颜色默认唤起选择颜色面板，可动态选颜色
            onPaletteClickListener?.invoke(v, true, false)
            return
        }

        // Only the entry whose circle is the tapped view reports its color and calls the listener.
        lassoColorViewList.forEach { colorInfo ->
            val targetButton = getPalettePlentyBtn(colorInfo.paletteBtnType)
            if (targetButton != v) {
                return@forEach
            }

            val selectedColor = colorInfo.selectorColor
            onStableColorSelectedListener?.invoke(selectedColor)
            onPaletteClickListener?.invoke(targetButton, lastSelectedbtn == targetButton, false)
        }
    }

    /**
     * 设置自定义背景颜色
     */
    fun updateCustomBtnColor(color: Int) {
        // The method tints the paint_pick_color layer of the visible button's LayerDrawable, and
        // runCatching absorbs a cast or missing-layer failure. A grayed call keeps the RGB but
        // uses alpha 66 and does not store the color. For example, 0xFF2196F3 becomes argb(66,
        // 0x21, 0x96, 0xF3).
        if (showSingleBtn) {
            val foreground = paletteBtn.drawable
            foreground.takeIf { it != null }?.runCatching {
                if (isNeedSetGray) {
                    val greyColor = Color.argb(66, Color.red(color), Color.green(color), Color.blue(color))
                    (foreground as LayerDrawable).findDrawableByLayerId(R.id.paint_pick_color).setTint(greyColor)
                } else {
                    paletteBtnColor = color
                    (foreground as LayerDrawable).findDrawableByLayerId(R.id.paint_pick_color).setTint(color.rgb())
                }
                paletteBtn.invalidate()
            }
        } else {
            val foreground = palettePlentyBtn4.drawable
            foreground.takeIf { it != null }?.runCatching {
                if (isNeedSetGray) {
                    val greyColor = Color.argb(66, Color.red(color), Color.green(color), Color.blue(color))
                    (foreground as LayerDrawable).findDrawableByLayerId(R.id.paint_pick_color).setTint(greyColor)
                } else {
                    palettePlentyBtn4Color = color
                    (foreground as LayerDrawable).findDrawableByLayerId(R.id.paint_pick_color).setTint(color.rgb())
                }
                palettePlentyBtn4.invalidate()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        canvas.addPaintFlags()
        super.onDraw(canvas)
    }

    /**
     * Only the buttons of the style currently shown receive the new alpha.
     */
    fun setButtonAlpha(alpha: Float) {
        if (showSingleBtn) {
            paletteBtn.alpha = alpha
        } else {
            palettePlentyBtn1.alpha = alpha
            palettePlentyBtn2.alpha = alpha
            palettePlentyBtn3.alpha = alpha
            palettePlentyBtn4.alpha = alpha
        }
    }

    /**
     * Check whether the palette should be shown grayed out for the paint.
     *
     * @param paint Current paint object.
     */
    private fun isNeedSetGray(paint: Paint): Boolean {
        return (paint.mType == Paint.Type.TEXTBOX)
    }

    /**
     * Check whether the paint is a lasso used with the cancel menu or a picture selection.
     *
     * @param paint Current paint object.
     * @param menuType Current pop up menu type.
     */
    private fun isLassoType(paint: Paint, menuType: MenuType?): Boolean {
        // A true result steers color updates to the stable map under the LASSO key and disables
        // the circles.
        if (paint.mType != Paint.Type.LASSO) {
            return false
        }
        if (menuType != null && menuType == MenuType.Cancel) {
            return true
        }

        val selectType = ToolkitModel.selectType
        if (selectType == SelectType.IS_PICTURE.ordinal ||
            selectType == SelectType.IS_MUL_PICTURE.ordinal) {
            return true
        }

        return false
    }

    /**
     * Set the button whether enable click.
     *
     * @param enable To set control button enable or disable.
     */
    private fun setPaletteButtonEnable(enable: Boolean) {
        // The custom circle is toggled together with the three presets.
        palettePlentyBtn1.isEnabled = enable
        palettePlentyBtn2.isEnabled = enable
        palettePlentyBtn3.isEnabled = enable
        palettePlentyBtn4.isEnabled = enable
    }
}
