/*
 * Callback contract that receives a MultiWindowAllowance whenever the allowance changes.
 */
package com.oplus.note.osdk.proxy

abstract class MultiWindowAllowanceListener {

    abstract fun onAllowanceChanged(allowance: MultiWindowAllowance)
}
