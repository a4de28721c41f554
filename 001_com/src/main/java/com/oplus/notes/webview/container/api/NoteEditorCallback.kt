/*
 * Declares the callbacks an editor host implements, grouped by the existing notes as the JS
 * wrapper's callback part: setup and content updates, focus and layout sizes, clicks on links,
 * paints, images, cards, tables, audio and video, drag and drop, AI panels, and undo/redo state.
 * Most methods return Unit and only carry an event in as Ints, Booleans or Strings, some of which
 * hold JSON text, as the doc for onEditingPaintRectChanged shows. A smaller set returns Boolean,
 * Int or String? so the implementer can answer the caller. No shared state or call order is
 * declared here, so each implementer decides both.
 */
package com.oplus.notes.webview.container.api

interface NoteEditorCallback {

    /**
     * JS Wrapper的接口回调部分
     */
    //初始化并注册监听
    /**
     * block 合并, 初始载入回调
     */
    fun onTipTapMounted()

    /**
     * The initial content comes in as one non-null String; this interface puts no parsing rule on
     * it.
     */
    fun onContentJsonUpdate(initContent: String)

    fun onTitleJsonUpdate(initTitle: String)


    //光标聚焦
    fun onContentFocus(focus: Boolean)

    fun onTitleFocus(focus: Boolean)

    /**
     * 正文信息更新
     *
     * @param contentLine
     * @param charCount
     */
    fun onContentCountChange(contentLine: Int, charCount: Int)

    /**
     * 标题行高度更新
     *
     * @param titleHeight
     */
    fun onTitleHeightChange(titleHeight: Int)

    /**
     * 聚焦行高度更新
     *
     */
    fun onContentLineHeightChange(lineHeight: Int)

    /**
     * 标题输入内容更新
     *
     * @param content 标题内容
     */
    fun onTitleChange(content: String)

    /**
     * 正文页链接点击
     *
     * @param url
     * @param begin
     * @param end
     * @param selectText
     */
    fun onLinkClick(url: String, begin: Int, end: Int, selectText: String, noNetwork: Int)

    /**
     * onPaintClick
     *
     * @param id
     * @param type
     * @param data
     * @param extra
     */
    fun onPaintClick(id: String, type: String, data: String, extra: String)

    /**
     * Passes a feedback type code together with the view's width, height and a writing flag;
     * nothing is returned, so the caller gets no result back.
     */
    fun onPerformFeedback(type: Int, viewWidth: Int, viewHeight: Int, isWriting: Boolean)

    /**
     * The implementer must return a height as an Int; no unit or fallback value is fixed here.
     */
    fun getAigcGenerateBarHeight(): Int

    /**
     * Both parameters have defaults ("end" and 1), so Kotlin callers may write onTextClick();
     * overriding functions inherit these defaults and may not declare their own.
     */
    fun onTextClick(type: String = "end",from : Int = 1)

    /**
     * begin and end are Strings here, while onLinkClick takes them as Ints; the Boolean result
     * goes back to whoever reported the long press.
     */
    @Suppress("LongParameterList")
    fun onLongClick(
        customHtml: String, postCustomHtml: String, customText: String, begin: String, end: String, select: Int,
        point1: Float,
        point2: Float,
        endOfTextParagraph: Boolean
    ): Boolean

    fun onSelection(selectedText: String)

    fun onNewPaintEditing(data: String)

    fun onEditingPaintUpdated(data: String)

    /**
     * 返回编辑中的画笔的坐标位置
     *
     * @param params: 画笔的位置
     *  ```json
     * {
     * "x": 88
     * "y": 38
     * "lineHeight"： 10
     * }
     * ```
     */
    fun onEditingPaintRectChanged(params: String)

    fun onImageClick(params: String, actionType: String)

    fun onImageDoubleClick(urlId: String)

    fun onContentHasTable(hasTable: Boolean)

    fun onWebAudioComponentLoaded(attachId: String)

    fun onBulletListSymbolChange(symbol: String)

    fun onTextDragStart()

    fun onTextDragEnd()

    fun onCardClick(params: String)

    fun onTaskClick(params: String)

    fun onBlockSelectedStateChange(type: String, status: Boolean)

    fun onAiKitRetryClick()

    fun onAiKitCopyClick(content: String)

    fun onAigcShareClick(content: String)

    fun onSummaryStopClick()

    fun onSummaryRetryClick()

    fun onSummaryCancelClick()

    @Suppress("LongParameterList")
    fun onShowLimitToastOnImgTextPaste(pasteTextLength: Int, enableInputImage: Boolean, enableInputText: Boolean)

    /**
     * 确认联系人
     *
     * @param name
     * @param number
     * @param email
     * @param affiliatedCompany
     */
    @Suppress("LongParameterList")
    fun onContactSaveClick(name: String?, number: String?, email: String?, affiliatedCompany: String?)

    /**
     * 拨打联系人电话
     *
     * @param number
     */
    fun onContactCallClick(number: String?)

    /**
     * 添加到日程
     *
     * @param jsonStr
     */
    fun onScheduleAddClick(jsonStr: String?)

    fun onAddressNavigateClick(address: String)

    fun onShowPictureGuideTips(tips: String, paintId: String)

    fun onShowReachTextLimitToast()

    /**
     * Returns a String, not a number, for the given prevLine.
     */
    fun getAIGCCount(prevLine: Int): String

    fun undoAvailable(available: Boolean)

    fun redoAvailable(available: Boolean)

    /**
     * left is a Boolean but center is a String, so implementers must not treat the two the same
     * way.
     */
    fun onTextAlignActive(left: Boolean, center: String)

    /**
     * Of the style flags, only strike is a String; the other four are Booleans.
     */
    fun isNodeOrMarkActive(isMark: Boolean, type: String, bold: Boolean, italic: Boolean, underline: Boolean, strike: String, highlight: Boolean)

    fun onTableColorActive(highlight: Boolean, bg: String)

    fun onDoodleUndoRedo(isPaint: Boolean)

    /**
     * The Boolean result is handed back to the caller; blockId, htmlData and urlTitle may all be
     * null.
     */
    fun startBlockDragFromJs(x: Int, y: Int, blockId: String?, htmlData: String?, urlTitle: String?, isDrag: Boolean): Boolean

    /**
     * x is an Int but y is a nullable String, and isDragDataChanged is an Int rather than a
     * Boolean.
     */
    fun startDragFromJs(htmlData: String?, textData: String?, imageData: String?, x: Int, y: String?, urlTitle: String?, isTitle: Boolean, isDragDataChanged: Int): Boolean

    fun inBlockHorizontalSliding(intercept: Boolean)

    /**
     * The return type is non-null, so an implementation must return some String even for a key it
     * does not know.
     */
    fun getAndroidString(key: String): String

    fun isOverScrolling(): Boolean

    fun scrollend()

    fun onTextInput(ev: String)

    fun isBlockHorizontalSlidingDisable(): Boolean

    fun hideSoftInput()

    fun isImeVisible(): Boolean

    fun onVideoClick(piecSrc: String?, videoSrc: String?, videoId: String?)

    fun onNodeAdded(type: String?, id: String?)

    fun onNodeDeleted(type: String?, id: String?)

    /**
     * A null return is allowed; callers must handle it as well as a String.
     */
    fun handlePaste(from: Boolean): String?

    fun handlePasteAttach(attachId: String): String?

    fun pathExists(path: String): Boolean

    fun performVibrate()

    /**
     * The result is nullable, so callers must handle a null path.
     */
    fun findFirstPngFileWithPrefix(prefix: String, dirPath: String): String?

    fun onTableRowsOverLimit()

    fun onTableColumnsOverLimit()

    fun onTablesOverLimit()

    fun onTableCellContentOverflow()

    fun onCopyViewClick(copy: String)

    fun handleCopyOrCut(copy: Boolean, rich: Boolean, formatCopy: String)

    fun onClickTableMenu(x: Float, y: Float, menu: String)

    fun onShowTableSelectMenu(x: Float, y: Float, attributes: String)

    fun onRecordPlayClick(ext: String, playTime: Boolean, totalDur: String)

    fun onAudioDetailClick(ext: String, audioPath: Boolean)

    fun onDocumentFileClick(mimeType: String, ext: String)

    fun onBlockOperationsUpdated(isTable: Boolean, blockType: String, selection: String)

    fun isNewTblVersion(): Boolean

    fun onInterceptWebEditorClickCall()

    fun setOverScrollEnable(enable: Boolean)

    /**
     * Returns nullable cached data for the given paragraph flag and type code.
     */
    fun onAiKitGetCacheData(isPara: Boolean, type: Int): String?

    fun onAiKitRenderStarted()

    fun pastedUnsupportedDataInTable()

    fun showRichTextFormatMenu(left: String)

    fun onSkinScaleChanged(scale: Float)

    fun onRecordStopTrackingTouch(progress: Int, path: String)

    fun lastEmptyTextClick(ext: String, inputType: Int)

    fun onPaintTipsClick(x: String, y: String, paintType: String, color: String)

    fun onMatchResultUpdate(current: Int, size: Int)

    /**
     * Returns a Boolean to the caller; logTag is only a String label supplied by the caller.
     */
    fun exitOverlayModeFromJs(logTag: String): Boolean
    fun isExport(): Boolean
    fun onRequestDisallowInterceptTouchEvent(disallow: Boolean)
    fun onHandleJsUncaughtException(stack: String)

    fun removeSlashSymbol()

    /**
     * Returns Unit, so this call hands no title back itself; the Int token is the same kind of
     * value handleAttachCopy receives.
     */
    fun getUrlTitle(uri: String , token: Int)

    fun onObserveRecordCardVisible(isRecordCardVisible: Boolean, recordID: String)

    fun onHorizontalCountChange(horCount: Int)

    fun handleAttachCopy(token: Int, ret: Boolean)

    fun onClickEditorOutside(success: Boolean)

    fun disableShowIme()

    fun checkInCall(): Boolean

    fun checkIfHasPaint(hasPaint: Boolean)

    fun handleDrop(touchY: Int)
}
