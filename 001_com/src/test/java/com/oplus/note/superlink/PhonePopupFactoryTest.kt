/*
 * Builds the popup for a formatted number, clicks its last list item as the copy action and reads
 * the system clipboard, which must hold the plus sign and digits without spaces, brackets or
 * dashes.
 */
package com.oplus.note.superlink

import android.content.ClipboardManager
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 28: tapping a recognised phone number offers its actions; "copy" copies the number in dialable form. */
@RunWith(RobolectricTestRunner::class)
class PhonePopupFactoryTest {

    @Test
    fun copyActionCopiesDialableNumber() {
        val context = RuntimeEnvironment.getApplication()
        val popup = PhonePopupFactory().create(context, "+1 (555) 010-2030", 0)
        // The last index is taken as copy, so an item added after it would change which action is
        // clicked.
        val copy = popup.itemList.size - 1
        popup.mainMenuListView.performItemClick(null, copy, copy.toLong())
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("+15550102030", clipboard.primaryClip?.getItemAt(0)?.text?.toString())
    }
}
