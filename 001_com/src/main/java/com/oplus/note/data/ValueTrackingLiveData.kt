/*
 * A MutableLiveData that records in an atomic flag whether any value was ever set or posted, and
 * wraps each observer in OnceObserver before registering it.
 */
package com.oplus.note.data

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import java.util.concurrent.atomic.AtomicBoolean

class ValueTrackingLiveData<T> : MutableLiveData<T>() {

    val hasValue = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, OnceObserver(this, observer))
    }

    override fun postValue(value: T) {
        // The flag is raised before posting, so it already reads true while the posted value is
        // still waiting to be delivered.
        hasValue.set(true)
        super.postValue(value)
    }

    override fun setValue(value: T) {
        hasValue.set(true)
        super.setValue(value)
    }
}

/** The name under which ChangeToPaintFolderModel publishes a note's move to the paint folder. */
typealias ObservableSource<T> = ValueTrackingLiveData<T>
