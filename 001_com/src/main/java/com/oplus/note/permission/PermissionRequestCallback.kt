package com.oplus.note.permission

interface PermissionRequestCallback {
    fun onSuccess(list: List<PermissionItem>)
    fun onFailed(
        success: List<PermissionItem>,
        fail: List<PermissionItem>
    )

    /**
     * By default this returns false. PermissionManager never calls it.
     */
    fun interceptBlockedPermissionProcess(blockedPermissions: List<PermissionItem>): Boolean {
        return false
    }

    /**
     * Returning null aborts the flow and fails the remaining permissions.
     */
    fun getBlockedDialogMessage(permUnit: PermissionItem): DialogMessage?
}
