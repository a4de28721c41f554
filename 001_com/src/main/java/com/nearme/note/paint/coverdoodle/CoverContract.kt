/*
 * Holds shared integer constants in a companion object: a -1 sentinel, three mode values, and a
 * separate numbered set running from 1 to 13.
 */
package com.nearme.note.paint.coverdoodle

class CoverContract {

    companion object {
        const val UNKNOWN = -1

        const val BrowseMode = 1
        const val OverlayMode = 2
        const val EditMode = 3

        /**
         * This set restarts at 1, so a value such as 2 is both OverlayMode and isDelPic.
         */
        const val isInsertPic = 1
        const val isDelPic = 2
        const val isUndo = 3
        const val isRedo = 4
        const val isSpeech = 5
        const val isSearch = 6
        const val isVoice = 7
        const val isText = 8
        const val isScrollIme = 9
        const val zoomUnRedo = 10
        const val isMargin = 11
        const val isSoftIme = 12
        const val smoothScroll = 13
    }
}
