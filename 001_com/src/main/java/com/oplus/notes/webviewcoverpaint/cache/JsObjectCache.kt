/*
 * Exposes a single object to the editor's JavaScript, so that each `@JavascriptInterface` method
 * on it becomes a call the page can make into the app. Each overriding method passes its arguments
 * unchanged to whatever `WebEditorCallback` is currently held in `jsObjectConsumer`, and passes
 * back its result. The consumer can be attached, swapped or cleared at any time. Calls that arrive
 * while it is null are not queued. Methods that return a value then give a fixed default instead.
 * The only state kept on this side is the `tipTapMounted` flag, and `onJsLogPrint` writes straight
 * into the app log without any consumer.
 */
package com.oplus.notes.webviewcoverpaint.cache

import android.util.Log
import android.webkit.JavascriptInterface


import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webviewcoverpaint.container.api.WebEditorCallback

/**
 * Forwards every invocation from the JS bridge to [jsObjectConsumer];
 * invocations made while it is null are dropped.
 */
class JsObjectCache : WebEditorCallback {
    /**
     * Set to true only by `onTipTapMounted` and never reset in this class. A consumer attached
     * after the page signalled its mount can read this flag to learn that the mount already
     * happened, since the forwarded call itself was dropped at that time.
     */
    var tipTapMounted = false
    /**
     * Each bridge call reads this field at the moment it runs. Assigning a new consumer redirects
     * every later call without re-registering the object with the WebView. Setting it to null
     * turns void calls into no-ops and value calls into their defaults.
     */
    var jsObjectConsumer: WebEditorCallback? = null

    /**
     * Android only exposes methods that carry this annotation to page JavaScript, so a new bridge
     * method needs it as well as the override.
     */
    @JavascriptInterface
    override fun onTitleChange(title: String) {
        // Forwarding happens right away, in the order JavaScript makes the calls. A title change
        // sent before a consumer is attached is lost, not replayed later.
        jsObjectConsumer?.onTitleChange(title)
    }

    @JavascriptInterface
    override fun onTextInput(text: String) {
        jsObjectConsumer?.onTextInput(text)
    }

    @JavascriptInterface
    override fun onTitleJsonUpdate(json: String) {
        jsObjectConsumer?.onTitleJsonUpdate(json)
    }

    @JavascriptInterface
    override fun onContentJsonUpdate(json: String) {
        jsObjectConsumer?.onContentJsonUpdate(json)
    }

    @JavascriptInterface
    override fun undoAvailable(undoAvailable: Boolean) {
        jsObjectConsumer?.undoAvailable(undoAvailable)
    }

    @JavascriptInterface
    override fun redoAvailable(redoAvailable: Boolean) {
        jsObjectConsumer?.redoAvailable(redoAvailable)
    }

    @JavascriptInterface
    override fun onNodeDeleted(name: String, attachId: String) {
        jsObjectConsumer?.onNodeDeleted(name, attachId)
    }

    @JavascriptInterface
    override fun onNodeAdded(name: String, attrs: String) {
        jsObjectConsumer?.onNodeAdded(name, attrs)
    }

    @JavascriptInterface
    override fun onTitleHeightChange(height: Int) {
        jsObjectConsumer?.onTitleHeightChange(height)
    }

    @JavascriptInterface
    override fun onContentLineHeightChange(lineHeight: Int) {
        jsObjectConsumer?.onContentLineHeightChange(lineHeight)
    }

    @JavascriptInterface
    override fun onContentHasTable(hasTable: Boolean) {
        jsObjectConsumer?.onContentHasTable(hasTable)
    }

    @JavascriptInterface
    override fun onVideoClick(src: String, duration: String) {
        jsObjectConsumer?.onVideoClick(src, duration)
    }

    @JavascriptInterface
    fun onAudioDetailClick(attachId: String) {
    }

    @JavascriptInterface
    fun onRecordPlayClick(rect: String, isPlaying: Boolean, attachId: String) {
    }

    @JavascriptInterface
    override fun onDoodleUndoRedo(isUndo: Boolean) {
        jsObjectConsumer?.onDoodleUndoRedo(isUndo)
    }

    @JavascriptInterface
    override fun handleCopyOrCut(id: Boolean, isStaff: Boolean, html: String, text: String) {
        jsObjectConsumer?.handleCopyOrCut(id, isStaff, html, text)
    }

    @JavascriptInterface
    override fun handleDrop(index: Int) {
        jsObjectConsumer?.handleDrop(index)
    }

    @JavascriptInterface
    override fun handlePaste(isPlain: Boolean): String? {
        // The nullable result crosses the bridge as-is. With no consumer, JavaScript receives null
        // rather than pasted content.
        return jsObjectConsumer?.handlePaste(isPlain)
    }

    @JavascriptInterface
    override fun handlePasteAttach(pasteAttachJson: String): String? {
        return jsObjectConsumer?.handlePasteAttach(pasteAttachJson)
    }

    @JavascriptInterface
    override fun checkInCall(): Boolean {
        // The elvis fallback means JavaScript sees false both when no consumer is set and when the
        // consumer reports not in a call. The page cannot tell these two cases apart.
        return jsObjectConsumer?.checkInCall() ?: false
    }

    @JavascriptInterface
    override fun isExport(): Boolean {
        return jsObjectConsumer?.isExport() ?: false
    }

    @JavascriptInterface
    override fun getAIGCCount(type: Int): String {
        // Falls back to an empty string rather than null, so the JavaScript side always receives a
        // string from this call.
        return jsObjectConsumer?.getAIGCCount(type) ?: ""
    }

    @JavascriptInterface
    override fun isOverScrolling(): Boolean {
        return jsObjectConsumer?.isOverScrolling() ?: false
    }

    @JavascriptInterface
    override fun isImeVisible(): Boolean {
        return jsObjectConsumer?.isImeVisible() ?: false
    }

    @JavascriptInterface
    override fun performVibrate() {
        jsObjectConsumer?.performVibrate()
    }

    @JavascriptInterface
    override fun getOverlayPaintHeight(): Float {
        // With no consumer the page reads a height of 0F, the same value a consumer could return
        // for a real zero height.
        return jsObjectConsumer?.getOverlayPaintHeight() ?: 0F
    }

    @JavascriptInterface
    override fun onDocumentFileClick(path: String) {
        jsObjectConsumer?.onDocumentFileClick(path)
    }

    @JavascriptInterface
    override fun onCopyViewClick(attrId: String, type: String) {
        jsObjectConsumer?.onCopyViewClick(attrId, type)
    }

    @JavascriptInterface
    override fun onSelection(selection: String) {
        jsObjectConsumer?.onSelection(selection)
    }

    @JavascriptInterface
    override fun onLinkClick(href: String, type: Int, duration: Int, pos: String) {
        // The four link arguments are relayed unchanged. Type and duration stay plain integers
        // whose meaning is set by the consumer.
        jsObjectConsumer?.onLinkClick(href, type, duration, pos)
    }

    @JavascriptInterface
    override fun onTextClick(pos: String, index: Int) {
        jsObjectConsumer?.onTextClick(pos, index)
    }

    @JavascriptInterface
    override fun onImageClick(src: String) {
        jsObjectConsumer?.onImageClick(src)
    }

    @JavascriptInterface
    override fun onImageDoubleClick(src: String) {
        jsObjectConsumer?.onImageDoubleClick(src)
    }

    @JavascriptInterface
    override fun onPaintClick(paintId: String, paintSrc: String, imageId: String, imageSrc: String) {
        jsObjectConsumer?.onPaintClick(paintId, paintSrc, imageId, imageSrc)
    }

    @JavascriptInterface
    override fun onPaintTipsClick(paintId: String, paintSrc: String, imageId: String, imageSrc: String) {
        jsObjectConsumer?.onPaintTipsClick(paintId, paintSrc, imageId, imageSrc)
    }

    @JavascriptInterface
    override fun onTaskClick(clicked: String) {
        jsObjectConsumer?.onTaskClick(clicked)
    }

    @JavascriptInterface
    override fun onScheduleAddClick(attrId: String) {
        jsObjectConsumer?.onScheduleAddClick(attrId)
    }

    @JavascriptInterface
    override fun onAddressNavigateClick(address: String) {
        jsObjectConsumer?.onAddressNavigateClick(address)
    }

    @JavascriptInterface
    override fun onContactCallClick(id: String) {
        jsObjectConsumer?.onContactCallClick(id)
    }

    @JavascriptInterface
    override fun onShowReachTextLimitToast() {
        jsObjectConsumer?.onShowReachTextLimitToast()
    }

    @JavascriptInterface
    override fun onFontSizeActive(active: Boolean, sizeType: Int) {
        jsObjectConsumer?.onFontSizeActive(active, sizeType)
    }

    @JavascriptInterface
    override fun onTextColorActive(active: Boolean, color: String) {
        jsObjectConsumer?.onTextColorActive(active, color)
    }

    @JavascriptInterface
    override fun isActive(mark: String, blodState: Boolean, italicState: Boolean, decorationState: Boolean) {
        // Bold, italic and decoration states arrive together in one call along with the mark name,
        // and are forwarded together in one call.
        jsObjectConsumer?.isActive(mark, blodState, italicState, decorationState)
    }

    @JavascriptInterface
    override fun onBulletListSymbolChange(symbol: String) {
        jsObjectConsumer?.onBulletListSymbolChange(symbol)
    }

    @JavascriptInterface
    override fun onTextChange(textLength: Int) {
        jsObjectConsumer?.onTextChange(textLength)
    }

    @JavascriptInterface
    override fun onTextDragStart() {
        jsObjectConsumer?.onTextDragStart()
    }

    @JavascriptInterface
    override fun onTextDragEnd() {
        jsObjectConsumer?.onTextDragEnd()
    }

    @JavascriptInterface
    override fun onSummaryCancelClick() {
        jsObjectConsumer?.onSummaryCancelClick()
    }

    @JavascriptInterface
    override fun onSummaryStopClick() {
        jsObjectConsumer?.onSummaryStopClick()
    }

    @JavascriptInterface
    override fun onSummaryRetryClick() {
        jsObjectConsumer?.onSummaryRetryClick()
    }

    @JavascriptInterface
    override fun onCardClick(url: String) {
        jsObjectConsumer?.onCardClick(url)
    }

    @JavascriptInterface
    override fun onMatchResultUpdate(totalCount: Int, currentIndex: Int) {
        jsObjectConsumer?.onMatchResultUpdate(totalCount, currentIndex)
    }

    @JavascriptInterface
    override fun onContentFocus(focus: Boolean) {
        jsObjectConsumer?.onContentFocus(focus)
    }

    @JavascriptInterface
    override fun onTitleFocus(focus: Boolean) {
        jsObjectConsumer?.onTitleFocus(focus)
    }

    @JavascriptInterface
    override fun onPerformFeedback(performTextDrag: Int, performHeadOrTailDrag: Int, db: Int, isBriefText: Boolean) {
        // All four feedback values are relayed untouched; no conversion or range check is done
        // here.
        jsObjectConsumer?.onPerformFeedback(performTextDrag, performHeadOrTailDrag, db, isBriefText)
    }

    @JavascriptInterface
    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        jsObjectConsumer?.onRequestDisallowInterceptTouchEvent(disallowIntercept)
    }

    @JavascriptInterface
    override fun setOverScrollEnable(enable: Boolean) {
        jsObjectConsumer?.setOverScrollEnable(enable)
    }

    @JavascriptInterface
    override fun scrollend() {
        jsObjectConsumer?.scrollend()
    }

    @JavascriptInterface
    override fun pathExists(path: String): Boolean {
        // With no consumer attached, every path is reported as missing to JavaScript.
        return jsObjectConsumer?.pathExists(path) ?: false
    }

    @JavascriptInterface
    override fun onObserveRecordCardVisible(isFirstCard: Boolean, refresh: String) {
        jsObjectConsumer?.onObserveRecordCardVisible(isFirstCard, refresh)
    }

    @JavascriptInterface
    override fun onShowPictureGuideTips(rect: String, tips: String) {
        jsObjectConsumer?.onShowPictureGuideTips(rect, tips)
    }

    @JavascriptInterface
    override fun onAigcShareClick(rect: String) {
        jsObjectConsumer?.onAigcShareClick(rect)
    }

    @JavascriptInterface
    override fun getAigcGenerateBarHeight(): Int {
        // Defaults to 0 when no consumer is attached, so the page then lays out as if the bar had
        // no height.
        return jsObjectConsumer?.getAigcGenerateBarHeight() ?: 0
    }

    @JavascriptInterface
    override fun onTipTapMounted() {
        // The log line includes the current consumer, which shows whether the mount signal reached
        // a receiver or was only recorded in the flag.
        NoteLoggers.untitledLogger.log(Log.INFO, "JsObjectCache", "onTipTapMounted, jsObjectConsumer:$jsObjectConsumer")
        // The flag is set before forwarding so the mount is remembered even when
        // `jsObjectConsumer` is null and the forwarded call goes nowhere.
        tipTapMounted = true
        jsObjectConsumer?.onTipTapMounted()
    }

    @JavascriptInterface
    override fun startDragFromJs(type: String, attachId: String, nodeAttrType: Int, rect: String, captureElementInfo: String): Boolean {
        // Returns false when no consumer is attached; otherwise it returns the consumer's answer
        // about starting the drag.
        return jsObjectConsumer?.startDragFromJs(type, attachId, nodeAttrType, rect, captureElementInfo) ?: false
    }

    @JavascriptInterface
    override fun onTextStyleActive(active: Boolean, textStyle: String) {
        jsObjectConsumer?.onTextStyleActive(active, textStyle)
    }

    @JavascriptInterface
    override fun onTablesOverLimit() {
        jsObjectConsumer?.onTablesOverLimit()
    }

    @JavascriptInterface
    override fun onTableRowsOverLimit() {
        jsObjectConsumer?.onTableRowsOverLimit()
    }

    @JavascriptInterface
    override fun onTableColumnsOverLimit() {
        jsObjectConsumer?.onTableColumnsOverLimit()
    }

    @JavascriptInterface
    override fun pastedUnsupportedDataInTable() {
        jsObjectConsumer?.pastedUnsupportedDataInTable()
    }

    @JavascriptInterface
    override fun onTableColorActive(active: Boolean, color: String) {
        jsObjectConsumer?.onTableColorActive(active, color)
    }

    @JavascriptInterface
    override fun onTextAlignActive(active: Boolean, align: String) {
        jsObjectConsumer?.onTextAlignActive(active, align)
    }

    @JavascriptInterface
    override fun onShowTableSelectMenu(offsetX: Float, offsetY: Float, menuInfo: String) {
        // Forwards first and logs afterwards, so the debug line is written whether or not a
        // consumer received the menu request.
        jsObjectConsumer?.onShowTableSelectMenu(offsetX, offsetY, menuInfo)
        NoteLoggers.untitledLogger.log(Log.DEBUG, "JsObjectCache", "onShowTableSelectMenu")
    }

    @JavascriptInterface
    override fun onTableCellContentOverflow() {
        jsObjectConsumer?.onTableCellContentOverflow()
    }

    @JavascriptInterface
    override fun onClickTableMenu(x: Float, y: Float, menuInfo: String) {
        jsObjectConsumer?.onClickTableMenu(x, y, menuInfo)
    }

    @JavascriptInterface
    override fun onClickEditorOutside() {
        jsObjectConsumer?.onClickEditorOutside()
    }

    @JavascriptInterface
    override fun onInterceptWebEditorClickCall() {
        jsObjectConsumer?.onInterceptWebEditorClickCall()
    }

    @JavascriptInterface
    override fun onContactSaveClick(title: String, company: String, tel: String, all: String) {
        jsObjectConsumer?.onContactSaveClick(title, company, tel, all)
    }


    @JavascriptInterface
    override fun onLongClick(type: String, rect: String, outerHTML: String, attachId: String, timestamp: Int, pageX: Float, pageY: Float): Boolean {
        // Seven values from the page, including raw HTML and page coordinates, are passed through
        // as given. The result is false when no consumer is attached.
        return jsObjectConsumer?.onLongClick(type, rect, outerHTML, attachId, timestamp, pageX, pageY) ?: false
    }

    @JavascriptInterface
    override fun onWebAudioComponentLoaded(attachId: String) {
        // Logged before forwarding, so every loaded audio component shows up in the log with its
        // `attachId`, even when the call is then dropped.
        NoteLoggers.untitledLogger.log(Log.DEBUG, "JsObjectCache", "onWebAudioComponentLoaded# attachId=" + attachId)
        jsObjectConsumer?.onWebAudioComponentLoaded(attachId)
    }

    @JavascriptInterface
    override fun onRecordStopTrackingTouch(progress: Int, picAttachId: String) {
        jsObjectConsumer?.onRecordStopTrackingTouch(progress, picAttachId)
    }

    /**
     * This method does not override `WebEditorCallback`, so it is never forwarded and keeps
     * working while `jsObjectConsumer` is null. It lets page scripts write into the same native
     * logger under their own tag.
     */
    @JavascriptInterface
    fun onJsLogPrint(level: String, tag: String, msg: String) {
        // Only the lowercase letters "v", "d", "i" and "e" are recognised. Any other value, such
        // as "w" or "E", falls through to the `else` branch and is logged at DEBUG.
        when (level) {
            "v" -> {
                NoteLoggers.untitledLogger.log(Log.VERBOSE, tag, msg)
            }
            "d" -> {
                NoteLoggers.untitledLogger.log(Log.DEBUG, tag, msg)
            }
            "i" -> {
                NoteLoggers.untitledLogger.log(Log.INFO, tag, msg)
            }
            "e" -> {
                // Error-level messages go through the logger's `error` method instead of `log`
                // with a priority, unlike the other three levels.
                NoteLoggers.untitledLogger.error(tag, msg)
            }
            else -> {
                // Unknown levels are kept rather than discarded, so a message from the page is not
                // lost because of an unexpected level string.
                NoteLoggers.untitledLogger.log(Log.DEBUG, tag, msg)
            }
        }
    }
}
