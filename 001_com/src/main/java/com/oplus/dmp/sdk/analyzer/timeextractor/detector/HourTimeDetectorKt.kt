/*
 * Shared values for HourTimeDetector: its log tag, a regex for seven time-of-day words, and a map
 * from each word to its start and end hour.
 */
@file:JvmName("HourTimeDetectorKt")

package com.oplus.dmp.sdk.analyzer.timeextractor.detector

import android.util.Pair

internal const val TAG = "HourTimeDetector"

// 构建正则表达式Hour date
private const val MATCH_HOUR_PATTERN = "早上|上午|中午|下午|晚上|夜里|凌晨"

internal val hourRegex = MATCH_HOUR_PATTERN.toRegex()

internal val timeMap = mapOf(
    "早上" to Pair(6, 9),
    "上午" to Pair(9, 12),
    "中午" to Pair(12, 13),
    "下午" to Pair(13, 18),
    "晚上" to Pair(18, 21),
    "夜里" to Pair(21, 24),
    "凌晨" to Pair(0, 6)
)
