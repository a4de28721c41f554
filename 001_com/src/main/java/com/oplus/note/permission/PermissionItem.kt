/*
 * Each permission subclass supplies a runtime name, a settings intent and a grant check.
 */
package com.oplus.note.permission

import android.content.Context
import android.content.Intent

abstract class PermissionItem {

    abstract fun getPermissionName(): String

    abstract fun createSettingsIntent(context: Context?): Intent

    abstract fun checkPermission(context: Context): Boolean
}
