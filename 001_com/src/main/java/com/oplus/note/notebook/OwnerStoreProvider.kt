/*
 * Hands out the owner's ViewModelStore, resolving the lazy owner on the first invoke rather than
 * at construction.
 */
package com.oplus.note.notebook

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Retrieves the [ViewModelStore] from an owner's [ViewModelStoreOwner].
 */
internal class OwnerStoreProvider(private val ownerLazy: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerLazy.value.viewModelStore
    }
}
