/*
 * A ContentProvider that stores, reads and clears string key/value entries in named files, reached
 * only through call(), since query, insert, update, delete and getType return null or 0. call()
 * turns away a null or empty file name, then sends SAVE and CLEAR_CACHE through the write side of
 * one shared read-write lock and LOAD through the read side, so loads may overlap each other but
 * never a save or a clear. Each handler reads its key, value and encryption flag from the extras
 * under the EXTRA_ constants and answers under EXTRA_RESULT. onCreate only logs and succeeds when
 * a context exists.
 */
package com.platform.usercenter.account.ams.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.annotation.Keep
import androidx.core.view.StringBundle
import com.calnotec.AllNoteSelectedObserverFunction
import com.platform.usercenter.common.util.AcAppHelper
import com.platform.usercenter.common.util.AcLogUtil
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

@Keep
class AcAccountSdkInitProvider : ContentProvider() {

    companion object {
        private const val TAG = "AcAccountSdkInitProvider"

        /**
         * These names form the Bundle contract with callers, so both sides must use the same
         * strings.
         */
        const val EXTRA_RESULT = "EXTRA_RESULT"
        const val EXTRA_SP_KEY = "EXTRA_SP_KEY"
        const val EXTRA_SP_VALUE = "EXTRA_SP_VALUE"
        const val EXTRA_SP_MUST_ENCRYPTED = "EXTRA_SP_MUST_ENCRYPTED"
    }

    override fun onCreate(): Boolean {
        // Without a context, returning false reports that the provider failed to start.
        val context = context ?: run {
            AcLogUtil.e(TAG, "initialization context is null ")
            return false
        }
        AcLogUtil.i(
            TAG,
            "initialization accountSDKVersion=${AcAppHelper.getSdkVersionName()} " +
                "pkg name = ${context.packageName}"
        )
        return true
    }

    override fun call(method: String, fileName: String?, extras: Bundle?): Bundle? {
        Log.d(TAG, StringBuilder("call method: ").append(method).append(", fileName: ").append(fileName).toString())
        // This null comes back before any lock is taken, so a caller cannot tell it apart from an
        // unknown method or a failed LOAD.
        if (fileName.isNullOrEmpty()) return null
        // For example, method "LOAD" with extras holding EXTRA_SP_KEY "k" runs loadFromFile under
        // the read lock and returns its Bundle or null.
        val result: Bundle? = when (method) {
            "SAVE" -> {
                lock.write {
                    saveToFile(fileName, extras)
                }
            }

            "LOAD" -> {
                lock.read {
                    loadFromFile(fileName, extras)
                }
            }

            "CLEAR_CACHE" -> {
                lock.write {
                    clearCache(fileName, extras)
                }
            }

            else -> super.call(method, fileName, extras)
        }
        return result
    }

    /**
     * Checks run in order (extras, key, value), and the first failure answers EXTRA_RESULT false;
     * an empty value counts as missing, so an empty string can never be saved.
     */
    private fun saveToFile(fileName: String?, extras: Bundle?): Bundle {
        val result = Bundle()
        if (extras == null) {
            result.putBoolean(EXTRA_RESULT, false)
            AcLogUtil.e(TAG, "saveToFile $fileName error! extras is null.")
            return result
        }
        val key = extras.getString(EXTRA_SP_KEY)
        if (key.isNullOrEmpty()) {
            result.putBoolean(EXTRA_RESULT, false)
            AcLogUtil.e(TAG, "saveToFile $fileName error! sp key is null.")
            return result
        }
        val value = extras.getString(EXTRA_SP_VALUE)
        if (value.isNullOrEmpty()) {
            result.putBoolean(EXTRA_RESULT, false)
            AcLogUtil.e(TAG, "saveToFile $fileName error! sp value is null.")
            return result
        }
        // An absent flag reads as false, which selects AllNoteSelectedObserverFunction.c.
        val mustEncrypted = extras.getBoolean(EXTRA_SP_MUST_ENCRYPTED, false)
        val preferenceProvider = if (mustEncrypted) {
            AllNoteSelectedObserverFunction.a(fileName, context!!)
        } else {
            AllNoteSelectedObserverFunction.c(fileName, context!!)
        }
        // A null from either lookup is reported as false instead of throwing.
        val parseObject = preferenceProvider?.b(key, value) ?: false
        AcLogUtil.i(TAG, "write file $fileName $parseObject")
        result.putBoolean(EXTRA_RESULT, parseObject)
        return result
    }

    /**
     * Every failure here returns null rather than a false flag, so a caller sees a bad request and
     * a missing entry the same way.
     */
    private fun loadFromFile(fileName: String?, extras: Bundle?): Bundle? {
        if (extras == null) {
            AcLogUtil.e(TAG, "loadFromFile $fileName error! extras is null.")
            return null
        }
        val key = extras.getString(EXTRA_SP_KEY)
        if (key.isNullOrEmpty()) {
            AcLogUtil.e(TAG, "loadFromFile $fileName error! sp key is null.")
            return null
        }

        val mustEncrypted = extras.getBoolean(EXTRA_SP_MUST_ENCRYPTED, false)
        val preferenceProvider = if (mustEncrypted) {
            AllNoteSelectedObserverFunction.a(fileName, context!!)
        } else {
            AllNoteSelectedObserverFunction.c(fileName, context!!)
        }
        // With "" as the default, an absent key and a stored empty string both end in a null
        // return below.
        val value = preferenceProvider?.a(key, "")
        AcLogUtil.i(TAG, "loadFromFile $fileName finish, value is null? ${value.isNullOrEmpty()}")
        return if (value.isNullOrEmpty()) null else StringBundle.of(EXTRA_RESULT, value)
    }

    /**
     * Unlike the other handlers, this one checks the context instead of forcing it non-null, and
     * it accepts null extras.
     */
    private fun clearCache(fileName: String?, extras: Bundle?): Bundle {
        val context = context
        val result = Bundle()
        if (context == null) {
            AcLogUtil.e(TAG, "clearCache error! context is null")
            result.putBoolean(EXTRA_RESULT, false)
            return result
        }
        try {
            val mustEncrypted = extras?.getBoolean(EXTRA_SP_MUST_ENCRYPTED, false) ?: false
            val preferenceProvider = if (mustEncrypted) {
                AllNoteSelectedObserverFunction.a(fileName, context)
            } else {
                AllNoteSelectedObserverFunction.c(fileName, context)
            }
            val key = extras?.getString(EXTRA_SP_KEY)
            // Only null selects the whole-file branch; an empty key string still goes to a(key).
            // With null extras, the flag is false and the key is null, so a(context) runs.
            val clear = if (key != null) {
                preferenceProvider?.a(key) ?: false
            } else {
                preferenceProvider?.a(context) ?: false
            }
            AcLogUtil.i(TAG, "clearCache file $fileName $clear")
            result.putBoolean(EXTRA_RESULT, clear)
        } catch (e: Throwable) {
            AcLogUtil.e(TAG, "clearCache file $fileName error! $e")
        }
        return result
    }

    /**
     * lazy is synchronized by default, so concurrent first calls still share one lock instance.
     */
    private val lock: ReentrantReadWriteLock by lazy { ReentrantReadWriteLock() }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

}
