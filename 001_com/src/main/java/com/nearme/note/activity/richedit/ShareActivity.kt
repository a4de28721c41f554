package com.nearme.note.activity.richedit

import access.ShareHelper
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.content.IntentCompat
import androidx.lifecycle.lifecycleScope
import com.ixlalor.note.R
import com.nearme.note.db.AppDatabase
import com.nearme.note.db.FolderUtil
import com.nearme.note.model.RichNoteRepository
import com.oplus.note.edgeToEdge.EdgeToEdgeActivity
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.repo.note.entity.SourcePackage
import com.oplus.note.utils.ToastUtils2
import com.oplus.richtext.transform.manager.htmlTransManager
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Share-into-notes screen: receives another app's ACTION_SEND / ACTION_SEND_MULTIPLE and saves the
 * shared text as a new rich note in the collection folder, through RichNoteRepository.insert.
 * Step 4 (main thread) reads the intent, step 5 (IO) writes the note.
 */
class ShareActivity : EdgeToEdgeActivity() {

    companion object {
        private const val TAG = "ShareActivity"
        private const val COLLECTION_FOLDER_GUID = "00000000_0000_0000_0000_000000000005"

        /** The encrypt check's answer: true goes on with the share, false leaves the screen. */
        @JvmStatic
        fun invokeEncryptCallback(activity: ShareActivity, passed: Boolean?) {
            if (passed == true) ShareLaunchAction(activity).invoke() else activity.finish()
        }

        /** The AI summary agreement's answer: the share goes on either way, the answer is logged. */
        @JvmStatic
        fun invokeAgreeAiSummaryCallback(activity: ShareActivity, agreed: Boolean) {
            NoteLoggers.untitledLogger.log(3, TAG, "agreeAiSummary $agreed")
            ShareLaunchAction(activity).invoke()
        }

        /** Characters that a file name shared in cannot hold. */
        @JvmStatic
        fun createNamePattern(activity: ShareActivity): Pattern = Pattern.compile("[\\\\/:*?\"<>|]")

        @JvmStatic
        fun createShareHelper(): ShareHelper = ShareHelper()

        /** The snackbar's ignore action only closes the snackbar. */
        @JvmStatic
        @JvmName("ignoreSnackBarAction\$lambda\$5")
        fun ignoreSnackBarAction(view: View?) {
            NoteLoggers.untitledLogger.log(3, TAG, "ignoreSnackBarAction")
        }
    }

    val shareIntentInterceptor by lazy(FeatureSupplier(0) as () -> ShareIntentInterceptor)
    private var enterOrExitList = false
    private var sharedTitle: String? = null
    private var sharedText: String? = null
    private var sharedStreams: List<Uri> = emptyList()

    fun isEnterOrExitList(): Boolean = enterOrExitList

    fun setEnterOrExitList(value: Boolean) {
        enterOrExitList = value
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val action = intent?.action
        if (action != Intent.ACTION_SEND && action != Intent.ACTION_SEND_MULTIPLE) {
            finish()
            return
        }
        if (savedInstanceState == null) ShareLaunchAction(this).invoke()
    }

    /** Reads the shared title, text and streams, then hands the save to the IO step. */
    suspend fun parseIntentDataStep4() {
        val data = intent ?: return finish()
        sharedTitle = data.getStringExtra(Intent.EXTRA_SUBJECT) ?: data.getStringExtra(Intent.EXTRA_TITLE)
        sharedText = data.getCharSequenceExtra(Intent.EXTRA_TEXT)?.toString()
        sharedStreams = if (data.action == Intent.ACTION_SEND_MULTIPLE) {
            IntentCompat.getParcelableArrayListExtra(data, Intent.EXTRA_STREAM, Uri::class.java).orEmpty()
        } else {
            listOfNotNull(IntentCompat.getParcelableExtra(data, Intent.EXTRA_STREAM, Uri::class.java))
        }
        val source = SourcePackage(packageName = referrer?.host ?: callingPackage)
        shareIntentInterceptor.checkInterceptBaiduInputShareImage(this, sharedStreams, source,
            { finish() }, { lifecycleScope.launch(Dispatchers.IO) { parseIntentDataStep5() } })
    }

    /** Saves the shared text as a new note in the collection folder and closes the screen. */
    suspend fun parseIntentDataStep5() {
        val text = sharedText
        val saved = if (!TextUtils.isEmpty(text)) {
            if (AppDatabase.getInstance().foldersDao().findByGuid(COLLECTION_FOLDER_GUID) == null) {
                FolderUtil.createCollectionNoteByFolderGuid()
            }
            val html = htmlTransManager.wrapInHtml(TextUtils.htmlEncode(text))
            val note = RichNote(folderGuid = COLLECTION_FOLDER_GUID, text = text!!,
                rawText = htmlTransManager.convertFromHtml(html), htmlText = html).apply {
                title = sharedTitle?.take(50)
                updateTime = createTime
            }
            RichNoteRepository.insert(RichNoteWithAttachments(note, emptyList()))
            true
        } else {
            NoteLoggers.untitledLogger.log(3, TAG, "no text shared, streams=${sharedStreams.size}")
            false
        }
        withContext(Dispatchers.Main) {
            ToastUtils2.showToastWithRes(this@ShareActivity, 0,
                if (saved) R.string.added_to_collection else R.string.de_toolkit_save_failed)
            finish()
        }
    }
}
