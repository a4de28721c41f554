/*
 * Shows a popup list of rich-text format entries and animates it in with a spring. setData fills
 * MenuAdapter, which builds a title, divider or item row for each entry and passes clicks on item
 * rows to the listener from setOnItemClickListener. adjustSize then measures the list to fix the
 * window height. showMenuWithAnimation either moves an open popup or shows it and starts the enter
 * animation. That animation resets the shared progress, hides the content and posts
 * DeferredFlagRunnable, which sets the pivot and starts the spring. Each spring frame writes its
 * progress through mainMenuTransition, which maps it onto the content view's alpha and scale.
 */
package com.nearme.note.activity.richedit.webview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.dynamicanimation.animation.FloatPropertyCompat
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.animation.dynamicanimation.COUIDynamicAnimation
import com.garberex.appcompat.animation.dynamicanimation.COUISpringAnimation
import com.garberex.appcompat.animation.dynamicanimation.COUISpringForce
import com.garberex.appcompat.poplist.COUIPopupWindow
import com.nearme.note.activity.richedit.entity.RichFormatMenuData
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import unnamed.FileLogHelper

class RichTextFormatOptionMenu(context: Context) : COUIPopupWindow(context) {

    private val popupContainer: View

    // 外部设置属性
    private var onItemClickListener: OnItemClickListener? = null

    /**
     * List inside popupContainer; adjustSize measures it to size the window, and setData scrolls
     * it back to the top.
     */
    private val recyclerView: COUIRecyclerView

    // 菜单列表
    private val adapter: MenuAdapter

    companion object {
        private const val TAG = "RichTextFormatOptionMenu"
        // 主菜单进入动画参数
        private const val DEFAULT_SPRING_FACTOR = 10000f
        /**
         * Alpha and scale both run from 0 to 1 in the enter animation, so the two share one
         * fraction of progress at every frame.
         */
        private const val DEFAULT_MAIN_MENU_ENTER_SCALE_START_VALUE = 0f
        private const val DEFAULT_MAIN_MENU_ENTER_SCALE_END_VALUE = 1.0F
        private const val DEFAULT_MAIN_MENU_ENTER_ALPHA_START_VALUE = 0f
        private const val DEFAULT_MAIN_MENU_ENTER_ALPHA_END_VALUE = 1.0F
        private const val DEFAULT_MAIN_MENU_SPRING_RESPONSE = 0.3F
        private const val DEFAULT_MAIN_MENU_SPRING_BOUNCE = 0.2F

        /**
         * Row kinds returned by getItemViewType; onCreateViewHolder inflates a divider for any
         * value other than item or title.
         */
        private const val VIEW_TYPE_ITEM = 0
        private const val VIEW_TYPE_DIVIDER = 1
        private const val VIEW_TYPE_TITLE = 2

        /**
         * 主菜单执行进入动画
         * @param isDirectForward 向下标识
         */
        /** The posted start of the enter animation, in the form the deferred runnable calls it. */
        @JvmStatic
        fun runDeferredFlag(popupMenu: RichTextFormatOptionMenu, isDirectForward: Boolean) =
            runMainMenuEnter(popupMenu, isDirectForward)

        /** The end of the main menu's spring animation: nothing follows it, as for the menu's own end listener. */
        @JvmStatic
        fun onMenuAnimationEnd(animation: COUIDynamicAnimation<*>?, canceled: Boolean, value: Float, velocity: Float) {
        }

        /**
         * Sets the scale pivot and starts the spring. It reads the content view's size, so it runs
         * from the posted runnable after show, not straight after showAtLocation.
         */
        private fun runMainMenuEnter(popupMenu: RichTextFormatOptionMenu, isDirectForward: Boolean) {
            // 设置主菜单执行进入动画的pivot
            val pivotX = popupMenu.contentView.width / 2
            // The horizontal pivot is the view's centre; the vertical pivot is its top edge when
            // moving forward and its bottom edge otherwise, so the scale grows out of that edge.
            var pivotY = if (isDirectForward) {
                popupMenu.contentView.top
            } else {
                popupMenu.contentView.bottom
            }
            popupMenu.contentView.pivotX = pivotX.toFloat()
            popupMenu.contentView.pivotY = pivotY.toFloat()
            // 主菜单的 spring 动画的 EndProgress 设为 100%, StartProgress 设为 0%, 此处设置从 0%->100%
            popupMenu.mMainMenuAnimation?.setStartValue(popupMenu.mMainMenuTransitionProgress)
            // The start value comes from the current progress, which resetAnimProps has just set
            // to 0, so progress sweeps from 0 to DEFAULT_SPRING_FACTOR (10000).
            popupMenu.mMainMenuAnimation?.animateToFinalPosition(DEFAULT_SPRING_FACTOR)
        }
    }

    /**
     * 将数据添加至菜单
     *
     * @param data [RichFormatMenuData] 列表
     */
    fun setData(data: List<RichFormatMenuData>) {
        // Replaces the whole list and redraws every row, because the new list may differ from the
        // old one in length and in row kinds.
        adapter.items = data
        adapter.notifyDataSetChanged()
        // Returns a reused popup to the first entry; an empty list is skipped because it has no
        // position 0 to scroll to.
        if (data.isNotEmpty()) recyclerView.scrollToPosition(0)
    }

    /**
     * 设置item点击监听
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.onItemClickListener = listener
    }

    /**
     * Call after setData, because the measured height depends on the rows currently in the
     * adapter.
     */
    fun adjustSize(): Pair<Int, Int> {
        // An exact width with an unspecified height makes the list report its full content height,
        // however long it is.
        recyclerView.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        val maxHeight = contentView.context.resources
            .getDimension(R.dimen.rich_text_format_menu_max_height).toInt()
        val wrapHeight = recyclerView.measuredHeight
        // Caps the height at the dimension limit. For example, a content height of 900 px against
        // a 600 px limit gives 600, and the list scrolls for the rest; 400 px stays 400.
        val result = if (wrapHeight > maxHeight) {
            maxHeight
        } else {
            wrapHeight
        }
        // Only changes the window field; an open popup picks up the new height on the next update
        // or show call.
        height = result
        NoteLoggers.generalLogger.log(Log.DEBUG, TAG, "adjustSize, width:$width, height:$height")

        return width to height
    }

    /**
     * Overrides the height from adjustSize without measuring anything.
     */
    fun setWindowHeight(heightValue: Int) {
        height = heightValue
    }

    /**
     * A null anchor does nothing. isLower is passed on as the enter direction and picks the pivot
     * edge in runMainMenuEnter.
     */
    fun showMenuWithAnimation(anchorView: View?, isLower: Boolean, showX: Int, showY: Int) {
        if (anchorView == null) return
        if (isShowing) { // 如果当前菜单正在显示，则更新菜单位置
            // An open popup only moves to the new position and size; the enter animation is not
            // replayed.
            update(showX, showY, width, height)
        } else { // 展示菜单，成功绘制完成后，执行动画
            showAtLocation(anchorView, Gravity.NO_GRAVITY, showX, showY)
            startMainMenuEnter(isLower)
        }
    }

    /**
     * 重置菜单动画属性
     */
    private fun resetAnimProps() {
        // Both steps are needed before a new entry: progress back to 0 gives the next spring its
        // start value, and cancel stops a spring still running from an earlier show.
        mMainMenuTransitionProgress = 0f
        mMainMenuAnimation?.cancel()
    }

    private fun startMainMenuEnter(isDirectForward: Boolean) {
        resetAnimProps()
        // Hides the content until the posted spring begins, so the menu never shows at full size
        // before it scales in.
        contentView.alpha = DEFAULT_MAIN_MENU_ENTER_ALPHA_START_VALUE
        // Posting defers the pivot read and the spring start to a later main-thread message, after
        // the newly shown view has its size.
        contentView.post(DeferredFlagRunnable(this, isDirectForward))
    }

    /**
     * 入场动画开始弹框
     */
    private class DeferredFlagRunnable(
        private var popupMenu: RichTextFormatOptionMenu?,
        private var isDirectForward: Boolean
    ) : Runnable {
        /**
         * Runs at most once with effect: popupMenu is cleared afterwards, so the posted runnable
         * stops holding the menu.
         */
        override fun run() {
            popupMenu?.apply {
                runMainMenuEnter(this, isDirectForward)
            }
            popupMenu = null
        }
    }

    /**
     * 主菜单 spring 动画结束监听
     */
    private inner class AnimationEndListener : COUIDynamicAnimation.OnAnimationEndListener {
        override fun onAnimationEnd(animation: COUIDynamicAnimation<*>?,
            canceled: Boolean,
            value: Float,
            velocity: Float) {

        }
    }

    /**
     * 主菜单动画进度
     */
    private var mMainMenuTransitionProgress = 0f

    /**
     * 主菜单的 spring 动画
     */
    private var mMainMenuAnimation: COUISpringAnimation? = null

    /**
     * 主菜单的 开始值设置到最后值的的 spring 动画
     */
    private fun createSpringAnimations() {
        // Bounce and response set how springy and how quick the progress sweep is; the same force
        // is reused on every show.
        val springForce = COUISpringForce().setBounce(DEFAULT_MAIN_MENU_SPRING_BOUNCE)
            .setResponse(DEFAULT_MAIN_MENU_SPRING_RESPONSE)
        // The spring drives mainMenuTransition, not a view property, so each frame goes through
        // setMainMenuTransitionProgress.
        mMainMenuAnimation = COUISpringAnimation(contentView, mainMenuTransition).apply {
            spring = springForce
            addEndListener(AnimationEndListener())
        }
    }

    private fun getConvertedFraction(startValue: Float, endValue: Float, fraction: Float): Float {
        // Passes the end value, start value, fraction and start value, in that order, to
        // FileLogHelper.scaleAndOffset and returns its result.
        return FileLogHelper.scaleAndOffset(endValue, startValue, fraction, startValue)
    }

    /**
     * Called from init after contentView is set, because the spring animation is built on
     * contentView.
     */
    private fun initAnimations() {
        // 设置默认状态
        resetAnimProps()
        createSpringAnimations()
    }

    /**
     * Turns raw spring progress into a fraction by dividing by DEFAULT_SPRING_FACTOR. For example,
     * progress 2500 gives 0.25, and 10000 gives 1, the animation's end. The same fraction goes to
     * alpha, scaleX and scaleY.
     */
    private fun setMainMenuTransitionProgress(progress: Float) {
        mMainMenuTransitionProgress = progress
        contentView.alpha =
            getConvertedFraction(DEFAULT_MAIN_MENU_ENTER_ALPHA_START_VALUE,
                DEFAULT_MAIN_MENU_ENTER_ALPHA_END_VALUE,
                progress / DEFAULT_SPRING_FACTOR)
        contentView.scaleX =
            getConvertedFraction(DEFAULT_MAIN_MENU_ENTER_SCALE_START_VALUE,
                DEFAULT_MAIN_MENU_ENTER_SCALE_END_VALUE,
                progress / DEFAULT_SPRING_FACTOR)
        contentView.scaleY =
            getConvertedFraction(DEFAULT_MAIN_MENU_ENTER_SCALE_START_VALUE,
                DEFAULT_MAIN_MENU_ENTER_SCALE_END_VALUE,
                progress / DEFAULT_SPRING_FACTOR)
    }

    /**
     * Spring property holding no state in the view: getValue returns the stored progress, and
     * setValue sends every animated value to setMainMenuTransitionProgress.
     */
    private val mainMenuTransition: FloatPropertyCompat<View> =
        object : FloatPropertyCompat<View>("mainMenuTransition") {
            override fun getValue(target: View): Float {
                return mMainMenuTransitionProgress
            }

            override fun setValue(target: View, value: Float) {
                setMainMenuTransitionProgress(value)
            }
        }

    /**
     * This block comes after mainMenuTransition and the animation fields are declared; Kotlin
     * initializes in declaration order, so initAnimations sees them already set.
     */
    init {
        // 1.初始化view
        popupContainer = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.rich_text_format_menu_layout, null)
        recyclerView = popupContainer.findViewById(R.id.rich_menu_rv)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // With no view cache, a row scrolled out of view goes straight to the recycled pool and is
        // bound again when it comes back.
        recyclerView.setItemViewCacheSize(0)
        // Must come before initAnimations and before any measuring, since both of them work on
        // contentView.
        contentView = popupContainer
        // 2.设置宽高
        width = context.resources.getDimension(R.dimen.rich_text_format_menu_width).toInt()
        // Wrap content is only the starting value; adjustSize or setWindowHeight replace it with a
        // pixel height.
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = false
        // 3.设置背景
        isOutsideTouchable = true
        // A transparent drawable leaves the look to the inflated layout and its elevation shadow.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // 4.设置阴影
        elevation = context.resources.getDimension(R.dimen.rich_text_format_menu_pop_shadow)
        // 5.设置adapter
        adapter = MenuAdapter()
        recyclerView.adapter = adapter
        initAnimations()
    }

    inner class MenuAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Replaced as a whole by setData; rows read entries from it by position when they are
         * bound or clicked.
         */
        var items: List<RichFormatMenuData> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                VIEW_TYPE_ITEM -> {
                    ViewHolder(
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.rich_text_format_menu_item, parent, false)
                    )
                }

                VIEW_TYPE_TITLE -> {
                    TitleViewHolder(
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.rich_text_format_menu_item_title, parent, false)
                    )
                }

                else -> {
                    DividerViewHolder(
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.rich_text_format_menu_item_divider, parent, false)
                    )
                }
            }
        }

        /**
         * Divider rows have no bind step; only item and title rows get content.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ViewHolder) {
                holder.bind(position)
            }
            if (holder is TitleViewHolder) {
                holder.bind(position)
            }
        }

        override fun getItemCount(): Int = items.size

        override fun getItemViewType(position: Int): Int {
            return when {
                // Title is checked before divider, so an entry with both flags set shows as a
                // title; an entry with neither is an item row.
                items[position].isTitle -> VIEW_TYPE_TITLE
                items[position].isDivider -> VIEW_TYPE_DIVIDER
                else -> VIEW_TYPE_ITEM
            }
        }

        /**
         * Each bind rewrites every visual property, because holders are reused for other positions
         * after recycling.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val itemRoot = itemView.findViewById<ConstraintLayout>(R.id.item_root)
            private val nameTv = itemView.findViewById<TextView>(R.id.name_tv)
            private val iconIv = itemView.findViewById<ImageView>(R.id.icon_iv)
            private val checkedIv = itemView.findViewById<ImageView>(R.id.checked_iv)

            @SuppressLint("ClickableViewAccessibility", "NotifyDataSetChanged")
            fun bind(position: Int) {
                val item = items[position]
                if (item.isDivider) return
                nameTv.text = item.menuName
                iconIv.setBackgroundResource(item.icon)
                iconIv.contentDescription = item.menuName
                // The listener receives the row's root view and the entry for this position; with
                // no listener set, a click does nothing.
                itemRoot.setOnClickListener {
                    onItemClickListener?.onItemClick(itemRoot, items[position])
                }
                // 处理1: 渲染meta数据
                checkedIv.visibility = when (item.isDarkerTextColorAndEnter) {
                    // The flag is nullable. true gives primary text and a visible check mark;
                    // false gives secondary text and no check; null gives primary text and no
                    // check.
                    true -> {
                        setTextColorDarker(nameTv)
                        View.VISIBLE
                    }

                    false -> {
                        setTextColorLighter(nameTv)
                        View.GONE
                    }

                    else -> {
                        setTextColorDarker(nameTv)
                        View.GONE
                    }

                }
                // 处理2: 渲染ui数据
                itemRoot.setBackgroundResource(R.drawable.rich_text_format_menu_item_bg_selector)
                // The margin pads the list only at its ends. With three rows, row 0 gets the top
                // margin, row 2 gets the bottom margin and row 1 gets neither; a single row gets
                // both.
                val itemVMargin = itemView.context.resources
                    .getDimension(R.dimen.rich_text_format_menu_item_margin).toInt()
                val mlp = itemRoot.layoutParams as ViewGroup.MarginLayoutParams
                mlp.topMargin = if (position == 0) itemVMargin else 0
                mlp.bottomMargin = if (position == items.size - 1 || (position == 0 && items.size == 1)) {
                    itemVMargin
                } else {
                    0
                }
                // Setting the params back is what applies the changed margins; editing mlp alone
                // does not relayout the row.
                itemRoot.layoutParams = mlp
            }
        }

        inner class DividerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        inner class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val titleTv = itemView.findViewById<TextView>(R.id.title_tv)

            @SuppressLint("ClickableViewAccessibility", "NotifyDataSetChanged")
            fun bind(position: Int) {
                // Title rows show the entry name and have no click handling.
                val item = items[position]
                titleTv.text = item.menuName
            }
        }
    }

    /**
     * Uses the primary label colour, resolved against the row's current theme.
     */
    private fun setTextColorDarker(tv: TextView) {
        tv.setTextColor(
            tv.context.resources.getColor(
                R.color.coui_color_label_primary,
                tv.context.theme
            )
        )
    }

    /**
     * Same as setTextColorDarker but with the secondary label colour, used for entries flagged
     * false.
     */
    private fun setTextColorLighter(tv: TextView) {
        tv.setTextColor(
            tv.context.resources.getColor(
                R.color.coui_color_label_secondary,
                tv.context.theme
            )
        )
    }

    /**
     * Implemented by the menu's user and set through setOnItemClickListener; itemView is the
     * clicked row's root.
     */
    interface OnItemClickListener {
        fun onItemClick(itemView: View?, item: RichFormatMenuData)
    }
}
