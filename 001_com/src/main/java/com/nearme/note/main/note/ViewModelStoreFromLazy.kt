package com.nearme.note.main.note

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Produces the [ViewModelStore] of the lazily resolved [ViewModelStoreOwner].
 */
fun ViewModelStoreFromLazy(viewModelStoreOwner: Lazy<ViewModelStoreOwner>): () -> ViewModelStore {
    // Reading value here triggers lazy initialization of the owner on first use, not when this is
    // built.
    return { viewModelStoreOwner.value.viewModelStore }
}
