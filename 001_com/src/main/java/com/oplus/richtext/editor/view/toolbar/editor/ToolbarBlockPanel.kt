/*
 * Builds and hosts a horizontal strip of block actions shown in a popup above the editor toolbar.
 * setupBlockViewItems turns operation keys into menu entries, ordered by a fixed sort list, and
 * updateDataView hands them to the RecyclerView adapter after measuring whether they fit. On
 * overflow the strip scrolls, edge shades appear, and a trailing delete entry moves to a fixed end
 * button. showPopup wraps the panel in a ToolbarPanelBlockPopupWindow once, picks a screen type
 * and shadow from device and pane state, then shows it after a short delay. Taps return through
 * handleItemClick, which drops repeats within 500 ms and forwards the key to optionClickListener
 * or traditionToolbar; updateDataView does nothing until traditionToolbar is set and reports block
 * mode.
 */
package com.oplus.richtext.editor.view.toolbar.editor

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.rippleutil.COUIRippleDrawableUtil
import com.garberex.appcompat.uiutil.ShadowUtils
import com.oplus.note.ai_extract.ai_paint.AiPaintManager
import com.oplus.note.ai_extract.manager.AIExtractManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.ResponsiveUiHelper2
import com.oplus.note.utils.LanguageUtils2
import com.oplus.richtext.editor.R
import com.oplus.richtext.editor.view.EditorActionListener
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.ToolbarFloatAnimator
import com.oplus.richtext.editor.view.toolbar.content.TraditionToolbarController
import com.oplus.richtext.editor.view.toolbar.editor.bean.ToolbarBlockConfig
import com.oplus.richtext.editor.view.toolbar.popup.ToolbarBlockAdapter
import com.oplus.richtext.editor.view.toolbar.view.TraditionToolbarView
import java.util.Locale
import kotlin.math.min

/**
 * Panel view that is reparented into its own popup window on the first showPopup; its child views
 * come from the layout it is inflated with and are looked up lazily by id.
 */
class ToolbarBlockPanel @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), ToolbarFloatAnimator {

    /**
     * DEFAULT_STATE is the zero threshold the scroll listener compares dx against to decide which
     * way the strip moved.
     */
    companion object{
        const val DEFAULT_STATE = 0
        /** The names that the Java dispatchers read the companion's constant under. */
        const val popupOffset = DEFAULT_STATE
        const val SPAN_COUNT = DEFAULT_STATE
    }
    /**
     * Width reserved per menu entry; updateDataView multiplies it by the entry count to estimate
     * the strip width.
     */
    val itemWidth = context.resources.getDimensionPixelSize(R.dimen.dp_58)
    /**
     * Side padding, counted once in the estimated strip width and twice when shrinking the toolbar
     * width into the available width.
     */
    val padding = context.resources.getDimensionPixelSize(R.dimen.dp_16)
    /**
     * Upper bound on the strip width, also used as the toolbar width when the toolbar has not been
     * laid out yet.
     */
    private val maxWidth = context.resources.getDimensionPixelSize(R.dimen.dp_400)
    /**
     * Theme corner radius shared by the outline and the delete button's ripple.
     */
    private val cornerRadius = COUIContextUtil.getAttrDimens(context, com.support.appcompat.R.attr.couiRoundCornerM)

    /**
     * Fixed display order of entries: setToolbarBlockList walks this list, not the caller's ops,
     * so entries always appear in this order whatever order ops arrive in. The getter builds a new
     * list on each access.
     */
    private val blockSortList: List<String>
        get() = listOf(
            "show_as_link",
            "show_as_card",
            "ai_image",
            "ai_image_paint",
            "apply_task_list",
            "apply_format",
            "resize_image_max",
            "resize_image_min",
            "ai_recognize_word",
            "apply_pattern_hr",
            "all_selection",
            "not_all_selection",
            "save",
            "copy",
            "cut",
            "share",
            "delete"
        )

    /**
     * The panel takes no part in the float animation; both hooks return at once.
     */
    override fun prepareAnimation() {
        return
    }

    override fun runAnimation(progress: Float, withTransitionAnimation: Boolean, inOut: Boolean) {
        return
    }

    /**
     * Lazy lookups resolve on first use, so they must not run before the panel's children are
     * inflated.
     */
    private val mRecyclerView by lazy { findViewById<RecyclerView>(R.id.recycle_view) }
    private val mRightView by lazy { findViewById<View>(R.id.right_view) }
    private val mLeftView by lazy { findViewById<View>(R.id.left_view) }
    /**
     * Container of the fixed delete button shown at the end of an overflowing strip.
     */
    private val mLLyout by lazy { findViewById<View>(R.id.fl_delete) }
    private val deletePressView by lazy { findViewById<View>(R.id.delete_press_view) }

    /**
     * Last non-empty ops list; an empty call to setupBlockViewItems rebuilds from this instead.
     */
    private var blockOps: List<String>? = null
    /**
     * Entries for the current ops, cleared and refilled on each setupBlockViewItems call; the
     * adapter may receive all of them or all but a trailing delete.
     */
    private val menuItems = ArrayList<ToolbarBlockConfig>()
    /**
     * Created once by configureRecyclerView; its click callback is handleItemClick.
     */
    private var blockAdapter: ToolbarBlockAdapter? = null
    /**
     * Elapsed-realtime time of the last accepted click, used for the 500 ms debounce.
     */
    private var lastClickTime: Long = 0

    /**
     * Gates updateDataView through isBlockMode and carries out the format, divider and task-list
     * actions.
     */
    var traditionToolbar: TraditionToolbarController? = null

    var optionClickListener: EditorActionListener? = null

    /**
     * Clips the panel to a rounded rectangle taller than the view, so the bottom corners fall
     * outside and only the top ones show rounded.
     */
    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: android.graphics.Outline) {
                // Before the first layout the width is zero, so the outline is left untouched
                // rather than set to an empty rect.
                if (view.width == 0) {
                    return
                }
                // extend the bottom by the radius so only the top corners appear rounded
                outline.setRoundRect(0, 0, view.width, view.height + cornerRadius, cornerRadius.toFloat())
            }
        }
        clipToOutline = true
    }

    /**
     * Created on the first showPopup; until then dismissPopup does nothing.
     */
    private var popupWindow: ToolbarPanelBlockPopupWindow? = null

    fun setOnOptionClickListener(listener: EditorActionListener?) {
        optionClickListener = listener
    }

    /**
     * Adds the select-all entry; all_selection and not_all_selection use separate helpers that
     * differ only in text and icon.
     */
    private fun setMenuAllSelection(item: String) {
        menuItems.add(
            ToolbarBlockConfig(
                item,
                com.oplus.note.baseres.R.string.select_all,
                R.drawable.color_menu_ic_all_sel,
            )
        )
    }

    private fun setMenuNotAllSelection(item: String) {
        menuItems.add(
            ToolbarBlockConfig(
                item,
                com.oplus.note.baseres.R.string.deselect_all,
                R.drawable.color_menu_ic_not_all_sel,
            )
        )
    }

    /**
     * Only logs OCR support status and adds no entry.
     */
    private fun setMenuOcr(item: String) {
        AIExtractManager.logOcrSupportStatus(context)
    }

    /**
     * Shared by apply_format and apply_pattern_hr, so both show the same format text, with a
     * Simplified Chinese icon variant picked from the context's language.
     */
    private fun setMenuRichTextImage(item: String) {
        menuItems.add(
            ToolbarBlockConfig(
                item,
                com.oplus.note.baseres.R.string.note_format,
                if (LanguageUtils2.isSimpleChinese(context)) R.drawable.color_menu_ic_richtext_cn else R.drawable.color_menu_ic_richtext,
            )
        )
    }

    /**
     * Appends an entry for each sorted key that ops contains. With ops ["delete", "copy", "save"]
     * the order becomes save, copy, delete; duplicate keys in ops still give one entry each,
     * unknown keys give none, and null ops adds nothing.
     */
    private fun setToolbarBlockList(ops: List<String>?) {
        blockSortList.forEach { item ->
            if (ops == null || !ops.contains(item)) {
                return@forEach
            }
            when (item) {
                "save" -> {
                    menuItems.add(
                        ToolbarBlockConfig(
                            item,
                            com.oplus.note.baseres.R.string.save,
                            com.oplus.note.baseres.R.drawable.note_ic_download,
                        )
                    )
                }

                "share" -> {
                    menuItems.add(
                        ToolbarBlockConfig(
                            item,
                            com.oplus.note.baseres.R.string.rich_note_share,
                            com.oplus.note.baseres.R.drawable.note_ic_share,
                        )
                    )
                }

                "delete" -> {
                    // Logs how many entries precede delete.
                    NoteLoggers.untitledLogger.debug(
                        "ToolbarBlockPanel", "setToolbarBlockList block delete :"
                                + menuItems.size
                                + " "
                    )
                    menuItems.add(
                        ToolbarBlockConfig(
                            item,
                            com.oplus.note.baseres.R.string.doodle_delete,
                            com.oplus.note.baseres.R.drawable.note_ic_delete
                        )
                    )
                }

                "cut" -> {
                    menuItems.add(
                        ToolbarBlockConfig(
                            item,
                            com.oplus.note.baseres.R.string.doodle_cut,
                            com.oplus.note.baseres.R.drawable.note_ic_cut
                        )
                    )
                }

                "copy" -> {
                    menuItems.add(
                        ToolbarBlockConfig(
                            item,
                            com.oplus.note.baseres.R.string.doodle_copy,
                            com.oplus.note.baseres.R.drawable.note_ic_copy
                        )
                    )
                }

                "apply_format" -> {
                    setMenuRichTextImage(item)
                }

                "apply_pattern_hr" -> {
                    setMenuRichTextImage(item)
                }

                "apply_task_list" -> {
                    menuItems.add(
                        ToolbarBlockConfig(
                            item,
                            com.oplus.note.baseres.R.string.todo_app_name,
                            R.drawable.color_menu_tab_ic_to_do_selector
                        )
                    )
                }

                "all_selection" -> {
                    setMenuAllSelection(item)
                }

                "not_all_selection" -> {
                    setMenuNotAllSelection(item)
                }

                "ai_recognize_word" -> {
                    menuItems.add(
                        ToolbarBlockConfig(
                            item,
                            com.oplus.note.baseres.R.string.content_description_ocr,
                            com.oplus.note.baseres.R.drawable.ocr_ic,
                        )
                    )
                }

                "ai_image" -> addAiImageMenu(item, false)
                "ai_image_paint" -> addAiImageMenu(item, true)

                "resize_image_max" -> {
                    menuItems.add(
                        ToolbarBlockConfig(
                            item,
                            com.oplus.note.baseres.R.string.block_switch_to_big_img,
                            R.drawable.color_menu_ic_resize_image,
                        )
                    )
                }

                "resize_image_min" -> {
                    menuItems.add(
                        ToolbarBlockConfig(
                            item,
                            com.oplus.note.baseres.R.string.block_switch_to_small_img,
                            R.drawable.color_menu_ic_resize_image,
                        )
                    )
                }

                "show_as_card" -> {
                    menuItems.add(
                        ToolbarBlockConfig(
                            item,
                            com.oplus.note.baseres.R.string.block_show_as_card,
                            R.drawable.color_menu_ic_card,
                        )
                    )
                }

                "show_as_link" -> {
                    menuItems.add(
                        ToolbarBlockConfig(
                            item,
                            com.oplus.note.baseres.R.string.block_show_as_link,
                            R.drawable.color_menu_ic_link
                        )
                    )
                }
            }
        }
    }

    /**
     * Sets a horizontal layout manager, creates the adapter on first call, and wires the delete
     * button and scroll shades; it can run from both showPopup and updateDataView, and the adapter
     * guard keeps a second call from replacing it.
     */
    private fun configureRecyclerView(context: Context) {
        mRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        if (blockAdapter == null) {
            blockAdapter = ToolbarBlockAdapter(context, ::handleItemClick)
            mRecyclerView.adapter = blockAdapter
        }

        // Gives the fixed delete button a pressed ripple matching the panel's corner radius.
        COUIRippleDrawableUtil.setPressRippleDrawable(deletePressView, cornerRadius)

        // Routes through the adapter's onItemClick so the fixed button takes the same path as a
        // tapped list entry.
        mLLyout.setOnClickListener {
            // The fixed end button sends "delete", the item dropped from the adapter on overflow.
            blockAdapter?.let { adapter ->
                adapter.onItemClick("delete")
            }
        }

        // Shows the leading shade only while the last scroll step moved toward the end: positive
        // dx in left-to-right, negative dx in right-to-left. Any other step, including dx 0, hides
        // it. The trailing shade is never changed here.
        mRecyclerView.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                NoteLoggers.untitledLogger.debug("ToolbarBlockPanel", "configureRecyclerView dx :$dx ")
                mLeftView.visibility = if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                    if (dx < DEFAULT_STATE) View.VISIBLE else View.GONE
                } else {
                    if (dx > DEFAULT_STATE) View.VISIBLE else View.GONE
                }
            }
        })
    }

    /**
     * Safe to call before any popup exists, since popupWindow is then null.
     */
    fun dismissPopup() {
        NoteLoggers.untitledLogger.debug("ToolbarBlockPanel", "popupDismiss safeDismiss ")
        this.popupWindow?.dismiss()
    }

    /**
     * ai_image_paint needs chart or style painting; ai_image also appears with image enhancement
     * or matting alone. Example: only matting supported adds ai_image but not ai_image_paint.
     */
    private fun addAiImageMenu(item: String, onlyForPainting: Boolean) {
        val isChartSupport = AiPaintManager.isChartSupport()
        val isOilPainting = AiPaintManager.isStyleSupport()
        val isSupportPainting = isChartSupport || isOilPainting
        val isPaintingAvailable = isSupportPainting || AIExtractManager.isImgEnhanceSupport() || AIExtractManager.isMattingSupport()

        if (onlyForPainting) {
            if (isSupportPainting) {
                menuItems.add(
                    ToolbarBlockConfig(
                        item,
                        com.oplus.note.baseres.R.string.ai_image,
                        com.oplus.note.baseres.R.drawable.ai_pic,
                    )
                )
            }
        } else {
            if (isPaintingAvailable) {
                menuItems.add(
                    ToolbarBlockConfig(
                        item,
                        com.oplus.note.baseres.R.string.ai_image,
                        com.oplus.note.baseres.R.drawable.ai_pic,
                    )
                )
            }
        }
    }

    /**
     * Rebuilds the entry list from ops and refreshes the strip. supportAiOption and
     * isDisableBlockToolbar are only logged here.
     */
    fun setupBlockViewItems(
        ops: List<String>, supportAiOption: Boolean, isDisableBlockToolbar: Boolean, toolbarView: TraditionToolbarView
    ) {
        NoteLoggers.untitledLogger.debug(
            "ToolbarBlockPanel",
            "setupBlockViewItems ops :$ops, supportAi :$supportAiOption, isDisableBlockToolbar :$isDisableBlockToolbar "
        )
        // An empty ops keeps the previous list, so a refresh without keys redraws the last set; if
        // no set was ever given, blockOps stays null and no entries are built.
        this.blockOps = ops.ifEmpty { this.blockOps }

        // Cleared before refilling, since setToolbarBlockList only appends.
        menuItems.clear()

        setToolbarBlockList(this.blockOps)

        updateDataView(toolbarView)
    }

    fun getAiImageButtonView(): View? {
        var aiImageIconView: View? = null
        if (blockAdapter == null) {
            return null
        }
        // Looks in menuItems, not the adapter data; this matches adapter positions because the AI
        // entries sort before delete, the only entry ever dropped.
        val pos = menuItems.indexOfFirst { v -> v.ops == "ai_image" || v.ops == "ai_image_paint" }
        if (pos < 0) {
            return null
        }
        // Returns null when the entry is scrolled off or not yet laid out, as no view holder
        // exists then.
        val viewHolder = mRecyclerView.findViewHolderForAdapterPosition(pos) ?: return null
        // Prefers the press_view child, falls back to the whole item view, and returns null if
        // neither is attached to a window.
        aiImageIconView = viewHolder.itemView.findViewById<View>(R.id.press_view)?.takeIf { it.isAttachedToWindow }
            ?: viewHolder.itemView.takeIf { it.isAttachedToWindow }
        return aiImageIconView
    }

    /**
     * Builds the popup on the first call, then on every call refreshes screen type, layout
     * direction, shadow and entries before showing it 50 ms later on the toolbar view.
     */
    fun showPopup(context: Context, toolbarView: ViewGroup, isTwoPaneState: Boolean?, isQuickEdit: Boolean?, isCallDetail: Boolean?) {
        var localPopupWindow: ToolbarPanelBlockPopupWindow? = popupWindow
        // Removes the panel from any current parent before handing it to the popup, since a view
        // can have only one parent.
        if (localPopupWindow == null) {
            (this.parent as? ViewGroup)?.removeView(this)
            localPopupWindow = ToolbarPanelBlockPopupWindow(context)
            localPopupWindow.setCustomContentView(this, toolbarView, context)
            this.popupWindow = localPopupWindow

            // Wires the strip only once, together with popup creation; later calls reuse both.
            configureRecyclerView(context)
        }

        localPopupWindow?.apply {
            // A null isCallDetail counts as false.
            this.isCallDetail = isCallDetail ?: false
            NoteLoggers.untitledLogger.debug(
                "ToolbarPanelPopupWindow",
                "updateContentView isTwoPaneState=" + isTwoPaneState + " isCallDetail=" + isCallDetail
            )
            val isUnfolding = ResponsiveUiHelper2.isUnfolded(this@ToolbarBlockPanel.context)
            NoteLoggers.untitledLogger.debug(
                "ToolbarPanelPopupWindow",
                "getScreenType devicePad :$devicePad, deviceFold :$deviceFold, isUnfolding :$isUnfolding, isTwoPaneState :$isTwoPaneState, QuickEdit :$isQuickEdit "
            )
            // First matching rule wins. A pad not in quick edit gives SMALL in two-pane, LARGE
            // otherwise; a pad in quick edit gives SMALL in two-pane, NORMAL otherwise. An
            // unfolded fold gives SMALL outside quick edit in two-pane, LARGE outside quick edit
            // and not two-pane, else NORMAL. Null flags match neither true nor false tests: a pad
            // with isQuickEdit null skips all pad rules and, unless it is also an unfolded fold,
            // ends at NORMAL.
            val screenType = if (devicePad && (isQuickEdit == false) && (isTwoPaneState == true)) {
                ToolbarPanelBlockPopupWindow.ScreenType.SMALL
            } else if (devicePad && (isQuickEdit == false) && (isTwoPaneState == false)) {
                ToolbarPanelBlockPopupWindow.ScreenType.LARGE
            } else if (devicePad && (isQuickEdit ?: false) && (isTwoPaneState == true)) {
                ToolbarPanelBlockPopupWindow.ScreenType.SMALL
            } else if (devicePad && (isQuickEdit ?: false)) {
                ToolbarPanelBlockPopupWindow.ScreenType.NORMAL
            } else if (deviceFold && isUnfolding && (isQuickEdit == false) && (isTwoPaneState == true)) {
                ToolbarPanelBlockPopupWindow.ScreenType.SMALL
            } else if (deviceFold && isUnfolding) {
                if ((isQuickEdit == false) && (isTwoPaneState == false)) {
                    ToolbarPanelBlockPopupWindow.ScreenType.LARGE
                } else {
                    ToolbarPanelBlockPopupWindow.ScreenType.NORMAL
                }
            } else {
                ToolbarPanelBlockPopupWindow.ScreenType.NORMAL
            }
            this.screenType = screenType
            // Mirrors the panel in right-to-left locales so the strip and fixed button follow the
            // reading direction.
            this@ToolbarBlockPanel.layoutDirection = if (ToolbarPanelBlockPopupWindow.isRtl()) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR

            // Unfolded screens get the lighter level-two shadow, others level three; any failure
            // is logged and the popup still shows.
            this.contentView?.let { conView ->
                val ctx: Context = this.context
                runCatching {
                    if (ResponsiveUiHelper2.isUnfolded(ctx)) {
                        ShadowUtils.setElevationToView(
                            conView,
                            1,
                            ctx.resources.getDimensionPixelOffset(com.support.appcompat.R.dimen.support_shadow_size_level_two),
                            COUIContextUtil.getColor(ctx, com.support.snackbar.R.color.coui_snack_bar_background_shadow_color)
                        )
                    } else {
                        ShadowUtils.setElevationToView(
                            conView,
                            2,
                            ctx.resources.getDimensionPixelOffset(com.support.appcompat.R.dimen.support_shadow_size_level_three),
                            COUIContextUtil.getColor(ctx, com.support.snackbar.R.color.coui_snack_bar_background_shadow_color)
                        )
                    }
                }.onFailure { e ->
                    NoteLoggers.untitledLogger.debug("ToolbarPanelPopupWindow", "initViewShadow error=${e.message}")
                }
            }
        }

        // Refreshes entries on every show, since the toolbar width may have changed since the last
        // call.
        updateDataView(toolbarView)

        // Delays the show by 50 ms on the toolbar view's queue.
        popupWindow?.let {
            toolbarView.postDelayed({
                it.showPopup(toolbarView)
            }, 50)
        }

        NoteLoggers.untitledLogger.debug(
            "ToolbarBlockPanel", "showPopup isTwoPaneState:$isTwoPaneState isCallDetail:$isCallDetail"
        )
    }

    /**
     * Decides whether all entries fit and lays the strip out either centred and wrapping its
     * content, or full-width and scrollable with shades and a fixed delete button.
     */
    private fun updateDataView(layout: ViewGroup) {
        // Outside block mode or with no traditionToolbar, neither data nor layout changes.
        if (traditionToolbar?.isBlockMode() == true) {
            if (blockAdapter == null) {
                configureRecyclerView(context)
            }

            val menuItemCount = menuItems.size
            // An unmeasured toolbar reports width 0, so maxWidth stands in.
            val toolbarWidth = if (layout.width > 0) layout.width else maxWidth
            // Example with itemWidth 58, padding 16, maxWidth 400 and a 360-wide toolbar:
            // available width is min(400, 360 - 32) = 328.
            val adjustedMaxWidth = min(maxWidth, (toolbarWidth - (padding * 2)))
            // Continuing: 5 entries need 58 * 5 + 16 = 306, which is under 328 so all show; 6
            // entries need 364 and overflow.
            val totalItemWidth = (itemWidth * menuItemCount) + padding
            NoteLoggers.untitledLogger.debug(
                "ToolbarBlockPanel",
                "getCanShowCount totalWith=" +
                        totalItemWidth +
                        " maxWidth=" +
                        adjustedMaxWidth +
                        " toolbarViewWidth=" +
                        toolbarWidth +
                        " panelMaxWidth=" +
                        maxWidth
            )

            val canShowAll = totalItemWidth < adjustedMaxWidth
            val lastIsDelete = menuItems.lastOrNull()?.ops == "delete"
            // With no entries or enough room, the adapter gets the full list.
            if (menuItemCount <= 0 || canShowAll) {
                blockAdapter?.updateData(menuItems)
            } else if (lastIsDelete) {
                // On overflow a trailing delete entry is left out of the adapter, because the
                // fixed delete button shows it instead.
                blockAdapter?.updateData(menuItems.subList(0, menuItemCount - 1))
            } else {
                // Overflow without a trailing delete keeps every entry in the scrollable list and
                // hides the fixed button.
                blockAdapter?.updateData(menuItems)
            }

            if (canShowAll) {
                mLLyout.visibility = View.GONE
                mLeftView.visibility = View.GONE
                mRightView.visibility = View.GONE
                // Resets the list padding to the panel's own, undoing the end padding set for the
                // fixed button in overflow mode.
                mRecyclerView.setPadding(
                    this.paddingLeft,
                    this.paddingTop,
                    this.paddingRight,
                    this.paddingBottom
                )
                val recyclerViewParams = mRecyclerView.layoutParams as FrameLayout.LayoutParams
                recyclerViewParams.gravity = Gravity.CENTER_HORIZONTAL
                recyclerViewParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                recyclerViewParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                mRecyclerView.layoutParams = recyclerViewParams
            } else {
                // Shows the trailing shade on overflow and the fixed button only when delete was
                // pulled out of the list.
                mLLyout.visibility = if (lastIsDelete) View.VISIBLE else View.GONE
                mRightView.visibility = View.VISIBLE
                val deleteLayoutParams = mLLyout.layoutParams as FrameLayout.LayoutParams
                // In right-to-left locales the fixed button goes to the left, and the list pads
                // its left side to keep entries from scrolling under it; the else branch mirrors
                // this on the right.
                if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                    deleteLayoutParams.gravity = Gravity.LEFT
                    mLLyout.layoutParams = deleteLayoutParams

                    mRecyclerView.setPadding(
                        context.resources.getDimensionPixelSize(R.dimen.dp_50),
                        this.paddingTop,
                        this.paddingRight,
                        this.paddingBottom
                    )
                    mLeftView.setBackgroundResource(R.drawable.ic_toolbar_block_view_left_rtl_bg)
                    val leftLinearLayoutParams = mLeftView.layoutParams as MarginLayoutParams
                    leftLinearLayoutParams.setMargins(
                        mLeftView.context.resources.getDimensionPixelSize(R.dimen.dp_8),
                        mLeftView.paddingTop,
                        mLeftView.paddingRight,
                        mLeftView.paddingBottom
                    )

                    mRightView.setBackgroundResource(R.drawable.ic_toolbar_block_view_right_rtl_bg)
                    val rightLinearLayoutParams = mRightView.layoutParams as MarginLayoutParams
                    rightLinearLayoutParams.setMargins(
                        mRightView.context.resources.getDimensionPixelSize(R.dimen.dp_40),
                        0,
                        0,
                        0
                    )
                } else {
                    deleteLayoutParams.gravity = Gravity.RIGHT
                    mLLyout.layoutParams = deleteLayoutParams

                    mRecyclerView.setPadding(
                        this.paddingLeft,
                        this.paddingTop,
                        context.resources.getDimensionPixelSize(R.dimen.dp_50),
                        this.paddingBottom
                    )
                    mLeftView.setBackgroundResource(R.drawable.ic_toolbar_block_view_left_bg)
                    val leftLinearLayoutParams = mLeftView.layoutParams as MarginLayoutParams
                    leftLinearLayoutParams.setMargins(
                        mLeftView.paddingLeft, mLeftView.paddingTop, mLeftView.context.resources.getDimensionPixelSize(R.dimen.dp_8), mLeftView.paddingBottom
                    )

                    mRightView.setBackgroundResource(R.drawable.ic_toolbar_block_view_right_bg)
                    val rightLinearLayoutParams = mRightView.layoutParams as MarginLayoutParams
                    rightLinearLayoutParams.setMargins(
                        0, 0, mRightView.context.resources.getDimensionPixelSize(R.dimen.dp_40), 0
                    )
                }

                // In overflow mode the list fills the panel width so it can scroll.
                val recyclerViewParams = mRecyclerView.layoutParams as FrameLayout.LayoutParams
                recyclerViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                recyclerViewParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                recyclerViewParams.gravity = Gravity.CENTER_HORIZONTAL
                mRecyclerView.layoutParams = recyclerViewParams
            }

            NoteLoggers.untitledLogger.debug("ToolbarBlockPanel", "updateDataView size=$menuItemCount canShowAll=$canShowAll")
        }
    }

    /**
     * Rejects a click within 500 ms of the last accepted one. Example: clicks at 1000 and 1300 ms
     * accept the first and drop the second; a click at 1600 ms is accepted, since only accepted
     * clicks update lastClickTime.
     */
    private fun handleItemClick(mode: String) {
        val currentTime = SystemClock.elapsedRealtime()
        if (currentTime - lastClickTime < 500) {
            NoteLoggers.untitledLogger.debug("ToolbarBlockPanel", "handleItemClick (mode = $mode) quick click return")
            return
        }
        NoteLoggers.untitledLogger.debug("ToolbarBlockPanel", "handleItemClick (mode = $mode)")
        lastClickTime = currentTime
        when (mode) {
            "delete" -> {
                // Keys that report do so before calling the listener, each with its own event
                // value; keys without a report go straight to their handler.
                context?.let { androidx.appsearch.app.StatisticsEvent.report("key_operation", "8", context, "2001027", "event_block_operation") }
                optionClickListener?.onBlockDeleteClick()
            }

            "ai_image" -> {
                optionClickListener?.onAiPaintClick(false)
            }

            "ai_image_paint" -> {
                optionClickListener?.onAiPaintClick(true)
            }

            "save" -> {
                context?.let { androidx.appsearch.app.StatisticsEvent.report("key_operation", "5", context, "2001027", "event_block_operation") }
                optionClickListener?.onBlockSaveClick()
            }

            "copy" -> {
                context?.let { androidx.appsearch.app.StatisticsEvent.report("key_operation", "6", context, "2001027", "event_block_operation") }
                optionClickListener?.onBlockCopyClick()
            }

            "cut" -> {
                context?.let { androidx.appsearch.app.StatisticsEvent.report("key_operation", "7", context, "2001027", "event_block_operation") }
                optionClickListener?.onBlockCutClick()
            }

            "share" -> {
                context?.let { androidx.appsearch.app.StatisticsEvent.report("key_operation", "9", context, "2001027", "event_block_operation") }
                optionClickListener?.onBlockShareClick()
            }

            "apply_pattern_hr" -> {
                // Opens the panel from the toolbar's popup layout, chosen by quick-edit visibility
                // and multi-window state, with multi-window taken as false when the callback is
                // missing.
                traditionToolbar?.let { toolbar ->
                    val popupLayout = toolbar.getPopupLayout(toolbar.isQuickEditVisible(), toolbar.toolbarCallback?.isMultiWindow() ?: false)
                    traditionToolbar?.showPanel(popupLayout)
                }
            }

            "apply_format" -> {
                context?.let { androidx.appsearch.app.StatisticsEvent.report("key_operation", "2", context, "2001027", "event_block_operation") }
                traditionToolbar?.let { toolbar ->
                    val toolbarViewParent = toolbar.getPopupLayout(toolbar.isQuickEditVisible(), toolbar.toolbarCallback?.isMultiWindow() ?: false)
                    // Dismisses any open rich text panel popups and other panels first, so only
                    // the format panel stays open.
                    toolbar.richTextPanel?.let {
                        toolbar.toolbarCallback?.onRichTextPanelDismiss()
                        it.dismissPopups()
                    }

                    toolbar.dismissPanels()

                    // The format panel is inflated from its stub on first use and initialised
                    // once, then reused.
                    if (toolbar.richTextPanel == null) {
                        toolbar.richTextPanel = toolbar.ruleStub?.inflate() as? RichTextToolPanel
                        toolbar.initRichTextPanel()
                    }

                    toolbar.richTextPanel?.showPopup(context, toolbarViewParent, toolbar.isQuickEditVisible())
                }
            }

            "apply_task_list" -> {
                context?.let { androidx.appsearch.app.StatisticsEvent.report("key_operation", "1", context, "2001027", "event_block_operation") }
                // Starts edit mode on the toolbar's third view, if present.
                traditionToolbar?.let { toolbar ->
                    val toolbarView3 = toolbar.toolbarView3
                    toolbarView3?.onEditModeEnter()
                }
            }

            "not_all_selection" -> {
                optionClickListener?.onBlockNotAllSelectionClick()
            }

            "all_selection" -> {
                optionClickListener?.onBlockAllSelectionClick()
            }

            "resize_image_min" -> {
                context?.let { androidx.appsearch.app.StatisticsEvent.report("key_operation", "3", context, "2001027", "event_block_operation") }
                optionClickListener?.onBlockResizeImageClick(false)
            }

            "resize_image_max" -> {
                context?.let { androidx.appsearch.app.StatisticsEvent.report("key_operation", "4", context, "2001027", "event_block_operation") }
                optionClickListener?.onBlockResizeImageClick(true)
            }
            "ai_recognize_word" -> {
                optionClickListener?.onBlockAiRecognizeWordClick()
            }

            "show_as_link" -> {
                optionClickListener?.onBlockConvertToLink()
            }

            "show_as_card" -> {
                optionClickListener?.onBlockConvertToCard()
            }

            "edit_image" -> {
                // Toggles edit mode on the toolbar's third view; this key is handled here though
                // the sort list has no entry for it.
                traditionToolbar?.toolbarView3?.toggleEditMode()
            }
        }
    }

}
