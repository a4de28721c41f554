/*
 * DelegatingCallback casts one stored target to a different type in each interface method: apply
 * appends a character to an Appendable, get either hands a DeadObjectException to
 * ContentProviderRecorder.i or advances an IOIterator depending on kind, isMatch compares a String
 * with a sequence, and onClick moves a ViewPager2 to a page. onAsrEvent turns speech event ids
 * into calls on the callback held by a GoogleSpeechServiceImpl target. The target must match the
 * type the called method expects, or the cast throws ClassCastException.
 */
package com.oplus.note.guide

import android.os.DeadObjectException
import android.util.Log
import androidx.viewpager2.widget.ViewPager2
import com.garberex.appcompat.indicator.COUIPageIndicator
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.speech.google.api.GoogleSpeechResult
import com.oplus.note.speech.google.api.GoogleSpeechServiceImpl
import com.oplus.statistics.record.ContentProviderRecorder
import com.oplus.statistics.util.Supplier
import org.apache.commons.codec.language.bm.Rule
import org.apache.commons.io.function.IOFunction
import org.apache.commons.io.function.IOIterator
import org.apache.commons.io.function.IOSupplier

/**
 * Only get reads kind; every other method ignores it.
 */
internal class DelegatingCallback(private val target: Any, private val kind: Int) :
        COUIPageIndicator.OnIndicatorDotClickListener,
        Supplier<Any?>,
        Rule.RPattern,
        IOSupplier<Any?>,
        IOFunction<Any?, Any?> {

    /**
     * t must be a boxed Char, so a null or non-Char argument fails the cast; the result is
     * whatever the Appendable's append returns.
     */
    override fun apply(t: Any?) = (target as Appendable).append(t as Char)

    fun onAsrEvent(eventId: Int, data: Int, obj: String?) {
        val callback = (target as GoogleSpeechServiceImpl).callback
        val intervalLogger = NoteLoggers.intervalLogger
        val logBlock = GoogleSpeechResult(eventId, data, obj)
        when (eventId) {
            // Event 1 carries recognized text: data 1 marks it final, so the text goes out with
            // true and onFinish follows, while any other data value sends it as non-final; a null
            // obj is sent as an empty string.
            1 -> when (data) {
                1 -> {
                    callback?.onPartialResult(obj.orEmpty(), true)
                    callback?.onFinish()
                }

                else -> callback?.onPartialResult(obj.orEmpty(), false)
            }

            3 -> {
                NoteLoggers.speechRecognizedLogger.log(Log.DEBUG, "GoogleSpeechServiceImpl", "ASR_READY_FOR_SPEECH")
                callback?.onBegin()
            }

            -1 -> {
                // Events -1, 4, 5 and 7 each log and report a fixed error string through onResult
                // with false; event ids not listed here fall through the when and do nothing.
                NoteLoggers.speechRecognizedLogger.log(Log.DEBUG, "GoogleSpeechServiceImpl", "ERROR_OCCURS")
                callback?.onResult("error_occurs", false)
            }

            4 -> {
                NoteLoggers.speechRecognizedLogger.log(Log.DEBUG, "GoogleSpeechServiceImpl", "ASR_WEB_CONNECTION_CLOSED")
                callback?.onResult("web_connection_closed", false)
            }

            5 -> {
                NoteLoggers.speechRecognizedLogger.log(Log.DEBUG, "GoogleSpeechServiceImpl", "ASR_WEB_CONNECTION_FAILED")
                callback?.onResult("connection_failed", false)
            }

            7 -> {
                NoteLoggers.speechRecognizedLogger.log(Log.DEBUG, "GoogleSpeechServiceImpl", "ASR_SERVICE_CONNECTION_CLOSED")
                callback?.onResult("service_connection_closed", false)
            }

        }

    }
    /**
     * With kind 2 the target must be a DeadObjectException; for any other kind it must be an
     * IOIterator, whose next may throw when the iterator is exhausted.
     */
    override fun get(): Any? = when (kind) {
        2 -> ContentProviderRecorder.i(target as DeadObjectException)
        else -> (target as IOIterator<*>).next()
    }

    override fun isMatch(sequence: CharSequence?): Boolean {
        // Compares characters only, so any CharSequence with the same text matches regardless of
        // its class.
        return (target as String).contentEquals(sequence)
    }

    override fun onClick(position: Int) {
        (target as ViewPager2).setCurrentItem(position)
    }
}
