/*
 * Runs ScanDetector on bitmaps or raw image bytes through BaseClient's runAction, returning a
 * ScanResult, or null on failure. For byte input with tracking enabled, it fingerprints each
 * frame; if the previous frame looks the same and a detection finished under 180 ms ago, it
 * returns the cached detection list without calling the detector. The tracker field holds the last
 * frame, the last detection time and its result. It is written on every tracked call and after
 * each tracked detection, so consecutive tracked calls are compared with each other.
 */
package com.oplus.rensalia.vision.client

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import com.oplus.rensalia.core.BaseClient
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.core.protocol.common.ImageFormat
import com.oplus.rensalia.core.utils.LogUtils2
import com.oplus.rensalia.vision.TrackFrame
import com.oplus.rensalia.vision.VisionResult
import com.oplus.rensalia.vision.detector.scan.ScanDetector
import com.oplus.rensalia.vision.result.scan.DetectData
import com.oplus.rensalia.vision.result.scan.ScanResult
import com.oplus.rensalia.vision.slot.scan.ScanInputSlot
import com.oplus.rensalia.vision.slot.scan.ScanInputSlot.ScanOptions
import com.oplus.rensalia.vision.slot.scan.ScanOutputSlot
import kotlin.jvm.JvmOverloads

class ScanClient(context: Context) :
    BaseClient<ScanInputSlot, ScanOutputSlot>(
        context, ScanDetector(
            context
        ),
        TAG
    ) {
    private val tracker = VisionResult()

    /**
     * Clears only the detector's track state; tracker here keeps its last frame and cached result.
     */
    fun clearTrack() {
        runAction(object : Action<Unit?> {
            override fun run() {
                (detector as? ScanDetector)?.clearTrack()
            }

            override fun failure(error: ErrorCode, message: String): Unit? {
                Action.ErrorLogger.log(error, message)
                return null
            }
        })
    }

    @JvmOverloads
    fun process(
        bitmap: Bitmap,
        options: ScanOptions? = null
    ): ScanResult? = runAction(object : Action<ScanResult?> {
        override fun run(): ScanResult? {
            val inputSlot: ScanInputSlot = detector.createInputSlot()
            val outputSlot: ScanOutputSlot = detector.createOutputSlot()
            inputSlot.setValue(bitmap, options)
            detector.process(inputSlot, outputSlot)
            return outputSlot.getResult()
        }

        override fun failure(error: ErrorCode, message: String): ScanResult? {
            Action.ErrorLogger.log(error, message)
            return null
        }

    })

    @JvmOverloads
    fun process(
        bytes: ByteArray, width: Int, height: Int, format: ImageFormat,
        options: ScanOptions? = null
    ): ScanResult? {
        var trackResult: ScanResult? = null
        // Local reuse needs runType 1, optimizeTrack set and forceDetect off; the bitmap overload
        // never reuses.
        val optimizeTrack =
            options != null && options.runType == 1 && options.optimizeTrack && !options.forceDetect
        if (optimizeTrack) {
            // options is non-null here, so a missing point falls back to (0, 0).
            val point = options?.point ?: Point()
            val frame = TrackFrame()
            frame.width = width
            frame.height = height
            // fingerprint of the frame: sums of 100 equal slices of the bytes
            val blockSize = bytes.size / 100
            val samples = IntArray(100)
            for (i in 0 until 100) {
                var sum = 0
                for (j in i * blockSize until (i + 1) * blockSize) {
                    sum += bytes[j]
                }
                samples[i] = sum
            }
            frame.samples = samples
            frame.x = point.x
            frame.y = point.y
            val lastFrame = tracker.lastFrame
            var trackList: ArrayList<DetectData>? = null
            // The first tracked frame is only stored, so detection always runs for it.
            if (lastFrame == null) {
                tracker.lastFrame = frame
            } else {
                // reuse the last detection for an unchanged frame shortly after it
                if (System.currentTimeMillis() - tracker.detectTime < 180L) {
                    if (lastFrame.width == frame.width && lastFrame.height == frame.height &&
                        lastFrame.x == frame.x && lastFrame.y == frame.y &&
                        TrackFrame.isSimilar(lastFrame.samples, frame.samples)
                    ) {
                        LogUtils2.info("ScanTrack", "track by local.")
                        trackList = tracker.detectResult
                    }
                }
                // lastFrame advances on every tracked call, so similarity is checked against the
                // immediately preceding frame, while detectTime moves only when the detector
                // actually runs.
                tracker.lastFrame = frame
            }
            // A null cached list leaves trackList null, so detection runs as usual.
            if (trackList != null) {
                trackResult = ScanResult().apply {
                    detectResult = trackList
                }
            }
        }
        if (trackResult != null) {
            return trackResult
        }
        return runAction(object : Action<ScanResult?> {
            override fun run(): ScanResult? {
                val inputSlot: ScanInputSlot = detector.createInputSlot()
                val outputSlot: ScanOutputSlot = detector.createOutputSlot()
                inputSlot.setValue(bytes, width, height, format, options)
                detector.process(inputSlot, outputSlot)
                val scanResult = outputSlot.getResult()
                // The cache is refreshed only for tracked calls, so untracked calls neither update
                // nor use it.
                if (optimizeTrack) {
                    tracker.detectTime = System.currentTimeMillis()
                    tracker.detectResult = scanResult?.detectResult
                }
                return scanResult
            }

            override fun failure(error: ErrorCode, message: String): ScanResult? {
                Action.ErrorLogger.log(error, message)
                return null
            }
        })
    }

    companion object {
        private const val TAG = "ScanClient"
    }
}
