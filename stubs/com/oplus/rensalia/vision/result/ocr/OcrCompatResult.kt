// Stand-in for the AI unit SDK's compatible OCR result (not in the tree), written from its caller
// OcrServiceApi: the regions' result and the whole recognised text.
package com.oplus.rensalia.vision.result.ocr

class OcrCompatResult(val result: OCRResult, val text: String?)
