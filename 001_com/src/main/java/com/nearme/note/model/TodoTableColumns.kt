package com.nearme.note.model

class TodoTableColumns {
    companion object {
        const val LOCAL_ID = "local_id"
        const val CONTENT = "content"
        const val FINISH_TIME = "finish_time"
        const val ALARM_TIME = "alarm_time"
        const val REPEAT_RULE = "repeat_rule"
        const val IS_DELETE = "is_delete"
        const val EXTRA = "extra"
    }
}
