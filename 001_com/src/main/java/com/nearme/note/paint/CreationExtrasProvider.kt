/*
 * Supplies CreationExtras for a ViewModel lookup. It uses the caller's producer when that yields a
 * value, otherwise the owner's default extras, and otherwise CreationExtras.Empty.
 */
package com.nearme.note.paint

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy

class CreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {
    public override fun invoke(): CreationExtras {
        val extras: CreationExtras? = extrasProducer?.invoke()
        // ownerDelegate is read only when the producer is absent or returns null. An owner without
        // a default factory ends in Empty.
        return if (extras != null) extras else ((ownerDelegate.value as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelCreationExtras ?: CreationExtras.Empty)
    }
}
