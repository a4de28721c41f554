/*
 * Supplies, as a no-argument function, the ViewModelStore of the activity hosting the given
 * fragment.
 */
package com.nearme.note.activity.richedit

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.internal.Lambda

class ActivityViewModelStoreLambda(
    private val `$this_activityViewModels`: Fragment,
) : Lambda<ViewModelStore>(0), () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        // Throws if the fragment is not yet attached.
        val viewModelStore = `$this_activityViewModels`.requireActivity().viewModelStore
        return viewModelStore
    }
}
