// Stand-in for the text-recognition SDK's com.oplus.supertext.core.data.OcrResultWrapper: one recognition
// result, the text found in the image.
package com.oplus.supertext.core.data

class OcrResultWrapper(val text: String)
