/*
 * Carries the input of one AI generation request for a note as a Parcelable value, so @Parcelize
 * can write every constructor property, including the nullable article, image and picture maps,
 * into a bundle or intent.
 */
package com.oplus.note.aigc.model

import android.os.Parcelable
import com.oplus.note.repo.note.entity.Picture
import kotlinx.parcelize.Parcelize

@Parcelize
data class AigcDataInfo(
    val originText: String,
    val noteId: String,
    val isExport: Boolean,
    val autoDownload: Boolean = true,
    val isRetry: Boolean,
    val multiWindow: Boolean,
    val resizeContent: Boolean = false,
    val md5: String = "",
    val extra: String = "",
    val articles: ArrayList<String>? = null,
    val images: HashMap<String, String>? = null,
    val pictureMap: HashMap<String, Picture>? = null,
    val rootPath: String? = null,
    val authority: String? = null
) : Parcelable
