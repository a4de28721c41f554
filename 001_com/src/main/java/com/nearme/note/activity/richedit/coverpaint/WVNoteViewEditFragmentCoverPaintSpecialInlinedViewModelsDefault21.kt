/*
 * Chooses CreationExtras in priority order: the optional producer's result, the owner's default
 * extras, and finally CreationExtras.Empty.
 */
package com.nearme.note.activity.richedit.coverpaint

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class WVNoteViewEditFragmentCoverPaintSpecialInlinedViewModelsDefault21(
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
    // The owner is resolved only when extrasProducer is null, and an owner that is not a
    // HasDefaultViewModelProviderFactory yields CreationExtras.Empty.
    return (ownerDelegate.value as?
            HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
        ?: CreationExtras.Empty
  }
}
