package com.nearme.note.main.note

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Produces the [ViewModelStore] of the lazily resolved [ViewModelStoreOwner].
 */
fun ViewModelStoreFromOwner(ownerDelegate: Lazy<ViewModelStoreOwner>): () -> ViewModelStore {
    // The lazy owner is resolved on first invoke, so construction never touches it.
    return { ownerDelegate.value.viewModelStore }
}
