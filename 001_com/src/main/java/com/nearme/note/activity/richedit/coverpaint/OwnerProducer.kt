/*
 * Wraps a function that returns a ViewModelStoreOwner as a Function0 object, calling it again on
 * every invoke.
 */
package com.nearme.note.activity.richedit.coverpaint

import androidx.lifecycle.ViewModelStoreOwner

public class OwnerProducer(private val ownerProducer: () -> ViewModelStoreOwner) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
