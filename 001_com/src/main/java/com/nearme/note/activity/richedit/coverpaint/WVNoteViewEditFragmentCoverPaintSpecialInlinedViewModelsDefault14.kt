/*
 * A no-argument function that calls ownerProducer anew on each invocation, so no owner is cached.
 */
package com.nearme.note.activity.richedit.coverpaint

import androidx.lifecycle.ViewModelStoreOwner

class WVNoteViewEditFragmentCoverPaintSpecialInlinedViewModelsDefault14(
  private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
  override fun invoke(): ViewModelStoreOwner {
    return ownerProducer()
  }
}
