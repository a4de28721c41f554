/*
 * Calls the owner producer on each invocation and returns that owner's ViewModelStore, so the
 * store is looked up lazily rather than at construction.
 */
package com.nearme.note.activity.richedit

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class OwnerViewModelStoreLambda2(
    private val `$ownerProducer`: () -> ViewModelStoreOwner,
) : Lambda<ViewModelStore>(0), () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        val viewModelStore = `$ownerProducer`().viewModelStore
        return viewModelStore
    }
}
