/*
 * Supplies the ViewModel factory for Fragment-scoped ViewModels.
 */
package com.oplus.note.notebook

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Provides a [ViewModelProvider.Factory] for Fragment-scoped ViewModels.
 */
internal class FragmentFactoryProvider(private val fragment: Fragment, private val ownerLazy: Lazy<ViewModelStoreOwner>) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // If the lazily resolved owner offers a default factory, that factory is used. Otherwise
        // the fragment's own default factory is used. The owner is resolved on the first call and
        // reused after that.
        return (ownerLazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
    }
}
