/*
 * Picks the ViewModelProvider.Factory to use: the lazy owner's default factory when the owner
 * provides one, otherwise the given fragment's default factory.
 */
package com.nearme.note.activity.richedit.coverpaint

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class WVNoteViewEditFragmentCoverPaintSpecialInlinedViewModelsDefault12(
  private val thisViewModels: Fragment, private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
  override fun invoke(): ViewModelProvider.Factory {
    var it = (ownerDelegate.value as?
        HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
    if (it != null) {
      return it
    }
    // Reached only for owners that don't implement HasDefaultViewModelProviderFactory.
    it = thisViewModels.defaultViewModelProviderFactory
    return it
  }
}
