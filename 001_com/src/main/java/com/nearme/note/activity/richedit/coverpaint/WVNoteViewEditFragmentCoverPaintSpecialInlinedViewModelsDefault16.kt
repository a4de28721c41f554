/*
 * Produces CreationExtras: a supplied extrasProducer always wins; without one, the owner's default
 * extras are used, or CreationExtras.Empty as the last resort.
 */
package com.nearme.note.activity.richedit.coverpaint

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class WVNoteViewEditFragmentCoverPaintSpecialInlinedViewModelsDefault16(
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
    // The lazy owner is resolved only on this path, that is, when no extrasProducer was given.
    return (ownerDelegate.value as?
            HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
        ?: CreationExtras.Empty
  }
}
