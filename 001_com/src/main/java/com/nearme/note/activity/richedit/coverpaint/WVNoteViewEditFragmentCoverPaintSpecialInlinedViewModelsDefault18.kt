/*
 * Supplies the fragment captured at construction each time it is invoked.
 */
package com.nearme.note.activity.richedit.coverpaint

import androidx.fragment.app.Fragment

class WVNoteViewEditFragmentCoverPaintSpecialInlinedViewModelsDefault18(
  private val thisViewModels: Fragment
) : () -> Fragment {
  override fun invoke(): Fragment {
    return thisViewModels
  }
}
