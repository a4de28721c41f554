package com.nearme.note.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

//关联附件模型
@Parcelize
data class SubAttachment(val associateAttachmentId: String) : Parcelable
