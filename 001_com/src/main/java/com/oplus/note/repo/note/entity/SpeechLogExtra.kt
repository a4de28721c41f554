/*
 * Holds optional speech log extras as nullable strings, parcelable so they can pass between
 * Android components.
 */
package com.oplus.note.repo.note.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcel code is generated from the constructor properties; each defaults to null except newLrc,
 * which defaults to false.
 */
@Parcelize
data class SpeechLogExtra(
    var markList: String? = null,
    var entityGroup: String? = null,
    var appInfo: String? = null,
    var audioInfo: String? = null,
    var speechType: String? = null,
    var keyPintInfo: String? = null,
    var newLrc: Boolean? = false
) : Parcelable
