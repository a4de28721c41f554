/*
 * Drives the super text screen under Robolectric with native graphics: start builds the editor's
 * extras, carries the picture in a BitmapBinder2 binder and sets the screen up, and each test then
 * waits on the main looper for the screen's asynchronous work. One test checks the laid-out size
 * in pixels and the close after a blank picture, one repeats recognition with and without a
 * network and reads the selection a tap makes, and one checks that a missing picture leaves the
 * screen open until cancel.
 */
package com.oplus.note.ai_extract.ui.SuperTextPaint

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.core.view.isVisible
import com.oplus.note.ai_extract.R
import com.nearme.note.ocr.wordsPicture
import com.nearme.note.waitUntil
import com.oplus.supertext.view.supertext.SuperTextViewWrapper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * Job 13: the editor starts the super text screen with a picture of a part of the note and where it stands; the screen
 * lays the picture out there and hands it to recognition (tesseract, online and offline), whose words become the selectable
 * text over it; a blank picture has no text and the screen closes. Started without a picture it waits, and its cancel button closes it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SuperTextActivityTest {

    /** Extras as the editor's startAIExtra gives them (start type 1). */
    private fun start(picture: Bitmap?): ActivityController<SuperTextActivity> {
        val context = RuntimeEnvironment.getApplication()
        // The rect is given in dp; with is_need_density true the first test expects its width and
        // height to be scaled by the display density.
        val extras = Bundle().apply {
            putInt("super_text_offset_y", 40)
            putString("super_text_rect", """{"x":10,"y":20,"width":100,"height":50}""")
            putInt("super_text_offset_x", 0)
            putBoolean("is_need_density", true)
            // With no picture the binder key is left out entirely, the case the waiting test
            // relies on.
            if (picture != null) putBinder("ocr_bitmap_paint", BitmapBinder2(picture))
        }
        // setup runs create, start, resume and makes the activity visible, so the layout exists
        // before any lookup.
        return Robolectric.buildActivity(SuperTextActivity::class.java, Intent(context, SuperTextActivity::class.java).putExtras(extras)).setup()
    }

    @Test
    fun blankPictureIsShownWhereTheEditorPlacedItAndHasNoText() {
        val picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)
        val controller = start(picture)
        val image = controller.get().findViewById<ImageView>(R.id.iv_paint)!!
        // The picture reaches the view after setup returns, so the check is polled rather than
        // asserted once.
        waitUntil("the picture shown") { (image.drawable as? BitmapDrawable)?.bitmap == picture }
        val density = image.resources.displayMetrics.density
        // Example: at density 2.0 the rect's 100 by 50 gives a view of 200 by 100 pixels; toInt
        // drops any fraction the same way on both sides.
        assertEquals((100 * density).toInt(), image.width)
        assertEquals((50 * density).toInt(), image.height)
        val noText = image.resources.getString(com.oplus.note.baseres.R.string.ai_no_text_recognized)
        waitUntil("no text recognized") { ShadowToast.getTextOfLatestToast() == noText }
        // Moving the looper clock 400 ms forward runs any close posted with a delay up to that
        // span before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun wordsOfThePictureBecomeTheSelectableTextOnlineAndOffline() {
        val network = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java))
        for (online in listOf(true, false)) {
            // Each pass sets the default network first, so one start runs online and one offline,
            // and both must give the same words.
            network.setDefaultNetworkActive(online)
            val activity = start(wordsPicture("Buy fresh milk")).get()
            // The prompt becoming visible is taken as the sign that recognition has finished and
            // the text layer is ready.
            waitUntil("the words recognized") { activity.findViewById<View>(R.id.ll_prompt).isVisible }
            val text = activity.findViewById<SuperTextViewWrapper>(R.id.bub_pop_btn_view)
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                // A down and an up at 20,20 in the wrapper's own coordinates make a tap, which
                // must select the whole phrase.
                text.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 20f, 20f, 0))
            }
            assertEquals("Buy fresh milk", text.selectedText)
        }
    }

    @Test
    fun startWithoutPictureWaitsAndCancelCloses() {
        val activity = start(null).get()
        // idle runs the pending main looper tasks without moving the clock, so nothing delayed has
        // run before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.findViewById<ImageView>(R.id.iv_paint)!!.drawable)
        assertFalse(activity.isFinishing)
        activity.findViewById<ImageView>(R.id.cancel_enhance)!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertTrue(activity.isFinishing)
    }
}
