/*
 * One helper draws words into a white bitmap. One Robolectric test hands that bitmap to the OCR
 * screen through a BitmapBinder in the launch intent. A local broadcast receiver records each
 * start and success broadcast with its text. The test waits for two, checks their order and
 * recognized words, then checks that the add button is shown and that the scanner view was
 * redrawn. Native graphics mode lets drawText put real pixels into the bitmap.
 */
package com.nearme.note.ocr

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ixlalor.note.R
import com.nearme.note.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** A white picture with [words] written big in black on one line (the graphics mode must be native to draw them). */
fun wordsPicture(words: String): Bitmap = Bitmap.createBitmap(640, 320, Bitmap.Config.ARGB_8888).apply {
    // On the 640×320 canvas, 72 px text with its baseline at y=190 sits near the middle, and x=30
    // leaves a left margin; text wider than about 610 px is cut off.
    Canvas(this).apply { drawColor(Color.WHITE) }.drawText(words, 30f, 190f, Paint().apply { textSize = 72f; isAntiAlias = true })
}

/** Job 13: the OCR screen gets a captured image, has its words recognized and reports them to the note. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OcrConverterActivityTest {

    @Test
    fun recognizedWordsAreReportedToTheNote() {
        val context = RuntimeEnvironment.getApplication()
        val heard = mutableListOf<Pair<String?, String?>>()
        // One filter holds both actions, so a single receiver records them in the order they
        // arrive.
        val filter = IntentFilter(OcrConverterActivity.OCR_START).apply { addAction(OcrConverterActivity.OCR_SUCCESS) }
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            // Each broadcast is stored as action and text; the start broadcast carries no text,
            // hence null in the expected list.
            override fun onReceive(c: Context, intent: Intent) { heard += intent.action to intent.getStringExtra(OcrConverterActivity.OCR_STRING) }
        }, filter)
        val intent = Intent(context, OcrConverterActivity::class.java)
            .putExtras(Bundle().apply { putBinder(OcrConverterActivity.OCR_BITMAP, BitmapBinder(wordsPicture("Buy fresh milk"))) })
        val activity = Robolectric.buildActivity(OcrConverterActivity::class.java, intent).setup().get()
        val scanLine = shadowOf(activity.findViewById<View>(R.id.scanner))
        // Clearing the flag after setup means wasInvalidated later reflects only redraws after
        // this point.
        scanLine.clearWasInvalidated()
        // The wait ends at exactly two broadcasts, and the list equality then checks both their
        // order and content.
        waitUntil("the recognized words") { heard.size == 2 }
        assertEquals(listOf(OcrConverterActivity.OCR_START to null, OcrConverterActivity.OCR_SUCCESS to "Buy fresh milk"), heard)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.add).visibility)
        assertTrue("the sweeping scan line is redrawn away once the words are in", scanLine.wasInvalidated())
    }
}
