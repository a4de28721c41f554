/*
 * Casts the producer's result to a ViewModelStoreOwner, and the cast throws if that result is null
 * or of another type.
 */
package com.nearme.note.main.note

import androidx.lifecycle.ViewModelStoreOwner

/**
 * NoteListFragment 专用: ViewModelStoreOwner provider。
 */
internal class NoteListFragmentViewModelOwnerProvider(
    private val ownerProducer: () -> Any?
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer() as ViewModelStoreOwner
}
