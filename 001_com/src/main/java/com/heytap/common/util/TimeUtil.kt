/*
 * Holds one lazily created day-and-time formatter, e.g. "05 14:03:09".
 */
package com.heytap.common.util

import java.text.SimpleDateFormat
import java.util.Locale

internal val timeFormat by lazy {
    SimpleDateFormat("dd HH:mm:ss", Locale.US)
}
