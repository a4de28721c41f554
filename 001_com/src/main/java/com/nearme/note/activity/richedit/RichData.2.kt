package com.nearme.note.activity.richedit

import com.heytap.common.util.d
import com.heytap.nearx.cloudconfig.util.a_2
import com.nearme.note.MyApplication
import com.nearme.note.model.Attachment
import com.nearme.note.model.absolutePath
import com.oplus.richtext.core.utils.b

fun RichData?.getAttachCount(): Int = if (this == null) 0 else getPicCount() + getCardCount()

/**
 * Room left under the limit of 50 attachments, clamped at 0, e.g. 47 attached gives 3 and 53 gives
 * 0.
 */
fun RichData?.getAddAttachCount(): Int =
    (50 - getAttachCount()).let {
        if (it <= 0) 0 else it
    }

fun RichData?.reachImageLimit(): Boolean = getAttachCount() >= 50

fun RichData?.isTitleEmpty(): Boolean {
    this?.title?.text?.let {
        val realTitle = it.toString().trim()
        // Characters in b.b are dropped before the check, so a title made only of whitespace or
        // those characters counts as empty. A null note, title or text is also empty.
        return realTitle.filter { char -> char !in b.b }.isEmpty()
    }
    return true
}

fun RichData?.isDeleted(): Boolean {
    // A positive recycle time marks the note as deleted; a null note is never deleted.
    return this != null && recycleTime > 0
}

fun RichData?.hasPaintAttachment(): Boolean {
    val subAttach = this?.subAttachments
    if (subAttach != null) {
        for (item in subAttach) {
            // type 1 is the paint attachment
            if (item.type == 1) {
                return true
            }
        }
    }
    return false
}

fun RichData?.isContentEmpty(): Boolean {
    // A cover picture makes the note non-empty before any item is checked, even when this is
    // null-safe checked first; isContentEmptyWithoutCover skips this step.
    if (this?.coverPictureAttachment != null) {
        return false
    }
    if (this == null) {
        return true
    }

    for (item in items) {
        when {
            // attachment item
            item.type == 2 -> {
                if (RichData.isVoiceItem(item, subAttachments)) {
                    val att = findSubAttachment(item, 2)
                    // A voice item counts as content only when the value read from its file is
                    // nonzero; a missing file result reads as 0 and leaves the note empty.
                    // findSubAttachment must find the type-2 sub-attachment here, since a null
                    // result throws.
                    val audioData = a_2.s(att!!.absolutePath(MyApplication.appContext))
                    if ((audioData?.a_5 ?: 0L) != 0L) {
                        return false
                    }
                } else {
                    return false
                }
            }
            // text item
            item.type == 0 -> {
                val itemText = item.text?.toString() ?: continue
                val realText =
                    itemText
                        .replace("\n", "")
                        .trim()
                        .filter { char ->
                            char !in b.b
                        }
                if (realText.isNotEmpty()) {
                    return false
                }
            }
            // card item
            item.type == 4 -> {
                // A card with a null or empty url is ignored; any other card item, including one
                // whose card is null, makes the content non-empty.
                if (item.card != null && item.card?.url.isNullOrEmpty()) {
                    continue
                }
                return false
            }
        }
    }

    return true
}

fun RichData?.onlyVoiceAttachment(isLimeSoType: Boolean?): Boolean {
    var hasVoice = false
    // Only an explicit false rejects; null lets the check go on.
    if (isLimeSoType == false) {
        return false
    }

    if (!isTitleEmpty()) {
        return false
    }

    if (this == null) {
        return hasVoice
    }

    // True only when at least one voice item exists and no other attachment or visible text does.
    // Item types other than 0 and 2, such as cards, are skipped and do not reject.
    for (item in items) {
        when {
            item.type == 2 -> {
                if (RichData.isVoiceItem(item, subAttachments)) {
                    hasVoice = true
                } else {
                    return false
                }
            }
            item.type == 0 -> {
                val itemText = item.text?.toString() ?: continue
                val realText =
                    itemText
                        .replace("\n", "")
                        .trim()
                        .filter { char ->
                            char !in b.b
                        }

                if (realText.isNotEmpty()) {
                    return false
                }
            }
        }
    }

    return hasVoice
}

fun RichData?.isContentEmptyWithoutCover(): Boolean {
    if (this == null) {
        return true
    }

    for (item in items) {
        when {
            item.type == 2 -> {
                if (RichData.isVoiceItem(item, subAttachments)) {
                    val att = findSubAttachment(item, 2)
                    val audioData = a_2.s(att!!.absolutePath(MyApplication.appContext))
                    if ((audioData?.a_5 ?: 0L) != 0L) {
                        return false
                    }
                } else {
                    return false
                }
            }
            item.type == 0 -> {
                val itemText = item.text?.toString() ?: continue
                val realText =
                    itemText
                        .replace("\n", "")
                        .trim()
                        .filter { char ->
                            char !in b.b
                        }
                if (realText.isNotEmpty()) {
                    return false
                }
            }
            item.type == 4 -> {
                if (item.card != null && item.card?.url.isNullOrEmpty()) {
                    continue
                }
                return false
            }
        }
    }

    return true
}

fun RichData?.isEmpty(): Boolean {
    return isTitleEmpty() && isContentEmpty()
}

fun RichData?.isEmptyWithoutCover(): Boolean {
    return isTitleEmpty() && isContentEmptyWithoutCover()
}

fun RichData?.getPicCount(): Int {
    var count = 0
    this?.items?.forEach {
        if (RichData.isImageItem(it)) {
            count++
        }
    }
    return count
}

fun RichData?.getCardCount(): Int {
    var count = 0

    this?.items?.forEach {
        if (RichData.isCardType(it)) {
            count++
        }
    }

    return count
}

fun RichData?.getContentCount(): Int {
    if (this == null) {
        return 0
    }
    var count = 0
    items.forEach {
        it.text?.forEach { char ->
            if (!d.L(char) && char !in b.b) {
                count++
            }
        }
    }
    return count
}

fun RichData?.getVoiceData(): RichData.Data? {
    if (this == null) {
        return null
    }
    items.forEach {
        if (RichData.isVoiceItem(it, subAttachments)) {
            return it
        }
    }
    return null
}

fun RichData?.findItemIndex(attachment: Attachment): Int {
    // Takes the last match, so with duplicate attachment ids the later item wins; -1 when none or
    // when this is null.
    return this?.items?.indexOfLast { it.attachment?.attachmentId == attachment.attachmentId } ?: -1
}

fun RichData.findVoiceItemIndex(): Int {
    for (i in items.indices) {
        val item = items[i]
        if (RichData.isVoiceItem(item, subAttachments)) {
            return i
        }
    }

    return -1
}
