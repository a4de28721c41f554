/*
 * Wraps a Kotlin function as a LiveData Observer and calls it with each changed value.
 */
package com.nearme.note.repoproxy

import androidx.lifecycle.Observer

class FunctionObserver<T>(private val function: Function1<T, Unit>) : Observer<T> {
    override fun onChanged(t: T) {
        function.invoke(t)
    }

}
