package com.oplus.note.notebook

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Returns the resolved ViewModelStoreOwner for the given owner producer.
 */
internal class OwnerProvider(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
    /**
     * Calls the producer each time; results are not cached, so callers wanting one owner should
     * wrap it.
     */
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
