package com.nearme.note.paint

import android.graphics.RectF
import androidx.lifecycle.LiveData
import com.nearme.note.paint.view.Pen
import com.oplus.note.view.WVScrollbarView
import com.valberen.vfxsdk.doodleengine.FileCode
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImageCallback

/**
 * The paint engine as the paint screen drives it (PaintServiceImpl over a PaintView): pens, undo and
 * redo, load and save of the paint data, and the listeners that report back.
 */
interface PaintService {
    fun undo()
    fun redo()
    fun clear()
    fun reset()
    fun setStylus(enable: Boolean)
    fun apply(pen: Pen)
    fun insertImage(id: String, path: String, callback: InsertImageCallback)
    fun load(id: String?, path: String?)
    fun save(id: String?, path: String?, force: Boolean, changed: Boolean)
    fun save(id: String?, path: String?, mixturePath: String, force: Boolean, size: Long, changed: Boolean)
    fun enableEmergencySave(id: String?, emergency: String?)
    fun disableEmergencySave()
    fun setOnInitializedListener(listener: () -> Unit)
    fun setOnLoadFinishedListener(listener: (FileCode) -> Unit)
    fun setOnSaveFinishedListener(listener: (FileCode) -> Unit)
    fun setOnLoadedListener(listener: () -> Unit)
    fun setOnPaintChange(listener: () -> Unit)
    fun setOnShareExpendListener(listener: () -> Unit)
    fun setOnZoomingListener(listener: () -> Unit)
    fun saveDrawing(file: String?)
    fun setCanvasExtendMax(width: Int)
    fun setRendRect(rect: RectF)
    fun setOnAdsorption(listener: () -> Unit)
    fun isEmpty(): Boolean
    fun isChanged(): Boolean
    fun undoLiveData(): LiveData<Boolean>
    fun redoLiveData(): LiveData<Boolean>
    fun setScrollbarView(scrollbarView: WVScrollbarView?)
    fun onPause()
}
