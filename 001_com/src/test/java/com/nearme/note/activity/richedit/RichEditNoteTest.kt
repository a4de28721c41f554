package com.nearme.note.activity.richedit

import android.content.Intent
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.runStartupInitializers
import com.nearme.note.useVendorBuildDisplay
import com.nearme.note.waitUntil
import com.oplus.richtext.editor.view.toolbar.itemview.EditItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 1: action.nearme.note.textnote goes through the trampoline to the rich-text editor, which opens a new note. */
@RunWith(RobolectricTestRunner::class)
class RichEditNoteTest {

    @Test
    fun textNoteActionOpensTheEditor() {
        useVendorBuildDisplay()
        val context = RuntimeEnvironment.getApplication()
        runStartupInitializers()
        val intent = Intent("action.nearme.note.textnote").setPackage(context.packageName)
        val name = context.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        assertEquals(TransparentToOpenNoteViewRichEditActivity::class.java.name, name)
        val trampoline = Robolectric.buildActivity(TransparentToOpenNoteViewRichEditActivity::class.java, intent.setClassName(context, name)).setup().get()
        val next = shadowOf(trampoline).nextStartedActivity
        assertEquals(NoteViewRichEditActivity::class.java.name, next.component!!.className)

        val editor = Robolectric.buildActivity(NoteViewRichEditActivity::class.java, next).setup().get()
        waitUntil("the editor fragment's view") {
            editor.supportFragmentManager.fragments.any { it is WVNoteViewEditFragment && it.view != null }
        }

        // The tool bar's rich-text item opens the rich-text tool panel, inflated from its stub in the editor's layout.
        val fragment = editor.supportFragmentManager.fragments.first { it is WVNoteViewEditFragment } as WVNoteViewEditFragment
        val toolbar = fragment.mRichEditor!!.absToolbar!!
        (toolbar.toolbarView3!!.findItemView(4) as EditItem).iconView.performClick()
        waitUntil("the rich-text tool panel") { toolbar.richTextPanel?.isShown == true }
    }
}
