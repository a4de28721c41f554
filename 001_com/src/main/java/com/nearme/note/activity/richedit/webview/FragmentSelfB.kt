/*
 * Returns the passed fragment itself, unchanged, as the owner fragment.
 */
package com.nearme.note.activity.richedit.webview

import androidx.fragment.app.Fragment

fun viewModel2OwnerFragment(fragment: Fragment): Fragment {
   return fragment;
}
