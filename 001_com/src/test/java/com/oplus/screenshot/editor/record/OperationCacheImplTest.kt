package com.oplus.screenshot.editor.record

import android.app.Application
import android.graphics.RectF
import com.oplus.screenshot.editor.support.contract.OperationPath
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The screenshot editor's doodle history: each finished stroke (TouchTrackCanvas.addPathOperation) is a node, the undo
 * and redo menu actions walk it, and a save replays getDoodleNodes onto the image.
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
        assertFalse(record.addNode(second, "test"))

        assertSame(first, record.undo())
        assertEquals(listOf(first), record.getDoodleNodes())
        assertTrue(record.canRedo())
        assertSame(second, record.redo())
        assertEquals(listOf(first, second), record.getDoodleNodes())

        record.undo()
        record.addNode(third, "test")
        assertFalse(record.canRedo())
        assertEquals(listOf(first, third), record.getDoodleNodes())
    }

    @Test
    fun undoStopsAtTwoHundredStepsUntilTheNextStroke() {
        val record = OperationCacheImpl()
        repeat(202) { record.addNode(stroke(), "test") }
        repeat(199) { record.undo() }
        assertFalse(record.isLimitReached())
        record.undo()
        assertTrue(record.isLimitReached())

        record.addNode(stroke(), "test")
        assertFalse(record.isLimitReached())
    }
}
