/*
 * Imports notes from an XML export kept in the app's data directory into the note database and
 * reports progress through a listener on the main thread. moveData starts moveDataCoroutine on the
 * IO dispatcher. That coroutine checks that the file exists, calls moveDataFromFile, and deletes
 * the XML file and the picture directory only after the import succeeds. moveDataFromFile parses
 * the records, rewrites control characters, splits text longer than 30000 characters into several
 * notes, turns each one into a NoteInfo with text and picture attributes, and inserts them one at
 * a time. Pictures are copied into per-note folders before the picture directory is deleted.
 */
package com.ixlalor.helper

import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Log
import com.ixlalor.entity.NoteEntity
import com.ixlalor.note.R
import com.nearme.note.MyApplication
import com.nearme.note.data.NoteAttribute
import com.nearme.note.data.NoteInfo
import com.nearme.note.db.NoteInfoDBUtil
import com.nearme.note.util.FileUtil
import com.oplus.note.logger.NoteLoggers
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.UUID
import kotlin.io.copyRecursively
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object OnePlusMoveDataHelper {

    private const val TAG = "OnePlusMoveDataHelper"

    //一加笔记内容中的分段标记
    private const val onePlusContentDivider = "__END_OF_PART__"

    /**
     * Callbacks always run on the main dispatcher. onNoData fires when the file is missing;
     * otherwise onStart fires, followed by onSuccess or onFailed.
     */
    interface MoveDataListener {
        fun onStart();
        fun onNoData()
        fun onSuccess()
        fun onFailed()
    }


    /**
     * 一加笔记数据文件的路径
     */
    fun getOnePlusFilePath(): String {
        // The path is built from the parent of filesDir, which is the app's data directory and not
        // filesDir itself. The same parent also holds the picture directory used below.
        return MyApplication.getAppContext().filesDir.parent + "/OnePlusNote.xml"
    }


    fun moveData(listener: MoveDataListener) {
        // Runs on the IO dispatcher in GlobalScope, so the work is not tied to any caller's
        // lifecycle.
        GlobalScope.launch(Dispatchers.IO) {
            moveDataCoroutine(listener)
        }
    }

    //只读取图片的宽高
    private fun getImageSize(path: String): IntArray {
        val size = IntArray(2)
        val options = BitmapFactory.Options()
        // inJustDecodeBounds fills in only the width and height without allocating pixels. If the
        // file is missing or cannot be decoded, BitmapFactory leaves both values at -1, and those
        // values are stored as they are.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        size[0] = options.outWidth
        size[1] = options.outHeight
        return size
    }

    /**
     * Any exception from opening the file, parsing it or inserting notes propagates to the caller,
     * which turns it into onFailed.
     */
    @Throws(FileNotFoundException::class)
    fun moveDataFromFile(filePath: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,  "start move one plus data")

        val fis = FileInputStream(filePath)
        // use closes the stream even if parsing throws.
        val list = fis.use {
            OnePlusXmlParser.parseXml(it)
        }

        //第一步替换内容中的控制字符，/u0004和/u0005替换为分段标记
        for (record in list) {
            val newContent = StringBuilder()
            val length = record.richContent.length
            for (i in 0 until length) {
                when (val one = record.richContent[i]) {
                    //u0001 替换为空格
                    1.toChar() -> newContent.append(" ")
                    //u0002 unKnow
                    2.toChar() -> newContent.append("□")
                    //u0003
                    3.toChar() -> newContent.append("■")
                    //u0004 end of part tag
                    4.toChar() -> newContent.append(onePlusContentDivider)
                    //u0005 end of part tag
                    5.toChar() -> newContent.append(onePlusContentDivider)
                    //u0009 tab
                    9.toChar() -> newContent.append("\t")
                    //u0010回车
                    16.toChar() -> newContent.append("\n")
                    //u0013回车
                    19.toChar() -> newContent.append("\r")
                    else -> newContent.append(one)
                }
            }
            record.richContent = newContent.toString()
        }


        //第二步处理内容大于30000的，按分段标记拆分成多条
        //这里如果把内容拆开了，那么附件就会出大问题，
        // 所以每一个分段里面只需要保留内容和对应的附件
        val recordList = arrayListOf<NoteEntity>()
        /**
         * example
         * content是:
         * 1. "good"
         * 2. $divider
         * 3. "hi"
         * 4. $divider
         * 5. "taq"
         *
         * attach是
         * 1. "a.txt"
         * 2. "b.txt
         *
         * 此时就需要按照divider拆分
         * content -> 1.2.3.4.5
         * attach -> 1.2
         */
        for (record in list) {
            // Only records longer than 30000 characters are split. Shorter records keep their
            // dividers and all their attachments unchanged.
            if (record.richContent.length > 30000) {
                val newRecordList = arrayListOf<NoteEntity>()

                //准备开始分离content
                val contentList = record.richContent.split(onePlusContentDivider)
                val stringBuilder = StringBuilder()
                // Each piece starts as a deep copy of the record so it keeps its metadata, such as
                // itemId and times. Its text and attachment list are then reset so the piece holds
                // only its own share.
                var newRecord = record.deepCopy()
                newRecord.richContent = ""
                newRecord.noteAttachmentList = arrayListOf()
                var length = 0
                //下一个要放入分段的附件下标
                var referIndex = 0

                contentList.forEachIndexed { _, s ->
                    //内容是uuid格式时视为附件的item_id，保留分段标记并带上对应的附件
                    if (s.length == 36 && s.all { it in 'a'..'z' || it in '0'..'9' || it == '-' }) {
                        // A 36-character segment is treated as an attachment reference and wrapped
                        // in dividers again. It takes the next attachment in list order, so
                        // attachments are matched by position, not by id. Any reference beyond the
                        // size of the list gets no attachment.
                        stringBuilder.append(onePlusContentDivider).append(s).append(onePlusContentDivider)
                        if (referIndex < record.noteAttachmentList.size) {
                            newRecord.noteAttachmentList.add(record.noteAttachmentList[referIndex])
                            referIndex++
                        }
                    } else if (s.length + length > 30000) {
                        //如果现在的加一起已经大于上限了，截断后把剩余部分放置到新的newRecord中
                        var rest = s
                        // For example, if length is 29000 and the segment has 2500 characters,
                        // remain is 1000. The current piece is filled to exactly 30000 and closed,
                        // and the last 1500 characters start a new piece with length 1500. A
                        // 65000-character segment arriving at length 0 yields pieces of 30000,
                        // 30000 and 5000.
                        while (rest.length + length > 30000) {
                            val remain = 30000 - length
                            stringBuilder.append(rest.substring(0, remain))
                            newRecord.richContent = stringBuilder.toString()
                            newRecordList.add(newRecord)
                            newRecord = record.deepCopy()
                            newRecord.richContent = ""
                            newRecord.noteAttachmentList = arrayListOf()
                            stringBuilder.clear()
                            rest = rest.substring(remain)
                            length = 0
                        }
                        stringBuilder.append(rest)
                        length = rest.length
                    } else {
                        stringBuilder.append(s)
                        length += s.length
                    }
                    // Refreshing richContent after every segment lets the check after the loop see
                    // the current text of the last piece.
                    newRecord.richContent = stringBuilder.toString()
                }

                //最后一个分段有内容或附件时置入
                if (newRecord.richContent.trim().isNotEmpty() || newRecord.noteAttachmentList.size > 0) {
                    newRecordList.add(newRecord)
                }

                //之前的置换掉
                recordList.addAll(newRecordList)

            } else {
                //一般原内容直接就置入
                recordList.add(record)
            }
        }

        //插入前，转换为NoteInfo
        val recordEntityList = arrayListOf<NoteInfo>()
        // index points at the current record, so recordList[index - 1] is the one converted just
        // before it.
        var index = 0
        recordList.forEach { record ->
            //与上一条的itemId相同时（同一条笔记拆分出的分段）需要重新生成guid
            var originRecord: NoteEntity? = null
            if (index > 0) originRecord = recordList[index - 1]
            index++
            val recordEntity = NoteInfo()
            recordEntity.globalId = record.globalId
            recordEntity.guid = record.itemId
            var uuid: String? = null
            // Pieces of one record are added next to each other and share its itemId. The first
            // piece keeps the original guid and globalId, and each later piece gets a random guid
            // and an empty globalId.
            if (originRecord?.itemId == record.itemId) {
                //为了让uuid不冲突，所以这里globalId设置空
                recordEntity.globalId = ""
                uuid = UUID.randomUUID().toString()
                recordEntity.guid = uuid
            }

            // The top time is used only when top is positive; otherwise the note is not pinned.
            recordEntity.topped = if (record.top > 0) record.setTopTime else 0L
            recordEntity.created = record.created
            recordEntity.updated = record.modified
            // Every imported note goes into this fixed folder guid, labelled with the localized
            // all-notes string.
            recordEntity.folderGuid = "00000000_0000_0000_0000_000000000000"
            recordEntity.folderName = MyApplication.getAppContext().resources.getString(R.string.memo_all_notes)
            recordEntity.attachmentId = record.thumbnail
            // A remindTime of -1 means there is no reminder, which is stored as 0.
            if(record.remindTime == -1L) {
                recordEntity.alarmTime = 0
                recordEntity.alarmTimePre = 0
            }else{
                recordEntity.alarmTime = record.remindTime
            }
            //标题最多保留50个字符
            if (record.editHasTitle > 0) recordEntity.extra.title = record.title.substring(0, min(record.title.length, 50))

            // A note with only a title, for example an empty body with the title "Shopping", uses
            // the title as its content.
            recordEntity.content =
                if (record.richContent.isEmpty() && record.title.isNotEmpty()) {
                    record.title
                } else {
                    record.richContent
                }
            recordEntity.thumbType = 2
            // The text attribute is built before attachments are handled, so it keeps the text
            // even if content is replaced by an attachment id below.
            val attribute = NoteAttribute.newNoteAttribute(
                2,
                recordEntity.content,
                1
            )
            recordEntity.addAttribute(attribute)
            //有附件
            if (record.hasAttachment == 1) {
                // Each attachment becomes a type-3 attribute, and content is replaced by the
                // itemId of the first attachment.
                recordEntity.thumbType = 3
                var hasInserted = false
                record.noteAttachmentList.forEach {
                    //第一个附件的itemId作为content
                    if (!hasInserted) {
                        recordEntity.content = it.itemId
                        hasInserted = true
                    }
                    val noteAttribute = NoteAttribute.newNoteAttribute(
                        3,
                        it.itemId,
                        1
                    )
                    noteAttribute.noteGuid = it.itemId

                    // The source image sits in the picture directory beside filesDir. The copy
                    // goes under filesDir/<guid>/, so each piece with a new guid gets its own
                    // folder.
                    val imagePath = (MyApplication.getAppContext().filesDir.parent + "/picture" + "/" + it.itemId)
                    val thumbPath =
                        (MyApplication.getAppContext().filesDir.absolutePath + "/" + recordEntity.guid + "/" + it.itemId + "_thumb.png")
                    noteAttribute.param = (thumbPath)
                    // Width and height come from the source image, which the picture directory
                    // still holds at this point.
                    val size = getImageSize(imagePath)
                    noteAttribute.width = (size[0])
                    noteAttribute.height = (size[1])
                    // An existing copy is left in place. A failed copy is only logged, and the
                    // note is still inserted with its attribute.
                    if (!File(thumbPath).exists()) {
                        try {
                            File(thumbPath.substringBeforeLast("/")).mkdirs()
                            File(imagePath).copyRecursively(File(thumbPath))
                        }catch (e: Exception) {
                            NoteLoggers.untitledLogger.log(Log.DEBUG, "OnePlusContentParser", "copy onePlus Picture failed! e:${e.message}")
                        }
                    }

                    recordEntity.addAttribute(noteAttribute)
                }
            }
            recordEntityList.add(recordEntity)
        }

        // Each note is inserted on its own, so one failed insert is logged and does not stop the
        // rest. The first failure is thrown once all inserts have been tried.
        var insertError: Throwable? = null
        recordEntityList.forEach { entity ->
            runCatching {
                NoteInfoDBUtil.insertOrUpdateNote(entity)
            }.onFailure {
                NoteLoggers.untitledLogger.error(TAG,it.toString())
                if (insertError == null) insertError = it
            }
        }
        // Rethrowing makes moveDataCoroutine report failure and skip deleting the source file and
        // pictures. Notes that were inserted before the failure stay in the database.
        insertError?.let { throw it }

        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,  "end   move one plus data")

    }

    /**
     * 搬迁一加笔记数据
     */
    private suspend fun moveDataCoroutine(listener: MoveDataListener): Unit = withContext(Dispatchers.IO) {
        try {
            NoteLoggers.untitledLogger
                .log(Log.DEBUG, TAG, "one plus data path:" + getOnePlusFilePath())
            // The path is checked first and then the file's existence, and both cases report
            // onNoData without calling onStart.
            if (TextUtils.isEmpty(getOnePlusFilePath())) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "path is empty")
                withContext(Dispatchers.Main) {
                    listener.onNoData()
                }
                return@withContext
            }
            val file = File(getOnePlusFilePath())
            if (!file.exists()) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "no data")
                withContext(Dispatchers.Main) {
                    listener.onNoData()
                }
                return@withContext
            }
            NoteLoggers.untitledLogger
                .log(Log.DEBUG, TAG, "start move one plus data")
            withContext(Dispatchers.Main) {
                listener.onStart()
            }

            // moveDataFromFile runs on the IO dispatcher, and the deletions below are reached only
            // if it returns without throwing.
            moveDataFromFile(getOnePlusFilePath())
            NoteLoggers.untitledLogger
                .log(Log.DEBUG, TAG, "move one plus data success")

            FileUtil.deleteFile(getOnePlusFilePath())
            val picture = File(
                (MyApplication.getAppContext().filesDir.parent + "/picture")
            )
            // The picture directory is deleted only after every needed image has been copied into
            // the per-note folders.
            FileUtil.deleteDirectory(picture)
            withContext(Dispatchers.Main) {
                listener.onSuccess()
            }
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.log(
                3,
                TAG,
                "move one plus data failed:" + e.message
            )
            withContext(Dispatchers.Main) {
                listener.onFailed()
            }
        }
    }
}
