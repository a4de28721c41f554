package wa

/**
 * Whether the note that the editor's tool bar menus were last set up for lies in the recycle bin;
 * the undo and redo items stay hidden while it does.
 */
object RecycleState {
    var isRecycled: Boolean = false
}
