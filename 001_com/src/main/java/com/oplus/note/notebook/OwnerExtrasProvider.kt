/*
 * Chooses creation extras in order: the explicit producer if one is given, then the owner's
 * default extras if it offers them, and otherwise CreationExtras.Empty.
 */
package com.oplus.note.notebook

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Provides [CreationExtras] from a ViewModel owner that implements [HasDefaultViewModelProviderFactory].
 */
internal class OwnerExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerLazy: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // When extrasProducer is set, ownerLazy is never read, so this call does not resolve the
        // owner.
        return extrasProducer?.invoke() ?: (ownerLazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
