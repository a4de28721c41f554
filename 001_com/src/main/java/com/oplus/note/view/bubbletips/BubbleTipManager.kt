package com.oplus.note.view.bubbletips

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.Log
import android.view.View
import com.garberex.appcompat.tooltips.COUIToolTips
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import java.util.WeakHashMap

/**
 * The note editor's bubble tips, one at a time: the stylus-click tip at [anchorView] and the AI
 * tip over a picture. Each tip key is also a preference that records the tip as seen, so a tip
 * shows once.
 */
class BubbleTipManager {

    /** The view the stylus-click tip points at. */
    var anchorView: View? = null

    /** The tip on screen and its key; both are null while none shows. */
    var toolTips: COUIToolTips? = null
    var currentTip: String? = null

    val tipPopup: COUIToolTips?
        get() = toolTips

    val tipView: View?
        get() = toolTips?.contentView

    val tipKey: String?
        get() = currentTip

    /** The kind of tip on screen, as the editor checks it (the stylus-click tip in view mode). */
    val tipMode: String?
        get() = currentTip

    val isShowing: Boolean
        get() = toolTips?.isShowing == true

    val isTipShowing: Boolean
        get() = isShowing

    fun hasTip(): Boolean = currentTip != null && isShowing

    /** Whether a stylus tip is still to be seen in this process. */
    fun hasTips(): Boolean = tipsById.values.any { !it.hit }

    /** Shows the stylus-click tip at [anchorView], once. */
    fun show(context: Context) {
        val anchor = anchorView ?: return
        if (isTipShown(context, KEY_STYLUS_CLICK) || !anchor.isAttachedToWindow) return
        showTip(context, anchor, KEY_STYLUS_CLICK, context.getString(R.string.stylus_click_enter_overlay_version1), 0, 0)
        markShown(context, KEY_STYLUS_CLICK)
    }

    /**
     * Shows the AI tip over the picture at [rect] inside [parent], once; [onDismiss] runs when the
     * tip goes away.
     */
    fun showBubbleTip(context: Context, parent: View, rect: Rect, onDismiss: (() -> Unit)?) {
        if (isTipShown(context, IMAGE_SELECTION_MENU_GUIDE_KEY) || !parent.isAttachedToWindow) return
        val tips = showTip(context, parent, IMAGE_SELECTION_MENU_GUIDE_KEY, context.getString(R.string.guide_title_ai), rect.centerX(), rect.top - parent.height)
        tips.setOnDismissListener { onDismiss?.invoke() }
        markShown(context, IMAGE_SELECTION_MENU_GUIDE_KEY)
    }

    private fun showTip(context: Context, anchor: View, key: String, text: String, offsetX: Int, offsetY: Int): COUIToolTips {
        dismissTips()
        val tips = COUIToolTips(context)
        tips.setContent(text)
        tips.setDismissOnTouchOutside(true)
        tips.showWithDirection(anchor, COUIToolTips.ALIGN_TOP, true, offsetX, offsetY)
        toolTips = tips
        currentTip = key
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "show tip $key")
        return tips
    }

    /** Closes the tip on screen. */
    fun dismissTips() {
        toolTips?.dismiss()
        toolTips = null
        currentTip = null
    }

    /** Hides the tip on screen, if any, and forgets it and its anchor. */
    fun dismiss() {
        dismissTips()
        anchorView = null
    }

    /** A stylus tip that the user has met in this process. */
    class Tip(val key: String) {
        var hit = false

        fun hitStylusBubbleTip() {
            hit = true
        }
    }

    /** The preferences that record the tips as seen. */
    object SpHelper {
        private const val PREFS = "bubble_tips"

        fun hitWithSp(context: Context, key: String) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, true).apply()
        }

        fun isHit(context: Context, key: String): Boolean =
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, false)
    }

    companion object {
        private const val TAG = "BubbleTipManager"
        const val KEY_STYLUS_CLICK = "stylus_click_details_view_mode"
        const val IMAGE_SELECTION_MENU_GUIDE_KEY = "image_selection_menu_guide_key"

        @JvmField
        val tipKeys: ArrayList<String> = arrayListOf(KEY_STYLUS_CLICK, IMAGE_SELECTION_MENU_GUIDE_KEY)

        @JvmStatic
        val tips: List<String>
            get() = tipKeys

        @JvmStatic
        val tipsById: Map<String, Tip> = mapOf(KEY_STYLUS_CLICK to Tip(KEY_STYLUS_CLICK))

        @JvmStatic
        val spHelper: SpHelper
            get() = SpHelper

        private val managers = WeakHashMap<Activity, BubbleTipManager>()

        /** The manager of [activity]'s tips, one for each activity. */
        @JvmStatic
        fun getInstance(activity: Activity?): BubbleTipManager =
            activity?.let { managers.getOrPut(it) { BubbleTipManager() } } ?: BubbleTipManager()

        @JvmStatic
        fun isTipShown(context: Context, key: String): Boolean = SpHelper.isHit(context, key)

        @JvmStatic
        fun markShown(context: Context, key: String) = SpHelper.hitWithSp(context, key)

        @JvmStatic
        fun markTipShown(context: Context, key: String) = markShown(context, key)

        /** Records a tip that another view (the web page's guide) shows as seen. */
        @JvmStatic
        fun show(context: Context, key: String) = markShown(context, key)

        /** Whether the AI tip over a new picture is still to be shown. */
        @JvmStatic
        fun shouldShowBubbleTip(context: Context): Boolean = !isTipShown(context, IMAGE_SELECTION_MENU_GUIDE_KEY)
    }
}
