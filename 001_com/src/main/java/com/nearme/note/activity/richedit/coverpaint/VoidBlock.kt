package com.nearme.note.activity.richedit.coverpaint

/** A callback with no argument and no result, such as the end of a picture insert. */
typealias VoidBlock = () -> Unit
