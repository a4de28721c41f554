/*
 * Adapts an editor interface to a web-view based note editor: focus, text, hint and clip-data
 * requests are forwarded to the optional web view bridge, while the toolbar content hears about
 * inserted content and cleared focus. The fragment decides whether focus clearing releases the
 * bridge, and it supplies the activity and title-focus state. The OCR hint flag links the hint
 * calls: insertHint sets it, removeHint clears it, and clearHint only reads it. Global-layout
 * callbacks let callers run code once, after the next layout pass.
 */
package com.nearme.note.activity.richedit.webview

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.view.DragEvent
import android.view.ViewTreeObserver
import android.widget.Toast
import com.heytap.tbl.webkit.WebView
import com.nearme.note.activity.edit.ClipDataParseCallback
import com.nearme.note.activity.richedit.DragCallback
import com.nearme.note.activity.richedit.UiMode
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.entity.getPicCount
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.ToastUtils2
import com.oplus.notes.webview.container.api.InputContent
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.richtext.editor.view.ClipExitListener
import com.oplus.richtext.editor.view.focus.FocusInfoLogger
import com.oplus.richtext.editor.view.toolbar.content.AbstractToolbarContent

class WVAdapter(
    private val webView: WebView,
    private val absToolbar: AbstractToolbarContent?,
    val focusInfo: FocusInfoLogger,
    val currentMode: UiMode,
    private val fragment: WVNoteViewEditFragment,
    private val webViewContainer: NoteWebViewBridge? = null,
) : ClipDataParseCallback{

    companion object {
        const val TAG = "WVAdapter"
        private const val DEFAULT_HINT_START = 0
        private const val DURATION_HIDE_TITLE = 433
        private const val SHOW_SOFT_DELAY_GBOARD = 80L
        private const val SHOW_SOFT_DELAY = 20L

        /** A listener handed on unchanged (the one notifyDataSetChangedBeforeHideTitleAndShowSoftInput runs after layout). */
        @JvmStatic
        fun invokeCallback(listener: () -> Unit): Any = listener()
    }

    /**
     * Setting the height also fires the pending hide-title listener with the new value, then drops
     * it, so each registered listener runs at most once.
     */
    var titleHeight = 0f
        set(value) {
            field = value
            hideTitleListener?.invoke(value)
            hideTitleListener = null
        }

    private var hideTitleListener: ((Float) -> Unit)? = null

    var dragCallback: DragCallback? = null

    var mRichData: RichData ?= null

    var clipExitLister: ClipExitListener? = null

    private var mNeedAddUndo: Boolean = false

    var mInOcrHint = false

    private var mSpeechType = -1

    /**
     * Registers a one-shot layout listener. It unregisters itself before calling the listener, so
     * later layout passes do not run it again.
     */
    private fun onGlobalLayoutListener(listener: () -> Unit) {
        webView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                webView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                listener()
            }
        })
    }

    /**
     * Runs only on the fragment's first creation and then resets that flag. It scrolls the bridge
     * by the height of the note time layout (0 when that layout is null) over DURATION_HIDE_TITLE.
     */
    private fun smoothScrollForFirstCreate() {
        if (fragment.firstCreate) {
            val width = fragment.mNoteTimeLinearLayout?.height ?: 0
            webViewContainer?.setSelection(width, DURATION_HIDE_TITLE)
            fragment.firstCreate = false
        }
    }

    var mIsInMultiWindowMode = false
    var mIsDrag = false

    /**
     * Remaining picture slots out of a total of 50. With 12 pictures already in mRichData this
     * returns 38, and with no rich data it returns 50.
     */
    fun getMaxClipCount(): Int {
        return 50 - (mRichData?.let { it.getPicCount() } ?: 0)
    }

    /**
     * The bridge calls back once the editor has focus. The callback does nothing if the fragment
     * context is not an Activity, or if that activity is finishing or destroyed, so focus and the
     * keyboard are never requested for a dead screen.
     */
    fun requestFocused(pos: String = "") {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "requestFocused $pos")
        webViewContainer?.focusEditor(pos) {
            val activity = fragment.context as? Activity ?: return@focusEditor
            if (!activity.isFinishing && !activity.isDestroyed) {
                webView.requestFocus()
                // Show the soft keyboard a moment after the web view has taken focus
                webView.postDelayed({ absToolbar?.showSoftInput() }, SHOW_SOFT_DELAY_GBOARD)
            }
        }
    }

    fun removeText(
        ocrHintIndex: Int,
        ocrHintStart: Int = -1,
        ocrHintLength: Int
    ) {
    }

    /**
     * The content is committed to the bridge first. The toolbar is told about the insertion only
     * in edit mode.
     */
    fun insertText(content: InputContent) {
        webViewContainer?.commitInput(content, null)
        if (currentMode.isEditMode) {
            absToolbar?.onContentInserted()
        }
    }

    fun updateFocused(showSoftInput: Boolean) {
    }

    /**
     * The bridge is released and asked for an HTML snapshot only when the fragment says focus
     * should be cleared. The toolbar is notified in every case.
     */
    fun clearFocused() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "clearFocused")
        if (fragment.needClearFocus()) {
            webViewContainer?.release()
            webViewContainer?.getHtmlSnapshot(null)
        }
        absToolbar?.onFocusCleared()
    }

    /**
     * Does the same bridge release and snapshot as clearFocused but leaves the toolbar untouched.
     */
    fun clearCursorVisible() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "clearCursorVisible")
        if (fragment.needClearFocus()) {
            webViewContainer?.release()
            webViewContainer?.getHtmlSnapshot(null)
        }
    }

    fun adjustFocusToContent() {
    }

    fun updateFocusInfo(index: Int, start: Int, end: Int) {
        focusInfo.updateInfo(index, start, end)
    }

    override suspend fun insertClipDataPic(
        type: Int,
        uri: Uri?,
        isMulti: Boolean,
        event: DragEvent?,
        isTargetTitle: Boolean,
        isFromBitchImageFinal: Boolean
    ) {
        // Forwards the drop unchanged. Nothing happens when no drag callback is set.
        dragCallback?.doDragInsertPic(
            type,
            uri,
            isMulti,
            event,
            isTargetTitle,
            isFromBitchImageFinal
        )
    }

    override fun showToastNoteReachMaximumImageNumber() {
        ToastUtils2.showFragmentToastWithDuration(fragment, R.string.toast_excceed_limit_of_attrs, Toast.LENGTH_SHORT)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "reachMaxImageCountLimit")
    }

    /**
     * A null text becomes an empty string. focusedEditor is 1 only when isTitleFocus is exactly
     * false; true or null both give 0.
     */
    override fun insertClipDataText(text: CharSequence?) {
        insertText(
            InputContent(
                text?.toString().orEmpty(),
                focusedEditor = if (fragment.isTitleFocus == false) 1 else 0,
                isDragDrop = true
            )
        )
    }

    /**
     * The listener is not run now. It runs on the next global layout of the web view.
     */
    fun notifyDataSetChangedBeforeHideTitleAndShowSoftInput(listener: () -> Unit) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "notifyDataSetChangedBeforeHideTitleAndShowSoftInput: titleHeight=$titleHeight")
        onGlobalLayoutListener(listener)
    }

    fun cache(attrGuid: String?, bitmap: Bitmap?) {
    }

    fun changeHint(mIndex: Int, mStart: Int, hintString: String, mLastHintSize: Int): Int {
        return 0
    }

    fun clearCache() {
    }

    /**
     * Removes the hint text when one is marked as inserted, but leaves mInOcrHint set.
     */
    fun clearHint(mHintIndex: Int) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "clearHint: mInOcrHint=$mInOcrHint")
        if (mInOcrHint) {
            webViewContainer?.removeHintText()
        }
    }

    fun clearSearchText() {
    }

    fun getTodoEditText(isViewMode: Boolean) {
    }

    /**
     * The flag is set after the insertion request so that later clearHint and removeHint calls
     * know a hint is present.
     */
    fun insertHint(hintString: String) {
        webViewContainer?.insertHintText(hintString, null)
        mInOcrHint = true
    }

    fun lastIndex(): Int {
        return 0
    }

    fun noteNotifyItemRangeChanged(itemIndex: Int, count: Int) {
    }

    fun notifyDataSetChanged() {
    }

    fun notifyDataSetChangedBeforeScrollToFocusView(
        picHeight: Int,
        isManu: Boolean = false,
        isInsertPic: Boolean = false,
        isDelPic: Boolean = false,
        isUndo: Boolean = false,
        isRedo: Boolean = false,
        listener: ((Boolean) -> Unit)? = null
    ) {
    }

    fun removeForegroundColorSpan() {
    }

    /**
     * Removes the hint text and resets the flag, so a second call does nothing until insertHint
     * runs again.
     */
    fun removeHint(mIndex: Int) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "removeHint: mInOcrHint=$mInOcrHint")
        if (mInOcrHint) {
            webViewContainer?.removeHintText()
            mInOcrHint = false
        }
    }

    fun resetSpeechEditText() {
    }

    /**
     * Only stores the flag.
     */
    fun setNeedAddUndo(needAddUndo: Boolean) {
        mNeedAddUndo = needAddUndo
    }

    fun setNeedHideInputMethod(needHideInput: Boolean?) {
    }

    fun setOnClipExitListener(onClipExitLister: ClipExitListener) {
        clipExitLister = onClipExitLister
    }

    fun setSharePicture(isSharePicture: Boolean) {
    }

    /**
     * Stored as given. It starts at -1 before any call.
     */
    fun setSpeechType(speechType: Int) {
        mSpeechType = speechType
    }

    fun switchRequestFocus() {
    }
}
