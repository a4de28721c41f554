/*
 * A horizontally scrolling rich-text toolbar: item views are appended to an inner LinearLayout
 * inside a scroll view, and a divider line item is inserted after the last item of type 7 or 8.
 * Toolbar state changes arrive through onStateChanged, which enables or disables items, resizes
 * the container and can make dispatchTouchEvent swallow every touch. setToolbarUiModeType slides
 * the scroll view using an offset that calculateTransX derives from the divider's position. Click
 * handlers are bound per item type in onEditModeExit. findItemView keeps a weak cache, so it only
 * finds items after processItemView has added them.
 */
package com.oplus.richtext.editor.view.toolbar.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import androidx.core.view.children
import com.garberex.appcompat.scrollview.COUIHorizontalScrollView
import com.nearme.note.activity.list.ClickDispatcher
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.R
import com.oplus.richtext.editor.view.PaintType
import com.oplus.richtext.editor.view.toolbar.ToolbarState
import com.oplus.richtext.editor.view.toolbar.animation.itemview.ReleasableRegistry
import com.oplus.richtext.editor.view.toolbar.animation.itemview.SlideAnimation
import com.oplus.richtext.editor.view.toolbar.itemview.ItemView
import com.oplus.richtext.editor.view.toolbar.itemview.LineItemView
import com.oplus.richtext.editor.view.toolbar.itemview.ScanItem
import com.oplus.richtext.editor.view.toolbar.itemview.TodoItem
import java.lang.ref.WeakReference

class SlideToolbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AbsToolbarView(context, attrs) {

    /**
     * Holds the running slide animation so that the next mode change can release it before
     * starting another.
     */
    var itemAnimation: ReleasableRegistry? = null

    /**
     * While non-null, dispatchTouchEvent consumes all touches and forwards each ACTION_UP to this
     * listener; it is cleared at the start of every onStateChanged call.
     */
    private var pendingClickListener: View.OnClickListener? = null

    /**
     * Index where the line item was inserted by resetState; -1 means it was never inserted, and
     * calculateTransX then slides by the full scroll view width.
     */
    private var lineIndex = -1

    /** When set, the camera, handwriting and check-list items stay usable while an answer streams. */
    var ignoreStreamState = false

    /**
     * Item views keyed by item type, held weakly so that the cache never keeps a removed view
     * alive.
     */
    private val itemViewCache: MutableMap<Int, WeakReference<ItemView>> = mutableMapOf()

    /**
     * Attached to the scroll view only in modes other than 3 and 4; see setToolbarUiModeType.
     */
    private val touchListener = SlideToolbarTouchListener()

    val slideScrollView: COUIHorizontalScrollView
    private val container: LinearLayout
    private val lineItemView: LineItemView
    private val headButton: ImageView

    init {
        val root = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.slide_tool_bar, this, true)

        slideScrollView = root.findViewById(R.id.slide_sv)
        container = root.findViewById(R.id.slide_container)
        lineItemView = LineItemView(context = context)
        headButton = root.findViewById(R.id.head_btn)
    }

    /**
     * Uses the wider margin only on screens with a smallest width of at least 480dp, when the
     * callback reports both not normal mode and not compact screen; a null callback makes both
     * checks false, so the margin falls back to dp_13.
     */
    private fun getItemMargin() =
        if (context.resources.configuration.smallestScreenWidthDp >= 480 && toolbarCallback?.isNormalMode == false && toolbarCallback?.isCompactScreen == false) context.resources.getDimensionPixelSize(
            R.dimen.dp_20
        ) else
            context.resources.getDimensionPixelSize(R.dimen.dp_13)

    /**
     * Each item is appended at the end with equal start and end margins taken when it is added;
     * the full-screen state later rewrites these margins for the current screen.
     */
    override fun processItemView(view: ItemView): ItemView {
        val params = LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        val margin = getItemMargin()
        params.marginStart = margin
        params.marginEnd = margin

        container.addView(view, params)
        return view
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun setPaintType(penType: PaintType) {
    }

    /**
     * Returns the container stored by setContainer, not the inner LinearLayout that holds the
     * items.
     */
    override fun getContainer() = absContainer

    override fun onEditModeEnter() {
        // Entering edit mode acts as a click on the type 5 item, using its tag for the current
        // checked state.
        findItemView(5)?.let { handleTodoClick(it) }
    }

    override fun onEditModeExit() {
        // Rebinds the listeners each time edit mode is left; children that are not ItemView, such
        // as plain views, are skipped.
        headButton.setOnClickListener(ClickDispatcher(this, 6))
        container.children.forEach { view ->
            if (view !is ItemView) {
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "Ignore set click for not item view."
                )
                return@forEach
            }

            when (view.itemViewType) {
                // Tells the listener whether the toolbar is in view mode, meaning UI state 1, when
                // the picture item is clicked.
                2 -> view.setOnItemClickListener(OnClickListener { clicked ->
                    // Only mode 1 counts as view mode.
                    onOptionClickListener?.onPictureClick(clicked, toolbarUiMode?.state == 1)
                })
                4 -> view.setOnItemClickListener(OnClickListener { toggleEditMode() })
                5 -> view.setOnItemClickListener(OnClickListener { clicked -> handleTodoClick(clicked) })
                6 -> view.setOnItemClickListener(OnClickListener {
                    // A listener that takes the click first cancels the voice input, state change included.
                    if (onOptionClickListener?.beforeSpeechClick() != true) {
                        // The previous state is read before it is overwritten: state 1 or 2 counts
                        // as coming from view mode, and the state is then set to 5 before the
                        // speech callback runs.
                        val mode = toolbarUiMode
                        val fromViewMode = mode?.state == 1 || mode?.state == 2
                        mode?.state = 5
                        onOptionClickListener?.onSpeechClick(fromViewMode)
                    }
                })
                7 -> view.setOnItemClickListener(OnClickListener { onOptionClickListener?.onScreenShotClick() })
                8 -> view.setOnItemClickListener(OnClickListener { onOptionClickListener?.onClipClick() })
                else -> NoteLoggers.untitledLogger.log(
                    Log.WARN,
                    TAG,
                    "No default click for view type ${view.itemViewType}"
                )
            }
        }
    }

    override fun setContainer(viewGroup: ViewGroup) {
        absContainer = viewGroup
    }

    override fun onStateChanged(state: ToolbarState) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "Start handle special state change.")
        // Any touch block from an earlier streaming state is lifted before the new state is
        // applied, so only a state 9 with a callback keeps it.
        pendingClickListener = null

        when (state.state) {
            1 -> {
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "Start handle ocr state : ${state.value}"
                )

                // A non-Boolean value aborts the whole update, and items keep their current
                // enabled state.
                val ocr = (state.value as? Boolean) ?: run {
                    NoteLoggers.untitledLogger.log(Log.WARN, TAG, "Abandon via ocr state invalid.")
                    return
                }

                container.children.forEach { view ->
                    if (view !is ItemView) {
                        NoteLoggers.untitledLogger.log(
                            Log.DEBUG,
                            TAG,
                            "Ignore handle ocr state for not item view."
                        )
                        return@forEach
                    }

                    // Type 8 items get the OCR flag through their own setter, type 7 keeps its
                    // enabled state, and every other item is disabled while OCR is on.
                    if (view.itemViewType == 8) {
                        NoteLoggers.untitledLogger.log(
                            Log.DEBUG,
                            TAG,
                            "Handle ocr state for ocr item view."
                        )
                        (view as ScanItem).setOcrState(ocr)
                    } else if (view.itemViewType == 7) {
                        // The box item keeps its enabled state while in OCR state.
                    } else {
                        view.isEnabled = !ocr
                    }
                }
            }

            9 -> {
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "handleInStreamingStateChanged: $state"
                )

                val stream = (state.value as? Boolean) ?: return

                // Storing the callback makes dispatchTouchEvent swallow touches until the next
                // state change; a null callback leaves touches flowing.
                pendingClickListener = state.customItemClickCallback
                setButtonsEnabled(!stream)
            }

            6 -> {
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "handleInTableStateChanged: ${state.value}"
                )

                val inTable = (state.value as? Boolean) ?: return
                setButtonsEnabled(!inTable)
            }

            100 -> {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "handleNormalState")
                // Unlike the table and streaming states, the value here is the enabled flag
                // itself, not its inverse.
                val isEnabled = (state.value as? Boolean) ?: return
                setButtonsEnabled(isEnabled)
            }

            3 -> {
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "Start handle inTitle state : ${state.value}"
                )

                val inTitle = (state.value as? Boolean) ?: run {
                    NoteLoggers.untitledLogger.log(
                        Log.WARN,
                        TAG,
                        "Abandon via inTitle state invalid."
                    )
                    return
                }

                updateItemEnableInTitle(inTitle)
            }

            4 -> {
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "Start handle largeScreen state : ${state.value}"
                )
                clearState()
            }

            2 -> {
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "Start handle fullScreen state : ${state.value}"
                )

                // Resets every item's margins and adds up the container's content width. For
                // example, two 48px items with a 20px margin add 88px each, and the line item adds
                // only its own width, since its margins are not touched.
                val margin = getItemMargin()
                var len = 0F

                container.children.forEach { view ->
                    len += if (view is LineItemView) {
                        NoteLoggers.untitledLogger.log(
                            Log.DEBUG,
                            TAG,
                            "Update item margin ignore line item."
                        )
                        view.width.toFloat()
                    } else {
                        val params =
                            view.layoutParams as? LinearLayout.LayoutParams ?: return@forEach
                        params.marginStart = margin
                        params.marginEnd = margin

                        (view.width + ((view.layoutParams as? MarginLayoutParams)?.marginStart
                            ?: 0) + ((view.layoutParams as? MarginLayoutParams)?.marginEnd
                            ?: 0)).toFloat()
                    }
                }

                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    " Start update item margin to $margin " +
                            " " +
                            "len $len " +
                            " width ${container.width}"
                )

                // The container width is reassigned only when the sum differs, which avoids a
                // needless layout request.
                val targetLen = len.toInt()
                if (targetLen != container.width) {
                    val params = container.layoutParams
                    params.width = targetLen
                    container.layoutParams = params
                }

                // After a full-screen change the items are re-enabled as if the cursor were
                // outside the title, and a clear is posted.
                updateItemEnableInTitle(false)
                clearState()
            }

            else -> NoteLoggers.untitledLogger.log(
                Log.WARN,
                TAG,
                "Unhandled special state changed: $state"
            )
        }
    }

    override fun clearState() {
        // Posted to the scroll view so that it runs on a later pass of the UI thread, not inside
        // the current call.
        slideScrollView.post(androidx.room.UiActionRunnable(this, 9))
    }

    /**
     * Returns the horizontal offset at which the line item starts: the sum of the widths and
     * margins of every child before it. When the line item is not attached, indexOfChild returns
     * -1, the loop adds nothing and the result is 0.
     */
    fun calculateLineStart(): Float {
        val lineIndex = container.indexOfChild(lineItemView)
        if (lineIndex >= container.childCount) {
            return 0F
        }

        var len = 0F
        for (index in 0 until lineIndex) {
            val view = container.getChildAt(index)
            len += (view.width + ((view.layoutParams as? MarginLayoutParams)?.marginStart
                ?: 0) + ((view.layoutParams as? MarginLayoutParams)?.marginEnd
                ?: 0)).toFloat()
        }

        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "calculateLineStart:$len")
        return len
    }

    fun calculateTransX(): Float {
        // With a scroll view 1000px wide and a line start of 360px, the result is 640 in LTR and
        // -640 in RTL, so the slide moves the items toward the reading start.
        val transX: Number = when (lineIndex) {
            -1 -> slideScrollView.width
            else -> {
                if (layoutDirection == LAYOUT_DIRECTION_RTL)
                    -(slideScrollView.width - calculateLineStart())
                else
                    slideScrollView.width - calculateLineStart()
            }
        }
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "Calculate transX is $transX. slideScrollView.width = ${slideScrollView.width} "
        )
        return transX.toFloat()
    }

    fun handleTodoClick(view: View) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "Handle todo click.")
        // The tag holds the current checked state; a missing or non-Boolean tag counts as
        // unchecked, so the click turns the task list on.
        val isChecked = (view.tag as? Boolean) ?: false
        richTextToolItemClickListener?.setTaskList(!isChecked)
        onOptionClickListener?.onTodoClick()
    }

    fun updateItemEnableInTitle(inTitle: Boolean) {
        // With no callback, the toolbar is treated as in normal mode and not streaming.
        val isNormalMode: Boolean = toolbarCallback?.isNormalMode ?: true
        val isStream: Boolean = toolbarCallback?.isStreaming ?: false
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "update item enable with ($isNormalMode, $isStream, $inTitle)."
        )
        container.children.forEach { view ->
            if (view !is ItemView) {
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "Ignore change enable for not item view."
                )
                return@forEach
            }

            when (view.itemViewType) {
                // Types 2 and 6 are disabled in the title, and also while streaming unless
                // ignoreStreamState is set. For example, outside the title but streaming with the
                // flag unset, they are disabled.
                2 -> view.isEnabled = if (ignoreStreamState) !inTitle else !inTitle && !isStream
                // Types 7 and 8 are disabled in the title; outside it they stay enabled only in
                // normal mode or while streaming.
                7 -> view.isEnabled = !inTitle && (isNormalMode || isStream)
                8 -> view.isEnabled = !inTitle && (isNormalMode || isStream)
                5 -> view.isEnabled = !inTitle
                6 -> view.isEnabled = if (ignoreStreamState) !inTitle else !inTitle && !isStream
                // The type 4 item ignores the title flag. While streaming it is deselected and
                // disabled, unless ignoreStreamState keeps it enabled.
                4 -> if (ignoreStreamState) {
                    view.isEnabled = true
                } else {
                    if (isStream) {
                        view.isSelected = false
                    }
                    view.isEnabled = !isStream
                }

                else -> NoteLoggers.untitledLogger.log(
                    Log.WARN,
                    TAG,
                    "Unhandled inTitle state for item view ${view.itemViewType}"
                )
            }
        }
    }

    override fun findItemView(viewType: Int): ItemView? {
        // A cache hit needs the weak reference to still be set; otherwise the children are scanned
        // again.
        var itemView = itemViewCache[viewType]?.get()
        if (itemView != null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "Find item view $viewType in cache.")
            return itemView
        }

        itemView = container.children.firstOrNull { view ->
            if (view !is ItemView) {
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "Ignore get item view for not item view."
                )
                return@firstOrNull false
            }

            // The first child of the matching type wins; a miss returns null and is not cached, so
            // later calls scan again.
            view.itemViewType == viewType
        } as? ItemView ?: return null

        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "Find item view of $viewType.")
        itemViewCache[viewType] = WeakReference(itemView)
        return itemView
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // While a pending listener is set, no child receives any touch; only the release gesture
        // fires the listener, with this toolbar as the clicked view.
        if (pendingClickListener != null) {
            if (ev?.action == MotionEvent.ACTION_UP) {
                pendingClickListener?.onClick(this)
            }

            return true
        }

        return super.dispatchTouchEvent(ev)
    }

    override fun setToolbarUiModeType(mode: Int) {
        // Modes 3 and 4 detach the touch listener, and every other mode attaches it.
        val isSlide = (mode == 3) || (mode == 4)
        if (isSlide) {
            slideScrollView.setOnTouchListener(null)
        } else {
            slideScrollView.setOnTouchListener(touchListener)
        }

        // Scrolls back to the reading start, which is the left edge in LTR and the right edge
        // otherwise.
        if (layoutDirection == LAYOUT_DIRECTION_LTR) {
            slideScrollView.fullScroll(View.FOCUS_LEFT)
        } else {
            slideScrollView.fullScroll(View.FOCUS_RIGHT)
        }

        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "Start iv animation. modeType: $mode."
        )

        val ignoreIvAnimation =
            (mode == 3) || (mode == 4)

        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "Check ignore iv animation: ($ignoreIvAnimation, ${slideScrollView.translationX})"
        )

        // A non-zero translation in modes 3 or 4, or a zero translation in other modes, is treated
        // as a repeated call for the same mode, and no new animation is started.
        if ((ignoreIvAnimation && slideScrollView.translationX != 0F) || (!ignoreIvAnimation && slideScrollView.translationX == 0F)) {
            NoteLoggers.untitledLogger.log(
                Log.WARN,
                TAG,
                "Ignore iv animation via duplicate callback."
            )
        } else {
            // The previous animation is released first, so two slides never run on the scroll view
            // together.
            itemAnimation?.releaseAll()

            val animation =
                SlideAnimation(calculateTransX())
            itemAnimation = ReleasableRegistry().apply {
                releasables.add(animation)
                animation.start(
                    listOf(slideScrollView),
                    ignoreIvAnimation,
                    SlideAnimationEndListener(this@SlideToolbarView)
                )
            }
        }

        // Only mode 4 marks the type 4 item as selected; every other mode clears it.
        findItemView(4)
            ?.isSelected = mode == 4
    }

    override fun onToolbarShow() {
        // do nothing.
    }

    override fun setCheckBoxStyleTag(enable: Boolean) {
        // do nothing.
    }

    override fun resetState() {
        // Finds the last child of type 7 or 8. For example, if such an item sits at index 3, the
        // line item is inserted at index 4 and lineIndex becomes 4.
        var index = -1
        container.children.forEachIndexed { i, view ->
            if (view !is ItemView) {
                return@forEachIndexed
            }

            if (view.itemViewType == 8 || view.itemViewType == 7) {
                index = i
            }
        }

        if (index != -1) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "Add view after index $index")
            lineIndex = index + 1
            container.addView(lineItemView, lineIndex)
        }

        // The clear is posted from the line item, so it runs after the insertion is queued on the
        // UI thread.
        lineItemView.post {
            clearState()
        }
    }

    companion object {
        private const val TAG = "SlideToolbarView"
        const val INITIAL_ZERO = 0
    }
}
