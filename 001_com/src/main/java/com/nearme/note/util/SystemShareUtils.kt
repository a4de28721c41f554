/*
 * Helpers for handling shared content: pulling the first web or ftp URL out of text, checking
 * whether a package is installed and reading its label, stripping blanks, and rejecting text that
 * is empty or a placeholder literal. All members are static and keep no state. The methods that
 * use the package manager or the URL matcher catch their own failures and return null, false or an
 * empty string instead of throwing.
 */
package com.nearme.note.util

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.text.TextUtils
import com.oplus.note.logger.NoteLoggers
import java.util.regex.Matcher
import java.util.regex.Pattern

object SystemShareUtils {
    @JvmField
    val BLANK_MATCH = "\\u200B|\\s*|\t|\r|\n|"

    @JvmField
    val EMPTY = ""
    const val TAG: String = "SystemShareUtils"

    @JvmField
    val URL_MATCH: String = "((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%#_\\./-~\\,:\\{\\}\\[\\]\\$\\(\\)\\*\\+\\?\\\\\\^\\|]*)?"

    @JvmStatic
    fun getCompleteUrl(str: String?): String? {
        val string: String? = try {
            val matcher: Matcher =
                Pattern.compile("((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%#_\\./-~\\,:\\{\\}\\[\\]\\$\\(\\)\\*\\+\\?\\\\\\^\\|]*)?", 2)
                    .matcher(`str`!!)
            matcher.find()
            // With no match, group() throws IllegalStateException; that, like a null input failing
            // the !! check, lands in the catch and yields null.
            matcher.group()
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "e is: " + e.message)
            null
        }
        return string
    }

    @JvmStatic
    fun isAppInstalled(packageName: String?, context: Context): Boolean {
        val packageInfo: PackageInfo? = if (null == packageName) {
            null
        } else {
            try {
                // A missing package throws NameNotFoundException, which is caught so the method
                // returns false.
                context.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0)
            } catch (e: Throwable) {
                NoteLoggers.untitledLogger.error(TAG, "isAppInstalled" + e.message)
                null
            }
        }
        return null != packageInfo
    }

    @JvmStatic
    fun isInvalidText(str: String?): Boolean {
        val text: String? = trimText(str)
        return if (TextUtils.isEmpty(text)) {
            true
        } else {
            // Literals are compared case-sensitively after trimming, so " null " is invalid but
            // "NULL" is not.
            val isEquals = "false" == text || "true" == text || "0" == text || "null" == text
            isEquals
        }
    }

    @JvmStatic
    fun loadPackageLabel(packageManager: PackageManager, packageName: String?): String {
        // Stays empty when packageName is null or the lookup throws.
        var label = EMPTY
        runCatching {
            if (packageName != null) {
                label = packageManager.getPackageInfo(packageName, 0)?.applicationInfo?.loadLabel(packageManager).toString()
            } else {
                NoteLoggers.untitledLogger.error(TAG, "Failed to packageName is null")
            }
        }.onFailure {
            NoteLoggers.untitledLogger.error(TAG, "loadPackageLabel" + it.message)
        }
        NoteLoggers.untitledLogger.error(TAG, "Failed to find package name : $packageName  label : $label")
        return label
    }

    @JvmStatic
    fun replaceBlank(str: String?): String? {
        return if (TextUtils.isEmpty(`str`)) {
            EMPTY
        } else {
            val matcher: Matcher =
                Pattern.compile("\\u200B|\\s*|\t|\r|\n|").matcher(`str`!!)
            matcher.replaceAll(EMPTY)
        }
    }

    // Strips leading and trailing characters at or below the space character.
    @JvmStatic
    private fun trimText(charSequence: String?): String? {
        if (TextUtils.isEmpty(charSequence)) {
            return EMPTY
        }
        var length = charSequence!!.length - 1
        var i = 0
        // z flips once the first character above space is found; after that the loop walks length
        // backwards over trailing blanks.
        var z = false
        while (i <= length) {
            val charAt: Char = charSequence[if (!z) i else length]
            if (!z) {
                if (charAt.toInt() > 32) {
                    z = true
                } else {
                    i++
                }
            } else if (charAt.toInt() > 32) {
                break
            } else {
                length--
            }
        }
        // For "  ab \n", i ends at 2 and length at 3, giving "ab"; an all-blank string leaves i
        // one past length, giving an empty string.
        return charSequence.subSequence(i, length + 1).toString()
    }
}
