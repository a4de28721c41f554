package com.oplus.note.scenecard.todo.ui.view

/**
 * Subtitle states of the create button panel, as CreateButtonPanelView.setCreateTextView reads
 * them: 2 is done and 3 a network error; creating shows no subtitle text.
 */
object TodoTextState {
    const val CREATE = 1
}
