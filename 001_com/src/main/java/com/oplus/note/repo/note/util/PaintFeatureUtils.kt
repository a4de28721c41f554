/*
 * Derives paint feature tags from a note's attachments; only "paint1" is produced and checked, and
 * getFeatureIsHave returns an empty list when it does not apply.
 */
package com.oplus.note.repo.note.util

import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.PaintTypeEntity

/**
 *Feature命名规则：paint + 序列号
 */
object PaintFeatureUtils {

    @JvmStatic
    fun getFeatureIsHave(attachments: List<Attachment>, imgId:String): List<String>{
        val features: MutableList<String> = ArrayList()

        val feature1Str = getFeature1IsHave(attachments, imgId)
        if (feature1Str != null) {
            features.add(feature1Str)
        }

        return features;
    }

    @JvmStatic
    fun isContainsFeature(featureList: List<String>): Boolean {
        return featureList.contains("paint1")
    }

    @JvmStatic
    private fun getFeature1IsHave(attachments: List<Attachment>, imgId:String):String?{
        // Chain: a type 1 attachment whose sub-attachment links to imgId, then a type 16
        // attachment linked to that one; a missing link at either step gives null.
        val imageAttachment = attachments.find{ it.subAttachment?.associateAttachmentId == imgId && it.type == 1}

        val colorInfoAttachment = imageAttachment?.attachmentId?.let { attachmentId ->
            attachments.find { it.subAttachment?.associateAttachmentId == attachmentId && it.type == 16 }
        }
        // Paint types recorded on the attachment linked to the image attachment
        val tpyeList = colorInfoAttachment?.extra?.paintInfo?.paintType
        return if (tpyeList != null && tpyeList.isContainsType(arrayOf("image", "textbox")) ) "paint1" else null
    }

    @JvmStatic
    private fun List<PaintTypeEntity>.isContainsType(typeAll: Array<String>): Boolean {
        // Needs an entry whose type is in typeAll and whose size is above zero; a null size counts
        // as 0.
        return this.any { typeAll.contains(it.type) && (it.size ?: 0) > 0 }
    }
}
