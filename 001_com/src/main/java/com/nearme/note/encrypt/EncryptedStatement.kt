/*
 * A compound view that inflates the encryption guide layout, picks a light or dark guide image and
 * switches between a read-only acknowledgement and a set-password prompt. setMode writes the mode
 * into the confirm button's tag, sets the texts and the exit button's visibility, then resizes the
 * button area. The confirm listener reads the mode back from that tag at click time, so a click
 * reports whichever mode was last set. Until setMode is called, that mode is MODE_SET_ENCRYPT.
 */
package com.nearme.note.encrypt

import com.oplus.note.logger.NoteLoggers
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.textutil.COUIChangeTextUtil
import com.garberex.appcompat.textviewcompatutil.COUITextViewCompatUtil
import com.nearme.note.util.DarkModeUtil
import com.ixlalor.note.R
class EncryptedStatement @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    companion object {
        private const val TAG = "EncryptedStatement"

        const val MODE_READ_ONLY = 0

        const val MODE_SET_ENCRYPT = 1

        /**
         * The tag must hold an Int, because the cast fails otherwise; init and setMode are the
         * only places that write it.
         */
        private fun onConfirmClick(callback: (mode: Int) -> Unit, view: View) {
            callback(view.tag as Int)
        }

        private fun onExitClick(callback: () -> Unit, view: View) {
            callback()
        }
    }

    private val statement: TextView

    private val confirmButton: COUIButton

    private val exitButton: TextView

    private val title: TextView

    private val buttonContainer: LinearLayout

    private val statementContainer: View

    private val buttonScrollView: View

    init {
        val inflater = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.encrypted_statement, this)
        statement = findViewById(R.id.txt_statement)
        // The initial tag means a click before any setMode call reports MODE_SET_ENCRYPT.
        confirmButton = findViewById<COUIButton>(R.id.btn_confirm).apply { tag = MODE_SET_ENCRYPT }
        exitButton = findViewById(R.id.txt_exit)
        title = findViewById(R.id.txt_title)
        buttonContainer = findViewById(R.id.btn_container)
        statementContainer = findViewById(R.id.statement_container)
        buttonScrollView = findViewById(R.id.scroll_button)

        val drawable = findViewById<ImageView>(R.id.image_guide)
        // The dark-mode check runs only once, while the view is being constructed.
        val guideDrawable = if (DarkModeUtil.isDarkMode(context)) {
            R.drawable.pic_encrypted_guide_dark
        } else {
            R.drawable.pic_encrypted_guide
        }
        drawable.setImageResource(guideDrawable)
        exitButton.apply {
            COUITextViewCompatUtil.setButtonTextView(this)
        }

        COUIChangeTextUtil.adaptFontSize(title, 4)
        COUIChangeTextUtil.adaptFontSize(statement, 4)
    }

    /**
     * Any mode other than MODE_SET_ENCRYPT, including an invalid one, gets the only-confirm margin
     * and container height. measure(0, 0) passes unspecified specs, so the measured height is the
     * button area's natural height, and that height becomes the statement container's bottom
     * margin.
     */
    private fun updateButtonsLayoutParams(mode: Int) {
        (confirmButton.layoutParams as LinearLayout.LayoutParams).let {
            it.bottomMargin = context.resources.getDimensionPixelOffset(
                when (mode) {
                    MODE_SET_ENCRYPT -> {
                        R.dimen.encrypted_statement_confirm_margin_bottom
                    } else -> {
                        R.dimen.encrypted_statement_only_confirm_margin_bottom
                    }
                }
            )
        }
        buttonContainer.minimumHeight = resources.getDimensionPixelOffset(
            when (mode) {
                MODE_SET_ENCRYPT -> {
                    R.dimen.encrypted_statement_btn_container_height
                }
                else -> {
                    R.dimen.encrypted_statement_only_confirm_btn_container_height
                }
            }
        )
        // Measure the button area so the statement container ends above it
        buttonScrollView.measure(0, 0)
        (statementContainer.layoutParams as ConstraintLayout.LayoutParams).bottomMargin =
            buttonScrollView.measuredHeight
    }

    /**
     * This replaces any earlier listener, and the callback receives the mode stored in the tag.
     */
    fun setConfirmCallback(callback: (mode: Int) -> Unit) {
        confirmButton.setOnClickListener { onConfirmClick(callback, it) }
    }

    fun setExitCallback(callback: () -> Unit) {
        exitButton.setOnClickListener { onExitClick(callback, it) }
    }

    /**
     * For example, setMode(MODE_READ_ONLY) shows the "got it" text and the full statement, hides
     * exit and uses the smaller dimensions. An invalid mode keeps the old texts but still updates
     * the tag and the layout.
     */
    fun setMode(mode: Int) {
        // The tag is stored before the branch, so even an invalid mode reaches the confirm
        // callback.
        confirmButton.tag = mode
        when (mode) {
            MODE_READ_ONLY -> {
                confirmButton.text = context.getString(R.string.got_it)
                statement.text = context.getString(R.string.encrypted_guide_statement)
                exitButton.visibility = GONE
            }
            MODE_SET_ENCRYPT -> {
                confirmButton.text = context.getString(R.string.set_password_for_notebook)
                statement.text = context.getString(R.string.encrypted_short_guide_statement)
                exitButton.visibility = VISIBLE
            }
            else -> {
                NoteLoggers.untitledLogger.debug(TAG, "Invalid mode!")
            }
        }
        updateButtonsLayoutParams(mode)
    }
}
