/*
 * Returns a ViewModel factory when invoked. The owner's default factory is preferred, and the
 * fragment's default factory is used when the owner does not implement
 * HasDefaultViewModelProviderFactory.
 */
package com.nearme.note.activity.richedit.coverpaint

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

public class FactoryFromOwner2(private val fragment: Fragment, private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // The lazy owner is resolved here on first use. The safe cast yields null for owners with
        // no default factory, so the fragment's factory takes over.
        return (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }
}
