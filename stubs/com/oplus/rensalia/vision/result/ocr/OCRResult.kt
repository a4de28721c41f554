// Stand-in for the AI unit SDK's OCR result (not in the tree), written from its caller OcrServiceApi:
// the text's rotation angle and one item per recognised region.
package com.oplus.rensalia.vision.result.ocr

class OCRResult {
    var angle: Int = 0
    var items: Array<OCRItem?> = arrayOf()
}
