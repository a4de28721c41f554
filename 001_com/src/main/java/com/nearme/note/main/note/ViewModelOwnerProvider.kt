/*
 * Adapts a lambda into a function-typed class that caches nothing, so every invoke calls
 * ownerProducer again.
 */
package com.nearme.note.main.note

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Produces the [ViewModelStoreOwner] returned by [ownerProducer].
 */
public class ViewModelOwnerProvider(val ownerProducer: () -> ViewModelStoreOwner) :
    () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
