/*
 * Parses an entity JSON string, removes duplicate entities and collects a keyword line, then
 * stores the deduplicated entities for a note and passes them on to schedule handling and mask
 * updates. The serialized JSON goes back through the shared insertEntity reference and the
 * optional callback, and sb collects the keywords. Failures inside parsing are logged. The
 * repository update, keyword statistics and callback still run afterwards, unless there was
 * nothing to parse.
 */
package com.nearme.note.thirdlog

import android.util.Log
import com.google.gson.GsonBuilder
import com.nearme.note.MyApplication
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.util.ThirdDataStatisticsHelper
import com.oplus.note.data.Entity
import com.oplus.note.logger.NoteLoggers
import kotlin.jvm.internal.Ref

private const val TAG = "ThirdLogNoteBuildHelper"

/**
 * 解析实体字符串，去重后更新便签的实体信息
 *
 * @param noteId 便签id
 * @param insertEntity 去重后的实体json
 * @param sb 实体关键词
 * @param cb 处理完成后的回调
 * @param entityStr 待解析的实体字符串
 * @param packageName 来源应用包名
 */
internal suspend fun processEntityCoroutine(
    noteId: String,
    insertEntity: Ref.ObjectRef<String>,
    sb: StringBuilder,
    cb: ((String) -> Unit)?,
    entityStr: String,
    packageName: String
) {
    val logger = NoteLoggers.untitledLogger
    try {
        val entities = ThirdLogParser.parseEntities(entityStr)
        // A null or empty parse result returns at once, so the repository update, keyword
        // statistics and callback below are skipped as well.
        if (entities == null || entities.entities.isEmpty()) {
            return
        }

        val set = HashSet<Entity>()

        // Entities are walked from the end, and the HashSet uses Entity equality. For [A, B, A],
        // index 2 adds A, index 1 adds B, and index 0 removes an A, so sb ends with "A, B, ".
        for (i in entities.entities.size - 1 downTo 0) {
            val entity = entities.entities[i]
            if (set.contains(entity)) {
                entities.entities.remove(entity)
                ThirdDataStatisticsHelper.thirdLog(
                    TAG, "50010601",
                    "removed type:" + entity.type
                )
            } else {
                set.add(entity)
                sb.append(ThirdLogNoteBuildHelper.getSafetyData(entity)).append(", ")

                ThirdDataStatisticsHelper.thirdLog(
                    TAG, "50010601",
                    "add type:" + entity.type
                )
            }
        }

        // Only fields marked with the Gson Expose annotation are serialized, and the result is
        // stored in the caller's reference so the caller can read it after return.
        insertEntity.element = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(entities).toString()

        // 处理日程
        ThirdLogNoteBuildHelper.handleScheduleEntity(noteId, entities)

        //更新mask表
        logger.log(Log.DEBUG, TAG, "processEntity packageName:$packageName PACKAGE_SOUND_RECORDER:com.coloros.soundrecorder")
        // Entities from this one package name skip the mask table update. All other sources update
        // it.
        if(packageName != "com.coloros.soundrecorder") {
            ThirdLogDetailImageHelper.updateNoteToAiMask(noteId, entities)
        } else {
            logger.log(Log.INFO, TAG, "processEntity from record app, skip updateNoteToAiMask")
        }

        // 上报3方数据
        ThirdDataStatisticsHelper.thirdLog(
            TAG, "50010601",
            "processEntity: entity size:${insertEntity.element.length},real size: ${entities.entities.size}"
        )
    } catch (e: Throwable) {
        // Any Throwable is swallowed here. insertEntity then keeps its last value, which may be
        // the caller's original if serialization never ran.
        logger.log(Log.DEBUG, TAG, "processEntity " + e.message)
    }

    // Runs after success or after a caught failure, so the note is always written with whatever
    // insertEntity holds at that point.
    RichNoteRepository.updateSpeechLogEntity(noteId, insertEntity.element)
    StatisticsUtils.setCallSummaryEntityKeywords(MyApplication.appContext, noteId, sb.toString())
    cb?.invoke(insertEntity.element)
}
