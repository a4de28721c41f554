/*
 * Drives the paint screen's tool bar: the pen, screenshot, text, picture and AI setting icons
 * switch the toolkit window held by popToolKit and open a picture-source popup. Each click passes
 * through MultiClickFilter, clears every icon's selection, selects one icon, reports the function
 * to clickCallback, and then sets popToolKit's modes and window. Closing the picture popup or the
 * setting window falls back to text or pen, based on toolkitMode, through settingWindowDismiss.
 * The dismissListenerAble flag turns that fallback off around dismisses the code makes itself,
 * such as re-showing the popup or a configuration change. popToolKit must be assigned before
 * initButtons, because the AI setting and picture visibility rules read its toolkit.
 */
package com.nearme.note.paint

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.Space
import com.nearme.note.activity.richedit.webview.PaintToolKitHelper
import com.nearme.note.paint.action.PaintActionHelper
import com.nearme.note.util.MultiClickFilter
import com.nearme.note.util.ToolkitRevisionConstants.ToolkitFunction
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.valberen.vfxsdk.doodleengine.Paint

/**
 * isTop is passed to the picture popup and flips the AI setting anchor between below and above the
 * icon; isScreenOffNote hides the picture icon and its spacer.
 */
class PaintToolBarHelper(
    private val fragment: NewPaintFragment,
    private val toolbarView: View,
    private val clickCallback: OnButtonClickCallback? = null,
    private var isTop: Boolean = false,
    private var isScreenOffNote: Boolean = false,

    ) {
    companion object {
        /** The AI setting click that [clickAISetting] posts (androidx.room.k 5). */
        @JvmStatic
        fun runAISettingClick(helper: PaintToolBarHelper) = helper.runAISettingClick()

        /** The hit button's posted click (SoftInputRunnable). */
        @JvmStatic
        fun performViewClick(view: View) {
            view.performClick()
        }

        private const val TAG = "PaintToolBarHelper"
        /**
         * Gives the toolkit time to drop text input before a pen or AI setting click runs.
         */
        private const val DELAY_100 = 100L
        /**
         * DELAY_300 and DELAY_500 let the layout settle after a configuration change before the AI
         * setting view or the picture popup is shown again.
         */
        private const val DELAY_300 = 300L
        private const val DELAY_500 = 500L

        /** The picture source chosen in the picture popup, handed to [helper]. */
        @JvmStatic
        fun onPictureSourceSelected(helper: PaintToolBarHelper, actionId: String) = helper.onPictureSourceSelected(actionId)

        /** The tool bar's listeners, in the form the dispatchers call them. */
        @JvmStatic
        fun onPictureWindowDismissed(helper: PaintToolBarHelper): Any {
            helper.onPictureWindowDismissed()
            return Unit
        }

        /**
         * Like onPictureWindowDismissed, this returns Unit as Any so dispatchers that expect a
         * value can call it.
         */
        @JvmStatic
        fun dismissSettingWindow(helper: PaintToolBarHelper): Any {
            helper.dismissSettingWindow()
            return Unit
        }

        @JvmStatic
        fun clickPicture(helper: PaintToolBarHelper, view: View) = helper.clickPicture(view)

        @JvmStatic
        fun clickAISetting(helper: PaintToolBarHelper, view: View) = helper.clickAISetting(view)
    }

    /**
     * The icon fields stay null until initButtons finds them, and release sets them back to null,
     * so every use goes through a safe call.
     */
    private var menuPen: ImageView? = null
    private var menuScreenShot: ImageView? = null
    private var menuText: ImageView? = null
    private var menuPicture: ImageView? = null
    private var menuAISetting: ImageView? = null
    /**
     * Holds only the icons that were found, in lookup order; hideAllButton clears selection
     * through this list.
     */
    private val iconButtons: MutableList<ImageView> = mutableListOf()
    /**
     * Built on first show with listeners bound to this helper, then reused for later shows.
     */
    private var pictureWindow: PaintPicturePopupOnPad? = null
    /**
     * While false, a popup dismissal neither restores pen or text nor forwards the closing tap to
     * another button.
     */
    private var dismissListenerAble = true
    /**
     * True from a show request until the popup reports dismissal, so a second picture click made
     * before isShowing turns true does not open it again.
     */
    private var picturePopupShowPending = false

    /**
     * Assigned from outside; while it is null, every mode change and window call here is a no-op.
     */
    var popToolKit: PaintToolKitHelper? = null

    val paintActionHelper = PaintActionHelper(fragment)


    /**
     * The point (0, 0) counts as no touch, because onPictureWindowDismissed falls back to 0f when
     * the popup recorded no touch. The first icon whose on-screen rectangle holds the point wins.
     */
    private fun findHitToolbarButton(rawX: Float, rawY: Float): View? {
        if (rawX == 0f && rawY == 0f) return null
        val buttons = listOf(menuPen, menuScreenShot, menuText, menuPicture, menuAISetting)
        for (button in buttons) {
            button ?: continue
            if (isPointInView(button, rawX, rawY)) {
                return button
            }
        }
        return null
    }

    /**
     * Converts screen coordinates to the paint view's own coordinates. For example, with the view
     * at screen (100, 200), raw (150, 260) becomes (50, 60). A copy is dispatched and recycled, so
     * the caller's event is left as it was.
     */
    internal fun forwardTouchToPaintView(event: MotionEvent) {
        val paintView = fragment.view?.findViewById<View>(R.id.paint_view) ?: return
        val location = IntArray(2)
        paintView.getLocationOnScreen(location)
        val forwarded = MotionEvent.obtain(event)
        forwarded.setLocation(event.rawX - location[0], event.rawY - location[1])
        paintView.dispatchTouchEvent(forwarded)
        forwarded.recycle()
    }

    /**
     * Returns without creating the popup if the fragment has no context. Any pending auto-dismiss
     * is cancelled before the show.
     */
    private fun showPictureWindow() {
        if (pictureWindow == null) {
            val ctx = fragment.context ?: return
            pictureWindow = PaintPicturePopupOnPad(ctx, isTop).apply {
                setOnMenuClickListener { actionId -> onPictureSourceSelected(actionId) }
                isPointInCanvas = { rawX, rawY -> isRawPointInPaintView(rawX, rawY) }
                canvasTouchForwarder = { event -> forwardTouchToPaintView(event) }
                onCanvasForwardStart = { dismissSettingWindow() }
                setDismissListener { onPictureWindowDismissed() }
            }
        }
        pictureWindow?.cancelPendingDismiss()
        if (pictureWindow?.isShowing() == true) {
            // Re-show without triggering the dismiss handling
            dismissListenerAble = false
            pictureWindow?.dismiss()
            dismissListenerAble = true
        }
        // Set before show so that a click arriving before the popup reports isShowing is still
        // ignored by handlePictureClick.
        picturePopupShowPending = true
        menuPicture?.let { pictureWindow?.show(it) }
    }

    /**
     * Any action id other than these two is ignored.
     */
    private fun onPictureSourceSelected(actionId: String) {
        when (actionId) {
            "take_photo" -> paintActionHelper.doTakePhoto()
            "album" -> paintActionHelper.doPickPhoto()
        }
    }

    private fun isRawPointInPaintView(rawX: Float, rawY: Float): Boolean {
        val paintView = fragment.view?.findViewById<View>(R.id.paint_view) ?: return false
        return isPointInView(paintView, rawX, rawY)
    }

    /**
     * Used after a configuration change, which left dismissListenerAble false; it is turned back
     * on once the popup is requested again.
     */
    private fun restorePictureWindow() {
        showPictureWindow()
        dismissListenerAble = true
    }

    private fun dismissSettingWindow() {
        settingWindowDismiss()
    }

    private fun onPictureWindowDismissed() {
        // Cleared even when dismissal handling is off, so the next picture click can open the
        // popup.
        picturePopupShowPending = false
        if (!dismissListenerAble) return
        popToolKit?.setExtraPopState(false)
        val rawX = pictureWindow?.lastTouchRawX ?: 0f
        val rawY = pictureWindow?.lastTouchRawY ?: 0f
        // If the touch that closed the popup landed on another toolbar button, click that button
        val hitButton = findHitToolbarButton(rawX, rawY)
        if (hitButton != null && hitButton != menuPicture) {
            // Posted instead of run at once, so the other button's click happens after the
            // dismissal has finished.
            hitButton.post(SoftInputRunnable(hitButton, 0))
            return
        }
        // A tap that hit nothing, or hit the picture icon itself, falls back to restoring the text
        // or pen state.
        settingWindowDismiss()
    }



    /**
     * Coordinates are cut to integers, and Rect.contains leaves out the right and bottom edges.
     * For a 100x50 view at (0, 0), (99.9, 49.9) maps to (99, 49) and is inside, while (100, 10) is
     * outside.
     */
    private fun isPointInView(view: View, rawX: Float, rawY: Float): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val right = left + view.width
        val bottom = top + view.height
        return Rect(left, top, right, bottom).contains(rawX.toInt(), rawY.toInt())
    }

    /**
     * The show is posted to the pen icon's queue so it runs after pending layout work. The context
     * is checked again inside because the fragment may detach before the post runs.
     */
    private fun showToolkitWindow() {
        if (!fragment.isAdded) {
            NoteLoggers.untitledLogger.w(TAG, "showToolkitWindow: fragment not added")
            return
        }
        if (fragment.context == null) {
            NoteLoggers.untitledLogger.w(TAG, "showToolkitWindow: fragment context is null")
            return
        }
        menuPen?.post {
            if (fragment.context != null) {
                popToolKit?.scheduleRecoverShow()
            }
        }
    }

    private fun initButtonViews() {
        menuPen = toolbarView.findViewById<ImageView>(R.id.menu_pen)?.also {
            iconButtons.add(it)
        }
        // The pen is the selected tool when the bar is first built.
        menuPen?.isSelected = true
        menuScreenShot = toolbarView.findViewById<ImageView>(R.id.menu_screen_shot)?.also {
            iconButtons.add(it)
        }

        menuText = toolbarView.findViewById<ImageView>(R.id.menu_text)?.also {
            iconButtons.add(it)
        }
        menuPicture = toolbarView.findViewById<ImageView>(R.id.menu_picture)?.also {
            iconButtons.add(it)
        }
        menuAISetting = toolbarView.findViewById<ImageView>(R.id.menu_ai_setting)?.also {
            iconButtons.add(it)
        }
        // Both visibility rules apply only when popToolKit already has a toolkit; the AI setting
        // icon stays hidden unless the toolkit reports support.
        popToolKit?.mToolkitWindow?.toolkit?.let {
            if (it.isSupportAiSetting()) {
                menuAISetting?.visibility = View.VISIBLE
                toolbarView.findViewById<Space>(R.id.menu_ai_setting_space)?.visibility =
                    View.VISIBLE
            }
            if (isScreenOffNote) {
                menuPicture?.visibility = View.GONE
                toolbarView.findViewById<Space>(R.id.menu_picture_space)?.visibility = View.GONE
            }
        }


    }

    private fun setupClickListeners() {
        menuPen?.setOnClickListener { clickPen(it) }
        menuScreenShot?.setOnClickListener { clickScreenShot(it) }
        menuText?.setOnClickListener { clickText(it) }
        menuPicture?.setOnClickListener { clickPicture(it) }
        menuAISetting?.setOnClickListener { clickAISetting(it) }
    }

    /**
     * If the text tool is active, text input is dismissed first and the AI setting click waits
     * DELAY_100 ms.
     */
    private fun clickAISetting(it: View) {
        if (menuText?.isSelected == true) {
            popToolKit?.mToolkitWindow?.toolkit?.dismissTextInput()
            menuAISetting?.postDelayed({ runAISettingClick() }, DELAY_100)
        } else {
            runAISettingClick()
        }
    }

    private fun clickPicture(it: View) {
        handlePictureClick()
    }

    internal fun clickPen(it: View) {
        if (menuText?.isSelected == true) {
            popToolKit?.mToolkitWindow?.toolkit?.dismissTextInput()
            menuPen?.postDelayed({ handlePenClick() }, DELAY_100)
        } else {
            handlePenClick()
        }
    }

    private fun clickScreenShot(it: View) {
        handleScreenShotClick()
    }

    internal fun clickText(it: View) {
        handleTextClick()
    }

    private fun runAISettingClick() = handleAISettingClick()

    /**
     * Clicking the pen while it is already selected does nothing. Otherwise the toolkit window is
     * shown if it is hidden, or told to switch to pen if it is showing; when popToolKit is null,
     * the comparison with false fails and the else branch is a no-op.
     */
    private fun handlePenClick() {
        if (!MultiClickFilter.isEffectiveShortClick()) return
        NoteLoggers.untitledLogger.debug(TAG, "handlePenClick")
        if (menuPen?.isSelected == true) {
            return
        }
        hideAllButton()
        menuPen?.isSelected = true
        clickCallback?.onButtonClicked(ToolkitFunction.PEN)
        popToolKit?.toolkitMode = ToolkitFunction.PEN
        popToolKit?.currentMode = ToolkitFunction.PEN
        if (popToolKit?.mToolkitWindow?.isShowing == false) {
            showToolkitWindow()
        } else {
            popToolKit?.mToolkitWindow?.toolkit?.manualPenClick()
        }
    }

    /**
     * No icon is selected or cleared and toolkitMode is left alone, so the previous pen or text
     * selection survives a screenshot. Only currentMode changes.
     */
    private fun handleScreenShotClick() {
        if (!MultiClickFilter.isEffectiveShortClick()) return
        if (fragment.checkBitmapCountLimit()) {
            fragment.toastAddLimit()
            return
        }
        NoteLoggers.untitledLogger.debug(TAG, "handleScreenShotClick")

        clickCallback?.onButtonClicked(ToolkitFunction.SCREENSHOT)
        popToolKit?.currentMode = ToolkitFunction.SCREENSHOT
        popToolKit?.mToolkitWindow?.toolkit?.manualScreenShotClick()

    }

    private fun handleTextClick() {
        if (!MultiClickFilter.isEffectiveShortClick()) return
        NoteLoggers.untitledLogger.debug(TAG, "handleTextClick")
        if (menuText?.isSelected == true) {
            return
        }
        hideAllButton()
        menuText?.isSelected = true
        clickCallback?.onButtonClicked(ToolkitFunction.TEXTBOX)
        // The toolkit window is closed before manualTextClick hands control to text editing.
        popToolKit?.mToolkitWindow?.dismiss()
        popToolKit?.toolkitMode = ToolkitFunction.TEXTBOX
        popToolKit?.currentMode = ToolkitFunction.TEXTBOX
        popToolKit?.mToolkitWindow?.toolkit?.manualTextClick()
    }

    /**
     * Returns early only when the picture icon is selected and its popup is showing or pending; a
     * selected icon whose popup has closed opens it again. toolkitMode is not changed, so
     * settingWindowDismiss later restores the tool that was active before.
     */
    private fun handlePictureClick() {
        if (!MultiClickFilter.isEffectiveShortClick()) return
        if (fragment.checkBitmapCountLimit()) {
            fragment.toastAddLimit()
            return
        }
        val isPictureSelected = menuPicture?.isSelected == true
        val isPictureWindowShowing = pictureWindow?.isShowing() == true
        NoteLoggers.untitledLogger.debug(
            TAG,
            "handlePictureClick selected=$isPictureSelected isShowing=$isPictureWindowShowing pending=$picturePopupShowPending"
        )
        if (isPictureSelected && (isPictureWindowShowing || picturePopupShowPending)) {
            return
        }
        hideAllButton()
        menuPicture?.isSelected = true
        clickCallback?.onButtonClicked(ToolkitFunction.PICTURE)
        popToolKit?.mToolkitWindow?.dismiss()
        popToolKit?.currentMode = ToolkitFunction.PICTURE
        showPictureWindow()
        NoteLoggers.untitledLogger.debug(TAG, "handlePictureClick")
    }


    private fun handleAISettingClick() {
        // The anchor is refreshed before the click filter, so it tracks the icon's current
        // position even when the click is rejected.
        updateAISettingRect(isTop)
        if (!MultiClickFilter.isEffectiveShortClick()) return
        NoteLoggers.untitledLogger.debug(TAG, "handleSettingClick")
        if (menuAISetting?.isSelected == true) {
            return
        }
        hideAllButton()
        menuAISetting?.isSelected = true
        clickCallback?.onButtonClicked(ToolkitFunction.AI_SETTING)
        popToolKit?.mToolkitWindow?.dismiss()
        popToolKit?.currentMode = ToolkitFunction.AI_SETTING
        popToolKit?.mToolkitWindow?.toolkit?.manualSettingClick()
    }

    /**
     * Switches to pen if needed, but selects the lasso only when the toolkit window was hidden and
     * has just been shown.
     */
    fun changeLassoView() {
        NoteLoggers.untitledLogger.debug(TAG, "changeLassoView")
        if (menuPen?.isSelected != true) {
            hideAllButton()
            menuPen?.isSelected = true
            clickCallback?.onButtonClicked(ToolkitFunction.PEN)
            popToolKit?.toolkitMode = ToolkitFunction.PEN
            popToolKit?.currentMode = ToolkitFunction.PEN
        }
        if (popToolKit?.mToolkitWindow?.isShowing == false) {
            showToolkitWindow()
            popToolKit?.mToolkitWindow?.toolkit?.changeToPaint(Paint.Type.LASSO)
        }
    }


    /**
     * Dismissal handling stays off until the restored view is shown again: DELAY_500 ms for the
     * picture popup, DELAY_300 ms for AI setting, or at once for any other mode or when show is
     * false.
     */
    fun handleConfigurationChange(show: Boolean) {
        dismissListenerAble = false
        pictureWindow?.dismiss()
        picturePopupShowPending = false
        popToolKit?.mToolkitWindow?.toolkit?.popupWindowDismiss()
        NoteLoggers.untitledLogger.debug(TAG, "isTop=${isTop} ${popToolKit?.currentMode} $show ")
        if (show && menuAISetting != null && menuPicture != null) {
            when (popToolKit?.currentMode) {
                ToolkitFunction.PICTURE -> {
                    menuPicture?.postDelayed({ restorePictureWindow() }, DELAY_500)
                }

                ToolkitFunction.AI_SETTING -> {
                    menuAISetting?.postDelayed({
                        updateAISettingRect(isTop)
                        popToolKit?.mToolkitWindow?.toolkit?.manualSettingClick()
                        dismissListenerAble = true
                    }, DELAY_300)
                }

                else -> dismissListenerAble = true
            }
        } else {
            dismissListenerAble = true
        }
    }


    fun hideAllButton() {
        iconButtons.forEach { it.isSelected = false }
    }

    fun initButtons() {
        initButtonViews()
        setupClickListeners()
        NoteLoggers.untitledLogger.debug(TAG, "initButtons completed")
    }

    fun isInMultiWindowMode(): Boolean {
        return OplusFlexibleWindowManagerProxy.isInMultiWindowMode(fragment.activity)
    }

    /**
     * After this, clicks on the old views do nothing and every method that touches an icon skips
     * it.
     */
    fun release() {
        menuPen?.setOnClickListener(null)
        menuScreenShot?.setOnClickListener(null)
        menuText?.setOnClickListener(null)
        menuPicture?.setOnClickListener(null)
        menuAISetting?.setOnClickListener(null)
        menuPen = null
        menuScreenShot = null
        menuText = null
        menuPicture = null
        menuAISetting = null
        NoteLoggers.untitledLogger.debug(TAG, "release completed")
    }


    /**
     * Pen → picture → popup closed: toolkitMode is still PEN, so the pen is selected again and the
     * toolkit window is shown; if toolkitMode is TEXTBOX, text editing is restored instead.
     */
    fun settingWindowDismiss() {
        NoteLoggers.untitledLogger.debug(TAG, "settingWindowDismiss $dismissListenerAble")
        if (!dismissListenerAble) return

        if (popToolKit?.toolkitMode == ToolkitFunction.TEXTBOX) {
            hideAllButton()
            menuText?.isSelected = true
            clickCallback?.onButtonClicked(ToolkitFunction.TEXTBOX)
            popToolKit?.currentMode = ToolkitFunction.TEXTBOX
            popToolKit?.mToolkitWindow?.toolkit?.manualTextClick()
        } else {
            hideAllButton()
            menuPen?.isSelected = true
            clickCallback?.onButtonClicked(ToolkitFunction.PEN)
            popToolKit?.currentMode = ToolkitFunction.PEN
            showToolkitWindow()
        }
    }

    /**
     * Only sets icon selection and does not change popToolKit; SCREENSHOT leaves every icon
     * unselected.
     */
    fun syncButtonState(toolkitFunction: ToolkitFunction) {
        NoteLoggers.untitledLogger.debug(TAG, "syncButtonState: toolkitFunction=$toolkitFunction")
        hideAllButton()
        when (toolkitFunction) {
            ToolkitFunction.TEXTBOX -> menuText?.isSelected = true
            ToolkitFunction.PEN -> menuPen?.isSelected = true
            ToolkitFunction.SCREENSHOT -> Unit
            ToolkitFunction.PICTURE -> menuPicture?.isSelected = true
            ToolkitFunction.AI_SETTING -> menuAISetting?.isSelected = true
        }
    }

    /**
     * The parameter isTop shadows the field of the same name. Coordinates come from
     * getLocationInWindow, so they are relative to the window. The point is the icon's horizontal
     * center, placed one offset below its bottom when isTop is true or one offset above its top
     * otherwise. For example, with the icon at (300, 40), size 48x48 and an offset of 8 px, isTop
     * gives (324, 96) and the other case gives (324, 32). A zero width logs an error and uses the
     * left edge.
     */
    fun updateAISettingRect(isTop: Boolean) {
        val toolkitWindowHelper = menuAISetting ?: return
        val settingLocationOnScreen = IntArray(2)
        toolkitWindowHelper.getLocationInWindow(settingLocationOnScreen)
        val mSmtOffset = fragment.resources.getDimension(R.dimen.dp_4).toInt()
        val left = settingLocationOnScreen[0] +
                if (toolkitWindowHelper.width > 0) { toolkitWindowHelper.width / 2 } else {
                    NoteLoggers.untitledLogger.error(TAG, "updateAISettingRect error")
                    0
                }
        val top = settingLocationOnScreen[1] +
                if (isTop) toolkitWindowHelper.height + mSmtOffset else -mSmtOffset

        NoteLoggers.untitledLogger.debug(TAG, "updateSettingRect isTop=$isTop, left=$left, top=$top")
        popToolKit?.mToolkitWindow?.toolkit?.setSettingShowPoint(Triple(isTop, left, top))
    }

    fun updateButtonStates() {
    }
}
