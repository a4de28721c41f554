package com.nearme.note.activity.richedit

import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class IoLaunchCall(
    val receiver: Any?,
    /** 0 launches share parsing on the IO dispatcher, any other value creates [PocketStudioWrapper]'s split-screen observer. */
    val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? =
        when (kind) {
            // Step 5 runs on the IO dispatcher, off the main thread, and the call returns its Job.
            0 ->
                (receiver as ShareActivity).lifecycleScope.launch(Dispatchers.IO) {
                    (receiver as ShareActivity).parseIntentDataStep5()
                }
            else -> SplitScreenObserver(receiver as PocketStudioWrapper)
        }
}
