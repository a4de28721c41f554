/*
 * Detects a long upward drag that begins while a RecyclerView is scrolled to its end, and calls
 * the callback once when that drag is released. The class is registered as both a scroll listener
 * and an item-touch listener. onScrolled and ACTION_DOWN keep isAtBottom current, and ACTION_MOVE
 * measures how far the finger has risen since startY. Once the threshold is crossed, it claims the
 * gesture, and ACTION_UP or CANCEL then fires onPullUpAnimationComplete. The three fields hold the
 * state of one gesture across these callbacks, and reset clears them.
 */
package com.nearme.note.paint.writing

import android.util.Log
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.oplus.note.logger.NoteLoggers
import com.oplus.support.dmp.aiask.utils.AIAskUtils

class HandPaintUpAddListener(
    private val callback: HandPaintListCallback
) : RecyclerView.OnScrollListener(), RecyclerView.OnItemTouchListener {
    
    companion object {
        const val TAG = "HandPaintUpAddListener"
        
        /**
         * The threshold is in dp and goes through AIAskUtils.dipToPxInt on each move rather than
         * being stored in px.
         */
        private const val TRIGGER_DISTANCE_DP = 500
    }
    
    /**
     * This is the y of the last ACTION_DOWN, so startY - y is positive when the finger moves up.
     */
    private var startY = 0f
    
    private var isAtBottom = false
    
    /**
     * Set once the threshold is crossed; cleared on up, cancel, a disallow-intercept request or
     * reset.
     */
    private var isPullingUp = false
    
    /**
     * 检查是否到达底部
     */
    private fun checkIsAtBottom(recyclerView: RecyclerView) {
        // With any other layout manager this returns early and the previous isAtBottom value is
        // kept.
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val itemCount = recyclerView.adapter?.itemCount ?: 0
        val lastPos = layoutManager.findLastCompletelyVisibleItemPosition()
        val canScrollDown = recyclerView.canScrollVertically(1)
        
        // An empty adapter gives -1 == -1 (NO_POSITION), so an empty, unscrollable list counts as
        // at the bottom.
        isAtBottom = lastPos == itemCount - 1 && !canScrollDown
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "checkIsAtBottom: isAtBottom=$isAtBottom, lastPos=$lastPos, total=$itemCount, canScrollDown=$canScrollDown")
    }
    
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                startY = e.y
                isPullingUp = false
                checkIsAtBottom(rv)
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "ACTION_DOWN: startY=$startY, isAtBottom=$isAtBottom")
                // Never intercepts on down, so ordinary scrolling still reaches the RecyclerView.
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                if (isAtBottom && !isPullingUp) {
                    val currentY = e.y
                    val distance = startY - currentY
                    val triggerDistance = AIAskUtils.dipToPxInt(TRIGGER_DISTANCE_DP)
                    
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "ACTION_MOVE: currentY=$currentY, distance=$distance, trigger=$triggerDistance")
                    
                    // Example: if the threshold comes out as 1500 px, startY 2000 and y 400 give a
                    // distance of 1600, which triggers.
                    if (distance >= triggerDistance) {
                        isPullingUp = true
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "ACTION_MOVE: 触发上拉，拦截事件")
                        // Returning true makes RecyclerView route the rest of this gesture to
                        // onTouchEvent.
                        return true
                    }
                }
                return false
            }
            else -> return false
        }
    }
    
    /**
     * This runs only after onInterceptTouchEvent returned true, so isPullingUp is normally already
     * set here.
     */
    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        when (e.action) {
            MotionEvent.ACTION_MOVE -> {
                if (!isPullingUp && isAtBottom) {
                    val currentY = e.y
                    val distance = startY - currentY
                    val triggerDistance = AIAskUtils.dipToPxInt(TRIGGER_DISTANCE_DP)
                    
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onTouchEvent ACTION_MOVE: distance=$distance")
                    
                    if (distance >= triggerDistance) {
                        isPullingUp = true
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onTouchEvent: 设置isPullingUp=true")
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "ACTION_UP/CANCEL: isPullingUp=$isPullingUp, isAtBottom=$isAtBottom")
                
                // Both flags are needed, and isPullingUp is cleared afterwards so each gesture
                // fires the callback at most once.
                if (isPullingUp && isAtBottom) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "触发回调: onPullUpAnimationComplete")
                    callback.onPullUpAnimationComplete()
                }
                
                isPullingUp = false
            }
        }
    }
    
    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        // When a child blocks interception, an unfinished pull is dropped so a later up cannot
        // fire the callback.
        if (disallowIntercept) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onRequestDisallowInterceptTouchEvent: 重置状态")
            isPullingUp = false
        }
    }
    
    /**
     * Recomputes isAtBottom during scrolls and flings by the same rule as checkIsAtBottom.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val itemCount = recyclerView.adapter?.itemCount ?: 0
        val lastPos = layoutManager.findLastCompletelyVisibleItemPosition()
        val canScrollDown = recyclerView.canScrollVertically(1)
        
        // 检查是否到达底部
        isAtBottom = lastPos == itemCount - 1 && !canScrollDown
        
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onScrolled: isAtBottom=$isAtBottom, lastPos=$lastPos, total=$itemCount, canScrollDown=$canScrollDown")
    }
    
    /**
     * 重置状态
     */
    fun reset() {
        // With isAtBottom cleared, no pull can fire until a scroll or ACTION_DOWN recomputes it.
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "reset: 重置所有状态")
        isPullingUp = false
        startY = 0f
        isAtBottom = false
    }
}
