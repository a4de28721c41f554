/*
 * Returns the captured fragment each time it is invoked, as a no-argument function.
 */
package com.nearme.note.activity.richedit

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

class OwnerFragmentLambda(
    private val `$this_viewModels`: Fragment,
) : Lambda<Fragment>(0), () -> Fragment {

    override fun invoke(): Fragment = `$this_viewModels`
}
