/*
 * Singleton supplier that returns a new CheckPermissionHelper on every invoke.
 */
package com.nearme.note.activity.richedit

object CheckPermissionHelperFactory : () -> CheckPermissionHelper {
    override fun invoke() = CheckPermissionHelper()
}
