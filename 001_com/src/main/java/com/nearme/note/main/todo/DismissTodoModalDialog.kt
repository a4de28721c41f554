package com.nearme.note.main.todo

internal class DismissTodoModalDialog(private val fragment: TodoFragment) {

    /**
     * 关闭待办编辑弹窗
     */
    operator fun invoke(): Unit? {
        // Returns null when no dialog exists, so nothing is dismissed.
        return (fragment.todoModalDialog)?.dismiss()
    }
}
