/*
 * Delegates every call straight to ownerProducer; each invocation may yield a fresh owner.
 */
package com.nearme.note.activity.richedit.coverpaint

import androidx.lifecycle.ViewModelStoreOwner

class WVNoteViewEditFragmentCoverPaintSpecialInlinedViewModelsDefault19(
  private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
  override fun invoke(): ViewModelStoreOwner {
    return ownerProducer()
  }
}
