package com.oplus.cloudkit.metadata

/**
 * 待办实体类
 * 用于描述一个待办的所有字段
 *
 */
data class ToDoMetaData(
    var alarmTime: Long = 0,
    var content: String? = null,
    var createTime: Long = 0,
    var extra: String? = null,
    var finishTime: Long = 0,
    var itemId: String? = null,
    var status: Int = 0,
    var updateTime: Long = 0,
)
