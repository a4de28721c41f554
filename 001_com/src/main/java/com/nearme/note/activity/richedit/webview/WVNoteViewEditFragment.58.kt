package com.nearme.note.activity.richedit.webview

import android.content.Context
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.heytap.tbl.webkit.WebView
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.main.BaseFragment
import com.nearme.note.speech.utils.AudioFileUtil
import com.oplus.note.audioplayer.AudioPlayerManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import common.util.shared.fragment.MessageBuilder

// This part of the fragment covers the AIGC copy, render, retry and share callbacks,
// parsing of the arguments on attach, and the handling of audio detail clicks.
// Members used here, declared in other parts:
//   private fun showAigcShareMenu(rect: String)
//   fun tpLog(msg: String)
//   fun enterViewMode()
//   val aigcTextHelper: NoteViewEditAigcTextHelper
//   val audioPlayViewModel: NoteViewEditAudioPlayViewModel
//   val audioPlayerHelper: WVNoteViewEditAudioPlayHelper
//   val mViewModel: NoteViewRichEditViewModel
//   val scaleUtils: NewPaintScaleUtils
//   fun setPlayInfo(attachment: Attachment, audioUriPath: String, audioLrcPath: String, duration: Long)
class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback, DialogFactory.DialogOnClickListener,
    IDownloadListener {
    companion object {
        private const val TAG = "WVNoteViewEditFragment"
        /**
         * This sits in the companion object, so the value read on attach is shared by every
         * instance of the fragment.
         */
        private var checkPaintType: String = ""
    }

    var mRichRecyclerView: WebView? = null

    private var twoPane = false
    private var isFromPencilTouch = false
    private var hasOffset = false
    private var createNewQuick = false
    private var isNeedParseNote = false

    /** Note MainDetail Type */
    private var mNoteDetailType = 3

    override fun onAiKitRenderStarted() {
        NoteLoggers.untitledLogger.log(3, TAG, "onAiKitRenderStarted")
        lifecycleScope.launch(Dispatchers.Main) {
            aigcTextHelper.onAiKitRenderStarted()
        }
    }

    override fun onAiKitCopyClick(html: String) {
        val logger = NoteLoggers.untitledLogger
        logger.log(3, TAG, "onAiCopyClick html: $html")
        // An empty result is logged and dropped, and nothing is copied.
        if (html.isEmpty()) {
            logger.error(TAG, "onAiKitCopyClick copy filed, no result")
            return
        }
        lifecycleScope.launch(Dispatchers.Main) {
            aigcTextHelper.copy(html)
        }
    }

    override fun onAiKitRetryClick() {
        NoteLoggers.untitledLogger.log(3, TAG, "onAiKitRetryClick")
        lifecycleScope.launch(Dispatchers.Main) {
            aigcTextHelper.retryAiKit()
        }
    }

    override fun onAigcShareClick(rect: String) {
        NoteLoggers.untitledLogger.log(3, TAG, "onAigcShareClick$rect")
        // Without an attached context the share menu is not shown.
        context ?: return
        lifecycleScope.launch(Dispatchers.Main) {
            showAigcShareMenu(rect)
        }
    }

    override fun onAiKitGetCacheData(isNext: Boolean, index: Int): String {
        NoteLoggers.untitledLogger.log(3, TAG, "onAiKitGetCacheDataLast, isLast:$isNext index:$index")
        // The index is only logged; only the direction picks the cached data.
        return aigcTextHelper.onAiKitGetCacheData(isNext)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            hasOffset = it.getBoolean("hasOffset", false)
            twoPane = it.getBoolean("twopane", false)
            isFromPencilTouch = it.getBoolean("isPencilTouch", false)
            tpLog("onAttach parsed twoPane, hasOffset=${hasOffset}")
            // The pencil-touch flag is cleared in the arguments once read, so a later attach of
            // the same fragment does not see it again.
            it.putBoolean("isPencilTouch", false)

            mNoteDetailType = it.getInt("NoteDetailType", 3)
            // A detail type of 2 is folded into 3, so only 3 reaches the rest of the fragment for
            // that case; absent keys also give 3.
            if (mNoteDetailType == 2) {
                mNoteDetailType = 3
            }

            checkPaintType = it.getString("paint_type", "")
            val playingUUID = it.getString("playing_uuid", "")
            NoteLoggers.untitledLogger.log(3, TAG, "onAttach...playingUUID=$playingUUID checkPaintType=$checkPaintType")
            // A blank uuid leaves the view model's current uuid untouched.
            if (playingUUID.isNotBlank()) {
                audioPlayViewModel.setUuid(playingUUID)
            }
            // The detail type is removed after reading, so a re-attach falls back to the default
            // of 3.
            it.remove("NoteDetailType")
            createNewQuick = it.getBoolean("create_new_note", false)

            // The intent is parsed only in two-pane mode when no rich data is loaded yet, or when
            // a parse was requested; the request flag is reset so it runs once.
            if ((twoPane && mViewModel.mRichData == null) || isNeedParseNote) {
                if (isNeedParseNote) {
                    isNeedParseNote = false
                }
                val intent = Intent()
                // The whole argument bundle is passed on as intent extras, after the removals and
                // resets above.
                intent.putExtras(it)
                mViewModel.parseIntent(intent, twoPane, false, WVNoteViewEditSupplier(0, this))
            }
        }
    }

    override fun onAudioDetailClick(attachId: String, openMark: Boolean) {
        val logger = NoteLoggers.untitledLogger
        logger.log(3, TAG, "onAudioDetailClick attachId:$attachId")
        val attachment = mViewModel.mRichData?.findSubAudioAttachment(attachId)
        var lrcFileUri = ""
        val audioType: Int
        // Type 5 and type 11 attachments get audio type 9 and a lyric path. Any other type, or a
        // missing attachment, gets type 10 with no lyric path.
        if (attachment == null) {
            audioType = 10
        } else {
            if (attachment.type == 5) {
                audioType = 9
                lrcFileUri = context?.let { ctx ->
                    mViewModel.mRichData?.getLrcAttachment()?.absolutePath(ctx)
                } ?: ""
            } else if (attachment.type == 11) {
                audioType = 9
                lrcFileUri = context?.let { ctx -> getAsrAttachmentPath(attachment, ctx) } ?: ""
            } else {
                audioType = 10
            }
        }
        // With no attachment or no context the path is empty, and the steps below are still run
        // with it.
        val oriFileUri = context?.let { ctx -> attachment?.absolutePath(ctx) } ?: ""
        logger.log(3, TAG, "voiceFileUri:$oriFileUri,voiceLrcUri:$lrcFileUri")
        lifecycleScope.launch {
            if (MessageBuilder.isViewOnly(this@WVNoteViewEditFragment)) {
                enterViewMode()
            }
            AudioPlayerManager.setUriAttachIdMap(attachId, oriFileUri)
            audioPlayerHelper.setPlayInfo(attachment, oriFileUri, lrcFileUri)
            val total = AudioPlayerManager.loadAudioFileDuration(MyApplication.getAppContext(), oriFileUri)
            audioPlayViewModel.setTotalDuration(total)
            val curDuration = AudioPlayerManager.getCurrentPosition(attachId)
            audioPlayViewModel.setCurrentDuration(curDuration)
            // The audio type is only changed when one is already set (not 0) and it differs from
            // the new type.
            if (audioPlayerHelper.peekAudioType() != 0 &&
                audioPlayerHelper.peekAudioType() != audioType) {
                audioPlayerHelper.setAudioType(audioType, AudioFileUtil.isFileExist(lrcFileUri))
            }
            mRichRecyclerView?.let {
                scaleUtils.update(it, this@WVNoteViewEditFragment, true)
            }
            // Marks are taken as available only when the lyric path ends in "json".
            audioPlayerHelper.onDetailClicked(openMark, lrcFileUri.isNotEmpty() && lrcFileUri.endsWith("json"))
        }
    }
}
