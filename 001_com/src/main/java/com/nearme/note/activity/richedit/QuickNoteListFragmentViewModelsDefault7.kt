/*
 * Supplies the CreationExtras used when creating a view model. A non-null result from the caller's
 * producer wins. Otherwise the extras come from the lazily resolved owner when it offers defaults,
 * and from CreationExtras.Empty when it does not.
 */
package com.nearme.note.activity.richedit

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import kotlin.Lazy

class QuickNoteListFragmentViewModelsDefault7(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val extras: CreationExtras? = extrasProducer?.invoke()
        if (extras != null) {
            return extras
        }
        // The lazy owner is only read here, after the producer returned null or was absent, so a
        // supplied extras value never forces the owner to resolve.
        val viewModelStoreOwner: ViewModelStoreOwner? = ownerDelegate.value
        val hasDefaultViewModelProviderFactory: HasDefaultViewModelProviderFactory? =
            viewModelStoreOwner as? HasDefaultViewModelProviderFactory
        return if (hasDefaultViewModelProviderFactory != null) {
            hasDefaultViewModelProviderFactory.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    }
}
