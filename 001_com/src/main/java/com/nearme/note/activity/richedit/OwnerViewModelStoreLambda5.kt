/*
 * Looks up the ViewModelStore lazily: each invoke calls the owner producer anew and returns its
 * store.
 */
package com.nearme.note.activity.richedit

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class OwnerViewModelStoreLambda5(
    private val `$ownerProducer`: () -> ViewModelStoreOwner,
) : Lambda<ViewModelStore>(0), () -> ViewModelStore {

    override fun invoke(): ViewModelStore = `$ownerProducer`().viewModelStore
}
