/*
 * Appends one amplitude sample to the fragment's mAmplitudes list.
 */
package com.nearme.note.speech

internal fun SpeechRecorderFragment.addResultAmplitude(amplitude: Int) {
    mAmplitudes.add(amplitude)
}
