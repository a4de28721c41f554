package com.oplus.screenshot.editor.canvas

import android.app.Application
import android.graphics.Bitmap
import android.view.MotionEvent
import com.oplus.screenshot.editor.data.ImageEditorInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The screenshot editor's doodle strokes (MosaicImageCanvas hands each finger stroke to its TouchTrackCanvas): which
 * strokes become history nodes, the ones that a save replays onto the image.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TouchTrackCanvasTest {

    @Test
    fun aStrokeCountsFromInsideTheImageAndAScaleKeepsItOnlyWhenLong() {
        val canvas = MosaicImageCanvas(RuntimeEnvironment.getApplication())
        val info = ImageEditorInfo(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888))
        canvas.data = info
        val track = canvas.touchTrackCanvas
        fun stroke(x0: Float, x1: Float, end: (MotionEvent) -> Unit): Int {
            val down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, x0, 0)
            val move = MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, x1, 0)
            track.onScrollBegin(down)
            track.onScroll(down, move, x0 - x1, x0 - x1)
            end(move)
            return info.editRecord.getDoodleNodes().size
        }

        assertEquals(0, stroke(500f, 100f) { track.onUpOrCancel(it) })
        assertEquals(1, stroke(10f, 20f) { track.onUpOrCancel(it) })
        // A scale ends the stroke: one of about 21 units is dropped, one of about 269 kept.
        assertEquals(1, stroke(10f, 40f) { track.onScaleBegin(null) })
        assertEquals(2, stroke(10f, 390f) { track.onScaleBegin(null) })
    }
}
