/*
 * Supplies, as a no-argument function, the default ViewModel factory of the activity hosting the
 * given fragment.
 */
package com.nearme.note.activity.richedit

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.internal.Lambda

class ActivityViewModelFactoryLambda(
    private val `$this_activityViewModels`: Fragment,
) : Lambda<ViewModelProvider.Factory>(0), () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        // requireActivity throws when the fragment is detached.
        val defaultFactory = `$this_activityViewModels`.requireActivity().defaultViewModelProviderFactory
        return defaultFactory
    }
}
