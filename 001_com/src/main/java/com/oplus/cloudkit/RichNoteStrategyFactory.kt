package com.oplus.cloudkit

import com.oplus.cloud.sync.richnote.RichNoteStrategy
import com.oplus.cloud.sync.richnote.strategy.RichNoteConditionJudgeStrategy
import com.oplus.cloud.sync.richnote.strategy.RichNoteConflictStrategy
import com.oplus.cloud.sync.richnote.strategy.RichNoteDeleteConflictStrategy
import com.oplus.cloud.sync.richnote.strategy.RichNoteDeleteStrategy
import com.oplus.cloud.sync.richnote.strategy.RichNoteEncryptConflictStrategy
import com.oplus.cloud.sync.richnote.strategy.RichNoteEncryptJudgeStrategy
import com.oplus.cloud.sync.richnote.strategy.RichNoteNewStrategy
import com.oplus.cloud.sync.richnote.strategy.RichNoteSameContentStrategy
import com.oplus.cloud.sync.richnote.strategy.RichNoteUpdateStrategy

/**
 * Fresh strategy lists for the rich note merger, tried in order until one handles a record.
 * Plain notes ("hypertext_item_info") and the other record types, such as encrypted notes, get
 * separate lists; the latter first align a local note's encrypted flags with its folder's.
 */
object RichNoteStrategyFactory {

    fun hypertextMergeStrategyList(): List<RichNoteStrategy> = listOf(
        RichNoteConditionJudgeStrategy(), RichNoteEncryptJudgeStrategy(), RichNoteNewStrategy(),
        RichNoteSameContentStrategy(), RichNoteConflictStrategy(), RichNoteUpdateStrategy()
    )

    fun hypertextDeleteStrategyList(): List<RichNoteStrategy> =
        listOf(RichNoteDeleteStrategy(), RichNoteDeleteConflictStrategy())

    fun otherMergeStrategyList(): List<RichNoteStrategy> = listOf(
        RichNoteConditionJudgeStrategy(), RichNoteEncryptJudgeStrategy(), RichNoteEncryptConflictStrategy(),
        RichNoteNewStrategy(), RichNoteSameContentStrategy(), RichNoteConflictStrategy(), RichNoteUpdateStrategy()
    )

    fun otherDeleteStrategyList(): List<RichNoteStrategy> =
        listOf(RichNoteDeleteStrategy(), RichNoteDeleteConflictStrategy())
}
