/*
 * Builds and shows a toolkit settings popup with a real-time beautification switch, a calculator
 * fold switch and a font row that opens a nested font popup. onCreateCustomView inflates the
 * layout, hides the unrelated rows, loads both switch states from ToolkitDataStore, and wires
 * handlers that push each change to the Toolkit and write it back to the store.
 * updateItemContainerAndLine then decides which rows and separator lines stay visible.
 * onShowPopupWindow places the window and records the area in showInWindow, which the font popup
 * uses as its root rect. Dismissing this popup also dismisses the font popup, and paintView and
 * the anchor are passed on to it.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.wrapper

import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.garberex.appcompat.couiswitch.COUISwitch
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.statics.HandwritingStaticStatusEvent
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitDataStore
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitModel
import com.valberen.vfxsdk.doodleengine.toolkit.internal.popup.DeToolkitBasePopupWindow
import com.valberen.vfxsdk.doodleengine.toolkit.internal.popup.DeToolkitDefaultPopupWindow
import com.valberen.vfxsdk.doodleengine.toolkit.view.SettingTouchPerceptionLinearLayout
import com.valberen.vfxsdk.doodleengine.util.FontResourceManager
import com.valberen.vfxsdk.doodleengine.util.isRtl
import com.valberen.vfxsdk.doodleengine.util.visibilityOrGone
import com.valberen.vfxsdk.logger.AppLogger

class AISettingPopupWindowWrapper(context: Context, toolkit: Toolkit) :
    BaseToolkitWindowWrapper<View>(context) {

    /**
     * setSelectorBeautifyFonts and onCreateCustomView index this list directly with a font mode,
     * so every mode passed to them must be a valid index.
     */
    private val fontsDataImages: List<Int> = FontResourceManager.getFontResources()

    private var realTimeBeautificationItem: LinearLayout? = null
    private var realTimeBeautificationState: COUISwitch? = null
    
    private var calculatorFoldItem: LinearLayout? = null
    private var calculatorFoldState: COUISwitch? = null

    private var beautifyFontsItem: ConstraintLayout? = null
    private var selectorBeautifyFontsText: TextView? = null
    private var selectorBeautifyFonts: ImageView? = null

    /**
     * Created eagerly; choosing a font in it swaps this popup's font-name text for that font's
     * image.
     */
    private val fontPopupWindowWrapper: FontPopupWindowWrapper =
        FontPopupWindowWrapper(context, toolkit, fontsDataImages).apply {
            selectBlock = { setSelectorBeautifyFonts(it) }
        }

    /**
     * Mirrors the beautification switch; it is loaded from ToolkitDataStore when the view is
     * created and updated on each click.
     */
    private var isRealTimeBeautification = false

    private var isCalculator = false

    /**
     * Filled by updateItemContainerAndLine with the visible row groups; hasSettingItem reports
     * whether it holds any.
     */
    private val settingItemContainer = ArrayList<View>()

    val toolkit = toolkit

    /**
     * The last area this popup was shown in; it is updated on show and after the beautification
     * switch repositions the window.
     */
    private val showInWindow = Rect()

    /**
     * Holds only one callback: a later addSettingPopupDismissListener call replaces the earlier
     * one. The default does nothing.
     */
    private var dismissCallback: () -> Unit = {}

    private var mExtraPopupShowListener: Toolkit.ExtraPopupShowListener? = null

    /**
     * Hides the name text and shows the image of the chosen mode, e.g. mode 2 shows
     * fontsDataImages[2].
     */
    private fun setSelectorBeautifyFonts(selectFontMode: Int) {
        selectorBeautifyFontsText?.visibility = View.GONE
        selectorBeautifyFonts?.visibility = View.VISIBLE
        selectorBeautifyFonts?.setImageResource(fontsDataImages[selectFontMode])
    }

    override fun onCreateCustomView(paintView: PaintView): View {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.de_toolkit_setting_menu, null, false)
        
        // 实时美化设置
        realTimeBeautificationItem =
            view.findViewById(R.id.de_toolkit_menu_real_time_beautification_item)
        realTimeBeautificationState =
            view.findViewById(R.id.de_toolkit_menu_real_time_beautification_state)
        beautifyFontsItem = view.findViewById(R.id.de_toolkit_menu_beautify_fonts_item)
        selectorBeautifyFontsText = view.findViewById(R.id.de_toolkit_fonts_name)
        // The row starts by showing the image of the stored font, never its name text.
        selectorBeautifyFontsText?.visibility = View.GONE
        selectorBeautifyFonts = view.findViewById(R.id.de_toolkit_fonts_image)
        val selectedFont = ToolkitDataStore.getInstant(context).selectorBeautifyFonts
        selectorBeautifyFonts?.setImageResource(fontsDataImages[selectedFont])
        
        // 计算器褶皱功能
        calculatorFoldItem = view.findViewById(R.id.de_toolkit_menu_calculator_item)
        calculatorFoldState = view.findViewById(R.id.de_toolkit_menu_calculator_state)
        
        // 隐藏其他功能项
        view.findViewById<LinearLayout>(R.id.de_toolkit_menu_use_finger_item)?.visibilityOrGone(false)
        view.findViewById<LinearLayout>(R.id.de_toolkit_menu_gesture_assist_item)?.visibilityOrGone(false)
        view.findViewById<LinearLayout>(R.id.de_toolkit_menu_auto_fold_item)?.visibilityOrGone(false)
        view.findViewById<LinearLayout>(R.id.de_toolkit_menu_sound_switcher_item)?.visibilityOrGone(false)
        view.findViewById<ConstraintLayout>(R.id.de_toolkit_menu_paper_setting_item)?.visibilityOrGone(false)
        view.findViewById<ConstraintLayout>(R.id.de_toolkit_menu_stylus_setting_item)?.visibilityOrGone(false)

        // 初始化实时美化状态
        isRealTimeBeautification = ToolkitDataStore.getInstant(context).realTimeBeautification
        realTimeBeautificationState?.isChecked = isRealTimeBeautification

        // Both switch rows show only when runOplus is false. The font row also needs
        // beautification on, so runOplus false with beautification off shows just the two switch
        // rows.
        realTimeBeautificationItem?.visibilityOrGone(!ToolkitModel.runOplus)
        calculatorFoldItem?.visibilityOrGone(!ToolkitModel.runOplus)
        beautifyFontsItem?.visibilityOrGone(!ToolkitModel.runOplus && isRealTimeBeautification)

        // Row clicks are handled only when the root is a SettingTouchPerceptionLinearLayout. The
        // lambda returns true for the font row to mark it handled and false for every other row.
        if (view is SettingTouchPerceptionLinearLayout) {
            view.setOnItemSingleClick { itemView ->
                when (itemView) {
                    beautifyFontsItem -> {
                        // Opens the font popup only when its popupWindowDismiss returns false,
                        // placing it against the area this popup last occupied.
                        if (!fontPopupWindowWrapper.popupWindowDismiss()) {
                            fontPopupWindowWrapper.setRootRect(showInWindow).showPopupWindow(itemView)
                            // A listener is registered again on each open; when the font popup
                            // closes, the root's kept-selected row is reset.
                            fontPopupWindowWrapper.addSettingPopupDismissListener {
                                view.resetKeepSelectedStateItem()
                            }
                        }
                        true
                    }
                    else -> false
                }
            }
        }

        // 实时美化开关事件
        realTimeBeautificationState?.setOnClickListener { onRealTimeBeautificationChanged(this, view, it) }

        // 初始化计算器褶皱状态
        isCalculator = ToolkitDataStore.getInstant(context).isCalculator
        calculatorFoldState?.isChecked = isCalculator

        // 计算器褶皱开关事件
        calculatorFoldState?.setOnClickListener{
            // Reads the switch after the click, so this is the new state; a missing switch counts
            // as off.
            isCalculator = calculatorFoldState?.isChecked ?: false
            toolkit.setWriteCalculator(isCalculator)
            ToolkitDataStore.getInstant(context).isCalculator = isCalculator
        }

        // In right-to-left layouts both switches are mirrored to match.
        var rtlMode = isRtl()
        AppLogger.PAINT.i(TAG, "is rtlMode: $rtlMode")
        if (rtlMode) {
            calculatorFoldState?.layoutDirection = View.LAYOUT_DIRECTION_RTL
            realTimeBeautificationState?.layoutDirection = View.LAYOUT_DIRECTION_RTL
        }

        // Must run after every row visibility above is set, otherwise the separators would follow
        // stale visibility.
        updateItemContainerAndLine(view)

        AppLogger.PAINT.d(
            TAG,
            "realTimeBeautificationState =" + realTimeBeautificationState?.isChecked +
                " calculatorFoldState=" + calculatorFoldState?.isChecked
        )

        // Reports each switch as "1" or "0", plus the toolbar zone, once per view creation.
        HandwritingStaticStatusEvent.onHandwritingStaticStatusEvent(
            mutableMapOf(
                "beauty_switch" to (
                    if (realTimeBeautificationState?.isChecked == true) "1" else "0"
                ),
                "calculator_switch" to (
                    if (calculatorFoldState?.isChecked == true) "1" else "0"
                ),
                "toolbar_position" to toolkit.getToolKitZone().toString()
            )
        )

        AppLogger.PAINT.d(
            TAG,
            "onCreateCustomView has item ${settingItemContainer.size}"
        )
        return view
    }

    /**
     * Walks only the root's direct children, treating ViewGroups as rows and other views as
     * separators. A separator shows only if the row just before it is visible, so one before any
     * row is hidden, and the last separator shown is hidden at the end. For example [A shown, l1,
     * B gone, l2, C shown, l3] keeps l1, hides l2 and l3, and stores A and C. A root that is not a
     * ViewGroup leaves the list empty.
     */
    private fun updateItemContainerAndLine(root: View) {
        settingItemContainer.clear()
        if (root is ViewGroup) {
            var preViewGroupIsShow = false
            var lastReplaceSplitLineView: View? = null
            for (i in 0 until root.childCount) {
                val view = root.getChildAt(i)
                if (view is ViewGroup) {
                    preViewGroupIsShow = view.visibility == View.VISIBLE
                    if (view.visibility == View.VISIBLE) {
                        settingItemContainer.add(view)
                    }
                } else {
                    if (preViewGroupIsShow) {
                        lastReplaceSplitLineView = view
                    }
                    view.visibilityOrGone(preViewGroupIsShow)
                }
            }
            lastReplaceSplitLineView?.visibilityOrGone(false)
        }
    }


    /**
     * Closes the font popup along with this one and returns true whether or not anything was
     * showing.
     */
    override fun popupWindowDismiss(): Boolean {
        if (isShow()) {
            windowProxy?.dismiss()
            fontPopupWindowWrapper.popupWindowDismiss()
        }
        return true
    }

    /**
     * Same as popupWindowDismiss, but this popup closes without its exit animation.
     */
    fun dismissWithoutAnim(): Boolean {
        if (isShow()) {
            windowProxy?.dismissWithoutAnim()
            fontPopupWindowWrapper.popupWindowDismiss()
        }
        return true
    }


    override fun updateCustomViewBeforeShow(anchor: View, view: View) {
    }

    /**
     * Only a DeToolkitDefaultPopupWindow proxy is shown. With any other proxy, or when
     * checkCanShow fails, nothing appears.
     */
    override fun onShowPopupWindow(
        proxy: DeToolkitBasePopupWindow,
        anchor: View,
        paintView: PaintView
    ) {
        if (!proxy.checkCanShow(context)) {
            return
        }

        if (proxy is DeToolkitDefaultPopupWindow) {
            // The AI-setting placement is tried first, then the default placement. If both return
            // null, the popup is not shown.
            val showArea = proxy.showAISettingInner(anchor, toolkit) ?: proxy.showInner(anchor, toolkit) ?: return
            AppLogger.PAINT.d(TAG, "onShowPopupWindow:  $showArea")
            proxy.showInWindow.set(showArea)
            // The area's left and top are used as window coordinates, with no gravity applied.
            proxy.showAtLocation(
                paintView,
                Gravity.NO_GRAVITY,
                showArea.left,
                showArea.top
            )
            proxy.popupAnim.animateEnter()
            showInWindow.set(showArea)
            // Every dismissal, animated or not, runs the callback set through
            // addSettingPopupDismissListener.
            proxy.setOnDismissListener {
                invokeDismissCallback(this)
            }

            // The extra listener is notified only after the window is placed and its enter
            // animation has started.
            mExtraPopupShowListener?.show()
            return
        }

    }

    /**
     * False until onCreateCustomView has found at least one visible row.
     */
    fun hasSettingItem(): Boolean = settingItemContainer.isNotEmpty()

    /**
     * Setting paintView also sets it on the font popup, so both draw against the same view.
     */
    override var paintView: PaintView?
        get() = super.paintView
        set(paintView) {
        super.paintView = paintView
        fontPopupWindowWrapper.paintView = paintView
    }

    override fun showPopupWindow(anchor: View) {
        // The font popup receives the anchor before this popup is shown.
        fontPopupWindowWrapper.rootAnchor = anchor
        super.showPopupWindow(anchor)
    }

    fun addSettingPopupDismissListener(callback: () -> Unit) {
        dismissCallback = callback
    }

    /**
     * Returns null unless this is a revision version and the toolkit has an AI setting position.
     * When isLeft is set, the menu starts at (x, y); otherwise it ends there. For x=500, y=800 and
     * a 300x200 menu, this gives (500,800,800,1000) or (200,600,500,800).
     */
    fun getManualLocation(menuWidth: Int, menuHeight: Int): Rect? {
        if (!Toolkit.isRevisionVersion()) {
            return null
        }
        val aiSettingTriple = toolkit.aiSettingTriple
        aiSettingTriple?.let {
            AppLogger.PAINT.d(TAG, "getManualLocation:$it")
            val (isLeft, x, y) = it
            if (isLeft) {
                return Rect(x, y, x + menuWidth, y + menuHeight)
            }
            return Rect(x - menuWidth, y - menuHeight, x, y)
        }
        return null
    }

    fun setExtraPopupShowListener(extraPopupShowListener: Toolkit.ExtraPopupShowListener?) {
        mExtraPopupShowListener = extraPopupShowListener
    }

    companion object {
        /** The popup closed (SwitchedDismissListener kind 1): runs the callback given to addSettingPopupDismissListener. */
        @JvmStatic
        fun invokeDismissCallback(wrapper: AISettingPopupWindowWrapper) = wrapper.dismissCallback()

        /** The real-time beautification switch was clicked: applies its state to the tool kit and the popup's items. */
        fun onRealTimeBeautificationChanged(wrapper: AISettingPopupWindowWrapper, view: View, switch: View) {
            // Reads the switch after the click, so this is its new state.
            wrapper.isRealTimeBeautification = wrapper.realTimeBeautificationState?.isChecked ?: false
            wrapper.beautifyFontsItem?.visibilityOrGone(wrapper.isRealTimeBeautification)
            // Repositioning is posted to the switch's message queue, so it runs after this handler
            // and the separator update below. It needs an anchor and a DeToolkitDefaultPopupWindow
            // proxy. It then copies the proxy's new area so the font popup is placed against it.
            wrapper.anchorView?.let { av ->
                wrapper.realTimeBeautificationState?.post {
                    val window = wrapper.windowProxy as? DeToolkitDefaultPopupWindow
                    if (window != null) {
                        window.forceUpdateAISetting(av, wrapper.toolkit)
                        wrapper.showInWindow.set(window.showInWindow)
                        AppLogger.PAINT.d(TAG, "forceUpdateAISetting:${wrapper.showInWindow}")
                    }
                }
            }
            wrapper.toolkit.setWriteBeautify(wrapper.isRealTimeBeautification)
            ToolkitDataStore.getInstant(wrapper.context).realTimeBeautification =
                wrapper.isRealTimeBeautification
            // Recomputes the separators because the font row may have just appeared or
            // disappeared.
            wrapper.updateItemContainerAndLine(view)
        }

        private const val TAG = "AiSettingPopupWindowWrapper"
    }
}
