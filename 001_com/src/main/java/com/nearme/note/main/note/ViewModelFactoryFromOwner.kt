package com.nearme.note.main.note

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Produces the owner's default factory, falling back to the fragment's default factory.
 */
fun Fragment.ViewModelFactoryFromOwner(ownerDelegate: Lazy<ViewModelStoreOwner>): () -> ViewModelProvider.Factory {
    // Falls back to this fragment's factory, not the owner's, when the owner supplies no default
    // factory.
    return {
        (ownerDelegate.value as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelProviderFactory
            ?: defaultViewModelProviderFactory
    }
}
