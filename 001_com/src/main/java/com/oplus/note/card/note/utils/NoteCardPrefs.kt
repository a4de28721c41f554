/*
 * Keeps card settings as strings in the private SharedPreferences file "note_card_sp", keyed by
 * card type or card id. Every public setter and getter goes through putCardValue and getCardValue,
 * so layout names and notebook ids share one key space. initCardData reads a card's stored value
 * and, when that value yields an empty first element, writes a starting value chosen by subscribe
 * type and size.
 */
package com.oplus.note.card.note.utils

import android.content.Context
import android.util.Log
import androidx.core.content.edit
import com.oplus.note.logger.NoteLoggers
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.bean.SeedlingCardSizeEnum
import com.oplus.pantanal.seedling.bean.SeedlingSubscribeTypeEnum

object NoteCardPrefs {
    @JvmStatic
    fun setCardLayout(context: Context, cardType: String, layoutName: String) {
        putCardValue(context, cardType, layoutName)
    }

    @JvmStatic
    fun setCardNoteBookId(context: Context, cardId: String, noteBookId: String) {
        putCardValue(context, cardId, noteBookId)
    }

    @JvmStatic
    fun getCard(context: Context, cardType: String): String? {
        // Never yields null here: a missing key returns the empty default, and getCardValue itself
        // never returns null.
        return getCardValue(context, cardType, "")
    }

    @JvmStatic
    fun getCardOrDefault(context: Context, cardId: String, defValue: String): String? {
        return getCardValue(context, cardId, defValue)
    }

    @JvmStatic
    fun getAllCards(context: Context): MutableMap<String, *> {
        val noteBookSP = context.getSharedPreferences("note_card_sp", Context.MODE_PRIVATE)

        return noteBookSP.all
    }

    /**
     * Returns the value read before any write, so on a card's first call the caller gets the old
     * value, not the one just stored. Recommend cards get an empty second argument. Other cards
     * get a fixed string for TwoXFour and FourXFour and an empty one for TwoXTwo. Any other size
     * is only logged, and nothing is written.
     */
    @JvmStatic
    fun initCardData(context: Context, card: SeedlingCard): String? {
        val info = getCardValue(context, card.seedlingCardId, "")

        // A new value is written only when this first element is empty; otherwise the stored value
        // is left as is.
        if (androidx.core.content.res.c.h(info).first.isEmpty()) {
            if (card.subscribeType == SeedlingSubscribeTypeEnum.Recommend) {
                val cardData = androidx.core.content.res.c.g(card, "")
                putCardValue(context, card.seedlingCardId, cardData)
            } else {
                when (card.size) {
                    SeedlingCardSizeEnum.TwoXFour, SeedlingCardSizeEnum.FourXFour -> {
                        val information = "00000000_0000_0000_0000_000000000000"
                        val cardData =
                            androidx.core.content.res.c.g(card, information)
                        putCardValue(context, card.seedlingCardId, cardData)
                    }

                    SeedlingCardSizeEnum.TwoXTwo -> {
                        val information: String = ""
                        val cardData =
                            androidx.core.content.res.c.g(card, information)
                        putCardValue(context, card.seedlingCardId, cardData)
                    }

                    else -> {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, "SeedlingCard", "not support card:${card.size}")
                    }
                }
            }
        }
        return info
    }

    @JvmStatic
    internal fun putCardValue(context: Context, cardId: String, cardValue: String) {
        val noteBookSP = context.getSharedPreferences("note_card_sp", Context.MODE_PRIVATE)
        // commit = true writes synchronously, so a getCardValue that follows sees the new value.
        noteBookSP.edit(commit = true) {
            putString(cardId, cardValue)
        }
    }

    @JvmStatic
    internal fun getCardValue(context: Context, cardId: String, def: String): String {
        val noteBookSP = context.getSharedPreferences("note_card_sp", Context.MODE_PRIVATE)
        // The elvis keeps the result non-null even if the stored entry reads back as null.
        return noteBookSP.getString(cardId, def) ?: def
    }
}
