/*
 * Maps the note's skin id to a scrollbar colour mode and passes it to the fragment's web view
 * container: 1 for a listed light skin, -1 for a listed dark skin, and 0 for an unlisted or empty
 * id.
 */
package com.nearme.note.activity.richedit.webview

import com.oplus.note.logger.NoteLoggers

class WVScrollBarHelper(private val fragment: WVNoteViewEditFragment) {

    /**
     * By default the skin id comes from the view model's rich data metadata; it becomes an empty
     * string when the data or metadata is null.
     */
    fun refreshScrollbarColor(skinId: String = fragment.mViewModel.mRichData?.metadata?.skinId ?: "") {
        if (skinId.isEmpty()) {
            NoteLoggers.logger.d(TAG, "refreshScrollbarColor return by empty skinId")
            // With no skin, mode 0 is still sent, so a colour from an earlier skin is not kept.
            fragment.webViewContainer?.setScrollbarColorMode(0)
            return
        }

        val lightSkins = mutableListOf(
            "color_skin_yellow",
            "color_skin_blue",
            "color_skin_green",
            "color_skin_red",
            "color_skin_grey",
            "color_skin_horizon_line",
            "color_skin_grid_line",
            "color_skin_grid_dot",
            "img_skin_1",
            "img_skin_2",
            "img_skin_3",
            "img_skin_4",
            "5f69905dbc2e4e006f582343",
            "5f3b73ad0629f96b40b5f355",
            "5f310338be2ad80067915d2b",
            "5f69905dbc2e4e006f582343",
            "5f3b73ad0629f96b40b5f355",
            "5f310338be2ad80067915d2b",
            "5f3126a60629f900669fc118",
        )

        val darkSkins = mutableListOf(
            "5f3126a60629f900669fc118"
        )

        // The light list is tested before the dark list.
        val colorMode = when {
            lightSkins.contains(skinId) -> 1
            darkSkins.contains(skinId) -> -1
            else -> 0
        }

        NoteLoggers.logger.d(TAG, "refreshScrollbarColor colorMode=$colorMode")
        fragment.webViewContainer?.setScrollbarColorMode(colorMode)
    }

    companion object{
       const val  TAG = "WVScrollBarHelper"
    }
}
