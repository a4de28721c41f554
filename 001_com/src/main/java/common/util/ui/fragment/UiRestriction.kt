package common.util.ui.fragment

import androidx.fragment.app.Fragment

/** Whether the fragment may not touch its UI: it is not added to an activity or has no view. */
val Fragment.isUIRestricted: Boolean
    get() = !isAdded || view == null
