package app.shared.helper.fragment

import androidx.fragment.app.Fragment

/** A check of a fragment's state. */
object MessageBuilder {

    /** Whether the fragment is still added to its activity. */
    @JvmStatic
    fun isFragmentReady(fragment: Fragment): Boolean = fragment.isAdded
}
