// Stand-in for the AI unit SDK's scan result (not in the tree), written from its callers ScanClient and
// ScanOutputSlot: the codes found in a frame (detectResult) and those decoded (decodeResult), each unset until
// the scan service's answer names it.
package com.oplus.rensalia.vision.result.scan;

import java.util.ArrayList;

public class ScanResult {
    private ArrayList<DetectData> detectResult;
    private ArrayList<QBarScanResult> decodeResult;

    public ArrayList<DetectData> getDetectResult() {
        return detectResult;
    }

    public void setDetectResult(ArrayList<DetectData> detectResult) {
        this.detectResult = detectResult;
    }

    public ArrayList<QBarScanResult> getDecodeResult() {
        return decodeResult;
    }

    public void setDecodeResult(ArrayList<QBarScanResult> decodeResult) {
        this.decodeResult = decodeResult;
    }

    @Override
    public String toString() {
        return "ScanResult(detectResult: " + detectResult + ", decodeResult: " + decodeResult + ")";
    }
}
