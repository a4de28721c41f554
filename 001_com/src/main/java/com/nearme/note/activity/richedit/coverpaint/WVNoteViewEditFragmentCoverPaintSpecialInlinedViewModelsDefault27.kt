/*
 * Provides a ViewModelProvider.Factory, taking the lazy owner's default factory first and the
 * captured fragment's default factory otherwise.
 */
package com.nearme.note.activity.richedit.coverpaint

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class WVNoteViewEditFragmentCoverPaintSpecialInlinedViewModelsDefault27(
  private val thisViewModels: Fragment, private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
  override fun invoke(): ViewModelProvider.Factory {
    var it = (ownerDelegate.value as?
        HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
    if (it != null) {
      return it
    }
    // This fallback covers owners that don't implement HasDefaultViewModelProviderFactory.
    it = thisViewModels.defaultViewModelProviderFactory
    return it
  }
}
