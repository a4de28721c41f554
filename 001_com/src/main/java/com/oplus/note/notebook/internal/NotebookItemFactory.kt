/*
 * Turns folders into notebook list rows. createItem builds one row with its card position and
 * selection. fillItems appends rows to the caller's list, which it never clears, for each folder
 * its filter does not skip.
 */
package com.oplus.note.notebook.internal

import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderFactory

// view type
internal const val ITEM_NORMAL = 0

// view type
internal const val ITEM_EMPTY = 2

/**
 * Card positions are first, middle and last when several folders are kept. SINGLE is used when
 * only one folder is kept, and for the empty row.
 */
internal const val CARD_ITEM_FIRST = 1

internal const val CARD_ITEM_MID = 2

internal const val CARD_ITEM_LAST = 3

internal const val CARD_ITEM_SINGLE = 4

internal fun createItem(
    folder: Folder,
    cardType: Int,
    currentFolderVm: NotebookVM?,
    currentFolder: String?,
): NotebookItem {
    // without an explicit current folder, fall back to the view model's one
    val v = if (currentFolder == null) currentFolderVm?.currentFolder?.value?.guid else currentFolder
    // noteCount is 0 without a view model. selected is true when the folder's guid equals the
    // chosen current folder guid. enableInChecked is true unless FolderFactory.isUnEncryptFolder
    // accepts the folder.
    return NotebookItem(
        folder = folder,
        noteCount = currentFolderVm?.getFolderIndex(folder) ?: 0,
        viewType = ITEM_NORMAL,
        encrypted = folder.isEncrypted,
        cardType = cardType,
        enableInChecked = !FolderFactory.isUnEncryptFolder(folder),
        selected = (folder.guid == v),
    )
}

/**
 * Adds an item for every folder the [filter] does not skip, marking the card position of each;
 * adds an empty item when nothing was added and [hasNoteEntry] is set.
 */
@Suppress("LongParameterList")
internal fun fillItems(
    folders: List<Folder>,
    items: ArrayList<NotebookItem>,
    hasNoteEntry: Boolean = true,
    currentFolderVm: NotebookVM? = null,
    currentFolder: String? = null,
    filter: (f: Folder) -> Boolean,
) {
    // The filter is run again below, so it must give the same answers both times; for example,
    // kept folders [A, B, C] yield A FIRST, B MID and C LAST.
    val first = folders.firstOrNull { !filter(it) }
    val last = folders.lastOrNull { !filter(it) }
    when {
        // only one folder is kept
        (first != null) && (first == last) ->
            run {
                items += createItem(
                    first,
                    CARD_ITEM_SINGLE,
                    currentFolderVm,
                    currentFolder,
                )
            }

        else -> run {
            var added = false
            folders.filterNot { filter(it) }
                .forEach { folder ->
                    items +=
                        createItem(
                            folder,
                            if (folder == first) {
                                CARD_ITEM_FIRST
                            } else if (folder == last) {
                                CARD_ITEM_LAST
                            } else {
                                CARD_ITEM_MID
                            },
                            currentFolderVm,
                            currentFolder,
                        )
                    added = true
                }
            // When nothing is kept and hasNoteEntry is false, the list is left unchanged.
            if (!added && hasNoteEntry) {
                items += NotebookItem(
                    viewType = ITEM_EMPTY,
                    folder = null,
                    noteCount = 0,
                    encrypted = false,
                    cardType = CARD_ITEM_SINGLE,
                    selected = false,
                    enableInChecked = false,
                )
            }
        }
    }
}
