/*
 * Adapts the rich-edit note fragment to pocket studio multi-window mode. It classifies the current
 * layout (free-form, three-way split, standard or non-standard two-way split) from the proxy's
 * task-to-rect map and split-screen status. It uses that layout to swap the OCR and screenshot
 * toolbar icons, block those clicks with a toast, capture the other window's visible area, and
 * launch OcrConverterActivity into the other task. The owning fragment calls onFragmentCreate and
 * onFragmentDestroy to register and unregister the split-screen observer, and calls
 * onFragmentResume and onConfigurationChanged to schedule delayed refreshes. Layout queries read
 * the proxies again on every call; only the multi-window flag is stored.
 */
package com.nearme.note.activity.richedit

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.lifecycleScope
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.activity.richedit.webview.WVQuickNoteViewEditFragment
import com.nearme.note.ocr.BitmapBinder
import com.nearme.note.ocr.OcrConverterActivity
import com.nearme.note.util.AddonWrapper
import com.nearme.note.util.ScreenUtil
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.note.osdk.proxy.OplusPocketStudioProxy
import com.oplus.note.osdk.proxy.OplusSplitScreenManagerProxy
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PocketStudioWrapper(internal val fragment: WVNoteViewEditFragment) {

    companion object {
        private const val TAG = "PocketStudioWrapper"
        /**
         * Milliseconds waited before each refresh after resume or a configuration change.
         */
        private const val UPDATE_TOOLBAR_STATE_DELAY = 300L

        const val TWO_SPLIT_SCREEN = 2
        @VisibleForTesting
        const val THREE_SPLIT_SCREEN = 3

        /**
         * Click types accepted by interceptOnPocketStudioMode; in a non-standard two-way split,
         * any value other than CLICK_TYPE_OCR is let through.
         */
        const val CLICK_TYPE_OCR = 1
        const val CLICK_TYPE_SCREENSHOT = 2
    }

    /**
     * Written only by updateMultiWindowState. It stays false until the first delayed refresh has
     * run and is always false in free-form mode.
     */
    private var isMultiWindow: Boolean = false
    /**
     * Created on the first onFragmentCreate call; onFragmentDestroy must unregister this same
     * instance.
     */
    private val splitScreenObserver: SplitScreenObserver by lazy { SplitScreenObserver(this@PocketStudioWrapper) }
    private val splitScreenManager: OplusSplitScreenManagerProxy = OplusSplitScreenManagerProxy()

    /**
     * Returns the first task id in the rect map that differs from the activity's own task, in the
     * map's iteration order. Returns -1 when the map is null, empty or holds only the note's task;
     * startPocketStudioTask passes the value on without checking for -1.
     */
    private fun getAnotherTaskId(activity: Activity): Int {
        val noteTaskId = activity.taskId
        val logger = NoteLoggers.untitledLogger
        logger.log(Log.DEBUG, TAG, "startPocketStudioTask noteId = $noteTaskId")
        OplusPocketStudioProxy.getRectMap()?.entries?.forEach {
            val taskId = it.key
            logger.log(Log.DEBUG, TAG, "getAnotherTaskId taskId = $taskId")
            if (noteTaskId != taskId) {
                return taskId
            }
        }
        return -1
    }

    /**
     * Yields the other window's rect only for exactly two entries, one of which is the activity's
     * task. For example, {5: A, 9: B} with taskId 5 gives B, while three entries or a map without
     * key 5 give null.
     */
    private fun getRectForAnotherWindow(activity: Activity, rectMap: Map<Int, Rect>): Rect? {
        if (rectMap.size != 2) {
            return null
        }
        val noteTaskId = activity.taskId
        if (!rectMap.containsKey(noteTaskId)) {
            return null
        }
        rectMap.forEach {
            val taskId = it.key
            val logger = NoteLoggers.untitledLogger
            logger.log(Log.DEBUG, TAG, "getRectForAnotherWindow taskId = $taskId, noteTaskId = $noteTaskId")
            if (noteTaskId != taskId) {
                return it.value
            }
        }
        return null
    }

    private fun getSplitScreenType(): Int {
        val bundle = OplusSplitScreenManagerProxy.getSplitScreenStatus("splitScreenModeChange")
        // Falls back to -1 when the status bundle is null or lacks the key; isThreeSplitScreen
        // compares the result against 3, the value of THREE_SPLIT_SCREEN.
        val parseInt = bundle?.getInt("pocketSplitScreenType", -1) ?: -1
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getSplitScreenType bundle = $bundle")
        return parseInt
    }

    /**
     * Clamps the rect to the screen: a negative left or top becomes 0, and a right or bottom past
     * the screen edge becomes the width or height. On a 1080x2400 screen, (-20, 100, 1200, 2500)
     * gives (0, 100, 1080, 2400). Left and top are not checked against the far edges.
     */
    private fun getVisibleRect(rect: Rect): Rect {
        val screenWidth = ScreenUtil.getScreenWidth()
        val screenHeight = ScreenUtil.getScreenHeight()
        val logger = NoteLoggers.untitledLogger
        val visibleLeft = if (rect.left > 0) rect.left else 0
        val visibleTop = if (rect.top > 0) rect.top else 0
        val visibleRight = if (rect.right >= screenWidth) screenWidth else rect.right
        val visibleBottom = if (rect.bottom >= screenHeight) screenHeight else rect.bottom
        logger.log(Log.DEBUG, TAG, "getVisibleRect ," +
                " screenWidth = $screenWidth, screenHeight = $screenHeight," +
                " rect = $rect, visibleLeft = $visibleLeft, visibleTop = $visibleTop" +
                ", visibleRight = $visibleRight, visibleBottom = $visibleBottom")
        return Rect(visibleLeft, visibleTop, visibleRight, visibleBottom)
    }

    /**
     * True for a two-window pocket layout that the proxy does not report as standard and that is
     * not split vertically into equal-height halves.
     */
    private fun isNonStandardTwoSplitScreen(): Boolean {
        return isPocketStudioTwoSplitScreen() && !isStandardTwoSplitScreen()
    }

    private fun isPocketStudioTwoSplitScreen(): Boolean {
        var result = false
        val isPocketMode = OplusPocketStudioProxy.isPocketStudioMode()
        val logger = NoteLoggers.untitledLogger
        logger.log(Log.DEBUG, TAG, "isPocketStudioTwoSplitScreen isPocketStudioMode = $isPocketMode")
        if (isPocketMode) {
            val rectMap = OplusPocketStudioProxy.getRectMap()
            logger.log(Log.DEBUG, TAG, "isPocketStudioTwoSplitScreen rectMap = $rectMap")
            // Only the entry count is checked here, not which task each rect belongs to.
            result = rectMap?.size == 2
        }
        return result
    }

    /**
     * Standard means the proxy's own standard flag or, failing that, the vertical equal-height
     * test; outside pocket studio mode it is always false.
     */
    private fun isStandardTwoSplitScreen(): Boolean {
        val isPocketMode = OplusPocketStudioProxy.isPocketStudioMode()
        if (isPocketMode) {
            val isInPocketStudio = OplusPocketStudioProxy.isInPocketStudioForStandard()
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isStandardTwoSplitScreen isInPocketStudioForStandard = $isInPocketStudio")
            if (isInPocketStudio) {
                return true
            }
            return isVerticalStandardTwoSplitScreen()
        }
        return false
    }

    private fun isThreeSplitScreen(): Boolean {
        val isPocketStudioMode = OplusPocketStudioProxy.isPocketStudioMode()
        return isPocketStudioMode && getSplitScreenType() == 3
    }

    private fun isVerticalStandardTwoSplitScreen(): Boolean {
        var result = false
        val rectMap = OplusPocketStudioProxy.getRectMap()
        if (null != rectMap && rectMap.size == 2) {
            // The first two values in iteration order are taken as upper and lower, but the test
            // is symmetric. For example, (0,0,1080,1200) and (0,1200,1080,2400) share left 0 and
            // right 1080 and are both 1200 tall, so the result is true; a side-by-side pair
            // differs in left and gives false.
            val list = rectMap.values.toList()
            val upRect = list[0]
            val downRect = list[1]
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isVerticalStandardTwoSplitScreen upRect = $upRect, downRect = $downRect")
            if (
                upRect.left == downRect.left &&
                upRect.right == downRect.right &&
                upRect.bottom - upRect.top == downRect.bottom - downRect.top
            ) {
                result = true
            }
        }
        return result
    }

    private fun toast(tipRes: Int) {
        Toast.makeText(fragment.requireActivity(), tipRes, android.widget.Toast.LENGTH_SHORT).show()
    }

    private fun updateMultiWindowState() {
        // Free-form windows are never treated as multi-window here, even when the fragment reports
        // multi-window mode.
        val isInFreeFormMode = OplusFlexibleWindowManagerProxy.isInFreeFormMode(fragment.activity)
        val isInMultiWindowMode = if (isInFreeFormMode) false else fragment.isInMultiWindowMode()
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateMuliWindowState isMultiWindow : $isInMultiWindowMode")
        isMultiWindow = isInMultiWindowMode
        fragment.mRichEditor?.multiWindow = isInMultiWindowMode
        // In pocket studio quick edit this flag depends on the rect map holding at least two
        // windows and not being free-form; otherwise it mirrors isInMultiWindowMode.
        fragment.mRichEditor?.isMultiWindowWhenQuickEdit = (
            if (OplusPocketStudioProxy.isPocketStudioQuickEdit(fragment.context)) {
                val rectMap = OplusPocketStudioProxy.getRectMap()
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateMuliWindowState rectMap : $rectMap")
                rectMap != null && rectMap.size >= 2 && !isInFreeFormMode
            } else {
                isInMultiWindowMode
            }
        )
        // The same flag goes to the view model and, for quick notes, the adapter, so the editor,
        // view model and adapter agree after each refresh.
        fragment.mViewModel.mCurrentUiMode.isMultiWindow = isInMultiWindowMode
        if (fragment is WVQuickNoteViewEditFragment) {
            (fragment as WVQuickNoteViewEditFragment).mAdapter?.mIsInMultiWindowMode = isInMultiWindowMode
        }
    }

    /**
     * Three-way split disables both icons, and non-standard two-way split disables only OCR,
     * matching what interceptOnPocketStudioMode blocks. Any other state shows the normal
     * selectors; the first matching branch wins.
     */
    private fun updateToolBar(inThreeSplitScreen: Boolean, inNonStandardTwoSplitScreen: Boolean) {
        // Looks up item ids 8 and 7 on toolbarView3; if the editor, toolbar or item is missing,
        // that icon is left unchanged.
        val ocrItem = fragment.mRichEditor?.absToolbar?.toolbarView3?.findItemView(8)
        val screenShotItem = fragment.mRichEditor?.absToolbar?.toolbarView3?.findItemView(7)
        when {
            inThreeSplitScreen -> {
                ocrItem?.setIconResource(R.drawable.color_menu_tab_ic_ocr_disable)
                screenShotItem?.setIconResource(R.drawable.color_menu_tab_ic_screen_shot_disable)
            }
            inNonStandardTwoSplitScreen -> {
                ocrItem?.setIconResource(R.drawable.color_menu_tab_ic_ocr_disable)
                screenShotItem?.setIconResource(R.drawable.color_menu_tab_ic_screen_shot_selector)
            }
            else -> {
                ocrItem?.setIconResource(R.drawable.color_menu_tab_ic_ocr_selector)
                screenShotItem?.setIconResource(R.drawable.color_menu_tab_ic_screen_shot_selector)
            }
        }
    }

    fun updateToolbarState() {
        val isInFreeFormMode = OplusFlexibleWindowManagerProxy.isInFreeFormMode(fragment.activity)
        var isNonStandardTwoSplit = false
        // Branch order sets precedence: free-form overrides every split check, and the
        // non-standard two-way check runs only when the layout is not a three-way split, so at
        // most one flag ends up true.
        val isThreeSplight =
            when {
                isInFreeFormMode -> {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateToolbarState zoomWindowState")
                    false
                }
                isThreeSplitScreen() -> {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateToolbarState isThreeSplitScreen")
                    true
                }
                isNonStandardTwoSplitScreen() -> {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateToolbarState isNonStandardTwoSplitScreen")
                    isNonStandardTwoSplit = true
                    false
                }
                else -> {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateToolbarState normal state")
                    false
                }
            }
        updateToolBar(isThreeSplight, isNonStandardTwoSplit)
    }

    @RequiresApi(29)
    fun interceptOnPocketStudioMode(clickType: Int, zoomWindowState: Boolean): Boolean {
        return when {
            zoomWindowState -> false
            isThreeSplitScreen() -> {
                toast(R.string.toast_for_ocr_screenshot_with_three_split_screen)
                true
            }
            isNonStandardTwoSplitScreen() -> {
                when (clickType) {
                    CLICK_TYPE_OCR -> {
                        toast(R.string.toast_for_ocr_with_none_standard_split_screen)
                        true
                    }
                    CLICK_TYPE_SCREENSHOT -> false
                    else -> false
                }
            }
            else -> false
        }
    }

    /**
     * Reflects the last delayed refresh, not a live query.
     */
    fun isPocketStudioMultiWindow(): Boolean = isMultiWindow


    /**
     * Requires exactly two pocket studio windows, standard or not; the caller supplies the zoom
     * window state.
     */
    fun needPocketStudioModeScreenShot(isZoomWindowState: Boolean): Boolean {
        return !isZoomWindowState && isPocketStudioTwoSplitScreen()
    }

    fun onConfigurationChanged() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onConfigurationChanged")
        // Runs in the fragment's lifecycleScope, so a pending refresh is cancelled if the fragment
        // is destroyed during the delay. The toolbar state is updated before the multi-window
        // flags.
        fragment.lifecycleScope.launch {
            delay(UPDATE_TOOLBAR_STATE_DELAY)
            updateToolbarState()
            updateMultiWindowState()
        }
    }

    fun onFragmentCreate() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onFragmentCreate")
        // Pairs with onFragmentDestroy; while registered, the observer refreshes the toolbar on
        // each split-screen state change.
        splitScreenManager.registerSplitScreenObserver(splitScreenObserver)
    }

    fun onFragmentDestroy() {
        splitScreenManager.unregisterSplitScreenObserver(splitScreenObserver)
    }

    fun onFragmentResume() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onFragmentResume")
        fragment.lifecycleScope.launch {
            delay(UPDATE_TOOLBAR_STATE_DELAY)
            updateToolbarState()
            updateMultiWindowState()
        }
    }

    @RequiresApi(29)
    fun screenShotOnPocketStudio(activity: Activity): Pair<Bitmap?, Boolean> {
        val rectMap = OplusPocketStudioProxy.getRectMap()
        return if (null != rectMap && rectMap.size == 2) {
            val rect = getRectForAnotherWindow(activity, rectMap)
            if (rect == null) {
                return Pair(null, false)
            }
            val visibleRect = getVisibleRect(rect)
            AddonWrapper.OplusScreenShotManager.fullScreenShot(null, visibleRect)
        } else {
            Pair(null, false)
        }
    }

    /**
     * Acts only in a standard two-way split: it starts OcrConverterActivity as a new task in the
     * other window, passing the screenshot bitmap wrapped in a BitmapBinder (or null) and whether
     * the split is vertical. Otherwise it returns false without launching anything.
     */
    fun startPocketStudioTask(activity: Activity, screenShotResult: Pair<Bitmap?, Boolean>): Boolean {
        if (isStandardTwoSplitScreen()) {
            val intent = Intent(activity, OcrConverterActivity::class.java).apply {
                with(Bundle()) {
                    val ocrBitmap = screenShotResult.first
                    putBinder("ocr_bitmap", if (ocrBitmap != null) BitmapBinder(ocrBitmap) else null)
                    putBoolean("ocr_in_vertical_split_screen", isVerticalStandardTwoSplitScreen())
                    putExtras(this)
                }
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            // The target task comes from getAnotherTaskId, which yields -1 when the rect map holds
            // no other task.
            OplusPocketStudioProxy.startTaskInOtherWindow(getAnotherTaskId(activity), intent)
            return true
        }
        return false
    }

}
