/*
 * Packs a target, two arguments and an opcode into a Runnable so a call can be posted and run
 * later: opcode 0 forwards a note list update to a QuickNoteListFragment, and any other opcode
 * passes a command and its bytes to a ClientProxy.
 */
package com.nearme.note.activity.richedit

import com.oplus.channel.client.ClientProxy
import com.oplus.channel.client.data.CommandClient
import kotlin.jvm.internal.Ref

class ArgDispatchRunnable(
    val target: Any?,
    val opcode: Int,
    val arg1: Any?,
    val arg2: Any?
) : Runnable {
    override fun run() {
        when (this.opcode) {
        0 -> {
            QuickNoteListFragment.forwardNoteListUpdate(this.arg1 as QuickNoteListFragment,
                this.target as Ref.LongRef,
                this.arg2 as List<kotlin.Pair<Long, Long?>>)
        }
        else -> {
            ClientProxy.processCommand(this.target as ClientProxy, this.arg1 as CommandClient, this.arg2 as ByteArray)
        }
    }
    }
}
