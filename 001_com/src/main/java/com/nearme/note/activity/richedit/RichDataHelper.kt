/*
 * Derives a content-type code for a rich note from its title, cover picture, text count and items,
 * and turns speech-log paragraphs, schedule cards and contact cards into plain text.
 * getContentType scans the note's web items and attachments into flags, then maps those flags
 * through an ordered chain of checks. The text builders share one pattern: they append
 * newline-separated lines to a StringBuilder and skip null fields. isDataOverLimit counts img tags
 * with a regular expression.
 */
package com.nearme.note.activity.richedit

import android.telephony.PhoneNumberUtils
import android.text.SpannableString
import android.text.TextUtils
import androidx.annotation.IntDef
import androidx.annotation.VisibleForTesting
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.entity.getContentCount
import com.nearme.note.activity.richedit.coverpaint.getCardTitle
import com.nearme.note.thirdlog.CombinedCardHelper
import com.ixlalor.note.R
import com.oplus.note.data.CardContact
import com.oplus.note.data.CardSchedule
import com.oplus.note.data.third.ThirdLogParagraph
import com.oplus.note.repo.note.entity.SpeechLogInfo
import com.oplus.note.utils.TimeFormatUtils

object RichDataHelper {
    /**
     * Matches an img tag that has a src attribute, case-sensitively; getImages uses it and
     * isDataOverLimit counts its matches.
     */
    private const val IMG_REGEX = "<img\\s+[^>]*\\s*src\\s*=\\s*[^>]*>"

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(CONTENT_TYPE_EMPTY, CONTENT_TYPE_ONLY_TEXT, CONTENT_TYPE_ONLY_PICTURE, CONTENT_TYPE_TEXT_AND_PICTURE)
    annotation class RichDataContentType
    /**
     * 内容类型：空页面
     */
    const val CONTENT_TYPE_EMPTY = 0

    /**
     * 内容类型：仅文字
     */
    const val CONTENT_TYPE_ONLY_TEXT = 1

    /**
     * 内容类型：仅图片
     */
    const val CONTENT_TYPE_ONLY_PICTURE = 2

    /**
     * 内容类型：图文混合
     */
    const val CONTENT_TYPE_TEXT_AND_PICTURE = 3

    /**
     * 获取当前RichData的类型
     * @param richData RichData相关
     * @return 类型(各个类型说明参照CONTENT_TYPE)
     */
    @RichDataContentType
    fun getContentType(richData: RichData?): Int {
        var result = CONTENT_TYPE_EMPTY
        if (richData == null) {
            return result
        }
        val isTableNote = richData.metadata.isTableNote()
        val hasIntoCard = richData.coverPictureAttachment != null
        // The title counts only when its text is non-empty.
        val hasTitle = richData.title.text?.toString()?.isNotEmpty() == true
        // The content count only seeds the flag; the loop below can still set it for items it
        // classifies as text.
        var hasText = richData.getContentCount() > 0

        var hasPic = false
        var hasRecord = false
        // The loop iterates snapshot copies of webItems and subAttachments rather than the live
        // lists.
        val dataList = ArrayList(richData.webItems)
        val attachments = ArrayList(richData.subAttachments)
        for (data in dataList) {
            // A type 0 item counts as text only when its trimmed text is non-empty, and is no
            // longer checked once hasText is already true.
            if (data.type == 0 && !hasText) {//判断是否有文字
                val content = data.text?.toString()?.trim()?.toString()
                if (!TextUtils.isEmpty(content)) {
                    hasText = true
                }
            } else if (data.type == 2 && data.attachment?.type == 0) {//普通附件才做效验
                if (RichData.isAudioItem(data, attachments) || RichData.isIdentityVoiceItem(data, attachments)) {//有录音
                    hasRecord = true
                } else if (!RichData.isScheduleItem(data, attachments) && !RichData.isContactItem(data, attachments)) {//真的是图片
                    hasPic = true
                } else {//有名片，有日程
                    hasText = true
                }
            } else if (data.type == 4 && data.card != null && data.card?.url.orEmpty().isNotEmpty()) {//说明是网页卡片
                hasText = true
            }
        }
        // Order matters. A picture plus a title gives mixed, and a recording alone gives
        // picture-only. A cover picture with no text or title fails all three checks, so it ends
        // as empty unless the note is a table note.
        if ((hasPic || hasIntoCard) && (hasText || hasTitle)) {
            result = CONTENT_TYPE_TEXT_AND_PICTURE
        } else if ((hasRecord || hasPic) && (!hasText && !hasTitle)) {
            result = CONTENT_TYPE_ONLY_PICTURE
        } else if ((hasText || hasTitle) && (!hasIntoCard && !hasPic)) {
            result = CONTENT_TYPE_ONLY_TEXT
        } else if (isTableNote) {
            result = CONTENT_TYPE_ONLY_PICTURE
        }
        return result
    }

    @VisibleForTesting
    internal fun getImages(html: String): List<MatchResult> {
        return Regex(IMG_REGEX)
            .findAll(html).toList()
    }

    @VisibleForTesting
    fun isDataOverLimit(htmlText: String): Boolean {
        // Both limits must be exceeded; 60 images in 20000 characters returns false.
        return getImages(htmlText).size > 50 && htmlText.length > 30000
    }

    fun speechLogInfoToText(
        speechLogInfo: SpeechLogInfo?,
        speechLogInfoList: List<ThirdLogParagraph>?,
        attachmentType: Int
    ): StringBuilder {
        // A null paragraph list returns an empty builder, while a null speechLogInfo still gets a
        // title built from speech type -1.
        val speechText = StringBuilder()
        if (speechLogInfoList == null) {
            return speechText
        }
        // The card title comes first, then each paragraph adds a header line followed by its
        // paragraph text.
        speechText.append(SpannableString(getCardTitle(speechLogInfo?.speechType ?: -1, attachmentType)))
        for (data in speechLogInfoList) {
            val durationText =
                TimeFormatUtils.formatDuration(MyApplication.application, data.startTime, true)
            // A non-empty name is shown unless isNoHaveContact is set. Otherwise the self speaker
            // gets the avatar_i string before the duration, and others get the duration alone.
            if (data.isSpeechBySelf) {
                if (!TextUtils.isEmpty(data.name) && !data.isNoHaveContact) {
                    speechText.append("\n")
                    speechText.append(data.name + " " + durationText)
                } else {
                    speechText.append("\n")
                    speechText.append(
                        MyApplication.appContext.resources.getString(R.string.avatar_i) + " " + durationText
                    )
                }
            } else {
                if (!TextUtils.isEmpty(data.name) && !data.isNoHaveContact) {
                    speechText.append("\n")
                    speechText.append(data.name + " " + durationText)
                } else {
                    speechText.append("\n")
                    speechText.append(durationText)
                }
            }
            speechText.append("\n")
            speechText.append(data.paragraph)
        }
        return speechText
    }

    /**
     * 日程的具体内容
     *
     * @param cardSchedule
     */
    fun scheduleAction(cardSchedule: CardSchedule, shareText: StringBuilder) {
        // The schedule text opens and closes with a newline, and each non-null field of event,
        // time and location goes on its own line.
        shareText.append("\n")
        if (cardSchedule.event != null) {
            shareText.append(cardSchedule.event)
        }
        if (cardSchedule.time != null) {
            shareText.append("\n")
            val timeText: String = CombinedCardHelper.getTimeText(MyApplication.appContext, cardSchedule)
            shareText.append(timeText)
        }
        if (cardSchedule.location != null) {
            shareText.append("\n")
            shareText.append(cardSchedule.location)
        }
        shareText.append("\n")
    }

    /**
     * 联系人的具体内容
     *
     * @param cardContact
     */
    fun contactAction(cardContact: CardContact, shareText: StringBuilder) {
        shareText.append("\n")
        // With both name and phone present they share one line, separated by a space. Otherwise
        // whichever one exists is written alone, and the phone is always passed through
        // PhoneNumberUtils.formatNumber.
        if (cardContact.name != null && cardContact.phone != null) {
            shareText.append(cardContact.name)
            shareText.append(" ").append(PhoneNumberUtils.formatNumber(cardContact.phone))
        } else {
            if (cardContact.name != null) {
                shareText.append(cardContact.name)
            }
            if (cardContact.phone != null) {
                shareText.append(PhoneNumberUtils.formatNumber(cardContact.phone))
            }
        }
        if (cardContact.position != null) {
            shareText.append("\n")
            shareText.append(cardContact.position)
        }
        if (cardContact.company != null) {
            shareText.append("\n")
            shareText.append(cardContact.company)
        }
        shareText.append("\n")
    }
}
