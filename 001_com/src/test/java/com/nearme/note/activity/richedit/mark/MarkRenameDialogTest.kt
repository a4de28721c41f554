/*
 * Builds a bare AppCompatActivity, shows MarkRenameDialog with an old name and a callback that
 * stores the new name, then checks that the input field starts with the old name, replaces its
 * text and presses the positive button.
 */
package com.nearme.note.activity.richedit.mark

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.garberex.appcompat.edittext.COUIInputView
import com.ixlalor.note.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 17: a call summary's mark is renamed in the single-edit dialog, which shows the old name and hands back the one typed. */
@RunWith(RobolectricTestRunner::class)
class MarkRenameDialogTest {

    @Test
    fun renameDialogHandsBackTheTypedName() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set on the activity before setup so that it is in place when the activity
        // is created.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        val activity = controller.setup().get()
        var renamed: String? = null
        MarkRenameDialog(activity).show("Call with Ann") { renamed = it }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val field = dialog.findViewById<COUIInputView>(R.id.rename_contact)!!.editText
        assertEquals("Call with Ann", field.text.toString())
        field.setText("Ann, invoice")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idles the main looper so any work posted by the click runs before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Ann, invoice", renamed)
    }
}
