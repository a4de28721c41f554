/*
 * Shows a dialog at the bottom of the screen for renaming a mark, filled in with the old name, and
 * passes the edited text to the caller on save. show() builds the dialog, then looks up its
 * button, input and error views. The class itself watches the text and enables save only for
 * non-blank input. Its inner filter rejects insertions that contain a reserved character and shows
 * or hides the error line. The view fields stay null until show() runs, so the watcher and filter
 * do nothing before then.
 */
package com.nearme.note.activity.richedit.mark

import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleObserver
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.edittext.COUIInputView
import com.nearme.note.util.AlertDialogHelper
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import java.util.regex.Pattern

class MarkRenameDialog(val context: Context) : TextWatcher, LifecycleObserver {

    private var renameDialog: AlertDialog? = null
    private var renameContactView: COUIInputView? = null
    private var contactEditText: EditText? = null
    private var errorTextView: TextView? = null
    private var btnPositive: COUIButton? = null
    /**
     * Compiled once, on the first filter call.
     */
    private val pattern by lazy { Pattern.compile(CONTACT_NAME_REGEX) }

    fun show(olderName: String, positiveButtonClickListener: (name: String) -> Unit) {
        NoteLoggers.logger.log(Log.DEBUG, TAG, "showRenameDialog")
        renameDialog = COUIAlertDialogBuilder(context, R.style.fop_COUIAlertDialog_SingleEditNoSelectAll)
            .setPositiveButton(R.string.save) { _, _ -> positiveButtonClickListener(contactEditText?.text.toString()) }
            .setNegativeButton(R.string.cancel) { _, _ -> }
            .setWindowGravity(AlertDialogHelper.getBottomAlertDialogWindowGravity(context))
            .setWindowAnimStyle(AlertDialogHelper.getBottomAlertDialogWindowAnimStyle(context))
            .setTitle(R.string.rename_mark)
            .show()
        // These lookups run after show(), once the dialog's content views exist.
        renameDialog?.apply {
            btnPositive = getButton(DialogInterface.BUTTON_POSITIVE) as? COUIButton
            renameContactView = findViewById(R.id.rename_contact)
            errorTextView = findViewById(R.id.input_error)
            // The error text is set once here, and later edits only change whether it is visible.
            errorTextView?.text = this@MarkRenameDialog.context.getString(R.string.toast_name_illegal_input_char, SPECIAL_CHARACTERS)
            contactEditText = renameContactView?.editText
            contactEditText?.also {
                it.hint = this@MarkRenameDialog.context.resources?.getString(R.string.please_enter_tag_name)
            }
            // The old name is set before the filters and the watcher are attached, so it is
            // neither filtered nor checked for blankness.
            contactEditText?.setText(olderName)
            contactEditText?.also {
                showSoftInput(it)
                // Android applies filters in array order, so the length limit trims the inserted
                // text first and the regex filter checks what is left. With 49 characters already
                // present, pasting "ab" reaches the regex filter as "a".
                it.filters = arrayOf(InputFilter.LengthFilter(MAX_LENGTH), RegexInputFilter())
                it.addTextChangedListener(this@MarkRenameDialog)
            }
        }
    }

    private fun showSoftInput(editText: EditText) {
        editText.apply {
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
        }
        renameDialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    private fun setPositiveButtonEnabled(enable: Boolean) {
        btnPositive?.isEnabled = enable
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Whitespace-only text such as "   " counts as blank, so save is disabled.
        setPositiveButtonEnabled(s.isNullOrBlank().not())
    }

    inner class RegexInputFilter : InputFilter {
        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            NoteLoggers.logger.log(Log.DEBUG, TAG, "regexInputFilter source: $source, start: $start, end: $end, dest: $dest, dstart: $dstart, dend: $dend")
            // Deletions arrive as empty source, and so does an insert the length filter fully
            // trimmed; the error is hidden and nothing is inserted.
            if (source.isNullOrEmpty()) {
                updateLayout(false)
                return ""
            }
            // matches() tests the whole inserted text, and the surrounding .* make it true
            // whenever any reserved character appears anywhere. Pasting "a:b" matches, so the
            // filter returns the text being replaced and the field stays as it was while the error
            // shows. Typing "ab" does not match, so it is kept and the error is hidden.
            pattern.matcher(source).let {
                val isContainIllegal = it.matches()
                updateLayout(isContainIllegal)
                return if (isContainIllegal && dest != null) {
                    dest.subSequence(dstart, dend)
                } else {
                    source
                }
            }
        }

        private fun updateLayout(isContainIllegal: Boolean) {
            errorTextView?.visibility = if (isContainIllegal) View.VISIBLE else View.GONE
        }
    }

    companion object {
        private const val TAG = "ContactRenameDialog"

        /** The cancel button's click: the dialog closes and nothing else happens. */
        @JvmStatic
        fun ignoreDialogClick(dialog: android.content.DialogInterface?, which: Int) = Unit

        /**
         * Character limit given to the LengthFilter.
         */
        private const val MAX_LENGTH = 50

        /**
         * Used only in the error message; the actual check is CONTACT_NAME_REGEX.
         */
        private const val SPECIAL_CHARACTERS = "/ \\ : * ? \" < > |"
        private const val CONTACT_NAME_REGEX = ".*[\\\\/*:?<>|\"]+?.*"
    }
}
