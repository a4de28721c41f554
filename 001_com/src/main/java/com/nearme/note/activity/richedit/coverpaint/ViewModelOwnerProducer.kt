/*
 * Turns a producer of any value into a ViewModelStoreOwner producer by casting each result; the
 * cast fails if the result is not one.
 */
package com.nearme.note.activity.richedit.coverpaint

import androidx.lifecycle.ViewModelStoreOwner

public class ViewModelOwnerProducer(
    private val ownerProducer: () -> Any?
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer() as ViewModelStoreOwner
    }
}
