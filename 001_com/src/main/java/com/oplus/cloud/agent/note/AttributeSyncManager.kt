/*
 * Moves note picture attributes between local thumbnail storage and the cloud file service, and
 * reports whether any upload produced a file id. syncAttributes turns each row from
 * findByTypeContentMD5 into a PictureAttribute. Rows whose syncData1 is absent or 0 are queued for
 * download when they have a sync URL but no MD5, or for upload when they have neither. The
 * download phase saves each file, sets MD5, syncData1 and size on the freshly read row, and writes
 * those rows and the affected notes together. The upload phase posts each file, reads a fileId
 * from the JSON response and stores it as the sync URL. Termination during classification returns
 * false before either phase runs; during a phase it stops the loop but still writes what finished.
 */
package com.oplus.cloud.agent.note

import android.text.TextUtils
import android.util.Log
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import com.nearme.note.activity.edit.HandWrittingHelper
import com.nearme.note.data.NoteAttribute
import com.nearme.note.db.AppDatabase
import com.nearme.note.db.NoteInfoDBUtil
import com.nearme.note.db.entities.NotesAttribute
import com.nearme.note.logic.ThumbFileManager
import com.nearme.note.util.ThumbnailUtils
import com.oplus.cloud.exceptions.ConnectServerException
import com.oplus.cloud.sync.note.CloudContextImpl
import com.oplus.cloud.utils.MD5Utils
import com.oplus.note.logger.NoteLoggers.notesCloudLogger
import java.io.File
import java.io.IOException

object AttributeSyncManager {

    private const val TAG = "AttributeSyncManager"
    /**
     * Key read from the upload response JSON; for a body {"fileId":"abc"} the attribute's sync URL
     * becomes abc.
     */
    const val FILEID = "fileId"

    @JvmStatic
    fun syncAttributes(cloudContext: CloudContextImpl, cloudFileManager: CloudFileManager): Boolean {
        val uploadAttributes = mutableListOf<NoteAttribute.PictureAttribute>()
        val downloadAttributes = mutableListOf<NoteAttribute.PictureAttribute>()
        val context = cloudContext.context
        val attrs = AppDatabase.getInstance().noteAttributeDao().findByTypeContentMD5()

        for (noteAttribute in attrs) {
            // A null syncData1 counts as 0, meaning unsynced; otherwise the stored text is parsed
            // with toInt.
            var synced = 0

            if (cloudContext.isTermination) {
                return false
            }

            val attribute = NoteAttribute.newPictureAttribute(noteAttribute.type)
            attribute.setOperation(0.toByte())
            attribute.attrGuid = noteAttribute.filename
            attribute.attachmentSyncUrl = noteAttribute.attachmentSyncUrl
            attribute.noteGuid = noteAttribute.noteGuid
            attribute.id = noteAttribute.id.toLong()

            val attachmentMd5 = noteAttribute.attachmentMd5
            val needSyncData = noteAttribute.syncData1
            if (needSyncData != null) {
                notesCloudLogger.log(Log.DEBUG, TAG, "----------attr.syncData1: null")
                synced = needSyncData.toInt()
            }
            notesCloudLogger.log(Log.DEBUG, TAG, "----------synced: $synced")

            // Rows already marked synced, and unsynced rows that already have an MD5, go into
            // neither list.
            if (synced == 0) {
                if (attachmentMd5.isNullOrEmpty() && noteAttribute.attachmentSyncUrl.isNullOrEmpty().not()) {
                    downloadAttributes.add(attribute)
                    notesCloudLogger.log(Log.DEBUG, TAG, "syncAttributes download: $attribute")
                } else if (attachmentMd5.isNullOrEmpty() && noteAttribute.attachmentSyncUrl.isNullOrEmpty()) {
                    uploadAttributes.add(attribute)
                    notesCloudLogger.log(Log.DEBUG, TAG, "syncAttributes upload: $attribute")
                }
            }
        }

        if (downloadAttributes.isNullOrEmpty().not()) {
            val updateNotesAttribute = ArrayList<NotesAttribute>()
            val updateNotes = ArrayList<com.nearme.note.db.entities.Note>()
            for (noteAttribute in downloadAttributes) {
                if (cloudContext.isTermination) {
                    break
                }

                val localFile = ThumbFileManager.getThumbFilePathInData(context, noteAttribute)
                val folder = File(localFile).parentFile
                // If a plain file occupies the folder path it is deleted first so the folder can
                // be created; a failed mkdirs skips this attribute.
                if (folder != null && folder.exists() && !folder.isDirectory && !folder.delete()) {
                    notesCloudLogger.error(TAG, "delete file failed!")
                }
                if (folder != null && !folder.exists() && !folder.mkdirs()) {
                    notesCloudLogger.error(TAG, "Can not create folder:[$folder]!")
                    continue
                }

                val thumbType = noteAttribute.type

                // The download URL is the factory's base URL with the attribute's sync URL
                // appended.
                val url = cloudContext.urlFactory.get(
                    5,
                    65536,
                    "note",
                    cloudContext.context,
                ) + noteAttribute.attachmentSyncUrl

                var savePath: String? = null
                try {
                    // The file is saved in the folder under the attribute's guid; a
                    // ConnectServerException leaves savePath null, so the row is not updated and
                    // stays queued.
                    savePath = cloudFileManager.downloadFile(url, folder!!, noteAttribute.attrGuid!!, true)
                } catch (e: ConnectServerException) {
                    e.printStackTrace()
                }

                notesCloudLogger.log(Log.DEBUG, TAG, "downloadFile: ${savePath != null}, save :$savePath")
                if (savePath != null) {
                    val md5 = MD5Utils.getMD5(File(savePath))
                    // The row is read again by id and updated in place, so only the fields set
                    // below change; if the row no longer exists nothing is recorded.
                    val notesAttribute = AppDatabase.getInstance().noteAttributeDao().findById(noteAttribute.id)
                    if (notesAttribute != null) {
                        //保存图片
                        if (TextUtils.isEmpty(notesAttribute.para)) {
                            notesAttribute.para = savePath
                        }

                        //保存md5等信息
                        notesAttribute.attachmentMd5 = md5
                        // syncData1 "1" makes the classification above skip this row on later
                        // runs.
                        notesAttribute.syncData1 = "1"
                        // Types 3 and 4 take width and height from the downloaded file, type 0 is
                        // rebuilt below, and any other type gets no size at all.
                        when (thumbType) {
                            3 -> {
                                val bitmap = ThumbnailUtils.decodeFile(savePath)
                                if (bitmap != null) {
                                    notesAttribute.width = bitmap.width
                                    notesAttribute.height = bitmap.height
                                    bitmap.recycle()
                                }
                            }

                            0 -> {
                                // For type 0 the size comes from the file at noteAttribute.param
                                // after loadHWThumbFile has run, not from the downloaded file.
                                HandWrittingHelper.loadHWThumbFile(context, noteAttribute)
                                val bitmap = ThumbnailUtils.decodeFile(noteAttribute.param)
                                if (bitmap != null) {
                                    notesAttribute.width = bitmap.width
                                    notesAttribute.height = bitmap.height
                                    bitmap.recycle()
                                }
                                /**
                                 * 过程注解：在拉取手写笔记，生成缩略图等信息之后，改变该附件的状态为未同步状态，即syncData1为0
                                 */
                                notesAttribute.attachmentMd5 = null
                                // With the MD5 and sync URL cleared and syncData1 back to 0, the
                                // next run puts this row in the upload list.
                                notesAttribute.syncData1 = "0"
                                notesAttribute.attachmentSyncUrl = null
                                val db = AppDatabase.getInstance()
                                // The owning note is looked up by guid and queued with state 1 so
                                // it is saved in the same call as the attributes.
                                val note = db.noteDao().findByGuid(noteAttribute.noteGuid)
                                note!!.state = 1
                                updateNotes.add(note)
                            }

                            4 -> {
                                val bitmap = ThumbnailUtils.decodeFile(savePath)
                                if (bitmap != null) {
                                    notesAttribute.width = bitmap.width
                                    notesAttribute.height = bitmap.height
                                    bitmap.recycle()
                                }
                            }
                        }
                        updateNotesAttribute.add(notesAttribute)
                    }
                }

            }
            // Rows and notes are written in one call after the loop, including when the loop
            // stopped early.
            AppDatabase.getInstance().commonDao().updateNoteAndAttributes(updateNotesAttribute, updateNotes)
        } else {
            notesCloudLogger.log(Log.DEBUG, TAG, "No pics need to download!")
        }

        if (uploadAttributes.isNullOrEmpty().not()) {
            var isLabelUpdate = false
            val updateNotesAttribute = ArrayList<NotesAttribute>()
            for (noteAttribute in uploadAttributes) {
                if (cloudContext.isTermination) {
                    notesCloudLogger.error(TAG, "cloudContext isTermination")
                    break
                }

                notesCloudLogger.log(Log.DEBUG, TAG, "picture upload NoteGuid = ${noteAttribute.noteGuid} type = ${noteAttribute.type}")

                // Type 0 thumbnails are produced by loadHWThumbFile before the file path is
                // resolved.
                if (noteAttribute.type == 0) {
                    HandWrittingHelper.loadHWThumbFile(context, noteAttribute)
                }

                val fileName = noteAttribute.attrGuid
                val filePath = ThumbFileManager.getThumbFilePath(context, noteAttribute)
                notesCloudLogger.log(Log.DEBUG, TAG, "fileName = $fileName filePath = $filePath")
                // A missing name or path skips the row without writing it, so it is queued again
                // on the next run.
                if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(filePath)) {
                    continue
                }

                val file = File(filePath)
                val exists = file.exists() && file.isFile
                val notesAttribute = AppDatabase.getInstance().noteAttributeDao().findById(noteAttribute.id)
                //如果文件不存在，直接跳过上传动作，把该位表示为已同步
                if (!exists) {
                    notesAttribute!!.syncData1 = "1"
                    // Such a row keeps an empty MD5 and sync URL, but with syncData1 set to 1 it
                    // is excluded from later runs.
                    updateNotesAttribute.add(notesAttribute)
                    continue
                }

                val response = cloudFileManager.uploadFile("note", file.absolutePath, fileName)
                var isSuccess = false
                // A null or unsuccessful response leaves the row unchanged and isSuccess false.
                if (response?.isSuccessful == true) {
                    isSuccess = response.isSuccessful
                    notesCloudLogger.log(Log.DEBUG, TAG, "Response Success")
                    val bodyStr = response.body
                    bodyStr?.let { body ->
                        var fileId: String? = null
                        try {
                            // The body is read once as text; an IOException leaves fileId null,
                            // and then nothing is stored.
                            fileId = body.string()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        notesCloudLogger.log(Log.DEBUG, TAG, "fileId: $fileId")

                        var fileIdString: String? = null
                        if (fileId != null) {
                            var jsonElement: JsonElement? = null
                            try {
                                // Unparsable text is caught and treated as having no file id.
                                jsonElement = JsonParser().parse(fileId)
                                notesCloudLogger.log(Log.DEBUG, TAG, "JsonElement: $jsonElement")
                            } catch (e: JsonSyntaxException) {
                                // Malformed response body: no file id
                            }

                            if (jsonElement != null) {
                                val jsonObj = jsonElement.asJsonObject
                                val jsonValue = jsonObj[FILEID]
                                // A JSON object without the fileId key also leaves fileIdString
                                // null and the row unchanged.
                                if (jsonValue != null) {
                                    fileIdString = jsonValue.asString
                                }
                            }

                            if (fileIdString != null) {
                                notesCloudLogger.log(Log.DEBUG, TAG, "fileIdString:$fileIdString")
                                notesAttribute!!.attachmentMd5 = MD5Utils.getMD5(file)
                                notesAttribute.attachmentSyncUrl = fileIdString
                                notesAttribute.syncData1 = "1"
                                notesAttribute.state = 0
                                updateNotesAttribute.add(notesAttribute)

                                // A key-value packet holding only itemId, set to the note guid, is
                                // passed to NoteInfoDBUtil.updateNote for the note that owns this
                                // picture.
                                val kvData = cloudContext.packetFactory.newKv()
                                kvData.putString("itemId", noteAttribute.noteGuid)
                                NoteInfoDBUtil.updateNote(context, kvData, null, true)

                                // Set once any attribute gets a file id; it becomes the return
                                // value.
                                isLabelUpdate = true
                            }
                        }
                    }
                }
                notesCloudLogger.log(Log.DEBUG, TAG, "uploadFile: $isSuccess, file :${file.absolutePath}")
            }
            // Writes the successful uploads and the rows marked synced for missing files in one
            // batch.
            AppDatabase.getInstance().noteAttributeDao().updateAttributes(updateNotesAttribute)
            return isLabelUpdate
        } else {
            notesCloudLogger.log(Log.DEBUG, TAG, "No pics need to upload!")
        }
        // Reached when there was nothing to upload, so a run that only downloads returns false.
        return false
    }


}
