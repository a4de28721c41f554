/*
 * Scopes a fragment's view models to the host activity's store, which is read again on each call.
 */
package com.nearme.note.main.note

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProducer(val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
