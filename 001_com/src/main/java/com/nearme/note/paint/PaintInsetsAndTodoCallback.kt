package com.nearme.note.paint

import android.os.Bundle
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.emoji2.text.j
import com.oplus.note.scenecard.todo.ui.animation.CardContentFactory
import com.oplus.note.scenecard.todo.ui.main.TodoListFragment

// 0: PaintActivity 的 insets 回调；其他值: TodoListFragment 的结果回调（延迟刷新列表）
class PaintInsetsAndTodoCallback(private val target: Any, private val arity: Int) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (arity) {
            0 -> return PaintActivity.onApplyInsets(target as PaintActivity, p1 as View, p2 as WindowInsetsCompat)
            else -> {
                val fragment = target as TodoListFragment
                val view = p1 as String
                val data = p2 as Bundle
                val shouldRefresh = TodoListFragment.sHasPendingRefresh
                // Posted at 500 ms, so it is queued ahead of the card runnable posted at 600 ms
                // below.
                fragment.recyclerView.postDelayed(j(fragment, 8), 500L)

                // A Throwable thrown while building or posting the card runnable is swallowed, so
                // the callback still returns Unit.
                try {
                    // If new_id is absent, null is passed on to CardContentFactory.
                    val param0 = data.getString("new_id")
                    val controller = fragment.adapter.animationController
                    val ui = fragment.recyclerView
                    val adapter = fragment.adapter
                    val manager = fragment.layoutManager

                    ui.postDelayed(
                        CardContentFactory(
                            adapter, manager, controller, ui, param0
                        ), 600
                    )
                } catch (e: Throwable) {
                    // 防止炸进程
                }

                return Unit
            }
        }
    }
}
