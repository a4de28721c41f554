/*
 * Maps each permission kind to its PermissionItem implementation. Callers pick a PermissionType
 * and call createPermission, which builds a new object on every call.
 */
package com.oplus.note.permission

/**
 * 创建获取Permission对象的工厂类。
 */
object PermissionFactory {


    enum class PermissionType {
        TYPE_NOTIFICATION,
        TYPE_ALARM,
        TYPE_SCREEN_ON,
        TYPE_OVERLAY,
        TYPE_MICROPHONE
    }

    /**
     * The when is an exhaustive expression over all five types, so a new constant will not compile
     * until it gets a branch.
     */
    fun createPermission(type: PermissionType): PermissionItem {
        return when (type) {
            PermissionType.TYPE_NOTIFICATION -> NotificationPermission()
            PermissionType.TYPE_ALARM -> ExactAlarmPermission()
            PermissionType.TYPE_SCREEN_ON -> ScreenOnPermission()
            PermissionType.TYPE_OVERLAY -> OverlayPermission()
            PermissionType.TYPE_MICROPHONE -> MicrophonePermission()
        }
    }
}
