/*
 * Returns the same fragment given at construction on every call.
 */
package com.nearme.note.activity.richedit.thirdlog

import androidx.fragment.app.Fragment

class ViewModelsFragmentProducer(private val fragment: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment {
        return fragment
    }
}
