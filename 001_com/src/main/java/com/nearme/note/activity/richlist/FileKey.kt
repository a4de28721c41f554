/*
 * A Glide key that stands for a file by its modification time, so the disk cache digest changes
 * when the file's time changes.
 */
package com.nearme.note.activity.richlist

import com.bumptech.glide.load.Key
import java.io.File
import java.security.MessageDigest

/**
 * 缓存key
 */
class FileKey(private val file: String) : Key {
    /**
     * This value is read once on first use, so later edits leave this key object unchanged; a
     * missing file yields "0".
     */
    private val lastModify by lazy { computeKey(this) }
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(lastModify.toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean {
        if (other?.javaClass != FileKey::class.java) {
            return false
        }
        return lastModify == (other as FileKey).lastModify
    }

    override fun hashCode(): Int {
        return lastModify.hashCode()
    }

    companion object {
        /** The lazy body of the key: the file's modification time as text. */
        @JvmStatic
        fun computeKey(key: FileKey): String = File(key.file).lastModified().toString()
    }
}
