/*
 * Caps an EditText at a fixed number of chars. Each edit keeps only as much inserted text as fits,
 * and a toast with the given string appears whenever input is cut or refused.
 */
package com.nearme.note.editor

import android.content.Context
import android.text.InputFilter
import android.text.Spanned
import android.util.Log
import android.widget.EditText

import androidx.annotation.StringRes

import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.ToastUtils2

class LocalLengthFilter private constructor(
    private val context: Context,
    private val length: Int,
    @StringRes val stringId: Int
) :
    InputFilter {
    companion object {
        const val TAG = "LocalLengthFilter"
        /**
         * Replaces every existing filter on the field with this one, and ignores a null field.
         */
        fun setLengthFilter(
            edit: EditText?,
            maxLength: Int,
            @StringRes stringId: Int
        ) {
            edit?.let { editWrap ->
                editWrap.filters = arrayOf<InputFilter>(LocalLengthFilter(editWrap.context, maxLength, stringId))
            }
        }
    }

    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        // surplus charlength
        var keep = length - ((dest?.length ?: 0) - (dend - dstart))
        if (source == null) return null
        if (keep <= 0) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "LocalLengthFilter: ReachTextLimit 1.")
            ToastUtils2.showToastWithRes(context, 0, stringId)
            return ""
        } else if (keep >= end - start) {
            return null // keep original
        } else {
            // Turns the count into an end index in source. If that would end on a high surrogate,
            // one char is dropped so a surrogate pair is never split, and an edit left empty is
            // refused.
            keep += start
            if (Character.isHighSurrogate(source[keep - 1])) {
                if (--keep == start) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "LocalLengthFilter: ReachTextLimit 2.")
                    ToastUtils2.showToastWithRes(context, 0, stringId)
                    return ""
                }
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "LocalLengthFilter: ReachTextLimit 3.")
            ToastUtils2.showToastWithRes(context, 0, stringId)
            return source.subSequence(start, keep)
        }
    }
}
