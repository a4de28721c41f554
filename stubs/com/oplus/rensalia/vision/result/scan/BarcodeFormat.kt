// Stand-in for the AI unit SDK's barcode format (not in the tree), written from its callers
// QBarScanResult and ScanOutputSlot: the standard code symbologies a scan result names, and
// ERROR_FORMAT for a result whose format is unknown or that failed.
package com.oplus.rensalia.vision.result.scan

enum class BarcodeFormat {
    AZTEC,
    CODABAR,
    CODE_39,
    CODE_93,
    CODE_128,
    DATA_MATRIX,
    EAN_8,
    EAN_13,
    ITF,
    PDF_417,
    QR_CODE,
    UPC_A,
    UPC_E,
    ERROR_FORMAT,
}
