/*
 * Holds a default value of zero and a one-entry language list.
 */
package com.oplus.note.downloader.util

import kotlin.collections.arrayListOf

object DeviceConstants {

    const val DEFAULT_VALUE = 0

    val LANGUAGE_LIST = arrayListOf(
        "nai"
    )

}
