/*
 * Supplies CreationExtras for a ViewModel lookup. A non-null value from extrasProducer wins.
 * Otherwise the owner's default extras are used, or CreationExtras.Empty when the owner has none.
 */
package com.nearme.note.main.todo

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

internal class TodoExtrasProducer3(private val extrasProducer: Function0<CreationExtras>?,
                                   private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Lambda<CreationExtras?>(0), Function0<CreationExtras?> {
    override fun invoke(): CreationExtras {
        val extras = this.extrasProducer?.invoke()
        return if (extras != null) {
            extras
        } else {
            // The lazy owner is resolved only on this fallback path.
            val owner = this.ownerDelegate.value
            val factory = owner as? HasDefaultViewModelProviderFactory
            factory?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }
    }
}
