/*
 * Supplies CreationExtras as a no-argument function, preferring the optional producer's result,
 * then the owner's default extras, then CreationExtras.Empty.
 */
package com.nearme.note.activity.richedit.coverpaint

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class WVNoteViewEditFragmentCoverPaintSpecialInlinedViewModelsDefault11(
  private val extrasProducer: (() -> CreationExtras)?, private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
  override fun invoke(): CreationExtras {
    val it = if (extrasProducer != null) {
      extrasProducer.invoke()
    }
    else {
      null
    }
    if (it != null) {
      return it
    }
    // Owners lacking HasDefaultViewModelProviderFactory get CreationExtras.Empty; reading value
    // here is the first point the lazy owner is resolved.
    return (ownerDelegate.value as?
            HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
        ?: CreationExtras.Empty
  }
}
