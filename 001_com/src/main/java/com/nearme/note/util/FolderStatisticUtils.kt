/*
 * Converts folder GUIDs and speech types into string codes for statistics, and tells whether a
 * GUID is one of four fixed folders.
 */
package com.nearme.note.util

object FolderStatisticUtils {

    @JvmStatic
    fun getFolderType(folderGUID: String): String {
        // Each of the four fixed GUIDs maps to its own code, e.g. the one ending in 3 gives "4";
        // any other GUID gives an empty string.
        return when (folderGUID) {
            "00000000_0000_0000_0000_000000000001" -> {
                "0"
            }

            "00000000_0000_0000_0000_000000000002" -> {
                "2"
            }

            "00000000_0000_0000_0000_000000000003" -> {
                "4"
            }

            "00000000_0000_0000_0000_000000000004" -> {
                "3"
            }

            else -> {
                ""
            }
        }
    }

    // maps a speech type to its statistics type value
    @JvmStatic
    fun getTypeBySpeechType(speechType: Int): String {
        // Several speech types share a code: 7 and 8 give "7", 9 to 11 give "13", and values
        // outside 0 to 11 give an empty string.
        return when (speechType) {
            0 -> "2"
            1 -> "3"
            2 -> "4"
            3 -> "5"
            4 -> "8"
            5 -> "9"
            6 -> "6"
            7, 8 -> "7"
            9, 10, 11 -> "13"
            else -> ""
        }
    }

    @JvmStatic
    fun isDefaultFolder(guid: String): Boolean {
        // Checks the same four GUIDs that getFolderType maps, so it is true exactly when that
        // method returns a non-empty code.
        return guid == "00000000_0000_0000_0000_000000000001" ||
            guid == "00000000_0000_0000_0000_000000000002" ||
            guid == "00000000_0000_0000_0000_000000000003" ||
            guid == "00000000_0000_0000_0000_000000000004"
    }
}
