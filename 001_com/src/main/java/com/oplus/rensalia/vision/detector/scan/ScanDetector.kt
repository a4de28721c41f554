/*
 * Runs a frame detector registered under a fixed key and protocol number, creating scan-specific
 * input and output slots bound to this instance; clearTrack sends a one-off request through
 * process.
 */
package com.oplus.rensalia.vision.detector.scan

import android.content.Context
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.vision.slot.scan.ScanInputSlot
import com.oplus.rensalia.vision.slot.scan.ScanOutputSlot

/**
 * Description: 扫码工具类
 * ScanDetector创造一个接口用来清除追踪轨迹
 *
 */
class ScanDetector(val context: Context) :
    FrameDetector<ScanInputSlot, ScanOutputSlot>(context, "image_scan_code") {

    /**
     * Fresh slots are built on each call, and clearTrack is set on the input before process so
     * that request carries it; the output slot is never read afterwards.
     */
    fun clearTrack() {
        val input = createInputSlot()
        val output = createOutputSlot()
        input.clearTrack()
        process(input, output)
    }

    override fun createInputSlot(): ScanInputSlot {
        return ScanInputSlot(this)
    }

    override fun createOutputSlot(): ScanOutputSlot {
        return ScanOutputSlot(this)
    }

    // 扫码协议号
    override fun getProtocol(): Int {
        return 204
    }

    companion object
}
