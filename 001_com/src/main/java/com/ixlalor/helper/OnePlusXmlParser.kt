/*
 * Turns an XML export of notes into a list of NoteEntity objects, using an Android pull parser
 * that is walked one event at a time. Each noteRecord element becomes an entity and each
 * noteAttachment element becomes an attachment. The loop keeps the most recent record and
 * attachment in local variables. A closing noteAttachment tag attaches the attachment to that
 * record, and a closing noteRecord tag appends the record to the result.
 */
package com.ixlalor.helper

import android.util.Log
import com.ixlalor.entity.NoteEntity
import com.ixlalor.entity.NoteEntity.NoteAttachment
import com.oplus.note.logger.NoteLoggers
import java.io.FileInputStream
import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

object OnePlusXmlParser {

    /**
     * The caller keeps ownership of fis, which this method reads but never closes. Parse and I/O
     * errors are caught, so the method returns whatever records were completed before the failure,
     * or an empty list.
     */
    fun parseXml(fis: FileInputStream): ArrayList<NoteEntity> {
        val list = ArrayList<NoteEntity>()
        try {
            val factory = XmlPullParserFactory.newInstance()

            val xmlPullParser = factory.newPullParser()
            // The stream is always decoded as UTF-8, whatever encoding the XML declaration names.
            xmlPullParser.setInput(fis, "utf-8")

            // These hold the element currently being filled. A noteRecord start tag replaces
            // record, but nothing resets it to null when that element closes.
            var record: NoteEntity? = null
            var noteAttachment: NoteAttachment? = null

            // 取得当前当前事件的类型，开始时为开始文档
            var eventType = xmlPullParser.eventType;
            // The pull parser starts at START_DOCUMENT; each pass handles one event, then advances
            // at the bottom of the loop.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                when (eventType) {
                    XmlPullParser.START_TAG ->{
                        val name = xmlPullParser.name

                        /**
                         * <noteAttachment
                         *  global_id="688e51c7-d478-417d-b2b9-ac0ad817ab6a"
                         * 	note_id="710"
                         * 	status="1"
                         * 	attachment_name="1687859143722.png"
                         * 	item_id="4d43b699-5938-42c0-91db-94573997f316"
                         * />
                         */

                        if (name == "noteRecord") {
                            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,  "-----begin $name-----")
                            // A fresh entity is made for every noteRecord start tag. Any
                            // attributes that are not listed below keep the NoteEntity defaults.
                            record = NoteEntity()
                            //解析属性
                            for (j in 0 until xmlPullParser.attributeCount) {
                                val attrName = xmlPullParser.getAttributeName(j)
                                val attrValue = xmlPullParser.getAttributeValue(j)
                                // Each attribute has its own try, so one bad number skips only
                                // that field. For example, _id="abc" leaves noteId unset while
                                // title="x" is still stored.
                                try { when (attrName) {
                                    "_id" -> record.noteId = attrValue.toInt()
                                    "global_id" -> record.globalId = attrValue
                                    "item_id" -> record.itemId = attrValue
                                    "title" -> record.title = attrValue
                                    "summary" -> record.summary = attrValue
                                    "content" -> record.content = attrValue
                                    "thumbnail" -> record.thumbnail = attrValue
                                    "rich_content" -> record.richContent = attrValue
                                    "created" -> record.created = attrValue.toLong()
                                    "modified" -> record.modified = attrValue.toLong()
                                    "remind_time" -> record.remindTime = attrValue.toLong()
                                    "is_user" -> record.isUser = attrValue.toInt()
                                    "has_photo" -> record.hasPhoto = attrValue.toInt()
                                    "top" -> record.top = attrValue.toInt()
                                    "status" -> record.status = attrValue.toInt()
                                    "type" -> record.type = attrValue.toInt()
                                    "has_todo" -> record.hasTodo = attrValue.toInt()
                                    "has_item" -> record.hasItem = attrValue.toInt()
                                    "has_attachment" -> record.hasAttachment = attrValue.toInt()
                                    "has_remind_time" -> record.hasRemindTime = attrValue.toInt()
                                    "set_top_time" -> record.setTopTime = attrValue.toLong()
                                    "edit_has_title" -> record.editHasTitle = attrValue.toInt()
                                    "backup_status" -> record.backupStatus = attrValue.toInt()
                                    "have_informed" -> record.haveInformed = attrValue.toInt()
                                    else -> Unit
                                } } catch (e: NumberFormatException) {
                                    e.printStackTrace()
                                }
                            }
                        }

                        if (name == "noteAttachment") {
                            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,  "-----begin $name-----")
                            // An attachment element has no nested structure here, so its data
                            // comes only from attributes.
                            noteAttachment = NoteAttachment()
                            //解析属性
                            for (j in 0 until xmlPullParser.attributeCount) {
                                val attrName = xmlPullParser.getAttributeName(j)
                                val attrValue = xmlPullParser.getAttributeValue(j)
                                try { when (attrName) {
                                    "global_id" -> noteAttachment.globalId = attrValue
                                    "note_id" -> noteAttachment.noteId = attrValue.toInt()
                                    "status" -> noteAttachment.status = attrValue.toInt()
                                    "attachment_name" -> noteAttachment.attachmentName = attrValue
                                    "item_id" -> noteAttachment.itemId = attrValue
                                    else -> Unit
                                } } catch (e: NumberFormatException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                    XmlPullParser.END_TAG -> {
                        // The attachment is linked on its end tag rather than its start tag. The
                        // null check guards against an end tag arriving before any start tag has
                        // created one.
                        if (xmlPullParser.name == "noteAttachment" && noteAttachment != null) {
                            // The attachment goes to whichever record was last started. If no
                            // noteRecord has started yet, the safe call drops it silently.
                            record?.noteAttachmentList?.add(noteAttachment)
                            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,  "noteAttachment is:" + noteAttachment)
                            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,  "-----end ${xmlPullParser.name}-----")
                        }
                        // The record is added to the result only when its end tag is seen. A
                        // record whose end tag is never reached, for example after a parse error,
                        // is left out.
                        if (xmlPullParser.name == "noteRecord" && record != null) {
                            list.add(record)
                            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,  "record is:" + record)
                            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,  "-----noteAttachmentList size is:${record.noteAttachmentList.size},end ${xmlPullParser.name}-----")
                        }
                    }
                }
                // next() returns the type of the following event. It throws at malformed XML,
                // which ends the loop through the outer catch.
                eventType = xmlPullParser.next()
            }
        } catch (e: XmlPullParserException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,  "list count is:${list.size}")

        return list
    }

    /**
     * Used as the tag for every debug log line in this parser.
     */
    private const val TAG = "OnePlusXmlParser"

}
