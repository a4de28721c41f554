package com.oplus.note.ai_extract.cutout

import android.content.Intent
import android.graphics.Bitmap
import com.nearme.note.waitUntil
import com.oplus.note.ai_extract.ui.SuperTextPaint.BitmapBinder2
import com.oplus.note.baseres.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/**
 * Job 14: the cutout screen, opened with a note's picture as the editor passes it, asks the AI handwriting service to
 * cut out its subjects; with no AI unit on this host the request fails, and the screen tells the user (server error
 * toast) and closes.
 */
@RunWith(RobolectricTestRunner::class)
class CutoutActivityTest {

    @Test
    fun cutoutFailsWithoutTheAiUnit() {
        val context = RuntimeEnvironment.getApplication()
        val picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)
        val intent = Intent(context, CutoutActivity::class.java).putExtra("cutout_offset_x", 10).putExtra("cutout_offset_y", 20)
        intent.extras!!.also { it.putBinder("cutout_bitmap", BitmapBinder2(picture)); intent.replaceExtras(it) }
        val activity = Robolectric.buildActivity(CutoutActivity::class.java, intent).setup().get()
        waitUntil("the cutout screen to close") { activity.isFinishing }
        assertEquals(context.getString(R.string.ai_server_error), ShadowToast.getTextOfLatestToast())
    }
}
