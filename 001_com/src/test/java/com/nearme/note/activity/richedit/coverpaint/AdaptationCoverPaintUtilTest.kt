package com.nearme.note.activity.richedit.coverpaint

import android.app.Application
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 11: a note whose doodle covers it (a cover doodle or a cover picture among its attachments)
 * opens as a cover-paint note, which the editor, the detail view and the list treat apart (its
 * title is not merged into the body); any other note, with or without plain pictures and doodles,
 * is not one, and neither is a note with no attachment list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdaptationCoverPaintUtilTest {
    private fun note(vararg types: Int?) = RichNoteWithAttachments(
        RichNote(text = "Over the doodle", rawText = "Over the doodle"),
        if (types.isEmpty()) null else types.filterNotNull().map { Attachment(type = it) }
    )

    @Test
    fun coverDoodleOrCoverPictureMakesACoverPaintNote() {
        assertTrue(AdaptationCoverPaintUtil.isCoverPaintNotCharCount(note(Attachment.TYPE_COVER_PAINT)))
        assertTrue(AdaptationCoverPaintUtil.isCoverPaintNotCharCount(note(Attachment.TYPE_COVER_PICTURE)))
        // One cover attachment among others is enough, wherever it stands in the list.
        assertTrue(AdaptationCoverPaintUtil.isCoverPaintNotCharCount(
            note(Attachment.TYPE_COVER_PICTURE, Attachment.TYPE_PICTURE, Attachment.TYPE_VOICE)))

        assertFalse(AdaptationCoverPaintUtil.isCoverPaintNotCharCount(note(Attachment.TYPE_PICTURE, Attachment.TYPE_PAINT)))
        assertFalse(AdaptationCoverPaintUtil.isCoverPaintNotCharCount(note(null)))
        assertFalse(AdaptationCoverPaintUtil.isCoverPaintNotCharCount(note()))
    }
}
