/*
 * Each invocation hands back the same fragment passed to the constructor.
 */
package com.nearme.note.activity.richedit.coverpaint

import androidx.fragment.app.Fragment

class WVNoteViewEditFragmentCoverPaintSpecialInlinedViewModelsDefault23(
  private val thisViewModels: Fragment
) : () -> Fragment {
  override fun invoke(): Fragment {
    return thisViewModels
  }
}
