/*
 * Refreshes one seedling card on demand: onRefresh writes the held card's seedlingCardId into the
 * given parameter, then passes it to NoteSeedingCardManager.refreshCard.
 */
package com.oplus.note.card.note

import android.content.Context
import com.oplus.note.card.RefreshListener
import com.oplus.note.card.RefreshParameter
import com.oplus.note.card.note.manager.NoteSeedingCardManager
import com.oplus.pantanal.seedling.bean.SeedlingCard

class SeedlingCardAction( val card: SeedlingCard) : RefreshListener {

    override fun onRefresh(context: Context, parameter: RefreshParameter) {
        parameter.cardId = card.seedlingCardId
        NoteSeedingCardManager.refreshCard(context, parameter)
    }


}
