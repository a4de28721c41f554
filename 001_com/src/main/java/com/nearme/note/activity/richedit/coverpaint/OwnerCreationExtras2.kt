/*
 * Yields CreationExtras by priority: the supplied producer first, then the owner's default
 * creation extras, and finally CreationExtras.Empty when neither exists.
 */
package com.nearme.note.activity.richedit.coverpaint

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

public class OwnerCreationExtras2(private val extrasProducer: (() -> CreationExtras)?, private val ownerDelegate: Lazy<ViewModelStoreOwner>) : Function0<CreationExtras> {
   override operator fun invoke(): CreationExtras {
      // Because the producer's result is non-null, the lazy owner is touched only when
      // extrasProducer itself is null.
      return extrasProducer?.invoke()
         ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
         ?: CreationExtras.Empty
   }
}
