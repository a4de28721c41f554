// Stand-in for the AI unit SDK's OCR item (not in the tree), written from its caller OcrServiceApi:
// a region's text and its bounding box numbers.
package com.oplus.rensalia.vision.result.ocr

class OCRItem {
    var text: String? = null
    var rect: DoubleArray? = null
}
