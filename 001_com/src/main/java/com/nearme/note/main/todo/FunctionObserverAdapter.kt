package com.nearme.note.main.todo

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Wraps a one-argument function as a LiveData observer, so the same function can later be matched
 * again, for example to remove the observer it was registered as.
 */
class FunctionObserverAdapter(private val function: Function1<Any?, Unit>) : Observer<Any?>, FunctionAdapter {
    /**
     * Returns true if [other] object is an observer and a function adapter whose
     * [FunctionObserverAdapter.getFunctionDelegate] function instance equals this one's.
     *
     * @param other the other object to compare with.
     * @return `true` if the objects are the same, `false` otherwise.
     */
    override fun equals(other: Any?): Boolean{
        // Equality rests on the wrapped function alone, so two adapters built around one function
        // instance count as the same observer.
        return other is Observer<*> && other is FunctionAdapter && this.getFunctionDelegate() == (other as FunctionAdapter).getFunctionDelegate()
    }

    override fun getFunctionDelegate(): Function<*> {
        return this.function
    }

    override fun hashCode(): Int {
        // Kept in step with equals: equal adapters share a delegate, so they also share a hash
        // code.
        return this.getFunctionDelegate().hashCode()
    }

    /**
     * Forwards the new value to the wrapped function.
     * @param t the new data
     */
    override fun onChanged(t: Any?) = this.function.invoke(t)
    
}
