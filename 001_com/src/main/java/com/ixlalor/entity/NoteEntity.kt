package com.ixlalor.entity

data class NoteEntity (
    var noteId: Int = -1,            // - the autoincrease note_id
    var title: String = "",          // - the title for note entry
    var editHasTitle: Int = 0,       // - the flag of the title status before the edit , 0 means no title and use the summary , 1 means has title
    var richContent: String = "",    // - the rich text content that will display on screen
    var content: String = "",        // - the original content of note entry
    var summary: String = "",        // - the summary of note entry , after edit,box will display title and summary
    var created: Long = 0,           // - note entry created timestamp (in ms)
    var modified: Long = 0,          // - note entry modify timestamp (in ms)
    var type: Int = 0,               // - the integer that means the type of note entry
    var top: Int = 0,                // - is the top or not (0: no top 1:has top)
    var setTopTime: Long = 0,   // - the timestamp for the set top
    var hasPhoto: Int = 0,           // - the photo flag of note entry ,(0: no image ; 1: has image)
    var hasItem: Int = 0,            // - to do or not (0: no work 1 :has work)
    var hasTodo: Int = 0,            // - to do or not (0: no work 1 :has work)
    var isUser: Int = 0,             // - here is user or not (0: not ; 1 : yes)
    var thumbnail: String = "",           // - the first thumbnail image path for this note
    var globalId: String = "",       // - the unique global id for this note
    var itemId: String = "",         // - the id for a to do item
    var hasAttachment: Int = 0,      // - the flag for if a attachment for this note
    var status: Int = 0,             // - the status flag of the note
    var hasRemindTime: Int = 0,      // - the flag for if a remind time for this note
    var remindTime: Long = 0,        // - the time that will alert to user if exist
    var haveInformed: Int = 0,       // 提醒铃声与震动
    var backupStatus: Int = 0,
    // note attachment list
    var noteAttachmentList: ArrayList<NoteAttachment> = ArrayList()
) {
    // Copies the entity together with new copies of its attachments.
    fun deepCopy(): NoteEntity {
        val list = ArrayList<NoteAttachment>()
        for (attachment in noteAttachmentList) {
            list.add(
                NoteAttachment(
                    attachment.noteId,
                    attachment.status,
                    attachment.globalId,
                    attachment.itemId,
                    attachment.attachmentName
                )
            )
        }
        return copy(noteAttachmentList = list)
    }

    override fun toString(): String {
        return "OneplusNoteEntity(id=$noteId, title=$title, editHasTitle=$editHasTitle, richContent=$richContent, " +
            "content=$content, summary=$summary, created=$created, modified=$modified, type=$type, top=$top, " +
            "setTopTime=$setTopTime, hasPhoto=$hasPhoto, hasItem=$hasItem, hasTodo=$hasTodo, isUser=$isUser, " +
            "thumbnail=$thumbnail, globalId=$globalId, itemId=$itemId, hasAttachment=$hasAttachment, " +
            "status=$status, hasRemindTime=$hasRemindTime, remindTime=$remindTime, " +
            "haveInforvarmed=$haveInformed, backupStatus=$backupStatus, noteAttachmentList=$noteAttachmentList)"
    }

    data class NoteAttachment(
        var noteId:Int = 0,
        var status:Int = 0,
        var globalId:String = "",
        var itemId:String = "",
        var attachmentName:String = ""
    ) {
        override fun hashCode(): Int {
            var result = noteId.hashCode()
            result = 31 * result + globalId.hashCode()
            result = 31 * result + itemId.hashCode()
            result = 31 * result + attachmentName.hashCode()
            result = 31 * result + status.hashCode()
            return result
        }

        override fun toString(): String {
            return "NoteAttachment(noteId=$noteId, globalId=$globalId, itemId=$itemId, " +
                "attachmentName=$attachmentName, status=$status)"
        }
    }
}
