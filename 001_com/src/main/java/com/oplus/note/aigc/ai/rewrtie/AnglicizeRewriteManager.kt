/*
 * Specializes AIRewriteBaseManager with one override, getNoteCreateType, which always answers
 * AINoteRewriteClient.NoteCreateType.ANGLICIZE; the class adds no state or other behavior.
 */
package com.oplus.note.aigc.ai.rewrtie

import com.oplus.rensalia.nlp.client.AINoteRewriteClient
import com.oplus.note.aigc.ai.rewrtie.base.AIRewriteBaseManager

class AnglicizeRewriteManager : AIRewriteBaseManager() {

    override fun getNoteCreateType(): AINoteRewriteClient.NoteCreateType {
        return AINoteRewriteClient.NoteCreateType.ANGLICIZE
    }
}
