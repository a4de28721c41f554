/*
 * Listens for split-screen state changes and, 300 ms after each event, refreshes the wrapper's
 * toolbar icons on the main thread within the fragment's lifecycle scope.
 */
package com.nearme.note.activity.richedit

import android.os.Bundle
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.StateChangeListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplitScreenObserver(private val wrapper: PocketStudioWrapper): StateChangeListener() {

    override fun onStateChanged(event: String?, bundle: Bundle?) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "PocketStudioWrapper", "onStateChanged event = $event, bundle = $bundle")
        wrapper.fragment.lifecycleScope.launch(Dispatchers.Main) {
            // Refreshes only the toolbar, not the multi-window flags.
            delay(300)
            wrapper.updateToolbarState()
        }
    }

}
