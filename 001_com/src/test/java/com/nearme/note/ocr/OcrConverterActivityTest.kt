package com.nearme.note.ocr

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ixlalor.note.R
import com.nearme.note.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** Job 13: the OCR screen gets a captured image, starts recognition and, with no OCR engine on this host, reports the failure to the note. */
@RunWith(RobolectricTestRunner::class)
class OcrConverterActivityTest {

    @Test
    fun recognitionWithoutEngineReportsFailure() {
        val context = RuntimeEnvironment.getApplication()
        val heard = mutableListOf<String?>()
        val filter = IntentFilter(OcrConverterActivity.OCR_START).apply { addAction(OcrConverterActivity.OCR_FAILURE) }
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) { heard += intent.action }
        }, filter)
        val image = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)
        val intent = Intent(context, OcrConverterActivity::class.java)
            .putExtras(Bundle().apply { putBinder(OcrConverterActivity.OCR_BITMAP, BitmapBinder(image)) })
        Robolectric.buildActivity(OcrConverterActivity::class.java, intent).setup()
        waitUntil("the OCR failure") { OcrConverterActivity.OCR_FAILURE in heard }
        assertEquals(listOf(OcrConverterActivity.OCR_START, OcrConverterActivity.OCR_FAILURE), heard)
        assertEquals(context.getString(R.string.ocr_failure), ShadowToast.getTextOfLatestToast())
    }
}
