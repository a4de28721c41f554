/*
 * Delegates every call to the wrapped owner producer and returns its result unchanged.
 */
package com.nearme.note.activity.richedit.thirdlog

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelsOwnerProducer(private val ownerProducer: Function0<ViewModelStoreOwner>) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
