/*
 * Lazily builds a log line naming a dead work item and its job.
 */
package com.oplus.support.dmp.aiask.work

internal class DeadWorkLogger constructor(private val workItem: Worker<Any?>) : () -> String {
    override fun invoke(): String {
        return "dead work:${workItem.workName}, ${workItem.job}"
    }
}
