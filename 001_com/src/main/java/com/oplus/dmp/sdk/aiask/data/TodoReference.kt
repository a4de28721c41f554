package com.oplus.dmp.sdk.aiask.data

data class TodoReference(
    val localId: String,
    val content: String,
    val contentHighlight: StringHighlight? = null,
    val finishTime: Long,
    val alarmTime: Long
) : Reference(dataType = QueryScope.TODO)
