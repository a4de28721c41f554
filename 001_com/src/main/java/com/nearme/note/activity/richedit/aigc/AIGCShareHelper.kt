/*
 * Shows a two-item popup menu for generated content and saves generated text as a new note. The
 * popup turns a click into a list position, closes itself and passes that position to the caller,
 * so the caller has to map positions back to actions. saveAsNewNote works on the IO dispatcher: it
 * builds a note, inserts it through the repository, then shows a toast on the main thread and
 * returns the new guid, or null if anything failed.
 */
package com.nearme.note.activity.richedit.aigc

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.Toast
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.poplist.PopupListItem
import com.nearme.note.model.RichNoteRepository
import com.ixlalor.note.R
import com.oplus.cloud.sync.richnote.RichNoteFactory
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import java.util.LinkedHashMap
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AIGCShareHelper {

    private const val TAG = "AIGCShareHelper"
    private const val GROUP_SHARE = 0

    /**
     * 构建aigc气泡菜单按钮项
     */
    @JvmStatic
    fun showAigcShareMenu(
        context: Context,
        anchor: View,
        onDismiss: (() -> Unit)?,
        onItemClickListener: ((position: Int) -> Unit)?
    ) {
        // Insertion order is kept, so the click positions are 0 for copy and 1 for save as new
        // note. Because entries are keyed by their localized title, two equal titles would
        // collapse into a single item.
        val listPreferences = LinkedHashMap<String, PopupListItem>()
        listPreferences.clear()
        val builder = PopupListItem.Builder()

        // 复制
        builder.reset().setTitle(context.getString(android.R.string.copy)).setGroupId(GROUP_SHARE)
            .setIconId(R.drawable.icon_aigc_copy)
        listPreferences[context.getString(android.R.string.copy)] = builder.build()

        // 保存为新笔记
        builder.reset().setTitle(context.getString(R.string.save_as_new_note)).setGroupId(GROUP_SHARE)
            .setIconId(R.drawable.icon_aigc_save_as_note)
        listPreferences[context.getString(R.string.save_as_new_note)] =
            builder.build()

        val popup = COUIPopupListWindow(context)
        popup.setItemList(listPreferences.values.toList())
        // The popup is closed before the caller's callback runs, so the callback can open other UI
        // without this popup still on screen.
        popup.setOnItemClickListener { _, _, position, _ ->
            if (popup.isShowing) {
                popup.dismiss()
            }
            onItemClickListener?.invoke(position)
        }
        popup.setUseBackgroundBlur(true)
        popup.setOnDismissListener {
            onDismiss?.invoke()
        }
        popup.show(anchor,true)
    }

    /**
     * 将生成的内容添加到新笔记中; hands back the new note's guid, or null when none was saved.
     */
    suspend fun saveAsNewNote(context: Context, aigcRawText: String): String? {
        // Empty input returns null at once, without switching threads or touching the repository.
        if (aigcRawText.isEmpty()) {
            NoteLoggers.logger.error(TAG, "saveAsNewNote error: aigcRawText is empty")
            return null
        }
        return withContext(Dispatchers.IO) {
            // Any exception from building, parsing or inserting the note is caught here, logged in
            // onFailure and turned into null by getOrNull.
            runCatching {
                val uuid = UUID.randomUUID().toString()
                val timestamp = System.currentTimeMillis()
                val richNote = RichNoteFactory.createRichNote(uuid, timestamp).apply {
                    state = 0
                    folderGuid = "00000000_0000_0000_0000_000000000000"
                    rawText = aigcRawText
                    // rawText keeps the HTML, while text gets only the plain text that Jsoup
                    // extracts with the tags removed.
                    text = org.jsoup.Jsoup.parse(aigcRawText).text()
                    skinId = "color_skin_white"
                    updateTime = timestamp
                }
                RichNoteRepository.insert(RichNoteWithAttachments(richNote, null))
                // The result is the guid, so onSuccess depends only on the insert not throwing.
                uuid
            }.onFailure { throwable ->
                NoteLoggers.logger.error(TAG, "saveAsNewNote error: ${throwable.message}")
            }.onSuccess {
                NoteLoggers.logger.log(Log.DEBUG, TAG, "saveAsNewNote success")
                // onSuccess runs inline inside the IO context, so the toast needs an explicit
                // switch to the main thread.
                withContext(Dispatchers.Main) {
                    Toast.makeText(
                        context,
                        context.getString(R.string.this_generation_has_saved),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }.getOrNull()
        }
    }

}
