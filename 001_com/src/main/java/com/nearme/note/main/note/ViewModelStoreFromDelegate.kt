package com.nearme.note.main.note

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Produces the [ViewModelStore] of the lazily resolved [ViewModelStoreOwner].
 */
fun ViewModelStoreFromDelegate(ownerDelegate: Lazy<ViewModelStoreOwner>): () -> ViewModelStore {
    // Invoking resolves the lazy owner; creating the function does not.
    return { ownerDelegate.value.viewModelStore }
}
