/*
 * Reports taps and selection changes on note and notebook widget cards to OplusTrack, keyed by the
 * cardType extra of a given intent. reportSpecifyNoteCard picks an operate type from whether the
 * intent also has a guid, and reportSpecifyNotebookCard picks one from the check state. Both hand
 * it to one of the three notebook size methods, each of which sends through the application
 * context and skips a null context.
 */
package com.oplus.note.statistic

import android.content.Context
import android.content.Intent
import com.nearme.note.util.IntentParamsUtil
import com.oplus.statistics.OplusTrack
import kotlin.jvm.JvmStatic

object SpecifyNotebookStatistic {

    @JvmStatic
    fun reportSpecifyNoteCard(context: Context?, intent: Intent) {
        val guid = IntentParamsUtil.getStringExtra(intent, "guid", "")
        // With no guid, a notebook card tap is reported with operate type "0"; the note 2x2 card
        // and unknown types send nothing.
        if (guid.isNullOrEmpty()) {
            val cardType = IntentParamsUtil.getStringExtra(intent, "cardType", "")
            if (cardType.isNullOrEmpty()) {
                return
            }
            when (cardType) {
                NOTEBOOK_2x2 -> {
                    reportSpecifyNotebook2x2(context, "0")
                }
                NOTEBOOK_2x4 -> {
                    reportSpecifyNotebook2x4(context, "0")
                }
                NOTEBOOK_4x4 -> {
                    reportSpecifyNotebook4x4(context, "0")
                }
                else -> {
                }
            }
            // Without this return the same card type would be reported again below with operate
            // type "2".
            return
        }
        // With a guid present, the note 2x2 card sends its go-to-detail event with no map, and
        // notebook cards send operate type "2". For example, cardType specifyNotebook2x4 sends
        // event_specify_notebook_2x4 with operate_type "2". Unknown types send nothing.
        val cardType = IntentParamsUtil.getStringExtra(intent, "cardType", "")
        if (cardType.isNullOrEmpty()) {
            return
        }
        when (cardType) {
            NOTE_2x2 -> {
                context?.let {
                    OplusTrack.onCommon(
                        it.applicationContext, EVENT_ID, EVENT_SPECIFY_NOTE_2x2_GO_TO_DETAIL, null)
                }
            }
            NOTEBOOK_2x2 -> {
                reportSpecifyNotebook2x2(context, "2")
            }
            NOTEBOOK_2x4 -> {
                reportSpecifyNotebook2x4(context, "2")
            }
            NOTEBOOK_4x4 -> {
                reportSpecifyNotebook4x4(context, "2")
            }
        }
    }

    /**
     * 用户是否切换了所选笔记本状态
     * 3、切换为已选状态 4、切换为未选择状态
     */
    @JvmStatic
    fun reportSpecifyNotebookCard(context: Context?, intent: Intent, isCheck: Boolean) {
        val cardType = IntentParamsUtil.getStringExtra(intent, "cardType", "")
        if (cardType.isNullOrEmpty()) {
            return
        }

        // For example, isCheck true on a specifyNotebook4x4 card sends event_specify_notebook_4x4
        // with operate_type "3"; the note 2x2 card type is not handled here and sends nothing.
        val operateType = if (isCheck) "3" else "4"
        when (cardType) {
            NOTEBOOK_2x2 -> {
                reportSpecifyNotebook2x2(context, operateType)
            }
            NOTEBOOK_2x4 -> {
                reportSpecifyNotebook2x4(context, operateType)
            }
            NOTEBOOK_4x4 -> {
                reportSpecifyNotebook4x4(context, operateType)
            }
        }
    }

    /**
     * The three size methods differ only in event name; each sends a one-entry operate_type map
     * through the application context.
     */
    fun reportSpecifyNotebook2x2(context: Context?, operateType: String) {
        context?.let {
            OplusTrack.onCommon(
                it.applicationContext,
                EVENT_ID,
                EVENT_SPECIFY_NOTEBOOK_2x2,
                hashMapOf("operate_type" to operateType)
            )
        }
    }

    fun reportSpecifyNotebook2x4(context: Context?, operateType: String) {
        context?.let {
            OplusTrack.onCommon(
                it.applicationContext,
                EVENT_ID,
                EVENT_SPECIFY_NOTEBOOK_2x4,
                hashMapOf("operate_type" to operateType)
            )
        }
    }

    fun reportSpecifyNotebook4x4(context: Context?, operateType: String) {
        context?.let {
            OplusTrack.onCommon(
                it.applicationContext,
                EVENT_ID,
                EVENT_SPECIFY_NOTEBOOK_4x4,
                hashMapOf("operate_type" to operateType)
            )
        }
    }

    private const val EVENT_ID = "2001014"
    private const val NOTE_2x2 = "specifyNote2x2"
    private const val NOTEBOOK_2x2 = "specifyNotebook2x2"
    private const val NOTEBOOK_2x4 = "specifyNotebook2x4"
    private const val NOTEBOOK_4x4 = "specifyNotebook4x4"
    private const val EVENT_SPECIFY_NOTE_2x2_GO_TO_DETAIL = "event_specify_note_2x2_go_to_detail"
    private const val EVENT_SPECIFY_NOTEBOOK_2x2 = "event_specify_notebook_2x2"
    private const val EVENT_SPECIFY_NOTEBOOK_2x4 = "event_specify_notebook_2x4"
    private const val EVENT_SPECIFY_NOTEBOOK_4x4 = "event_specify_notebook_4x4"
}
