package com.oplus.dmp.sdk.aiask.data;

import androidx.annotation.Keep;

/**
 * ai ask查询的数据域枚举类
 *
 */
@Keep
public enum QueryScope {
    /**
     * 图片
     */
    PICTURE,

    /**
     * 日程
     */
    CALENDAR,

    /**
     * 笔记
     */
    NOTE,

    /**
     * 待办
     */
    TODO,

    /**
     * 系统设置
     */
    SETTINGS,

    /**
     * 本地文档
     */
    DOCUMENT,

    /**
     * 第三方文件
     */
    THIRD_FILE,

    /**
     * 记忆
     */
    MEMORY,

    /**
     * 健康
     */
    HEALTH,

    /**
     * 日历待办
     */
    CALENDAR_TODO
}
