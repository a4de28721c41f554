/*
 * Casts the producer's result to a ViewModelStoreOwner, throwing if it is null or of another type.
 */
package com.nearme.note.main.note

import androidx.lifecycle.ViewModelStoreOwner

internal class NoteListFragmentViewModelOwnerProvider2(
    private val ownerProducer: () -> Any?
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer() as ViewModelStoreOwner
}
