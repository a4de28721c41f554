package com.oplus.migrate.backuprestore.plugin.third.analyze

import java.util.UUID

/**
 * One note being imported from another brand's export: its paragraphs (groups) in order. A note
 * holds at most [SIZE_LIMIT] units; once an added item reaches it, the importer saves this note and
 * goes on in [new_]. A title too long for the title field ([titleUseLongData]) opens the body.
 */
class NoteData(
    val title: String = "",
    val titleUseLongData: Boolean = false,
) {
    val id: String = UUID.randomUUID().toString()

    /** For the log. */
    val name: String
        get() = "$title($id)"

    var size = 0
        private set

    private val groups = ArrayList<DataGroup>()

    fun getGroups(): List<DataGroup> = groups

    /** Starts the body: a long title becomes its first paragraph. */
    fun init(): NoteData {
        if (titleUseLongData && title.isNotEmpty()) {
            addNewGroup()
            addItem(TextItem(text = title))
            addItem(WrapItem())
        }
        return this
    }

    /** The next note of the same file, with the same title and an empty body. */
    fun new_(): NoteData = NoteData(title, false)

    fun addNewGroup(): DataGroup = DataGroup().also { groups.add(it) }

    fun addGroup(group: DataGroup) {
        groups.add(group)
    }

    /** Adds [item] to the last paragraph; true when the note is full. */
    fun addItem(item: DataItem): Boolean {
        (groups.lastOrNull() ?: addNewGroup()).addItem(item)
        size += item.itemSize
        return size >= SIZE_LIMIT
    }

    fun lastOrNull(): DataGroup? = groups.lastOrNull()

    /** The last paragraph unless it is a list item, so that a break does not continue a list. */
    fun lastNotListGroupOrNull(): DataGroup? = groups.lastOrNull()?.takeIf { !it.isList() }

    fun isContent(): Boolean = groups.any { it.isContentGroup() }

    companion object {
        const val SIZE_LIMIT = 30000
    }
}
