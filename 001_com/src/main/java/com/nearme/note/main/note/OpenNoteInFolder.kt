/*
 * Opens a note item inside its folder by forwarding to startToActivity with the folder's guid and
 * name.
 */
package com.nearme.note.main.note

import android.os.Bundle
import com.nearme.note.activity.richlist.RichNoteItem
import com.oplus.note.repo.note.entity.Folder
import kotlin.jvm.internal.Ref

fun NoteListFragment.openNoteInFolder(
    item: RichNoteItem,
    folder: Folder,
    searchList: Ref.ObjectRef<ArrayList<String>>,
    toThirdLogDetail: Boolean,
    attachmentId: String,
    animationEffects: Bundle,
) {
    // searchList.element is read here, so the list held at call time is passed.
    this.startToActivity(
        item,
        folder.guid,
        folder.name,
        searchList.element,
        toThirdLogDetail,
        attachmentId,
        animationEffects
    )
}
