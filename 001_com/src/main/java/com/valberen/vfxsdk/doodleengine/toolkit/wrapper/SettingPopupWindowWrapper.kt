/*
 * Builds and runs the tool kit's settings popup. onCreateCustomView inflates the menu and decides
 * which rows show from mode flags. It seeds each switch from ToolkitDataStore and wires click
 * handlers that write the new value to the Toolkit or PaintView and back to the store. The flags
 * isCanMove and isChildViewShow are read only while the content view is built, so setCanMove and
 * isChildViewShow must be called before that. Once row visibility is settled,
 * updateItemContainerAndLine hides dividers that would follow a hidden row and records the visible
 * rows. A nested FontPopupWindowWrapper opens from the beautify-fonts row, shares this wrapper's
 * paint view and anchor, and reports the chosen font index back so the row can show its image.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.wrapper

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.garberex.appcompat.couiswitch.COUISwitch
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.statics.HandwritingStaticStatusEvent
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitDataStore
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitModel
import com.valberen.vfxsdk.doodleengine.toolkit.internal.IPESettingManager
import com.valberen.vfxsdk.doodleengine.toolkit.internal.popup.DeToolkitBasePopupWindow
import com.valberen.vfxsdk.doodleengine.toolkit.internal.popup.DeToolkitDefaultPopupWindow
import com.valberen.vfxsdk.doodleengine.toolkit.toast
import com.valberen.vfxsdk.doodleengine.toolkit.view.SettingTouchPerceptionLinearLayout
import com.valberen.vfxsdk.doodleengine.util.FontResourceManager
import com.valberen.vfxsdk.doodleengine.util.isRtl
import com.valberen.vfxsdk.doodleengine.util.visibilityOrGone
import com.valberen.vfxsdk.logger.AppLogger

/**
 * Every view field stays null until onCreateCustomView finds it, so accesses outside the listeners
 * set there use safe calls.
 */
class SettingPopupWindowWrapper(context: Context, val toolkit: Toolkit) :
    BaseToolkitWindowWrapper<View>(context) {

    companion object {
        private const val TAG = "SettingPopupWindowWrapper"

        /** The window's refresh that the beautification switch posts (SafeSwitchingRunnable 3), once the new content is laid out. */
        @JvmStatic
        fun forceUpdatePopupWindow(wrapper: SettingPopupWindowWrapper, anchor: View) {
            // A null windowProxy makes this refresh a no-op.
            wrapper.windowProxy?.forceUpdate(anchor, wrapper.toolkit)
        }

        /**
         * The real-time beautification switch was clicked (ClickDispatchListener's last kind): applies its state to
         * the tool kit, the stored settings and the popup's items.
         */
        @JvmStatic
        fun onSettingClick(wrapper: SettingPopupWindowWrapper, contentView: View, view: View?) = with(wrapper) {
            // Reads the switch after the click has toggled it, and a missing switch counts as off.
            isRealTimeBeautification = realTimeBeautificationState?.isChecked == true
            // The font row follows the new switch value alone, and the other conditions in
            // isBeautifyFontsItemVisible are not checked again here.
            beautifyFontsItem?.visibilityOrGone(isRealTimeBeautification)
            // The refresh is posted, so the window is updated after the row's visibility change
            // has gone through layout, and with no anchor no refresh happens.
            anchorView?.let { av ->
                av.post { forceUpdatePopupWindow(this, av) }
            }
            toolkit.setWriteBeautify(isRealTimeBeautification)
            // isBeautifyFontsItemVisible reads this stored value rather than the field, so
            // persisting it here decides the font row on the next build.
            ToolkitDataStore.getInstant(context).realTimeBeautification = isRealTimeBeautification
            // Runs the divider pass again because the font row may have just appeared or
            // disappeared.
            updateItemContainerAndLine(contentView)
        }
    }

    private var autoFoldItem: LinearLayout? = null
    internal var autoFoldState: COUISwitch? = null
    private var beautifyFontsItem: ConstraintLayout? = null
    private var calculatorFoldItem: LinearLayout? = null
    private var calculatorFoldState: COUISwitch? = null
    private var gestureAssistItem: LinearLayout? = null
    internal var gestureAssistState: COUISwitch? = null
    /**
     * True when the device supports the global pencil-sound setting, and then the local sound row
     * is hidden; set by setSoundStatus and updateBluetoothConnected.
     */
    private var globalSoundIsOpen = false
    private var isCalculator = false
    /**
     * Set through setCanMove; it gates the auto-fold row and whether the auto-fold state is loaded
     * and reported.
     */
    private var isCanMove = false
    /**
     * Set through isChildViewShow; the finger, stylus and sound rows are shown only when it is
     * true.
     */
    private var isChildViewShow = false
    private var isRealTimeBeautification = false
    private var mExtraPopupShowListener: Toolkit.ExtraPopupShowListener? = null
    private var onShowPaperWindow: (() -> Unit)? = null
    private var paperSettingItem: ConstraintLayout? = null
    private var penViewChangedListener: Toolkit.PenViewChangedListener? = null
    private var realTimeBeautificationItem: LinearLayout? = null
    private var realTimeBeautificationState: COUISwitch? = null
    private var selectorBeautifyFonts: ImageView? = null
    private var selectorBeautifyFontsText: TextView? = null
    /**
     * Local pencil-sound state, used only on the paths where the global setting is unavailable.
     */
    private var soundSwitch = false
    private var soundSwitchItem: LinearLayout? = null
    internal var soundSwitchState: COUISwitch? = null
    private var soundText: TextView? = null
    private var stylusSettingItem: ConstraintLayout? = null
    private var toolkitAutoFold = false
    private var useFingerItem: LinearLayout? = null
    private var useFingerState: COUISwitch? = null
    /**
     * Image resources indexed by font mode; any index coming from the store or the font popup must
     * lie inside this list.
     */
    private val fontsDataImages: List<Int> = FontResourceManager.getFontResources()
    private val fontPopupWindowWrapper: FontPopupWindowWrapper
    private var isToolkitAutoFoldMenuItemVisible = true
    private var isUseFingerMenuItemVisible = true
    private var isStylusMenuItemVisible = true
    /**
     * Defaults to true and stays true whenever needShowExtraMenu is false.
     */
    private var useFinger: Boolean = true
    /**
     * Cleared and refilled by each updateItemContainerAndLine pass with the rows that are
     * currently visible.
     */
    private val settingItemContainer: MutableList<View> = arrayListOf()
    /**
     * Window rectangle copied from the default proxy after showing; the font popup is placed with
     * it.
     */
    private val showInWindow = Rect()
    /**
     * Replaced, not appended to, by addSettingPopupDismissListener, and it does nothing until set.
     */
    private var dismissCallback: () -> Unit = {}

    init {
        // Built with the same font list, so the index it reports maps straight into
        // fontsDataImages.
        fontPopupWindowWrapper = FontPopupWindowWrapper(context, toolkit, fontsDataImages)
        // A font chosen in the nested popup swaps this row's text label for the matching image.
        fontPopupWindowWrapper.selectBlock = {
            setSelectorBeautifyFonts(it)
        }
    }

    /**
     * Resolves a theme attribute with references followed and returns its raw data, which for a
     * colour attribute is the packed colour.
     */
    private fun getThemeColor(@AttrRes attr: Int): Int {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(attr, typedValue, true)
        return typedValue.data
    }


    /**
     * Auto-fold needs a movable tool kit; onCreateCustomView also hides it in fixed mode.
     */
    private fun isAutoFoldItemVisible(): Boolean {
        return isCanMove
    }

    /**
     * Reads the stored flag, not the field, so it gives a result even before the content view
     * exists; it needs beautification on in addition to the real-time row's own conditions.
     */
    private fun isBeautifyFontsItemVisible(): Boolean {
        val isRealTimeBeautification = ToolkitDataStore.getInstant(context).realTimeBeautification
        return !ToolkitModel.runOplus && isRealTimeBeautification && !Toolkit.isRevisionVersion()
    }

    private fun isCalculatorFoldItemVisible(): Boolean {
        return !ToolkitModel.runOplus && !Toolkit.isRevisionVersion()
    }

    private fun isGestureAssistItemVisible(): Boolean {
        return !ToolkitModel.runOplus
    }

    /**
     * Hidden on the lock screen, in the quick screen and in the revision version.
     */
    private fun isPaperSettingItemVisible(): Boolean {
        return !ToolkitModel.inLockScreen && !ToolkitModel.inQuickScreen && !Toolkit.isRevisionVersion()
    }

    private fun isRealTimeBeautificationItemVisible(): Boolean {
        return !ToolkitModel.runOplus && !Toolkit.isRevisionVersion()
    }

    /**
     * A device with the global writing-sound switch never shows the local row.
     */
    private fun isSoundSwitchItemVisible(): Boolean  {
        return !IPESettingManager.isSupportGlobalWritingSoundSwitch && isChildViewShow
    }

    private fun isStylusSettingItemVisible(): Boolean {
        return isChildViewShow
    }

    private fun isUseFingerItemVisible(): Boolean {
        return isChildViewShow
    }

    private fun onShowPopupWindowDismiss() {
        dismissCallback.invoke()
    }

    /**
     * The text label is hidden once an image stands for the font; selectFontMode must be a valid
     * index into fontsDataImages.
     */
    private fun setSelectorBeautifyFonts(selectFontMode: Int) {
        selectorBeautifyFontsText?.visibility = View.GONE
        selectorBeautifyFonts?.visibility = View.VISIBLE
        selectorBeautifyFonts?.setImageResource(fontsDataImages[selectFontMode])
    }

    /**
     * Collects the visible items and shows each divider only after a visible item,
     * then hides the last shown divider.
     */
    private fun updateItemContainerAndLine(root: View) {
        // Children that are ViewGroups count as rows and any other child as a divider, which takes
        // the visibility of the nearest row before it. Example: visible A, d1, gone B, d2, visible
        // C, d3 gives d1 visible, d2 gone, d3 visible, and then d3 is hidden as the last shown
        // divider.
        settingItemContainer.clear()
        // A root that is not a group leaves the container empty and changes no visibility.
        if (root !is ViewGroup) {
            return
        }
        var lastLine: View? = null
        var isItemVisible = false
        for (i in 0 until root.childCount) {
            val child = root.getChildAt(i)
            if (child is ViewGroup) {
                // Each row overwrites the flag, so only the closest row before a divider decides
                // it, and a divider before any row stays hidden.
                isItemVisible = child.visibility == View.VISIBLE
                if (child.visibility == View.VISIBLE) {
                    settingItemContainer.add(child)
                }
            } else {
                if (isItemVisible) {
                    lastLine = child
                }
                child.visibilityOrGone(isItemVisible)
            }
        }
        // Only the last divider that followed a visible row needs hiding, because dividers after
        // hidden rows are already gone.
        lastLine?.visibilityOrGone(false)
    }

    fun addSettingPopupDismissListener(block: () -> Unit) {
        dismissCallback = block
    }

    /**
     * Returns the cached value from the last build, setUseFingerStatus or switch click, not a
     * fresh read from the store.
     */
    fun getUserFinger(): Boolean {
        return useFinger
    }

    /**
     * whether any item of the setting menu would be visible
     */
    fun hasSettingItem(): Boolean {
        // Uses the same checks as the rows without needing the views, so it can be asked before
        // the menu is built; it does not include the fixed-mode condition applied to auto-fold.
        return isAutoFoldItemVisible() ||
                isUseFingerItemVisible() ||
                isGestureAssistItemVisible() ||
                isSoundSwitchItemVisible() ||
                isPaperSettingItemVisible() ||
                isStylusSettingItemVisible() ||
                isRealTimeBeautificationItemVisible() ||
                isCalculatorFoldItemVisible() ||
                isBeautifyFontsItemVisible()
    }

    /**
     * Must be called before onCreateCustomView to have any effect on the finger, stylus and sound
     * rows.
     */
    fun isChildViewShow(isChildViewShow: Boolean) {
        this.isChildViewShow = isChildViewShow
    }

    /**
     * builds the setting menu content view
     */
    override fun onCreateCustomView(paintView: PaintView): View {
        // With a null root, the layout's top-level layout attributes are not turned into
        // LayoutParams here.
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.de_toolkit_setting_menu, null, false)
        realTimeBeautificationItem =
            contentView.findViewById(R.id.de_toolkit_menu_real_time_beautification_item)
        realTimeBeautificationState =
            contentView.findViewById(R.id.de_toolkit_menu_real_time_beautification_state)
        beautifyFontsItem = contentView.findViewById(R.id.de_toolkit_menu_beautify_fonts_item)
        selectorBeautifyFontsText = contentView.findViewById(R.id.de_toolkit_fonts_name)
        // The text label starts hidden because the stored font is shown as an image right below.
        selectorBeautifyFontsText?.visibility = View.GONE
        selectorBeautifyFonts = contentView.findViewById(R.id.de_toolkit_fonts_image)

        // The stored font index picks the initial image and must be inside fontsDataImages.
        val selectFontMode = ToolkitDataStore.getInstant(context).selectorBeautifyFonts
        selectorBeautifyFonts?.setImageResource(fontsDataImages[selectFontMode])
        useFingerItem = contentView.findViewById(R.id.de_toolkit_menu_use_finger_item)
        useFingerState = contentView.findViewById(R.id.de_toolkit_menu_use_finger_state)
        gestureAssistItem = contentView.findViewById(R.id.de_toolkit_menu_gesture_assist_item)
        gestureAssistState = contentView.findViewById(R.id.de_toolkit_menu_gesture_assist_state)
        autoFoldItem = contentView.findViewById(R.id.de_toolkit_menu_auto_fold_item)
        autoFoldState = contentView.findViewById(R.id.de_toolkit_menu_auto_fold_state)
        calculatorFoldItem = contentView.findViewById(R.id.de_toolkit_menu_calculator_item)
        calculatorFoldState = contentView.findViewById(R.id.de_toolkit_menu_calculator_state)

        soundSwitchItem = contentView.findViewById(R.id.de_toolkit_menu_sound_switcher_item)
        soundText = contentView.findViewById(R.id.de_toolkit_menu_sound_label)
        soundSwitchState = contentView.findViewById(R.id.de_toolkit_menu_sound_switcher_state)

        paperSettingItem = contentView.findViewById(R.id.de_toolkit_menu_paper_setting_item)
        stylusSettingItem = contentView.findViewById(R.id.de_toolkit_menu_stylus_setting_item)
        // Every row's visibility is set first, then switch states and listeners, and the divider
        // pass runs last.
        AppLogger.PAINT.d(TAG, "isCanMove:$isCanMove")
        autoFoldItem?.let {
            // Hidden in fixed mode even when the tool kit can move.
            it.visibilityOrGone(isAutoFoldItemVisible() && !Toolkit.isFixedMode)
        }
        AppLogger.PAINT.d(TAG, "isChildViewShow:$isChildViewShow")
        useFingerItem?.let {
            it.visibilityOrGone(isUseFingerItemVisible())
        }
        gestureAssistItem?.let {
            it.visibilityOrGone(isGestureAssistItemVisible())
        }
        val ipeSettingManager = IPESettingManager
        AppLogger.PAINT.d(
            TAG,
            "isSupportGlobalWritingSoundSwitch:${ipeSettingManager.isSupportGlobalWritingSoundSwitch}"
        )
        // With the global sound switch, the local row is hidden and local sound is turned off in
        // the tool kit.
        if (ipeSettingManager.isSupportGlobalWritingSoundSwitch) {
            soundSwitchItem?.let {
                it.visibilityOrGone(false)
            }
            soundSwitch = false
            toolkit.soundSwitch(false)
        } else {
            soundSwitchItem?.let {
                it.visibilityOrGone(isSoundSwitchItemVisible())
            }
        }
        paperSettingItem?.let {
            it.visibilityOrGone(isPaperSettingItemVisible())
        }
        stylusSettingItem?.let {
            it.visibilityOrGone(isStylusSettingItemVisible())
        }
        // Seeded from the store on each build, so a value saved by onSettingClick carries over to
        // a rebuilt menu.
        isRealTimeBeautification = ToolkitDataStore.getInstant(context).realTimeBeautification
        realTimeBeautificationState?.isChecked = isRealTimeBeautification
        realTimeBeautificationItem?.let {
            it.visibilityOrGone(isRealTimeBeautificationItemVisible())
        }
        calculatorFoldItem?.let {
            it.visibilityOrGone(isCalculatorFoldItemVisible())
        }
        beautifyFontsItem?.let {
            it.visibilityOrGone(isBeautifyFontsItemVisible())
        }
        // Row taps are routed here only when the root is a SettingTouchPerceptionLinearLayout.
        if (contentView is SettingTouchPerceptionLinearLayout) {
            contentView.setOnItemSingleClick {
                // Returns true for the font row and false for all others; the nested popup's
                // dismiss listener calls resetKeepSelectedStateItem on the root.
                if (it == beautifyFontsItem) {
                    // The nested popup opens, placed inside showInWindow, only when its
                    // popupWindowDismiss call returns false.
                    if (!fontPopupWindowWrapper.popupWindowDismiss()) {
                        fontPopupWindowWrapper.setRootRect(showInWindow)
                            .showPopupWindow(it)
                        fontPopupWindowWrapper.addSettingPopupDismissListener {
                            contentView.resetKeepSelectedStateItem()
                        }
                    }
                    return@setOnItemSingleClick true
                } else if (it == paperSettingItem) {
                    // This popup is dismissed before the paper window or the stylus settings page
                    // opens.
                    windowProxy?.dismiss()
                    onShowPaperWindow?.invoke()
                } else if (it == stylusSettingItem) {
                    windowProxy?.dismiss()
                    // turn to global hand writing setting page
                    IPESettingManager.turnToStylusSettingPage(context)
                }
                return@setOnItemSingleClick false
            }
        }

        // Goes to the companion handler, which needs contentView to redo the divider pass.
        realTimeBeautificationState?.setOnClickListener { onSettingClick(this, contentView, it) }

        isCalculator = ToolkitDataStore.getInstant(context).isCalculator
        calculatorFoldState?.isChecked = isCalculator
        // Like the other switch listeners, it reads isChecked after the toggle, then pushes the
        // value to the tool kit and the store.
        calculatorFoldState?.setOnClickListener {
            isCalculator = calculatorFoldState?.isChecked == true
            toolkit.setWriteCalculator(isCalculator)
            ToolkitDataStore.getInstant(context).isCalculator = isCalculator
        }

        // When the extra menu is not needed, finger use stays allowed whatever value is stored.
        useFinger = if (ToolkitModel.needShowExtraMenu(context)) {
            ToolkitDataStore.getInstant(context).allowUseFinger
        } else {
            true
        }
        useFingerState?.isChecked = useFinger
        // Applied at build time as well as on click, so the tool kit matches the switch as soon as
        // the menu exists.
        toolkit.setStylus(!useFinger)
        useFingerState?.setOnClickListener {
            useFinger = useFingerState?.isChecked == true
            if (useFinger) {
                toast(context, R.string.finger_doodle_two_finger_swipe)
            }
            toolkit.setStylus(!useFinger)
            ToolkitDataStore.getInstant(context).allowUseFinger = useFinger
        }
        val isGestureAssist = ToolkitDataStore.getInstant(context).canGestureAssist
        gestureAssistState?.isChecked = isGestureAssist
        // Goes to the paint view only when one is set; otherwise only the switch and the store
        // reflect it.
        this.paintView?.setGestureAssist(isGestureAssist)
        gestureAssistState?.setOnClickListener {
            // The listener is attached to this very switch, which is why it is treated as non-null
            // here.
            this.paintView?.setGestureAssist(gestureAssistState!!.isChecked)
            ToolkitDataStore.getInstant(context).canGestureAssist = gestureAssistState!!.isChecked
        }
        // Must run before the branch below, because it sets globalSoundIsOpen and the local
        // soundSwitch that the branch uses.
        setSoundStatus()

        if (globalSoundIsOpen) {
            soundSwitchItem?.visibility = View.GONE
        } else {
            soundSwitchState?.isChecked = soundSwitch
            soundSwitchState?.setOnClickListener {
                // updateBluetoothConnected disables the switch while a Bluetooth device is
                // connected, and a tap then only shows a toast without touching the tool kit or
                // the store.
                if (soundSwitchState!!.isEnabled) {
                    soundSwitch = soundSwitchState!!.isChecked
                    toolkit.soundSwitch(soundSwitch)
                    ToolkitDataStore.getInstant(context).soundStatus = soundSwitch
                } else {
                    toast(context, R.string.de_toolkit_bluetooth_devices_disabled)
                }
            }
        }

        // The auto-fold state is loaded and reported to the pen view listener only for a movable
        // tool kit; otherwise the switch gets no listener.
        if (isCanMove) {
            toolkitAutoFold = ToolkitDataStore.getInstant(context).toolkitAutoFoldStatus
            autoFoldState?.isChecked = toolkitAutoFold
            penViewChangedListener?.onToolkitAutoFoldChanged(toolkitAutoFold)
            autoFoldState?.setOnClickListener {
                toolkitAutoFold = autoFoldState!!.isChecked
                penViewChangedListener?.onToolkitAutoFoldChanged(toolkitAutoFold)
                ToolkitDataStore.getInstant(context).toolkitAutoFoldStatus = toolkitAutoFold
            }
        }

        // In right-to-left layouts, each switch is given RTL direction explicitly.
        val isRtlMode = isRtl()
        AppLogger.PAINT.i(
            TAG,
            "is rtlMode: $isRtlMode"
        )
        if (isRtlMode) {
            calculatorFoldState?.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
            soundSwitchState?.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
            realTimeBeautificationState?.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
            useFingerState?.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
            gestureAssistState?.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
            autoFoldState?.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
        }

        // Runs after every visibility decision above, including the sound row that may have been
        // hidden again for globalSoundIsOpen.
        updateItemContainerAndLine(contentView)

        AppLogger.PAINT.d(
            TAG,
            "realTimeBeautificationState =${realTimeBeautificationState?.isChecked} " +
                    "useFingerState =${useFingerState?.isChecked} " +
                    "gestureAssistState =${gestureAssistState?.isChecked} " +
                    "autoFoldState=${autoFoldState?.isChecked} " +
                    "calculatorFoldState=" +
                    "${calculatorFoldState?.isChecked} " +
                    " soundSwitchState=${soundSwitchState?.isChecked}"
        )
        // Reports each switch as "1" or "0", with a missing switch counted as "0", together with
        // the tool kit zone.
        HandwritingStaticStatusEvent.onHandwritingStaticStatusEvent(
            mutableMapOf(
                "beauty_switch" to if (realTimeBeautificationState?.isChecked == true) "1" else "0",
                "calculator_switch" to if (calculatorFoldState?.isChecked == true) "1" else "0",
                "finger_doodle_switch" to if (useFingerState?.isChecked == true) "1" else "0",
                "gesture_assist" to if (gestureAssistState?.isChecked == true) "1" else "0",
                "auto_minimize_switch" to if (autoFoldState?.isChecked == true) "1" else "0",
                "pencil_sound_switch" to if (soundSwitchState?.isChecked == true) "1" else "0",
                "toolbar_position" to "${toolkit.getToolKitZone()}"
            )
        )
        AppLogger.PAINT.d(
            TAG,
            "onCreateCustomView has item ${settingItemContainer.size}"
        )
        return contentView
    }

    override fun onShowPopupWindow(
        proxy: DeToolkitBasePopupWindow,
        anchor: View,
        paintView: PaintView
    ) {
        // Shows first, then copies the window rectangle, which only the default proxy provides;
        // other proxies leave showInWindow as it was.
        proxy.show(anchor, toolkit)
        if (proxy is DeToolkitDefaultPopupWindow) {
            showInWindow.set(proxy.showInWindow)
        }
        proxy.setOnDismissListener {
            onShowPopupWindowDismiss()
        }
        // The extra listener is told only after the window has been shown.
        mExtraPopupShowListener?.show()
    }

    override fun popupWindowDismiss(): Boolean {
        // Closes this popup and the nested font popup together when shown, and returns true
        // whether or not anything was open.
        if (isShow()) {
            windowProxy?.dismiss()
            fontPopupWindowWrapper.popupWindowDismiss()
        }
        return true
    }

    /**
     * Must be called before onCreateCustomView and setPenViewChangedListener, both of which read
     * it.
     */
    fun setCanMove(canMove: Boolean) {
        isCanMove = canMove
    }

    fun setEnableStylusMenuItem(status: Boolean) {
        isStylusMenuItemVisible = status
    }

    fun setEnableToolkitAutoFoldMenuItem(status: Boolean) {
        isToolkitAutoFoldMenuItemVisible = status
    }

    fun setEnableUseFingerMenuItem(status: Boolean) {
        isUseFingerMenuItemVisible = status
    }

    fun setExtraPopupShowListener(showListener: Toolkit.ExtraPopupShowListener?) {
        mExtraPopupShowListener = showListener
    }

    fun setOnPaperWindowListener(listener: (() -> Unit)?) {
        AppLogger.PAINT.d(TAG, "setOnPaperWindowListener")
        onShowPaperWindow = listener
    }

    override var paintView: PaintView?
        get() = super.paintView
        set(paintView) {
        // Passes the paint view on to the font popup so both wrappers use the same one.
        super.paintView = paintView
        fontPopupWindowWrapper.paintView = paintView
    }

    fun setPenViewChangedListener(penViewChangedListener: Toolkit.PenViewChangedListener) {
        this.penViewChangedListener = penViewChangedListener
        // The stored auto-fold state is always loaded but is reported only for a movable tool kit,
        // the same gate onCreateCustomView uses.
        toolkitAutoFold = ToolkitDataStore.getInstant(context).toolkitAutoFoldStatus
        if (isCanMove) {
            this.penViewChangedListener?.onToolkitAutoFoldChanged(toolkitAutoFold)
        }
    }

    fun setSoundStatus() {
        val ipeSettingManager = IPESettingManager
        globalSoundIsOpen =
            ipeSettingManager.checkDeviceSupportGlobalPencilSound(context)
        // With the global pencil-sound setting, the paint view follows the mode passed to the
        // callback; otherwise it follows the stored local flag.
        if (globalSoundIsOpen) {
            ipeSettingManager.checkWriteSoundMode(context) { isOpen ->
                paintView?.soundSwitch(isOpen)
            }
        } else {
            soundSwitch = ToolkitDataStore.getInstant(context).soundStatus
            paintView?.soundSwitch(soundSwitch)
        }
    }

    fun setUseFingerStatus() {
        // Reads the stored finger flag without the needShowExtraMenu check and applies it to the
        // paint view before the Bluetooth refresh.
        useFinger = ToolkitDataStore.getInstant(context).allowUseFinger
        paintView?.setStylus(!useFinger)
        toolkit.bluetoothUpdate()
    }

    override fun showPopupWindow(anchor: View) {
        // The anchor is handed to the font popup before this popup is built and shown.
        fontPopupWindowWrapper.rootAnchor = anchor
        super.showPopupWindow(anchor)
    }

    /**
     * update ui on sound status change depends on whether bluetooth device connected or not
     * @param isConnected true means bluetooth connected
     */
    fun updateBluetoothConnected(isConnected: Boolean) {
        // Both branches check the global setting again, and only the local switch changes with the
        // connection state.
        if (isConnected) {
            val ipeSettingManager = IPESettingManager
            globalSoundIsOpen =
                ipeSettingManager.checkDeviceSupportGlobalPencilSound(context)
            if (globalSoundIsOpen) {
                ipeSettingManager.checkWriteSoundMode(context) { isOpen ->
                    paintView?.soundSwitch(isOpen)
                    AppLogger.PAINT.d(
                        "SettingPopupWindowWrapper",
                        "bluetooth connected, globalSoundIsOpen: $isOpen"
                    )
                }
            } else {
                // While connected, the local value is applied again and the switch and label are
                // disabled, so taps reach the toast in the click listener.
                soundSwitchState?.isChecked = soundSwitch
                toolkit.soundSwitch(soundSwitch)
                AppLogger.PAINT.d(
                    "SettingPopupWindowWrapper",
                    "bluetooth connected, soundSwitch: $soundSwitch"
                )
                soundSwitchState?.isEnabled = false
                soundText?.isEnabled = false
            }
        } else {
            val ipeSettingManager = IPESettingManager
            globalSoundIsOpen =
                ipeSettingManager.checkDeviceSupportGlobalPencilSound(context)
            if (globalSoundIsOpen) {
                ipeSettingManager.checkWriteSoundMode(context) { isOpen ->
                    paintView?.soundSwitch(isOpen)
                    AppLogger.PAINT.d(
                        "SettingPopupWindowWrapper",
                        "bluetooth disConnected, globalSoundIsOpen: $isOpen"
                    )
                }
            } else {
                // On disconnect, the switch and label are enabled again and the flag is reloaded
                // from the paint_tools preferences, defaulting to off, then shown and applied.
                soundSwitchState?.isEnabled = true
                soundText?.isEnabled = true
                soundSwitch = context.getSharedPreferences("paint_tools", Context.MODE_PRIVATE)
                    .getBoolean("allow_play_sound", false)
                AppLogger.PAINT.d(
                    "SettingPopupWindowWrapper",
                    "bluetooth disConnected, soundSwitch: $soundSwitch"
                )
                soundSwitchState?.isChecked = soundSwitch
                toolkit.soundSwitch(soundSwitch)
            }
        }
    }

    override fun updateCustomViewBeforeShow(anchor: View, view: View) {
        // Each show refreshes the Bluetooth state through the tool kit and leaves the view
        // untouched.
        toolkit.bluetoothUpdate()
    }

}
