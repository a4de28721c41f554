package com.nearme.note.util

import android.media.AudioAttributes
import android.media.SoundPool

/**
 * One SoundPool for the app's short UI sounds (the delete sound): loads a sound file and plays it by the id
 * that loading returned.
 */
class ColorSoundLoadUtil private constructor() {

    private val soundPool: SoundPool = SoundPool.Builder()
        .setMaxStreams(MAX_STREAMS)
        .setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
        )
        .build()

    /** Loads the sound at [path]; returns its sound id (0 when it could not be loaded). */
    fun loadFile(path: String, priority: Int): Int = soundPool.load(path, priority)

    fun setCompleteListener(listener: SoundPool.OnLoadCompleteListener) {
        soundPool.setOnLoadCompleteListener(listener)
    }

    /** Returns the stream id, 0 when the sound did not play. */
    fun play(soundId: Int, leftVolume: Float, rightVolume: Float, priority: Int, loop: Int, rate: Float): Int =
        soundPool.play(soundId, leftVolume, rightVolume, priority, loop, rate)

    companion object {
        private const val MAX_STREAMS = 2

        @Volatile
        private var instance: ColorSoundLoadUtil? = null

        @JvmStatic
        fun getInstance(): ColorSoundLoadUtil =
            instance ?: synchronized(this) { instance ?: ColorSoundLoadUtil().also { instance = it } }
    }
}
