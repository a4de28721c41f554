/*
 * Highlights the item under the finger, hides the divider views next to it, and can keep that item
 * highlighted after a tap. Direct ViewGroup children act as items and are gathered in onLayout;
 * other visible children act as divider lines. dispatchTouchEvent moves the highlight on down and
 * move. On an up inside the item it runs the click callback, and on up or cancel it restores
 * backgrounds. When the callback returns true, the item stays selected until
 * resetKeepSelectedStateItem is called.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.annotation.AttrRes
import androidx.core.view.children
import androidx.core.view.isVisible

import com.valberen.vfxsdk.doodleengine.R

class SettingTouchPerceptionLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Item highlighted by the gesture in progress; null between gestures.
     */
    private var currentItem : ViewGroup? = null
    /**
     * Item left highlighted because the click callback returned true; while it is set, later taps
     * skip the callback.
     */
    private var keepSelectedStateItem: ViewGroup? = null
    /**
     * Dividers hidden around the highlighted item, kept so their colour can be restored.
     */
    private var preLineView : View? = null
    private var nextLineView : View? = null
    private var doOnItemSingleClick : ((ViewGroup) -> Boolean)? = null

    private val itemContainers = mutableListOf<ViewGroup>()

    /**
     * 根据触摸点查找子 item
     */
    private fun findChildUnderTouch(childCount: Int, x: Float, y: Float): ViewGroup? {
        // Walks from the last child backward, so where children overlap the one drawn on top wins;
        // inclusive bounds also give a point on a shared edge to the later child.
        for (i in childCount - 1 downTo 0) {
            val child = getChildAt(i)
            if (child is ViewGroup && child.isVisible && isPointInChildBounds(child, x, y)) {
                return child
            }
        }
        return null
    }

    /**
     * 获取指定属性的颜色值
     */
    private fun getThemeColor(
        @AttrRes attrRes: Int
    ): Int {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(attrRes, typedValue, true)
        return typedValue.data
    }
    
    /**
     * 判断点是否在子view范围内
     */
    private fun isPointInChildBounds(child: View, x: Float, y: Float): Boolean {
        if (!child.isVisible) {
            return false
        }
        val left = child.left
        val top = child.top
        val right = child.right
        val bottom = child.bottom
        return x in left.toFloat()..right.toFloat() && y in top.toFloat()..bottom.toFloat()
    }

    /**
     * 处理触摸事件
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        var durResult = false
        when (event?.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // A touch outside every visible item, or one still on the same item, leaves the
                // highlight unchanged.
                val newItem = findChildUnderTouch(childCount, event.x, event.y) ?: return super.dispatchTouchEvent(event)
                if (currentItem == newItem) {
                    return super.dispatchTouchEvent(event)
                }
                for (item in itemContainers){
                    item.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                }
                // The old neighbours get their divider colour back before new ones are chosen.
                preLineView?.setBackgroundColor(getThemeColor(R.attr.de_toolkit_divider_color))
                nextLineView?.setBackgroundColor(getThemeColor(R.attr.de_toolkit_divider_color))
                newItem.setBackgroundColor(getThemeColor(R.attr.de_toolkit_popup_list_item_color))
                val currentIndex = children.indexOf(newItem)
                // The search starts at the item's own index, which is a ViewGroup and so is
                // skipped; e.g. children [line0, itemA, line1, itemB, line2] with itemB touched
                // give line1 before and line2 after.
                for (index in currentIndex downTo 0) {
                    val beforeChild = getChildAt(index)
                    if (beforeChild is ViewGroup) {
                        continue
                    }
                    if (beforeChild.isVisible) {
                        preLineView = beforeChild
                        break
                    }
                }
                for (index in currentIndex until childCount) {
                    val afterChild = getChildAt(index)
                    if (afterChild is ViewGroup) {
                        continue
                    }
                    if (afterChild.isVisible) {
                        nextLineView = afterChild
                        break
                    }
                }
                // 在线性布局中，分割线本质上是child中间的一个线型child，因此只需要隐藏相邻child，就看不见分割线
                preLineView?.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                nextLineView?.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                currentItem = newItem
                durResult = true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (currentItem == null) {
                    return super.dispatchTouchEvent(event)
                }
                // Only an up that ends inside the highlighted item counts as a click, and only
                // while nothing is kept selected; a cancel never clicks.
                if (keepSelectedStateItem == null && currentItem != null && event.action == MotionEvent.ACTION_UP) {
                    if (isPointInChildBounds(currentItem!!, event.x, event.y)) {
                        doOnItemSingleClick?.let {
                            if (it(currentItem!!)) {
                                keepSelectedStateItem = currentItem
                            }
                        }
                    }
                }
                // Clears every item except the kept one, which keeps its highlight.
                for (item in itemContainers){
                    if (item == keepSelectedStateItem) {
                        continue
                    }
                    item.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                }
                // 没有保持选中的item时，恢复相邻分割线的颜色
                if (keepSelectedStateItem == null) {
                    preLineView?.setBackgroundColor(getThemeColor(R.attr.de_toolkit_divider_color))
                    nextLineView?.setBackgroundColor(getThemeColor(R.attr.de_toolkit_divider_color))
                    preLineView = null
                    nextLineView = null
                }
                currentItem = null
                durResult = true
            }
        }
        // super runs first, so children still receive every event; returning true after handling a
        // down keeps the rest of the gesture coming to this layout.
        return super.dispatchTouchEvent(event) || durResult
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Only layouts that change bounds add ViewGroup children to itemContainers, the list that
        // touch handling clears backgrounds through.
        if (changed) {
            for (index in 0 until childCount) {
                val child = getChildAt(index)
                if (child is ViewGroup) {
                    itemContainers.add(child)
                }
            }
        }
    }

    fun resetKeepSelectedStateItem(){
        // Restores the stored dividers' colour but leaves preLineView and nextLineView set.
        keepSelectedStateItem?.setBackgroundColor(android.graphics.Color.TRANSPARENT)
        preLineView?.setBackgroundColor(getThemeColor(R.attr.de_toolkit_divider_color))
        nextLineView?.setBackgroundColor(getThemeColor(R.attr.de_toolkit_divider_color))
        keepSelectedStateItem = null
        currentItem = null
    }

    /**
     * The callback gets the tapped item; returning true keeps it highlighted and its dividers
     * hidden.
     */
    fun setOnItemSingleClick(click: (ViewGroup) -> Boolean){
        this.doOnItemSingleClick = click
    }
}
