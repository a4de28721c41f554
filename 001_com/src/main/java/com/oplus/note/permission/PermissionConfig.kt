package com.oplus.note.permission

/**
 * Whether the app runs as its export build; set once at start-up.
 */
object PermissionConfig {
    @JvmField
    var isExport: Boolean = false
}
