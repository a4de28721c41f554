/*
 * Singleton sync operator for rich notes, built on SyncOperator with a RichNoteSyncViewModel. Its
 * init block registers five update strategies and two remove strategies with the base class. It
 * also fills a separate list of five strategies for converting notes to rich notes, each group in
 * a fixed order. toRichNoteStrategies exposes that second list to callers.
 */
package com.oplus.cloud.sync.richnote

import com.oplus.cloud.anchor.Anchor
import com.oplus.cloud.sync.SyncOperator
import com.oplus.cloud.sync.notetorichnote.ToRichNoteConditionJudgeStrategy
import com.oplus.cloud.sync.notetorichnote.ToRichNoteConflictStrategy
import com.oplus.cloud.sync.notetorichnote.ToRichNoteNewStrategy
import com.oplus.cloud.sync.notetorichnote.ToRichNoteSameContentStrategy
import com.oplus.cloud.sync.notetorichnote.ToRichNoteUpdateStrategy
import com.oplus.cloud.sync.richnote.strategy.RichNoteConditionJudgeStrategy
import com.oplus.cloud.sync.richnote.strategy.RichNoteConflictStrategy
import com.oplus.cloud.sync.richnote.strategy.RichNoteDeleteConflictStrategy
import com.oplus.cloud.sync.richnote.strategy.RichNoteDeleteStrategy
import com.oplus.cloud.sync.richnote.strategy.RichNoteNewStrategy
import com.oplus.cloud.sync.richnote.strategy.RichNoteSameContentStrategy
import com.oplus.cloud.sync.richnote.strategy.RichNoteUpdateStrategy
import com.oplus.note.repo.note.entity.RichNoteWithAttachments

class RichNoteOperator : SyncOperator<RichNoteWithAttachments, Anchor>(RichNoteSyncViewModel()) {
    override fun getTag(): String {
        return TAG
    }

    /**
     * 建议组装的顺序
     */
    private val mToRichNoteList: MutableList<RichNoteStrategy> = ArrayList()

    private fun registerToRichNoteStrategy(toRichNoteStrategy: RichNoteStrategy?) {
        if (toRichNoteStrategy == null) {
            return
        }
        mToRichNoteList.add(toRichNoteStrategy)
    }

    val toRichNoteStrategies: List<RichNoteStrategy>
        get() = mToRichNoteList

    companion object {
        const val TAG = "RichNoteOperator"

        /**
         * The holder object is initialized on first access, so the instance is created only when
         * getInstance is first called.
         */
        fun getInstance(): RichNoteOperator = SingletonHolder.INSTANCE
    }

    object SingletonHolder {
        val INSTANCE = RichNoteOperator()

    }

    init {
        registerUpdateStrategy(RichNoteConditionJudgeStrategy())
        registerUpdateStrategy(RichNoteNewStrategy())
        registerUpdateStrategy(RichNoteSameContentStrategy())
        registerUpdateStrategy(RichNoteConflictStrategy())
        registerUpdateStrategy(RichNoteUpdateStrategy())
        registerRemoveStrategy(RichNoteDeleteStrategy())
        registerRemoveStrategy(RichNoteDeleteConflictStrategy())

        //add for toRichNote
        registerToRichNoteStrategy(ToRichNoteConditionJudgeStrategy())
        registerToRichNoteStrategy(ToRichNoteNewStrategy())
        registerToRichNoteStrategy(ToRichNoteSameContentStrategy())
        registerToRichNoteStrategy(ToRichNoteConflictStrategy())
        registerToRichNoteStrategy(ToRichNoteUpdateStrategy())
    }
}
