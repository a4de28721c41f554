/*
 * Returns the fragment it was built with, each time it is called.
 */
package com.nearme.note.paint

import androidx.fragment.app.Fragment

class ViewModelsFragmentProducer(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
