/*
 * Bridge object that the web editor's scripts call into. Each @JavascriptInterface method forwards
 * its arguments unchanged to jsObjectConsumer. With no consumer set, void calls are dropped and
 * value-returning calls fall back to fixed defaults: false, an empty string, zero, null, or true
 * for exitOverlayModeFromJs. tipTapMounted remembers that the mounted event has arrived, even if
 * it came before any consumer was attached. getAndroidVersion and onJsLogPrint are the only
 * methods that never touch the consumer: one reads OplusBuildProxy and the other writes to
 * NoteLoggers. The WebView runs these methods on its own bridge thread, not the UI thread, so
 * consumers get the calls on that thread too.
 */
package com.oplus.notes.webview.cache

import android.os.Build
import android.util.Log
import android.webkit.JavascriptInterface
import androidx.annotation.RequiresApi
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusBuildProxy
import com.oplus.notes.webview.container.api.NoteEditorCallback

class JsObjectCache : NoteEditorCallback {
    /**
     * Target of every forwarded call. Assigning a new value redirects all later script calls, and
     * null turns every forwarder into a no-op that returns its default.
     */
    var jsObjectConsumer: NoteEditorCallback? = null
    /**
     * Set to true by onTipTapMounted and never reset in this class. A consumer attached later can
     * read it to learn that the mounted event already went by while nobody was listening.
     */
    var tipTapMounted = false

    // -- Methods dedicated to Java/JS APIs -- //

    @JavascriptInterface
    override fun onTipTapMounted() {
        // The consumer is logged so the logs show whether the mounted event arrived before or
        // after a consumer was attached.
        NoteLoggers.untitledLogger.log(Log.INFO, "JsObjectCache", "onTipTapMounted, jsObjectConsumer:$jsObjectConsumer")
        // The flag is set before forwarding and regardless of the consumer, so the mounted state
        // is kept even when the forwarded call goes nowhere.
        tipTapMounted = true
        jsObjectConsumer?.onTipTapMounted()
    }

    /**
     * This and the plain forwarders below share one pattern: a safe call on jsObjectConsumer, so
     * an event arriving while no consumer is set is silently discarded, not queued.
     */
    @JavascriptInterface
    override fun onTextInput(text: String) {
        jsObjectConsumer?.onTextInput(text)
    }

    @JavascriptInterface
    override fun onTextClick(pos: String, index: Int) {
        jsObjectConsumer?.onTextClick(pos, index)
    }

    @JavascriptInterface
    override fun onTaskClick(clicked: String) {
        jsObjectConsumer?.onTaskClick(clicked)
    }

    @JavascriptInterface
    override fun onLinkClick(href: String, x: Int, y: Int, pos: String, index: Int) {
        // Coordinates and position are passed through exactly as the script sent them; no
        // conversion between web and view units happens here.
        jsObjectConsumer?.onLinkClick(href, x, y, pos, index)
    }

    @JavascriptInterface
    override fun onImageClick(src: String, extra: String) {
        jsObjectConsumer?.onImageClick(src, extra)
    }

    @JavascriptInterface
    override fun onImageDoubleClick(src: String) {
        jsObjectConsumer?.onImageDoubleClick(src)
    }

    @JavascriptInterface
    override fun onAudioDetailClick(attachId: String, isPlaying: Boolean) {
        jsObjectConsumer?.onAudioDetailClick(attachId, isPlaying)
    }

    @JavascriptInterface
    override fun onLongClick(
        type: String,
        rect: String,
        outerHTML: String,
        attachId: String,
        attachUrl: String,
        listIndex: Int,
        clickX: Float,
        clickY: Float,
        triggerByMenu: Boolean
    ): Boolean {
        // Falls back to false when no consumer is set, so the script always receives a Boolean.
        return jsObjectConsumer?.onLongClick(
            type, rect, outerHTML, attachId, attachUrl, listIndex, clickX, clickY, triggerByMenu
        ) ?: false
    }

    @JavascriptInterface
    override fun onCopyViewClick(text: String) {
        jsObjectConsumer?.onCopyViewClick(text)
    }

    @JavascriptInterface
    override fun onScheduleAddClick(attrId: String?) {
        jsObjectConsumer?.onScheduleAddClick(attrId)
    }

    @JavascriptInterface
    override fun onContactCallClick(phoneNumber: String?) {
        jsObjectConsumer?.onContactCallClick(phoneNumber)
    }

    @JavascriptInterface
    override fun getAndroidString(strName: String): String {
        NoteLoggers.untitledLogger.debug("JsObjectCache", "getAndroidString, strName:$strName")
        // The interface declares a non-null String, so a missing consumer yields an empty string
        // rather than null. Every lookup is also logged at debug level just above.
        return jsObjectConsumer?.getAndroidString(strName) ?: ""
    }

    @JavascriptInterface
    override fun onRecordPlayClick(rect: String, isPlaying: Boolean, attachId: String) {
        jsObjectConsumer?.onRecordPlayClick(rect, isPlaying, attachId)
    }

    @JavascriptInterface
    override fun onRecordStopTrackingTouch(progress: Int, picAttachId: String) {
        jsObjectConsumer?.onRecordStopTrackingTouch(progress, picAttachId)
    }

    @JavascriptInterface
    override fun hideSoftInput() {
        jsObjectConsumer?.hideSoftInput()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    @JavascriptInterface
    override fun onTitleChange(title: String) {
        jsObjectConsumer?.onTitleChange(title)
    }

    @JavascriptInterface
    override fun onAiKitCopyClick(html: String) {
        jsObjectConsumer?.onAiKitCopyClick(html)
    }

    @JavascriptInterface
    override fun onAiKitGetCacheData(needBlob: Boolean, imageLen: Int): String? {
        // Returns null when no consumer is attached, and also passes through any null the consumer
        // returns.
        return jsObjectConsumer?.onAiKitGetCacheData(needBlob, imageLen)
    }

    @JavascriptInterface
    override fun onAiKitRenderStarted() {
        jsObjectConsumer?.onAiKitRenderStarted()
    }

    @JavascriptInterface
    override fun onAigcShareClick(rect: String) {
        jsObjectConsumer?.onAigcShareClick(rect)
    }

    @JavascriptInterface
    override fun onAiKitRetryClick() {
        jsObjectConsumer?.onAiKitRetryClick()
    }

    @JavascriptInterface
    override fun onDocumentFileClick(path: String, fileName: String) {
        jsObjectConsumer?.onDocumentFileClick(path, fileName)
    }

    @JavascriptInterface
    override fun onSkinScaleChanged(scaleRatio: Float) {
        jsObjectConsumer?.onSkinScaleChanged(scaleRatio)
    }

    @JavascriptInterface
    override fun onContactSaveClick(name: String?, mobilePhone: String?, email: String?, companyInfo: String?) {
        jsObjectConsumer?.onContactSaveClick(name, mobilePhone, email, companyInfo)
    }

    @JavascriptInterface
    override fun performVibrate() {
        jsObjectConsumer?.performVibrate()
    }

    @JavascriptInterface
    override fun redoAvailable(available: Boolean) {
        jsObjectConsumer?.redoAvailable(available)
    }

    /**
     * The suppression only silences a lint warning; the method is still annotated and callable
     * from scripts.
     */
    @SuppressWarnings("UnusedPrivateMember")
    @JavascriptInterface
    override fun onHandleJsUncaughtException(errorObj: String) {
        jsObjectConsumer?.onHandleJsUncaughtException(errorObj)
    }

    @JavascriptInterface
    override fun onContentHasTable(hasTable: Boolean) {
        jsObjectConsumer?.onContentHasTable(hasTable)
    }

    @JavascriptInterface
    override fun onTableCellContentOverflow() {
        jsObjectConsumer?.onTableCellContentOverflow()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    @JavascriptInterface
    override fun removeSlashSymbol() {
        // Logged before the consumer check, so the call shows up in the logs even when it is
        // dropped.
        NoteLoggers.untitledLogger.debug("JsObjectCache", "removeSlashSymbol")
        jsObjectConsumer?.removeSlashSymbol()
    }

    @JavascriptInterface
    override fun showRichTextFormatMenu(propsJson: String) {
        // Logs the full JSON payload at debug level before forwarding.
        NoteLoggers.untitledLogger.debug("JsObjectCache", "showRichTextFormatMenu, propsJson:$propsJson")
        jsObjectConsumer?.showRichTextFormatMenu(propsJson)
    }

    @JavascriptInterface
    override fun isImeVisible(): Boolean {
        // With no consumer the script is told the input method is not visible.
        return jsObjectConsumer?.isImeVisible() ?: false
    }

    @JavascriptInterface
    override fun undoAvailable(available: Boolean) {
        jsObjectConsumer?.undoAvailable(available)
    }

    /**
     * Not part of NoteEditorCallback: it is callable only from scripts or directly on this class.
     * It answers without a consumer, straight from OplusBuildProxy.getCachedIntOrZero.
     */
    @Suppress("UnusedPrivateMember")
    @JavascriptInterface
    fun getAndroidVersion(): Int {
        return OplusBuildProxy.getCachedIntOrZero()
    }

    @JavascriptInterface
    override fun onClickEditorOutside(isEmpty: Boolean) {
        jsObjectConsumer?.onClickEditorOutside(isEmpty)
    }

    @JavascriptInterface
    override fun checkInCall(): Boolean {
        // Defaults to false, so with no consumer the script is told no call is in progress.
        return jsObjectConsumer?.checkInCall() ?: false
    }

    @JavascriptInterface
    override fun onVideoClick(src: String?, duration: String?, fileName: String?) {
        jsObjectConsumer?.onVideoClick(src, duration, fileName)
    }

    @JavascriptInterface
    override fun onBlockSelectedStateChange(nodeName: String, selected: Boolean) {
        jsObjectConsumer?.onBlockSelectedStateChange(nodeName, selected)
    }

    @JavascriptInterface
    override fun onContentJsonUpdate(json: String) {
        jsObjectConsumer?.onContentJsonUpdate(json)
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
    override fun startBlockDragFromJs(
        type: Int,
        index: Int,
        rect: String?,
        clipDataInfo: String?,
        captureElementInfo: String?,
        enabled: Boolean
    ): Boolean {
        // The script receives false when no consumer is attached. Any true result comes only from
        // the consumer.
        return jsObjectConsumer?.startBlockDragFromJs(type, index, rect, clipDataInfo, captureElementInfo, enabled)
            ?: false
    }

    @JavascriptInterface
    override fun onRequestDisallowInterceptTouchEvent(disallow: Boolean) {
        jsObjectConsumer?.onRequestDisallowInterceptTouchEvent(disallow)
    }

    @JavascriptInterface
    override fun onSelection(selection: String) {
        jsObjectConsumer?.onSelection(selection)
    }

    @JavascriptInterface
    override fun getAigcGenerateBarHeight(): Int {
        // Zero height is returned when there is no consumer.
        return jsObjectConsumer?.getAigcGenerateBarHeight() ?: 0
    }

    @JavascriptInterface
    override fun getAIGCCount(count: Int): String {
        // An empty string is returned when there is no consumer, matching the non-null return
        // type.
        return jsObjectConsumer?.getAIGCCount(count) ?: ""
    }

    @JavascriptInterface
    override fun disableShowIme() {
        // disableShowIme returns Unit, so the elvis gives Unit either way. The effect is the same
        // as a plain safe call.
        return jsObjectConsumer?.disableShowIme() ?: Unit
    }

    @JavascriptInterface
    override fun onShowPictureGuideTips(rect: String, attr: String) {
        jsObjectConsumer?.onShowPictureGuideTips(rect, attr)
    }

    @JavascriptInterface
    override fun onShowLimitToastOnImgTextPaste(allowCount: Int, containImg: Boolean, containText: Boolean) {
        jsObjectConsumer?.onShowLimitToastOnImgTextPaste(allowCount, containImg, containText)
    }

    @JavascriptInterface
    override fun onTableColorActive(isActive: Boolean, color: String) {
        jsObjectConsumer?.onTableColorActive(isActive, color)
    }

    @JavascriptInterface
    override fun onTextAlignActive(isActive: Boolean, align: String) {
        jsObjectConsumer?.onTextAlignActive(isActive, align)
    }

    @JavascriptInterface
    override fun handleAttachCopy(index: Int, handleSave: Boolean) {
        jsObjectConsumer?.handleAttachCopy(index, handleSave)
    }

    @JavascriptInterface
    override fun pathExists(path: String): Boolean {
        // Path existence is decided entirely by the consumer. With none attached, every path is
        // reported as absent.
        return jsObjectConsumer?.pathExists(path) ?: false
    }

    @JavascriptInterface
    override fun onContentLineHeightChange(lineHeight: Int) {
        jsObjectConsumer?.onContentLineHeightChange(lineHeight)
    }

    @JavascriptInterface
    override fun onBlockOperationsUpdated(
        newSelection: Boolean,
        blockCountMapJson: String,
        blockOpsListJson: String
    ) {
        // Both JSON strings are forwarded without parsing; their format is agreed between the
        // script and the consumer.
        jsObjectConsumer?.onBlockOperationsUpdated(newSelection, blockCountMapJson, blockOpsListJson)
    }

    @JavascriptInterface
    override fun onShowReachTextLimitToast() {
        jsObjectConsumer?.onShowReachTextLimitToast()
    }

    @JavascriptInterface
    override fun onNewPaintEditing(selectedMark: String) {
        jsObjectConsumer?.onNewPaintEditing(selectedMark)
    }

    @JavascriptInterface
    override fun onPaintClick(paintId: String, paintSrc: String, imageId: String,
                              imageSrc: String) {
        jsObjectConsumer?.onPaintClick(paintId, paintSrc, imageId, imageSrc)
    }

    @JavascriptInterface
    override fun onPaintTipsClick(paintId: String, paintSrc: String, imageId: String,
                                  imageSrc: String) {
        jsObjectConsumer?.onPaintTipsClick(paintId, paintSrc, imageId, imageSrc)
    }

    @JavascriptInterface
    override fun onEditingPaintUpdated(editingPaintId: String) {
        jsObjectConsumer?.onEditingPaintUpdated(editingPaintId)
    }

    @JavascriptInterface
    override fun onEditingPaintRectChanged(editingPaintId: String) {
        jsObjectConsumer?.onEditingPaintRectChanged(editingPaintId)
    }

    @JavascriptInterface
    override fun onClickTableMenu(rectLeft: Float, rectWidth: Float, menuInfo: String) {
        jsObjectConsumer?.onClickTableMenu(rectLeft, rectWidth, menuInfo)
    }

    @JavascriptInterface
    override fun onDoodleUndoRedo(hasUndo: Boolean) {
        jsObjectConsumer?.onDoodleUndoRedo(hasUndo)
    }

    @JavascriptInterface
    override fun onMatchResultUpdate(index: Int, total: Int) {
        jsObjectConsumer?.onMatchResultUpdate(index, total)
    }

    @JavascriptInterface
    override fun onShowTableSelectMenu(rectLeft: Float, rectWidth: Float, menuInfo: String) {
        jsObjectConsumer?.onShowTableSelectMenu(rectLeft, rectWidth, menuInfo)
        // The log line is written after the consumer returns, so an exception thrown by the
        // consumer would skip it.
        NoteLoggers.untitledLogger.debug("JsObjectCache", "onShowTableSelectMenu")
    }

    @JavascriptInterface
    override fun onTableRowsOverLimit() {
        jsObjectConsumer?.onTableRowsOverLimit()
    }

    @JavascriptInterface
    override fun onTableColumnsOverLimit() {
        jsObjectConsumer?.onTableColumnsOverLimit()
    }

    @SuppressWarnings("LongParameterList")
    @JavascriptInterface
    override fun onNodeAdded(name: String?, attrs: String?) {
        // Name and attrs may be null from the script side and are forwarded as nullable values.
        jsObjectConsumer?.onNodeAdded(name, attrs)
    }

    @SuppressWarnings("LongParameterList")
    @JavascriptInterface
    override fun onNodeDeleted(name: String?, attrs: String?) {
        jsObjectConsumer?.onNodeDeleted(name, attrs)
    }

    @JavascriptInterface
    override fun onObserveRecordCardVisible(visible: Boolean, extra: String) {
        jsObjectConsumer?.onObserveRecordCardVisible(visible, extra)
    }

    @JavascriptInterface
    override fun onTitleJsonUpdate(json: String) {
        jsObjectConsumer?.onTitleJsonUpdate(json)
    }

    @JavascriptInterface
    override fun onBulletListSymbolChange(symbol: String) {
        jsObjectConsumer?.onBulletListSymbolChange(symbol)
    }

    @JavascriptInterface
    override fun onAddressNavigateClick(address: String) {
        jsObjectConsumer?.onAddressNavigateClick(address)
    }

    @JavascriptInterface
    override fun onCardClick(url: String) {
        jsObjectConsumer?.onCardClick(url)
    }

    @JavascriptInterface
    override fun setOverScrollEnable(available: Boolean) {
        jsObjectConsumer?.setOverScrollEnable(available)
    }

    @JavascriptInterface
    override fun handleDrop(dropType: Int) {
        jsObjectConsumer?.handleDrop(dropType)
    }

    @JavascriptInterface
    override fun handleCopyOrCut(isCopy: Boolean, fromToolBar: Boolean, clipDataJson: String) {
        // The clipboard payload stays a raw JSON string here; interpreting it is the consumer's
        // job.
        jsObjectConsumer?.handleCopyOrCut(isCopy, fromToolBar, clipDataJson)
    }

    @JavascriptInterface
    override fun handlePasteAttach(pasteAttachJson: String): String? {
        // Null is returned when no consumer is set; otherwise the consumer's result is handed back
        // to the script unchanged.
        return jsObjectConsumer?.handlePasteAttach(pasteAttachJson)
    }

    @JavascriptInterface
    override fun handlePaste(simple: Boolean): String? {
        // Like handlePasteAttach, this yields null with no consumer attached.
        return jsObjectConsumer?.handlePaste(simple)
    }

    @JavascriptInterface
    override fun scrollend() {
        jsObjectConsumer?.scrollend()
    }

    @JavascriptInterface
    override fun isExport(): Boolean {
        // Defaults to false, so the script assumes normal editing mode when no consumer is
        // present.
        return jsObjectConsumer?.isExport() ?: false
    }

    @JavascriptInterface
    override fun onPerformFeedback(feedbackId: Int, feedbackConstant: Int, feedbackIntensity: Int, clockTick: Boolean) {
        jsObjectConsumer?.onPerformFeedback(feedbackId, feedbackConstant, feedbackIntensity, clockTick)
    }

    @JavascriptInterface
    override fun inBlockHorizontalSliding(status: Boolean) {
        jsObjectConsumer?.inBlockHorizontalSliding(status)
    }

    @JavascriptInterface
    override fun lastEmptyTextClick(pos: String, index: Int) {
        jsObjectConsumer?.lastEmptyTextClick(pos, index)
    }

    @JavascriptInterface
    override fun onTablesOverLimit() {
        jsObjectConsumer?.onTablesOverLimit()
    }

    @JavascriptInterface
    override fun onWebAudioComponentLoaded(attachId: String) {
        // Logged before forwarding, so each attachId the web audio component reports is recorded
        // even with no consumer.
        NoteLoggers.untitledLogger.debug("JsObjectCache", "onWebAudioComponentLoaded# attachId=$attachId")
        jsObjectConsumer?.onWebAudioComponentLoaded(attachId)
    }

    @JavascriptInterface
    override fun getUrlTitle(cardList: String, timestamp: Int) {
        jsObjectConsumer?.getUrlTitle(cardList, timestamp)
    }

    @JavascriptInterface
    override fun isOverScrolling(): Boolean {
        // With no consumer, over-scrolling is reported as false.
        return jsObjectConsumer?.isOverScrolling() ?: false
    }

    @JavascriptInterface
    override fun onInterceptWebEditorClickCall() {
        jsObjectConsumer?.onInterceptWebEditorClickCall()
    }

    @JavascriptInterface
    override fun onHorizontalCountChange(count: Int) {
        jsObjectConsumer?.onHorizontalCountChange(count)
    }

    @JavascriptInterface
    override fun isBlockHorizontalSlidingDisable(): Boolean {
        return jsObjectConsumer?.isBlockHorizontalSlidingDisable() ?: false
    }

    @JavascriptInterface
    override fun findFirstPngFileWithPrefix(directory: String, prefix: String): String? {
        // File lookup happens only in the consumer. A missing consumer means null, the same value
        // as "no match" from the script's point of view.
        return jsObjectConsumer?.findFirstPngFileWithPrefix(directory, prefix)
    }

    @JavascriptInterface
    override fun onSummaryRetryClick() {
        jsObjectConsumer?.onSummaryRetryClick()
    }

    @JavascriptInterface
    override fun onSummaryStopClick() {
        jsObjectConsumer?.onSummaryStopClick()
    }

    @JavascriptInterface
    override fun onSummaryCancelClick() {
        jsObjectConsumer?.onSummaryCancelClick()
    }

    @JavascriptInterface
    override fun onContentCountChange(charCount: Int, wordCount: Int) {
        jsObjectConsumer?.onContentCountChange(charCount, wordCount)
    }

    @JavascriptInterface
    override fun pastedUnsupportedDataInTable() {
        jsObjectConsumer?.pastedUnsupportedDataInTable()
    }

    @JavascriptInterface
    override fun isNewTblVersion(): Boolean {
        // The table version flag falls back to false when no consumer is attached.
        return jsObjectConsumer?.isNewTblVersion() ?: false
    }

    @JavascriptInterface
    override fun onContentFocus(focus: Boolean) {
        jsObjectConsumer?.onContentFocus(focus)
    }

    @JavascriptInterface
    override fun onTitleHeightChange(height: Int) {
        jsObjectConsumer?.onTitleHeightChange(height)
    }

    @JavascriptInterface
    override fun onTitleFocus(focus: Boolean) {
        jsObjectConsumer?.onTitleFocus(focus)
    }

    @JavascriptInterface
    override fun startDragFromJs(
        type: String?,
        attachId: String?,
        attachUrl: String?,
        count: Int,
        rect: String?,
        captureElementInfo: String?,
        dragContentType: Boolean,
        clickY: Int
    ): Boolean {
        // Eight arguments are passed positionally, and several share the type String?. Reordering
        // them would compile without error but hand the consumer the wrong values.
        return jsObjectConsumer?.startDragFromJs(
            type,
            attachId,
            attachUrl,
            count,
            rect,
            captureElementInfo,
            dragContentType,
            clickY
        ) ?: false
    }

    @JavascriptInterface
    override fun isNodeOrMarkActive(
        active: Boolean,
        nodeOrMarkName: String,
        isListName: Boolean,
        isTaskListChild: Boolean,
        isMarkName: Boolean,
        attrsMapJson: String,
        fromJs: Boolean
    ) {
        // The seven arguments are forwarded in declaration order. Adjacent Boolean parameters make
        // a swapped order compile silently, so keep this list aligned with the interface.
        jsObjectConsumer?.isNodeOrMarkActive(
            active, nodeOrMarkName, isListName, isTaskListChild, isMarkName, attrsMapJson, fromJs
        )
    }

    @JavascriptInterface
    override fun checkIfHasPaint(hasPaint: Boolean) {
        jsObjectConsumer?.checkIfHasPaint(hasPaint)
    }

    @JavascriptInterface
    override fun exitOverlayModeFromJs(jsUiMode: String): Boolean {
        // This is the only Boolean forwarder whose default is true: with no consumer attached, the
        // script is told the overlay exit succeeded.
        return jsObjectConsumer?.exitOverlayModeFromJs(jsUiMode) ?: true
    }

    /**
     * Not part of NoteEditorCallback, so it is reachable only from scripts. Script log lines go
     * straight to NoteLoggers and never pass through the consumer, even when none is set.
     */
    @JavascriptInterface
    fun onJsLogPrint(level: String, tag: String, msg: String) {
        // Single-letter levels pick the log method. Any other value, including "w", is logged as
        // debug: for example, level "w" with tag "Editor" becomes a debug entry under "Editor".
        when (level) {
            "e" -> NoteLoggers.untitledLogger.error(tag, msg)
            "i" -> NoteLoggers.untitledLogger.log(Log.INFO, tag, msg)
            "d" -> NoteLoggers.untitledLogger.debug(tag, msg)
            "v" -> NoteLoggers.untitledLogger.log(Log.VERBOSE, tag, msg)
            else -> NoteLoggers.untitledLogger.debug(tag, msg)
        }
    }
}
