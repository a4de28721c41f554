/*
 * Entry point for starting cloud config fetching, with a callback for results.
 */
package com.oplus.note.cloudcontrol.api

import android.content.Context
import com.nearme.note.util.CloudControlInvoker

interface CloudControlAgent {

    fun init(context: Context, isOnePlus: Boolean, cloudConfig: CloudControlInvoker?)
}
