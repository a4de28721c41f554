/*
 * Wraps an owner lambda as a function object, and each call reruns that lambda with no caching.
 */
package com.nearme.note.main.note

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerProducer(val ownerProducer: () -> ViewModelStoreOwner) :
    () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
