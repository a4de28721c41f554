package com.oplus.screenshot.editor.data

import android.content.Context
import android.graphics.Bitmap
import com.oplus.screenshot.common.util.SystemInsetUtils
import com.oplus.screenshot.editor.record.GraphicsInitOperation
import com.oplus.screenshot.editor.record.OperationCacheImpl
import com.oplus.screenshot.editor.record.OperationGraphics

class ImageEditorInfo( sourceImage: Bitmap) : BaseEditorInfo(sourceImage) {
    var dirty: Boolean = false
    val pendingState = PendingState()
    val selection = SelectionState()
    val minScale = 0.1f
    @JvmField
    val maxScale = 30f

    val initialGraphicsInfo = GraphicsInfo()
    private val _graphicsInfo = GraphicsInfo()
    private val _editRecord = OperationCacheImpl()
    init {
        // The listener must be added before applyHdrMode so later operation changes keep the mode
        // in sync with the record.
        _editRecord.addListener( EditorStepListener(this))
        // The history begins with the whole capture, the first node that a stroke's undo goes back to.
        _editRecord.commitNode(GraphicsInitOperation(OperationGraphics(imageInfo.boundsF)), true)
        // Sets the starting HDR mode once editRecord exists, which the base constructor cannot do
        // because editRecord is abstract.
        applyHdrMode()
    }

    override val graphicsInfo get() = _graphicsInfo
    override val editRecord get() = _editRecord

    /** The safe area: the system bars' insets that the image keeps clear of, read again after a change. */
    fun updateDisplayRect(context: Context) {
        displayRect.set(SystemInsetUtils.getSystemInsets(context))
        dirty = true
    }
}
