// Stand-in for the doodle engine SDK's stylus feedback manager (com.valberen.vfxsdk.doodleengine.stylus), written
// from its callers in this tree: it vibrates through the system vibrator and keeps the pencil sound state.
package com.valberen.vfxsdk.doodleengine.stylus

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.MotionEvent

/**
 * Haptic and sound feedback of a stylus writing on a paint view. The engine view reports pencil strokes and
 * touch events; the paint view switches vibration and writing sound on or off.
 */
class StylusManager(context: Context) {
    private val vibrator: Vibrator? = context.getSystemService(Vibrator::class.java)

    /** True when the pen itself plays the writing sound, so the paint view plays none. */
    var isStylusPlaysWritingSound = false

    /** True while the pen type in use asks for vibration when writing. */
    var isCurrentPenTypeSupportVibration = true

    /** Whether the writing sound is switched on. */
    var soundEnabled = true

    /** True while no pencil stroke is going on. */
    var isPencilPause = true
        private set

    private var vibrating = false
    private var lastEventTime = 0L

    /** A pencil stroke goes down or lifts; the pressure of the event is not used here. */
    fun setPencilEvent(down: Boolean, pressure: Float) {
        isPencilPause = !down
        if (!down) isSoundPlaying = false
    }

    /** True while the writing sound of a pencil stroke plays. */
    var isSoundPlaying = false
        private set

    /** Starts the writing sound of a pencil stroke, when the sound is on and the pen plays none itself. */
    fun startPlaySound() {
        isSoundPlaying = soundEnabled && !isStylusPlaysWritingSound && !isPencilPause
    }

    fun addTouchEventEvent(event: MotionEvent) {
        lastEventTime = event.eventTime
    }

    fun startVibration() {
        if (vibrating || vibrator?.hasVibrator() != true) return
        vibrating = true
        vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK))
    }

    fun stopVibration() {
        if (!vibrating) return
        vibrating = false
        vibrator?.cancel()
    }

    /** One short vibration for a tool action, such as a long press on the toolkit. */
    fun startFunctionVibration() {
        if (vibrator?.hasVibrator() == true) {
            vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK))
        }
    }
}
