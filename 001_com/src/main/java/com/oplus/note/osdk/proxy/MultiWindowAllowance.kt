/*
 * Mutable holder of two split-screen permission flags, both false until set.
 */
package com.oplus.note.osdk.proxy

class MultiWindowAllowance {
    var selfSplitAllowed : Boolean = false
    var switchAllowed: Boolean = false
}
