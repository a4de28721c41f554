/*
 * Holds a run of text along with its formatting: bold, italic, underline, strike-through, a font
 * level and size, a colour, a highlight flag, and table markers. As a DataItem, it reports its
 * size as the length of its text. isTextColorHighlight normalises the colour string and looks it
 * up in a fixed private list of hex codes. The companion supplies the integer codes for fontLevel
 * and isTr.
 */
package com.oplus.migrate.backuprestore.plugin.third.analyze

/**
 * The style flags, textSize, isTr and isTd are var and can be changed in place. fontLevel,
 * fontSize, textColor, textHighlight and text are val, so changing them needs copy(). isTr
 * defaults to NOT_TR.
 */
data class TextItem(
    var isBold: Boolean = false,
    var isItalic: Boolean = false,
    var underline: Boolean = false,
    var isStrikeThrough: Boolean = false,
    val fontLevel: Int = TEXT_SIZE_LEVEL_DEFAULT,
    val fontSize: String = "",
    var textSize: Double = 0.0,
    val textColor: String = "",
    val textHighlight: Boolean = false,
    val text: String = "",
    var isTr: Int = NOT_TR,
    var isTd: Boolean = false,
) : DataItem {
    /**
     * Counts UTF-16 chars of text. For example, "abc" gives 3 and "" gives 0, and a surrogate-pair
     * emoji counts as 2.
     */
    override val itemSize: Int
        get() = text.length

    fun isNotEmpty(): Boolean = text.isNotEmpty()

    fun isTextColorHighlight(): Boolean {
        // An empty colour returns false before substring runs, so no lookup is done.
        if (textColor.isEmpty()) return false
        // Strips only one leading '#' and uppercases with Kotlin's locale-invariant uppercase().
        // For example, "#ef806c" becomes "EF806C" and matches. "##EF806C" or an eight-digit value
        // with alpha does not match.
        return COLORFUL_COLLECTION.contains(
            if (textColor.startsWith("#")) {
                textColor.substring(1)
            } else {
                textColor
            }.uppercase(),
        )
    }

    /**
     * fontLevel codes run from 0 (SMALL) to 4 (LARGE), and 1 is the constructor default. The isTr
     * codes are 0, 1 and 2.
     */
    companion object {
        const val TEXT_SIZE_LEVEL_SMALL = 0
        const val TEXT_SIZE_LEVEL_DEFAULT = 1
        const val TEXT_SIZE_LEVEL_MIDDLE = 2
        const val TEXT_SIZE_LEVEL_BIG = 3
        const val TEXT_SIZE_LEVEL_LARGE = 4
        const val NOT_TR = 0
        const val TR_START = 1
        const val TR_END = 2
        /**
         * Entries are six-digit uppercase hex strings with no '#', which matches the normalised
         * form built above. Lowercase entries here would never match. Lookup is a linear scan of a
         * List.
         */
        private val COLORFUL_COLLECTION = listOf(
            "9933FF",
            "EF806C",
            "D94D3C",
            "123644",
            "3F8881",
            "6088B1",
            "50479A",
            "A56133",
            "CEB8A1",
            "FBE156",
            "F05268",
            "6CDD8F",
            "7289FF",
            "DADADA",
            "676767",
            "FFC000",
            "37D366",
            "6CA9E8",
            "92B0E2",
            "B0D29F",
            "BA9500",
            "EB7461",
            "743AA2",
            "C767A6",
            "C27F65",
            "E91E63",
            "FF7043",
            "FFC107",
            "CDDC39",
            "00BCD4",
            "2B61FB",
            "795548",
            "9D9D9D",
            "B3C871",
            "9AD2C9",
            "F1C27D",
            "EF8862",
            "5C69AE",
            "8B7BC9",
            "C27DC3",
            "D2634E",
            "F9DAAE",
            "FFBFA6",
            "FE9A9C",
            "FF85AC",
            "687AB3",
            "8781AD",
            "AE8EBD",
            "D488B7",
            "FF5E32",
            "FF9002",
            "FECA93",
            "B3B242",
            "545691",
            "5A7C7D",
            "73BAC0",
            "68B231",
            "E9E9E9",
            "D9D9D9",
            "BFBFBF",
            "A6A6A6",
            "919191",
            "6A6A6A",
            "4E4E4E",
            "91E2C2",
            "04878F",
            "BCB5E9",

            "6F55B8",
            "5CDEE6",
            "699BD8",
            "00377A",
            "439AF6",
            "A3F178",
            "7A5DE9",
            "D7559B",
            "2E1EEF",
            "7DFAA7",
            "EFFD6D",
            "E86536",
            "E54D62",
            "FF8F00",
            "24BCEB",
            "786AE4",
            "FFDA28",
            "8FD82F",
            "01BC8E",
            "EB5CD9",
            "FF0C84",
            "FF2400",
            "0DFB05",
            "0D0DFF",
            "FF00FF",
            "FFFF00",
            "21FFFA",
            "A82AFF",
            "FFD8E2",
            "FFF1CD",
            "C0EDFF",
            "DDDFFE",
            "FFFAC3",
            "EBF4C6",
            "BDEFE3",
            "F9DBFC",
            "FF7B8B",
            "FF95AE",
            "D6EA74",
            "AFEAB9",
            "FFB3A3",
            "FFEB62",
            "BAE4E3",
            "C1D2EF",
            "FB95D3",
            "FFBBE2",
            "9D97EF",
            "A68FC4",
            "DB9BF1",
            "DBD5F9",
            "78ACE8",
            "EEEEB0",
            "BA0F1B",
            "D74F4C",
            "FFDB5E",
            "A6B653",
            "E87D8D",
            "FFB74F",
            "C9D87B",
            "26998A",
            "B65858",
            "DFA798",
            "6395A0",
            "D1E2E9",
            "EA8F74",
            "FFF4DB",
            "7DC7D2",
            "9994B4",
            "431F0E",
            "71391C",
            "37582D",
            "6E7D46",
            "7A5F4B",
            "B08E7D",
            "C3C06D",
            "C9D9B2",
            "915D6E",
            "C4A0AE",
            "F5E5E5",
            "55687E",
            "BD7E93",
            "F0CED1",
            "AABED3",
            "3A4959",
            "494640",
            "686763",
            "BBB0A2",
            "C5CDCD",
            "978E8F",
            "CEC4C5",
            "D6D7D2",
            "F0F0F0",

            // purple
            "8A2BE2",
        )
    }
}
