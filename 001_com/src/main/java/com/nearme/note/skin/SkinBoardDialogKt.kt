/*
 * Package-level compile-time constants for the skin board code, inlined wherever they are used.
 */
package com.nearme.note.skin

const val STABLE_SCALE_SIZE = 1.2f
const val DEFAULT_SKIN_COUNT = 17
const val DEFAULT_SKIN_TITLE_COUNT = 3
const val DEFAULT_GRID_SKIN_COUNT = 3
const val COLOR_WHITE_SKIN_INDEX = 0
const val DEFAULT_COLOR_SKIN_COUNT = 7
const val DEFAULT_IMAGE_SKIN_COUNT = 4
