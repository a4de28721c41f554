/*
 * Returns the ViewModelStore of the lazily held owner; the first call forces the Lazy to resolve
 * that owner.
 */
package com.nearme.note.activity.richedit.thirdlog

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ThirdLogDetailFragmentViewModelsDefault8(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
