/*
 * Callbacks for actions on an editor block, such as saving, sharing, clipboard, selection,
 * conversion, resizing and AI features; two take a show flag and the rule callback takes a mode
 * string.
 */
package com.oplus.richtext.editor.view

interface BlockActionListener {
    fun onBlockSaveClick()

    fun onBlockShareClick()

    fun onBlockDeleteClick()

    fun onBlockCutClick()

    fun onBlockCopyClick()

    fun onBlockHideSkinWindow()

    fun onBlockAllSelectionClick()

    fun onBlockNotAllSelectionClick()

    fun onBlockAiRecognizeWordClick()

    fun onBlockConvertToLink()

    fun onBlockConvertToCard()

    fun onAiPaintClick(show: Boolean)

    fun onBlockResizeImageClick(show: Boolean)

    fun onHorizontalRuleClick(mode: String)
}
