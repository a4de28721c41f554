/*
 * Records privacy collection entries by type through a lazily created dao, in one of two ways. For
 * categories accepted by isDisplayContentIncrease, it inserts the given content unless the dao
 * reports an equal entry for today. For any other type it keeps a daily counter in the content
 * field. Every write stamps createTime with the current time.
 */
package com.nearme.note.model

import com.nearme.note.db.AppDatabase
import com.nearme.note.db.daos.CollectPrivacyDao
import com.nearme.note.db.entities.CollectPrivacy
import com.oplus.note.logger.NoteLoggers
import kotlin.jvm.JvmStatic

object CollectPrivacyRepository {

    const val TAG = "CollectPrivacyRepository"

    /**
     * Built on first access, so the database instance is not touched until a repository call needs
     * it.
     */
    val dao: CollectPrivacyDao by lazy {
        AppDatabase.getInstance().collectPrivacyDao()
    }

    @JvmStatic
    fun getCollectionContents(typeState: String, day: Int): List<CollectPrivacy> {
        return dao.getCollectionContents(typeState, day)
    }

    @JvmStatic
    fun insertCollectionContents(typeState: String, content: String = "") {
        if (isDisplayContentIncrease(typeState)) {
            val collectionTodayContentsEqual =
                dao.getCollectionTodayContentsEqual(typeState, content)
            NoteLoggers.untitledLogger.debug(TAG, "collectionTodayContentsEqual = $collectionTodayContentsEqual")
            if (!collectionTodayContentsEqual) {
                val collectPrivacy = CollectPrivacy().apply {
                    this.content = content
                    this.type = typeState
                    this.createTime = System.currentTimeMillis()
                }
                dao.insertItem(collectPrivacy)
            }
        } else {
            NoteLoggers.untitledLogger.debug(TAG, "typeState = $typeState")
            // Only the first row returned is counted. A null or empty result starts a new counter
            // at "1".
            val collectionContents = dao.getCollectionTodayContents(typeState)
            val collectPrivacy = collectionContents?.getOrNull(0)
            if (collectPrivacy == null) {
                val newCollectPrivacy = CollectPrivacy().apply {
                    this.content = "1"
                    this.type = typeState
                    this.createTime = System.currentTimeMillis()
                }
                dao.insertItem(newCollectPrivacy)
            } else {
                // Content "4" becomes "5". Content that is null or not a number is treated as 0,
                // so it becomes "1".
                collectPrivacy.content =
                    (collectPrivacy.content?.toIntOrNull() ?: 0).plus(1).toString()
                collectPrivacy.createTime = System.currentTimeMillis()
                dao.updateItem(collectPrivacy)
            }
        }
    }

    /**
     * Categories in this list keep one row per distinct content. Any other category falls through
     * to the daily counter.
     */
    fun isDisplayContentIncrease(category: String): Boolean {
        return category == "" ||
                category == "brand" ||
                category == "model" ||
                category == "" ||
                category == "contact"
    }
}
