/*
 * Returns the owner's default ViewModelProvider.Factory when the lazily resolved owner offers one,
 * otherwise the captured fragment's default factory.
 */
package com.nearme.note.activity.richedit.coverpaint

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class WVNoteViewEditFragmentCoverPaintSpecialInlinedViewModelsDefault22(
  private val thisViewModels: Fragment, private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
  override fun invoke(): ViewModelProvider.Factory {
    var it = (ownerDelegate.value as?
        HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
    if (it != null) {
      return it
    }
    // Used when the owner does not implement HasDefaultViewModelProviderFactory.
    it = thisViewModels.defaultViewModelProviderFactory
    return it
  }
}
