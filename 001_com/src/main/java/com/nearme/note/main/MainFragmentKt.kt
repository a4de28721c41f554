package com.nearme.note.main

/**
 * Argument key for the tab position the main fragment opens on.
 */
private const val ARG_PARAM_TAB_POS = "init_tab_pos"
