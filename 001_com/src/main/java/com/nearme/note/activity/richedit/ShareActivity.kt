package com.nearme.note.activity.richedit

import access.ShareHelper
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.IntentCompat
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.nearme.note.model.SharePanel
import com.oplus.note.edgeToEdge.EdgeToEdgeActivity
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.SourcePackage
import com.oplus.note.utils.MediaFileUtils
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Share-into-notes screen: receives another app's ACTION_SEND / ACTION_SEND_MULTIPLE of text and
 * media and hosts the share edit panel (ShareEditPanelFragment in a bottom sheet), whose save
 * stores the note through ShareActivityViewModel.saveInternal; closing the panel ends the screen.
 * Step 4 (main thread) reads the intent, step 5 (IO) reads the shared files and opens the panel.
 */
class ShareActivity : EdgeToEdgeActivity() {

    companion object {
        private const val TAG = "ShareActivity"
        private const val PANEL_TAG = "ShareEditPanelFragment"

        /** The encrypt check's answer: true goes on with the share, false leaves the screen. */
        @JvmStatic
        fun invokeEncryptCallback(activity: ShareActivity, passed: Boolean?) {
            if (passed == true) ShareLaunchAction(activity).invoke() else activity.finish()
        }

        /** The AI summary agreement's answer: the share goes on either way, the answer is logged. */
        @JvmStatic
        fun invokeAgreeAiSummaryCallback(activity: ShareActivity, agreed: Boolean) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "agreeAiSummary $agreed")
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
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "ignoreSnackBarAction")
        }
    }

    val shareIntentInterceptor by lazy(FeatureSupplier(0) as () -> ShareIntentInterceptor)
    private val shareViewModel: ShareActivityViewModel by viewModels()
    private var enterOrExitList = false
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
        // A recreated screen finds its panel restored by the fragment manager.
        if (savedInstanceState == null) ShareLaunchAction(this).invoke()
    }

    /** Reads the shared title, text and streams into the view model, then hands on to the IO step. */
    suspend fun parseIntentDataStep4() {
        val data = intent ?: return finish()
        sharedStreams = if (data.action == Intent.ACTION_SEND_MULTIPLE) {
            IntentCompat.getParcelableArrayListExtra(data, Intent.EXTRA_STREAM, Uri::class.java).orEmpty()
        } else {
            listOfNotNull(IntentCompat.getParcelableExtra(data, Intent.EXTRA_STREAM, Uri::class.java))
        }
        val source = SourcePackage(packageName = shareViewModel.getPkgFromShared(this) ?: callingPackage)
        shareViewModel.sourcePackage = source
        shareViewModel.parseTextData(
            SharePanel(
                title = data.getStringExtra(Intent.EXTRA_SUBJECT) ?: data.getStringExtra(Intent.EXTRA_TITLE),
                text = data.getCharSequenceExtra(Intent.EXTRA_TEXT)?.toString()
            )
        )
        shareIntentInterceptor.checkInterceptBaiduInputShareImage(this, sharedStreams, source,
            { finish() }, { IoLaunchCall(this, 0).invoke()!! })
    }

    /** Reads the shared files' type, name and size, adds them to the share, and opens the edit panel. */
    suspend fun parseIntentDataStep5() {
        val mediaFiles = ArrayList(sharedStreams.mapNotNull { MediaFileUtils.queryMediaFileInfo(this, it) })
        withContext(Dispatchers.Main) {
            shareViewModel.parseMediaFiles(mediaFiles, this@ShareActivity)
            shareViewModel.showSavePrompt(this@ShareActivity)
            if (isFinishing || supportFragmentManager.findFragmentByTag(PANEL_TAG) != null) return@withContext
            COUIBottomSheetDialogFragment().apply {
                setMainPanelFragment(ShareEditPanelFragment.newInstance())
            }.show(supportFragmentManager, PANEL_TAG)
        }
    }
}
