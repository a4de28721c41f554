/*
 * Called with the result of a finished work.
 */
package com.oplus.support.dmp.aiask.work

interface WorkFinishListener<in R> {
    fun onFinished(result: R)
}
