/*
 * Writes a bitmap to the file path resolved for the given attachment under the application
 * context. It returns the file utility's success result.
 */
package com.nearme.note.thirdlog

import android.graphics.Bitmap
import com.nearme.note.MyApplication
import com.nearme.note.util.FileUtil
import com.oplus.note.repo.note.entity.Attachment

/**
 * 保存多媒体Bitmap到Attachment
 *
 * @param bitmap 多媒体Bitmap
 * @param picAttachment 待保存的Attachment
 *
 * @return 是否保存成功
 */
internal fun saveBitmapToAttachment(bitmap: Bitmap, picAttachment: Attachment): Boolean {
    val attachmentPath = picAttachment.absolutePath(MyApplication.appContext)
    return FileUtil.saveBmpToFile(bitmap, attachmentPath)
}
