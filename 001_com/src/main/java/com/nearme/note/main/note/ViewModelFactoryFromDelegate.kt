package com.nearme.note.main.note

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Produces the owner's default factory, falling back to the fragment's default factory.
 */
fun Fragment.ViewModelFactoryFromDelegate(ownerDelegate: Lazy<ViewModelStoreOwner>): () -> ViewModelProvider.Factory {
    // Owners without HasDefaultViewModelProviderFactory use the receiver fragment's default
    // factory instead.
    return {
        (ownerDelegate.value as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelProviderFactory
            ?: defaultViewModelProviderFactory
    }
}
