/*
 * Defines the fixed GUIDs of the built-in folders and builds or refreshes Folder objects for them,
 * with names taken from localized string resources. The regenerate methods reuse a passed folder
 * when its guid matches and rename it in place; otherwise they build a new Folder.
 * regenerateEmbedFolder routes a folder to the matching regenerate method, and updateFolderName
 * renames the quick note, summary and collection folders. The is predicates compare a guid, or a
 * folder's guid, against the constants and group them into summary, embed and unencrypt sets.
 */
package com.oplus.note.repo.note.entity

import android.content.Context
import com.oplus.note.baseres.R
import com.oplus.note.utils.NoteStatusProviderUtil
import java.util.Date
import java.util.UUID

object FolderFactory {

    /**本地默认全部笔记GUID **/
    const val FOLDER_GUID_ALL_NOTES = "10000000_0000_0000_0000_000000000000"

    /**本地默认未分类GUID **/
    const val FOLDER_GUID_UNCATEGORIZED = "00000000_0000_0000_0000_000000000000"

    /**本地默认快速笔记GUID **/
    const val FOLDER_GUID_QUICK_NOTE = "00000000_0000_0000_0000_000000000001"

    /**本地默认通话纪要GUID   **/
    const val FOLDER_GUID_CALL_SUMMARY = "00000000_0000_0000_0000_000000000002"

    /**本地默认文章纪要GUID   **/
    const val FOLDER_GUID_ARTICLE_SUMMARY = "00000000_0000_0000_0000_000000000003"

    /** 语音纪要   **/
    const val FOLDER_GUID_AUDIO_SUMMARY = "00000000_0000_0000_0000_000000000004"

    /**本地默认笔记夹默认加密后guid:55a54008-ad1b-3589-aa21-0d2629c1df41 **/
    const val FOLDER_GUID_DEFAULT_ENCRYPTED = "55a54008-ad1b-3589-aa21-0d2629c1df41"

    /**本地默认收藏夹GUID **/
    const val FOLDER_GUID_COLLECTION = "00000000_0000_0000_0000_000000000005"

    /**本地默认绘图夹默认GUID  **/
    const val FOLDER_GUID_PAINT = "00000000_0000_0000_0000_000000000006"

    /**本地默认最近删除GUID **/
    @JvmStatic
    val FOLDER_GUID_RECENT_DELETE: String = UUID.randomUUID().toString()



    //生成语音纪要文件夹
    fun generateAudioSummaryFolder(context: Context, cover: String, isOldCover: Boolean):Folder{
        val applicationContext = context.applicationContext
        // Only guid, name and encrypted are set here; state, times, device and sys versions are
        // not set by this method, unlike createEmptyFolder.
        val folder = Folder().apply {
            guid = FOLDER_GUID_AUDIO_SUMMARY
            name = applicationContext.getString(R.string.ai_voice_summary)
            encrypted = 0
        }
        val folderExtra = FolderExtra()
        // The cover and its isOldCover flag go straight to FolderExtra.setCover before the extra
        // is attached, so the returned folder already carries the chosen cover.
        folderExtra.setCover(cover, isOldCover)
        folder.extra = folderExtra
        return folder
    }

    //生成通话纪要文件夹
    fun generateCallSummaryFolder(context: Context, cover: String, isOldCover: Boolean):Folder{
        val applicationContext = context.applicationContext
        val folder = Folder().apply {
            guid = FOLDER_GUID_CALL_SUMMARY
            name = applicationContext.getString(R.string.ai_call_summary)
            encrypted = 0
        }
        val folderExtra = FolderExtra()
        // Built the same way as the audio summary folder; only the guid and the name resource
        // differ.
        folderExtra.setCover(cover, isOldCover)
        folder.extra = folderExtra
        return folder
    }

    /**重新生成全部笔记文件夹对象**/
    fun regenerateAllNotesFolder(context: Context, qFolder: Folder? = null): Folder {
        val applicationContext = context.applicationContext
        // takeIf keeps the given folder only when its guid is the all-notes GUID; that same
        // instance is then renamed in place, so any caller holding it sees the new name. A null or
        // non-matching folder falls through the elvis to a new folder.
        return qFolder?.takeIf {
            isAllNotesFolder(it)
        }?.apply {
            name = applicationContext.getString(R.string.memo_all_notes)
        } ?: Folder().apply {
            guid = FOLDER_GUID_ALL_NOTES
            name = applicationContext.getString(R.string.memo_all_notes)
            // A newly built all-notes folder gets only guid, name and encrypted = 0; other fields
            // of a reused folder are left as stored.
            encrypted = 0
        }
    }

    /**重新生成默认笔记夹文件夹对象**/
    fun regenerateDefaultEncryptFolder(context: Context, qFolder: Folder? = null): Folder {
        val applicationContext = context.applicationContext
        // A reused folder keeps its stored encrypted flag; only a newly built one is given
        // encrypted = 1, the only built-in folder this object creates encrypted.
        return qFolder?.takeIf {
            isDefaultEncryptedFolder(it)
        }?.apply {
            name = applicationContext.getString(R.string.encrypted_notebook)
        } ?: Folder().apply {
            guid = FOLDER_GUID_DEFAULT_ENCRYPTED
            name = applicationContext.getString(R.string.encrypted_notebook)
            encrypted = 1
        }
    }

    /**重新生成未分类文件夹对象**/
    fun regenerateUncategorizedFolder(context: Context, qFolder: Folder?): Folder {
        val applicationContext = context.applicationContext
        // Unlike its sibling methods, qFolder has no default here, so callers must pass it
        // explicitly, even when it is null.
        return if (qFolder != null && isUncategorizedFolder(qFolder)) {
            qFolder.apply {
                name = applicationContext.getString(R.string.default_category)
            }
        } else {
            Folder().apply {
                guid = FOLDER_GUID_UNCATEGORIZED
                name = applicationContext.getString(R.string.default_category)
                encrypted = 0
            }
        }
    }

    /**重新生成最近删除文件夹对象**/
    fun regenerateRecentDeleteFolder(context: Context, qFolder: Folder? = null): Folder {
        val applicationContext = context.applicationContext
        return if (qFolder != null && isRecentDeleteFolder(qFolder)) {
            qFolder.apply {
                name = applicationContext.getString(R.string.recent_delete)
            }
        } else {
            Folder().apply {
                // This guid is a random UUID drawn once at object load, not a constant, so a newly
                // built folder only matches one persisted earlier in the same process.
                guid = FOLDER_GUID_RECENT_DELETE
                name = applicationContext.getString(R.string.recent_delete)
                // NoteStatusProviderUtil is queried with the caller's context only when a new
                // folder is built; a reused recent-delete folder keeps its stored encrypted flag.
                encrypted =
                    if (NoteStatusProviderUtil.isRecentDeleteFolderEncryptSync(context)) {
                        1
                    } else {
                        0
                    }
            }
        }
    }

    /**
     * 重新生成内置文件夹对象，其他文件夹原样返回
     */
    fun regenerateEmbedFolder(context: Context?, qFolder: Folder?): Folder? {
        // A null context returns the folder untouched because no names can be resolved. Each
        // branch tests one built-in guid, and a null qFolder fails every test and comes back as
        // null. Example: a folder whose guid is FOLDER_GUID_UNCATEGORIZED is renamed to
        // default_category and returned as the same object.
        return when{
            context == null -> {
                qFolder
            }
            isAllNotesFolder(qFolder) -> {
                regenerateAllNotesFolder(
                    context,
                    qFolder
                )
            }
            isUncategorizedFolder(qFolder) -> {
                regenerateUncategorizedFolder(
                    context,
                    qFolder
                )
            }
            isDefaultEncryptedFolder(qFolder) -> {
                regenerateDefaultEncryptFolder(
                    context,
                    qFolder
                )
            }
            isRecentDeleteFolder(qFolder) -> {
                regenerateRecentDeleteFolder(
                    context,
                    qFolder
                )
            }
            else -> {
                // Quick note, summary, collection, paint and user folders come back unchanged;
                // updateFolderName renames the quick note, summary and collection folders.
                qFolder
            }
        }
    }


    /**
     * Returns a blank folder with state and both encryption flags at 0, both sys versions at 0,
     * both times set to now and the given device as modifier. guid and name are left unset for the
     * caller.
     */
    fun createEmptyFolder(device: String): Folder{
        return Folder().apply {
            state = 0
            encrypted = 0
            encryptedPre = 0
            // Each timestamp reads the clock separately, so createTime and modifyTime can differ
            // by a millisecond.
            createTime = Date(System.currentTimeMillis())
            modifyTime = Date(System.currentTimeMillis())
            modifyDevice = device
            // The extra comes from FolderExtra.create(null) and then gets the cover; the safe call
            // skips setCover if extra ends up null.
            this.extra = FolderExtra.create(null)
            sysVersion = 0L
            encryptSysVersion = 0L
            extra?.setCover("img_cover_1", true)
        }
    }

    fun getAllNotesFolderGuid(): String = FOLDER_GUID_ALL_NOTES

    fun getUncategorizedFolderGuid(): String = FOLDER_GUID_UNCATEGORIZED

    fun getDefaultEncryptedFolderGuid(): String = FOLDER_GUID_DEFAULT_ENCRYPTED

    /**
     * Kotlin's String?.equals returns false for a null receiver, so every guid predicate here
     * treats null as no match. The comparison is exact and case-sensitive.
     */
    fun isAllNotesFolder(folderGuid: String?): Boolean {
        return folderGuid.equals(FOLDER_GUID_ALL_NOTES)
    }

    fun isUncategorizedFolder(folderGuid: String?): Boolean {
        return folderGuid.equals(FOLDER_GUID_UNCATEGORIZED)
    }

    fun isRecentDeleteFolder(folderGuid: String?): Boolean {
        return folderGuid.equals(FOLDER_GUID_RECENT_DELETE)
    }

    fun isDefaultEncryptedFolder(folderGuid: String?): Boolean {
        return folderGuid.equals(FOLDER_GUID_DEFAULT_ENCRYPTED)
    }

    fun isQuickNoteFolder(folderGuid: String?): Boolean {
        return folderGuid.equals(FOLDER_GUID_QUICK_NOTE)
    }

    fun isCallSummaryFolder(folderGuid: String?): Boolean {
        return folderGuid.equals(FOLDER_GUID_CALL_SUMMARY)
    }

    fun isArticleSummaryFolder(folderGuid: String?): Boolean {
        return folderGuid.equals(FOLDER_GUID_ARTICLE_SUMMARY)
    }

    fun isAudioSummaryFolder(folderGuid: String?): Boolean {
        return FOLDER_GUID_AUDIO_SUMMARY == folderGuid
    }

    fun isCollectionFolder(folderGuid: String?): Boolean {
        return FOLDER_GUID_COLLECTION == folderGuid
    }

    fun isPaintFolder(folderGuid: String?): Boolean {
        return FOLDER_GUID_PAINT == folderGuid
    }

    /**
     * True for the call, article or audio summary GUID; the quick note folder is not counted.
     */
    fun isSummaryFolder(folderGuid: String?): Boolean {
        return isCallSummaryFolder(folderGuid) ||
                isArticleSummaryFolder(folderGuid) ||
                isAudioSummaryFolder(folderGuid)
    }

    /**
     * Runs the same test as isPaintFolder, true only for FOLDER_GUID_PAINT.
     */
    fun isHandleFolder(folderGuid: String?): Boolean {
        return FOLDER_GUID_PAINT == folderGuid
    }


    /**
     * These four are the folders regenerateEmbedFolder rebuilds; quick note, summary, collection
     * and paint folders are not included.
     */
    fun isEmbedFolder(folderGuid: String?): Boolean {
        return isAllNotesFolder(folderGuid) ||
                isUncategorizedFolder(folderGuid) ||
                isDefaultEncryptedFolder(folderGuid) ||
                isRecentDeleteFolder(folderGuid)
    }

    /**
     * Compares with the names in the given context's current locale and needs an exact match, so a
     * name equal to a built-in name in another language returns false.
     */
    fun isEmbedFolderName(context: Context, name: String): Boolean {
        return (name == context.getString(R.string.memo_all_notes)
                || name == context.getString(R.string.default_category)
                || name == context.getString(R.string.encrypted_notebook)
                || name == context.getString(R.string.recent_delete))
    }

    /**
     * True for the all-notes, uncategorized and default encrypted GUIDs; the recent-delete folder
     * is excluded even though isEmbedFolder counts it.
     */
    fun isUnEncryptFolder(folderGuid: String?): Boolean {
        return isAllNotesFolder(folderGuid) ||
                isUncategorizedFolder(folderGuid) ||
                isDefaultEncryptedFolder(folderGuid)
    }

    /*
     * 更新内置folder的名称
     */
    fun updateFolderName(context: Context?, folder: Folder)  {
        // Nothing changes when the context, its application context or the folder's guid is null.
        context?.applicationContext?.let {
            folder.guid?.let { guid ->
                 when(guid){
                     FOLDER_GUID_QUICK_NOTE -> {
                         folder.name = it.getString(R.string.quick_note)
                     }
                     FOLDER_GUID_CALL_SUMMARY -> {
                         folder.name = it.getString(R.string.ai_call_summary)
                     }
                     FOLDER_GUID_ARTICLE_SUMMARY -> {
                         folder.name = it.getString(R.string.ai_article_summary)
                     }
                     FOLDER_GUID_AUDIO_SUMMARY -> {
                         folder.name = it.getString(R.string.ai_voice_summary)
                     }
                     FOLDER_GUID_COLLECTION -> {
                         folder.name = it.getString(R.string.memo_collection)
                     }
                 }
            }
        }
    }

    /**
     * Each Folder overload passes folder?.guid to its String counterpart, so a null folder yields
     * false.
     */
    fun isAllNotesFolder(folder: Folder?): Boolean {
        return isAllNotesFolder(folder?.guid)
    }

    fun isUncategorizedFolder(folder: Folder?): Boolean {
        return isUncategorizedFolder(folder?.guid)
    }

    fun isRecentDeleteFolder(folder: Folder?): Boolean {
        return isRecentDeleteFolder(folder?.guid)
    }

    fun isDefaultEncryptedFolder(folder: Folder?): Boolean {
        return isDefaultEncryptedFolder(folder?.guid)
    }

    fun isQuickNoteFolder(folder: Folder?): Boolean {
        return isQuickNoteFolder(folder?.guid)
    }

    fun isCallSummaryFolder(folder: Folder?): Boolean {
        return isCallSummaryFolder(folder?.guid)
    }

    fun isArticleSummaryFolder(folder: Folder?): Boolean {
        return isArticleSummaryFolder(folder?.guid)
    }

    fun isAudioSummaryFolder(folder: Folder?): Boolean {
        return isAudioSummaryFolder(folder?.guid)
    }

    fun isCollectionFolder(folder: Folder?): Boolean {
        return isCollectionFolder(folder?.guid)
    }

    fun isPaintFolder(folder: Folder?): Boolean {
        // Compares the guid directly instead of delegating, which gives the same result as
        // isPaintFolder called with a guid.
        return FOLDER_GUID_PAINT == folder?.guid
    }

    fun isSummaryFolder(folder: Folder?): Boolean {
        return isSummaryFolder(folder?.guid)
    }

    fun isEmbedFolder(folder: Folder?): Boolean {
        return isEmbedFolder(folder?.guid)
    }

    fun isUnEncryptFolder(folder: Folder?): Boolean {
        return isUnEncryptFolder(folder?.guid)
    }

}
