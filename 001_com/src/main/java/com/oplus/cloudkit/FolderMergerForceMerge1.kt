/*
 * Function object whose call does nothing and returns Unit.
 */
package com.oplus.cloudkit

internal object FolderMergerForceMerge1 : () -> Unit {
    override fun invoke() {
    }
}
