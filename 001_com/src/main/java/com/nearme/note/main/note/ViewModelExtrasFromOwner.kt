package com.nearme.note.main.note

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Produces the given extras, falling back to the owner's default extras or to empty extras.
 */
fun ViewModelExtrasFromOwner(
    extrasProducer: (() -> CreationExtras)?,
    ownerDelegate: Lazy<ViewModelStoreOwner>
): () -> CreationExtras {
    // Order matters: explicit extras, then the owner's defaults, then empty extras.
    return {
        // An owner lacking HasDefaultViewModelProviderFactory gets CreationExtras.Empty instead of
        // an error.
        extrasProducer?.invoke()
            ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
