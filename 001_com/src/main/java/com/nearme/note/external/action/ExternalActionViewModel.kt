package com.nearme.note.external.action

import android.net.Uri

import androidx.lifecycle.ViewModel

/**
 * a ViewModel holding the uris used for taking a photo or a video
 */
class ExternalActionViewModel : ViewModel (){
    /**
     * Kept in the activity-scoped ViewModel so the target uri outlives recreation while the camera
     * app is in front.
     */
    var takePhotoUri: Uri? = null
    var takeVideoUri: Uri? = null
}
