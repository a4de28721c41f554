/*
 * Turns a JSON recognition result of contacts and schedules into linked note attachments and
 * stored card data, and carries out the user actions offered on those cards: dialing, saving a
 * contact, adding a calendar event and navigation. parseCombinedCard decodes and deduplicates the
 * cards, creates one attachment pair per contact (type 7), hands schedules to handleNlp (type 8),
 * and then stores the card JSON through insertCombinedCard. Each pair is made by createAttachment;
 * its bitmap write and repository update run on the IO dispatcher inside
 * ThirdLogNoteBuildHelper.linearRunner.runExclusive. One card per group carries the isLastOne
 * flag. Errors report status -1 through ThirdLogNoteManager unless the call comes from a provider.
 */
package com.nearme.note.thirdlog

import com.oplus.note.logger.NoteLoggers
import android.content.Context
import android.text.format.DateUtils
import android.util.Log
import com.google.gson.Gson
import com.nearme.note.MyApplication
import com.nearme.note.activity.edit.MediaUtils
import com.nearme.note.model.AddDataToCalendar
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.speech.utils.PresetNoteSpeechUtils
import com.nearme.note.util.FileUtil
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.util.ThirdDataStatisticsHelper
import com.ixlalor.note.R
import com.oplus.note.data.CardSchedule
import com.oplus.note.data.CombinedCard
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.Picture
import com.oplus.note.repo.note.entity.SubAttachment
import com.oplus.note.superlink.createSchedule
import com.oplus.note.superlink.dialNumber
import com.oplus.note.superlink.isSupportDial
import com.oplus.note.superlink.isSupportSaveToContact
import com.oplus.note.superlink.isSupportTextDeeplink
import com.oplus.note.superlink.openLocation
import com.oplus.note.superlink.saveToContact
import com.oplus.note.utils.DateFormatUtils
import com.oplus.note.utils.ToastUtils2
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

object CombinedCardHelper {
    private const val TAG = "entityCombination"
    /**
     * Highest index at which "contact" may appear in the JSON for isContactFirst to return true.
     */
    private const val LIMIT = 5
    /**
     * Milliseconds handleNlp waits before posting status 3 for a group with no schedules.
     */
    private const val DELAY_DURATION = 200L

    @JvmStatic
    fun callContact(phone: String, context: Context?) {
        var result = false
        try {
            if (isSupportDial(context)) {
                dialNumber(context!!, phone)
                result = true
            }
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "callContact Fail ${e.message}")
        }
        if (!result) {
            context?.let {
                ToastUtils2.showToastWithRes(it, 0, R.string.no_canleadar_found)
            }
        }
    }

    /**
     *  将名片和日程插入到笔记，创建两个Attachment sub-attachment和更新sub-attachment的关系在这里进行
     *  @param type 类型
     *  @param notId 笔记id
     *  @param isLastOne 是否为这组名片或者日程的最后一个
     *  @param sync 是否同步等待更新完成
     */
    @JvmStatic
    @Throws(IOException::class)
    fun createAttachment(
        type: Int,
        notId: String,
        isLastOne: Boolean = false,
        sync: Boolean = false
    ): Pair<Attachment, Attachment> {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "createAttachment $type, last=$isLastOne")

        // The typed attachment points to the picture attachment through SubAttachment, so the two
        // can be updated as a pair. The picture attachment always uses type 0.
        val repositoryAtt = Attachment(richNoteId = notId, type = type)
        val thirdLogAtt = Attachment(richNoteId = notId, type = 0)
        repositoryAtt.subAttachment = SubAttachment(thirdLogAtt.attachmentId)

        val attachment = arrayListOf<Attachment>()
        attachment.add(thirdLogAtt)
        attachment.add(repositoryAtt)

        // Every card pair shows the same preset image read from the app assets.
        val inputStream =
            MyApplication.appContext.assets.open(PresetNoteSpeechUtils.PRESET_NOTE_COMBINED_CARD_ATTACHMENT)
        val bmp = MediaUtils.getThumbBitmapFromInputStream(inputStream)
        // Size is recorded only when decoding succeeded; otherwise the picture field is left
        // unchanged.
        if (bmp != null) {
            thirdLogAtt.picture = Picture(bmp.width, bmp.height)
        }
        // The bitmap is written before the note is updated, so the file exists when the repository
        // links it. runExclusive makes concurrent card updates run one at a time.
        val job = GlobalScope.launch(Dispatchers.IO) {
            FileUtil.saveBmpToFile(bmp, thirdLogAtt.absolutePath(MyApplication.appContext))
            ThirdLogNoteBuildHelper.linearRunner.runExclusive {
                RichNoteRepository.updateNoteCard(
                    notId,
                    thirdLogAtt,
                    repositoryAtt,
                    isLastOne
                )
            }
        }
        // With sync, the caller blocks until the file write and note update finish. Without it,
        // the method returns at once, but the attachment ids it returns are already set.
        if (sync) {
            runBlocking {
                job.join()
            }
        }
        // first is the picture attachment and second is the typed card attachment; callers store
        // them as associateId and attId.
        return Pair(thirdLogAtt, repositoryAtt)
    }

    @JvmStatic
    fun getTimeText(context: Context?, schedule: CardSchedule): String {
        // Returns an empty string when the context is null, when scheduleTime is null, or when
        // converting or formatting throws.
        if (context == null) {
            return ""
        }
        var timeText = ""
        try {
            schedule.scheduleTime?.also {
                // A time marked initialed is formatted by formatDate. Otherwise only the date is
                // shown, without the year. German, French and Italian abbreviate every field,
                // while other languages abbreviate only the month.
                timeText = if (schedule.timeInitialed == true) {
                    DateFormatUtils.formatDate(context, it.toLong(), true)
                } else {
                    val language = Locale.getDefault().language
                    when (language) {
                        "de", "fr", "it" -> {
                            DateFormatUtils.formatDateTime2(
                                context,
                                it.toLong(),
                                DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_YEAR or DateUtils.FORMAT_ABBREV_ALL
                            )
                        }
                        else -> {
                            DateFormatUtils.formatDateTime2(
                                context,
                                it.toLong(),
                                DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_YEAR or DateUtils.FORMAT_ABBREV_MONTH
                            )
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "get schedule time  ${e.message}")
        }
        return timeText
    }

    /**
     * 将日程名片插入到笔记中，为了逻辑的统一，该部分的插入流程和名片一致
     */
    @JvmStatic
    @Throws(IOException::class)
    fun handleNlp(
        distinctCombinedCard: CombinedCard,
        notId: String,
        shouldSetLast: Boolean = false,
        isFromProvider: Boolean = false,
        sync: Boolean = false
    ) {
        // Level 3 is the numeric value of Log.DEBUG.
        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "handleNlp should=$shouldSetLast，size=${distinctCombinedCard.cardSchedules?.size}"
        )

        distinctCombinedCard.cardSchedules?.also {
            if (it.isNotEmpty()) {
                NoteLoggers.thirdLogLogger.log(Log.DEBUG, TAG, "50010602,handleNlp tool = null")
            }
        }
        // Sizes are sent as strings, so a null list is reported as "null".
        StatisticsUtils.setEventCardEntityAssembly(
            MyApplication.appContext,
            distinctCombinedCard.cardSchedules?.size.toString(),
            distinctCombinedCard.cardContacts?.size.toString()
        )
        val nlpCount = distinctCombinedCard.cardSchedules?.size ?: 0
        val contactCount = distinctCombinedCard.cardContacts?.size
        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "distinctCombinedCard after NLP: $nlpCount,$contactCount,$shouldSetLast"
        )

        // Only the last schedule can carry isLastOne, and only when the caller passed
        // shouldSetLast. For example, with 3 schedules and shouldSetLast true, index 2 gets true
        // and indexes 0 and 1 get false.
        distinctCombinedCard.cardSchedules?.forEachIndexed { index, schedule ->
            val shouldLast = index == nlpCount - 1 && shouldSetLast
            val attachmentPair = createAttachment(8, notId, shouldLast, sync)
            schedule.apply {
                attId = attachmentPair.second.attachmentId
                associateId = attachmentPair.first.attachmentId
            }
        }
        // An empty, non-null schedule list creates no attachment to carry the last flag, so the
        // group is marked finished with status 3 after a short delay. A null list does not equal
        // 0, so it skips this branch. Provider calls never post the status.
        if (distinctCombinedCard.cardSchedules?.size == 0 && shouldSetLast && !isFromProvider) {
            GlobalScope.launch(Dispatchers.IO) {
                delay(DELAY_DURATION)
                ThirdLogNoteManager.getInstance().updateCombinedCardStatus(notId, 3)
            }
        }
    }

    @JvmStatic
    fun insertCombinedCard(distinctCombinedCard: CombinedCard, notId: String, isFromProvider: Boolean = false) {
        try {
            // 如果名片识别为空，日程识别为空则不更新
            if (distinctCombinedCard.cardContacts?.count() == 0 && distinctCombinedCard.cardSchedules?.count() == 0) {
                if (!isFromProvider) {
                    ThirdLogNoteManager.getInstance().updateCombinedCardStatus(notId, -1)
                }
                return
            }
            // Serialized after the attachments were created, so the stored JSON includes each
            // card's attId and associateId.
            val content = Gson().toJson(distinctCombinedCard)
            content?.let { RichNoteRepository.updateCombinedCardByRichNoteId(it, notId) }
            // Calendar insertion is skipped for an empty schedule list. A null list still reaches
            // addCardToCalendar.
            if (distinctCombinedCard.cardSchedules?.count() == 0) {
                return
            }
            AddDataToCalendar.addCardToCalendar(distinctCombinedCard, notId)
        } catch (e: Throwable) {
            if (!isFromProvider) {
                ThirdLogNoteManager.getInstance().updateCombinedCardStatus(notId, -1)
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "insert combined card ${e.message}")
        }
    }

    /**
     * 解析混排识别结果，并保存到笔记中
     * @param notId 笔记id
     * @param json 识别结果
     * @param isFromProvider 是否来自provider
     * @param sync 是否同步等待更新完成
     */
    @JvmStatic
    fun parseCombinedCard(
        notId: String,
        json: String,
        isFromProvider: Boolean = false,
        sync: Boolean = false
    ) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "entityCombination parseCombinedCard ${notId},${json.length}")
        try {
            // Malformed JSON throws here and ends in the catch, which reports -1 for non-provider
            // calls.
            val card: CombinedCard = Gson().fromJson(json, CombinedCard::class.java)
            NoteLoggers.untitledLogger.log(
                3,
                TAG,
                "entityCombination combinedCard: ${card.cardSchedules?.count()},${card.cardContacts?.count()}"
            )
            // 名片和日程去重
            val distinctCombinedCard =
                CombinedCard(card.cardContacts?.distinct(), card.cardSchedules?.distinct(), false)

            ThirdDataStatisticsHelper.thirdLog(
                TAG,
                "50011101",
                "entityCombination updateCombinedCard noteId:${notId},scheduleSize: ${distinctCombinedCard.cardSchedules?.count()}," +
                        "contactSize: ${distinctCombinedCard.cardContacts?.count()} "
            )
            var shouldSetLast = false
            distinctCombinedCard.cardContacts?.forEachIndexed { index, schedule ->
                // 最后一个名片且日程列表为空时，标记为最后一个
                if (index == (distinctCombinedCard.cardContacts?.size
                        ?: 0) - 1 && distinctCombinedCard.cardSchedules?.count() == 0) {
                    shouldSetLast = true
                }
                val attachmentPair = createAttachment(7, notId, shouldSetLast, sync)
                schedule.apply {
                    attId = attachmentPair.second.attachmentId
                    associateId = attachmentPair.first.attachmentId
                }
            }

            // The flag is inverted: if a contact already closed the group, no schedule may,
            // otherwise handleNlp lets its last schedule or its delayed status 3 close it.
            handleNlp(distinctCombinedCard, notId, !shouldSetLast, isFromProvider, sync)
            // Must run after every attachment pair exists, since it saves the ids written into the
            // cards.
            insertCombinedCard(distinctCombinedCard, notId, isFromProvider)
        } catch (e: Throwable) {
            if (!isFromProvider) {
                ThirdLogNoteManager.getInstance().updateCombinedCardStatus(notId, -1)
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "exception: ${e.message}")
        }
    }

    @JvmStatic
    fun saveContact(
        phone: String,
        context: Context?,
        name: String? = null,
        company: String? = null,
        title: String? = null
    ) {
        var result = false
        try {
            // The save runs only when saving a contact is supported and a context exists. name,
            // company and title are passed through as given and may be null.
            if (isSupportSaveToContact(context) && context != null) {
                saveToContact(context, phone, name, company, title)
                result = true
            }
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "callContact Fail ${e.message}")
        }
        if (!result) {
            context?.let {
                ToastUtils2.showToastWithRes(it, 0, R.string.no_canleadar_found)
            }
        }
    }

    @JvmStatic
    fun saveToCalendar(cardSchedule: CardSchedule, context: Context?) {
        var hasApp = false
        try {
            if (context != null) {
                if (isSupportTextDeeplink(context)) {
                    cardSchedule.scheduleTime?.also {
                        hasApp = createSchedule(
                            context,
                            it,
                            cardSchedule.event,
                            cardSchedule.location,
                            cardSchedule.attId,
                            cardSchedule.timeInitialed ?: true
                        )
                    }
                }
            }
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "saveToCalendar Fail ${e.message}")
        }
        if (!hasApp && context != null) {
            ToastUtils2.showToastWithRes(context, 0, R.string.no_contact_app_found)
        }
    }

    /**
     * 确认名片和日程邮箱电话等的排布顺序，是否是contact开头
     */
    @JvmStatic
    fun isContactFirst(json: String): Boolean {
        // For example, "{\"contact\"..." has "contact" at index 2, so the result is true. A JSON
        // without "contact" gives -1, which also returns true.
        return json.indexOf("contact") <= LIMIT
    }

    @JvmStatic
    fun navigation(location: String, context: Context?) {
        // Only return codes 28 and 4 record a statistics event, as "naviByCar" and "navi"; any
        // other code records nothing.
        when (openLocation(context, location)) {
            28 -> {
                StatisticsUtils.setEventEntityCard(context, "naviByCar")
            }

            4 -> {
                StatisticsUtils.setEventEntityCard(context, "navi")
            }
        }
    }
}
