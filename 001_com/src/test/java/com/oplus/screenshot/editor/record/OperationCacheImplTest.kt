/*
 * OperationCacheImpl is tested directly with DoodleOperation nodes, and then through a full
 * MultiLayerDrawingLayout built on a window context. The first test checks three things: addNode
 * refuses a node that is already at the head, undo and redo each return the node that is current
 * afterwards, and adding after an undo drops redo. The second checks when the undo limit flag
 * turns on. The third draws a stroke through the touch callbacks, undoes it with UndoMenuAction
 * and saves the layers to a new bitmap.
 */
package com.oplus.screenshot.editor.record

import android.app.Application
import android.graphics.Bitmap
import android.graphics.RectF
import android.hardware.display.DisplayManager
import android.net.Uri
import android.view.Display
import android.view.MotionEvent
import android.view.WindowManager
import com.oplus.screenshot.editor.data.ImageEditorInfo
import com.oplus.screenshot.editor.menu.action.UndoMenuAction
import com.oplus.screenshot.editor.support.contract.OperationPath
import com.oplus.screenshot.editor.widget.MultiLayerDrawingLayout
import java.io.ByteArrayInputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The screenshot editor's doodle history: it begins with the capture, each finished stroke (TouchTrackCanvas.addPathOperation)
 * is a node, the undo and redo menu actions walk it, and a save replays getDoodleNodes onto the image.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OperationCacheImplTest {

    private fun stroke() = DoodleOperation(OperationGraphics(RectF(0f, 0f, 100f, 100f)), OperationPath(4f))

    @Test
    fun undoAndRedoKeepTheStrokesThatSaveReplaysAndANewStrokeDropsRedo() {
        val record = OperationCacheImpl()
        val (first, second, third) = List(3) { stroke() }
        assertTrue(record.addNode(first, "test"))
        assertTrue(record.addNode(second, "test"))
        // Adding the same node again returns false and leaves the history as it was, as the undo
        // below still lands on first.
        assertFalse(record.addNode(second, "test"))

        assertSame(first, record.undo())
        assertEquals(listOf(first), record.getDoodleNodes())
        assertTrue(record.canRedo())
        assertSame(second, record.redo())
        assertEquals(listOf(first, second), record.getDoodleNodes())

        record.undo()
        record.addNode(third, "test")
        assertFalse(record.canRedo())
        // The undone second stroke cannot return, and third now follows first directly.
        assertEquals(listOf(first, third), record.getDoodleNodes())
    }

    @Test
    fun undoStopsAtTwoHundredStepsUntilTheNextStroke() {
        val record = OperationCacheImpl()
        repeat(202) { record.addNode(stroke(), "test") }
        // Of 202 nodes, the 199th undo in a row leaves the flag off and the 200th turns it on.
        repeat(199) { record.undo() }
        assertFalse(record.isLimitReached())
        record.undo()
        assertTrue(record.isLimitReached())

        record.addNode(stroke(), "test")
        assertFalse(record.isLimitReached())
    }

    @Test
    fun aStrokeOnTheCaptureIsUndoneAndASaveHandsOnTheEditedImage() {
        // The editor's layers live in a window on the display.
        val app = RuntimeEnvironment.getApplication()
        val display = app.getSystemService(DisplayManager::class.java).getDisplay(Display.DEFAULT_DISPLAY)
        val context = app.createWindowContext(display, WindowManager.LayoutParams.TYPE_APPLICATION, null)
        val source = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
        val info = ImageEditorInfo(source)
        // The capture's file is readable, as the screenshot tool hands it over.
        info.imageInfo.sourceUri = Uri.parse("content://screenshot/capture.png").also {
            // registerInputStream makes the content resolver hand back these 16 bytes for the uri,
            // so reading the capture's source finds a stream.
            shadowOf(context.contentResolver).registerInputStream(it, ByteArrayInputStream(ByteArray(16)))
        }
        // initCanvas gives the layout the editor info, whose editRecord then collects the strokes
        // drawn through this layout's touch tracker.
        val layers = MultiLayerDrawingLayout(context).apply { initCanvas(info); resetPaintLayout(true) }
        val track = layers.canvasLayout.imageCanvas.touchTrackCanvas
        fun stroke() {
            val down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0)
            val move = MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200f, 200f, 0)
            track.onScrollBegin(down)
            // The scroll distances are the previous point minus the current one, so a move from 10
            // to 200 gives -190 on each axis.
            track.onScroll(down, move, -190f, -190f)
            track.onUpOrCancel(move)
        }

        stroke()
        assertTrue(info.editRecord.canUndo())
        UndoMenuAction(info).onExecute(context, true)
        // Once the only stroke is undone, no doodle node is left and canUndo turns false, so the
        // capture itself is not an undoable step.
        assertEquals(emptyList<DoodleOperation>(), info.editRecord.getDoodleNodes())
        assertFalse(info.editRecord.canUndo())

        stroke()
        var saved: Bitmap? = null
        // runBlocking waits for the suspending save, which passes its result to the callback.
        runBlocking { layers.saveBitmapInternal { saved = it } }
        // The saved bitmap must be a new object, not the source, yet keep the 400-pixel width.
        assertNotSame(source, saved!!)
        assertEquals(400, saved!!.width)
    }
}
