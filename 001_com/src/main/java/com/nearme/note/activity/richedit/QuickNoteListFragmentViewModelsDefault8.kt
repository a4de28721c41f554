/*
 * Chooses the ViewModelProvider.Factory for creating a view model. If the lazily resolved owner
 * implements HasDefaultViewModelProviderFactory, its default factory is used. Otherwise the
 * fragment's own default factory is used.
 */
package com.nearme.note.activity.richedit

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import kotlin.Lazy

class QuickNoteListFragmentViewModelsDefault8(
    private val thisViewModels: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        val viewModelStoreOwner: ViewModelStoreOwner? = ownerDelegate.value
        var hasDefaultViewModelProviderFactory: HasDefaultViewModelProviderFactory? =
            viewModelStoreOwner as? HasDefaultViewModelProviderFactory
        if (hasDefaultViewModelProviderFactory != null) {
            return hasDefaultViewModelProviderFactory.defaultViewModelProviderFactory
        }
        // Reached when the owner is a plain ViewModelStoreOwner without a default factory, so
        // creation still gets the fragment's factory.
        return thisViewModels.defaultViewModelProviderFactory
    }
}
