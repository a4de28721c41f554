/*
 * One parsed command: its numeric code, its version, and the arguments that follow those two
 * fields.
 */
package com.heytap.httpdns.command

data class CommandInfo(val cmd: Int, val version: Long, val args: List<String>?)
