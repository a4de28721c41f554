package com.oplus.note.ai_extract.manager

/**
 * Hears the text that the AI extract screen recognises in an image: the raw text with its source,
 * the text while it is parsed, and the final text the user takes.
 */
interface IAIExtractTextListener {
    fun onRecognizeText(text: String?, s: String?)

    fun onRecognizeParsingText(text: String?)

    fun onRecognizeResultText(result: String?)
}
