package com.nearme.note.main.todo

import com.nearme.note.util.IntentParamsUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class OpenTodoCardFromIntentTask(private val fragment: TodoFragment) {

    /**
     * 从intent中获取待办卡片的localId，如果对应待办存在则打开待办编辑弹窗
     */
    suspend operator fun invoke() {

        val localId = IntentParamsUtil.getStringExtra(
            fragment.activity?.intent,
            "app_todo_card_local_id",
            ""
        )

        localId?.let {
            fragment.todoViewModel.getByLocalId(localId)?.also {
                // UI and view model updates are switched to Main because the lookup may run
                // elsewhere; the extra is removed only after the dialog is shown.
                withContext(Dispatchers.Main) {
                    fragment.todoListViewModel.setToDoForEditing(it)
                    fragment.showTodoModalDialog()
                    fragment.removeToDoCardExtra()
                }
            }
        }
    }
}
