package com.oplus.note.permission

interface PermissionRequestCallback {
    fun onSuccess(list: List<PermissionItem>)
    fun onFailed(
        success: List<PermissionItem>,
        fail: List<PermissionItem>
    )

    /**
     * By default this returns false. Asked when the denied dialog is confirmed (PermissionDeniedAction): true
     * takes the blocked permissions over and resets the request, false opens the settings page.
     */
    fun interceptBlockedPermissionProcess(blockedPermissions: List<PermissionItem>): Boolean {
        return false
    }

    /**
     * Returning null aborts the flow and fails the remaining permissions.
     */
    fun getBlockedDialogMessage(permUnit: PermissionItem): DialogMessage?
}
