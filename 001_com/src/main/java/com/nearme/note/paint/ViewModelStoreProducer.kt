package com.nearme.note.paint

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Supplies the [ViewModelStore] of the lazily resolved owner.
 *
 * @property ownerDelegate A lazy delegate of the [ViewModelStoreOwner].
 */
class ViewModelStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
     ): () -> ViewModelStore {
    /**
     * Reading value resolves the owner on first use; later calls reuse that same owner.
     */
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
