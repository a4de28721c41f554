/*
 * Int callback that ignores its argument, for callers needing no end notification.
 */
package com.oplus.support.dmp.aiask.anima

object NoopIntCallback : (Int) -> Unit {
    override fun invoke(p1: Int) {
    }
}
