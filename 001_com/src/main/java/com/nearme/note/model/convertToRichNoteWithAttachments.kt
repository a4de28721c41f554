/*
 * Builds a RichNoteWithAttachments from editor RichData on the IO dispatcher, passing the
 * metadata-copy flag and source package straight through.
 */
package com.nearme.note.model

import com.nearme.note.activity.richedit.entity.RichData
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.repo.note.entity.SourcePackage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun convert(
    richData: RichData,
    copyMetadata: Boolean,
    sourcePackage: SourcePackage,
): RichNoteWithAttachments = withContext(Dispatchers.IO) {
    richData.toRichNoteWithAttachments(copyMetadata, sourcePackage)
}
