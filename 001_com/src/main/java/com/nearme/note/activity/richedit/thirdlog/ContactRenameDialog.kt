/*
 * Shows a bottom-anchored rename dialog for a contact name and hands the edited name, plus the
 * state of an "amend all" checkbox, to the caller's listener. show() builds and displays the
 * dialog first and only then looks up its views, so every view field stays null until show() has
 * run. Typed text passes through a 50-character length filter and then RegexInputFilter, which
 * rejects any insertion containing a forbidden character and swaps the option row for an error
 * line. The dialog itself is the TextWatcher and enables the save button only while the text is
 * not blank.
 */
package com.nearme.note.activity.richedit.thirdlog

import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleObserver
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.checkbox.COUICheckBox
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.edittext.COUIInputView
import com.nearme.note.util.AlertDialogHelper
import com.nearme.note.util.StatisticsUtils
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import java.util.regex.Pattern

class ContactRenameDialog(val context: Context) : TextWatcher, LifecycleObserver {

    /**
     * @param olderName
     * @param positiveButtonClickListener (String, Boolean) to rename, isSelect
     */
    fun show(olderName: String, positiveButtonClickListener: (String, Boolean) -> Unit
    ) {
        NoteLoggers.logger.d(TAG, "showRenameDialog")
        renameDialog = COUIAlertDialogBuilder(context, R.style.fop_COUIAlertDialog_SingleEdit)
            .setPositiveButton(R.string.save) { _, _ ->
                selectCheckbox?.let {
                    // Records the statistics event that fits the choice: all occurrences when
                    // checked, this one otherwise. Nothing is recorded if the checkbox view was
                    // not found.
                    if (it.isChecked) {
                        StatisticsUtils.setEventCallPageEdit(context, "editNameAll")
                    } else {
                        StatisticsUtils.setEventCallPageEdit(context, "editName")
                    }

                }
                val newName = contactEditText?.text.toString()
                // A missing checkbox counts as unchecked.
                positiveButtonClickListener.invoke(newName, selectCheckbox?.isChecked ?: false)
            }.setNegativeButton(R.string.cancel, null)
            .setWindowGravity(AlertDialogHelper.getBottomAlertDialogWindowGravity(context))
            .setWindowAnimStyle(AlertDialogHelper.getBottomAlertDialogWindowAnimStyle(context))
            .setTitle(R.string.rename)
            .show()
        // Views are looked up only after show(), since an AlertDialog's content exists only once
        // it has been created. The safe cast leaves btnPositive null if the button is not a
        // COUIButton, and then the text watcher cannot toggle it.
        btnPositive = renameDialog?.getButton(DialogInterface.BUTTON_POSITIVE) as? COUIButton
        renameContactView = renameDialog?.findViewById(R.id.rename_contact)
        selectCheckbox = renameDialog?.findViewById(R.id.select_checkbox)
        updateAllTextView = renameDialog?.findViewById(R.id.update_all)
        checkLayout = renameDialog?.findViewById(R.id.check_layout)
        errorTextView = renameDialog?.findViewById(R.id.input_error)
        // The error line is filled once with the list of forbidden characters; RegexInputFilter
        // only toggles its visibility.
        errorTextView?.text = context.getString(R.string.toast_name_illegal_input_char, SPECIAL_CHARACTERS)
        contactEditText = renameContactView?.editText?.apply {
            hint = context.resources?.getString(R.string.please_enter_name)
        }
        // The old name is set before the filters and the watcher are attached, so it is neither
        // truncated nor checked and does not fire onTextChanged.
        contactEditText?.setText(olderName)
        contactEditText?.let {
            showSoftInput(it)
            // LengthFilter runs first, so RegexInputFilter sees an insertion already cut to fit 50
            // characters.
            it.filters = arrayOf(InputFilter.LengthFilter(MAX_LENGTH), RegexInputFilter())
            it.addTextChangedListener(this)
        }
        updateAllTextView?.text = context.getString(R.string.amend_all, olderName)
    }

    /**
     * Inner class so it can reach the dialog's view fields and the shared compiled pattern.
     */
    inner class RegexInputFilter : InputFilter {

        private fun updateLayout(isError: Boolean) {
            checkLayout?.isVisible = !isError
            errorTextView?.isVisible = isError
        }

        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            NoteLoggers.logger.d(
                TAG, "regexInputFilter source: $source, start: $start, end: $end," +
                        " dest: $dest, dstart: $dstart, dend: $dend"
            )
            // Deletions arrive with an empty source; returning empty text keeps the deletion and
            // hides any error shown.
            if (source.isNullOrEmpty()) {
                updateLayout(false)
                return ""
            }
            // matches() runs on the inserted chunk only, and the pattern's surrounding .* make it
            // true when the chunk holds a forbidden character anywhere. For example, pasting "a:b"
            // matches, so the paste is replaced by dest's own text in the replaced range, the
            // field stays unchanged and the error line appears.
            val p = pattern.matcher(source)
            if (p.matches()) {
                updateLayout(true)
                if (dest != null) {
                    return dest.subSequence(dstart, dend)
                }
            } else {
                updateLayout(false)
            }
            // No forbidden character was found, so the insertion is accepted as typed.
            return source
        }
    }

    /**
     * Compiled on first use, which is the first time the filter runs.
     */
    private val pattern by lazy { getContactNamePattern() }

    private var btnPositive: COUIButton? = null

    private var renameDialog: AlertDialog? = null
    private var renameContactView: COUIInputView? = null
    private var updateAllTextView: TextView? = null
    private var selectCheckbox: COUICheckBox? = null
    private var contactEditText: EditText? = null
    private var checkLayout: LinearLayout? = null
    private var errorTextView: TextView? = null

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    // 实时更新按钮状态
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Whitespace-only text also disables save.
        setPositiveButtonEnabled(enable = !s.isNullOrBlank())
    }

    override fun afterTextChanged(s: Editable?) {
    }

    // 保存按钮是否可以点击
    private fun setPositiveButtonEnabled(enable: Boolean) {
        btnPositive?.let {
            it.isEnabled = enable
        }
    }

    // 设置焦点，显示输入法
    private fun showSoftInput(editText: EditText) {
        // Focus must land on the field before the soft-input mode is set so the keyboard opens on
        // it. show() calls this after renameDialog is assigned; without the dialog the window is
        // null and only focus changes.
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        // 设置软键盘弹出模式
        renameDialog?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    companion object {
        /** The lazy body of the contact name's pattern. */
        @JvmStatic
        fun getContactNamePattern(): Pattern = Pattern.compile(CONTACT_NAME_REGEX)

        private const val TAG = "ContactRenameDialog"

        /**
         * The character class holds backslash, slash, *, :, ?, <, >, | and the double quote, the
         * same set SPECIAL_CHARACTERS lists for the user.
         */
        private const val CONTACT_NAME_REGEX = """.*[\\/*:?<>|"]+?.*"""
        private const val MAX_LENGTH = 50
        private const val SPECIAL_CHARACTERS = "/ \\ : * ? \" < > |"
    }
}
