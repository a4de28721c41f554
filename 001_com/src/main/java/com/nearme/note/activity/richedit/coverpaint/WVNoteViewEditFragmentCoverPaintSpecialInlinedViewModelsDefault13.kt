/*
 * A no-argument function that returns the fragment given at construction on every call.
 */
package com.nearme.note.activity.richedit.coverpaint

import androidx.fragment.app.Fragment

class WVNoteViewEditFragmentCoverPaintSpecialInlinedViewModelsDefault13(
  private val thisViewModels: Fragment
) : () -> Fragment {
  override fun invoke(): Fragment {
    return thisViewModels
  }
}
