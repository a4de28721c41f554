package com.nearme.note.paint

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Supplies the [ViewModelStoreOwner] of a view model by calling [ownerProducer].
 *
 * @param ownerProducer Produces the owner when it is needed.
 */
class ViewModelOwner(val ownerProducer: () -> ViewModelStoreOwner): () -> ViewModelStoreOwner {
    /**
     * Calls ownerProducer on every invocation; nothing is cached here.
     */
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
