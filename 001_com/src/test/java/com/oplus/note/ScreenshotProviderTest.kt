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
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executors

/**
 * Job 20: the system screenshot tool asks the notes app where to put a screenshot. The provider asks the
 * open note for a place of the screenshot's size; with no note open it answers an empty rect after its
 * wait, and at the end of the tool's animation it tells the app once to save the screenshot.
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
}
