package com.oplus.note.ai_extract.enhance_pic

import android.content.Intent
import android.graphics.Bitmap
import com.nearme.note.waitUntil
import com.oplus.note.ai_extract.manager.AIExtractManager
import com.oplus.note.ai_extract.ui.SuperTextPaint.BitmapBinder2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Job 14: the enhance screen, opened with a picture as the editor starts it (start type 2) while the editor has image
 * enhancement on, has the device's AI unit enhance it; the unit gives the picture back, and the screen hands it to the
 * editor's result callback. Opened with no picture, it closes at once.
 */
@RunWith(RobolectricTestRunner::class)
class EnhancePicActivityTest {

    @After
    fun tearDown() {
        AIExtractManager.imgEnhanceEnabled = false
        AIExtractManager.resultCallback = null
    }

    @Test
    fun enhanceHandsTheUnitsPictureToTheEditor() {
        val context = RuntimeEnvironment.getApplication()
        val picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF40A020.toInt()) }
        var result: Bitmap? = null
        AIExtractManager.imgEnhanceEnabled = true
        AIExtractManager.resultCallback = AIExtractManager.ResultCallback { bitmap, onSuccess -> result = bitmap; onSuccess() }
        val intent = Intent(context, EnhancePicActivity::class.java).putExtra("ultra_offset_x", 10).putExtra("ultra_offset_y", 20)
            .putExtra("ultra_rect", "{\"x\":0,\"y\":0,\"width\":64,\"height\":48}").putExtra("is_need_density", false)
        intent.extras!!.also { it.putBinder("ultra_bitmap_paint", BitmapBinder2(picture)); intent.replaceExtras(it) }
        Robolectric.buildActivity(EnhancePicActivity::class.java, intent).setup()
        waitUntil("the enhanced picture") { result != null }
        assertEquals(0xFF40A020.toInt(), result!!.getPixel(result!!.width / 2, result!!.height / 2))
    }

    @Test
    fun enhanceWithoutAPictureCloses() {
        val context = RuntimeEnvironment.getApplication()
        val intent = Intent(context, EnhancePicActivity::class.java).putExtra("ultra_offset_x", 10)
        val activity = Robolectric.buildActivity(EnhancePicActivity::class.java, intent).setup().get()
        assertTrue(activity.isFinishing)
    }
}
