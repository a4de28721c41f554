/*
 * Function that returns the same Fragment it was built with on every call.
 */
package com.nearme.note.activity.richedit.thirdlog

import androidx.fragment.app.Fragment

internal class ThirdLogDetailFragmentViewModelsDefault6(private val viewModelsFragment: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment {
        return viewModelsFragment
    }
}
