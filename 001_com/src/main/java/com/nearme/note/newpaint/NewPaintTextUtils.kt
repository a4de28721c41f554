/*
 * Builds paint text attachments from doodle engine results and swaps them into a note's
 * sub-attachments. createTextAttachment parses the result's JSON strings with Gson into paint
 * types, handwriting and text box data. It strips LaTeX or chemical spans from the handwriting,
 * then writes the combined entity as UTF-8 JSON to the attachment's file. Only when that write
 * succeeds is the text stored in paintInfo. handlePaintTextAttachment then removes the paint's
 * earlier text attachments, adds the new one and returns the old file paths, which
 * removeOldPaintFiles deletes and records in the deleted list.
 */
package com.nearme.note.newpaint

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.util.FileUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.CommonExtra
import com.oplus.note.repo.note.entity.ItemDataEntity
import com.oplus.note.repo.note.entity.ItemEntity
import com.oplus.note.repo.note.entity.PaintInfoEntity
import com.oplus.note.repo.note.entity.PaintTextEntity
import com.oplus.note.repo.note.entity.PaintTypeEntity
import com.oplus.note.repo.note.entity.SubAttachment
import com.oplus.note.utils.LatexPatterns
import com.valberen.vfxsdk.doodleengine.base.ActionResult
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

object NewPaintTextUtils {

    private const val TAG = "NewPaintTextUtils"

    @JvmStatic
    fun createTextAttachment(actionResult: ActionResult, noteId: String, parentId: String): Attachment {
        // A fresh random id per call gives every attachment its own file path.
        val textId = UUID.randomUUID().toString()
        // 16 为画笔文本附件类型
        val paintTextAttachment = Attachment(
            textId, noteId, 16,
            subAttachment = SubAttachment(parentId)
        )
        // extra is always set; paintInfo is created only when the type list parses to non-null.
        paintTextAttachment.extra = CommonExtra()
        val paintTypes = getPaintType(actionResult.typeList)
        if (paintTypes != null) {
            paintTextAttachment.extra?.paintInfo = PaintInfoEntity(paintType = paintTypes)
        }
        // Each part is null when its JSON is null or fails to parse.
        val handwriting = getPaintTextEntityData(actionResult.recognizeData)?.handwriting
        // Mutates the text list in place before the entity is built, so the saved JSON and the
        // stored text both omit the removed spans.
        removeLaTeX(handwriting)
        val textBox = getPaintTextEntityData(actionResult.textBox)?.textBox
        val paintTextEntity = PaintTextEntity(handwriting, textBox)

        logPaintText(paintTextEntity, noteId, parentId, paintTextAttachment.attachmentId)

        val path = paintTextAttachment.absolutePath(MyApplication.appContext)
        val text = Gson().toJson(paintTextEntity)
        // 将文本内容写入附件文件
        val isOk = runCatching {
            val file = File(path)
            val parentFile = file.parentFile
            if (parentFile == null) {
                NoteLoggers.untitledLogger.error("FileHelper", "copy file failed parentFile is null")
                false
            } else if (!parentFile.exists() && !parentFile.mkdirs()) {
                NoteLoggers.untitledLogger.error("FileHelper", "copy file failed create parent directories filed")
                false
            } else {
                // Opens the file in overwrite mode, so any earlier content at this path is
                // replaced.
                FileOutputStream(file, false).use { it.write(text.toByteArray(Charsets.UTF_8)) }
                true
            }
        }.onFailure {
            NoteLoggers.untitledLogger.error("FileHelper", "copy file failed $it")
        }.getOrNull() == true
        // On a failed write the attachment is still returned, but without textPaint.
        if (isOk) {
            paintTextAttachment.extra?.paintInfo?.textPaint = paintTextEntity.getText()
        }
        return paintTextAttachment
    }

    @JvmStatic
    private fun getPaintTextEntityData(textContent: String?): PaintTextEntity? {
        // A malformed string is logged at debug level and yields null instead of throwing.
        val result = kotlin.runCatching {
            Gson().fromJson(textContent, PaintTextEntity::class.java)
        }
        return result
            .onFailure { e ->
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getPaintTextEntityData failed $e")
            }?.getOrNull()
    }

    @JvmStatic
    private fun getPaintType(paintType: String?): List<PaintTypeEntity>? {
        val result = kotlin.runCatching {
            // The anonymous TypeToken keeps the list's element type, so Gson builds
            // PaintTypeEntity items rather than maps.
            Gson().fromJson(paintType, object : TypeToken<List<PaintTypeEntity>>() {})
        }
        return result
            .onFailure { e ->
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getPaintType failed $e")
            }?.getOrNull()
    }

    /**
     * 处理画笔文本附件
     * @param paintTextAttachment 当前需要添加的文本附件
     * @param deletedList 删除文件缓存列表
     * @return updatePaintTextList 该便笺现有文本附件
    */
    @JvmStatic
    fun handlePaintTextAttachment(
        context: Context?,
        paintId: String,
        paintTextAttachment: Attachment?,
        richData: RichData,
        deletedList: MutableList<String>?,
    ): List<String> {
        // A null context falls back to the application context for resolving paths.
        val realContext = context ?: MyApplication.appContext
        // 移除该画笔关联的旧文本附件，并记录其文件路径
        val newPaintTextAttachments = ArrayList<String>()
        // Every type-16 attachment tied to paintId is dropped, and its path is collected. For
        // example, two old text attachments of paint P are both removed, and two paths are
        // returned.
        richData.subAttachments.removeIf { matchPaintTextAttachment(paintId, newPaintTextAttachments, realContext, it) }
        // Added after the removal pass, so the new attachment is not itself matched and removed.
        paintTextAttachment?.let {
            richData.subAttachments.add(it)
            // 新附件的文件不再删除
            deletedList?.remove(it.absolutePath(realContext))
        }
        // These paths are meant for removeOldPaintFiles, which deletes the files.
        return newPaintTextAttachments
    }

    /** handlePaintTextAttachment's test (NewPaintTextFunction): an old text attachment of [paintId], its file path kept in [paths]. */
    @JvmStatic
    fun matchPaintTextAttachment(paintId: String, paths: MutableList<String>, context: Context, attachment: Attachment): Boolean {
        // Both checks are required, so other attachment types linked to the same paint are kept.
        val isOldPaintText = attachment.subAttachment?.associateAttachmentId == paintId && attachment.type == 16
        if (isOldPaintText) {
            paths.add(attachment.absolutePath(context))
        }
        return isOldPaintText
    }

    /** A Kotlin test run as a Java Predicate (NewPaintPredicate 0). */
    @JvmStatic
    fun applyBooleanPredicate(value: Any?, filter: (Any?) -> Boolean): Boolean = filter(value)

    @JvmStatic
    private fun removeLaTeX(handwriting: ItemDataEntity?) {
        // A null handwriting or text list leaves everything unchanged.
        val textList = handwriting?.textList ?: return
        // Blank labels are dropped in every outcome, including when no LaTeX is found.
        val listNotEmpty = textList.filter { it.label?.trim()?.isNotEmpty() == true }
        if (listNotEmpty.isEmpty()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "removeLaTeX list isEmpty")
            handwriting.textList = mutableListOf()
            return
        }
        val startIndexAndEndIndex = StringBuilder()
        var startIndex = 0
        var endIndex = 0
        val indexList = mutableListOf<Triple<Int, Int, Int>>()
        // Labels are joined without separators, and each item's [start, end) span is recorded. For
        // example, "x", "^2" and "a" give "x^2a" with spans (0,1,0), (1,3,1) and (3,4,2).
        listNotEmpty.forEachIndexed { index, itemEntity ->
            val label = itemEntity.label ?: ""
            startIndexAndEndIndex.append(label)
            endIndex = startIndex + label.length
            indexList.add(Triple(startIndex, endIndex, index))
            startIndex = endIndex
        }
        val translateResultText = startIndexAndEndIndex.toString()
        // Each result is a start index, an end index and original text, all measured against the
        // joined string.
        val latexResults = LatexPatterns.findLatexOrChemical(translateResultText)

        if (latexResults.isEmpty()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "removeLaTeX no match")
            handwriting.textList = listNotEmpty.toMutableList()
            return
        }
        // itemEntity 中label 是否保留,replaceText是替换值  true false 只能判断是否保留
        val updateTextList = MutableList(indexList.size) { Pair<String?, Boolean>(null, true) }
        // 起始坐标，用于优化搜索速度
        var listStart = 0
        // 给latexResults 中匹配到的文本赋值
        latexResults.forEach { triple ->
            val (latexStartIndex, latexEndIndex, originalText) = triple
            // Only items lying wholly inside a match are affected; partly overlapping items are
            // kept. Scanning stops at the first item starting at or after the match end, and the
            // next match resumes from there.
            for (i in listStart until indexList.size) {
                val (itemStartIndex, itemEndIndex, itemIndex) = indexList[i]
                if (itemStartIndex >= latexStartIndex && itemEndIndex <= latexEndIndex) {
                    // Non-empty original text replaces the label; otherwise the item is dropped.
                    // For example, a match (1,3) with empty text removes "^2" and keeps "x" and
                    // "a".
                    if (!originalText.isNullOrEmpty()) {
                        updateTextList[itemIndex] = Pair<String?, Boolean>(originalText, true)
                    } else {
                        updateTextList[itemIndex] = Pair<String?, Boolean>(null, false)
                    }
                } else if (itemStartIndex >= latexEndIndex) {
                    listStart = i
                    break
                }
            }
        }
        // 把latexResults 中匹配到的文本删掉或替换，保留其他text.
        val updateList = mutableListOf<ItemEntity>()
        updateTextList.forEachIndexed { index, updatePair ->
            val (replaceText, isHold) = updatePair
            if (isHold) {
                if (!replaceText.isNullOrEmpty()) {
                    // Each item inside one match gets the same replacement text; for example,
                    // items 1 and 2 under a match with text "T" both become "T".
                    listNotEmpty[index].label = replaceText
                }
                updateList.add(listNotEmpty[index])
            }
        }
        // Items are rebuilt in their original order.
        handwriting.textList = updateList
    }

    @JvmStatic
    private fun logPaintText(entity: PaintTextEntity, noteId: String, paintId: String, textId: String) {
        // Logs only sizes and ids, never the recognized text itself.
        val name = "noteId=$noteId, paintId=$paintId, textId=$textId"
        if (entity.handwriting == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "handwriting is null $name")
        } else if (entity.handwriting?.textList.isNullOrEmpty()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "handwriting textList is empty $name")
        } else {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "handwriting textList size ${entity.handwriting?.textList?.size} $name")
        }
        if (entity.textBox == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "textBox is null $name")
        } else if (entity.textBox?.textList.isNullOrEmpty()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "textBox textList is empty $name")
        } else {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "textBox textList size ${entity.textBox?.textList?.size} $name")
        }
    }

    @JvmStatic
    fun removeOldPaintFiles(deletedList: MutableList<String>?, oldPaintTextList: List<String>?) {
        // A null path list does nothing. Each path is queued in deletedList before deletion, and a
        // failed delete is only logged, so the loop continues.
        oldPaintTextList?.forEach {
            deletedList?.add(it)
            val delete = FileUtil.deleteFile(it)
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "removeOldPaintFiles delete old text $it $delete")
        }
    }
}
