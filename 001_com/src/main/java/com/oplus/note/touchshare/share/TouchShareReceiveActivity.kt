/*
 * Receives shared records through the Share SDK and imports them off the main thread. It then
 * either reports failure with a toast or opens the new note. parseShareRecord runs on the IO
 * dispatcher inside lifecycleScope, and its result decides the branch back on the main thread. On
 * success, the note detail screen opens in one of two app packages, chosen by the ShareHolder
 * flag. A broadcast then asks a receiver in this package to sync and refresh cards, and the
 * activity finishes after either outcome.
 */
package com.oplus.note.touchshare.share

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.oplus.interconnect.share.sdk.Share
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.touchshare.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TouchShareReceiveActivity : AppCompatActivity() {

    private var mShare: Share? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_touch_share_receive)
        NoteLoggers.untitledLogger.debug(LOG_TAG, "onCreate")
        mShare = Share.create(this)
        // The records come from the intent this activity was started with.
        val data = mShare?.getSharedData(intent)
        data?.records?.let { it ->
            lifecycleScope.launch {
                // Parsing reads uris, copies files and writes the database, so it runs on IO.
                // lifecycleScope cancels it if the activity is destroyed first.
                val newNoteId = withContext(Dispatchers.IO) {
                    RichNoteSharedDataHelper.parseShareRecord(it)
                }
                if (newNoteId == null) {
                    val text = resources?.getQuantityString(
                        com.oplus.note.baseres.R.plurals.tips_select_content_can_not_import,
                        1,
                        1
                    )
                    Toast.makeText(
                        this@TouchShareReceiveActivity,
                        text, Toast.LENGTH_SHORT
                    ).show()
                } else {
                    launchActivity(this@TouchShareReceiveActivity, newNoteId)
                    val sendIntent = Intent()
                    // The broadcast names its receiver class explicitly within this app's package,
                    // so only that component gets it.
                    sendIntent.component = ComponentName(packageName, NOTIFY_RECEIVER)
                    sendIntent.action = NOTIFY_NOTE_SYNC_AND_REFRESH_CARD
                    sendBroadcast(sendIntent)
                }
                finish()
            }
        }
    }

    private fun launchActivity(context: Context, noteId: String) {
        val isOnePlus = ShareHolder.isOnePlus
        val code = DEFAULT_CODE
        NoteLoggers.untitledLogger.debug(LOG_TAG, "launchActivity, noteId = $noteId")
        if (noteId.isNotEmpty()
            && noteId.isNotBlank()
        ) {
            // The same action and extras go to either package; only the target package differs.
            val packageName = if (isOnePlus) {
                OPLUS_NOTE_APK_PACKAGE_NAME
            } else {
                COLOR_NOTE_APK_PACKAGE_NAME
            }
            val intent = Intent(DETAIL_ACTION_NAME)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            intent.`package` = packageName
            // guid carries the UUID-based localId that parseShareRecord assigned to the imported
            // note.
            intent.putExtra("guid", noteId)
            intent.putExtra("NoteDetailType", 1)
            intent.putExtra("extra_back_to_launcher", true)
            context.startActivity(intent)
        }

    }

    companion object {
        private const val DEFAULT_CODE = 0
        private const val LOG_TAG = "TouchShareReceiveActivity"
        private const val DETAIL_ACTION_NAME = "action.nearme.note.textnote"
        private const val OPLUS_NOTE_APK_PACKAGE_NAME = "com.ixlalor.note"
        private const val COLOR_NOTE_APK_PACKAGE_NAME = "com.coloros.note"
        private const val NOTIFY_RECEIVER = "com.nearme.note.util.NotifyNoteSyncAndRefreshCardReceiver"
        private const val NOTIFY_NOTE_SYNC_AND_REFRESH_CARD =
            "com.oplus.note.action.NOTIFY_NOTE_SYNC_AND_REFRESH_CARD"
    }

}
