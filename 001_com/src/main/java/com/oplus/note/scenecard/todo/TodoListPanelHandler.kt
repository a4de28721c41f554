/*
 * Routes touch events from the create-button panel to fragments of the hosting activity. Every
 * call looks up the fragment by tag in the activity's fragment manager instead of keeping a
 * reference, so each call sees whatever fragment is attached at that moment. A long press starts
 * speech recognition in the list fragment. Releasing the press is passed to the create fragment
 * only when that fragment is on top of the back stack. A plain click shows a single toast that is
 * stored on the activity and reused.
 */
package com.oplus.note.scenecard.todo

import android.util.Log
import android.widget.Toast
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.scenecard.R
import com.oplus.note.scenecard.todo.ui.fragment.TodoCreateFragment
import com.oplus.note.scenecard.todo.ui.main.TodoListFragment
import com.oplus.note.scenecard.todo.ui.view.CreateButtonPanelView

/**
 * 待办列表活动的触摸回调处理类
 *
 * 处理创建按钮面板的长按等触摸交互事件，包括语音识别的启动、停止
 * 以及滑动视图的折叠等操作。
 *
 * @property activity 待办列表活动的引用
 */
class TodoListPanelHandler(val activity: TodoListActivity) : CreateButtonPanelView.TouchCallback {

    /**
     * 判断语音识别功能是否可用
     *
     * @return 如果语音识别可用返回 true
     */
    override fun isAsrEnabled(): Boolean {
        // If no fragment has this tag, or it is another type, the as? cast gives null and the
        // method reports false.
        val fragment = activity.supportFragmentManager
            .findFragmentByTag("TodoListFragment") as? TodoListFragment
        val isAvailable = fragment?.checkAsrAvailable() == true
        NoteLoggers.untitledLogger.log(Log.DEBUG, "TodoListActivity", "isAsrEnabled $isAvailable")
        return isAvailable
    }

    /**
     * 长按触发回调，启动语音识别
     */
    override fun onLongPressed() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "TodoListActivity", "onLongPressed")
        val fragment = activity.supportFragmentManager
            .findFragmentByTag("TodoListFragment") as? TodoListFragment
            ?: return

        // The language is read from the activity on each press, so a change to speechLanguage
        // applies from the next long press.
        fragment.startAsr(activity.speechLanguage)
    }

    /**
     * 折叠滑动视图
     */
    override fun collapseSlideView() {
        (activity.supportFragmentManager.findFragmentByTag("TodoListFragment") as? TodoListFragment)
            ?.adapter
            ?.currentSlideView
            ?.shrink()
    }

    /**
     * This returns true only when a create fragment is found and its asrState is 4 or higher; for
     * example, 3 gives false and 5 gives true. With no such fragment it returns false.
     */
    override fun needWaitAsr(): Boolean {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "TodoListActivity", "needWait...")
        val fragment = activity.supportFragmentManager
            .findFragmentByTag("TodoCreateFragment") as? TodoCreateFragment
            ?: return false
        NoteLoggers.untitledLogger.log(Log.DEBUG, "TodoCreateFragment", "needWaitAsr...${fragment.asrState}")
        return fragment.asrState >= 4
    }

    override fun onLongPressUp(saveContent: Boolean, cancel: Boolean) {
        NoteLoggers.untitledLogger
            .log(Log.DEBUG, "TodoListActivity", "onLongPressUp, saveContent=$saveContent,cancel=$cancel")
        activity.viewModel
        if (activity.supportFragmentManager.backStackEntryCount > 0) {
            val backStackEntry = activity.supportFragmentManager
                .getBackStackEntryAt(activity.supportFragmentManager.backStackEntryCount - 1)
            if (backStackEntry.name.equals("TodoCreateFragment", ignoreCase = false)
            ) {
                NoteLoggers.untitledLogger
                    .log(Log.DEBUG, "TodoListActivity", "backStackEntry.name.equals(TodoCreateFragment.TAG)")
                val fragment = activity.supportFragmentManager
                    .findFragmentByTag("TodoCreateFragment") as? TodoCreateFragment
                    ?: return

                fragment.onLongPressUp(saveContent, cancel)
            }
        }
    }

    override fun onClick() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "TodoListActivity", "onClick")
        activity.viewModel
        // The toast is created once and kept on the activity, so repeated clicks show the same
        // instance again instead of stacking new toasts.
        if (activity.toast == null) {
            activity.toast = Toast.makeText(
                activity,
                R.string.todo_press_to_create,
                Toast.LENGTH_SHORT
            )
        }
        activity.toast?.show()
    }
}
