/*
 * Holds one decoded code result: the display text, the format, the code box, a score, and
 * optionally the decoded bitmap and raw bytes. Each constructor fills a different set of fields.
 * Any lateinit field a constructor skips throws when read before it is set. toString checks
 * isInitialized on each lateinit field, so printing a partly built result is allowed.
 */
package com.oplus.rensalia.vision.result.scan

import android.graphics.Bitmap
import android.graphics.Rect

open class QBarScanResult{
    var decodeImg: Bitmap? = null
    /**
     * Every constructor that takes text stores it trimmed, so " abc\n" becomes "abc".
     */
    lateinit var mShowResult: String
    var isFromCamera = false
    var width: Int = 0
    var height: Int = 0
    var mMaxZoomValue: Int = 0
    /**
     * Code box rect
     */
    lateinit var mRect: Rect
    /**
     * Left unset only by the no-argument constructor.
     */
    lateinit var mScanType : BarcodeFormat
    var mScore: Float = 0f
    var currentState: Pair<Int, Boolean> = Pair(0,false)
    var byteArrayEntity: ByteArrayEntity? = null
    /**
     * Use this to fill mRect after a constructor that leaves it unset.
     */
    fun setRect(rect: Rect){
        mRect = rect
    }

    fun setScore(score: Float){
        mScore = score
    }

    /**
     * Leaves mRect uninitialized, so a rect must be set before it is read.
     */
    constructor(text: String, barcodeFormat: BarcodeFormat) {
        this.mShowResult = text.trim()
        this.mScanType = barcodeFormat
    }

    constructor(text: String, barcodeFormat: BarcodeFormat, rect: Rect) {
        this.mShowResult = text.trim()
        this.mScanType = barcodeFormat
        this.mRect = rect
    }

    constructor(decodeImg: Bitmap?, text: String, barcodeFormat: BarcodeFormat, rect: Rect) {
        this.decodeImg = decodeImg
        this.mShowResult = text.trim()
        this.mScanType = barcodeFormat
        this.mRect = rect
    }

    constructor(text: String, barcodeFormat: BarcodeFormat, score: Float, rect: Rect) {
        this.mShowResult = text.trim()
        this.mScanType = barcodeFormat
        this.mScore = score
        this.mRect = rect
    }

    constructor(decodeImg: Bitmap?, text: String, barcodeFormat: BarcodeFormat) {
        this.decodeImg = decodeImg
        this.mShowResult = text.trim()
        this.mScanType = barcodeFormat
    }

    /**
     * Leaves mShowResult, mScanType and mRect all uninitialized.
     */
    constructor() {
    }

    /**
     * Builds a placeholder with empty text and a zero rect, so reading the text or rect does not
     * throw.
     */
    constructor(error: BarcodeFormat) {
        this.mShowResult = ""
        this.mScanType = error
        this.mRect = Rect(0,0,0,0)
    }

    /**
     * Takes the raw buffer under the parameter name isRawDataEntity and stores it in
     * byteArrayEntity. Only this constructor sets that field.
     */
    constructor(decodeImg: Bitmap?, isRawDataEntity: ByteArrayEntity?, text: String, barcodeFormat: BarcodeFormat, score: Float, rect: Rect) {
        this.decodeImg = decodeImg
        this.byteArrayEntity = isRawDataEntity
        this.mShowResult = text.trim()
        this.mScanType = barcodeFormat
        this.mScore = score
        this.mRect = rect
    }

    override fun toString(): String {
        // Prints null for any lateinit field that is not yet set, instead of throwing.
        return "QBarScanResult(text:${if (this::mShowResult.isInitialized) mShowResult else null}, scanType:${if (this::mScanType.isInitialized) mScanType else null}, rect:${if (this::mRect.isInitialized) mRect.toShortString() else null}, byte: $byteArrayEntity, bitmap: [${decodeImg?.width}, ${decodeImg?.height}])"
    }
}
