/*
 * Drives the open editor's drag insert with a PNG from the cache folder, then waits for the local
 * broadcast that announces the saved picture. The test opens a new note through the trampoline
 * activity and registers the receiver before it starts the insert. From the broadcast's attachment
 * id, it checks that both the full picture file and its placeholder file exist under the note.
 */
package com.nearme.note.activity.richedit.webview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
import com.nearme.note.activity.richedit.TransparentToOpenNoteViewRichEditActivity
import com.nearme.note.runStartupInitializers
import com.nearme.note.useVendorBuildDisplay
import com.nearme.note.waitUntil
import com.oplus.note.repo.note.entity.Attachment
import java.io.File
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Job 20: a picture from outside goes into the open editor's note (its drag insert: doInsertPicturePre, and so
 * the insert thread's InsertPicturePreTask): a small placeholder goes in while the full picture is saved,
 * and the editor announces the saved picture (SAVE_PICTURE_COMPLETE with its attachment id).
 */
@RunWith(RobolectricTestRunner::class)
class InsertPictureTest {

    @Test
    fun aPictureGoesInAsAPlaceholderAndItsSaveIsAnnounced() {
        useVendorBuildDisplay()
        val context = RuntimeEnvironment.getApplication()
        runStartupInitializers()
        val intent = Intent("action.nearme.note.textnote").setClass(context, TransparentToOpenNoteViewRichEditActivity::class.java)
        val trampoline = Robolectric.buildActivity(TransparentToOpenNoteViewRichEditActivity::class.java, intent).setup().get()
        // The trampoline only forwards, so its next started activity is the intent that opens the
        // editor, and the test builds that editor itself.
        val editor = Robolectric.buildActivity(NoteViewRichEditActivity::class.java, shadowOf(trampoline).nextStartedActivity).setup().get()
        lateinit var fragment: WVNoteViewEditFragment
        // Polls until the edit fragment exists and has its view, since its editor, drag callback
        // and view model are read below.
        waitUntil("the editor fragment's view") {
            editor.supportFragmentManager.fragments.filterIsInstance<WVNoteViewEditFragment>().firstOrNull()?.takeIf { it.view != null }?.also { fragment = it } != null
        }
        val saved = mutableListOf<Intent>()
        // Registered before the insert starts, so a notice sent during the save is not missed; it
        // collects every notice, and only the first is checked.
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context?, i: Intent) { saved += i }
        }, IntentFilter("oplus.intent.action.SAVE_PICTURE_COMPLETE"))
        val source = File(context.cacheDir, "outside.png")
        source.outputStream().use { Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The drag insert runs in a coroutine on the fragment's scope, and the test sees its end
        // only through the broadcast.
        fragment.lifecycleScope.launch {
            fragment.dragCallback.doDragInsertPic(1, Uri.fromFile(source), false, null, false, true)
        }
        waitUntil("the picture's save notice") { saved.isNotEmpty() }
        val noteGuid = fragment.mViewModel.mRichData?.noteGuid
        // The attachment is rebuilt from the broadcast's id and the note's guid only to derive the
        // saved files' paths.
        val picture = Attachment(attachmentId = saved[0].getStringExtra("attachmentId")!!, richNoteId = noteGuid!!, type = 0)

        assertEquals(noteGuid, saved[0].getStringExtra("noteGuid"))
        assertTrue(File(picture.absolutePath(context)).exists())
        assertTrue(File(picture.absolutePath(context, "_placeholder.png")).exists())
        assertTrue(fragment.isImgInsertSaved)
    }
}
