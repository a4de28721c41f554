/*
 * Shows a floating panel for choosing a page background (plain, lined, grid or dotted) in a light
 * or dark variant, and reports each choice to a host-supplied SkinUpdateHandler as a string key
 * such as "grid-dark". The layout is inflated lazily on the first show and holds two parallel view
 * trees, a normal one and a compact one. Only one tree is visible, chosen by comparing the anchor
 * content width with a dp threshold, and both trees receive the same selection updates, so
 * switching between them needs no re-inflation. showSkinPanel, handleConfigurationChange and
 * updateSelectedSkinForCurrentPage all go through showSkinWindow, which centres the popup over the
 * anchor and above the anchor's bottom edge. Clicks from either tree reach onClick, which updates
 * isDarkMode, currentBgType and the icon selection before notifying the handler.
 */
package com.nearme.note.paint

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.InflateException
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.garberex.appcompat.panel.COUINavigationBarUtil
import com.garberex.appcompat.poplist.COUIPopupWindow
import com.nearme.note.util.Injector
import com.nearme.note.util.MultiClickFilter
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.support.dmp.aiask.utils.AIAskUtils

/**
 * Extends the popup base class and is also its own click listener for every item in both trees, so
 * onClick dispatches on view ids rather than on view instances.
 */
class HandPaintSkinPopupWindow(
    context: Context
) : COUIPopupWindow(context), View.OnClickListener {

    companion object {
        const val TAG = "HandPaintSkinPopupWindow"
        private const val SKIN_CLICK_THROTTLE_MS = 500L
        /**
         * Delay before handleConfigurationChange makes the content opaque again, giving the posted
         * show or reposition time to run first.
         */
        private const val CONFIG_CHANGE_SHOW_DELAY_MS = 200L
        /**
         * Width in dp below which the compact tree is used; it is converted with dipToPxInt at
         * each check, so if that returns 1000, a 900 px wide content view gets the compact tree
         * and a 1000 px one gets the normal tree.
         */
        private const val SCREEN_WIDTH_THRESHOLD = 400
    }

    /**
     * The first four values are light variants and the last four are their dark partners;
     * convertToDarkType, convertToLightType and isDarkType rely on this pairing, and
     * getItemViewByType maps each pair to the same icon.
     */
    enum class SkinWindowItemType {
        WHITEBOARD,
        HORIZONTAL_LINE,
        GRID_LINE,
        GRID_DOT,
        BLACKBOARD,
        HORIZONTAL_LINE_DARK,
        GRID_LINE_DARK,
        GRID_DOT_DARK
    }

    /**
     * Called from the dismiss listener installed by setOnSkinWindowItemClickListener, so it fires
     * on any dismissal while a listener is set, including the complete button and a failed
     * reposition.
     */
    interface OnSkinWindowItemClickListener {
        fun onWindowHide()
    }

    /**
     * Host callbacks: the popup reads the current and per-page background keys, the anchor view
     * and the navigation bar rule from here, and pushes selections back through updateSkin and
     * onComplete.
     */
    interface SkinUpdateHandler {
        /**
         * Read only in checkAndReloadLayoutIfNeeded to resync the selection after a tree switch; a
         * null result keeps the previous currentBgType.
         */
        fun getCurrentWebBgType(): String?
        fun isCreateMode(): Boolean
        /**
         * Takes a zero-based page index; callers convert from the one-based page number and clamp
         * the result at 0.
         */
        fun getWebBgTypeByPage(pageIndex: Int): String?
        fun updateSkin(webBgTypeStr: String, isCreateMode: Boolean)
        /**
         * Called when either complete button is pressed, just before the popup hides itself.
         */
        fun onComplete(isCreateMode: Boolean)
        /**
         * A null anchor makes handleConfigurationChange and updateSelectedSkinForCurrentPage
         * return without doing anything.
         */
        fun getAnchorView(): View?
        fun shouldSetNavigationBarHeightToZero(): Boolean
    }

    /**
     * Inflated root, also set as the popup's content; whether it is initialized is how the class
     * tells that loadLayout has succeeded.
     */
    private lateinit var rootView: LinearLayout
    /**
     * Nullable, unlike the other views, so updateTitle sets text only when both title views were
     * found.
     */
    private var tvTitle: TextView? = null
    private lateinit var tvComplete: TextView
    private lateinit var llLightColor: LinearLayout
    private lateinit var ivLightColor: ImageView
    private lateinit var llDarkColor: LinearLayout
    private lateinit var ivDarkColor: ImageView
    private lateinit var llWhiteboard: LinearLayout
    private lateinit var ivWhiteboard: ImageView
    private lateinit var llHorizontalLine: LinearLayout
    private lateinit var ivHorizontalLine: ImageView
    private lateinit var llGrid: LinearLayout
    private lateinit var ivGrid: ImageView
    private lateinit var llDotMatrix: LinearLayout
    private lateinit var ivDotMatrix: ImageView
    private lateinit var tvLightColor: TextView
    private lateinit var tvDarkColor: TextView
    private lateinit var tvWhiteboard: TextView
    private lateinit var tvHorizontalLine: TextView
    private lateinit var tvGrid: TextView
    private lateinit var tvDotMatrix: TextView
    private lateinit var divider: View
    private var tvTitleSmall: TextView? = null
    private lateinit var tvCompleteSmall: TextView
    private lateinit var llLightColorSmall: LinearLayout
    private lateinit var ivLightColorSmall: ImageView
    private lateinit var llDarkColorSmall: LinearLayout
    private lateinit var ivDarkColorSmall: ImageView
    private lateinit var llWhiteboardSmall: LinearLayout
    private lateinit var ivWhiteboardSmall: ImageView
    private lateinit var llHorizontalLineSmall: LinearLayout
    private lateinit var ivHorizontalLineSmall: ImageView
    private lateinit var llGridSmall: LinearLayout
    private lateinit var ivGridSmall: ImageView
    private lateinit var llDotMatrixSmall: LinearLayout
    private lateinit var ivDotMatrixSmall: ImageView
    private lateinit var tvLightColorSmall: TextView
    private lateinit var tvDarkColorSmall: TextView
    private lateinit var tvWhiteboardSmall: TextView
    private lateinit var tvHorizontalLineSmall: TextView
    private lateinit var tvGridSmall: TextView
    private lateinit var tvDotMatrixSmall: TextView
    private lateinit var dividerSmall: View
    /**
     * Container of the normal tree; its visibility decides which icon set getItemViewByType
     * returns.
     */
    private lateinit var skinRoot: ConstraintLayout
    private lateinit var skinRootSmall: ConstraintLayout

    /**
     * True while the compact tree is visible; compared with the current width to detect when the
     * trees must be switched.
     */
    private var isSmallScreenLayout: Boolean = false

    private var onSkinWindowItemClickList: OnSkinWindowItemClickListener? = null
    private var skinUpdateHandler: SkinUpdateHandler? = null
    /**
     * Selected background in its light or dark variant; the WHITEBOARD start value is replaced on
     * every show.
     */
    private var currentBgType: SkinWindowItemType? = SkinWindowItemType.WHITEBOARD
    /**
     * Chooses which drawables updateIconsByTheme loads and which variant a pattern click picks.
     */
    private var isDarkMode: Boolean = false
    /**
     * Set on each show; chooses the title text and is passed through to updateSkin and onComplete.
     */
    private var isNewNoteMode: Boolean = false
    /**
     * One-based page number placed in the title when not in new-note mode.
     */
    private var currentPageNumber: Int = 1
    /**
     * Pixel gap between the popup's bottom edge and the anchor's bottom edge, before the
     * navigation bar height is also subtracted.
     */
    private val marginBottomWhenToolkitNotBottom =
        AIAskUtils.dipToPxInt(20)

    private var layoutChangeListener: View.OnLayoutChangeListener? = null
    /**
     * When set, its width decides between the two trees; when null the display width is used
     * instead.
     */
    private var anchorContentView: View? = null

    /**
     * Read-only view of isDarkMode for the host.
     */
    val darkModeState: Boolean
        get() = isDarkMode

    /**
     * Touching outside neither dismisses the popup nor is it delivered to the popup, and the
     * window takes no focus; it closes only through its own buttons or the public hide, release
     * and error paths.
     */
    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setDismissTouchOutside(false)
        setTouchable(true)
        isOutsideTouchable = false
        setAnimationStyle(R.style.HandPaintSkinPopupWindowAnimation)
        inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        isFocusable = false
    }

    /**
     * Measures the content with unbounded specs to get its natural size, centres it horizontally
     * on the anchor and puts its bottom edge baseMargin plus the navigation bar height above the
     * anchor's bottom, all in window coordinates. Example: anchor at (0, 1600), 1080 wide and 200
     * tall, popup 600 by 400, margin 40, bar 100: x = (1080 - 600) / 2 = 240 and y = 1800 - 400 -
     * 40 - 100 = 1260.
     */
    private fun calculatePosition(
        anchorView: View,
        shouldSetNavigationBarHeightToZero: Boolean
    ): Pair<Int, Int> {
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        // Measuring here gives measuredWidth and measuredHeight values even before the popup has
        // been shown and laid out.
        contentView.measure(widthMeasureSpec, heightMeasureSpec)
        val measuredWidth = contentView.measuredWidth
        val measuredHeight = contentView.measuredHeight
        // When the host asks for zero, the popup sits only baseMargin above the anchor bottom;
        // otherwise it is lifted by the navigation bar height as well.
        val navigationBarHeight = if (shouldSetNavigationBarHeightToZero) {
            0
        } else {
            COUINavigationBarUtil.getNavigationBarHeight(Injector.context)
        }
        val baseMargin = marginBottomWhenToolkitNotBottom
        val anchorLocation = IntArray(2)
        anchorView.getLocationInWindow(anchorLocation)
        val anchorX = anchorLocation[0]
        val anchorY = anchorLocation[1]
        val anchorBottom = anchorY + anchorView.height
        // Integer division; a popup wider than the anchor gets a negative offset and extends past
        // the anchor's left edge.
        val popupX = anchorX + (anchorView.width - measuredWidth) / 2
        val popupY = anchorBottom - measuredHeight - baseMargin - navigationBarHeight
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "calculatePosition: anchorX=$anchorX, anchorY=$anchorY, anchorBottom=$anchorBottom, popupX=$popupX, popupY=$popupY, popupWidth=$measuredWidth, popupHeight=$measuredHeight, baseMargin=$baseMargin, barHeight=$navigationBarHeight"
        )
        return Pair(popupX, popupY)
    }

    /**
     * Maps each light type to its dark partner; dark types and null pass through unchanged, so
     * applying it twice gives the same result as once.
     */
    private fun convertToDarkType(itemType: SkinWindowItemType?): SkinWindowItemType? {
        return when (itemType) {
            SkinWindowItemType.WHITEBOARD -> SkinWindowItemType.BLACKBOARD
            SkinWindowItemType.HORIZONTAL_LINE -> SkinWindowItemType.HORIZONTAL_LINE_DARK
            SkinWindowItemType.GRID_LINE -> SkinWindowItemType.GRID_LINE_DARK
            SkinWindowItemType.GRID_DOT -> SkinWindowItemType.GRID_DOT_DARK
            else -> itemType
        }
    }

    /**
     * Maps each dark type to its light partner; light types and null pass through unchanged.
     */
    private fun convertToLightType(itemType: SkinWindowItemType?): SkinWindowItemType? {
        return when (itemType) {
            SkinWindowItemType.BLACKBOARD -> SkinWindowItemType.WHITEBOARD
            SkinWindowItemType.HORIZONTAL_LINE_DARK -> SkinWindowItemType.HORIZONTAL_LINE
            SkinWindowItemType.GRID_LINE_DARK -> SkinWindowItemType.GRID_LINE
            SkinWindowItemType.GRID_DOT_DARK -> SkinWindowItemType.GRID_DOT
            else -> itemType
        }
    }

    /**
     * Walks the ContextWrapper chain through baseContext until it reaches an Activity, and returns
     * null when the chain ends at a context that is not a wrapper without finding one.
     */
    private fun getActivityContext(context: Context): Context? {
        var currentContext = context
        while (currentContext is ContextWrapper) {
            if (currentContext is Activity) {
                return currentContext
            }
            currentContext = currentContext.baseContext
        }
        return null
    }

    /**
     * Light and dark variants share one icon, because updateIconsByTheme swaps the drawable
     * instead of using separate views. Only the icon from the currently visible tree is returned,
     * so updateSelected checks the tree the user sees; null comes back only for a null type.
     */
    private fun getItemViewByType(itemType: SkinWindowItemType?): ImageView? {
        return when (itemType) {
            SkinWindowItemType.WHITEBOARD, SkinWindowItemType.BLACKBOARD -> {
                if (skinRoot.visibility == View.VISIBLE) ivWhiteboard else ivWhiteboardSmall
            }
            SkinWindowItemType.HORIZONTAL_LINE, SkinWindowItemType.HORIZONTAL_LINE_DARK -> {
                if (skinRoot.visibility == View.VISIBLE) ivHorizontalLine else ivHorizontalLineSmall
            }
            SkinWindowItemType.GRID_LINE, SkinWindowItemType.GRID_LINE_DARK -> {
                if (skinRoot.visibility == View.VISIBLE) ivGrid else ivGridSmall
            }
            SkinWindowItemType.GRID_DOT, SkinWindowItemType.GRID_DOT_DARK -> {
                if (skinRoot.visibility == View.VISIBLE) ivDotMatrix else ivDotMatrixSmall
            }
            else -> null
        }
    }

    /**
     * Parses the host's background key; "whiteboard" and "empty" both give WHITEBOARD, and null or
     * any unknown key also falls back to WHITEBOARD, so the result is never null.
     */
    private fun getTypeByWebBgTypeStr(webBgType: String?): SkinWindowItemType {
        return when (webBgType) {
            "whiteboard", "empty" -> SkinWindowItemType.WHITEBOARD
            "blackboard" -> SkinWindowItemType.BLACKBOARD
            "horizontal-lines" -> SkinWindowItemType.HORIZONTAL_LINE
            "horizontal-lines-dark" -> SkinWindowItemType.HORIZONTAL_LINE_DARK
            "grid" -> SkinWindowItemType.GRID_LINE
            "grid-dark" -> SkinWindowItemType.GRID_LINE_DARK
            "dot-matrix" -> SkinWindowItemType.GRID_DOT
            "dot-matrix-dark" -> SkinWindowItemType.GRID_DOT_DARK
            else -> SkinWindowItemType.WHITEBOARD
        }
    }

    /**
     * Inverse of getTypeByWebBgTypeStr for each enum value; null gives "whiteboard", so a page
     * stored as "empty" is sent back as "whiteboard".
     */
    private fun getWebBgTypeStrByType(itemType: SkinWindowItemType?): String {
        return when (itemType) {
            SkinWindowItemType.WHITEBOARD -> "whiteboard"
            SkinWindowItemType.BLACKBOARD -> "blackboard"
            SkinWindowItemType.HORIZONTAL_LINE -> "horizontal-lines"
            SkinWindowItemType.HORIZONTAL_LINE_DARK -> "horizontal-lines-dark"
            SkinWindowItemType.GRID_LINE -> "grid"
            SkinWindowItemType.GRID_LINE_DARK -> "grid-dark"
            SkinWindowItemType.GRID_DOT -> "dot-matrix"
            SkinWindowItemType.GRID_DOT_DARK -> "dot-matrix-dark"
            else -> "whiteboard"
        }
    }

    /**
     * Resets freshly inflated views to light mode with the whiteboard selected in both trees, then
     * registers this popup as click listener on every item and both complete buttons. Must run
     * after initViewReferences, since every view it touches is assigned there.
     */
    private fun initView() {
        isDarkMode = false
        updateIconsByTheme()
        rootView.isClickable = true
        ivLightColor.isSelected = true
        ivLightColorSmall.isSelected = true
        ivDarkColor.isSelected = false
        ivDarkColorSmall.isSelected = false
        ivWhiteboard.isSelected = true
        ivWhiteboardSmall.isSelected = true
        ivHorizontalLine.isSelected = false
        ivHorizontalLineSmall.isSelected = false
        ivGrid.isSelected = false
        ivGridSmall.isSelected = false
        ivDotMatrix.isSelected = false
        ivDotMatrixSmall.isSelected = false
        refreshIcons()
        llLightColor.setOnClickListener(this)
        llLightColorSmall.setOnClickListener(this)
        llDarkColor.setOnClickListener(this)
        llDarkColorSmall.setOnClickListener(this)
        llWhiteboard.setOnClickListener(this)
        llWhiteboardSmall.setOnClickListener(this)
        llHorizontalLine.setOnClickListener(this)
        llHorizontalLineSmall.setOnClickListener(this)
        llGrid.setOnClickListener(this)
        llGridSmall.setOnClickListener(this)
        llDotMatrix.setOnClickListener(this)
        llDotMatrixSmall.setOnClickListener(this)
        tvComplete.setOnClickListener(this)
        tvCompleteSmall.setOnClickListener(this)
    }

    /**
     * Looks up every view of both trees from rootView; must run after rootView is inflated and
     * before initView or any other access to these fields.
     */
    private fun initViewReferences() {
        tvTitle = rootView.findViewById(R.id.tv_title)
        tvComplete = rootView.findViewById(R.id.tv_complete)
        llLightColor = rootView.findViewById(R.id.ll_light_color)
        llDarkColor = rootView.findViewById(R.id.ll_dark_color)
        llWhiteboard = rootView.findViewById(R.id.ll_whiteboard)
        llHorizontalLine = rootView.findViewById(R.id.ll_horizontal_line)
        llGrid = rootView.findViewById(R.id.ll_grid)
        llDotMatrix = rootView.findViewById(R.id.ll_dot_matrix)
        ivLightColor = rootView.findViewById(R.id.iv_light_color)
        ivDarkColor = rootView.findViewById(R.id.iv_dark_color)
        ivWhiteboard = rootView.findViewById(R.id.iv_whiteboard)
        ivHorizontalLine = rootView.findViewById(R.id.iv_horizontal_line)
        ivGrid = rootView.findViewById(R.id.iv_grid)
        ivDotMatrix = rootView.findViewById(R.id.iv_dot_matrix)
        tvLightColor = rootView.findViewById(R.id.tv_light_color)
        tvDarkColor = rootView.findViewById(R.id.tv_dark_color)
        tvWhiteboard = rootView.findViewById(R.id.tv_whiteboard)
        tvHorizontalLine = rootView.findViewById(R.id.tv_horizontal_line)
        tvGrid = rootView.findViewById(R.id.tv_grid)
        tvDotMatrix = rootView.findViewById(R.id.tv_dot_matrix)
        divider = rootView.findViewById(R.id.divider)
        tvTitleSmall = rootView.findViewById(R.id.tv_title_small)
        tvCompleteSmall = rootView.findViewById(R.id.tv_complete_small)
        llLightColorSmall = rootView.findViewById(R.id.ll_light_color_small)
        llDarkColorSmall = rootView.findViewById(R.id.ll_dark_color_small)
        llWhiteboardSmall = rootView.findViewById(R.id.ll_whiteboard_small)
        llHorizontalLineSmall = rootView.findViewById(R.id.ll_horizontal_line_small)
        llGridSmall = rootView.findViewById(R.id.ll_grid_small)
        llDotMatrixSmall = rootView.findViewById(R.id.ll_dot_matrix_small)
        ivLightColorSmall = rootView.findViewById(R.id.iv_light_color_small)
        ivDarkColorSmall = rootView.findViewById(R.id.iv_dark_color_small)
        ivWhiteboardSmall = rootView.findViewById(R.id.iv_whiteboard_small)
        ivHorizontalLineSmall = rootView.findViewById(R.id.iv_horizontal_line_small)
        ivGridSmall = rootView.findViewById(R.id.iv_grid_small)
        ivDotMatrixSmall = rootView.findViewById(R.id.iv_dot_matrix_small)
        tvLightColorSmall = rootView.findViewById(R.id.tv_light_color_small)
        tvDarkColorSmall = rootView.findViewById(R.id.tv_dark_color_small)
        tvWhiteboardSmall = rootView.findViewById(R.id.tv_whiteboard_small)
        tvHorizontalLineSmall = rootView.findViewById(R.id.tv_horizontal_line_small)
        tvGridSmall = rootView.findViewById(R.id.tv_grid_small)
        tvDotMatrixSmall = rootView.findViewById(R.id.tv_dot_matrix_small)
        dividerSmall = rootView.findViewById(R.id.divider_small)
    }

    /**
     * True only for the four dark variants; null counts as light.
     */
    private fun isDarkType(itemType: SkinWindowItemType?): Boolean {
        return when (itemType) {
            SkinWindowItemType.BLACKBOARD,
            SkinWindowItemType.HORIZONTAL_LINE_DARK,
            SkinWindowItemType.GRID_LINE_DARK,
            SkinWindowItemType.GRID_DOT_DARK -> true
            else -> false
        }
    }

    /**
     * Inflates the layout once, picks the visible tree from the current width, then wires
     * references and defaults. Each listed failure is logged with the width and rethrown to the
     * showSkinWindow caller; when inflation itself fails rootView stays uninitialized, so the next
     * show attempts loading again.
     */
    private fun loadLayout() {
        val contentWidth = anchorContentView?.width
            ?: Injector.context.resources.displayMetrics.widthPixels
        val thresholdPx = AIAskUtils.dipToPxInt(SCREEN_WIDTH_THRESHOLD)
        val idSkinWindow = R.layout.fragment_hand_paint_skin_window
        try {
            // Prefers an Activity context wrapped in the app's DayNight theme, then the injected
            // context themed the same way when it has a theme, and finally the bare injected
            // context.
            val activityContext = getActivityContext(Injector.context)
            val inflater = if (activityContext != null) {
                LayoutInflater.from(ContextThemeWrapper(activityContext, R.style.AppTheme_DayNight))
            } else if (Injector.context.theme != null) {
                LayoutInflater.from(ContextThemeWrapper(Injector.context, R.style.AppTheme_DayNight))
            } else {
                LayoutInflater.from(Injector.context)
            }
            // No parent is passed, so the popup's size comes from the measurement in
            // calculatePosition rather than from parent layout params.
            val inflatedView = inflater.inflate(idSkinWindow, null)
                ?: throw IllegalStateException("Failed to inflate layout: $idSkinWindow")
            rootView = inflatedView as? LinearLayout
                ?: throw ClassCastException("Root view is not ConstraintLayout: ${inflatedView::class.java.name}")
            skinRoot = rootView.findViewById(R.id.skin_root)
            skinRootSmall = rootView.findViewById(R.id.skin_root_small)
            contentView = rootView
            // Compared in pixels: with thresholdPx 1000 and contentWidth 900 the compact tree is
            // chosen, while a width equal to the threshold keeps the normal tree.
            isSmallScreenLayout = contentWidth < thresholdPx
            // Visibility must be set before initView and before any getItemViewByType call, since
            // that method reads skinRoot's visibility.
            updateNormalOrSmallViewShow(isSmallScreenLayout)
            initViewReferences()
            initView()
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "loadLayout: success, layoutResId=$idSkinWindow, contentWidth=$contentWidth, thresholdPx=$thresholdPx, isSmallScreen=$isSmallScreenLayout"
            )
        } catch (e: IllegalStateException) {
            NoteLoggers.untitledLogger.errorWithThrowable(
                TAG,
                "loadLayout: error inflating layout $idSkinWindow, contentWidth=$contentWidth",
                e
            )
            throw e
        } catch (e: ClassCastException) {
            NoteLoggers.untitledLogger.errorWithThrowable(
                TAG,
                "loadLayout: error inflating layout $idSkinWindow, contentWidth=$contentWidth",
                e
            )
            throw e
        } catch (e: InflateException) {
            NoteLoggers.untitledLogger.errorWithThrowable(
                TAG,
                "loadLayout: error inflating layout $idSkinWindow, contentWidth=$contentWidth",
                e
            )
            throw e
        }
    }

    /**
     * Passes the current new-note flag along; with no handler the update is dropped.
     */
    private fun notifySkinUpdate(webBgTypeStr: String) {
        skinUpdateHandler?.updateSkin(webBgTypeStr, isNewNoteMode)
    }

    /**
     * Ignores clicks that MultiClickFilter reports as repeats within 300 ms for this popup, then
     * selects the item and notifies the host. The filter key is the popup itself, so the light and
     * dark toggles share the same throttle window.
     */
    private fun onItemClick(itemType: SkinWindowItemType?, webBgTypeStr: String) {
        if (MultiClickFilter.isMultiClick(this, 300L)) return
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "onItemClick: $itemType, webBgTypeStr: $webBgTypeStr"
        )
        updateSelected(itemType)
        notifySkinUpdate(webBgTypeStr)
    }

    /**
     * Makes every icon in both trees re-evaluate its drawable state so selector drawables reflect
     * the latest isSelected values.
     */
    private fun refreshIcons() {
        ivWhiteboard.refreshDrawableState()
        ivWhiteboardSmall.refreshDrawableState()
        ivHorizontalLine.refreshDrawableState()
        ivHorizontalLineSmall.refreshDrawableState()
        ivGrid.refreshDrawableState()
        ivGridSmall.refreshDrawableState()
        ivDotMatrix.refreshDrawableState()
        ivDotMatrixSmall.refreshDrawableState()
        ivLightColor.refreshDrawableState()
        ivLightColorSmall.refreshDrawableState()
        ivDarkColor.refreshDrawableState()
        ivDarkColorSmall.refreshDrawableState()
    }

    /**
     * Swaps every pattern icon in both trees to the dark or light selector set depending on
     * isDarkMode; selection flags are left alone, so callers set them separately and the refresh
     * at the end applies both.
     */
    private fun updateIconsByTheme() {
        if (isDarkMode) {
            ivWhiteboard.setImageResource(R.drawable.hand_paint_skin_blackboard_selector)
            ivWhiteboardSmall.setImageResource(R.drawable.hand_paint_skin_blackboard_selector)
            ivHorizontalLine.setImageResource(R.drawable.hand_paint_skin_horizontal_line_dark_selector)
            ivHorizontalLineSmall.setImageResource(R.drawable.hand_paint_skin_horizontal_line_dark_selector)
            ivGrid.setImageResource(R.drawable.hand_paint_skin_grid_dark_selector)
            ivGridSmall.setImageResource(R.drawable.hand_paint_skin_grid_dark_selector)
            ivDotMatrix.setImageResource(R.drawable.hand_paint_skin_dot_matrix_dark_selector)
            ivDotMatrixSmall.setImageResource(R.drawable.hand_paint_skin_dot_matrix_dark_selector)
        } else {
            ivWhiteboard.setImageResource(R.drawable.hand_paint_skin_whiteboard_selector)
            ivWhiteboardSmall.setImageResource(R.drawable.hand_paint_skin_whiteboard_selector)
            ivHorizontalLine.setImageResource(R.drawable.hand_paint_skin_horizontal_line_selector)
            ivHorizontalLineSmall.setImageResource(R.drawable.hand_paint_skin_horizontal_line_selector)
            ivGrid.setImageResource(R.drawable.hand_paint_skin_grid_selector)
            ivGridSmall.setImageResource(R.drawable.hand_paint_skin_grid_selector)
            ivDotMatrix.setImageResource(R.drawable.hand_paint_skin_dot_matrix_selector)
            ivDotMatrixSmall.setImageResource(R.drawable.hand_paint_skin_dot_matrix_selector)
        }
        refreshIcons()
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "updateIconsByTheme: isDarkMode=$isDarkMode"
        )
    }

    /**
     * After this call exactly one of the two containers is visible.
     */
    private fun updateNormalOrSmallViewShow(isSmallScreenLayout: Boolean) {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "updateNormalOrSmallViewShow ,isSmallScreenLayout: $isSmallScreenLayout"
        )
        if (isSmallScreenLayout) {
            skinRoot.visibility = View.GONE
            skinRootSmall.visibility = View.VISIBLE
        } else {
            skinRoot.visibility = View.VISIBLE
            skinRootSmall.visibility = View.GONE
        }
    }

    /**
     * Records the new type, then, unless its icon in the visible tree is already selected, clears
     * every pattern icon in both trees and selects the new one. Example: switching from WHITEBOARD
     * to BLACKBOARD finds ivWhiteboard already selected and skips the reset, since both map to the
     * same icon; currentBgType is updated either way.
     */
    private fun updateSelected(itemType: SkinWindowItemType?) {
        currentBgType = itemType
        val newItemView = getItemViewByType(itemType)
        // A null type clears every pattern icon and selects none.
        if (newItemView == null || !newItemView.isSelected) {
            ivWhiteboard.isSelected = false
            ivWhiteboardSmall.isSelected = false
            ivHorizontalLine.isSelected = false
            ivHorizontalLineSmall.isSelected = false
            ivGrid.isSelected = false
            ivGridSmall.isSelected = false
            ivDotMatrix.isSelected = false
            ivDotMatrixSmall.isSelected = false
            newItemView?.isSelected = true
            refreshIcons()
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "updateSelected: itemType=$itemType"
            )
        }
    }

    /**
     * Leaves the title unchanged unless both title views exist. New-note mode shows a fixed
     * string; otherwise currentPageNumber is passed as the format argument, so page 3 puts 3 into
     * the title.
     */
    @SuppressLint("SetTextI18n")
    private fun updateTitle() {
        val titleView = tvTitle
        val titleViewSmall = tvTitleSmall
        if (titleView != null && titleViewSmall != null) {
            if (isNewNoteMode) {
                titleView.text = Injector.context.resources.getString(R.string.hand_paint_note_set_page_skin)
                titleViewSmall.text = Injector.context.resources.getString(R.string.hand_paint_note_set_page_skin)
            } else {
                titleView.text = Injector.context.resources.getString(
                    R.string.hand_paint_note_current_select_page_skin,
                    currentPageNumber
                )
                titleViewSmall.text = Injector.context.resources.getString(
                    R.string.hand_paint_note_current_select_page_skin,
                    currentPageNumber
                )
            }
        }
    }

    /**
     * Returns (reloaded, wasShowing): (false, false) when the layout was never loaded or the width
     * is still on the same side of the threshold, and (true, isShowing) after a switch. Nothing is
     * inflated; the other tree is made visible and re-synced. Example: normal tree active with
     * threshold 1000, width drops from 1200 to 900, so the compact tree is shown and its selection
     * rebuilt.
     */
    fun checkAndReloadLayoutIfNeeded(): Pair<Boolean, Boolean> {
        if (!::rootView.isInitialized) {
            NoteLoggers.untitledLogger.log(
                Log.WARN,
                TAG,
                "checkAndReloadLayoutIfNeeded: layout not loaded yet, skip"
            )
            return Pair(false, false)
        }
        val contentWidth = anchorContentView?.width
            ?: Injector.context.resources.displayMetrics.widthPixels
        val thresholdPx = AIAskUtils.dipToPxInt(SCREEN_WIDTH_THRESHOLD)
        // The comparison binds tighter than !=, so this is true exactly when the width has crossed
        // to the other side of the threshold.
        val structureChanged = isSmallScreenLayout != contentWidth < thresholdPx
        if (!structureChanged) {
            return Pair(false, false)
        }
        val fromType = if (isSmallScreenLayout) "small" else "large"
        val toType = if (contentWidth < thresholdPx) "small" else "large"
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "checkAndReloadLayoutIfNeeded: contentWidth=$contentWidth, thresholdPx=$thresholdPx, switching from $fromType to $toType"
        )
        isSmallScreenLayout = contentWidth < thresholdPx
        val wasShowing = isShowing
        // Snapshots state before the switch; the listener, handler and page number are written
        // back unchanged, while the background type may be replaced by the handler's current
        // value.
        val retainedBgType = currentBgType
        val retainedIsDarkMode = isDarkMode
        val retainedOnSkinWindowItemClickList = onSkinWindowItemClickList
        val retainedSkinUpdateHandler = skinUpdateHandler
        val retainedPageNumber = currentPageNumber
        // Visibility is flipped whether or not the popup is showing, so the visible tree always
        // matches the flag.
        updateNormalOrSmallViewShow(isSmallScreenLayout)
        // Prefers the host's current key so the newly visible tree matches the page; falls back to
        // the snapshot when there is no handler or it returns null.
        val newBgType = retainedSkinUpdateHandler?.getCurrentWebBgType()?.let { getTypeByWebBgTypeStr(it) } ?: retainedBgType
        currentBgType = newBgType
        // Dark mode follows the chosen type; the retained flag is used only when the type is null.
        isDarkMode = newBgType?.let { isDarkType(it) } ?: retainedIsDarkMode
        onSkinWindowItemClickList = retainedOnSkinWindowItemClickList
        skinUpdateHandler = retainedSkinUpdateHandler
        currentPageNumber = retainedPageNumber
        updateTitle()
        // The light and dark toggles are set in both trees, then updateSelected marks the pattern
        // icon in the newly visible tree.
        if (newBgType != null) {
            ivLightColor.isSelected = !isDarkMode
            ivLightColorSmall.isSelected = !isDarkMode
            ivDarkColor.isSelected = isDarkMode
            ivDarkColorSmall.isSelected = isDarkMode
            updateSelected(newBgType)
            updateIconsByTheme()
            refreshIcons()
        }
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "checkAndReloadLayoutIfNeeded: layout reloaded, wasShowing=$wasShowing"
        )
        return Pair(true, wasShowing)
    }

    /**
     * Re-checks the layout after a configuration change and then re-shows or moves the popup while
     * its content is transparent. Does nothing before the layout is loaded or without a handler or
     * anchor. If the trees switched while showing, a full show is posted using the given page's
     * background so title and selection are rebuilt; if they did not switch and it is showing,
     * only the position is recomputed. Both are posted to the anchor so they run on a later
     * message-queue pass.
     */
    fun handleConfigurationChange(pageNumber: Int) {
        if (!::rootView.isInitialized) {
            NoteLoggers.untitledLogger.log(
                Log.WARN,
                TAG,
                "handleConfigurationChange: layout not loaded yet, skip"
            )
            return
        }
        val handler = skinUpdateHandler ?: return
        val anchorView = handler.getAnchorView() ?: return
        val (layoutReloaded, wasShowing) = checkAndReloadLayoutIfNeeded()
        // Keep the content hidden while it is repositioned; shown again after a short delay
        contentView?.alpha = 0f
        if (layoutReloaded && wasShowing) {
            // Page numbers are one-based; page 1 or anything lower maps to index 0.
            val targetPageIndex = (pageNumber - 1).coerceAtLeast(0)
            // A page without a stored key is shown as the whiteboard.
            val webBgType = handler.getWebBgTypeByPage(targetPageIndex) ?: "whiteboard"
            val shouldSetNavigationBarHeightToZero = handler.shouldSetNavigationBarHeightToZero()
            val createMode = handler.isCreateMode()
            anchorView.post {
                showSkinWindow(anchorView, webBgType, shouldSetNavigationBarHeightToZero, createMode, pageNumber)
            }
        } else if (!layoutReloaded && isShowing) {
            val shouldSetNavigationBarHeightToZero = handler.shouldSetNavigationBarHeightToZero()
            anchorView.post {
                updatePosition(anchorView, shouldSetNavigationBarHeightToZero)
            }
        }
        // Scheduled in every path past the early returns, even when neither branch ran, so the
        // content becomes visible again after the delay.
        anchorView.postDelayed({
            contentView?.alpha = 1f
        }, CONFIG_CHANGE_SHOW_DELAY_MS)
    }

    /**
     * Returns with a warning when not showing, so repeated calls do no harm; a dismissal triggers
     * the dismiss listener, which notifies onWindowHide when a listener was set.
     */
    fun hideSkinWindow() {
        if (!isShowing) {
            NoteLoggers.untitledLogger.log(
                Log.WARN,
                TAG,
                "hideSkinWindow: popup is not showing, skip"
            )
            return
        }
        dismiss()
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "hideSkinWindow: dismissed"
        )
    }

    /**
     * Each item has distinct ids in the two trees, so every branch matches both ids. The toggles
     * keep the current pattern and swap only its variant, pattern clicks pick the variant for the
     * current mode, and the complete button is not throttled.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_light_color, R.id.ll_light_color_small -> {
                if (MultiClickFilter.isMultiClick(this, 300L)) return
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "llLightColor clicked")
                isDarkMode = false
                ivLightColor.isSelected = true
                ivLightColorSmall.isSelected = true
                ivDarkColor.isSelected = false
                ivDarkColorSmall.isSelected = false
                // Conversion keeps the pattern, e.g. GRID_LINE_DARK becomes GRID_LINE, so the same
                // icon stays selected and updateSelected skips its reset.
                currentBgType = convertToLightType(currentBgType)
                updateIconsByTheme()
                refreshIcons()
                updateSelected(currentBgType)
                // Sends the converted key to the host; a null type sends nothing.
                currentBgType?.let { bgType ->
                    val webBgTypeStr = getWebBgTypeStrByType(bgType)
                    NoteLoggers.untitledLogger.log(
                        Log.DEBUG,
                        TAG,
                        "onDarkModeChanged: switched to light mode, webBgTypeStr=$webBgTypeStr"
                    )
                    notifySkinUpdate(webBgTypeStr)
                }
            }
            R.id.ll_dark_color, R.id.ll_dark_color_small -> {
                if (MultiClickFilter.isMultiClick(this, 300L)) return
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "llDarkColor clicked")
                isDarkMode = true
                ivLightColor.isSelected = false
                ivLightColorSmall.isSelected = false
                ivDarkColor.isSelected = true
                ivDarkColorSmall.isSelected = true
                // For example GRID_DOT becomes GRID_DOT_DARK and "dot-matrix-dark" is sent below.
                currentBgType = convertToDarkType(currentBgType)
                updateIconsByTheme()
                refreshIcons()
                updateSelected(currentBgType)
                currentBgType?.let { bgType ->
                    val webBgTypeStr = getWebBgTypeStrByType(bgType)
                    NoteLoggers.untitledLogger.log(
                        Log.DEBUG,
                        TAG,
                        "onDarkModeChanged: switched to dark mode, webBgTypeStr=$webBgTypeStr"
                    )
                    notifySkinUpdate(webBgTypeStr)
                }
            }
            R.id.ll_whiteboard, R.id.ll_whiteboard_small -> {
                // The mode picks the variant: in dark mode this sends "blackboard", otherwise
                // "whiteboard".
                val itemType = if (isDarkMode) SkinWindowItemType.BLACKBOARD else SkinWindowItemType.WHITEBOARD
                onItemClick(itemType, getWebBgTypeStrByType(itemType))
            }
            R.id.ll_horizontal_line, R.id.ll_horizontal_line_small -> {
                val itemType = if (isDarkMode) SkinWindowItemType.HORIZONTAL_LINE_DARK else SkinWindowItemType.HORIZONTAL_LINE
                onItemClick(itemType, getWebBgTypeStrByType(itemType))
            }
            R.id.ll_grid, R.id.ll_grid_small -> {
                val itemType = if (isDarkMode) SkinWindowItemType.GRID_LINE_DARK else SkinWindowItemType.GRID_LINE
                onItemClick(itemType, getWebBgTypeStrByType(itemType))
            }
            R.id.ll_dot_matrix, R.id.ll_dot_matrix_small -> {
                val itemType = if (isDarkMode) SkinWindowItemType.GRID_DOT_DARK else SkinWindowItemType.GRID_DOT
                onItemClick(itemType, getWebBgTypeStrByType(itemType))
            }
            R.id.tv_complete, R.id.tv_complete_small -> {
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "tvComplete clicked"
                )
                // onComplete runs before hiding, so the popup is still showing while the host
                // handles it.
                skinUpdateHandler?.onComplete(isNewNoteMode)
                hideSkinWindow()
            }
        }
    }

    /**
     * Detaches the layout listener if any and drops host references before dismissing, so the
     * dismiss listener finds onSkinWindowItemClickList already null and onWindowHide is not called
     * from here. The inflated views are kept, but without a handler showSkinPanel returns early.
     */
    fun release() {
        anchorContentView?.removeOnLayoutChangeListener(layoutChangeListener)
        layoutChangeListener = null
        anchorContentView = null
        onSkinWindowItemClickList = null
        skinUpdateHandler = null
        if (isShowing) {
            dismiss()
        }
    }

    /**
     * Installs the dismiss listener each time; it reads the field when the popup is dismissed, so
     * replacing or clearing the field changes who is notified.
     */
    fun setOnSkinWindowItemClickListener(listener: OnSkinWindowItemClickListener) {
        onSkinWindowItemClickList = listener
        setOnDismissListener {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "onDismiss: popup dismissed"
            )
            onSkinWindowItemClickList?.onWindowHide()
        }
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "setOnSkinWindowItemClickListener: listener set"
        )
    }

    /**
     * Until a handler is set, showSkinPanel, handleConfigurationChange and
     * updateSelectedSkinForCurrentPage return without doing anything.
     */
    fun setSkinUpdateHandler(handler: SkinUpdateHandler) {
        this.skinUpdateHandler = handler
    }

    /**
     * Takes the new-note flag from the handler and otherwise delegates to showSkinWindow; without
     * a handler it does nothing.
     */
    fun showSkinPanel(
        anchorView: View,
        webBgType: String?,
        shouldSetNavigationBarHeightToZero: Boolean = false,
        pageNumber: Int = 1
    ) {
        val handler = skinUpdateHandler ?: return
        showSkinWindow(anchorView, webBgType, shouldSetNavigationBarHeightToZero, handler.isCreateMode(), pageNumber)
    }

    /**
     * Main show path: loads or re-checks the layout, applies mode, page title and selection for
     * webBgType, then either shows the popup at the computed location or moves the one already
     * showing. An anchor with no window token cannot host the popup, so the check comes first and
     * is repeated just before showAtLocation.
     */
    fun showSkinWindow(
        anchorView: View,
        webBgType: String?,
        shouldSetNavigationBarHeightToZero: Boolean = false,
        isNewNote: Boolean = false,
        pageNumber: Int = 1
    ) {
        if (anchorView.windowToken == null) {
            NoteLoggers.untitledLogger.log(
                Log.WARN,
                TAG,
                "showSkinWindow: anchorView window token is null, skip"
            )
            return
        }
        if (!::rootView.isInitialized) {
            loadLayout()
        } else {
            // The result is ignored here; this only makes the visible tree match the current width
            // before the selection is applied.
            checkAndReloadLayoutIfNeeded()
        }
        isNewNoteMode = isNewNote
        currentPageNumber = pageNumber
        updateTitle()
        // Null or unknown keys select the whiteboard in light mode.
        val itemType = getTypeByWebBgTypeStr(webBgType)
        isDarkMode = isDarkType(itemType)
        currentBgType = itemType
        ivLightColor.isSelected = !isDarkMode
        ivLightColorSmall.isSelected = !isDarkMode
        ivDarkColor.isSelected = isDarkMode
        ivDarkColorSmall.isSelected = isDarkMode
        updateSelected(itemType)
        updateIconsByTheme()
        refreshIcons()
        // Computed after the selection changes, so the measurement uses the tree that is now
        // visible.
        val (popupX, popupY) = calculatePosition(anchorView, shouldSetNavigationBarHeightToZero)
        if (!isShowing) {
            if (anchorView.windowToken == null) {
                NoteLoggers.untitledLogger.log(
                    Log.WARN,
                    TAG,
                    "showSkinWindow: anchorView window token became null before show, skip"
                )
                return
            }
            try {
                showAtLocation(anchorView, Gravity.NO_GRAVITY, popupX, popupY)
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "showSkinWindow: shown at ($popupX, $popupY), webBgType=$webBgType, itemType=$itemType, isNewNote=$isNewNote, pageNumber=$pageNumber"
                )
            } catch (e: Throwable) {
                NoteLoggers.untitledLogger.log(
                    Log.ERROR,
                    TAG,
                    "showSkinWindow: showAtLocation failed: ${e.message}"
                )
            }
        } else {
            val contentViewCopy = contentView ?: return
            if (!contentViewCopy.isAttachedToWindow) return
            try {
                // Passing -1 for width and height keeps the current size and only moves the popup.
                update(popupX, popupY, -1, -1)
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "showSkinWindow: updated position to ($popupX, $popupY)"
                )
            } catch (e: Throwable) {
                NoteLoggers.untitledLogger.error(TAG, "showSkinWindow error: ${e.message}")
                // Unlike the show branch, a failed move dismisses the popup.
                dismiss()
            }
        }
    }

    /**
     * Sets the view whose width decides between the trees; null falls back to the display width.
     */
    fun updateAnchorContentView(view: View?) {
        this.anchorContentView = view
    }

    /**
     * Moves a showing popup to the position for the anchor's current bounds. If the anchor has
     * lost its window the popup is dismissed; if the content view is missing or detached, nothing
     * changes. Any failure while moving dismisses it, and errors from that dismiss are ignored.
     */
    fun updatePosition(anchorView: View, shouldSetNavigationBarHeightToZero: Boolean = false) {
        if (!isShowing) {
            NoteLoggers.untitledLogger.log(
                Log.WARN,
                TAG,
                "updatePosition: popup is not showing, skip"
            )
            return
        }
        if (anchorView.windowToken == null) {
            NoteLoggers.untitledLogger.log(
                Log.WARN,
                TAG,
                "updatePosition: anchorView window token is null, dismiss"
            )
            try {
                dismiss()
            } catch (_: Throwable) {
            }
            return
        }
        val contentViewCopy = contentView
        if (contentViewCopy == null || !contentViewCopy.isAttachedToWindow) {
            NoteLoggers.untitledLogger.log(
                Log.WARN,
                TAG,
                "updatePosition: popup view not attached, skip update"
            )
            return
        }
        val (popupX, popupY) = calculatePosition(anchorView, shouldSetNavigationBarHeightToZero)
        try {
            update(popupX, popupY, -1, -1)
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "updatePosition: updated to ($popupX, $popupY)"
            )
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "updatePosition error: ${e.message}"
            )
            try {
                dismiss()
            } catch (_: Throwable) {
            }
        }
    }

    /**
     * Re-runs the full show path for a one-based page while the popup is visible, so title and
     * selection follow page changes; does nothing when hidden or without a handler or anchor.
     * Example: page 2 reads index 1 from the handler and, when that returns null, selects the
     * whiteboard.
     */
    fun updateSelectedSkinForCurrentPage(pageNumber: Int) {
        if (!isShowing) {
            return
        }
        val handler = skinUpdateHandler ?: return
        val anchorView = handler.getAnchorView() ?: return
        val webBgType = handler.getWebBgTypeByPage((pageNumber - 1).coerceAtLeast(0))
        showSkinWindow(anchorView, webBgType ?: "whiteboard", handler.shouldSetNavigationBarHeightToZero(), handler.isCreateMode(), pageNumber)
    }

}
