package com.oplus.note.scenecard.todo.ui.main

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.NoteRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.slideview.COUISlideView
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.todo.TodoItem
import com.oplus.note.scenecard.R
import com.oplus.note.scenecard.todo.ui.animation.HighLightAnimationHelper
import com.oplus.note.scenecard.todo.ui.view.CreateButtonPanelView
import com.oplus.note.scenecard.todo.ui.view.NoteCardView
import com.oplus.note.scenecard.todo.ui.view.NoteSlideView
import java.util.ArrayList
import java.util.Locale

@RequiresApi(Build.VERSION_CODES.R)
class TodoListAdapter(
    recyclerView: NoteRecyclerView,
    val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TAG = "TodoListAdapter"
        private const val TYPE_TODO = 1
        private const val TYPE_FOOTER = 2

        @JvmStatic
        fun setSlideEnabled(slideView: NoteSlideView, isEnabled: Boolean) {
            if (isEnabled) {
                slideView.setItemBackgroundColor(0)
                slideView.setDeleteEnable(true)
                slideView.setDeleteItemIcon(null)
                slideView.setEnabled(true)
                slideView.mDone?.isEnabled = true
            } else {
                slideView.setDeleteEnable(false)
                slideView.setDeleteItemIcon(null)
                slideView.setEnabled(false)
                slideView.mDone?.isEnabled = false
            }
        }
    }

    val recyclerView: RecyclerView = recyclerView
    /**
     * Positions 0 until items.size are to-do rows, and position items.size is the footer when
     * hasFooter is true.
     */
    var items: List<TodoItem> = ArrayList()
    @JvmField var listener: TodoListFragment.ItemActionListener? = null

    init {
        context.resources.getDimension(R.dimen.todo_content_large)
        context.resources.getDimension(R.dimen.todo_content_medium)
        context.resources.getDimension(R.dimen.todo_content_normal)
        context.resources.getDimension(R.dimen.todo_content_small)
        context.resources.getDimension(R.dimen.dimen_time_large)
        context.resources.getDimension(R.dimen.list_time_normal)
        context.resources.getDimension(R.dimen.dimen_2)
    }

    var layoutManager: LinearLayoutManager? = null
    val animationController = HighLightAnimationHelper()
    /**
     * Read by SlideTouchListener on every touch to find the card whose menu may be open.
     */
    @JvmField var currentSlideView: COUISlideView? = null

    /**
     * Decided by SlideTouchListener on ACTION_DOWN and returned for each later event of the same
     * gesture.
     */
    var touchHandled = false
    /**
     * True once the current gesture has slid a row or already delivered a click; while true,
     * ACTION_UP fires no click.
     */
    var isSlideInProgress = false
    var createButtonPanel: CreateButtonPanelView? = null
    var hasFooter = false
    var hasPendingReset = false
    var previousSlideView: COUISlideView? = null

    var actionListener: OnItemActionListener? = null

    /**
     * Auto scroll
     */
    var smoothScroller: FixedSpeedSmoothScroller? = null

    interface OnItemActionListener {
        fun onItemAction(position: Int, changedView: View?)
    }

    /**
     * Posts a fast or slow scroll adjustment for the first visible item.
     */
    fun smoothScrollItem(isFast: Boolean, needFixScale: Boolean, isForce: Boolean) {
        // isForce takes the fast path whatever isFast is, and it also forces the scale pass below.
        if (isFast || isForce) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "TodoListFragment", "fast scroll")

            val layoutManagerFast =
                recyclerView.layoutManager as LinearLayoutManager
            val firstVisibleItemPositionFast =
                layoutManagerFast.findFirstVisibleItemPosition()
            // With no visible row, the position is NO_POSITION (-1) and findViewByPosition returns
            // null, so nothing is posted.
            val firstView = recyclerView.layoutManager!!.findViewByPosition(
                firstVisibleItemPositionFast
            )
            // Posting places the adjustment after runnables already queued on this view, such as a
            // pending BindItemRunnable for that row.
            firstView?.post(
                FastScrollRunnable(
                    firstView,
                    firstVisibleItemPositionFast,
                    needFixScale,
                    this
                )
            )
        } else {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "TodoListFragment", "slow scroll")

            val layoutManagerSlow =
                recyclerView.layoutManager as LinearLayoutManager
            val firstVisibleItemPositionSlow =
                layoutManagerSlow.findFirstVisibleItemPosition()
            val firstView = recyclerView.layoutManager!!.findViewByPosition(
                firstVisibleItemPositionSlow
            )
            firstView?.post(
                SlowScrollRunnable(
                    firstView,
                    firstVisibleItemPositionSlow,
                    needFixScale,
                    this
                )
            )
        }

        // The scale pass starts right away; it does not wait for the posted scroll runnable.
        if (needFixScale || isForce) {
            applyScaleToVisibleItems()
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "auto fix setScale")
        }
    }

    fun applyScaleToVisibleItems() {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val layoutManagerLast =
            recyclerView.layoutManager as LinearLayoutManager
        val lastVisibleItemPosition = layoutManagerLast.findLastVisibleItemPosition()
        // Walks the visible rows from last to first. Each PostLayoutRunnable receives its own
        // index and both ends of the visible range. With rows 2..5 visible, runnables are posted
        // for 5, 4, 3 and 2 in that order. Footer views are skipped because they are not
        // NoteSlideViews.
        for (i in lastVisibleItemPosition downTo firstVisibleItemPosition) {
            val view = recyclerView.layoutManager!!.findViewByPosition(i)
            if (view is NoteSlideView) {
                // A failure while posting for one row is swallowed, so the remaining rows are
                // still handled.
                runCatching {
                    view.post(PostLayoutRunnable(view, i, lastVisibleItemPosition, firstVisibleItemPosition, this))
                }
            }
        }
    }

    /**
     * Smoothly scroll to a specified position
     *
     * @param position The adapter position to scroll to
     */
    fun smoothScrollTo(position: Int, context: Context) {
        // The scroller is created on the first call and reused afterwards; only targetPosition
        // changes per call.
        if (smoothScroller == null) {
            smoothScroller = FixedSpeedSmoothScroller(
                context
            )
        }
        val smoothScroller = smoothScroller
        if (smoothScroller != null) {
            smoothScroller.targetPosition = position
            // This uses the layoutManager field, not recyclerView.layoutManager, so the call does
            // nothing until that field is set.
            if (layoutManager != null) {
                layoutManager!!.startSmoothScroll(smoothScroller)
            }
        }
    }

    /** Rebinds the row of the to-do with [localId], if the list shows it. */
    fun notifyItemChangedByLocalId(localId: String?) {
        // Only the first matching row is rebound; a null localId matches only items whose localId
        // is null.
        val index = items.indexOfFirst { it.localId == localId }
        if (index >= 0) {
            notifyItemChanged(index)
        }
    }

    override fun getItemCount(): Int {
        // For example, 3 items with a footer gives 4 rows.
        return items.size + if (hasFooter) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        // Position items.size exists only when hasFooter adds the extra row, so only that row gets
        // TYPE_FOOTER.
        return if (position == items.size) TYPE_FOOTER else TYPE_TODO
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder made by onCreateViewHolder extends BaseViewHolder, so this cast holds for
        // both row types.
        val baseHolder = holder as BaseViewHolder
        NoteLoggers.untitledLogger.log(Log.DEBUG, "adapter", "onBindView $position")
        baseHolder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == TYPE_TODO) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_recycler_delete_group, parent, false)
            // The root of item_recycler_delete_group must be a NoteSlideView for this cast to
            // succeed.
            val swipeableItemView = view as NoteSlideView
            swipeableItemView.isForceDarkAllowed = false
            swipeableItemView.setMenuItemStyle(0)
            swipeableItemView.setOnSlideListener(androidx.window.embedding.a_2(this, swipeableItemView))
            val holder = TodoItemViewHolder(swipeableItemView)
            viewHolder = holder

            swipeableItemView.setOnSmoothScrollListener(
                androidx.window.embedding.c(
                    this
                )
            )
            swipeableItemView.setOnTouchListener(
                SlideTouchListener(
                    this,
                    swipeableItemView,
                    holder
                )
            )

            // These defaults match the enabling branch of setSlideEnabled for icon, background and
            // delete flag; fast delete is off and both menu margins are 0.
            swipeableItemView.setDeleteItemIcon(null)
            swipeableItemView.setItemBackgroundColor(0)
            swipeableItemView.setDeleteEnable(true)
            swipeableItemView.enableFastDelete(false)
            swipeableItemView.setRoundRectMenuLeftMargin(0)
            swipeableItemView.setRoundRectMenuRightMargin(0)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_footer, parent, false)
            view.setOnTouchListener(ShrinkOnTouchListener(this))
            viewHolder = FooterViewHolder(
                view
            )
        }
        return viewHolder
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val baseHolder = holder as BaseViewHolder
        NoteLoggers.untitledLogger.log(Log.DEBUG, "adapter", "onBindView payloads $position")
        // A non-empty payload list skips the full rebind and applies only the partial update; an
        // empty list falls back to bind().
        if (!payloads.isNullOrEmpty()) {
            baseHolder.bindPayloads(payloads)
        } else {
            baseHolder.bind(position)
        }
    }

    /**
     * Common base that lets both onBindViewHolder overloads dispatch without knowing the row type;
     * bind and bindPayloads do nothing unless overridden.
     */
    open class BaseViewHolder : RecyclerView.ViewHolder {
        constructor(v: View) : super(v)
        constructor() : super(null!!)

        @SuppressLint("UseCompatLoadingForDrawables")
        open fun bind(position: Int) {}

        open fun bindPayloads(payloads: List<Any>) {}

        companion object {
            const val TYPE_DEFAULT: Int = 0
        }
    }

    inner class TodoItemViewHolder(itemView: NoteSlideView) : BaseViewHolder(itemView) {
        /**
         * isRtl is fixed from the default locale when the holder is created. SlideTouchListener
         * instead uses the RecyclerView's layout direction.
         */
        val isRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL

        val rootView: View?

        val bgColorView: View?

        val doneCheckBox: CheckBox?

        val highlightMask: View?

        init {
            // The row content is inflated without a parent and handed to the NoteSlideView as
            // contentView. Its child views are copied onto the slide view, so BindItemRunnable and
            // setSlideEnabled reach them through the slide view.
            val contentView = LayoutInflater.from(itemView.context).inflate(R.layout.item_todo_layout, null)
            val itemContentView = contentView.findViewById<TextView>(R.id.content)
            rootView = contentView.findViewById(R.id.rootView)
            val timeView = contentView.findViewById<TextView>(R.id.time)
            bgColorView = contentView.findViewById(R.id.bg_color)
            val cardView = contentView.findViewById<NoteCardView>(R.id.card)
            doneCheckBox = contentView.findViewById(R.id.done)
            val overDueTextView = contentView.findViewById<TextView>(R.id.overdue)
            highlightMask = contentView.findViewById(R.id.highlight_mask)

            itemView.contentView = contentView
            itemView.mCardView = cardView
            itemView.mBgColor = bgColorView
            itemView.mTime = timeView
            itemView.mTitle = itemContentView
            itemView.mOverDue = overDueTextView
            itemView.mDone = doneCheckBox
        }

        override fun bind(position: Int) {
            // The item is read now, but the row is filled only when the posted runnable runs.
            val item = items[position]
            itemView.post(BindItemRunnable(this@TodoListAdapter, this, position, item))
        }

        override fun bindPayloads(payloads: List<Any>) {
            for (payload in payloads) {
                // Only the "highlight_change" payload has an effect; any other payload is ignored.
                if (payload == "highlight_change") {
                    val dataRes = animationController
                    val maskView = highlightMask
                    if (maskView != null) {
                        // The mask starts visible at alpha 0 before the cycle begins. fadeCount is
                        // reset through the class name, so it is a single value shared by all
                        // rows, and every row also uses the adapter's one animationController.
                        maskView.alpha = 0f
                        maskView.visibility = View.VISIBLE
                        HighLightAnimationHelper.fadeCount = 0
                        dataRes.startAlphaCycle(maskView)
                    }
                }
            }
        }
    }

    inner class FooterViewHolder(view: View) : BaseViewHolder(view) {
        /**
         * The footer has no data to bind, so bind only logs.
         */
        override fun bind(position: Int) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "bind footer")
        }
    }
}
