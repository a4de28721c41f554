/*
 * Shows one guide tooltip at a time, each a COUIToolTips popup anchored to a view, and stores
 * per-tip "shown" flags and a split-screen counter in a private SharedPreferences file. The single
 * object tracks the current popup in mPaintTipView, its anchor in mTargetView and its kind in
 * toolTipsType. The web, OCR and split-screen show methods read these to refuse a tip while a
 * different kind is visible or waiting to be re-shown. Before a configuration change,
 * checkShouldReShowTips records whether the current tip should return and closes it.
 * resetKeyWhenConfigChange then clears that tip's stored flag, and reShowWhenConfigChange moves an
 * OCR tip onto a new anchor. It also tints the toolbar overflow button, found by walking the
 * toolbar's children.
 */
package com.nearme.note.guide

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.PopupWindow
import androidx.annotation.VisibleForTesting
import androidx.appcompat.widget.AppCompatImageView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.garberex.appcompat.toolbar.COUIActionMenuView
import com.garberex.appcompat.toolbar.COUIToolbar
import com.garberex.appcompat.tooltips.COUIToolTips
import com.nearme.note.MyApplication
import com.nearme.note.util.fixCOUIToolTipsLeaks
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.RichEditor
import java.lang.ref.WeakReference

object GuideTipManager {

    const val TAG = "GuideTipManager"

    const val KEY_PAINT_TIP = "key_paint_tip"
    const val KEY_PAINT_PEN_TIP = "key_paint_pen_tip" // 钢笔tips
    const val KEY_PAINT_LASSO_TIP = "key_paint_lasso_tip" // 套索tips
    const val KEY_PLAY_CLICK_NUM = "play_click_num_key"// 点击播放按钮的次数
    const val KEY_IS_SHOW_AUDIO_ORIGINAL = "is_show_audio_original" // 音频卡片是否开启原音保真
    const val KEY_MOVE_CALL_CONTENT = "move_call_content_key" // 移动通话内容的提示
    const val KEY_NOTE_TITLE_TIP = "key_note_title_tip" // 笔记标题提示
    const val KEY_PAINT_OCR_TIP = "key_paint_ocr_tip" // 笔记涂鸦ocr提示
    const val KEY_SPLIT_SCREEN_TIP = "key_split_screen_tip" // 进入分屏提示
    const val KEY_WEB_CARD_TIP = "key_web_card_tip" // web网页笔记
    /**
     * Stored as an Int, not a Boolean; splitScreenShowTip shows its tip only once this count
     * reaches CHANGE_NOTE_TIMES.
     */
    const val KEY_SPLIT_SCREEN_TIMES_TIP = "key_split_screen_times_tip" // 进入分屏提示展示的总次数

    const val SP_NAME_TIPS = "sp_name_tips"

    /**
     * Values held in toolTipsType; hitlassoShowTip and hitPenShowTip never set it, so their tips
     * leave the previous value in place.
     */
    const val NOT_SHOWING_TYPE = -1
    const val OCR_TIP_TYPE = 0
    const val WEB_SHOWING_TIP_TYPE = 1
    const val SPLIT_SCREEN_TIP_TYPE = 3


    /**
     * Threshold shared by the split-screen gate and by setTipTimes, which wraps the counter back
     * to 0 at this value.
     */
    private const val CHANGE_NOTE_TIMES = 3
    private const val DELAY_TIME = 200L
    private const val DELAY_TIME_400 = 400L
    private const val DELAY_TIME_800 = 800L
    private const val DELAY_TIME_1000 = 1000L

    // as tag to  records the showing tips targetView
    var mTargetView: WeakReference<View>? = null

    /**
     * The only handle this object keeps on a popup; every show method overwrites it, so a popup
     * shown earlier can no longer be closed through dismiss().
     */
    @VisibleForTesting
    var mPaintTipView: WeakReference<COUIToolTips>? = null

    // 当前显示的tip 的类型
    var toolTipsType: Int = NOT_SHOWING_TYPE

    /**
     * Set to true by dismiss() whenever it closes a visible tip; nothing in this object sets it
     * back to false.
     */
    var isLockScreen: Boolean = false//是否锁屏
    /**
     * Set by checkShouldReShowTips and cleared only when splitScreenShowTip actually shows its
     * tip.
     */
    var isReShowingTip: Boolean = false//是否是相同类型的Tip 被重现

    fun hitlassoShowTip(
        targetView: View?,
        onShowListener: OnShowListener? = null,
        dismissListener: PopupWindow.OnDismissListener? = null,
    ) {
        if (targetView == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "hitlassoShowTip error: target is null!")
            return
        }

        // Replaces the tracked popup without consulting toolTipsType, so this tip is shown even
        // while another kind is up.
        mPaintTipView = WeakReference(createCOUIToolTips(targetView))

        mPaintTipView?.get()?.run {

            // Marks the popup as not needing the input method, so it can sit over the soft
            // keyboard instead of being moved by it.
            inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED


            setContent(targetView.context.getString(R.string.tips_add_lasso))
            setDismissOnTouchOutside(true)
            setOnDismissListener(dismissListener)
            show(targetView)
            // The listener runs after show() and receives the popup itself, so a caller can keep
            // or style it.
            onShowListener?.onTipShow(this)
        }
    }

    fun hitPenShowTip(
        targetView: View?,
        onShowListener: OnShowListener? = null,
        dismissListener: PopupWindow.OnDismissListener? = null,
    ) {

        if (targetView == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "hitPenShowTip error: target is null!")
            return
        }
        mPaintTipView = WeakReference(createCOUIToolTips(targetView))

        mPaintTipView?.get()?.run {

            inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED

            setContent(targetView.context.getString(R.string.tips_add_fountain_pen))
            setDismissOnTouchOutside(true)
            setOnDismissListener(dismissListener)
            show(targetView)
            onShowListener?.onTipShow(this)
        }
    }

    fun hitWebShowTip(
        targetView: View?,
        onShowListener: OnShowListener? = null,
        dismissListener: PopupWindow.OnDismissListener? = null,
    ) {
        if (targetView == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "hitPenShowTip error: target is null!")
            return
        }
        // Example: with the OCR tip (type 0) visible, isOtherShowing is true and the call returns;
        // with a web tip already tracked, both checks are false and the tip is replaced.
        val isOtherReShow = toolTipsType != WEB_SHOWING_TIP_TYPE && isReShowingTip
        val isOtherShowing = toolTipsType != WEB_SHOWING_TIP_TYPE && isShowing()
        if (isOtherReShow || isOtherShowing) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "splitScreenShowTip isOtherReShow")
            return
        }
        mPaintTipView = WeakReference(createCOUIToolTips(targetView))
        mPaintTipView?.get()?.run {
            inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
            setContent(targetView.context.getString(R.string.web_note_show_tips))
            setDismissOnTouchOutside(true)
            setOnDismissListener(dismissListener)
            show(targetView)
            onShowListener?.onTipShow(this)
            // Type and anchor are recorded only inside run, that is, only when the new popup is
            // still reachable.
            toolTipsType = WEB_SHOWING_TIP_TYPE
            mTargetView = WeakReference(targetView)
        }
    }

    fun hitOcrShowTip(
        targetView: View?,
        onShowListener: OnShowListener? = null,
        dismissListener: PopupWindow.OnDismissListener? = null,
    ) {
        if (targetView == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "hitPenShowTip error: target is null!")
            return
        }
        val isOtherReShow = toolTipsType != OCR_TIP_TYPE && isReShowingTip
        val isOtherShowing = toolTipsType != OCR_TIP_TYPE && isShowing()
        if (isOtherReShow || isOtherShowing) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "splitScreenShowTip isOtherReShow")
            return
        }
        mPaintTipView = WeakReference(createCOUIToolTips(targetView))
        // The guard and popup creation happen now, but the content and show() run 200 ms later.
        // Until then toolTipsType still holds the previous kind.
        targetView.postDelayed({
            // Exceptions thrown while showing, such as from an anchor whose window has gone, are
            // logged rather than escaping the posted runnable.
            runCatching {
                mPaintTipView?.get()?.apply {
                    inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
                    setContent(targetView.context.getString(R.string.ocr_icon_show_tips))
                    setDismissOnTouchOutside(true)

                    setOnDismissListener(dismissListener)
                    show(targetView)
                    onShowListener?.onTipShow(this)
                    toolTipsType = OCR_TIP_TYPE
                    mTargetView = WeakReference(targetView)
                }
            }.onFailure {
                NoteLoggers.untitledLogger.error(TAG, "hitOcrShowTip error: " + it.message)
            }
        }, DELAY_TIME)
    }

    /**
     * 判断是否正在显示tip
     */
    fun isShowing(): Boolean {
        // False both when no popup is tracked and when the weakly held popup has been collected.
        return mPaintTipView?.get()?.isShowing ?: false
    }

    /**
     * 记录是否需要重新显示tip，并关闭当前tip
     */
    fun checkShouldReShowTips() {
        // All four must hold; a tip without a recorded type, such as lasso or pen, is never marked
        // for re-show.
        isReShowingTip = isShowing() && mTargetView != null && mPaintTipView != null &&
            toolTipsType != NOT_SHOWING_TYPE
        // Uses the popup's own dismiss rather than this object's dismiss(), so toolTipsType and
        // mTargetView stay set for the re-show methods. The split-screen tip's dismiss listener
        // clears them, though.
        mPaintTipView?.get()?.dismiss()
    }

    /**
     * 关闭当前显示的tip
     */
    fun dismiss(shouldDismissAnimator: Boolean = true) {
        // Type and anchor are reset only when the popup was visible, but mPaintTipView is cleared
        // in every case.
        mPaintTipView?.get()?.run {
            if (isShowing) {
                isLockScreen = true
                if (shouldDismissAnimator) {
                    dismiss()
                } else {
                    // shouldDismissAnimator = false closes the popup without its exit animation.
                    dismissImmediately()
                }
                toolTipsType = NOT_SHOWING_TYPE
                mTargetView = null
            }
        }
        mPaintTipView = null
    }

    /**
     * 添加tips
     */
    private fun createCOUIToolTips(targetView: View): COUIToolTips {
        val couiToolTips = COUIToolTips(targetView.context)
        fixCOUIToolTipsLeaks(targetView, couiToolTips)
        return couiToolTips
    }

    fun interface OnShowListener {
        /**
         * 显示出来的时候回调，参数为 当前的tips 显示
         */
        fun onTipShow(tip: COUIToolTips)
    }

    /**
     * 修改更多icon 显示
     */
    fun changeOverFlowViewColor(
        activity: Activity?,
        toolbar: COUIToolbar?,
        color: Int,
        disableWhenSplitScreen: Boolean = false,
    ) {
        // Returns without change when activity or toolbar is null, no overflow view is found, or
        // that view is not an AppCompatImageView.
        activity ?: return
        toolbar?.let {
            val colorActionMenuView = getColorActionMenuViewV6(it)
            val overFlowView = getOverFlowView(colorActionMenuView)
            overFlowView?.let { v ->
                if (v is AppCompatImageView) {
                    // A fresh drawable is inflated on each call, so the tint and alpha never leak
                    // into other users of the same resource.
                    val drawable = VectorDrawableCompat.create(
                        activity.resources,
                        R.drawable.coui_toolbar_menu_icon_more_normal,
                        activity.theme
                    )
                    drawable?.setTint(color)
                    // 77 of 255 gives roughly 30% opacity for the disabled look; 255 is fully
                    // opaque.
                    drawable?.alpha = if (disableWhenSplitScreen) {
                        77
                    } else 255
                    v.setImageDrawable(drawable)
                    v.invalidate()
                }
            }
        }
    }

    /**
     * 获取到最顶层的actionMenuView
     */
    fun getColorActionMenuViewV6(toolbar: COUIToolbar?): COUIActionMenuView? {
        // Returns the first direct child that is a COUIActionMenuView; deeper descendants are not
        // searched.
        if (null == toolbar) {
            return null
        }
        try {
            val childCount = toolbar.childCount
            for (i in 0 until childCount) {
                val v = toolbar.getChildAt(i) ?: continue
                if (v !is COUIActionMenuView) {
                    continue
                }
                return v
            }
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.error("getColorActionMenuViewV6", e.message)
        }
        return null
    }

    /**
     * 从ActionMenuView 获取到 overflow View
     */
    fun getOverFlowView(colorActionMenuViewV6: COUIActionMenuView?): View? {
        if (null == colorActionMenuViewV6) {
            return null
        }
        try {
            val childCount = colorActionMenuViewV6.childCount
            for (i in 0 until childCount) {
                val v = colorActionMenuViewV6.getChildAt(i) ?: continue
                // Matched by runtime class name, so this depends on that nested class keeping this
                // exact name.
                if (v.javaClass.name == "androidx.appcompat.widget.ActionMenuPresenter\$OverflowMenuButton") {
                    return v
                }
            }
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.error("getOverFlowView", e.message)
        }
        return null
    }

    fun dismissSplitTipsIfSplitScreenGone() {
        // Posted on the anchor's handler and checked 1000 ms later, so it closes only a
        // split-screen tip that is still current then; with no anchor it does nothing.
        mTargetView?.get()?.postDelayed({
            if (SPLIT_SCREEN_TIP_TYPE == toolTipsType) {
                dismiss()
            }
        }, DELAY_TIME_1000)
    }

    /**
     * reShow tips when Activity calls recreate().
     * @param preUiMode ： recreate 之前的model
     */
    fun reShowWhenConfigChange(
        preUiMode: Int,
        mRichEditor: RichEditor?,
        photoView: View?,
    ) {
        // Both branches act only for the OCR tip. With preUiMode 3 the re-anchor waits 800 ms,
        // otherwise 400 ms, and the toolbar item must be visible at that moment.
        if (preUiMode == 3) {
            if (toolTipsType == OCR_TIP_TYPE) {
                mTargetView?.get()?.postDelayed({
                    mRichEditor?.mToolbar?.toolbarView3?.findItemView(8)?.let { itemView ->
                        if (itemView.visibility == View.VISIBLE) {
                            refreshWhileConfigChangeTips(
                                mRichEditor?.mToolbar?.toolbarView3?.findItemView(8)
                            )
                        }
                    }
                }, DELAY_TIME_800)
            }
        } else if (toolTipsType == OCR_TIP_TYPE) {
            mTargetView?.get()?.postDelayed({
                mRichEditor?.mToolbar?.toolbarView3?.findItemView(8)?.let { itemView ->
                    if (itemView.visibility == View.VISIBLE) {
                        refreshWhileConfigChangeTips(
                            mRichEditor?.mToolbar?.toolbarView3?.findItemView(8)
                        )
                    }
                }
            }, DELAY_TIME_400)
        }
    }

    /**
     * restore State.ReSet Key State
     */
    fun resetKeyWhenConfigChange(showBlock: () -> Unit) {
        // Lasso, pen or no tip reset nothing; showBlock always runs afterwards, so it sees the
        // cleared flag.
        when (toolTipsType) {
            OCR_TIP_TYPE -> {
                setTipsReShowWhenConfigChange(KEY_PAINT_OCR_TIP)
            }
            WEB_SHOWING_TIP_TYPE -> {
                setTipsReShowWhenConfigChange(KEY_WEB_CARD_TIP)
            }
            SPLIT_SCREEN_TIP_TYPE -> {
                setTipsReShowWhenConfigChange(KEY_SPLIT_SCREEN_TIP)
            }
        }
        showBlock.invoke()
    }

    /**************************分屏提示*******************************************/

    /**
     * 分屏提示
     */
    fun splitScreenShowTip(targetView: View?) {
        if (targetView == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "splitScreenShowTip error: target is null!")
            return
        }
        val isSelfReShow = toolTipsType == SPLIT_SCREEN_TIP_TYPE && isReShowingTip
        val isOtherReShow = toolTipsType != SPLIT_SCREEN_TIP_TYPE && isReShowingTip
        val isOtherShowing = toolTipsType != SPLIT_SCREEN_TIP_TYPE && isShowing()

        if (isOtherReShow || isOtherShowing) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "splitScreenShowTip isOtherReShow")
            return
        }

        // Example: with the counter at 2 the tip appears only as a self re-show; at 3 it appears
        // regardless.
        if (isSelfReShow || getTipTimes(KEY_SPLIT_SCREEN_TIMES_TIP) >= CHANGE_NOTE_TIMES) {
            mPaintTipView = WeakReference(createCOUIToolTips(targetView))
            mPaintTipView?.get()?.run {
                inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
                setContent(targetView.context.getString(R.string.tips_display_split_screen))
                setDismissOnTouchOutside(true)
                // Non-focusable, so the popup does not take key and touch focus from the window
                // beneath it.
                isFocusable = false
                // Clears all three tracking fields however the popup closes, so later show calls
                // see no tip.
                setOnDismissListener {
                    toolTipsType = NOT_SHOWING_TYPE
                    mTargetView = null
                    mPaintTipView = null
                }
                show(targetView)
                // Only the shown flag is written here; the counter is left to setTipTimes.
                setTipsShowed(KEY_SPLIT_SCREEN_TIP)
                toolTipsType = SPLIT_SCREEN_TIP_TYPE
                mTargetView = WeakReference(targetView)
                isReShowingTip = false
            }
        }
    }

    /**
     * commit() writes to disk synchronously on the calling thread; its success result is ignored.
     */
    fun setTipsShowed(tipKey: String) {
        val editor = MyApplication.getAppContext()
            .getSharedPreferences(SP_NAME_TIPS, Context.MODE_PRIVATE).edit()
        editor.putBoolean(tipKey, true)
        editor.commit()
    }

    fun getTipsIsShowed(tipKey: String): Boolean {
        return MyApplication.getAppContext()
            .getSharedPreferences(SP_NAME_TIPS, Context.MODE_PRIVATE).getBoolean(tipKey, false)
    }

    @VisibleForTesting
    fun setTipsReShowWhenConfigChange(tipKey: String) {
        // Writes false only when a re-show was recorded, so getTipsIsShowed returns false again
        // and the caller's check lets the tip show once more.
        if (isReShowingTip) {
            val editor = MyApplication.getAppContext()
                .getSharedPreferences(SP_NAME_TIPS, Context.MODE_PRIVATE).edit()
            editor.putBoolean(tipKey, false)
            editor.commit()
        }
    }

    fun setTipTimes(tipKey: String) {
        val times = getTipTimes(tipKey)
        // Counts 0→1→2→3, then the call after reaching 3 writes 0, so the split-screen gate is
        // open on every fourth value.
        if (times >= CHANGE_NOTE_TIMES) {
            val editor = MyApplication.getAppContext()
                .getSharedPreferences(SP_NAME_TIPS, Context.MODE_PRIVATE).edit()
            editor.putInt(tipKey, 0)
            editor.commit()
        } else {
            val editor = MyApplication.getAppContext()
                .getSharedPreferences(SP_NAME_TIPS, Context.MODE_PRIVATE).edit()
            editor.putInt(tipKey, times + 1)
            editor.commit()
        }
    }

    @VisibleForTesting
    fun getTipTimes(tipKey: String): Int {
        // Returns 0 for a key never written.
        return MyApplication.getAppContext()
            .getSharedPreferences(SP_NAME_TIPS, Context.MODE_PRIVATE).getInt(tipKey, 0)
    }

    @VisibleForTesting
    internal fun refreshWhileConfigChangeTips(
        anchorView: View?,
    ) {
        val tips = mPaintTipView?.get()
        val context: Context? = anchorView?.context
        // Only a context that is itself an Activity qualifies; a wrapped context yields null and
        // the refresh is skipped.
        val activity: Activity? = if (context is Activity) {
            context
        } else null
        if (anchorView != null && tips != null && activity != null) {
            runCatching {
                if (!activity.isFinishing && !activity.isDestroyed && anchorView.isAttachedToWindow) {
                    // 通过反射替换tips 的锚点View
                    val field = COUIToolTips::class.java.getDeclaredField("mAnchor")
                    field.isAccessible = true
                    field.set(tips, anchorView)
                    tips.refreshWhileLayoutChange()
                }
            }.onFailure {
                NoteLoggers.untitledLogger.error(TAG, it.message)
            }
        }
    }
}
