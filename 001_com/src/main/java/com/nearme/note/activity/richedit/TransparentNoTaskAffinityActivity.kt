/*
 * A translucent pass-through screen that reads the launching intent and sends it to a note editor.
 * Only the open-note action is acted on. A noteType extra of 1 opens the rich text editor and 2
 * opens the hand-paint editor. Any other value with a guid first asks the view model for the type
 * and finishes in its callback. In every other case the activity finishes straight away in
 * onCreate.
 */
package com.nearme.note.activity.richedit

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.viewModels
import com.nearme.note.paint.HandPaintNoteActivity
import com.ixlalor.note.R
import com.oplus.note.edgeToEdge.EdgeToEdgeActivity
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusBuildProxy

/**
 * 透明中转页：解析意图后打开便签并立即结束
 */
class TransparentNoTaskAffinityActivity : EdgeToEdgeActivity() {

    companion object {
        private const val TAG = "TransparentNoTaskAffinityActivity"
        private const val TYPE_UN_KNOW = -1
        private const val TYPE_OPEN_NOTE = 0
        private const val ACTION_OPEN_NOTE = "com.oplus.note.action.OPEN_NOTE"
    }

    private val mViewModel: TransparentToOpenNoteViewModel by viewModels()
    /**
     * Set once in onCreate from the intent action.
     */
    private var actionType = TYPE_UN_KNOW
    /**
     * Set only when an asynchronous type lookup has started, which keeps onCreate from finishing
     * the activity.
     */
    private var isQueryPending = false

    private fun handleActionType() {
        when (actionType) {
            TYPE_OPEN_NOTE -> {
                handleOpenNote()
            }

            else -> {
                NoteLoggers.logger
                    .log(
                        Log.DEBUG,
                        TAG,
                        "handleActionType unKnow type:$actionType"
                    )
            }
        }
    }


    /**
     * Any query result other than 2 falls back to the rich text editor.
     */
    private fun handleNoteQueryResult(noteType: Int, guid: String) {
        when (noteType) {
            1 -> {
                startRichNote()
            }

            2 -> {
                HandPaintNoteActivity.startNewPaint(this, guid)
            }

            else -> {
                startRichNote()
            }
        }
    }

    private fun handleOpenNote() {
        // Missing extras give -1 and an empty guid, which lead to the rich text editor.
        val noteType = intent.extras?.getInt("noteType", -1) ?: -1
        val guid = intent.extras?.getString("guid", "") ?: ""
        when (noteType) {
            1 -> {
                startRichNote()
            }

            2 -> {
                // An empty guid is passed as null.
                HandPaintNoteActivity.startNewPaint(this, guid.ifEmpty { null })
            }

            else -> {
                if (guid.isNotEmpty()) {
                    // 无法确定是画图还是普通笔记，需要查询后处理
                    isQueryPending = true
                    mViewModel.queryNoteTypeByGuid(guid) { noteType ->
                        handleNoteQueryResult(noteType, guid)
                        finish()
                    }
                } else {
                    startRichNote()
                }
            }
        }
    }

    private fun parseDataFromIntent(): Int {
        val action = intent?.action ?: ""
        NoteLoggers.logger.log(Log.DEBUG, TAG, "parseDataFromIntent  action = $action")
        return if (action == ACTION_OPEN_NOTE) {
            TYPE_OPEN_NOTE
        } else {
            TYPE_UN_KNOW
        }
    }

    private fun startRichNote() {
        intent?.let {
            // Copies the action and all extras of the incoming intent into a new one for
            // NoteViewRichEditActivity.
            val intent = Intent(this, NoteViewRichEditActivity::class.java)
            intent.action = it.action
            intent.putExtras(it)
            this.startActivity(intent)
        } ?: NoteLoggers.logger
            .log(Log.DEBUG, TAG, "handleOpenNote intent is null")
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // The theme must be set before super.onCreate; API level 34 and above uses a separate
        // translucent theme.
        if (OplusBuildProxy.isVersionAtLeast34()) {
            setTheme(R.style.AppTheme_TranslucentFix);
        } else {
            setTheme(R.style.AppTheme_Translucent);
        }
        super.onCreate(savedInstanceState)
        actionType = parseDataFromIntent()
        handleActionType()
        // Finishes at once unless an asynchronous lookup is pending; that lookup opens its target
        // and then finishes the page.
        if (!isQueryPending) {
            finish()
        }
    }
}
