/*
 * A cancellable job that hands its result to a callback.
 */
package com.oplus.support.dmp.aiask.work

interface WorkJob<V> {
    fun cancel(): Boolean
    fun call(callback: (V) -> Unit)
}
