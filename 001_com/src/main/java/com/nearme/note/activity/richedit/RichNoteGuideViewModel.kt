/*
 * Runs a batch note conversion in the ViewModel's coroutine scope, then sets transform to true so
 * observers can react, and broadcasts a data change for cloud sync and widgets.
 */
package com.nearme.note.activity.richedit

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.nearme.note.MyApplication
import com.nearme.note.appwidget.WidgetUtils
import com.nearme.note.model.RichNoteTransformer
import com.nearme.note.util.CloudSyncTrigger
import kotlinx.coroutines.launch

class RichNoteGuideViewModel : ViewModel() {

    var transform = MutableLiveData<Boolean>()

    fun batchTransform() {
        viewModelScope.launch {
            RichNoteTransformer.batchTransformSuspend()
            // This runs only after the suspending conversion returns, so observers see true once
            // the conversion is done.
            transform.value = true
            CloudSyncTrigger.sendDataChangedBroadcast(MyApplication.appContext)
            WidgetUtils.sendNoteDataChangedBroadcast(MyApplication.appContext)
        }
    }
}
