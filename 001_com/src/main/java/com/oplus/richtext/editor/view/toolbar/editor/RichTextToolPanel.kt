/*
 * Hosts the rich-text formatting toolbar: bold, italic, strikethrough, text colour, highlight,
 * underline, wavy line, font style, divider and text size controls, together with the popups they
 * open. onFinishInflate looks up the child views and wires their clicks. setViewModel and then
 * setLifeCycleOwner connect the panel to RichTextToolPanelViewModel: its LiveData drive button
 * tints and enabled looks, and item clicks call back into it. showPopup hosts the panel in an
 * ExtraPopupWindow and registers a root-view layout listener that closes the child popups;
 * dismissPopups removes that listener and releases the host. Item widths are computed once from
 * the laid-out panel width, and the colour-panel animation reuses them.
 */
package com.oplus.richtext.editor.view.toolbar.editor

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Outline
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.databinding.BindingAdapter
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.poplist.COUIPopupWindow
import com.garberex.appcompat.poplist.PopupListItem
import com.garberex.appcompat.scrollview.COUIHorizontalScrollView
import com.nearme.note.util.DarkModeUtil
import com.oplus.statistics.OplusTrack
import com.nearme.note.util.ifIsActivity
import com.oplus.note.downloader.api.DoodleStyleHelper
import com.oplus.note.downloader.core.NoteDownloader
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.paragraph.bean.ParaStyleSummary
import com.oplus.richtext.core.utils.RichUiHelper
import com.oplus.richtext.editor.R
import com.oplus.richtext.editor.RichTextToolPanelViewModel
import com.oplus.richtext.editor.utils.GlideContextUtil
import com.oplus.richtext.editor.view.toolbar.animation.itemview.ItemViewAnimationState
import com.oplus.richtext.editor.view.toolbar.animation.itemview.ItemViewFadeListener
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.ToolbarFloatAnimator
import com.oplus.richtext.editor.view.toolbar.popup.RichTextStyleListPopWindow

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Built from XML through the generated Java overloads, so construction only sets up the outline.
 * Every child lookup waits for onFinishInflate. The ToolbarFloatAnimator hooks are implemented
 * with empty bodies.
 */
class RichTextToolPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ToolbarFloatAnimator {
    /**
     * Every use goes through a safe call, so clicks and observers registered before setViewModel
     * do nothing and report no error.
     */
    @JvmField var viewModel: RichTextToolPanelViewModel? = null
    /**
     * Assigned only by setLifeCycleOwner. A style list popup created before that call never
     * receives an owner, because the owner is copied only when the popup is first built.
     */
    private var lifecycleOwner: LifecycleOwner? = null
    /**
     * Assigned in onFinishInflate and read in onVisibilityChanged, so it must be inflated before
     * the first visibility change.
     */
    private lateinit var scrollView: ScrollView
    @JvmField
    var colorPopupWindow: COUIPopupWindow? = null
    @JvmField
    var styleListPopWindow: RichTextStyleListPopWindow? = null
    @JvmField
    var colorPickerWindow: COUIPopupListWindow? = null
    @JvmField
    var colorPickerWindowSecondary: COUIPopupListWindow? = null
    var textColorButton: ImageButton? = null
    var textBackgroundButton: ImageButton? = null
    var underlineButton: ImageButton? = null
    @JvmField
    var wavyLineButton: ImageButton? = null
    var backgroundColorPickerButton: ImageButton? = null
    var underlineColorPickerButton: ImageButton? = null
    @JvmField
    var wavyLineColorPickerButton: ImageButton? = null
    private var boldLayout: LinearLayout? = null
    private var italicLayout: LinearLayout? = null
    private var strikethroughLayout: LinearLayout? = null
    var textBackgroundLayout: LinearLayout? = null
    var backgroundColorPickerLayout: LinearLayout? = null
    var underlineLayout: LinearLayout? = null
    var underlineColorPickerLayout: LinearLayout? = null
    var wavyLineLayout: LinearLayout? = null
    private var wavyLineColorPickerLayout: LinearLayout? = null
    private var leftFadeView: View? = null
    private var rightFadeView: View? = null
    private var textStyleScrollView: COUIHorizontalScrollView? = null
    @JvmField
    internal var titleScrollView: COUIHorizontalScrollView? = null
    var fontStyleText: TextView? = null
    private var fontStyleButton: ImageButton? = null
    /**
     * The view last passed to showPopup. dismissPopups uses its root view to unregister
     * layoutChangeListener, and showColorPickerPopup shows the colour list on it when no activity
     * content root can be found.
     */
    var anchorView: View? = null
    /**
     * A 1x1 view added once to the activity's content root. It is moved to each colour button
     * before the colour list shows, and onDetachedFromWindow removes it and sets it back to null.
     */
    var anchorHelperView: View? = null
    /**
     * Created by the first showPopup call and reused by later calls, so the anchor and delay flag
     * given at that first call stay in effect. dismissPopups releases it.
     */
    var anchorPopup: ExtraPopupWindow? = null
    /**
     * getParaStyleSummary appends the downloaded styles here on every call, and nothing in this
     * class clears the list.
     */
    internal val styleItems = mutableListOf<ParaStyleSummary>()
    /**
     * showPopup invokes this with the argument 0 each time the panel is shown.
     */
    @JvmField var onShowListener: ((Int) -> Unit)? = null
    /**
     * Stays 0 until the panel has a width. After that it equals (panel width minus two dp_16
     * margins) / 6, is applied to every item container and is used as the slide offset in
     * animateColorPanel.
     */
    private var itemWidth: Int = 0
    /**
     * The colour button whose list was built most recently. showColorPickerPopup compares against
     * it to decide whether to rebuild the list window.
     */
    var lastAnchorView: View? = null
    @JvmField
    var popupDismissListener: PopupWindow.OnDismissListener? = null

    /**
     * Together with RoundOutlineProvider, this clips the panel's drawing to a rounded rectangle.
     */
    init {
        outlineProvider = RoundOutlineProvider(context)
        clipToOutline = true
    }

    /**
     * Registered on the anchor's root view. It fires on every layout pass but closes popups only
     * when at least one edge actually moved. For example, if the root's bottom goes from 2400 to
     * 1500, layoutChange is true and the four child popups close. The host anchorPopup is left
     * alone.
     */
    private val layoutChangeListener = View.OnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        val layoutChange = !(left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom)
        NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel", "layoutChange:$layoutChange")
        if (layoutChange) {
            colorPopupWindow?.takeIf { it.isShowing }?.dismiss()
            styleListPopWindow?.takeIf { it.isShowing }?.dismiss()
            colorPickerWindow?.takeIf { it.isShowing }?.dismiss()
            colorPickerWindowSecondary?.takeIf { it.isShowing }?.dismiss()
        }
    }

    /**
     * Closes everything the panel opened. It first unregisters the root listener that showPopup
     * added, then dismisses each child popup that is showing, and finally releases the host popup.
     * It is safe to call repeatedly, because each step either checks isShowing or tolerates a null
     * reference.
     */
    fun dismissPopups() {
        anchorView?.takeIf { it.rootView != null }?.let {
            anchorView?.let {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel", "removeOnLayoutChangeListener")
                // 获取根视图并移除我们添加的监听器
                val rootView: View = it.rootView
                rootView.removeOnLayoutChangeListener(layoutChangeListener)
            }
        }
        colorPickerWindowSecondary?.takeIf { it.isShowing }?.dismiss()
        colorPickerWindow?.takeIf { it.isShowing }?.dismiss()
        colorPopupWindow?.takeIf { it.isShowing }?.dismiss()
        styleListPopWindow?.takeIf { it.isShowing }?.dismiss()
        anchorPopup?.release()
        NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel", "dismissPop")
    }

    @SuppressLint("RtlHardcoded")
    /** Shows the wavy line's item in place of the straight underline's while the wavy line is selected, and back. */
    fun switchLineLayout(lineLayout: LinearLayout?, wavyLineLayout: LinearLayout?, lineButton: ImageButton?, wavyLineButton: ImageButton?, isWavyLineSelected: Boolean) {
        // bringToFront moves the chosen button to the end of its parent's drawing order, so it is
        // drawn above its sibling.
        lineLayout?.isVisible = !isWavyLineSelected
        wavyLineLayout?.isVisible = isWavyLineSelected
        (if (isWavyLineSelected) wavyLineButton else lineButton)?.bringToFront()
    }

    /**
     * Opens or closes the colour swatch next to a line or background button. If any of the four
     * views is null, it logs and returns with no change. visible is the button's activated state
     * read before the click handler asks the view model to toggle it.
     */
    fun animateColorPanel(llBtn: LinearLayout?, llColor: LinearLayout?, btnView: ImageButton?, colorView: ImageButton?, visible: Boolean) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel", "setBtnAnimation btnView:$btnView,colorView:$colorView")
        if (llBtn == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel", "llBtn is null")
            return
        }
        if (llColor == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel", "llColor is null")
            return
        }
        if (btnView == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel", "btnView is null")
            return
        }
        if (colorView == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel", "colorView is null")
            return
        }
        if (visible) {
            llColor.visibility = View.VISIBLE
            colorView.visibility = View.VISIBLE
            btnView.isActivated = true
            colorView.isActivated = true
            // Special case for the wavy line. When no colour swatch is visible, or every swatch
            // still has width 0, the swatch is snapped open without animation. The button gets the
            // two-left-corner background and a 1dp end margin, and the strip scrolls to its end so
            // the new swatch is in view.
            if (btnView.id == R.id.btn_wavy_line) {
                val backgroundInvisible = backgroundColorPickerLayout?.isVisible == false || backgroundColorPickerLayout?.width == 0
                val underlineInvisible = underlineColorPickerLayout?.isVisible == false || underlineColorPickerLayout?.width == 0
                val wavyLineInvisible = wavyLineColorPickerLayout?.isVisible == false || wavyLineColorPickerLayout?.width == 0
                if (backgroundInvisible && underlineInvisible && wavyLineInvisible) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel", "smoothScrollToEnd")
                    // LayoutParams here resolves to LinearLayout.LayoutParams, so this cast
                    // assumes llColor sits inside a LinearLayout.
                    val layoutParams = llColor.layoutParams as LayoutParams
                    layoutParams.width = itemWidth
                    llColor.layoutParams = layoutParams
                    btnView.setBackgroundResource(R.drawable.toolbar_item_background_2_left_corners)
                    (btnView.layoutParams as MarginLayoutParams).apply {
                        marginEnd = RichUiHelper.dpToPxInt(1)
                    }.let {
                        btnView.layoutParams = it
                    }
                    // Only the log line below uses this value. The scroll target is read again
                    // inside the posted block, after layout has used the new width.
                    val contentWidth = textStyleScrollView?.getChildAt(0)?.width ?: 0
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel", "smoothScrollToEnd contentWidth:$contentWidth viewWidth:${textStyleScrollView?.width ?: 0}")
                    // Posting waits until the width change has been laid out. Scrolling to the
                    // child's full width goes past the end, and HorizontalScrollView limits that
                    // to its last position.
                    textStyleScrollView?.post {
                        textStyleScrollView?.let {
                            it.smoothScrollTo(it.getChildAt(0)?.width ?: 0, 0)
                        }
                    }
                    return
                }
            }
        }
        // The animation state links the swatch (iconView) and the button (textView).
        // ItemViewFadeListener reads it on every frame, with itemWidth as the slide distance, and
        // AnimationEndCallback is attached as its listener.
        val itemViewAnimationState = ItemViewAnimationState()
        itemViewAnimationState.progress = -1f
        val animationEndCallback = AnimationEndCallback(itemViewAnimationState, visible, llColor, colorView)
        NoteLoggers.untitledLogger.log(Log.DEBUG, "ColorShowAnimation", "ivVisible:$visible")
        itemViewAnimationState.iconView = llColor
        itemViewAnimationState.textView = btnView
        itemViewAnimationState.offset = itemWidth.toFloat()
        itemViewAnimationState.visible = visible
        itemViewAnimationState.listener = animationEndCallback
        // Drives the swatch transition from 0 to 1 over 300 ms with the COUI move-ease curve.
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 300
            interpolator = COUIMoveEaseInterpolator()
            addUpdateListener(ItemViewFadeListener(itemViewAnimationState))
            start()
        }
    }

    /**
     * Gives each of the nine item containers the width itemWidth. Assigning layoutParams back to
     * the view requests a new layout, and any container that was not found is skipped.
     */
    private fun updateItemWidths() {
        val boldParams = boldLayout?.layoutParams
        boldParams?.width = itemWidth
        boldLayout?.layoutParams = boldParams
        val italicParams = italicLayout?.layoutParams
        italicParams?.width = itemWidth
        italicLayout?.layoutParams = italicParams
        val strikethroughParams = strikethroughLayout?.layoutParams
        strikethroughParams?.width = itemWidth
        strikethroughLayout?.layoutParams = strikethroughParams
        val textBackgroundParams = textBackgroundLayout?.layoutParams
        textBackgroundParams?.width = itemWidth
        textBackgroundLayout?.layoutParams = textBackgroundParams
        val backgroundColorPickerParams = backgroundColorPickerLayout?.layoutParams
        backgroundColorPickerParams?.width = itemWidth
        backgroundColorPickerLayout?.layoutParams = backgroundColorPickerParams
        val underlineParams = underlineLayout?.layoutParams
        underlineParams?.width = itemWidth
        underlineLayout?.layoutParams = underlineParams
        val underlineColorPickerParams = underlineColorPickerLayout?.layoutParams
        underlineColorPickerParams?.width = itemWidth
        underlineColorPickerLayout?.layoutParams = underlineColorPickerParams
        val wavyLineParams = wavyLineLayout?.layoutParams
        wavyLineParams?.width = itemWidth
        wavyLineLayout?.layoutParams = wavyLineParams
        val wavyLineColorPickerParams = wavyLineColorPickerLayout?.layoutParams
        wavyLineColorPickerParams?.width = itemWidth
        wavyLineColorPickerLayout?.layoutParams = wavyLineColorPickerParams
    }

    /**
     * Shows the colour list for one of the four colour buttons. It places a helper anchor at the
     * horizontal centre of the tapped button, so the list lines up with it.
     */
    fun showColorPickerPopup(context: Context, anchorView: View) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel", "showColorPickerPopup anchorView:$anchorView,lastAnchorView:${anchorView == lastAnchorView}")
        NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel", "showColorPickerPopup isShowing:${colorPickerWindow?.isShowing}")
        // A second tap on the same anchor while the list is showing is ignored. A tap on a
        // different anchor falls through and builds the window, its items and its click handler
        // for that anchor.
        if (colorPickerWindow?.isShowing == true && anchorView == lastAnchorView) {
            return
        }
        // Recorded before the window is built, so a later tap on the same button counts as
        // unchanged even though the list was rebuilt.
        val anchorChanged = anchorView != lastAnchorView
        lastAnchorView = anchorView
        // The item list and click listener capture the anchor id and colorItemList, so the window
        // is built again whenever the anchor differs from the last one.
        if (colorPickerWindow == null || anchorChanged) {
            // A fresh list window is built for each new anchor, so the items, checked marks and
            // click handler all belong to the tapped button.
            colorPickerWindow = COUIPopupListWindow(context)
            colorPickerWindow?.setWindowLayoutType(1005)
            // Maps the button id to its colour list. Any other id falls back to the text colour
            // list, and the checked-state and click branches below follow the same fallback.
            val colorItemList = when (anchorView.id) {
                R.id.btn_text_color -> viewModel?.textColorPickers
                R.id.btn_background_color_picker -> viewModel?.bgColorPickers
                R.id.btn_underline_color_picker -> viewModel?.underlinePickers
                R.id.btn_wavy_line_color_picker -> viewModel?.wavyLinePickers
                else -> viewModel?.textColorPickers
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel", "colorItemList:${colorItemList?.size}")
            val items = mutableListOf<PopupListItem>()
            colorItemList?.forEach { colorPicker ->
                items.add(
                    PopupListItem.Builder().apply {
                        this.setForceTint(Color.TRANSPARENT)
                        setIcon(
                            GradientDrawable().apply {
                                shape = GradientDrawable.OVAL
                                setColor(colorPicker.color)
                            }
                        )
                        setTitle(colorPicker.text)
                        // An empty state set matches every state, so the title always uses
                        // couiColorLabelPrimary, whether pressed or not.
                        setTitleColorList(
                            ColorStateList(
                                arrayOf(intArrayOf()),
                                intArrayOf(
                                    COUIContextUtil.getAttrColor(
                                        context,
                                        com.support.appcompat.R.attr.couiColorLabelPrimary
                                    )
                                )
                            )
                        )
                        // An item is checked when its colour equals the colour currently held by
                        // that button's picker LiveData. If the view model is null, the comparison
                        // is null == Int and every item is unchecked.
                        setIsChecked(
                            when (anchorView.id) {
                                R.id.btn_text_color -> viewModel?.textColorPicker?.value?.color == colorPicker.color
                                R.id.btn_background_color_picker -> viewModel?.bgColorPicker?.value?.color ==
                                    colorPicker.color
                                R.id.btn_underline_color_picker -> viewModel?.underlinePicker?.value?.color ==
                                    colorPicker.color
                                R.id.btn_wavy_line_color_picker -> viewModel?.wavyLinePicker?.value?.color ==
                                    colorPicker.color
                                else -> viewModel?.textColorPicker?.value?.color == colorPicker.color
                            }
                        )
                    }.build()
                )
            }
            // 设置颜色项列表
            colorPickerWindow?.setItemList(items)

            // 设置颜色选择监听
            colorPickerWindow?.setOnItemClickListener { _, _, position, _ ->
                val colorPicker = colorItemList?.getOrNull(position) ?: return@setOnItemClickListener
                when (anchorView.id) {
                    R.id.btn_text_color -> viewModel?.setSelectedPickerColor(context, colorPicker)
                    R.id.btn_background_color_picker -> viewModel?.onTextHighlightItemClick(context, colorPicker)
                    R.id.btn_underline_color_picker -> viewModel?.onUnderlineItemClick(context, colorPicker)
                    R.id.btn_wavy_line_color_picker -> viewModel?.onWavyLineItemClick(context, colorPicker)
                    else -> viewModel?.setSelectedPickerColor(context, colorPicker)
                }
                // 更新选中状态
                items.forEachIndexed { index, item -> item.setChecked(index == position) }
                colorPickerWindow?.setItemList(items)
                colorPickerWindow?.dismiss()
                colorPopupWindow?.dismiss()
            }
            // Closing the colour list closes the whole panel: dismissPopups unregisters the root
            // listener and releases the host popup.
            colorPickerWindow?.setOnDismissListener {
                dismissPopups()
            }
        }
        // 获取activity根视图
        val activityRootView = context.ifIsActivity { activity ->
            activity.findViewById<ViewGroup>(android.R.id.content)
        }
        if (activityRootView != null) {
            // 创建或获取anchorHelperView
            if (anchorHelperView == null) {
                // The helper is 1x1, so it acts only as a position for the popup. It is created on
                // the first show and reused until detach.
                anchorHelperView = View(context).apply {
                    layoutParams = ViewGroup.LayoutParams(1, 1)
                }
                (activityRootView as ViewGroup).addView(anchorHelperView)
                NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel", "showColorPickerPopup created anchorHelperView and added to activity root view")
            }

            // 获取anchorView相对于activity的位置
            val anchorLocation = IntArray(2)
            // Screen coordinates are converted to offsets inside the content root. For example, an
            // anchor at (300, 1800) with the root at (0, 100) gives (300, 1700). With a width of
            // 120, the helper goes to x 360, y 1700. The width is halved in integers, so a width
            // of 121 also adds 60.
            anchorView.getLocationOnScreen(anchorLocation)

            val rootLocation = IntArray(2)
            (activityRootView as ViewGroup).getLocationOnScreen(rootLocation)

            val relativeLocationX = anchorLocation[0] - rootLocation[0]
            val relativeLocationY = anchorLocation[1] - rootLocation[1]

            NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel", "showColorPickerPopup relativeLocation - x:$relativeLocationX, y:$relativeLocationY")

            // 使用anchorView的宽度
            val anchorWidth = anchorView.width

            // 更新anchorHelperView位置到anchorView位置和大小前一半的交界处
            anchorHelperView?.x = relativeLocationX.toFloat() + anchorWidth / 2
            anchorHelperView?.y = relativeLocationY.toFloat()

            colorPickerWindow?.show(anchorHelperView, true)
        }else{
            NoteLoggers.untitledLogger.error("RichTextToolPanel", "showColorPickerPopup cannot get activity root view, fallback to mAnchorView")
            // this.anchorView is the field set by showPopup. The parameter of the same name refers
            // to the tapped colour button.
            colorPickerWindow?.show(this.anchorView)
        }
    }

    /**
     * Hosts this panel in an ExtraPopupWindow anchored at anchorView. The window is created only
     * on the first call. The touch interceptor, bound panel and dismiss forwarder are reapplied on
     * every call, and the root layout listener is registered again.
     */
    internal fun showPopup(context: Context, anchorView: View, needDelay: Boolean?) {
        if (anchorPopup == null) {
            anchorPopup = ExtraPopupWindow(context, anchorView, needDelay)
        }
        anchorPopup?.let { popup -> popup.setTouchInterceptor(PopupTouchInterceptor(popup)) }
        anchorPopup?.bindPanel(this)
        anchorPopup?.setOnDismissListener(PanelDismissForwarder(this))
        this.anchorView = anchorView
        // 在根视图添加OnLayoutChangeListener监听布局变化
        val rootView: View = anchorView.rootView
        rootView.addOnLayoutChangeListener(layoutChangeListener)
        onShowListener?.invoke(0)
        NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel", "showPopup")
        // In right-to-left locales the title strip is scrolled to the far end after the next
        // layout, so it begins at the reading start. The scroll position is limited to the last
        // valid position.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            titleScrollView?.post {
                titleScrollView?.smoothScrollTo(titleScrollView?.getChildAt(0)?.width ?: 0, 0)
            }
        }
    }

    /**
     * Shows the font style list below the tapped view. If the list is already showing, the tap is
     * ignored, but the usage event has already been recorded by then.
     */
    internal fun showTextStylePopWindow(anchorView: View) {
        if (context != null) {
            // Records a usage event with the function name font_style through OplusTrack.
            OplusTrack.onCommon(context, "2001027", "event_rich_text_function_use", hashMapOf("function" to "font_style"))
        }
        if (styleListPopWindow?.isShowing == true) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel", "showTextStylePopWindow isShowing")
            return
        }
        // The style list is only created when it does not exist yet. Once it exists, later taps
        // reshow it without recreating it.
        if (styleListPopWindow == null) {
            styleListPopWindow = RichTextStyleListPopWindow(context)
            styleListPopWindow?.viewModel = viewModel
            styleListPopWindow?.initRecycleView()

            lifecycleOwner?.let {
                styleListPopWindow?.lifecycleOwner = it
            }

            styleListPopWindow?.setOnDismissListener(PanelStateResetListener(this))
            // Only the first show waits 50 ms after the list is created and its RecyclerView is
            // set up. Later shows happen immediately.
            anchorView.postDelayed({
                styleListPopWindow?.showAsDropDown(anchorView)
            }, 50)
        } else {
            styleListPopWindow?.showAsDropDown(anchorView)
        }
    }

    companion object {
        const val VERSION = 0
        /**
         * Data binding adapter for an isActivated attribute in layouts. It copies the bound
         * Boolean into View.isActivated.
         */
        @JvmStatic
        @BindingAdapter("isActivated")
        fun setViewActivated(
            view: View,
            activate: Boolean
        ) {
            view.isActivated = activate
        }

        /**
         * Tints colorButton with color. If button is btn_text_background and backgroundColor is
         * not null, it uses backgroundColor; any other button gets color. For example, color RED
         * with backgroundColor YELLOW paints the text background button yellow and colorButton
         * red. Both tints use SRC_IN, so only the icon's opaque pixels take the colour.
         */
        @JvmStatic
        fun applyColorFilter(
            colorButton: ImageButton,
            button: ImageButton?,
            color:
                Int,
            backgroundColor: Int?
        ) {
            colorButton.clearColorFilter()
            colorButton.setColorFilter(
                color,
                PorterDuff.Mode.SRC_IN
            )
            if (button != null) {
                if (button.id == R.id.btn_text_background) {
                    button.clearColorFilter()
                    val colorToUse =
                        backgroundColor ?: color
                    button.setColorFilter(
                        colorToUse, PorterDuff.Mode.SRC_IN
                    )
                } else {
                    button.clearColorFilter()
                    button.setColorFilter(
                        color,
                        PorterDuff.Mode.SRC_IN
                    )
                }
            }
        }
    }

    /**
     * Shows a downloaded style's preview in place of the font style text. Night mode chooses
     * thumbnailBlack. An empty path skips loading, so the text label stays as it is.
     */
    fun loadThumbnail(item: ParaStyleSummary) {
        val thumbnailString: String = if (COUIDarkModeUtil.isNightMode(context)) {
            item.thumbnailBlack
        } else {
            item.thumbnail
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel", "thumbnail:$thumbnailString")
        if (thumbnailString.isNotEmpty()) {
            // The URL is NoteDownloader.baseUrl followed by the thumbnail path. If no
            // RequestManager is available for this context, nothing is requested.
            GlideContextUtil.getRequestManager(context)?.asBitmap()
                ?.load(NoteDownloader.baseUrl + thumbnailString)
                ?.dontAnimate()
                ?.listener(BitmapLoadListener())
                ?.into(
                    object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            // Switches the label to image mode before the bitmap is set, so the
                            // bitmap is visible as soon as it arrives.
                            setButtonResouse(false)
                            fontStyleButton?.setImageBitmap(resource)
                        }

                        // Nothing is cleared here, because the button keeps its own copy of the
                        // bitmap that was set.
                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    }
                )
        }
    }

    /**
     * Dims or restores one colour control. Type 1 changes the text colour button's alpha between 1
     * and 0.3. Types 2, 3 and 4 swap the background, underline and wavy line buttons' foreground
     * between the normal and the disabled drawable. Any other type changes nothing.
     */
    fun setItemState(type: Int, state: Boolean) {
        when (type) {
            1 -> {
                if (state) {
                    textColorButton?.alpha = 1f
                } else {
                    textColorButton?.alpha = 0.3f
                }
            }

            2 -> {
                if (state) {
                    textBackgroundButton?.foreground = ContextCompat.getDrawable(context, R.drawable.ic_toolbar_backgroud)
                } else {
                    textBackgroundButton?.foreground = ContextCompat.getDrawable(context, R.drawable.ic_toolbar_backgroud_disable)
                }
            }

            3 -> {
                if (state) {
                    underlineButton?.foreground = ContextCompat.getDrawable(context, R.drawable.ic_toolbar_under_line)
                } else {
                    underlineButton?.foreground = ContextCompat.getDrawable(context, R.drawable.ic_toolbar_under_line_disable)
                }
            }

            4 -> {
                if (state) {
                    wavyLineButton?.foreground = ContextCompat.getDrawable(context, R.drawable.ic_toolbar_wavy_line)
                } else {
                    wavyLineButton?.foreground = ContextCompat.getDrawable(context, R.drawable.ic_toolbar_wavy_line_disable)
                }
            }
        }
    }

    /**
     * Rounds only the top corners. The rectangle extends one radius below the view, so the rounded
     * bottom corners fall outside the view and clipping leaves the bottom edge square. For
     * example, with radius 24 and a height of 100, the rectangle covers 0..124 vertically. A view
     * with width 0 gets an empty outline.
     */
    class RoundOutlineProvider(private val context: Context) : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            if (view.width != 0) {
                val radius = COUIContextUtil.getAttrDimens(context, com.support.appcompat.R.attr.couiRoundCornerXL).toFloat()
                outline.setRoundRect(0, 0, view.width, (view.height + radius).toInt(), radius)
            }
        }
    }

    /**
     * Wraps a lambda as a LiveData Observer so each observe call below can pass a block.
     */
    class LiveDataObserver<T>(private val function: (T) -> Unit) : Observer<T> {
        override fun onChanged(value: T) {
            function(value)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    /**
     * Takes the helper anchor out of the activity's content root and sets it to null. The next
     * colour list show then creates and adds a new helper.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        anchorHelperView?.let { helperView ->
            context.ifIsActivity { activity ->
                val rootView = activity.findViewById<ViewGroup>(android.R.id.content)
                rootView?.removeView(helperView)
            }
            anchorHelperView = null
        }
    }

    /**
     * Looks up all child views, chooses the edge fade masks, wires every click and schedules the
     * item width calculation.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        titleScrollView = findViewById(R.id.title_scroll_view)
        textColorButton = findViewById(R.id.btn_text_color)
        textBackgroundButton = findViewById(R.id.btn_text_background)
        underlineButton = findViewById(R.id.btn_underline)
        wavyLineButton = findViewById(R.id.btn_wavy_line)
        backgroundColorPickerButton = findViewById(R.id.btn_background_color_picker)
        underlineColorPickerButton = findViewById(R.id.btn_underline_color_picker)
        wavyLineColorPickerButton = findViewById(R.id.btn_wavy_line_color_picker)
        boldLayout = findViewById(R.id.ll_bold)
        italicLayout = findViewById(R.id.ll_italic)
        strikethroughLayout = findViewById(R.id.ll_strikethrough)
        textBackgroundLayout = findViewById(R.id.ll_text_background)
        backgroundColorPickerLayout = findViewById(R.id.ll_background_color_picker)
        underlineLayout = findViewById(R.id.ll_underline)
        underlineColorPickerLayout = findViewById(R.id.ll_underline_color_picker)
        wavyLineLayout = findViewById(R.id.ll_wavy_line)
        wavyLineColorPickerLayout = findViewById(R.id.ll_wavy_line_color_picker)
        textStyleScrollView = findViewById(R.id.scroll_text_style)
        leftFadeView = findViewById(R.id.left_fade)
        rightFadeView = findViewById(R.id.right_fade)
        // The fade masks are chosen by dark mode and by layout direction, and each of the four
        // combinations assigns its own pair of drawables to the two edge views.
        if (DarkModeUtil.isDarkMode(context)) {
            if (RichUiHelper.isRtl) {
                leftFadeView?.background =
                    ContextCompat.getDrawable(context, R.drawable.right_mask_layer_dark)
                rightFadeView?.background =
                    ContextCompat.getDrawable(context, R.drawable.left_mask_layer_dark)
            } else {
                leftFadeView?.background =
                    ContextCompat.getDrawable(context, R.drawable.left_mask_layer_dark)
                rightFadeView?.background =
                    ContextCompat.getDrawable(context, R.drawable.right_mask_layer_dark)
            }
        } else {
            if (RichUiHelper.isRtl) {
                leftFadeView?.background =
                    ContextCompat.getDrawable(context, R.drawable.left_mask_stealth)
                rightFadeView?.background =
                    ContextCompat.getDrawable(context, R.drawable.right_mask_stealth)
            } else {
                leftFadeView?.background =
                    ContextCompat.getDrawable(context, R.drawable.right_mask_stealth)
                rightFadeView?.background =
                    ContextCompat.getDrawable(context, R.drawable.left_mask_stealth)
            }
        }
        fontStyleText = findViewById(R.id.text_font_style)
        fontStyleButton = findViewById(R.id.iv_font_style)
        // Both the text label and the thumbnail image open the same style list, because only one
        // of them is visible at a time.
        fontStyleText?.setOnClickListener {
            showTextStylePopWindow(it)
        }
        fontStyleButton?.setOnClickListener {
            showTextStylePopWindow(it)
        }

        // Only when the view model allows mark state, the divider draft mode starts and every
        // popup is closed.
        findViewById<ImageButton>(R.id.btn_divider)?.setOnClickListener {
            if (viewModel?.canEnterMarkState() == true) {
                viewModel?.enterDraftDividerMode()
                dismissPopups()
            }
        }
        textColorButton?.setOnClickListener {
            showColorPickerPopup(context, it)
        }
        backgroundColorPickerButton?.setOnClickListener {
            showColorPickerPopup(context, it)
        }
        underlineColorPickerButton?.setOnClickListener {
            showColorPickerPopup(context, it)
        }
        wavyLineColorPickerButton?.setOnClickListener {
            showColorPickerPopup(context, it)
        }
        // The text size popup is created once with no content set in this class and reused. A tap
        // while it is showing is ignored.
        findViewById<TextView>(R.id.btn_text_size)?.setOnClickListener { btnView ->
            if (colorPopupWindow?.isShowing == true) {
                return@setOnClickListener
            }
            if (colorPopupWindow == null) {
                colorPopupWindow = COUIPopupWindow(context)
            }
            colorPopupWindow?.showAsDropDown(btnView)
        }
        scrollView = findViewById(R.id.scroll_view)
        // The three line and background buttons follow the same sequence. The button is raised
        // above its swatch, the swatch is animated using the activated state from before the
        // click, and then the view model toggles the style. Nothing happens unless the view model
        // allows mark state.
        textBackgroundButton?.setOnClickListener {
            if (viewModel?.canEnterMarkState() == true) {
                it.bringToFront()
                textBackgroundLayout?.let { layout ->
                    backgroundColorPickerLayout?.let { colorLayout ->
                        animateColorPanel(
                            layout,
                            colorLayout,
                            textBackgroundButton,
                            backgroundColorPickerButton,
                            it.isActivated
                        )
                    }
                }
                viewModel?.changeTextBackgroundState()
            }
        }
        underlineButton?.setOnClickListener {
            if (viewModel?.canEnterMarkState() == true) {
                it.bringToFront()
                underlineLayout?.let { layout ->
                    underlineColorPickerLayout?.let { colorLayout ->
                        animateColorPanel(
                            layout,
                            colorLayout,
                            underlineButton,
                            underlineColorPickerButton,
                            it.isActivated
                        )
                    }
                }
                viewModel?.changeUnderlineState()
            }
        }
        wavyLineButton?.setOnClickListener {
            if (viewModel?.canEnterMarkState() == true) {
                it.bringToFront()
                wavyLineLayout?.let { layout ->
                    wavyLineColorPickerLayout?.let { colorLayout ->
                        animateColorPanel(
                            layout,
                            colorLayout,
                            wavyLineButton,
                            wavyLineColorPickerButton,
                            it.isActivated
                        )
                    }
                }
                viewModel?.changeWavyLineState()
            }
        }
        // If the panel has no valid size yet, the calculation waits for the first layout change
        // and then removes that one-shot listener. Otherwise the current width is used right away.
        if (!this.isLaidOut || this.isLayoutRequested) {
            this.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    removeOnLayoutChangeListener(this)
                    // For example, a width of 1080 with dp_16 at 48 px gives (1080 - 96) / 6 = 164
                    // px for each item.
                    itemWidth = (width - resources.getDimensionPixelSize(R.dimen.dp_16) * 2) / 6
                    updateItemWidths()
                }
            })
        } else {
            val panelWidth = this.width
            NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel", "panelWidth:$panelWidth")
            val weightWidth = (panelWidth - resources.getDimensionPixelSize(R.dimen.dp_16) * 2) / 6
            itemWidth = weightWidth
            updateItemWidths()
            NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel", "weightWidth:$weightWidth")
        }
        // Shows a fade only on the edge that has more content beyond it. For example, with a child
        // width of 1200 and a view width of 1000, left-to-right edges are 0 and 200. scrollX 0
        // hides the left fade, 200 hides the right fade, and 100 shows both. In right-to-left
        // layouts the start edge is 200. When the content fits exactly, both edges are equal and
        // the start case applies.
        textStyleScrollView?.setOnScrollChangeListener { v, scrollX, _, _, _ ->
            val scrollView = v as? HorizontalScrollView ?: return@setOnScrollChangeListener
            val childView = scrollView.getChildAt(0) ?: return@setOnScrollChangeListener
            val childWidth = childView.width
            val viewWidth = scrollView.width
            val startScrollEdge: Int
            val endScrollEdge: Int
            if (RichUiHelper.isRtl) {
                startScrollEdge = childWidth - viewWidth
                endScrollEdge = 0
            } else {
                startScrollEdge = 0
                endScrollEdge = childWidth - viewWidth
            }
            if (scrollX == startScrollEdge) {
                leftFadeView?.visibility = GONE
                rightFadeView?.visibility = VISIBLE
            } else if (scrollX == endScrollEdge) {
                leftFadeView?.visibility = VISIBLE
                rightFadeView?.visibility = GONE
            } else {
                leftFadeView?.visibility = VISIBLE
                rightFadeView?.visibility = VISIBLE
            }
        }
        // This only runs if an owner was set before inflation finished, and the observer does
        // nothing beyond logging.
        lifecycleOwner?.let { lifeCycleOwner ->
            viewModel?.currentFontFamily?.observe(lifeCycleOwner, LiveDataObserver {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel", "currentFontFamily")
            })
        }
        // With no current font family, the text label is shown in place of the thumbnail. An empty
        // or null value both count as having none.
        val fontStyle = viewModel?.currentFontFamily?.value
        if (TextUtils.isEmpty(fontStyle)) {
            setButtonResouse(true)
        }
    }

    /**
     * Whenever the panel stops being visible, its vertical scroll resets to the top, so it reopens
     * at the first row.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility != View.VISIBLE) {
            scrollView.scrollTo(0, 0)
        }
    }

    /**
     * Returning false from both callbacks lets Glide go on to deliver the result to the target, so
     * onResourceReady in loadThumbnail still runs.
     */
    class BitmapLoadListener : RequestListener<Bitmap> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap>,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }

        override fun onResourceReady(
            resource: Bitmap, model:
            Any, target: Target<Bitmap>?,
            dataSource: DataSource,
            isFirstResource:
            Boolean
        ): Boolean {
            return false
        }
    }

    /**
     * The float animation hooks required by ToolbarFloatAnimator do no work in this panel.
     */
    override fun prepareAnimation() {
    }

    override fun runAnimation(currentValue: Float, isAscending: Boolean, isRtl: Boolean) {
    }

    /**
     * true shows the font style text and hides the thumbnail button; false does the opposite. The
     * two are never visible at the same time.
     */
    fun setButtonResouse(isDefault: Boolean) {
        if (isDefault) {
            fontStyleText?.visibility = VISIBLE
            fontStyleButton?.visibility = GONE
        } else {
            fontStyleText?.visibility = GONE
            fontStyleButton?.visibility = VISIBLE
        }
    }

    /**
     * Must be called after setViewModel, because every observer here goes through viewModel with a
     * safe call. The elvis log runs when there is no owner, and also when the last observe in the
     * block yields null, for example when viewModel is null.
     */
    fun setLifeCycleOwner(lifecycleOwner: LifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner
        this.lifecycleOwner?.let { owner ->
            viewModel?.formatPainterEnabled?.observe(owner, LiveDataObserver {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel", "formatPainterVisible:${it}")
            })
            viewModel?.isFontPickerVisible?.observe(owner, LiveDataObserver { })
            viewModel?.isTableMenuVisible?.observe(owner, LiveDataObserver { })
            viewModel?.isPreviewVisible?.observe(owner, LiveDataObserver { })
            // Each picker observer ignores null values and tints its colour button with the picked
            // colour, both through a colour filter and through imageTintList.
            viewModel?.textColorPicker?.observe(owner, LiveDataObserver {
                it ?: return@LiveDataObserver
                NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel", "textColorPicker observe")
                textColorButton?.let { it1 ->
                    backgroundColorPickerButton?.let { it2 ->
                        applyColorFilter(it1, it2, it.color, null)
                    }
                }
                textColorButton?.imageTintList = ColorStateList.valueOf(it.color)
            })
            viewModel?.bgColorPicker?.observe(owner, LiveDataObserver {
                it ?: return@LiveDataObserver
                NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel", "bgColorPicker observe color:${it.color} text:${it.text}")
                backgroundColorPickerButton?.let { it1 ->
                    backgroundColorPickerButton?.let { it2 ->
                        applyColorFilter(it1, it2, it.color, null)
                    }
                }
                backgroundColorPickerButton?.imageTintList = ColorStateList.valueOf(it.color)
            })
            viewModel?.underlinePicker?.observe(owner, LiveDataObserver {
                it ?: return@LiveDataObserver
                underlineColorPickerButton?.let { it1 ->
                    underlineColorPickerButton?.let { it2 ->
                        applyColorFilter(it1, it2, it.color, null)
                    }
                }
                underlineColorPickerButton?.imageTintList = ColorStateList.valueOf(it.color)
            })
            viewModel?.wavyLinePicker?.observe(owner, LiveDataObserver {
                it ?: return@LiveDataObserver
                wavyLineColorPickerButton?.let { it1 ->
                    wavyLineColorPickerButton?.let { it2 ->
                        applyColorFilter(it1, it2, it.color, null)
                    }
                }
                wavyLineColorPickerButton?.imageTintList = ColorStateList.valueOf(it.color)
            })
            // The four enabled flags map to setItemState types 1 to 4, in the same order as the
            // buttons.
            viewModel?.textColorEnabled?.observe(owner, LiveDataObserver { state ->
                setItemState(1, state)
            })
            viewModel?.bgColorEnabled?.observe(owner, LiveDataObserver { state ->
                setItemState(2, state)
            })
            viewModel?.underlineColorEnabled?.observe(owner, LiveDataObserver { state ->
                setItemState(3, state)
            })
            viewModel?.wavyLineEnabled?.observe(owner, LiveDataObserver { state ->
                setItemState(4, state)
            })
        } ?: NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel", "viewLifecycle is null")
        // Starts the style lookup that decides between the thumbnail and the text label.
        getParaStyleSummary()
        this.lifecycleOwner?.let { owner ->
            viewModel?.currentFontFamily?.observe(owner, LiveDataObserver {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel", "currentFontFamily")
            })
        }
    }

    /**
     * Reads the current font family once, before the query. Downloaded styles are queried on the
     * IO dispatcher, and the rest runs in viewModelScope on the main thread. Nothing runs if there
     * is no view model.
     */
    private fun getParaStyleSummary() {
        val style = viewModel?.currentFontFamily?.value ?: ""
        NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel", "getParaStyleSummary style:$style")
        viewModel?.viewModelScope?.launch {
            val styleList = withContext(Dispatchers.IO) {
                DoodleStyleHelper.queryDownloadedStyles()
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel", "styleList:$styleList")
            styleItems.addAll(styleList)
            if (styleList.isNotEmpty() && style.isNotEmpty()) {
                styleList.forEach {
                    // 找到与当前字体样式匹配的样式后在主线程加载其缩略图
                    if (it.name.isNotEmpty() && it.name.contains(style)) {
                        withContext(Dispatchers.Main) {
                            NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel", "styleList it:$it")
                            loadThumbnail(it)
                        }
                    }
                }
            } else {
                // When either the query or the current family is empty, the text label is shown in
                // place of a thumbnail.
                setButtonResouse(true)
            }
        }
    }

    fun setOnShowListener(listener: ((Int) -> Unit)?) {
        onShowListener = listener
    }

    fun setPopupDismissListener(onDismissListener: PopupWindow.OnDismissListener) {
        popupDismissListener = onDismissListener
    }

    /**
     * Call this before setLifeCycleOwner, since observers registered while viewModel is null are
     * never registered.
     */
    fun setViewModel(viewModel: RichTextToolPanelViewModel) {
        this.viewModel = viewModel
    }
}
