package com.nearme.note.activity.richedit

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * Defers to the activity's default factory, read at call time.
 */
internal class ViewModelFactoryProducer2(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
