/*
 * Yields CreationExtras from the optional producer if present, else the owner's default extras,
 * else CreationExtras.Empty.
 */
package com.nearme.note.activity.richedit.coverpaint

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class WVNoteViewEditFragmentCoverPaintSpecialInlinedViewModelsDefault26(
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
    // Reached only without a producer; owners that don't implement
    // HasDefaultViewModelProviderFactory produce CreationExtras.Empty here.
    return (ownerDelegate.value as?
            HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
        ?: CreationExtras.Empty
  }
}
