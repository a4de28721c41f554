package com.oplus.screenshot.editor.viewmodel

import android.app.Activity
import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.oplus.note.module.api.editor.IEditorCallback
import com.oplus.screenshot.editor.common.CaptureHolder
import com.oplus.screenshot.editor.data.ImageEditorInfo
import com.oplus.screenshot.editor.dialog.DialogHolder

/**
 * Editor screen state kept across configuration changes; mode starts at 1.
 */
class EditorViewModel : ViewModel() {
    var mode = 1
    val indexLiveData = MutableLiveData<Int?>()
    val dialogState = DialogHolder()
    val infoLiveData = MutableLiveData<ImageEditorInfo?>()

    /** Hears the saved picture: the caller's callback that came with the capture's intent. */
    private var saveCallback: IEditorCallback? = null

    /**
     * Takes a new capture: the editor data is made from its image, its on-screen rect is kept for
     * the entry animation, and the intent's save callback is kept. A holder without an image
     * leaves the data as it was.
     */
    fun updateSourceByHolder(activity: Activity, holder: CaptureHolder) {
        saveCallback = activity.intent?.extras?.getBinder("captureCallback")?.let(IEditorCallback.Stub::asInterface)
        val image = holder.captureImage ?: return
        val info = ImageEditorInfo(image)
        info.imageInfo.sourceUri = holder.captureUri
        info.pendingState.rect.set(holder.floatRect)
        infoLiveData.value = info
    }

    fun changeState(state: Int) {
        mode = state
    }

    /** Hands the edited picture to the caller that opened the editor. */
    fun saveBitmap(bitmap: Bitmap) {
        saveCallback?.onSave(bitmap)
    }
}
