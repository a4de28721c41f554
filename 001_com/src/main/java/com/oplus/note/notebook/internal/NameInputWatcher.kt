/*
 * Keeps a name field valid by saving the text before each edit, then rolling the edit back if it
 * has characters not allowed in file names or fails the 50-character limit check. Each rollback
 * shows a throttled toast, and every pass ends by refreshing the save button. The controller's
 * dirty flag is raised during a rollback so that the nested afterTextChanged fired by replace
 * returns early instead of checking again.
 */
package com.oplus.note.notebook.internal

import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.nearme.note.util.NoteColorTextUtils
import com.oplus.note.baseres.R

class NameInputWatcher(
    private val controller: NotebookEditor,
    private val activity: FragmentActivity,
) : TextWatcher {

    private var previousText: String? = null

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // A null text is saved as empty, so a later rollback clears the field.
        previousText = s?.toString() ?: ""
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        if (s == null) {
            controller.updateSaveButton()
            return
        }
        if (controller.dirty) {
            controller.updateSaveButton()
            return
        }

        if (NoteColorTextUtils.containsIllegalCharFileName(s)) {
            controller.dirty = true
            try {
                s.replace(0, s.length, previousText ?: "")
                val message = activity.getString(R.string.toast_file_name_illegal_input_char)
                controller.runThrottled(activity) {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
                }
            } finally {
                // This is cleared in finally so that a throwing replace cannot leave later edits
                // unchecked.
                controller.dirty = false
            }
        } else if (NoteColorTextUtils.lengthLimit(s, 50)) {
            controller.dirty = true
            try {
                val text = previousText
                // With no earlier text to restore, the new text is cut to its first 50 characters.
                if (text.isNullOrEmpty()) {
                    s.replace(0, s.length, s.subSequence(0, 50).toString())
                } else {
                    s.replace(0, s.length, text)
                }
                controller.runThrottled(activity) {
                    Toast.makeText(activity, R.string.limit_22_char_file_name_warn, Toast.LENGTH_SHORT).show()
                }
            } finally {
                controller.dirty = false
            }
        }
        controller.updateSaveButton()
    }
}
