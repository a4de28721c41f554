// Part of the AI unit SDK stand-in: the log tag that every client of com.oplus.rensalia.core carries.
package com.oplus.rensalia.core

open class TaggedClient(val TAG: String?)
