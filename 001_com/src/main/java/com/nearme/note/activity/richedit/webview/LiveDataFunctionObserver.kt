/*
 * Adapts an ApplyAttachmentFunction to a LiveData observer that passes each new value to the
 * function.
 */
package com.nearme.note.activity.richedit.webview

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

class LiveDataFunctionObserver constructor(function: ApplyAttachmentFunction) :
    Observer<Any?>,
    FunctionAdapter {
    val function: Function1<Any?, Any?> = function

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    /**
     * Equality and hash follow the wrapped function delegate, so two wrappers of the same function
     * compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && this.functionDelegate == other.functionDelegate
    }

    override fun hashCode(): Int {
        return this.functionDelegate.hashCode()
    }

    override fun getFunctionDelegate(): Function<*> = function
}
