// Stand-in for the AI unit SDK's code format (not in the tree), written from its caller ScanInputSlot: the
// kind of code a scan looks for, sent to the scan service as its number (custom::code_format).
package com.oplus.rensalia.vision.result.scan

enum class CodeFormat(val format: Int) {
    QR_CODE(1),
}
