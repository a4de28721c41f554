/*
 * A no-argument function that hides the activity's permission request page from a coroutine on the
 * activity's lifecycle scope.
 */
package com.nearme.note.main

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class PermissionPageLauncher(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.lifecycleScope.launch {
            activity.hidePermissionRequestPage()
        }
    }
}
