/*
 * Wraps a producer as a Function0, calling it again on every invoke without caching the result.
 */
package com.nearme.note.paint

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProvider(
    private val ownerProducer: () -> ViewModelStoreOwner
) : Function0<ViewModelStoreOwner> {
    public override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
