/*
 * Returns the ViewModelStore of a lazily resolved owner. The first invoke forces the owner to be
 * created.
 */
package com.nearme.note.activity.richedit.coverpaint

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

public class OwnerViewModelStore(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
