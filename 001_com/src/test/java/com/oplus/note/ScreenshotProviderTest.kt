package com.oplus.note

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
import com.nearme.note.activity.richedit.TransparentToOpenNoteViewRichEditActivity
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.runStartupInitializers
import com.nearme.note.useVendorBuildDisplay
import com.nearme.note.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executors

/**
 * Job 20: the system screenshot tool asks the notes app where to put a screenshot. The provider asks the
 * open note for a place of the screenshot's size; with no note open it answers an empty rect after its
 * wait, and at the end of the tool's animation it tells the app once to save the screenshot; the open editor
 * whose tool kit started the screenshot hears that save.
 */
@RunWith(RobolectricTestRunner::class)
class ScreenshotProviderTest {

    @Test
    fun screenshotToolGetsRectThenOneSave() {
        val context = RuntimeEnvironment.getApplication()
        val heard = mutableListOf<Intent>()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(c: Context?, intent: Intent) { heard += intent }
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, IntentFilter().apply {
            addAction(ScreenshotProvider.ACTION_GET_IMG_RECT)
            addAction(ScreenshotProvider.ACTION_SCREENSHOT_SAVE)
        })
        val uri = Uri.parse("content://com.ixlalor.note.screenshotProvider")
        val io = Executors.newSingleThreadExecutor()
        val size = Bundle().apply { putInt(ScreenshotProvider.EXTRA_WIDTH, 1080); putInt(ScreenshotProvider.EXTRA_HEIGHT, 2400) }
        // The tool calls from its own process, so the provider runs on a binder thread.
        val rect = io.submit<Bundle?> { context.contentResolver.call(uri, "getImgRect", null, size) }.get()!!
        assertEquals(Rect(), rect.getParcelable<Rect>(ScreenshotProvider.EXTRA_SHOW_AREA))
        assertEquals(500L, rect.getLong(ScreenshotProvider.EXTRA_DELAY_TIME))
        io.submit { repeat(2) { context.contentResolver.call(uri, "onAnimationEnd", null, Bundle()) } }.get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(ScreenshotProvider.ACTION_GET_IMG_RECT, ScreenshotProvider.ACTION_SCREENSHOT_SAVE), heard.map { it.action })
        assertEquals(2400, heard[0].getIntExtra(ScreenshotProvider.EXTRA_HEIGHT, 0))
    }

    @Test
    fun screenshotSaveReachesTheOpenEditor() {
        useVendorBuildDisplay()
        val context = RuntimeEnvironment.getApplication()
        runStartupInitializers()
        val intent = Intent("action.nearme.note.textnote").setClass(context, TransparentToOpenNoteViewRichEditActivity::class.java)
        val trampoline = Robolectric.buildActivity(TransparentToOpenNoteViewRichEditActivity::class.java, intent).setup().get()
        val editor = Robolectric.buildActivity(NoteViewRichEditActivity::class.java, shadowOf(trampoline).nextStartedActivity).setup().get()
        lateinit var fragment: WVNoteViewEditFragment
        waitUntil("the started editor fragment") {
            editor.supportFragmentManager.fragments.filterIsInstance<WVNoteViewEditFragment>().firstOrNull()?.takeIf { it.isResumed }?.also { fragment = it } != null
        }
        fragment.initPaintIfNeed(null)
        // The tool kit's screenshot button marks the shot as this (not the quick note's) editor's.
        val toolKit = fragment.popToolKit!!
        toolKit.onScreenshotStart()
        val uri = Uri.parse("content://com.ixlalor.note.screenshotProvider")
        Executors.newSingleThreadExecutor().submit { context.contentResolver.call(uri, "onAnimationEnd", null, Bundle()) }.get()
        shadowOf(Looper.getMainLooper()).idle()
        // The editor took the save as its own and cleared the mark.
        assertNull(toolKit.toolkitScreenshotFromQuick)
    }
}
