/*
 * Resolves a ViewModelProvider.Factory by asking the lazy owner for its default factory first and
 * falling back to the fragment's default factory.
 */
package com.nearme.note.activity.richedit.coverpaint

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class WVNoteViewEditFragmentCoverPaintSpecialInlinedViewModelsDefault17(
  private val thisViewModels: Fragment, private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
  override fun invoke(): ViewModelProvider.Factory {
    var it = (ownerDelegate.value as?
        HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
    if (it != null) {
      return it
    }
    // A non-null factory is returned here even when the owner supplies none.
    it = thisViewModels.defaultViewModelProviderFactory
    return it
  }
}
