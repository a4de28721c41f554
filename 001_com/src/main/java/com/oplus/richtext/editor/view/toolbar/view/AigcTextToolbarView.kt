/*
 * Builds a toolbar that inflates a container, picks a large or regular content layout and wires
 * its buttons so that replace, insert, retry and delete go straight to aiTextReWriteListener. The
 * adjust button opens a popup list filled from popupItems, which the init block builds with four
 * options in a fixed order, keyed by action strings. Most AbsToolbarView hooks are empty here.
 * Because findItemView returns null, the base class's setButtonsEnabled and the item selection in
 * toggleEditMode have no effect on this toolbar. While the listener is null, clicks do nothing.
 */
package com.oplus.richtext.editor.view.toolbar.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.poplist.PopupListItem
import com.garberex.appcompat.textutil.COUIChangeTextUtil
import com.oplus.note.baseres.R as BaseR
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.view.floatingmenu.ItemClickHandler
import com.oplus.richtext.editor.R
import com.oplus.richtext.editor.view.PaintType
import com.oplus.richtext.editor.view.toolbar.ToolbarState
import com.oplus.richtext.editor.view.toolbar.itemview.ItemView
import com.oplus.richtext.editor.view.widget.EditActionListener

class AigcTextToolbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AbsToolbarView(context, attrs) {

    override fun onToolbarShow() {

    }

    override fun setCheckBoxStyleTag(enable: Boolean) {

    }

    override fun getContainer(): ViewGroup? {
        return absContainer
    }

    override fun setContainer(viewGroup: ViewGroup) {
        this.absContainer = viewGroup
    }

    override fun setToolbarUiModeType(mode: Int) {

    }

    override fun clearState() {
        throw NullPointerException()
    }

    companion object {
        /** The value of a width that is not measured yet (the option measuring pass reads it). */
        const val UNSET2 = -1
    }

    override fun setPaintType(penType: PaintType) {

    }

    override fun onEditModeExit() {

    }

    override fun onEditModeEnter() {

    }

    override fun resetState() {

    }

    override fun findItemView(index: Int): ItemView? {
        return null
    }

    override fun processItemView(itemView: ItemView): ItemView {
        return itemView
    }

    override fun onStateChanged(state: ToolbarState) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "AigcTextToolbarView", "Start handle special state change.")

    }

    /**
     * rootView are used for binding views.
     */
    private var rootView: View? = null
    var insertButton: COUIButton? = null
    var replaceButton: COUIButton? = null
    var retryView: TextView? = null
    var adjustView: TextView? = null
    var deleteView: TextView? = null
    var aiTextReWriteListener: EditActionListener? = null
    var popupListWindow: COUIPopupListWindow? = null
    /**
     * A LinkedHashMap keeps insertion order, so the popup lists the options in the order the init
     * block adds them. An action string equal to an earlier key would replace that entry in place.
     */
    val popupItems: MutableMap<String, PopupListItem> = LinkedHashMap()
    @JvmField
    val marginOffset: Int = context.resources.getDimensionPixelOffset(R.dimen.dp_20)
    var centerGuideline: Guideline? = null
    var endGuideline: Guideline? = null
    var startGuideline: Guideline? = null

    /**
     * Property initializers declared above this block have already run when it calls initViews. A
     * property with an initializer declared below it would be reset afterwards, overwriting what
     * initViews stored.
     */
    init {
        popupItems.clear()
        val builder = PopupListItem.Builder()
        // The builder is reset before each of the four options so that nothing set for one carries
        // into the next; all four share group 1.
        builder.reset()
        builder
            .setTitle(context.getString(BaseR.string.aigc_extend_page))
            .setGroupId(1)
            .setIconId(BaseR.drawable.icon_preference_aigc_extend_page)
        popupItems[context.getString(BaseR.string.action_extend_page)] = builder.build()
        builder.reset()
        builder
            .setTitle(context.getString(BaseR.string.aigc_reduce_page))
            .setGroupId(1)
            .setIconId(BaseR.drawable.icon_prefrence_aigc_reduce_page)
        popupItems[context.getString(BaseR.string.action_reduce_page)] = builder.build()
        builder.reset()
        builder
            .setTitle(context.getString(BaseR.string.aigc_formally))
            .setGroupId(1)
            .setIconId(BaseR.drawable.icon_preference_aigc_formally)
        popupItems[context.getString(BaseR.string.action_more_formally)] = builder.build()
        builder.reset()
        builder
            .setTitle(context.getString(BaseR.string.aigc_colloquially))
            .setGroupId(1)
            .setIconId(BaseR.drawable.icon_preference_aigc_olloquially)
        popupItems[context.getString(BaseR.string.action_more_colloquially)] = builder.build()
        initViews(context)
    }

    val firstRowMenuHeight: Int
        get() {
            // The group is looked up on each read, and its height is 0 until it has been laid out.
            // For example, a height of 48 px with a top margin of 4 and a bottom margin of 8 gives
            // 60; layout params without margins add 0.
            val retryGroup: ConstraintLayout = findViewById(R.id.cl_retry_group)
            val height = retryGroup.height
            return height +
                    ((retryGroup.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) +
                    ((retryGroup.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
        }

    /**
     * Shows the adjust options (popupItems, in their order) at the adjust button; the key of the
     * chosen option goes to the listener's adjust.
     */
    private fun showAdjustPopup(context: Context) {
        // The window is created on first use and then reused. Its item list and click handler are
        // set again on every show, so changes to popupItems appear the next time it opens.
        val window = popupListWindow ?: COUIPopupListWindow(context).also { popupListWindow = it }
        window.itemList = ArrayList(popupItems.values)
        window.setOnItemClickListener(ItemClickHandler(this, 1, { key: String? -> aiTextReWriteListener?.adjust(key) }))
        // Nothing is shown if the adjust view was not found.
        adjustView?.let { window.show(it) }
    }

    fun initViews(context: Context?) {
        val inflater =
            context?.getSystemService("layout_inflater") as LayoutInflater
        // With attachToRoot true, inflate returns this view, so later lookups through rootView
        // search the whole toolbar tree.
        rootView = inflater.inflate(R.layout.aigc_toolbarview_container, this, true)
        var aiContentView: View
        // The content layout is chosen once per initViews call from the current configuration;
        // this class does not swap it when the configuration later changes.
        if (isLargeScreen) {
            aiContentView = inflater.inflate(R.layout.layout_aigc_text_toolbar_large, this, false)
        } else {
            aiContentView = inflater.inflate(R.layout.layout_aigc_text_toolbar, this, false)
        }
        // The content slot is emptied before the chosen layout is added, so it holds only that
        // layout.
        rootView?.findViewById<RelativeLayout>(R.id.aigcToolbarView)?.removeAllViews()
        rootView?.findViewById<RelativeLayout>(R.id.aigcToolbarView)?.addView(aiContentView)
        // These IDs are searched across both the container and the added content layout. An ID
        // missing from the chosen layout leaves its field null, and its click wiring is skipped.
        replaceButton = rootView?.findViewById(R.id.btn_aigc_menu_replace)
        insertButton = rootView?.findViewById(R.id.btn_aigc_menu_insert)
        retryView = rootView?.findViewById(R.id.tv_aigc_menu_retry)
        adjustView = rootView?.findViewById(R.id.tv_aigc_menu_adjust)
        deleteView = rootView?.findViewById(R.id.btn_aigc_menu_delete)
        replaceButton?.setOnClickListener { aiTextReWriteListener?.replace() }
        insertButton?.setOnClickListener { aiTextReWriteListener?.insert() }
        retryView?.setOnClickListener { aiTextReWriteListener?.retry() }
        // The adjust options open with the context passed to initViews, not the view's current one.
        adjustView?.setOnClickListener { context?.let { showAdjustPopup(it) } }
        deleteView?.setOnClickListener { aiTextReWriteListener?.delete() }
        insertButton?.let { COUIChangeTextUtil.adaptFontSize(it, 2) }
        replaceButton?.let { COUIChangeTextUtil.adaptFontSize(it, 2) }
        retryView?.let { COUIChangeTextUtil.adaptFontSize(it, 2) }
        adjustView?.let { COUIChangeTextUtil.adaptFontSize(it, 2) }
        deleteView?.let { COUIChangeTextUtil.adaptFontSize(it, 2) }
        centerGuideline = rootView?.findViewById(R.id.guideline_op_center)
        startGuideline = rootView?.findViewById(R.id.guideline_op_start)
        endGuideline = rootView?.findViewById(R.id.guideline_op_end)
    }

    val isLargeScreen: Boolean
        get() {
            val c = this.context
            // Both conditions must hold. A smallest width of 900dp in landscape gives true, while
            // 900dp in portrait or 600dp in landscape gives false.
            val sw = (c != null
                    && c.resources.configuration.smallestScreenWidthDp >= 840
                    && c.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)

            if (c != null) {
                // The log reports the two conditions separately, at debug priority, on every read.
                NoteLoggers.untitledLogger.log(
                    3,
                    "AigcTextToolbarView",
                    "isLargeScreen " + (c.resources.configuration.smallestScreenWidthDp >= 840) + ", landScape = " + (c.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                )
            }

            return sw
        }
}
