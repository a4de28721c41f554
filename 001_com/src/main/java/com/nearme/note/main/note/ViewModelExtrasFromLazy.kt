package com.nearme.note.main.note

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Produces the given extras, falling back to the owner's default extras or to empty extras.
 */
fun ViewModelExtrasFromLazy(
    extrasProducer: (() -> CreationExtras)?,
    viewModelStoreOwner: Lazy<ViewModelStoreOwner>
): () -> CreationExtras {
    // Extras from extrasProducer take priority; owners without a default factory yield empty
    // extras rather than failing.
    return {
        // The owner is resolved only when extrasProducer is absent or returns null.
        extrasProducer?.invoke()
            ?: (viewModelStoreOwner.value as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
