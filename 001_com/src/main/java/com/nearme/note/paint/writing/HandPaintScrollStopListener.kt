/*
 * Turns RecyclerView scroll callbacks into one scroll-stopped event per scroll, carrying the
 * paints on screen at that moment. Any drag or movement sets isScrolling and starts a main-thread
 * coroutine that checks every 16 ms whether 50 ms have passed since the last movement; that
 * timeout or the IDLE state ends the scroll. reset cancels the poll and clears the state.
 */
package com.nearme.note.paint.writing

import androidx.recyclerview.widget.RecyclerView
import com.oplus.notes.webview.container.api.PaintInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HandPaintScrollStopListener(
    private val callback: HandPaintListCallback,
    private val getVisiblePaints: () -> List<PaintInfo>
) : RecyclerView.OnScrollListener() {

    companion object {
        private const val SCROLL_STOP_DELAY_MS = 50L
        private const val CHECK_INTERVAL_MS = 16L
    }

    private var scrollJob: Job? = null
    private var lastScrollTime = 0L
    private var isScrolling = false

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)

        when (newState) {
            RecyclerView.SCROLL_STATE_DRAGGING -> {
                if (!isScrolling) {
                    isScrolling = true
                    // A drag without movement still starts the timer, so holding still for 50 ms
                    // reports a stop before IDLE.
                    lastScrollTime = System.currentTimeMillis()
                    startScrollDetection()
                }
            }

            RecyclerView.SCROLL_STATE_IDLE -> {
                handleScrollStop()
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (dx != 0 || dy != 0) {
            // Fling movement arrives here too, keeping the timeout from firing while the list
            // still moves.
            lastScrollTime = System.currentTimeMillis()
            if (!isScrolling) {
                isScrolling = true
                startScrollDetection()
            }
        }
    }

    private fun startScrollDetection() {
        scrollJob?.cancel()
        scrollJob = CoroutineScope(Dispatchers.Main).launch {
            while (isScrolling) {
                delay(CHECK_INTERVAL_MS)
                checkScrollStop()
            }
        }
    }

    private fun checkScrollStop() {
        val currentTime = System.currentTimeMillis()
        // Example: last movement at t=1000, polls at 1016, 1032, 1048, 1064; 48 ms is under the
        // limit, so the stop fires at 1064.
        if (currentTime - lastScrollTime >= SCROLL_STOP_DELAY_MS) {
            handleScrollStop()
        }
    }

    private fun handleScrollStop() {
        // Whichever of IDLE or the timeout comes second returns here, so the callback fires once;
        // an empty visible list sends nothing.
        if (!isScrolling) return

        isScrolling = false
        scrollJob?.cancel()

        val visiblePaints = getVisiblePaints()
        if (visiblePaints.isNotEmpty()) {
            callback.onScrollStopped(visiblePaints)
        }
    }

    fun reset() {
        scrollJob?.cancel()
        isScrolling = false
        lastScrollTime = 0L
    }
}
