package com.oplus.note.notebook

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * Retrieves the [ViewModelStore] from the given Activity.
 */
internal class ActivityStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    /**
     * Returns the Activity's own store, so ViewModels live as long as that Activity.
     */
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
