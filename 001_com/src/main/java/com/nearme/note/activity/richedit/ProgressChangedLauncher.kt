/*
 * A Float progress callback that launches a ProgressChangedTask, built with null, on the main
 * thread in GlobalScope.
 */
package com.nearme.note.activity.richedit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ProgressChangedLauncher : (Float) -> Unit {

    override fun invoke(progress: Float) {
        GlobalScope.launch(Dispatchers.Main, block = ProgressChangedTask(null))
    }
}
