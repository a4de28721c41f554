package com.nearme.note.activity.edit

import com.ixlalor.note.R

/**
 * The share-as-image screen for a capture wider than the screen (a wide table): the pages keep
 * the capture's width ("key_background_width") and scroll sideways as well as down.
 */
class ShareImageHorizontalScrollActivity : SaveImageAndShare() {
    override val layoutId: Int = R.layout.share_preview_horizontal_scroll_layout
}
