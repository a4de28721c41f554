/*
 * Pushes a CardPostEntity to its seedling card. The card is built from cardId and the options from
 * pageId, then cardData is handed to SeedlingTool.updateData before a debug log.
 */
package com.oplus.note.card.note.utils

import com.oplus.note.card.note.entity.CardPostEntity
import com.oplus.note.logger.NoteLoggers
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.update.SeedlingCardOptions
import com.oplus.pantanal.seedling.util.SeedlingTool
import kotlin.jvm.JvmStatic

object CardDataPostUtils {
    @JvmStatic
    fun postCardData(data: CardPostEntity) {
        val card = SeedlingCard.build(data.cardId)
        // pageId may be null and is passed to the options as it is.
        val updateOptions = SeedlingCardOptions(data.pageId)
        SeedlingTool.updateData(card, data.cardData, updateOptions)
        NoteLoggers.untitledLogger.debug(
            TAG,
            "postCardData success" + ":card:" + data.cardId + "," + "page:" + data.pageId
        )
    }

    private const val TAG = "CardDataPostUtils"
}
