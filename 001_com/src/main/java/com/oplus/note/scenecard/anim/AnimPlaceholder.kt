/*
 * Declares an empty class with no members, state or behavior.
 */
package com.oplus.note.scenecard.anim

class AnimPlaceholder {
}
