package com.nearme.note.activity.richedit

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.entity.hasTableTag
import com.nearme.note.activity.richedit.entity.isEmpty
import com.nearme.note.cardwidget.provider.NoteCardWidgetProvider
import com.nearme.note.paint.TwoPaneRefreshNotifier
import com.nearme.note.util.StatisticsUtils
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.CardAttr
import com.oplus.note.repo.note.entity.Folder
import com.oplus.notes.webview.container.api.NoteDataInTipTap
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NoteViewRichEditViewModel : ViewModel() {

    private var mOriginalRichData: RichData? = null
    private var mRichData: RichData? = null
    private var preTipTapNoteData: NoteDataInTipTap? = null
    private var mIsCreateNote = false

    /**
     * Reports a share-by-picture event together with the number of tables in the note.
     */
    fun statisticShareByPicture(context: Context?, webViewBridge: NoteWebViewBridge?) {
        if (webViewBridge == null) return
        // The application context is taken before launching so the coroutine does not hold the
        // caller's context.
        val appCtx = context?.applicationContext
        viewModelScope.launch(Dispatchers.IO) {
            val tapData = getWebViewData(webViewBridge)
            val htmlContent = tapData?.htmlData?.content
            val tableCount = parseTableCount(htmlContent)
            StatisticsUtils.setEventShareNoteByPic(appCtx, 0, tableCount)
        }
    }

    fun statisticShareByText(context: Context?, webViewBridge: NoteWebViewBridge?) {
        if (webViewBridge == null) return
        val appCtx = context?.applicationContext
        viewModelScope.launch(Dispatchers.IO) {
            val tapData = getWebViewData(webViewBridge)
            val htmlContent = tapData?.htmlData?.content
            val tableCount = parseTableCount(htmlContent)
            StatisticsUtils.setEventShareNoteByText(appCtx, tableCount)
        }
    }

    fun topped() {
        mRichData?.metadata?.apply {
            // A top time of zero means not pinned, so this toggles between pinning at the current
            // time and unpinning.
            if (topTime == 0L) {
                topTime = System.currentTimeMillis() }
            else {
                topTime = 0
            }
        }
    }

    fun updateNoteEncrypt(
        lifecycleScope: LifecycleCoroutineScope?,
        preFolder: Folder?,
        destInfo: Folder
    ) {
        lifecycleScope?.launch(Dispatchers.IO) {
            updateNoteEncryptBlock(preFolder, destInfo, this@NoteViewRichEditViewModel)
        }
    }


    fun updatePageResult(cardAttr: CardAttr): Boolean {
        try {
            val webItems =
                mRichData?.webItems ?: return false
            for (webItem in webItems) {
                // Only cards whose content is not yet loaded are filled in; once a card is loaded,
                // later results for the same attachment id are ignored. A card with no id is
                // compared as an empty string.
                if (webItem.card?.contentLoaded != true && webItem.card?.item_id
                        ?: "" == cardAttr.attachId
                ) {
                    webItem.card?.apply {
                        title = cardAttr.title
                        content = cardAttr.content
                        cover = cardAttr.cover
                        contentLoaded = cardAttr.contentLoaded
                        item_id = cardAttr.attachId
                    }
                    webItem.pageResultChanged = true
                    NoteLoggers.untitledLogger.d(TAG, "updatePageResult apply cardAttr to webItem.attachId=${cardAttr.attachId}")
                    // Stops at the first matching card, so a second card with the same id keeps
                    // its old content.
                    return true
                }
            }
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.e(TAG, "updatePageResult error=${e.message}")
        }
        return false
    }

    fun updateTitleAndContentDataFromJS(data: NoteDataInTipTap?) {
        preTipTapNoteData = data
    }

    fun verifyDataForRecycle(contentHasTable: Boolean?): Boolean {
        val dataEmpty = mRichData.isEmpty()
        val oriDataEmpty = mOriginalRichData.isEmpty()
        val recycleTime = mRichData?.recycleTime
        val oriHasTable = mOriginalRichData.hasTableTag()
        // 表格预埋到内容 contentHasTable
        Log.i(TAG, "verifyDataForRecycle mRichData.isEmpty:$dataEmpty mOriginalRichData.isEmpty:$oriDataEmpty  recycleTime= $recycleTime contentHasTable=$contentHasTable  mOriginalRichData=${oriHasTable}")
        // A note that already has a recycle time is treated as recycled without checking its
        // content.
        if (mRichData != null && mRichData!!.recycleTime > 0) {
            return true
        }
        mRichData?.let {
            // When the note was empty before and after editing, it is recycled only if the
            // original held a table tag that the current content no longer has.
            if (it.isEmpty() && mOriginalRichData.isEmpty()) {
                if (mOriginalRichData.hasTableTag() && contentHasTable == false) {
                    doDataRecycle(it)
                    return true
                } else {
                    Log.i(TAG, "verifyDataForRecycle return")
                    return false
                }
            }
            // A note emptied by this edit is recycled unless the content still has a table; a null
            // contentHasTable counts as no table.
            if (it.isEmpty() && !mOriginalRichData.isEmpty()) {
                if (contentHasTable != true) {
                    doDataRecycle(it)
                    return true
                }
            }
        }
        return false
    }

    fun updateTitleAndContentDataFromJS(webContainer: NoteWebViewBridge?) {
        if (webContainer == null) return
        // Runs on the view model scope, so the stored data is dropped if the view model is cleared
        // before the bridge replies.
        viewModelScope.launch{
            setPreTipTapNoteData(getWebViewData(webContainer))
        }
    }

    fun parseIntent(
        intent: Intent,
        twoPane: Boolean = false,
        isQuickNote: Boolean = false,
        callback: (() -> Unit)? = null
    ) {
        // Existing notes, and quick notes even when newly created, are resolved from the intent;
        // other new notes skip this step.
        if (!isCreateNote(intent) || isQuickNote) {
            parserNoteForIntent(intent)?.apply {
                resolveNoteIfNeed(this, intent, twoPane, callback)
            }
        }
    }

    @VisibleForTesting
    fun notifySaveNoteComplete(
        context: Context,
        guid: String,
        featureList: List<String>?,
        isFromEdit: Boolean,
        twoPane: Boolean
    ) {
        Intent("oplus.intent.action.SAVE_NOTE_COMPLETE").apply {
            putExtra("noteGuid", guid)
            // The feature list is sent as its string form, which is "null" when the list is null.
            putExtra("SAVE_NOTE_FEATURE_LIST", featureList.toString())
            putExtra("is_from_edit", isFromEdit)
            LocalBroadcastManager.getInstance(context).sendBroadcast(this)
            val mWidgetProvider = NoteCardWidgetProvider.getInstance()
            mWidgetProvider.postUIToCard(false)
            // Only newly created notes trigger the two-pane refresh; edits of existing notes only
            // update the broadcast and the card widget.
            if (mIsCreateNote) {
                val refreshNotifier = TwoPaneRefreshNotifier(context)
                refreshNotifier.notifyIfNeeded(guid, twoPane, false)
            }
        }
    }

    companion object {
        private const val TAG = "NoteViewRichEditViewModel"
    }
}
