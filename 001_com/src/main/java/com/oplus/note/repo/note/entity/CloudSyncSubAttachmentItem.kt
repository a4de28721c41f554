/*
 * A parcelable record that pairs a sub-attachment id with an optional url and related id.
 */
package com.oplus.note.repo.note.entity

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class CloudSyncSubAttachmentItem(
    val id: String,
    val url: String?,
    val relateId: String?,
) : Parcelable
