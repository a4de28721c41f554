/*
 * A horizontal toolbar row in which every item is added between two weighted space views, and its
 * child index is recorded by menu id so that later lookups can find the item and its spaces again.
 * onEditModeExit attaches the default click actions, onStateChanged enables or disables items for
 * numbered special states, and setToolbarUiModeType marks the item for the current UI mode and
 * animates listed items in or out. Items must be added through processItemView before any lookup,
 * toggle or animation can reach them. While a state installs clickListener, the whole toolbar
 * swallows touches until the next state change clears it.
 */
package com.oplus.richtext.editor.view.toolbar.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.WindowInsetsCompat
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.nearme.note.util.ifIsActivity
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.ScreenUtil
import com.oplus.richtext.core.utils.TodoStatusReporter
import com.oplus.richtext.editor.R
import com.oplus.richtext.editor.utils.ToolbarShowHelper
import com.oplus.richtext.editor.view.PaintType
import com.oplus.richtext.editor.view.toolbar.ToolbarState
import com.oplus.richtext.editor.view.toolbar.animation.itemview.ReleasableRegistry
import com.oplus.richtext.editor.view.toolbar.animation.itemview.ShowAnimation
import com.oplus.richtext.editor.view.toolbar.itemview.ItemView
import com.oplus.richtext.editor.view.toolbar.itemview.SpaceItemView
import com.valberen.vfxsdk.doodleengine.util.dp2px
import com.valberen.vfxsdk.doodleengine.util.px2dp
import java.util.ArrayList

class TraditionToolbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AbsToolbarView(context, attrs) {
    /**
     * Row whose children run space, item, space for each added item, so an item's neighbours at
     * index minus one and plus one are its spaces.
     */
    var layout: LinearLayout
    private var rootView: LinearLayout
    private var clickListener: OnClickListener? = null
    /**
     * Maps an item's itemViewType to its child index in layout; findItemView checks the child
     * found there still has that type before trusting the entry.
     */
    private val viewIndexMap = mutableMapOf<Int, Int>()
    var dividerTraditional: View

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        rootView = inflater.inflate(R.layout.tradition_tool_bar, this, true) as LinearLayout
        layout = rootView.findViewById(R.id.tradition_toolbar)
        dividerTraditional = rootView.findViewById(R.id.divider_traditional)
        // The row's width is only known after a layout pass, so the padding is chosen in a posted
        // task, from the width converted to dp.
        layout.post {
            // Medium-width screens keep 86 dp of padding on each side of the row.
            val padding = if (ToolbarShowHelper.isMediumScreenWidth(context.px2dp(layout.width.toFloat()))) dp2px(context, 86f) else 0
            layout.setPadding(padding, 0, padding, 0)
        }
    }

    override fun getRootView(): LinearLayout {
        return rootView
    }

    fun setRootView(rootView: LinearLayout) {
        this.rootView = rootView
    }

    /**
     * Weight is the item's standard width over its max width, for example 40 over 80 giving 0.5,
     * and both spaces get the same weight unless the item starts collapsed.
     */
    override fun processItemView(view: ItemView): ItemView {
        val weight = view.getStandardWidth().toFloat() / view.getMaxWidth()
        // the item sits between two space views that share its weight
        val startParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            if (shouldCollapseSpace(view)) 0F else weight
        )
        layout.addView(SpaceItemView(context, null, 0, weight), startParams)
        // childCount after the start space is the index the item is about to take: in an empty row
        // the spaces land at 0 and 2 and the item at 1, and the next item at 4.
        viewIndexMap[view.itemViewType] = layout.childCount
        layout.addView(view)
        val endParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            if (shouldCollapseSpace(view)) 0F else weight
        )
        layout.addView(SpaceItemView(context, null, 0, weight), endParams)
        // A collapsed item gets zero width and zero alpha, and its spaces weight 0, so it takes no
        // room; collectAnimatableTriples later reads exactly this pair as fully hidden.
        if (shouldCollapseSpace(view)) {
            view.layoutParams.width = 0
            view.alpha = 0F
        }
        return view
    }

    override fun setPaintType(penType: PaintType) {
        return
    }

    // Returns the item view registered for menuId, or null
    override fun findItemView(menuId: Int): ItemView? {
        // position of the item inside the toolbar layout
        val position = viewIndexMap[menuId]
        // Guards against an index recorded earlier that no longer falls inside the row.
        return if (position != null && position in 0 until layout.childCount) {
            val view = layout.getChildAt(position) as? ItemView
            if (view?.itemViewType == menuId) {
                view
            } else {
                NoteLoggers.untitledLogger.log(
                    5, "TraditionToolbarView", "Can not find view of $menuId in $position."
                )
                null
            }
        } else {
            NoteLoggers.untitledLogger.debug(
                "TraditionToolbarView", "position return null when findItemView"
            )
            null
        }
    }

    /**
     * While clickListener is set, every touch is consumed here and no item receives it; only
     * ACTION_UP fires the listener, with the toolbar itself as the clicked view.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (clickListener != null) {
            if (ev?.action == MotionEvent.ACTION_UP) {
                clickListener?.onClick(this)
            }
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun resetState() {
        // not need implementation
    }

    override fun onToolbarShow() {
        NoteLoggers.untitledLogger.debug(
            "TraditionToolbarView",
            "onToolbarShow"
        )
        // State 7 toggles: from 7 the previous state is restored and the IME is re-enabled and
        // shown only when that state was 3; from any other state it enters 7 and blocks and hides
        // the IME. Item 15 is selected exactly when entering 7.
        val toolbarUiMode = toolbarUiMode ?: return
        val isKeyboardMode = toolbarUiMode.state == 7
        findItemView(15)?.apply {
            this.isSelected = !isKeyboardMode
        }
        if (isKeyboardMode) {
            // need back the latest uimode
            toolbarUiMode.state = toolbarUiMode.previousState
            if (toolbarUiMode.previousState == 3) {
                ToolbarWindowInsetsControllers.enableShowInput(this)
                ToolbarWindowInsetsControllers.show(
                    this, WindowInsetsCompat.Type.ime()
                )
            }
        } else {
            toolbarUiMode.state = 7
            // need hide input window when toolbar show
            ToolbarWindowInsetsControllers.disableShowInput(this)
            ToolbarWindowInsetsControllers.hide(WindowInsetsCompat.Type.ime(), this)
        }
    }

    // The more-tools item's click when the editor does not take it: switches between the keyboard
    // and the tools panel.
    fun handleDefaultClick() {
        onToolbarShow()
    }

    override fun getContainer(): ViewGroup? {
        return absContainer
    }

    /**
     * Item 5's tag comes from setCheckBoxStyleTag: a tag of true passes false to setTaskList,
     * while false or no tag passes true; the to-do status is then reported with code 2.
     */
    override fun onEditModeEnter() {
        val isTodo = findItemView(5)?.tag as? Boolean
        val isTaskList = isTodo != true
        richTextToolItemClickListener?.setTaskList(isTaskList)
        onOptionClickListener?.onTodoClick()
        TodoStatusReporter.reportTodoStatus(context, 2)
    }

    override fun onEditModeExit() {
        NoteLoggers.untitledLogger.log(
            5, "TraditionToolbarView", "setDefaultClick "
        )
        // Each item's default click: doodle, to-do, picture, text format, voice, AI, table, more
        // tools and quick input.
        findItemView(3)?.setOnItemClickListener(OnClickListener { onOptionClickListener?.onPaintClick(false) })
        // Tapping item 5 runs the same path as onEditModeEnter.
        findItemView(5)?.setOnItemClickListener(OnClickListener { onEditModeEnter() })
        findItemView(2)?.setOnItemClickListener(OnClickListener { view ->
            onOptionClickListener?.onPictureClick(view, toolbarUiMode?.state == 1)
        })
        findItemView(4)?.setOnItemClickListener(OnClickListener { toggleEditMode() })
        findItemView(6)?.setOnItemClickListener(OnClickListener {
            // A listener that takes the click first cancels the voice input, state change included.
            if (onOptionClickListener?.beforeSpeechClick() != true) {
                val mode = toolbarUiMode
                // fromViewMode is worked out before the state is overwritten with 5, because
                // afterwards it would always be false.
                val fromViewMode = mode?.state == 1 || mode?.state == 2
                mode?.state = 5
                onOptionClickListener?.onSpeechClick(fromViewMode)
            }
        })
        findItemView(10)?.setOnItemClickListener(OnClickListener {
            // Leaving state 7 first returns the mode to its previous state through changeState
            // before the AI action runs.
            toolbarUiMode?.let { mode -> if (mode.state == 7) mode.changeState(mode.previousState) }
            onOptionClickListener?.onAiClick()
        })
        findItemView(14)?.setOnItemClickListener(OnClickListener { onOptionClickListener?.onTableClick() })
        findItemView(15)?.setOnItemClickListener(OnClickListener {
            if (onOptionClickListener?.beforeViewClick(15) != true) {
                handleDefaultClick()
            }
        })
        findItemView(26)?.setOnItemClickListener(OnClickListener { onOptionClickListener?.onQuickInput() })
    }

    override fun onImeVisibleChanged(isImeVisible: Boolean) {
        // Runs only when the context is an activity; otherwise item 15 keeps its selection.
        context.ifIsActivity {
            findItemView(15)?.isSelected = !isImeVisible
        }
    }

    override fun onStateChanged(state: ToolbarState) {
        NoteLoggers.untitledLogger.debug("TraditionToolbarView", "onStateChanged: $state")
        // Any state change drops the touch capture; only states 7 and 9 with a Boolean value
        // install it again.
        clickListener = null
        val stateValue = state.value
        when (state.state) {
            100 -> {
                val isEnabled = stateValue as? Boolean ?: return
                setButtonsEnabled(isEnabled)
            }

            // A first pass enables items from the fake-edit flag alone; when open is set it stops
            // there, otherwise the title flag narrows them further. Example: fakeEdit false,
            // inTitle true, open false leaves items 6, 2, 4 and 3 disabled and item 4 deselected.
            3 -> {
                NoteLoggers.untitledLogger.debug("TraditionToolbarView", "mode value: $stateValue")
                val inTitle = toolbarCallback?.isInTitle() ?: false
                val inSearch = toolbarCallback?.isContentSearchMode() ?: false
                val isHandwritingEnable = toolbarCallback?.isHandwritingEnabled() ?: true
                val inFakeEdit = stateValue as? Boolean
                if (inFakeEdit == null) {
                    NoteLoggers.untitledLogger.log(
                        5, "TraditionToolbarView", "Abandon via inTitle state invalid."
                    )
                    return
                }
                findItemView(10)?.isEnabled = !inFakeEdit
                findItemView(5)?.isEnabled = !inFakeEdit
                findItemView(2)?.isEnabled = !inFakeEdit
                findItemView(6)?.isEnabled =
                    !inFakeEdit && isHandwritingEnable
                findItemView(14)?.isEnabled = !inFakeEdit
                findItemView(15)?.isEnabled = !inFakeEdit
                // Search takes precedence over the title for item 3, and fake edit is checked only
                // outside both.
                if (inSearch) {
                    findItemView(3)?.isEnabled = true
                } else if (inTitle) {
                    findItemView(3)?.isEnabled = false
                } else {
                    findItemView(3)?.isEnabled = !inFakeEdit
                }
                findItemView(4)?.isEnabled = true
                if (open) {
                    return
                }
                findItemView(6)?.isEnabled =
                    !inTitle && !inFakeEdit && isHandwritingEnable
                findItemView(2)?.isEnabled = !inFakeEdit && !inTitle
                findItemView(4)?.isEnabled = !inTitle
                if (findItemView(4)?.isSelected == true && inTitle) {
                    findItemView(4)?.isSelected = false
                }
            }

            4 -> {
                val isLargeScreen = stateValue as? Boolean
                if (isLargeScreen == null) {
                    NoteLoggers.untitledLogger.log(
                        5, "TraditionToolbarView", "Abandon via large screen state invalid."
                    )
                    return
                }
                // The toolbar is shown only on non-large screens outside the block selection mode
                // (9), which hides it; setVisibility may still refuse on phone screens.
                if (!isLargeScreen && toolbarUiMode?.isStateNine != true) {
                    setVisibility(View.VISIBLE)
                } else {
                    setVisibility(View.GONE)
                }
            }

            5 -> {
                NoteLoggers.untitledLogger.debug("TraditionToolbarView", "setState: $stateValue")
                val isInSearch = stateValue as? Boolean ?: return
                // All buttons are enabled first, then item 6 alone follows the search flag.
                setButtonsEnabled(true)
                // mode quiet search
                findItemView(6)?.isEnabled = !isInSearch
            }

            6 -> {
                NoteLoggers.untitledLogger.debug("TraditionToolbarView", "setState: $stateValue")
                val isInQuietSearch = stateValue as? Boolean ?: return
                setButtonsEnabled(!isInQuietSearch)
            }

            7 -> {
                applyStateClick(state)
            }

            9 -> {
                applyStateClick(state)
            }

            8 -> {
                NoteLoggers.untitledLogger.debug("TraditionToolbarView", "setState: $stateValue")
                val isInTempEdit = stateValue as? Boolean ?: return
                setButtonsEnabled(!isInTempEdit)
            }

            else -> {
                NoteLoggers.untitledLogger.log(Log.WARN, "TraditionToolbarView", "Unhandled special state changed: $state")
            }
        }
    }

    override fun clearState() {
        throw NullPointerException()
    }

    private fun animateViews(
        views: ArrayList<Triple<ItemView, SpaceItemView?, SpaceItemView?>>,
        isVisibleAction: Boolean
    ) {
        val animation = ShowAnimation()
        val reflectViews = ArrayList<View>()
        for (viewTriple: Triple<ItemView, SpaceItemView?, SpaceItemView?> in views) {
            reflectViews.add(viewTriple.first)
            viewTriple.second?.let { reflectViews.add(it) }
            viewTriple.third?.let { reflectViews.add(it) }
        }
        // The registry holds the animation and is handed to AnimationEndCallback together with the
        // direction, so it can be released when the run ends.
        val registry = ReleasableRegistry()
        registry.releasables.add(animation)
        animation.apply {
            val callback = AnimationEndCallback(registry, isVisibleAction, this@TraditionToolbarView)
            NoteLoggers.untitledLogger.log(
                3,
                "IvShowAnimation",
                "init ivVisible:$isVisibleAction, view size :${reflectViews.size} ."
            )
            // Item views are the ones animated in or out, while space views go to restoreViews;
            // other view types are only logged.
            reflectViews.forEach {
                when (it) {
                    is ItemView -> {
                        this.views.add(it)
                    }

                    is SpaceItemView -> {
                        this.restoreViews.add(it)
                    }

                    else -> {
                        NoteLoggers.untitledLogger.log(
                            5, "IvShowAnimation", "Unhandled view type ."
                        )
                    }
                }
            }
            this.visible = isVisibleAction
            this.listener = callback
        }
        // A 350 ms animator feeds its 0 to 1 fraction into the animation on every frame, and it
        // also runs when the lists are empty.
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 350L
            interpolator = COUIMoveEaseInterpolator()
        }.apply {
            addUpdateListener {
                animation.onAnimationUpdate(it.animatedValue as Float)
            }
        }.start()
    }

    /**
     * Returns the item with the space views on each side, or null when the id is unknown; an entry
     * whose child no longer matches is removed from the map.
     */
    fun getViewTriple(
        menuId: Int
    ): Triple<ItemView, SpaceItemView?, SpaceItemView?>? {
        val position = viewIndexMap[menuId]
        if (position == null) {
            NoteLoggers.untitledLogger.log(Log.WARN, "TraditionToolbarView", "Get view failed via ViewIndex is null.")
            return null
        }
        val view = findItemView(menuId)
        if (view == null) {
            NoteLoggers.untitledLogger.log(Log.WARN, "TraditionToolbarView", "Remove index for $menuId in map.")
            viewIndexMap.remove(menuId)
            return null
        }
        val spaceViews: Pair<SpaceItemView, SpaceItemView>? = viewIndexMap[menuId].let { index ->
            if (index != null && index != 0) {
                val previous = layout.getChildAt(index - 1)
                val next = layout.getChildAt(index + 1)
                if (previous is SpaceItemView && next is SpaceItemView) previous to next else null
            } else {
                NoteLoggers.untitledLogger.log(Log.WARN, "TraditionToolbarView", "Get view failed via ViewIndex is null.")
                null
            }
        }
        return Triple(view, spaceViews?.first, spaceViews?.second)
    }

    /**
     * Only a Boolean value installs the state's custom click callback; true also disables the
     * buttons. Any other value leaves the capture cleared by onStateChanged.
     */
    private fun applyStateClick(stateInfo: ToolbarState) {
        NoteLoggers.untitledLogger.debug("TraditionToolbarView", "applyStateClick: $stateInfo")
        val isInCallRecord = stateInfo.value as? Boolean
        if (isInCallRecord != null) {
            clickListener = stateInfo.customItemClickCallback
            setButtonsEnabled(!isInCallRecord)
        }
    }

    // Item 4 always starts collapsed; items 26 and 3 depend on the activity's screen
    private fun shouldCollapseSpace(view: ItemView): Boolean {
        // On a small-screen activity item 3 collapses and 26 shows; otherwise, including when the
        // context is no activity, 26 collapses and 3 shows.
        if (view.itemViewType == 4) {
            return true
        }
        if (view.itemViewType == 26 || view.itemViewType == 3) {
            val isPhoneScreen = context.ifIsActivity { ScreenUtil.isSmallScreen(it) } ?: false
            if (view.itemViewType == 26) {
                return !isPhoneScreen
            }
            if (view.itemViewType == 3) {
                return isPhoneScreen
            }
        }
        return false
    }

    public override fun setCheckBoxStyleTag(enable: Boolean) {
        findItemView(5)?.tag = enable
    }

    public override fun setContainer(viewGroup: ViewGroup) {
        absContainer = viewGroup
    }

    public override fun setToolbarUiModeType(mode: Int) {
        NoteLoggers.untitledLogger.debug(
            "TraditionToolbarView", "setToolbarUiModeType curMode:${toolbarUiMode?.state} targetMode:$mode" +
                    " previousMode:${toolbarUiMode?.previousState}"
        )

        val toolbarUiMode = toolbarUiMode
        val previousMode = toolbarUiMode?.previousState
        // Entering mode 7 decides by the previous mode, so opening it from 3 or 4 keeps the
        // reduced layout; for example mode 7 after 3 gives true, and mode 7 with no previous mode
        // gives false.
        val isToHideParentMode = if (mode == 7 && previousMode != null) {
            previousMode == 3 || previousMode == 4
        } else {
            mode == 3 || mode == 4
        }

        val showViewTriples = ArrayList<Triple<ItemView, SpaceItemView?, SpaceItemView?>>()
        val hideViewTriples = ArrayList<Triple<ItemView, SpaceItemView?, SpaceItemView?>>()

        context.ifIsActivity {
            val list = if (isToHideParentMode) RichTextToolbarConfig.HIDE_VIEWS else RichTextToolbarConfig.SHOW_VIEWS
            for (id in list) {
                val triple = getViewTriple(id)
                // The same triple is offered to both lists with opposite flags: a fully visible
                // item goes only to the list animated with visible false and a fully hidden one
                // only to the list animated with visible true, whichever value isToHideParentMode
                // has.
                collectAnimatableTriples(this@TraditionToolbarView, isToHideParentMode, triple, showViewTriples)
                collectAnimatableTriples(this@TraditionToolbarView, !isToHideParentMode, triple, hideViewTriples)
            }
        }

        if (showViewTriples.isNotEmpty() || hideViewTriples.isNotEmpty()) {
            animateViews(showViewTriples, isToHideParentMode)
            animateViews(hideViewTriples, !isToHideParentMode)
        }

        // Exactly one of these items is marked selected per mode: 26 for 3, 4 for 4, 15 for 7 and
        // 3 for 2; any other mode clears all four.
        findItemView(26)?.isSelected = mode == 3
        findItemView(4)?.isSelected = mode == 4
        findItemView(15)?.isSelected = mode == 7
        findItemView(3)?.isSelected = mode == 2
    }

    override fun setVisibility(visibility: Int) {
        // A VISIBLE request is ignored on a small-screen activity unless the callback forces
        // visibility, while GONE and INVISIBLE always apply.
        if (visibility == View.VISIBLE) {
            val isForceVisible = toolbarCallback?.isForceVisible() ?: false
            context?.let {
                if (it.ifIsActivity { activity -> ScreenUtil.isSmallScreen(activity) } == true && !isForceVisible) {
                    return
                }
            }
            super.setVisibility(visibility)
        } else {
            super.setVisibility(visibility)
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * A null triple adds nothing; with the flag set a fully visible item (alpha 1, nonzero width)
     * is skipped, without it a fully hidden one (alpha 0, zero width) is skipped, and half-shown
     * items pass either way.
     */
    private fun collectAnimatableTriples(
        view: TraditionToolbarView,
        isSwitchAction: Boolean,
        callbackTriple: Triple<ItemView, SpaceItemView?, SpaceItemView?>?,
        result: MutableList<Triple<ItemView, SpaceItemView?, SpaceItemView?>>,
    ) {
        callbackTriple?.let { callbackTriple ->
            val itemView = callbackTriple.first
            NoteLoggers.untitledLogger.debug(
                "TraditionToolbarView", "itemView alpha: " + itemView.alpha +
                        ", visible ${itemView.layoutParams.width != 0}."
            )
            if (isSwitchAction && itemView.alpha == 1f && itemView.layoutParams.width != 0) {
                return@let
            }
            if (!isSwitchAction && itemView.alpha == 0F && itemView.layoutParams.width == 0) {
                return@let
            }
            result.add(callbackTriple)
        }
    }

    /**
     * Sets the given weight on both space views when their params are LinearLayout params; a null
     * triple or missing space is left untouched.
     */
    fun Triple<ItemView, SpaceItemView?, SpaceItemView?>?.setSpaceWeights(weight: Float) {
        val triple = this
        triple?.second?.layoutParams?.apply(fun ViewGroup.LayoutParams.() {
            (this as? LinearLayout.LayoutParams)?.weight = weight
        })
        triple?.third?.layoutParams?.apply(fun ViewGroup.LayoutParams.() {
            (this as? LinearLayout.LayoutParams)?.weight = weight
        })
    }

}
