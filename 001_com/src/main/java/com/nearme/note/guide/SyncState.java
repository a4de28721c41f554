package com.nearme.note.guide;

/**
 * Tip kinds for the head tips area. NO_TIPS means no tip is shown.
 */
public enum SyncState {
    CLOUD_SYNC_SWITCH, //APP内同步开关关闭
    NO_TIPS, //无提示
    NOT_SYNC, //数据未同步
    SYNCING, //正在同步数据
    SYNC_COMPLETED, //数据同步完成
    ALLOW_SYNC_MOBILE, //允许移动网络同步
    ERROR_STORAGE_FULL, //Cloud存储空间不足
    ERROR_NO_NETWORK, //Cloud无网络
    ERROR_SAVE_POWER, //省电模式
    ERROR_NO_WLAN, //Cloud无WLAN
    ERROR_OTHER, //Cloud其他异常
    DISABLE_SYNC, //移动应用管家安全云开关
    NO_NOTIFICATION_PERMISSION, //无通知权限
}
