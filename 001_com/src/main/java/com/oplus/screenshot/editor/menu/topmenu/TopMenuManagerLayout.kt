/*
 * Holds the editor's top bar views and keeps their enabled state in step with the edit session. As
 * an OperationListener, it re-reads canUndo and canRedo from the session's edit record after every
 * chain change. updateLayoutMargins aligns the undo/redo group with the session's display rect and
 * enables cancel and save only while a session is set. ClickThrottleListener wraps click handlers
 * to drop rapid repeat taps.
 */
package com.oplus.screenshot.editor.menu.topmenu

import android.graphics.Rect
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.oplus.screenshot.debug.DebugLog
import com.oplus.screenshot.editor.R
import com.oplus.screenshot.editor.data.BaseEditorInfo
import com.oplus.screenshot.editor.record.OperationListener
import com.oplus.screenshot.editor.record.OperationStep

/**
 * 管理顶部menu菜单栏
 * @property topMenu 顶部ui
 * @property cancelView  取消按钮
 * @property stepLayout 布局容器(撤销,重做)
 * @property undoView 撤销按钮
 * @property redoView 重做按钮
 * @property saveView 保存按钮
 */
class TopMenuManagerLayout(private val topMenu: RelativeLayout):OperationListener {

    val cancelView = topMenu.findViewById<View>(R.id.cancel)

    val stepLayout = topMenu.findViewById<View>(R.id.step_layout)

    @JvmField
    var stepListener: ((Int) -> Unit) ? = null
    /**
     * Undo and redo start disabled and are enabled only from onOperationChanged.
     */
    val undoView = topMenu.findViewById<View>(R.id.undo).apply {
        isEnabled = false
    }

    val redoView = topMenu.findViewById<View>(R.id.redo).apply {
        isEnabled = false
    }

    val saveView = topMenu.findViewById<View>(R.id.save)
    var session: BaseEditorInfo? = null

    override fun onOperationChanged(
        stepIndex: Int,
        from: OperationStep<*>?,
        step: OperationStep<*>
    ) {
        // The step arguments are ignored and state is read from the session at call time; a
        // missing session or edit record disables both buttons.
        val undoEnable = session?.editRecord?.canUndo() ?: false
        undoView.isEnabled = undoEnable

        val redoEnable = session?.editRecord?.canRedo() ?: false
        redoView.isEnabled = redoEnable
    }

    fun updateLayoutMargins() {
        val param = stepLayout.layoutParams as ViewGroup.MarginLayoutParams

        val rect = Rect()
        // With no session or display rect, rect stays all zero and both margins become 0. Example:
        // a display rect of (10.2, 0, 500.7, 800) rounds out to (10, 0, 501, 800), giving a left
        // margin of 10 and a right margin of 501.
        session?.displayRect?.roundOut(rect)
        param.setMargins(rect.left, 0, rect.right, 0)
        stepLayout.layoutParams = param

        val sessionIsNull = session == null
        cancelView.isEnabled = sessionIsNull.not()
        saveView.isEnabled = sessionIsNull.not()
    }


    /**
     * 防止抖动快速点击，此处做了包装
     */
    class ClickThrottleListener(private val listener: View.OnClickListener) :
        View.OnClickListener {
        /**
         * 上一次点击时间戳
         */
        private var lastClickTime = 0L
        /**
         * 点击时间间隔，默认500ms, 即短时间内进行快速点击，需要拦截
         */
        private val throttleIntervalMillis = 500L

        override fun onClick(v: View) {
            val now = SystemClock.uptimeMillis()
            when {
                (now - lastClickTime < throttleIntervalMillis) -> {
                    DebugLog.logInfo("TopMenuManagerLayout", "click interval < $throttleIntervalMillis")
                }
                else -> {
                    lastClickTime = now
                    listener.onClick(v)
                }
            }
        }
    }

}
