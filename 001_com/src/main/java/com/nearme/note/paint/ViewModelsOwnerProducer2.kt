/*
 * Function object that calls the wrapped owner producer afresh on every invoke.
 */
package com.nearme.note.paint

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelsOwnerProducer2(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
