/*
 * Listener that the editor container reports to: WebEditorContainer.setEventListener takes it, and
 * setAttachData takes it as nullable. Most methods return Unit and carry one event each, with its
 * data passed as Strings, Ints, Floats or Booleans. Some methods instead return a value that the
 * caller reads back at once, such as heights, flags or a string. A handful have empty default
 * bodies, so implementers need not override them.
 */
package com.oplus.notes.webviewcoverpaint.container.api

interface WebEditorCallback {
    fun onTitleFocus(hasFocus: Boolean)

    fun onTitleHeightChange(height: Int)

    fun undoAvailable(available: Boolean)

    fun redoAvailable(available: Boolean)

    fun onTitleChange(title: String)

    fun onDoodleUndoRedo(available: Boolean)

    fun onSummaryStopClick()

    fun onTableCellContentOverflow()

    fun onTextInput(text: String)

    fun onScheduleAddClick(gson: String)

    fun onShowPictureGuideTips(id: String, content: String)

    fun onClickTableMenu(left: Float, top: Float, menu: String)

    /**
     * Height getters return their value directly: a Float here and an Int for
     * getAigcGenerateBarHeight.
     */
    fun getOverlayPaintHeight(): Float

    fun onTextDragStart()

    fun onSummaryCancelClick()

    fun onAigcShareClick(aigcContent: String)

    fun onShowTableSelectMenu(left: Float, top: Float, menuInfo: String)

    fun pathExists(file: String): Boolean

    fun checkInCall(): Boolean

    fun pastedUnsupportedDataInTable()

    fun onClickEditorOutside()

    fun onShowReachTextLimitToast()

    fun handleDrop(dragEventType: Int)

    fun handleCopyOrCut(isCut: Boolean, inTable: Boolean, html: String, text: String)

    /**
     * May return null, as may handlePasteAttach below; these two are the only methods here with a
     * nullable return.
     */
    fun handlePaste(inTable: Boolean): String?

    fun handlePasteAttach(content: String): String?

    fun performVibrate()

    fun isImeVisible(): Boolean

    fun isExport(): Boolean

    fun onTipTapMounted()

    fun onCardClick(id: String)

    fun onTaskClick(id: String)

    fun onContentLineHeightChange(height: Int)

    /**
     * Has an empty default body, as do the last four methods, so implementations may leave it out.
     */
    fun onPerformFeedback(type: Int, usage: Int, duration: Int, largeScaleType: Boolean) {
    }

    fun setOverScrollEnable(overScrollEnable: Boolean)

    fun onTextDragEnd()

    fun onFontSizeActive(isActive: Boolean, size: Int)

    fun onTextChange(textLength: Int)

    fun onTextClick(text: String, pos: Int)

    fun onRequestDisallowInterceptTouchEvent(disallow: Boolean)

    fun onInterceptWebEditorClickCall()

    fun onContactCallClick(number: String)

    fun onContactSaveClick(
        displayName: String,
        number: String,
        address: String,
        email: String
    )

    fun onAddressNavigateClick(address: String)

    /**
     * Reports a text together with three style Booleans, while the separate onTextStyleActive,
     * onTextAlignActive, onTextColorActive and onTableColorActive each pair one flag with a
     * String.
     */
    fun isActive(text: String, bold: Boolean, lined: Boolean, italic: Boolean)

    fun onLinkClick(text: String, pos: Int, length: Int, strikethrough: String)

    fun onContentJsonUpdate(jsonStr: String)

    fun onTextStyleActive(isActive: Boolean, textStyle: String)

    fun onTextAlignActive(isActive: Boolean, textAlign: String)

    fun onTextColorActive(isActive: Boolean, textColor: String)

    fun onTableColorActive(isActive: Boolean, tableColor: String)

    fun onContentHasTable(hasTable: Boolean)

    fun onContentFocus(hasFocus: Boolean)

    fun onTitleJsonUpdate(jsonStr: String)

    fun onSelection(selection: String)

    fun onMatchResultUpdate(current: Int, total: Int)

    fun onTableColumnsOverLimit()

    fun onTableRowsOverLimit()

    fun onTablesOverLimit()

    fun onBulletListSymbolChange(symbol: String)

    fun onPaintClick(id: String, type: String, content: String, position: String)

    fun getAigcGenerateBarHeight(): Int

    /**
     * Unlike the notify-only methods, this returns a Boolean that the caller reads; onLongClick
     * below does the same.
     */
    fun startDragFromJs(h: String, w: String, index: Int, tarDir: String, wnByMobile: String): Boolean

    /**
     * Returns a non-null String for the given total.
     */
    fun getAIGCCount(total: Int): String

    fun isOverScrolling(): Boolean

    fun onDocumentFileClick(content: String)
    
    fun onImageClick(src: String)

    fun onImageDoubleClick(src: String)

    fun onVideoClick(src: String, docUrl: String)

    fun onLongClick(dataUri: String, stateString: String, title: String, blocked: String, start: Int, x: Float, y: Float): Boolean

    fun onObserveRecordCardVisible(show: Boolean, uuid: String)

    fun onNodeAdded(type: String, attrs: String)

    fun onSummaryRetryClick()

    fun scrollend()
    /**
     * Takes the same four String parameters as onPaintClick.
     */
    fun onPaintTipsClick(id: String, type: String, content: String, position: String)

    fun onNodeDeleted(type: String, attrs: String) {}
    fun onWebAudioComponentLoaded(playerIds: String) {}

    fun onCopyViewClick(message: String, time: String) {}

    fun onRecordStopTrackingTouch(startTime: Int, uuid: String) {}
}
