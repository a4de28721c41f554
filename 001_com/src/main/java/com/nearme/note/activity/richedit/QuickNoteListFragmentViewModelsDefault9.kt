/*
 * Calls the supplied producer on every invocation and returns the owner it yields at that time.
 */
package com.nearme.note.activity.richedit

import androidx.lifecycle.ViewModelStoreOwner

class QuickNoteListFragmentViewModelsDefault9(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
