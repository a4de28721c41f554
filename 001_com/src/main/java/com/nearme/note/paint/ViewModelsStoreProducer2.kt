/*
 * Gives the owner's ViewModelStore; reading ownerDelegate.value resolves the lazy owner if needed.
 */
package com.nearme.note.paint

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelsStoreProducer2(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
