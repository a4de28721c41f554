/*
 * Receives a transfer's result file and error, either possibly null.
 */
package com.oplus.cloudkit

import com.oplus.cloudkit.lib.CloudErrorHolder
import com.oplus.cloudkit.lib.IoFileHolder

fun interface TransferCallback {
    fun onResult(file: IoFileHolder?, error: CloudErrorHolder?)
}
