/*
 * Declares the surface a caller uses to drive a WebView-hosted editor page. Through it the caller
 * creates the WVJBWebView, pushes CSS, content, selection, tables, images, recordings and paint
 * data in, and reads text, HTML, JSON, heights and state back. Most methods return Unit and hand
 * their result to a callback, usually typed String?, and often the callback itself is nullable.
 * Events flow the other way, through the WebEditorCallback given to setEventListener. Scroll and
 * touch listeners have their own add, remove and set methods. Several operations appear under two
 * names, each with a different callback nullability.
 */
package com.oplus.notes.webviewcoverpaint.container.api

import android.content.Context
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.nearme.note.activity.richedit.ReceiverCall
import com.nearme.note.activity.richedit.coverpaint.AnimatorCallbackDispatcher
import com.nearme.note.activity.richedit.coverpaint.EditorHeightsCallback
import com.nearme.note.activity.richedit.coverpaint.CoverPaintFlagConsumer
import com.nearme.note.activity.richedit.coverpaint.CoverPaintTextConsumer
import com.nearme.note.activity.richedit.coverpaint.CoverPaintValueConsumer
import com.nearme.note.activity.richedit.coverpaint.NoOpStringConsumer
import com.nearme.note.activity.richedit.coverpaint.NoteViewRichEditViewModelCoverPaint
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint
import com.nearme.note.activity.richedit.webview.AttachmentCallbackFunction
import com.nearme.note.activity.richedit.webview.WVUtilFunction
import com.oplus.note.view.WVScrollbarView
import com.oplus.notes.webviewcoverpaint.container.WVSearchData
import com.oplus.notes.webviewcoverpaint.container.web.BounceLayout
import com.oplus.notes.webviewcoverpaint.container.web.WVJBWebView
import com.oplus.notes.webviewcoverpaint.data.BasicCssParams
import com.oplus.notes.webviewcoverpaint.data.SkinCssParams
import com.oplus.notes.webviewcoverpaint.data.TiptapContentInfo
import com.oplus.notes.webviewcoverpaint.data.clipboard.PasteResult


import org.json.JSONException

interface WebEditorContainer {

    fun onTipTapMounted()

    /**
     * The callback is required and gets a non-null String, unlike evaluate below, whose callback
     * is optional and whose result may be null.
     */
    fun evaluateJs(js: String, calback: Function1<String, Unit>)

    /** Runs [js] in the page; [callback], when given, gets its result. */
    fun evaluate(js: String, callback: ((String?) -> Unit)?)

    /**
     * Arguments travel as a String-to-String map, so numeric or Boolean values must be turned into
     * text before the call.
     */
    fun callJs(s: String, params: Map<String, String>, callback: Function1<String?, Unit>)

    /**
     * Same shape as callJs, but with one Int argument instead of a map.
     */
    fun callJsWithInt(
        s: String,
        titleHeight: Int,
        heightCallb: Function1<String?, Unit>
    )

    /**
     * Single-argument form; queryEditorState further down adds a Boolean after its consumer.
     */
    fun getEditorState(result: Function1<String?, Unit>)

    fun hasFocus(): Boolean

    fun onDestroy()

    fun isLoaded(): Boolean

    fun setScrollbarView(wvScrolbarView: WVScrollbarView?)

    fun setTextSize(fontScale: Float)

    fun setPreviewMode(enable: Boolean)

    /**
     * The layout params and the extra view may both be null, and the result is nullable, so
     * callers must handle a missing WVJBWebView.
     */
    fun createWebView(
        context: Context,
        bounceLayout: BounceLayout,
        layoutParam: ConstraintLayout.LayoutParams?,
        coverPaintTextView: View?
    ): WVJBWebView?

    fun applyBasicCss(
        basicCssParams: BasicCssParams,
        consumer: Function1<String?, Unit>
    )

    /**
     * Paired with setSkinCssParams further down: this variant requires a consumer that gets
     * String?, while the other takes an optional callback that gets a String.
     */
    fun applySkinCss(
        skinCssParams: SkinCssParams,
        getData: Function1<String?, Unit>
    )

    /**
     * setContentInfo, loadContentInfo, loadContent and reloadContent all take a TiptapContentInfo;
     * the first two require a String? consumer, and the last two take an optional String callback.
     */
    fun setContentInfo(
        tiptapContentInfo: TiptapContentInfo,
        consumer: Function1<String?, Unit>
    )

    fun handlePasteResult(pasteResult: PasteResult, consumer: Function1<String?, Unit>)

    /**
     * The callback is nullable, so a caller that does not need the outcome may pass null.
     */
    fun setCommandFlag(
        command: String,
        value: Boolean,
        setCommandFlag: Function1<String?, Unit>?
    )

    fun setReadOnly(readOnly: Boolean)

    fun setEditable(editable: Boolean)

    fun focusEditor()

    fun blurEditor()

    fun executeCommand(command: String, executeCommand: Function1<String?, Unit>)

    fun loadContentInfo(tiptapContentInfo: TiptapContentInfo, consumer: Function1<String?, Unit>)

    fun getSelectedText(selectedConsumer: Function1<String?, Unit>)

    @Throws(JSONException::class)
    fun applyJsonRange(
        from: Int,
        to: Int,
        callback: Function1<String, Unit>,
        success: Boolean
    )

    fun getPlainText(consumer: Function1<String?, Unit>)

    fun getTitleText(callback: Function1<String?, Unit>)

    fun getWordCount(callback: Function1<String?, Unit>)

    fun getContentLength(consumer: Function1<String?, Unit>)

    fun getContentHtml(consumer: Function1<String?, Unit>)

    fun getContentJson(consumer: Function1<String?, Unit>)

    fun getSelectionState(consumer: Function1<String?, Unit>)

    /**
     * The WVUtilFunction is nullable, unlike most consumers in the first half of this interface.
     */
    fun insertLink(
        linkText: String,
        linkUrl: String,
        ordinaryLink: String,
        insertLink: WVUtilFunction?
    )

    /**
     * Reports through an AttachmentCallbackFunction, which may be null, rather than a String
     * consumer; insertImage below takes the same callback type.
     */
    fun insertImageInfo(
        mediaItem: ImageInfo,
        sendImage: Boolean,
        enter: Boolean,
        addImageData: AttachmentCallbackFunction?
    )

    fun queryLineHeight(endIndex: Int, preLineHeightConsume: Function1<String?, Unit>)

    fun queryCursorPosition(yPos: Int, consumer: Function1<String?, Unit>)

    fun queryStyle(viewId: String, consumer: Function1<String?, Unit>)

    fun getSelectionHtml(consumer: Function1<String?, Unit>)

    fun queryRectAt(yPos: Int, consumer: Function1<String?, Unit>)

    fun getSelectionRect(consumer: Function1<String?, Unit>)

    /**
     * Answers directly with a Boolean, like hasFocus and isLoaded, instead of through a consumer.
     */
    fun canUndo(): Boolean

    fun hideKeyboard()

    fun checkFlagAsync(
        param: String,
        param1: Boolean,
        checkFlagAsync: Function1<String?, Unit>
    )

    fun queryMarkValue(mark: String, queryMarkValue: Function1<String?, Unit>)

    fun queryNodeValue(type: String, position: Int, queryNode: Function1<String?, Unit>)

    fun queryNodeAt(i: Int, queryNodeConsumer: Function1<String?, Unit>)

    /**
     * The consumer comes before the Boolean flag, so Kotlin callers must pass the lambda inside
     * the parentheses; queryEditorState and queryFlagAsyncUnit use the same order.
     */
    fun queryActiveMark(queryFontSize: Function1<String?, Unit>, flag: Boolean)

    fun setTitleHeight(titleHeight: Int)

    fun queryParagraphAt(i: Int, queryNodeConsumer: Function1<String?, Unit>)

    fun setSelectionListener(listener: ReceiverCall)

    fun setKeyListener(listener: NoOpStringConsumer)

    /**
     * sendInputContent, setText and insertContent all take an InputContent, and this is the only
     * one of the three whose consumer is required.
     */
    fun sendInputContent(inputContent: InputContent, consumer: Function1<String?, Unit>)

    /**
     * Returns the height directly as a Float, whereas measureHeight delivers its result to a
     * callback.
     */
    fun getContentHeight(): Float

    fun refresh()

    fun applyPaintAttr(
        mode: String,
        paintAttrEntity: PaintAttr,
        paintAttr: Function1<String, Unit>
    )

    fun setDoodlePresenter(consumer: EditorHeightsCallback)

    fun reset()

    fun setTouchListener(listener: CoverPaintValueConsumer)

    fun runScript(js: String, consumer: Function1<String?, Unit>)

    /**
     * Range bounds are Long here, while queryTextAtRange and getPlainTextByRange take Int
     * positions, so callers convert between the two.
     */
    fun queryRangeValue(
        type: String,
        startQuery: Long,
        endQuery: Long,
        queryRangeValue: Function1<String?, Unit>
    )

    /**
     * Its callback gets a non-null String, unlike the String? consumers of its neighbours.
     */
    fun queryTextAtRange(start: Int, end: Int, run: Function1<String, Unit>)

    fun queryNodeType(type: Int, consumer: Function1<String?, Unit>?)

    fun getParagraphStyle(mode: String, consumer: Function1<String?, Unit>)

    fun measureHeight(contentWidth: Float, measureHeight: Function1<String?, Unit>?)

    fun setViewModel(presenter: NoteViewRichEditViewModelCoverPaint.TextAndHtmlListener)

    /**
     * Also declared to throw JSONException, and reports through a CoverPaintFlagConsumer rather
     * than a function type.
     */
    @Throws(JSONException::class)
    fun insertNodeWithAttrs(
        type: String,
        flag: Boolean,
        color: String,
        url: String,
        size: String,
        consumer: CoverPaintFlagConsumer
    )

    fun setEventListener(editorCallback: WebEditorCallback)

    /**
     * Takes the same DispatchTouchListener type as setDispatchTouchEventListener below, but this
     * one does not accept null.
     */
    fun setRecyclerAdapterListener(listener: WVNoteViewEditFragmentCoverPaint.DispatchTouchListener)

    fun queryFlagAsync(s: String, consumer: Function1<String?, Unit>)

    fun setBlockStyle(
        style: Int,
        enable: Boolean,
        receiverCall: AnimatorCallbackDispatcher
    )

    fun queryAttribute(type: String, consumer: Function1<String?, Unit>)

    fun attachEditorListener(jsonAttacher: WVSearchData, recommendConsumer: Function1<String?, Unit>)

    fun getContentBounds(consumer: Function1<String?, Unit>)

    fun getPlainTextByRange(
        startPos: Int,
        rangeTo: Int,
        queryPlainTextConsumer: Function1<String?, Unit>
    )

    fun queryFlagAsyncUnit(command: Function1<String?, Unit>, selectionText: Boolean)

    fun queryEditorState(consumer: Function1<String?, Unit>, flag: Boolean)

    fun performVibrate()

    /**
     * Same StylusTouchListener type as setInterceptStylusTouchEventListener below, which also
     * accepts null.
     */
    fun setRecyclerViewScrollListener(viewScrollListener: WVNoteViewEditFragmentCoverPaint.StylusTouchListener)

    fun release()

    /**
     * Registration and removal both take the listener object, so a caller must keep the instance
     * it added in order to remove it.
     */
    fun addScrollListener(listener: ScrollChangeListener)

    fun removeScrollListener(listener: ScrollChangeListener)

    fun setFontScale(fontScale: Float, callback: Function1<String?, Unit>?)

    fun setCoverPaintCallback(listener: CoverPaintTextConsumer)

    // The container's own names for the calls above, as WebViewContainerImpl implements them.
    fun isReady(): Boolean
    /**
     * Returned directly, while setEditorScale below reports through an optional callback.
     */
    fun getEditorScale(): Float
    fun isUsingTBLWebView(): Boolean
    fun setUiMode(mode: Int, cb: ((String) -> Unit)?)
    fun setDispatchTouchEventListener(listener: WVNoteViewEditFragmentCoverPaint.DispatchTouchListener?)
    fun clearTouchEventListener()
    fun setInterceptStylusTouchEventListener(listener: WVNoteViewEditFragmentCoverPaint.StylusTouchListener?)
    fun smoothScrollTo(y: Int)
    fun loadTipTapPage()
    fun notifyIdle(bottom: Int, scrollState: Int, completion: ((String) -> Unit)?)
    fun setText(content: InputContent, completion: ((String) -> Unit)?)
    /** Inserts plain text at the cursor of the page. */
    fun insertText(text: String, completion: ((String?) -> Unit)?)
    /** Commits input content into the page: the same as [setText]. */
    fun insertContent(content: InputContent, completion: ((String) -> Unit)?)
    /** Shows the image selection guide at the picture with this attachment id. */
    fun applyText(attachId: String, completion: ((String?) -> Unit)?)
    /** Selects (or unselects) the picture with this attachment id, which shows its menu. */
    fun setImageSelected(attachId: String, selected: Boolean, completion: ((String?) -> Unit)?)
    fun loadContent(content: TiptapContentInfo, completion: ((String) -> Unit)?)
    fun reloadContent(content: TiptapContentInfo, completion: ((String) -> Unit)?)
    fun search(searchData: WVSearchData, completion: ((String?) -> Unit)?)
    fun clearSearchResult(completion: ((String) -> Unit)?)
    fun getTextAndHtml(listener: NoteViewRichEditViewModelCoverPaint.TextAndHtmlListener)
    /**
     * Callback first and flag last, as in invokeWithFlag, enableImageAnimation,
     * getTableFullDisplayWidth and scrollToBottom, so trailing-lambda syntax cannot be used for
     * any of them.
     */
    fun interceptWebEditorClick(callback: ((String) -> Unit)?, isIntercept: Boolean)
    fun setAttachData(attachData: WebEditorCallback?)
    fun updateRecordState(isPlaying: Int, attachId: String, completion: ((String) -> Unit)?)
    fun updateRecordCallLogs(attachId: String, hasCallLogs: Boolean, completion: ((String) -> Unit)?)
    fun setRecordCurrentTime(attachId: String, currentTime: Long, totalDuration: Long, completion: ((String) -> Unit)?)
    fun recordDisable(attachId: String, isDisable: Boolean, completion: ((String?) -> Unit)?)
    fun updateOverlayPaintHeight(height: Int, completion: ((String) -> Unit)?)
    fun getAllHtml(type: Int, completion: ((String) -> Unit)?)
    fun setPaintEmpty(isEmpty: Boolean)
    fun updateContentHeight(contentHeight: Int, completion: ((String) -> Unit)?)
    fun setSummaryEntity(entity: String, completion: ((String) -> Unit)?)
    /** Tells the page whether the note's summary is ready (the page's summary state). */
    fun invokeWithFlag(callback: ((String?) -> Unit)?, ready: Boolean)
    fun getTableFullDisplayWidth(cb: ((String) -> Unit)?, startCapture: Boolean)
    fun attachTipTap(cb: ((String) -> Unit)?)
    fun removeColumnInTable(completion: ((String) -> Unit)?)
    fun addRowInTable(completion: ((String) -> Unit)?)
    fun removeRowInTable(completion: ((String) -> Unit)?)
    fun addColumnInTable(completion: ((String) -> Unit)?)
    fun copyInTable(completion: ((String) -> Unit)?)
    fun cutInTable(completion: ((String) -> Unit)?)
    /**
     * Takes the same PasteResult as handlePasteResult above, with an optional callback instead of
     * a required one.
     */
    fun pasteInTable(pasteResult: PasteResult, completion: ((String) -> Unit)?)
    fun insertTable(completion: ((String) -> Unit)?)
    fun moveRowInTable(rowDir: Int, completion: ((String) -> Unit)?)
    fun moveColumnInTable(colDir: Int, completion: ((String) -> Unit)?)
    /**
     * Unlike the table calls around it, this reports through a CoverPaintValueConsumer rather than
     * a function type.
     */
    fun shareTableToPicture(cb: CoverPaintValueConsumer?)
    fun onTableMenuDismiss(completion: ((String) -> Unit)?)
    /**
     * The editor to focus is chosen by an Int and the position is passed as a String; the callback
     * may receive null.
     */
    fun focus(focusedEditor: Int, position: String, completion: ((String?) -> Unit)?)
    fun insertImage(imageInfo: ImageInfo, isThumbnail: Boolean, isImageTips: Boolean, cb: AttachmentCallbackFunction?)
    fun notifyImageSrcExist(attachId: String, completion: ((String) -> Unit)?)
    fun enableImageAnimation(completion: ((String?) -> Unit)?, enable: Boolean)
    fun loadImageTipsLottieAnimation(attachId: String, completion: ((String) -> Unit)?)
    fun destroyImageTipsLottieAnimation(attachId: String, completion: ((String) -> Unit)?)
    fun setTextSelection(from: Int, to: Int, completion: ((String) -> Unit)?)
    fun setEditorScale(scale: Float, completion: ((String) -> Unit)?)
    fun setTextSelectionHelper(hasSelection: Boolean)
    fun setPaintScrollScale(scale: Float)
    fun scrollToBottom(paintHeight: Int, guideLineHeight: Int, completion: ((String) -> Unit)?, scrollToBottom: Boolean)
    fun setDensityScale(density: Float, cb: ((String?) -> Unit)?)
    fun changeWebViewWidthScale(isPad: Boolean)
    fun setSkinCssParams(skinCssParams: SkinCssParams, cb: ((String) -> Unit)?)
    /**
     * Same pairing as setSkinCssParams, except that the optional callback here gets String?,
     * matching applyBasicCss above.
     */
    fun setBasicCssParams(basicCssParams: BasicCssParams, cb: ((String?) -> Unit)?)
    fun updatePaint(originPaintId: String, newPaintAttr: PaintAttr, completion: ((String) -> Unit)?)
    fun deletePaint(paintId: String, completion: ((String) -> Unit)?)
    fun deleteNodeByAttachId(id: String, completion: ((String) -> Unit)?)
    /**
     * Takes a ReceiverCall, the same type that setSelectionListener takes, and accepts null.
     */
    fun setOnRenderProcessGoneCallback(cb: ReceiverCall?)
    fun updateElementAttributes(selector: String, attributes: Map<String, String>, completion: ((String) -> Unit)?)
    fun onPause()
    fun clearFocus(completion: ((String) -> Unit)?)
    fun insertPhoneHintText(text: String, completion: ((String) -> Unit)?)
    fun insertHintText(text: String, completion: ((String) -> Unit)?)
    fun clearHintText()
    /**
     * The three AIGC rewrite calls each take a different nullable listener type:
     * AnimatorCallbackDispatcher, CoverPaintFlagConsumer and CoverPaintTextConsumer.
     */
    fun onAigcRewriteFinish(margin: Int, manualStop: Boolean, onAigcRewriteFinishListener: AnimatorCallbackDispatcher?)
    fun onAigcRewriteResult(content: String, isFinish: Boolean, aiHint: String, prePageText: String, nextPageText: String, onAigcRewriteListener: CoverPaintFlagConsumer?)
    fun onAigcRewriteDelete(onAigcRewriteDeleteListener: CoverPaintTextConsumer?)
    fun stopAiSummary()
    fun onGlobalDragEnter(cb: ((String) -> Unit)?)
    /**
     * Registers a WVNoteViewEditFragmentCoverPaint.ScrollChangedListener, a separate type from the
     * ScrollChangeListener taken by addScrollListener.
     */
    fun addScrollChangedListener(listener: WVNoteViewEditFragmentCoverPaint.ScrollChangedListener)
    fun removeScrollChangedListener(listener: WVNoteViewEditFragmentCoverPaint.ScrollChangedListener)
    fun requestFocus()
    fun drawDoodle(listener: NoOpStringConsumer?)
    /**
     * Heights come back through an EditorHeightsCallback, the same type that setDoodlePresenter
     * takes, and here the listener may be null.
     */
    fun getEditorsHeight(listener: EditorHeightsCallback?)
    fun isDispatching(): Boolean
    /**
     * Passes three identifying Strings plus the thumbnail string, with an optional WVUtilFunction
     * for the outcome.
     */
    fun setDocThumbnail(attachId: String, docAttachId: String, thumbnail: String, listener: WVUtilFunction?)
}
