/*
 * Decides when a seedling note card is reloaded and which loader fills it, based on the card's
 * saved folder id, size and subscribe type. rememberCard stores each card's saved value in
 * cardFolderIds, and updateCard later reads that value, so updateCard relies on rememberCard
 * having run for the same card. refreshCard reads the preferences directly and decides whether the
 * change concerns this card. It then dispatches by type and size, and 2x4 and 4x4 cards go through
 * updateCardForSize.
 */
package com.oplus.note.card.note.manager

import android.content.Context
import androidx.core.content.res.c
import com.nearme.note.activity.list.ListFunctionDispatcher
import com.nearme.note.activity.richedit.aigc.ConverterFunction
import com.nearme.note.paint.popup.ActionRouter
import com.oplus.note.aigc.util.AigcSPUtil
import com.oplus.note.card.RefreshParameter
import com.oplus.note.card.note.utils.CardDataLoadUtils
import com.oplus.note.card.note.utils.NoteCardPrefs
import com.oplus.note.logger.NoteLoggers
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.bean.SeedlingCardSizeEnum
import com.oplus.pantanal.seedling.bean.SeedlingSubscribeTypeEnum

object NoteSeedingCardManager {

    /**
     * Maps a card id to the value from NoteCardPrefs.initCardData. Only rememberCard writes it,
     * and a null result is stored as an empty string.
     */
    var cardFolderIds: MutableMap<String, String> = HashMap()
    val cardInfoMap = HashMap<Any?, Any?>()
    /**
     * Current summary id used for Recommend cards. refreshCard reloads it from AigcSPUtil only
     * while it is empty, so an empty stored id is read again on each such refresh.
     */
    var aigcCardId: String = ""

    fun rememberCard(context: Context, card: SeedlingCard) {
        val id = card.getSeedlingCardId()
        val value = cardFolderIds[id]
        // An existing non-empty entry is kept, so preferences are read only for a card not yet
        // remembered or remembered as empty.
        if (value.isNullOrEmpty()) {
            cardFolderIds[id] = NoteCardPrefs.initCardData(context, card).orEmpty()
        }
    }

    fun updateCard(context: Context, card: SeedlingCard) {
        val cardId = card.seedlingCardId
        // If rememberCard has not stored this card, cardFolderIds yields null for it and that null
        // is what c.h receives.
        CardDataLoadUtils.loadCardNoteData(
            context = context,
            cardId = cardId,
            noteId = c.h(cardFolderIds[cardId]).first,
            callback = ActionRouter(1)
        )
    }

    fun updateCardForSize(
        context: Context,
        cardId: String,
        folderId: String?,
        size: SeedlingCardSizeEnum
    ) {
        val card2x4 = size == SeedlingCardSizeEnum.TwoXFour
        // Only TwoXFour takes the 2x4 loader; every other size passed in takes the 4x4 loader.
        if (card2x4) {
            CardDataLoadUtils.loadCardNotebook2x4Data(
                context = context,
                cardId = cardId,
                noteId = folderId,
                callback = ListFunctionDispatcher(3)
            )
        } else {
            // CardDispatchFunction(0) casts what it receives to CardPostEntity and posts it
            // through CardDataPostUtils when it is not null.
            CardDataLoadUtils.loadCardNotebook4x4Data(
                context = context,
                cardId = cardId,
                noteId = folderId,
                callback = CardDispatchFunction(0)
            )
        }
    }

    fun refreshCard(context: Context?, parameter: RefreshParameter) {
        // A missing context or an empty card id only logs and returns, so no loader runs.
        if (context == null) {
            NoteLoggers.untitledLogger.debug("NoteSeedingCardManager", "refreshCard context is null")
            return
        }
        val cardId = parameter.cardId
        if (cardId.isNullOrEmpty()) {
            NoteLoggers.untitledLogger.debug("NoteSeedingCardManager", "refreshCard cardId is null")
            return
        }
        // 缓存中记录的卡片记录返回
        val (folderId, size, type) = c.h(NoteCardPrefs.getCardValue(context, cardId, ""))

        // 判断当前更新是否需要刷新【手动刷新都需要刷新】
        var isRefresh = when {
            // Branches are tried in order and the first match decides. The stored id is compared
            // with both the changed note id and the changed folder id; for 2x2 cards the same
            // stored id is passed on as noteId. Example: stored id "A", parameter.noteId "X" and
            // parameter.folderId "A" give true from the second branch.
            folderId == parameter.noteId -> {
                true
            }

            parameter.folderId == folderId -> {
                true
            }

            // For Recommend cards, only a change to the note whose id equals aigcCardId triggers a
            // reload.
            type == SeedlingSubscribeTypeEnum.Recommend -> {
                // 是否刷新推荐列表
                if (aigcCardId.isEmpty()) {
                    aigcCardId = AigcSPUtil.getCurrentSummaryId(context)
                }
                aigcCardId == parameter.noteId
            }

            else -> {
                // 收件箱刷新
                val uncategorizedIds = arrayOf(
                    "10000000_0000_0000_0000_000000000000",
                    "00000000_0000_0000_0000_000000000000"
                )
                // True only when the changed folder is one of the two listed ids and the card's
                // stored id is empty or also one of them. For example, an empty stored id with the
                // first listed id as parameter.folderId gives true.
                parameter.folderId in uncategorizedIds
                        && (folderId.isNullOrEmpty() || folderId in uncategorizedIds)
            }
        }
        // A forced refresh reloads even when no branch above matched.
        if (parameter.isForceRefresh) {
            isRefresh = true
        }
        if (isRefresh) {
            // Recommend cards load summary data whatever their size; other cards are dispatched by
            // size.
            if (type == SeedlingSubscribeTypeEnum.Recommend) {
                CardDataLoadUtils.loadSmartSummaryData(context, cardId, size, ConverterFunction(2))
            } else {
                when (size) {
                    SeedlingCardSizeEnum.TwoXTwo -> {
                        CardDataLoadUtils.loadCardNoteData(
                            context = context,
                            cardId = cardId,
                            noteId = folderId,
                            callback = ActionRouter(1)
                        )
                    }

                    SeedlingCardSizeEnum.TwoXFour,
                    SeedlingCardSizeEnum.FourXFour -> {
                        updateCardForSize(context, cardId, folderId, size)
                    }

                    else -> {
                        // Sizes other than 2x2, 2x4 and 4x4 are only logged and not reloaded.
                        NoteLoggers.untitledLogger.debug(
                            "NoteSeedingCardManager", "no support card:$size"
                        )
                    }
                }
            }
        }
    }

}
