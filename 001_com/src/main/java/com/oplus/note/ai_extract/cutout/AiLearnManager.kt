package com.oplus.note.ai_extract.cutout

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Runs the work on an AI result off the main thread, in the screen's scope ([manager]). */
object AiLearnManager {
    fun launchLearnAsyncScope(
        block: suspend () -> Unit,
        dispatcher: CoroutineDispatcher = Dispatchers.Default,
        manager: CoroutineScope,
    ): Job = manager.launch(dispatcher) { block() }
}
