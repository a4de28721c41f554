/*
 * Decides which empty state to show once the today-all-done check returns. When needShow is true,
 * it swaps the list for the empty view and picks either the animated picture or the static one.
 * When needShow is false, it hands control to the fragment's own empty-view method. The animated
 * path registers a listener that puts the static picture back when the animation stops.
 */
package com.oplus.note.scenecard.todo.ui.main

import android.util.Log
import android.view.View
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.scenecard.todo.ui.controller.TodoResourceController

/**
 * checkTodayAllDone 回调：needShow 为 true 时展示“今日已完成”空状态，否则调用 [TodoListFragment.showEmptyView]。
 *
 * 空状态已在显示时不重复处理。
 * 若 [allowAnimation] 与 run 均为 true 且惊喜动画尚未展示，则播放 Lottie 动画，否则仅显示静态图。
 */
class CheckTodayAllDoneCallback(
    private val fragment: TodoListFragment,
    private val allowAnimation: Boolean
) : Function2<Boolean, Boolean, Unit> {
    override fun invoke(needShow: Boolean, run: Boolean) {
        val logger = NoteLoggers.untitledLogger
        logger.log(Log.DEBUG, "TodoListFragment", "checkTodayAllDone...need=$needShow,run=$run")
        if (needShow) {
            logger.log(Log.DEBUG, "TodoListFragment", "showEmptyViewLottie in...")
            // A null emptyView does not count as showing, so the setup below still runs. In that
            // case the safe calls on emptyView do nothing.
            if (fragment.emptyView?.visibility == View.VISIBLE) {
                logger.log(Log.DEBUG, "TodoListFragment", "showEmptyViewLottie already showing")
            } else {
                // The list and its container are hidden before the empty view is shown, so the two
                // never appear together.
                fragment.recyclerView.visibility = View.GONE
                fragment.binding?.container?.visibility = View.GONE
                fragment.emptyView?.visibility = View.VISIBLE
                fragment.adapter.createButtonPanel?.animateIn()
                TodoResourceController.resetRandomIndex()
                fragment.titleBarAnimationHelper.restoreTitleBar()
                // Example: allowAnimation=true, run=true and surpriseShowing=false play the
                // animation. If any one of these fails, only the static image is shown.
                if (allowAnimation && run && !fragment.surpriseShowing) {
                    fragment.binding?.imageView?.visibility = View.GONE
                    fragment.binding?.animationView?.visibility = View.VISIBLE
                    fragment.binding?.animationView?.playAnimation()
                    // A new listener is added each time this branch runs.
                    fragment.binding?.animationView?.addAnimatorListener(NoPermissionAnimatorListener(fragment))
                } else {
                    fragment.binding?.imageView?.visibility = View.VISIBLE
                    fragment.binding?.animationView?.visibility = View.GONE
                }
            }
        } else {
            fragment.showEmptyView()
        }
    }
}
