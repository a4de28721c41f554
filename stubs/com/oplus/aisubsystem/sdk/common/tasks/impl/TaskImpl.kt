// Stand-in for the AI subsystem SDK's com.oplus.aisubsystem.sdk.common.tasks.impl.TaskImpl: the result of work running in the background, handed to its success listeners once it is there.
package com.oplus.aisubsystem.sdk.common.tasks.impl

class TaskImpl {
    private val lock = Any()
    private var complete = false
    private var result: Any? = null
    private var exception: Exception? = null
    private val successListeners = ArrayList<(Any?) -> Unit>()

    /** Calls [listener] with the result when the task succeeds; at once when it already has. */
    fun addOnSuccessListener(listener: (Any?) -> Unit): TaskImpl {
        val succeeded = synchronized(lock) {
            if (!complete) {
                successListeners.add(listener)
            }
            complete && exception == null
        }
        if (succeeded) {
            listener(result)
        }
        return this
    }

    internal fun setResult(value: Any?) {
        val listeners = synchronized(lock) {
            if (complete) return
            complete = true
            result = value
            ArrayList(successListeners).also { successListeners.clear() }
        }
        listeners.forEach { it(value) }
    }

    internal fun setException(e: Exception) {
        synchronized(lock) {
            if (complete) return
            complete = true
            exception = e
            successListeners.clear()
        }
    }
}
