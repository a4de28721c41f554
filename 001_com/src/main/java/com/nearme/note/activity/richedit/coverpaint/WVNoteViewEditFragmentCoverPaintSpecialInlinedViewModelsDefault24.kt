/*
 * Forwards each call to ownerProducer without caching, so repeated calls re-run it.
 */
package com.nearme.note.activity.richedit.coverpaint

import androidx.lifecycle.ViewModelStoreOwner

class WVNoteViewEditFragmentCoverPaintSpecialInlinedViewModelsDefault24(
  private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
  override fun invoke(): ViewModelStoreOwner {
    return ownerProducer()
  }
}
