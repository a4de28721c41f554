package com.oplus.note.repo.todo.entity

class TodoTableColumns {
    companion object {
        const val LOCAL_ID = "local_id"
        const val CONTENT = "content"
        const val ALARM_TIME = "alarm_time"

        /**
         * <pre>{@code
         *   重复类型
         * }</pre>
         */
        const val REPEAT_RULE = "repeat_rule"

        /**
         * Used as a deletion marker, so rows stay in the table.
         */
        const val IS_DELETE = "is_delete"
        const val FINISH_TIME = "finish_time"

        const val EXTRA = "extra"
    }
}
