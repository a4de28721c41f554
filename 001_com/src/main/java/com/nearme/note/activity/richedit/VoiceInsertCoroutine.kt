/*
 * Needs prepareVoiceAttachment first; resets the voice duration, shows the speech dialog, then
 * inserts the prepared picture and voice attachments.
 */
package com.nearme.note.activity.richedit

suspend fun NoteViewEditFragment.insertVoiceAttachment() {
    mAdapter?.resetVoiceDuration()
    showSpeechInputDialog(mVoiceAttachmentPath)
    doInsertPictureAndSubAttachment(mVoicePictureAttachment, mVoiceAttachment, false)
}
