/*
 * An invisible activity that sends a note-open intent to either the rich-text editor or the
 * hand-paint page, then finishes itself with no transition. onCreate sets a translucent theme
 * before super, then dispatches by action: the create-note action goes through handleNoteAction,
 * the voice action goes straight to the rich editor, and any other action just closes the page.
 * handleNoteAction uses the noteType extra when it is 1 or 2; otherwise it asks the view model to
 * look up the guid, and finishes only after the callback has opened the target page. Rich-editor
 * launches carry all incoming extras and start a cleared new task unless the extras mark a reuse
 * case.
 */
package com.nearme.note.activity.richedit

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.nearme.note.paint.HandPaintNoteActivity
import com.oplus.note.edgeToEdge.EdgeToEdgeActivity
import com.oplus.note.osdk.proxy.OplusBuildProxy

class TransparentToOpenNoteViewRichEditActivity : EdgeToEdgeActivity() {
    private val mViewModel: TransparentToOpenNoteViewModel by viewModels()

    private fun handleNoteAction(action: String) {
        val extras = intent.extras
        // 首先检查是否有 noteType 参数
        val noteTypeFromIntent = extras?.getInt(EXTRA_NOTE_TYPE_KEY, -1) ?: -1
        val guid = extras?.getString("guid", "") ?: ""

        when (noteTypeFromIntent) {
            EXTRA_NOTE_TYPE_VALUE_RICH_NOTE -> {
                // 明确是富文本笔记，直接启动对应页面
                startRichNoteActivity(action, extras)
                quitPage()
            }
            EXTRA_NOTE_TYPE_VALUE_PAINT_NOTE -> {
                // 明确是Ink笔记，直接启动对应页面
                HandPaintNoteActivity.startNewPaint(this, guid.ifEmpty { null })
                quitPage()
            }
            else -> {
                // 没有 noteType 参数，需要通过 guid 查询笔记类型
                if (guid.isNotEmpty()) {
                    // The query is asynchronous, so this page stays open, invisible, until the
                    // callback starts the target and calls quitPage.
                    mViewModel.queryNoteTypeByGuid(guid) { noteType ->
                        handleNoteQueryResult(action, extras, noteType, guid)
                    }
                } else {
                    // 没有 guid，默认按富文本处理
                    startRichNoteActivity(action, extras)
                    quitPage()
                }
            }
        }
    }

    /**
     * 根据笔记查询结果启动对应页面
     * @param noteType 1-富文本笔记，2-Ink笔记
     */
    private fun handleNoteQueryResult(action: String, extras: Bundle?, noteType: Int, guid: String) {
        // The guid is non-empty here, so -1 cannot arrive; any value other than 2 opens the rich
        // editor.
        when (noteType) {
            EXTRA_NOTE_TYPE_VALUE_RICH_NOTE -> {
                // 富文本笔记，启动 NoteViewRichEditActivity
                startRichNoteActivity(action, extras)
            }
            EXTRA_NOTE_TYPE_VALUE_PAINT_NOTE -> {
                // Ink笔记，启动 HandPaintNoteActivity
                HandPaintNoteActivity.startNewPaint(this, guid)
            }
            else -> {
                // 默认按富文本处理
                startRichNoteActivity(action, extras)
            }
        }
        // Reached in every branch, after the target page has been started.
        quitPage()
    }
    private fun quitPage() {
        finish()
        // Zero enter and exit animations keep the invisible page's close from showing a
        // transition.
        overridePendingTransition(0, 0)
    }

    private fun shouldReuseCurrentTask(extras: Bundle?): Boolean {
        if (extras == null) return false
        // Read untyped because open_type may hold an Int or a String: 1 and "OPEN_TYPE_WIDGET"
        // both count as a widget, but the string "1" does not.
        val openType = extras["open_type"]
        val isOpenFromWidget =
            openType == 1 || openType == "OPEN_TYPE_WIDGET"
        val isOpenFromInside = extras.getString("from_inside", "") == "1"
        // getBoolean returns false when the key is absent, so only an explicit true triggers
        // reuse.
        return extras.getBoolean("aikit_to_note")
                || isOpenFromWidget || isOpenFromInside
    }

    private fun startRichNoteActivity(action: String, extras: Bundle?) {
        val isReuseMode = shouldReuseCurrentTask(extras)
        val intent = Intent(this, NoteViewRichEditActivity::class.java)
        intent.action = action
        if (extras != null) {
            // Every incoming extra, including noteType and guid, is forwarded to the editor.
            intent.putExtras(extras)
        }
        if (!isReuseMode) {
            // NEW_TASK with CLEAR_TASK wipes the destination task and makes the editor its root;
            // in reuse mode no flags are set, so the editor is stacked on the current task.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate so the window is built with it.
        if (OplusBuildProxy.isVersionAtLeast34()) {
            // 设置透明主题
            setTheme(com.ixlalor.note.R.style.AppTheme_TranslucentFix)
        } else {
            setTheme(com.ixlalor.note.R.style.AppTheme_Translucent)
        }
        super.onCreate(savedInstanceState)
        val action = intent.action
        if (action == ACTION_CREATE_NEW_NOTE) {
            handleNoteAction(action)
        } else if(action == ACTION_VOICE_CREATE_NEW_NOTE) {
            startRichNoteActivity(action, intent.extras)
            quitPage()
        } else {
            // A null or unrecognised action only closes the page.
            quitPage()
        }

    }

    companion object {
        private const val ACTION_CREATE_NEW_NOTE = "action.nearme.note.textnote"
        private const val ACTION_VOICE_CREATE_NEW_NOTE = "action.nearme.note.textnote.voice";
        // 笔记类型常量
        const val EXTRA_NOTE_TYPE_KEY = "noteType"
        const val EXTRA_NOTE_TYPE_VALUE_RICH_NOTE = 1
        const val EXTRA_NOTE_TYPE_VALUE_PAINT_NOTE = 2

        /** The note type query's answer ([RichEditLiveDataDispatcher] kind 1): opens the page for that type. */
        @JvmStatic
        fun forwardNoteQueryResult(activity: TransparentToOpenNoteViewRichEditActivity, action: String, extras: Bundle?, guid: String, noteType: Int): Any =
            activity.handleNoteQueryResult(action, extras, noteType, guid)
    }
}
