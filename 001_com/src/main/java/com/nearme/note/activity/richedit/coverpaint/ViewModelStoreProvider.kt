/*
 * Returns the view model store of the owner held by a Lazy delegate, which is created on first
 * access and then cast to ViewModelStoreOwner.
 */
package com.nearme.note.activity.richedit.coverpaint

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

import kotlin.Lazy

public class ViewModelStoreProvider(
    private val ownerDelegate: Lazy<*>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return (ownerDelegate.value as ViewModelStoreOwner).viewModelStore
    }
}
