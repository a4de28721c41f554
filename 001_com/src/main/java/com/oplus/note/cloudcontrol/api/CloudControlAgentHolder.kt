/*
 * Process-wide slot for the registered cloud control agent.
 */
package com.oplus.note.cloudcontrol.api

@Suppress("unused")
internal object CloudControlAgentHolder {

    var agent: CloudControlAgent? = null
}
