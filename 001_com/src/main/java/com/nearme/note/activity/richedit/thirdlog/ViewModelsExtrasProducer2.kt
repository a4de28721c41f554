/*
 * Supplies CreationExtras for view model creation. A non-null result from the caller's producer
 * wins. Otherwise the lazy owner's default extras are used if it has a default factory, else
 * Empty.
 */
package com.nearme.note.activity.richedit.thirdlog

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy

class ViewModelsExtrasProducer2(private val extrasProducer: Function0<CreationExtras>?, private val ownerDelegate: Lazy<ViewModelStoreOwner>) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        val invoke = extrasProducer?.invoke()
        if (invoke != null) {
            return invoke
        }
        // Reading ownerDelegate.value resolves the lazy owner here on first use, not at
        // construction.
        if (ownerDelegate.value !is HasDefaultViewModelProviderFactory) {
            return CreationExtras.Empty
        }
        val defaultViewModelCreationExtras = (ownerDelegate.value as HasDefaultViewModelProviderFactory).defaultViewModelCreationExtras
        return defaultViewModelCreationExtras
    }
}
