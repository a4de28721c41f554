/*
 * Adapts the note fragment's rich-text editing calls onto a web-based editor container. Text,
 * hints, focus changes and cursor clearing go to the container, and picture drops from clip data
 * go to a drag callback set from outside. The flag mInOcrHint tracks an inserted hint: insertHint
 * sets it, removeHint clears it, and removeHint and clearHint reach the container only while it is
 * set. A title-height sequence waits for a layout pass and applies the title height once, either
 * at once or when titleHeight is later assigned. It then resets its flags and runs the caller's
 * listener on the following layout.
 */
package com.nearme.note.activity.richedit.coverpaint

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
import com.oplus.note.repo.skin.bean.Skin
import com.oplus.note.utils.ToastUtils2
import com.oplus.notes.webviewcoverpaint.container.api.InputContent
import com.oplus.notes.webviewcoverpaint.container.api.WebEditorContainer
import com.oplus.richtext.editor.view.ClipExitListener
import com.oplus.richtext.editor.view.focus.FocusInfoLogger
import com.oplus.richtext.editor.view.toolbar.content.AbstractToolbarContent

/**
 * When webViewContainer is null, every call forwarded to the container is skipped through the safe
 * call, while toolbar and logging calls still run.
 */
class WVAdapterCoverPaint(
    private val webView: WebView,
    private val absToolbar: AbstractToolbarContent?,
    private val focusInfo: FocusInfoLogger,
    private val currentMode: UiMode,
    private val fragment: WVNoteViewEditFragmentCoverPaint,
    private val webViewContainer: WebEditorContainer? = null
) : ClipDataParseCallback{

    /**
     * Starts at -1 and changes only through setSpeechType.
     */
    private var mSpeechType = -1
    private var mScale = 1f

    var mInOcrHint = false

    /**
     * Supplies the picture count that getMaxClipCount subtracts from 50; when it is null, no
     * pictures are counted.
     */
    var mRichData: RichData? = null

    private var dragCallback: DragCallback? = null
    private var mNeedAddUndo = false
    var mIsDrag = false
    var mIsInMultiWindowMode = false

    fun getDragCallback(): DragCallback? = dragCallback

    fun setDragCallback(dragCallback: DragCallback?) {
        this.dragCallback = dragCallback
    }

    private var clipExitLister: ClipExitListener? = null

    fun getClipExitLister(): ClipExitListener? = clipExitLister

    fun setClipExitLister(clipExitLister: ClipExitListener?) {
        this.clipExitLister = clipExitLister
    }

    override suspend fun insertClipDataPic(
        type: Int,
        uri: Uri?,
        isMulti: Boolean,
        event: DragEvent?,
        isTargetTitle: Boolean,
        isFromBitchImageFinal: Boolean
    ) {
        // With no drag callback set, the dropped picture is ignored.
        dragCallback?.doDragInsertPic(type, uri, isMulti, event, isTargetTitle, isFromBitchImageFinal)
    }

    override fun insertClipDataText(text: CharSequence?) {
        // The focused editor is 1 unless the title has focus, and a null isTitleFocus also counts
        // as not in the title.
        insertText(InputContent(text.toString(), false, false, false, if (fragment.isTitleFocus == false) 1 else 0, true))
    }

    /**
     * With 12 pictures already in the note, 50 - 12 gives 38 more clips allowed; with no rich data
     * the result is 50.
     */
    fun getMaxClipCount(): Int = 50 - (mRichData?.getPicCount() ?: 0)

    fun setOnClipExitListener(onClipExitLister: ClipExitListener) {
        this.clipExitLister = onClipExitLister
    }

    /**
     * 更新焦点信息
     */
    fun updateFocusInfo(index: Int, start: Int, end: Int) {
        focusInfo.updateInfo(index, start, end)
    }

    fun getFocusInfo(): FocusInfoLogger = focusInfo

    fun updateFocused(showSoftInput: Boolean) {

    }

    /**
     * The container's focus callback may hand back null, which becomes an empty string before
     * requestFocusWithText runs.
     */
    fun requestFocused(pos: String = "") {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "requestFocused $pos")
        webViewContainer?.focus(-1, pos) { requestFocusWithText(this, it ?: "") }
    }

    fun adjustFocusToContent() {

    }

    fun switchRequestFocus() {

    }

    /**
     * The container's focus is cleared only when the fragment allows it, but the toolbar is told
     * about the lost focus in every case.
     */
    fun clearFocused() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "clearFocused")
        if(fragment.needClearFocus()){
            webViewContainer?.clearFocus(null)
        }
        absToolbar?.onFocusCleared()
    }

    fun changeHint(mIndex: Int, mStart: Int, hintString: String, mLastHintSize: Int): Int {

        return 0
    }

    /**
     * Unlike clearHint, this also resets mInOcrHint, so a later clearHint or removeHint does
     * nothing until insertHint runs again.
     */
    fun removeHint(mIndex: Int) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "removeHint: mInOcrHint=$mInOcrHint")
        if (mInOcrHint) {
            webViewContainer?.clearHintText()
            mInOcrHint = false
        }
    }

    fun removeText(ocrHintIndex: Int, ocrHintStart: Int = -1, ocrHintLength: Int) {

    }

    /**
     * The flag is set as soon as the insertion is requested, without waiting for the container to
     * finish.
     */
    fun insertHint(hintString: String) {
        webViewContainer?.insertHintText(hintString, null)
        mInOcrHint = true
    }

    /**
     * The container call gets an empty completion callback, and the toolbar hears about the insert
     * only in edit mode.
     */
    fun insertText(content: InputContent) {
        webViewContainer?.sendInputContent(content) {}
        if(currentMode.isEditMode){
            absToolbar?.onContentInserted()
        }
    }

    /**
     * Clears the hint text but leaves mInOcrHint set.
     */
    fun clearHint(mHintIndex: Int) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "clearHint: mInOcrHint=$mInOcrHint")
        if(mInOcrHint){
            webViewContainer?.clearHintText()
        }
    }

    fun updateCheckboxRes(skinId: String, checkbox: Skin.EditPage.Checkbox) {

    }

    fun getTodoEditText(isViewMode: Boolean) {

    }

    fun resetSpeechEditText() {

    }

    fun removeForegroundColorSpan() {

    }

    fun getCurrentMode(): UiMode = currentMode

    fun setSpeechType(speechType: Int) {
        mSpeechType = speechType
    }

    fun cache(attrGuid: String?, bitmap: Bitmap?) {
    }

    fun clearCache() {
    }

    fun clearSearchText() {

    }

    /**
     * 清除编辑状态并且清除焦点
     */
    fun clearCursorVisible() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "clearCursorVisible")
        // The editor is blurred before its focus is cleared, and both steps are skipped when the
        // fragment says focus must stay.
        if(fragment.needClearFocus()){
            webViewContainer?.blurEditor()
            webViewContainer?.clearFocus(null)
        }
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

    /**
     * The pending listener runs once and is then dropped, so later assignments only store the
     * value. Example: if the height is 0 when the sequence starts, a listener is stored, and
     * setting 120f sends 120 to the container.
     */
    var titleHeight: Float = 0f
        set(value) {
            field = value
            hideTitleListener?.invoke(value)
            hideTitleListener = null
        }
    /**
     * Holds a single pending callback, so a second wait replaces the first.
     */
    private var hideTitleListener: ((Float) -> Unit)? = null

    /**
     * This flag and notifyProgressing are set to true when the title sequence starts and back to
     * false when it completes.
     */
    private var showSoftInput = false
    private var notifyProgressing = false

    /**
     * The flags are set at once, but the title work waits for the web view's next global layout.
     */
    fun notifyDataSetChangedBeforeHideTitleAndShowSoftInput(listener: () -> Unit) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "notifyDataSetChangedBeforeHideTitleAndShowSoftInput: titleHeight=$titleHeight")
        showSoftInput = true
        notifyProgressing = true
        onGlobalLayoutListener {
            notifyBeforeHideTitle(listener)
        }
    }

    // Runs the listener once, on the next global layout of the web view.
    private fun onGlobalLayoutListener(listener: () -> Unit){
        val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself before running, so the callback fires once even if
                // more layout passes follow.
                webView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                listener()
            }
        }
        webView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    /**
     * The completion callback waits for a further layout pass after the title height has been
     * applied or deferred. A deferred height may therefore arrive after onCompletion has already
     * run.
     */
    private fun notifyBeforeHideTitle(onCompletion: () -> Unit){
        if (titleHeight > 0f) {
            applyTitleHeightOnLayout(titleHeight)
        } else {
            doLaterWhenTitleHeightSet(::applyTitleHeightOnLayout)
        }

        onGlobalLayoutListener {
            showSoftInput = false
            notifyProgressing = false
            onCompletion()
        }
    }

    /**
     * Returns Unit. Its only effect is to store the wrapped callback for the titleHeight setter.
     */
    private fun doLaterWhenTitleHeightSet(onTitleSet: (Float) -> Unit) = Unit.also {
        hideTitleListener = { hideTitleHeight: Float ->
            onTitleSet(hideTitleHeight)
        }
    }

    /**
     * The height reaches the container only while the fragment's firstCreate flag is set, and
     * clearing the flag stops any later call from sending it again.
     */
    private fun applyTitleHeightOnLayout(hideTitleHeight: Float) {
        if (fragment.firstCreate) {
            webViewContainer?.setTitleHeight(hideTitleHeight.toInt())
            fragment.firstCreate = false
        }
    }

    fun setSharePicture(isSharePicture: Boolean) {

    }

    fun setNeedHideInputMethod(needHideInput: Boolean?) {

    }

    fun setNeedAddUndo(needAddUndo: Boolean) {
        this.mNeedAddUndo = needAddUndo
    }

    override fun showToastNoteReachMaximumImageNumber() {
        // Shown when the clip-data parser reports that the picture limit is reached.
        ToastUtils2.showFragmentToastWithDuration(fragment, R.string.toast_excceed_limit_of_attrs, Toast.LENGTH_SHORT)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "reachMaxImageCountLimit")
    }


    companion object {
        const val TAG = "WVAdapter"
        private const val DEFAULT_HINT_START = 0
        private const val DURATION_HIDE_TITLE = 300

        /**
         * Does nothing when the fragment's context is not an Activity or the activity is finishing
         * or destroyed. Otherwise it focuses the web view and asks the toolbar to show the soft
         * keyboard.
         */
        internal fun requestFocusWithText(adapter: WVAdapterCoverPaint, htmlString: String) {
            val activity = adapter.fragment.context as? Activity ?: return
            if (activity.isFinishing || activity.isDestroyed){
                return
            }
            adapter.webView.requestFocus()
            adapter.absToolbar?.showSoftInput()
        }

    }
}
