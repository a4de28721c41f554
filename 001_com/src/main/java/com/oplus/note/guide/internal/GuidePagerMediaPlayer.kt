/*
 * Plays a guide video onto a texture surface by creating a MediaPlayer lazily on the first
 * setDataSource and, on later calls, resetting and re-preparing that same player with a fresh
 * Surface. Preparation is asynchronous: PreparedListener starts playback once it is ready and
 * CompletionListener restarts it at the end, so videos loop. The player and surface fields are the
 * shared state: release clears player first, so the next setDataSource builds a new MediaPlayer.
 * Teardown runs on the IO dispatcher under a time limit, with a plain release as the fallback.
 */
package com.oplus.note.guide.internal

import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.util.Log
import android.view.Surface
import com.nearme.note.util.MyAppUtil
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Plays a guide video into a [SurfaceTexture], reusing one [MediaPlayer] across binds.
 */
internal class GuidePagerMediaPlayer {

    companion object {
        private const val TAG = "GuidePagerMediaPlayer"

        /**
         * MediaPlayer.start throws IllegalStateException in invalid states; any failure is caught
         * and logged, so listener callbacks never propagate an exception.
         */
        fun safeStart(mediaPlayer: MediaPlayer) {
            runCatching {
                mediaPlayer.start()
            }.onFailure {
                NoteLoggers.untitledLogger.errorWithThrowable(TAG, "safeStart onFailure", it)
            }
        }
    }

    /**
     * Null before the first setDataSource, after release, and when createMediaPlayer failed, in
     * which case the next setDataSource tries to create a player again.
     */
    private var player: MediaPlayer? = null
    private var surface: Surface? = null

    suspend fun setDataSource(surfaceTexture: SurfaceTexture, material: Uri) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setDataSource $player")
        if (player == null) {
            surface = Surface(surfaceTexture)
            player = createMediaPlayer(surfaceTexture, material)
            return
        }
        val currentPlayer = player ?: return
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setDataSource ${currentPlayer.hashCode()}")

        // return the player to the idle state before it gets a new surface and data source
        currentPlayer.reset()

        // reset cached surface
        val currentSurface = surface
        // When a surface is already cached, it is replaced by one built from the new texture and
        // the old one is released.
        surface = Surface(surfaceTexture)
        currentPlayer.setSurface(surface)
        // The old surface is released only after the player has been switched to the new one, so
        // the player is never left pointing at a released surface.
        currentSurface?.release()

        //reset mediaPlayer data source
        withContext(Dispatchers.IO) {
            // select IO get data
            currentPlayer.setDataSource(MyAppUtil.context, material)
        }
        // prepareAsync returns at once; playback starts only when the PreparedListener set below
        // receives onPrepared.
        currentPlayer.prepareAsync()

        // reset listeners
        currentPlayer.setOnPreparedListener(PreparedListener(this))
        currentPlayer.setOnCompletionListener(CompletionListener(this))
        currentPlayer.setOnErrorListener(PlayerErrorResetListener(currentPlayer))
    }

    /**
     * Returns null if any setup step throws, for example an unreadable data source, and logs the
     * failure instead of letting it reach the caller.
     */
    private fun createMediaPlayer(surfaceTexture: SurfaceTexture, material: Uri): MediaPlayer? {
        return runCatching {
            MediaPlayer().also { mp ->
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "createMediaPlayer ${mp.hashCode()}")
                mp.setSurface(Surface(surfaceTexture))
                mp.setDataSource(MyAppUtil.context, material)
                mp.prepareAsync()

                mp.setOnPreparedListener(PreparedListener(this))
                mp.setOnCompletionListener(CompletionListener(this))
                mp.setOnErrorListener(PlayerErrorResetListener(mp))
            }
        }.onFailure {
            NoteLoggers.untitledLogger.errorWithThrowable(TAG, "createMediaPlayer onFailure", it)
        }.getOrNull()
    }

    suspend fun release() {
        player?.let { mediaPlayer ->
            // null cached players
            player = null
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "releasePlayer MediaPlayer release ${mediaPlayer.hashCode()}")

            // null listeners
            mediaPlayer.setOnPreparedListener(null)
            mediaPlayer.setOnCompletionListener(null)
            mediaPlayer.setOnErrorListener(null)
            withContext(Dispatchers.IO) {
                // ret is null only when the 3,000 ms limit expires; a caught failure still
                // produces a non-null Result, so the fallback below runs only on timeout.
                val ret = withTimeoutOrNull(3_000L) {
                    runCatching {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "releasePlayer release start ${mediaPlayer.hashCode()}")

                        // Detaches the surface, then stops, resets and releases, so the native
                        // player lets go of the texture before it is freed.
                        mediaPlayer.setSurface(null)
                        mediaPlayer.stop()
                        mediaPlayer.reset()
                        mediaPlayer.release()

                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "releasePlayer release end ${mediaPlayer.hashCode()}")
                    }.onFailure {
                        NoteLoggers.untitledLogger.errorWithThrowable(TAG, "releasePlayer onFailure ${mediaPlayer.hashCode()}", it)
                    }
                }
                // the full release timed out, fall back to a plain release
                if (ret == null) {
                    runCatching {
                        mediaPlayer.release()
                    }.onFailure {
                        NoteLoggers.untitledLogger.errorWithThrowable(TAG, "releasePlayer onFailure ${mediaPlayer.hashCode()}", it)
                    }
                }
            }
        }
        // Runs even when no player exists, releasing whichever surface was last cached.
        surface?.release()
    }
}
