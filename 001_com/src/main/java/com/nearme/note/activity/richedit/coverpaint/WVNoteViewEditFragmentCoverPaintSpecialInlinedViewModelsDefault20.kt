/*
 * Returns the owner's ViewModelStore, resolving the Lazy owner on first use and reusing that same
 * owner on later calls.
 */
package com.nearme.note.activity.richedit.coverpaint

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class WVNoteViewEditFragmentCoverPaintSpecialInlinedViewModelsDefault20(
  private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
  override fun invoke(): ViewModelStore {
    return ownerDelegate.value.viewModelStore
  }
}
