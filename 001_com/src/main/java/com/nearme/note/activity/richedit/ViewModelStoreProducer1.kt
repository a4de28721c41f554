package com.nearme.note.activity.richedit

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * Uses the activity's store, so view models share its lifetime.
 */
internal class ViewModelStoreProducer1(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
