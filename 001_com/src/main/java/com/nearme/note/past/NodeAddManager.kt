/*
 * Adds contact and schedule card nodes from pasted speech-transcription content to a RichData.
 * Each add method stops early if there is no context or note guid, or if a type-2 item with the
 * image's attach id already exists. Otherwise it builds a picture attachment from the image info,
 * plus a sub-attachment of type 7 (contact) or 8 (schedule) linked to that picture. It stores the
 * card data in the speech log's combined-card JSON when a speech log exists, or else in the
 * sub-attachment's extra. It then appends both attachments and takes the picture's paths off the
 * deleted-attachment list.
 */
package com.nearme.note.past

import android.content.Context
import com.google.gson.Gson
import com.nearme.note.activity.richedit.RichDataClipboardManager
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.past.data.ContactNodeInfo
import com.nearme.note.past.data.ScheduleNodeInfo
import com.nearme.note.util.filesDirAbsolutePath
import com.oplus.note.data.CardContact
import com.oplus.note.data.CardSchedule
import com.oplus.note.data.CombinedCard
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.CommonExtra
import com.oplus.note.repo.note.entity.SubAttachment
import com.oplus.notes.webview.container.api.ImageInfo
import java.util.UUID

/**
 * 处理语音转写粘贴的节点增加和更新数据逻辑
 */
object NodeAddManager {
  private const val TAG = "NodeAddManager"

  /**
   * Reuses the image's attachId for the picture. The path is the files-dir absolute path joined
   * directly to src with no separator added, so src "/a.png" gives "<filesDir>/a.png".
   */
  private fun getCommonPicAttach(context: Context, noteId:String,imageAttr:ImageInfo):Attachment{
    val width: Int = imageAttr.width
    val height: Int = imageAttr.height
    val srcPath = "${context.filesDirAbsolutePath()}${imageAttr.src}"
    return Attachment(
      imageAttr.attachId,
      noteId,
       0,
        picture = RichDataClipboardManager.getPicture(width,height,srcPath))
  }

  /**
   * With a speech log, the contact is appended to the combined card parsed from its JSON, or to a
   * new card with an empty contact list, and the card is written back. Without one, the contact
   * alone goes into the attachment's extra cardData, with attId and associateId left null.
   */
  private fun handleContactCombinedCard(
    contactInfo: ContactNodeInfo,
    attachment: Attachment,
    richData: RichData
  ){
    // add combinedCard, 组合卡片
    if (richData.speechLogInfo != null) {
      val combinedCard = if (richData.speechLogInfo!!.combinedCard != null) {
        Gson().fromJson(richData.speechLogInfo!!.combinedCard, CombinedCard::class.java)
      }else{
        CombinedCard(mutableListOf(), null)
      }
      // Parsed JSON may lack the contacts list, so it is created before the cast and add.
      if(combinedCard.cardContacts == null){
        combinedCard.cardContacts = mutableListOf()
      }
      (combinedCard.cardContacts as MutableList<CardContact>).add(
        CardContact(
          name = contactInfo.contactName,
          phone = contactInfo.contactPhone,
          company = contactInfo.contactCompany,
          position = contactInfo.contactPosition,
          attId = attachment.attachmentId,
          associateId = attachment.subAttachment?.associateAttachmentId,
          null)
      )
      // The whole card is re-serialized, so contacts and schedules added earlier are kept.
      richData.speechLogInfo?.combinedCard = Gson().toJson(combinedCard)
    } else {
      // extra is created on demand so that cardData has an object to live in.
      if (attachment.extra == null) {
        attachment.extra = CommonExtra()
      }
      attachment.extra?.let {
        it.cardData = Gson().toJson(
          CardContact(
            name = contactInfo.contactName,
            phone = contactInfo.contactPhone,
            company = contactInfo.contactCompany,
            position = contactInfo.contactPosition,
            attId = null,
            associateId = null,
            null)
        )
      }
    }
  }
  /**
   * Mirrors the contact handling for schedules; a new card starts with null contacts and an empty
   * schedule list.
   */
  private fun handleScheduleCombinedCard(
    scheduleInfo: ScheduleNodeInfo,
    attachment: Attachment,
    richData: RichData
  ){
    // add combinedCard, 组合卡片
    if (richData.speechLogInfo != null) {
      val combinedCard = if (richData.speechLogInfo!!.combinedCard != null) {
        Gson().fromJson(richData.speechLogInfo!!.combinedCard, CombinedCard::class.java)
      }else{
        CombinedCard(null, mutableListOf())
      }
      // Parsed JSON may lack the schedules list, so it is created before the cast and add.
      if(combinedCard.cardSchedules == null){
        combinedCard.cardSchedules = mutableListOf()
      }
      (combinedCard.cardSchedules as MutableList<CardSchedule>).add(
        CardSchedule(
          time = scheduleInfo.serverOrgTime,
          event = scheduleInfo.scheduleName,
          location = scheduleInfo.scheduleAddress,
          attId = attachment.attachmentId,
          associateId = attachment.subAttachment?.associateAttachmentId,
          scheduleTime = scheduleInfo.scheduleTime,
          timeInitialed = scheduleInfo.timeInitialed,
          null,
          null,
        )
      )
      richData.speechLogInfo?.combinedCard = Gson().toJson(combinedCard)
    } else {
      if (attachment.extra == null) {
        attachment.extra = CommonExtra()
      }
      attachment.extra?.let {
        it.cardData = Gson().toJson(
          CardSchedule(
            time = scheduleInfo.serverOrgTime,
            event = scheduleInfo.scheduleName,
            location = scheduleInfo.scheduleAddress,
            attId = null,
            associateId = null,
            scheduleTime = scheduleInfo.scheduleTime,
            timeInitialed = scheduleInfo.timeInitialed,
            null,
            null,
          )
        )
      }
    }
  }

  /**
   * Adds a contact node: a type-2 picture item in webItems plus a type-7 sub-attachment, with its
   * card data recorded.
   */
  fun handleContactNodeAdd(
    context: Context?,
    richData: RichData?,
    contactInfo: ContactNodeInfo,
    deletedAttachmentList: MutableList<String>
  ) {
    // The context is needed for file paths and the guid is needed as the note id, so nothing is
    // added without both.
    if (context == null || richData?.noteGuid == null) {
      return
    }
    val noteId = richData.noteGuid
    // Duplicate guard: if a type-2 item with this attach id is already present, the call does
    // nothing, so repeating the add of the same node has no effect.
    if (richData.findAttachData(contactInfo.imageAttr.attachId,2) != null) {
      NoteLoggers.untitledLogger.log(
        3,
        TAG,
        "onNodeAdded: webItems already exists video data"
      )
      return
    }
    // 创建普通图片
    val attach = getCommonPicAttach(context,noteId,contactInfo.imageAttr)
    // 创建联系人附件 // 7 联系人
    val imageAttach = Attachment(
      attachmentId = UUID.randomUUID().toString(),
      richNoteId = noteId,
      type = 7,
      subAttachment = SubAttachment(associateAttachmentId = contactInfo.imageAttr.attachId)
    )
    // 处理组合卡片
    handleContactCombinedCard(contactInfo, imageAttach, richData)

    val data = Data(2, attachment = attach)
    richData.webItems.add(data)
    richData.subAttachments.add(imageAttach)
    // Takes the picture's path and its "_placeholder.png" variant off the deleted-attachment list,
    // since the note now references the picture.
    deletedAttachmentList.remove(attach.absolutePath(context))
    deletedAttachmentList.remove(attach.absolutePath(context,"_placeholder.png"))
  }

  /**
   * Schedule counterpart of the contact add, using a type-8 sub-attachment and schedule card data.
   */
  fun handleScheduleNodeAdd(
    context: Context?,
    richData: RichData?,
    scheduleInfo: ScheduleNodeInfo,
    deletedAttachmentList: MutableList<String>
  ) {
    if (context == null || richData?.noteGuid == null) {
      return
    }
    val noteId = richData.noteGuid
    if (richData.findAttachData(scheduleInfo.imageAttr.attachId,2) != null) {
      NoteLoggers.untitledLogger.log(
        3,
        TAG,
        "onNodeAdded: webItems already exists video data"
      )
      return
    }
    // 创建普通图片
    val attach = getCommonPicAttach(context,noteId,scheduleInfo.imageAttr)
    // 创建日程附件 // 8 日程
    val imageAttach = Attachment(
      attachmentId = UUID.randomUUID().toString(),
      richNoteId = noteId,
      type = 8,
      subAttachment = SubAttachment(associateAttachmentId = scheduleInfo.imageAttr.attachId)
    )
    // 处理组合卡片
    handleScheduleCombinedCard(scheduleInfo, imageAttach, richData)

    val data = Data(2, attachment = attach)
    richData.webItems.add(data)
    richData.subAttachments.add(imageAttach)
    deletedAttachmentList.remove(attach.absolutePath(context))
    deletedAttachmentList.remove(attach.absolutePath(context,"_placeholder.png"))
  }
}
