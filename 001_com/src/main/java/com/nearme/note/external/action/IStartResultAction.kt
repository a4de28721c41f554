/*
 * The contract every external insert action implements; resume defaults to a no-op.
 */
package com.nearme.note.external.action

import android.os.Bundle

interface IStartResultAction {
    fun resetInsertAttach()
    fun startAction(bundle: Bundle?)
    fun isProcessing(): Boolean
    fun destroy()
    fun resume(){}
}
