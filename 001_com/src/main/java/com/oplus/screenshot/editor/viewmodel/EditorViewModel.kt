package com.oplus.screenshot.editor.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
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

}
