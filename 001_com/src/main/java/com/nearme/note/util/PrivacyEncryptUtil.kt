/*
 * Turns lists of strings into one masked string, chosen by category. The category selects a
 * Function that returns the string as is, replaces part of it with asterisks, or replaces it with
 * a SHA-256 hex digest. encryptContent applies that Function to each item and joins the results
 * with semicolons. Both masking helpers go through replaceContent, and the hash has its own
 * fallback, so a failure yields a single asterisk instead of the input. The file also holds a
 * plural-string helper that picks its resource by page index.
 */
package com.nearme.note.util

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import androidx.annotation.VisibleForTesting
import com.nearme.note.MyApplication
import com.ixlalor.note.R
import java.security.MessageDigest
import java.util.function.Function
import kotlin.math.min

object PrivacyEncryptUtil {

    private const val TAG = "PrivacyEncryptUtil"

    private const val ENCRYPT_SIX = 6
    private const val ENCRYPT_FOUR = 4
    private const val ENCRYPT_THREE = 3
    private const val ENCRYPT_ONE = 1
    private const val ENCRYPT_ASTERISK = "*"

    private const val HASH_TYPE = "SHA-256"
    private const val HASH_HEX = 0xFF

    @VisibleForTesting
    val NO_ENCRYPT: Function<String, String> = Function { it }

    @VisibleForTesting
    val ENCRYPT_LAST_SIX: Function<String, String> =
        Function { str: String -> encryptLast(str, ENCRYPT_SIX) }

    val ENCRYPT_LAST_FOUR: Function<String, String> =
        Function { str: String -> encryptLast(str, ENCRYPT_FOUR) }

    val ENCRYPT_HASH: Function<String, String> =
        Function { e: String -> encryptHash(e) }

    /**
     * Keeps the first three characters and the last one, e.g. "13812345678" becomes "138*******8"
     * (indices 3 to 9 masked).
     */
    val ENCRYPT_NO_FIST_THREE_AND_LAST_ONE: Function<String, String> =
        Function {
            encryptCenter(it, ENCRYPT_THREE, ENCRYPT_ONE)
        }

    @JvmStatic
    fun encryptCenter(content: String, first: Int, last: Int) = replaceContent(
        content,
        first,
        content.length - last
    )

    @JvmStatic
    private fun encryptHash(content: String): String {
        return kotlin.runCatching {
            val bs = MessageDigest.getInstance(HASH_TYPE)
                .run {
                    update(content.toByteArray())
                    // toByteArray uses UTF-8 here, so the digest is of the string's UTF-8 bytes.
                    digest()
                }
            val hexValue = StringBuilder()
            for (b in bs) {
                // The 0xFF mask turns the signed byte into 0..255, so byte -1 gives "ff" rather
                // than a sign-extended "ffffffff".
                val hex = Integer.toHexString(b.toInt() and HASH_HEX)
                // Pads single-digit values, e.g. 0x0A gives "0a", so the 32-byte digest always
                // yields 64 hex characters.
                if (hex.length == 1) hexValue.append(0)
                hexValue.append(hex)
            }
            hexValue.toString()
        }.onFailure {
            NoteLoggers.untitledLogger.error(TAG, "encryptHash ${it.message}")
        }.getOrElse {
            // On any failure the caller gets a single asterisk, never the raw content.
            ENCRYPT_ASTERISK
        }
    }

    /**
     * 加密字符串（已末尾N个字符）
     * @return 加密后的字符串
     */
    @JvmStatic
    fun encryptLast(content: String, last: Int): String {
        val length = content.length
        // min clamps the count to the length, so "abc" with last 6 starts at index 0 and becomes
        // "***".
        val startIndex = length - min(length, last)
        return replaceContent(content, startIndex, length)
    }

    @JvmStatic
    fun getEncryptFun(category: String): Function<String, String> {
        // Unknown categories fall through to the identity function, so their content is returned
        // unmasked.
        return when (category) {
            "contact" -> {
                ENCRYPT_NO_FIST_THREE_AND_LAST_ONE
            }

            "guId" -> {
                ENCRYPT_HASH
            }

            else -> {
                NO_ENCRYPT
            }
        }
    }

    @JvmStatic
    fun encryptContent(category: String, list: List<String>): String {
        if (list.isEmpty()) {
            // An empty list yields "/" rather than an empty string.
            return "/"
        }
        val pointBuilder = StringBuilder()
        val lastIndex = list.size - 1
        val func = getEncryptFun(category)
        list.forEachIndexed { index, s ->
            pointBuilder.append(func.apply(s))
            // The separator goes only between items, e.g. ["a","b"] gives "a;b".
            if (index < lastIndex) {
                pointBuilder.append(";")
            }
        }
        return pointBuilder.toString()
    }

    @JvmStatic
    fun personalCountConvert(currPageIndex: Int, count: Int): String {
        // Page indices 1 to 5 use the "times" plural and any other index uses the other one; count
        // selects the plural form and is also formatted into the text.
        return when (currPageIndex) {
            1, 2, 3, 4, 5 -> {
                MyApplication.appContext.resources.getQuantityString(
                    R.plurals.n_collect_num_times,
                    count,
                    count
                )
            }
            else -> {
                MyApplication.appContext.resources.getQuantityString(
                    R.plurals.n_collect_num,
                    count,
                    count
                )
            }
        }
    }

    @JvmStatic
    private fun replaceContent(content: String, startIndex: Int, endIndex: Int): String {
        val length = content.length

        return kotlin.runCatching {
            val builder = StringBuilder()
            builder.append(content.substring(0, startIndex))
            for (index in startIndex until endIndex) {
                // One asterisk per masked character keeps the output the same length as the input.
                builder.append(ENCRYPT_ASTERISK)
            }
            builder.append(content.substring(endIndex, length))
            builder.toString()
        }.onFailure {
            // Index errors from substring land here and are logged with the length and both
            // indices.
            NoteLoggers.untitledLogger.log(Log.WARN, 
                TAG, "length:$length,startIndex:$startIndex,endIndex:$endIndex ${it.message}"
            )
        }.getOrElse {
            ENCRYPT_ASTERISK
        }
    }
}
