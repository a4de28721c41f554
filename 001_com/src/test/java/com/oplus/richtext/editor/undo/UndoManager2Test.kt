/*
 * UndoManager2 is filled with 51 CropCommands, each added with true, and the test walks undo and
 * redo while recording the canUndo and canRedo pair that the callback last reported.
 */
package com.oplus.richtext.editor.undo

import android.app.Application
import android.graphics.Rect
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The crop screen's undo history (CropActivity records each crop with its own id, as a fresh action). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UndoManager2Test {

    @Test
    fun historyKeepsTheLastFiftyCropsAndAFreshCropClearsRedo() {
        val manager = UndoManager2()
        var buttons: Pair<Boolean, Boolean>? = null
        manager.callback = UndoManager2.UndoCallback { canUndo, canRedo -> buttons = canUndo to canRedo }
        fun crop(bottom: Int) = CropCommand(null, Rect(0, 0, 100, bottom + 1), Rect(0, 0, 100, bottom), manager).also {
            // commandId takes pendingCount before the increment, so the ids run 0, 1, 2 and
            // onward.
            it.commandId = manager.pendingCount++
            manager.addToUndoStack(it, true)
        }
        val crops = (0 until 51).map { crop(it) }

        // The 51st crop drops the oldest one.
        assertEquals(crops.drop(1), manager.undoStack.toList())
        manager.undo()
        manager.undo()
        // Undone crops are listed in the order they were undone, and redo takes the last one
        // listed: here crops[49], leaving crops 1 to 49 on the undo stack.
        assertEquals(listOf(crops[50], crops[49]), manager.redoStack.toList())
        assertEquals(true to true, buttons)
        manager.redo()
        assertEquals(crops.subList(1, 50), manager.undoStack.toList())
        assertEquals(listOf(crops[50]), manager.redoStack.toList())

        crop(60)
        assertEquals(0, manager.redoStack.size)
        assertEquals(true to false, buttons)
    }
}
