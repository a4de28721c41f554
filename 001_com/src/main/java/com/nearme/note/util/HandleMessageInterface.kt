package com.nearme.note.util

import android.os.Message

/**
 * Receives the messages of a [StaticHandler], which holds its receiver only weakly.
 */
interface HandleMessageInterface {
    fun handleMessage(msg: Message)
}
