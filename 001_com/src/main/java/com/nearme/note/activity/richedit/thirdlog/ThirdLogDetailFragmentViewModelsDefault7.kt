/*
 * Forwards each call to the given owner producer and keeps no cached owner between calls.
 */
package com.nearme.note.activity.richedit.thirdlog

import androidx.lifecycle.ViewModelStoreOwner

internal class ThirdLogDetailFragmentViewModelsDefault7(private val ownerProducer: Function0<ViewModelStoreOwner>) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
