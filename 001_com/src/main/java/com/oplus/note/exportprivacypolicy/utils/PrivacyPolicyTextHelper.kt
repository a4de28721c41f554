/*
 * Builds privacy statement text whose linked parts react to clicks, and resolves and splits the
 * string resources behind it. buildPrivacyText looks up each linked part's text through
 * getStringSafely and passes a text-to-listener map to StatementSpanUtils.
 */
package com.oplus.note.exportprivacypolicy.utils

import android.content.Context
import com.oplus.note.logger.NoteLoggers

object PrivacyPolicyTextHelper {
    fun buildPrivacyText(
        context: Context,
        privacyTextSet: Pair<String, List<Pair<Int, StatementSpanUtils.StatementSpanClickListener>>?>
    ): CharSequence {
        val spannableText = privacyTextSet.first
        var strings = privacyTextSet.second

        // A null or empty link list returns the text as given, with no spans; two links resolving
        // to the same text keep only the later listener.
        return if (!strings.isNullOrEmpty()) {
            val spanList = ArrayList<String>()
            val spanListenerMap = HashMap<String, StatementSpanUtils.StatementSpanClickListener>()
            strings.forEach {
                val resId = it.first
                val resListener = it.second
                val spanText = getStringSafely(context, resId)
                spanList.add(spanText)
                spanListenerMap[spanText] = resListener
            }
            StatementSpanUtils.buildClickableStatement(
                context,
                spannableText,
                spanListenerMap
            )
        } else {
            spannableText
        }
    }


    /**
     * A null resId, or any Throwable from the lookup or formatting, yields an empty string after
     * logging.
     */
    fun getStringSafely(context: Context, resId: Int?, vararg formatArgs: String): String = try {
        resId?.let {
            context.getString(resId, *formatArgs)
        } ?: ""
    } catch (e: Throwable) {
        NoteLoggers.untitledLogger.debug("BottomDialogHelper", "getString id $resId e:$e")
        ""
    }


    fun splitPrivacyText(
        context: Context,
        textResId: Int,
        vararg formatArgResId: Int
    ): Pair<String, String> {
        val formatArgs = formatArgResId.map { context.getString(it) }.toTypedArray()
        val privacyText = getStringSafely(context, textResId, *formatArgs)
        // Line two becomes secondText and each occurrence of it is removed before trimming:
        // "A\nB\nC" gives ("A\n\nC", "B"); a single line gives (trimmed text, "").
        val split = privacyText.split("\n")
        val secondText = split.getOrNull(1) ?: ""
        val mainText = privacyText.replace(secondText, "").trim()
        return Pair(mainText, secondText)
    }
}
