package com.oplus.note.ai_extract.cutout

import android.content.Intent
import android.graphics.Bitmap
import com.nearme.note.waitUntil
import com.oplus.note.ai_extract.ui.SuperTextPaint.BitmapBinder2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Job 14: the cutout screen, opened with a note's picture as the editor starts it (start type 3), has the device's AI
 * unit cut out its subjects; the unit gives the picture back, and the screen shows it as the subject cut out. Opened
 * with no picture, it closes at once.
 */
@RunWith(RobolectricTestRunner::class)
class CutoutActivityTest {

    @Test
    fun cutoutShowsTheSubjectTheUnitCutOut() {
        val context = RuntimeEnvironment.getApplication()
        val picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF2060A0.toInt()) }
        val intent = Intent(context, CutoutActivity::class.java).putExtra("cutout_offset_x", 10).putExtra("cutout_offset_y", 20)
            .putExtra("cutout_rect", "{\"x\":0,\"y\":0,\"width\":64,\"height\":48}").putExtra("is_need_density", false)
        intent.extras!!.also { it.putBinder("cutout_bitmap", BitmapBinder2(picture)); intent.replaceExtras(it) }
        val activity = Robolectric.buildActivity(CutoutActivity::class.java, intent).setup().get()
        waitUntil("the cut-out subject") { activity.cutoutSprites.isNotEmpty() || activity.isFinishing }
        assertFalse(activity.isFinishing)
        val subject = activity.cutoutSprites.single().spriteData.bitmap
        assertEquals(64 to 48, subject.width to subject.height)
        assertEquals(0xFF2060A0.toInt(), subject.getPixel(5, 5))
    }

    @Test
    fun cutoutWithoutAPictureCloses() {
        val context = RuntimeEnvironment.getApplication()
        val intent = Intent(context, CutoutActivity::class.java).putExtra("cutout_offset_x", 10).putExtra("cutout_offset_y", 20)
        val activity = Robolectric.buildActivity(CutoutActivity::class.java, intent).setup().get()
        assertTrue(activity.isFinishing)
    }
}
