/*
 * Reads and writes the folders table through Room queries, plus a few hand-built statements run
 * with the inherited executeSqlReturnInt. Most lookups skip rows with state 3, and the sync
 * helpers move rows to state 2 while storing a version for each guid. The drawer queries join
 * folders with rich_notes, and in one case paint_notes, to give each folder a count of notes with
 * deleted != 1 and recycle_time 0. Batch updates and deletes are annotated @Transaction, so each
 * list is applied as a unit.
 */
package com.nearme.note.db.daos;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.nearme.note.util.SqlUtils;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.repo.note.entity.Folder;
import com.oplus.note.repo.note.entity.FolderInfo;
import com.oplus.note.repo.note.entity.FolderItem;

import java.util.List;

import kotlin.Pair;

@Dao
public abstract class FolderDao extends BaseDao {

    private static final String TAG = "FolderDao";

    /**
     * The LiveData emits again when the folders table changes; rows with state 3 are left out.
     */
    @Query("SELECT * FROM folders where folders.state != 3")
    public abstract LiveData<List<Folder>> getViewableFolders();

    @Query("SELECT * FROM folders WHERE state != 3 ORDER BY created_time DESC")
    public abstract List<Folder> getNotDeletedFoldersOrderbyCreatedTime();

    @Query("SELECT * FROM folders WHERE state != 3 AND folders.guid != :excludedFolderGuid  ORDER BY created_time DESC")
    public abstract List<Folder> getNotDeletedFoldersExcludeOrderbyCreatedTime(String excludedFolderGuid);

    @Query("SELECT count(*) FROM folders WHERE state != 3")
    public abstract int getNotDeletedFolderCount();

    /**
     * REPLACE means a row with a conflicting key is replaced by the new one instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(Folder folder);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertAll(List<Folder> folders);

    /**
     * Returns the number of rows matched by primary key and updated, which is 0 when the folder is
     * not stored.
     */
    @Update
    public abstract int updateFolder(Folder folder);

    @Update
    public abstract int updateFolders(List<Folder> folders);

    @Query("SELECT * FROM folders WHERE guid != '00000000_0000_0000_0000_000000000000' AND encrypted != 1")
    public abstract List<Folder> findCustomFolder();

    @Nullable
    @Query("SELECT * FROM folders WHERE guid = :guid")
    public abstract Folder findByGuid(String guid);

    @Query("SELECT * FROM folders WHERE guid = :guid")
    public abstract LiveData<Folder> findFolderByGuid(String guid);

    /**
     * Matches only an unencrypted folder whose state differs from the given one, and gives null
     * when there is none.
     */
    @Query("SELECT * FROM folders WHERE guid = :guid and encrypted == 0 and state != :state")
    public abstract Folder findByGuidNoEncryptedAndNoState(String guid, int state);

    @Query("SELECT * FROM folders WHERE name = :folderName AND state != 3 ORDER BY created_time DESC ")
    public abstract List<Folder> findNotDeletedFolder(String folderName);

    @Query("SELECT * FROM folders WHERE state != 2 LIMIT 1")
    public abstract boolean existDirtyFolder();

    @Query("SELECT * FROM folders WHERE state != 2 ORDER BY created_time DESC")
    public abstract List<Folder> getDirtyFolders();

    /**
     * A folder that matches either the guid or the name is returned, so several rows may come
     * back, newest first.
     */
    @Query("SELECT * FROM folders WHERE guid =:folderGuid OR name =:folderName ORDER BY created_time DESC")
    public abstract List<Folder> getFoldersWithGuidOrName(String folderGuid, String folderName);

    /**
     * Any query exception is logged and turned into null, so callers must handle null as well as
     * an empty list.
     */
    public List<Folder> findNotDeletedFolderByName(String folderName) {
        try {
            return findNotDeletedFolder(folderName);
        } catch (Exception e) {
            NoteLoggers.untitledLogger.error(TAG, e.getMessage());
            return null;
        }
    }

    @Query("SELECT count(*) FROM folders WHERE state = :state")
    public abstract int getCountOf(int state);

    @Query("SELECT count(*) FROM folders WHERE encrypted = 1 AND guid != :excludeGuid")
    public abstract int getEncryptCount(String excludeGuid);

    /**
     * Counts unencrypted folders plus the includeGuid folder even when it is encrypted.
     * getEncryptCount counts the encrypted folders with that guid left out, so, given the same
     * guid, the two add up to the whole table when encrypted is only ever 0 or 1.
     */
    @Query("SELECT count(*) FROM folders WHERE encrypted == 0 or guid =:includeGuid")
    public abstract int getAllNonEncrypt(String includeGuid);

    @Query("SELECT count(*) FROM folders WHERE state = :state AND encrypted = 1 AND guid != :excludeGuid")
    public abstract int getEncryptCountOf(int state, String excludeGuid);

    @Query("SELECT count(*) FROM folders WHERE (encrypted == 0 or guid =:includeGuid) and state = :state")
    public abstract int getNonEncryptCountOf(int state, String includeGuid);

    @Query("select * from folders where state != :state")
    public abstract List<Folder> findFoldersByStateNotEquals(int state);

    @Query("DELETE FROM folders WHERE state = :folderState")
    public abstract int deleteFolderByState(int folderState);

    @Query("DELETE FROM folders")
    public abstract int deleteAll();

    /**
     * Moves the row to the new guid and resets its state and both version columns to 0.
     */
    @Query("UPDATE folders SET guid = :newGuid,  state = 0, sysVersion = 0, encryptSysVersion = 0 WHERE guid == :oldGuid")
    public abstract void reNewFolder(String newGuid, String oldGuid);

    /**
     * Every state-2 row becomes state 1, and the number of changed rows is returned.
     */
    @Query("update folders set state = 1 where state = 2")
    @Transaction
    public abstract int changeStateUnChangeToModify();

    /**
     * Rows in state 0 are left alone here, and deleteNewStateFolderByGuid removes exactly those,
     * so calling both covers a mixed list. The other rows get state 3 and a modify_time taken from
     * the clock when the SQL is built.
     */
    @Transaction
    public void updateNotNewStateFolderStateToDeletedByGuid(List<String> guidList) {
        // joinIds builds the text of the IN list that is spliced into the statement.
        String joinIds = SqlUtils.joinIds(guidList);
        String sql = "update folders set state = 3, modify_time = " + System.currentTimeMillis() + " where guid in (" + joinIds + ") and state != 0";
        executeSqlReturnInt(new SimpleSQLiteQuery(sql));
    }

    @Transaction
    public void deleteNewStateFolderByGuid(List<String> guidList) {
        String joinIds = SqlUtils.joinIds(guidList);
        String sql = "delete from folders where state = 0 and guid in (" + joinIds + ")";
        executeSqlReturnInt(new SimpleSQLiteQuery(sql));
    }

    /**
     * Removes the listed folders whatever their state and returns the value executeSqlReturnInt
     * reports.
     */
    @Transaction
    public int deleteFolderByGuid(List<String> guidList) {
        String joinIds = SqlUtils.joinIds(guidList);
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("delete from folders where guid in (");
        sqlBuilder.append(joinIds);
        sqlBuilder.append(")");
        String sql = sqlBuilder.toString();
        return executeSqlReturnInt(new SimpleSQLiteQuery(sql));
    }


    @Query("SELECT * FROM folders WHERE encrypted = '1' AND guid != :encryptFolder")
    public abstract List<Folder> findEncryptedFolder(String encryptFolder);

    @Query("SELECT guid FROM folders WHERE encrypted = 1 ")
    public abstract List<String> getEncryptedFolders();

    @Query("SELECT * FROM folders WHERE guid in (:guids)")
    public abstract List<Folder> findByGuids(List<String> guids);

    /**
     * Each pair is (guid, version), and one UPDATE per pair sets state 2 and stores the version in
     * encryptSysVersion. The bound array puts getSecond first because the version placeholder
     * comes before the guid one; swapping them would compare the guid column with the version.
     */
    @Transaction
    public void updateFolderStateAndEncryptSysVersion(List<Pair<String, Long>> foldersidsAndVersions) {
        for (Pair<String, Long> guidAndVersion : foldersidsAndVersions) {
            StringBuilder sbdder = new StringBuilder();
            sbdder.append("update folders").append(" set state = 2 , encryptSysVersion = ?").append(" where guid = ?");
            String sql = sbdder.toString();
            executeSqlReturnInt(new SimpleSQLiteQuery(sql,
                    new Object[]{guidAndVersion.getSecond(), guidAndVersion.getFirst()}));
        }
    }

    /**
     * Same as the encrypt variant, but it writes sysVersion.
     */
    @Transaction
    public void updateFolderStateAndSysVersion(List<Pair<String, Long>> foldersidsAndVersions) {
        for (Pair<String, Long> guidAndVersion : foldersidsAndVersions) {
            StringBuilder sbdder = new StringBuilder();
            sbdder.append("update folders").append(" set state = 2 , sysVersion = ?").append(" where guid = ?");
            String sql = sbdder.toString();
            executeSqlReturnInt(new SimpleSQLiteQuery(sql,
                    new Object[]{guidAndVersion.getSecond(), guidAndVersion.getFirst()}));
        }
    }

    /**
     * Before state is set to 2, encrypted_pre takes the current encrypted value, keeping a copy of
     * the flag as it was at this update.
     */
    @Transaction
    public void updateFoldersEncryptPreEncryptSysVersion(List<Pair<String, Long>> foldersidsAndVersions) {
        for (Pair<String, Long> guidAndVersion : foldersidsAndVersions) {
            StringBuilder sbdder = new StringBuilder();
            sbdder.append("update folders").append(" set encrypted_pre = encrypted").append(" , state = 2 ")
                    .append(", encryptSysVersion = ?").append(" where guid = ?");
            String sql = sbdder.toString();
            executeSqlReturnInt(new SimpleSQLiteQuery(sql,
                    new Object[]{guidAndVersion.getSecond(), guidAndVersion.getFirst()}));
        }
    }

    @Transaction
    public void updateFoldersEncryptPreSysVersion(List<Pair<String, Long>> foldersidsAndVersions) {
        for (Pair<String, Long> guidAndVersion : foldersidsAndVersions) {
            StringBuilder sbdder = new StringBuilder();
            sbdder.append("update folders").append(" set encrypted_pre = encrypted").append(" , state = 2 ")
                    .append(", sysVersion = ?").append(" where guid = ?");
            String sql = sbdder.toString();
            executeSqlReturnInt(new SimpleSQLiteQuery(sql,
                    new Object[]{guidAndVersion.getSecond(), guidAndVersion.getFirst()}));
        }
    }

    /**
     * Union of two row sets, where a note counts when deleted != 1 and recycle_time is 0. The
     * first set joins the all-zero guid row to every counted rich note whose folder is
     * unencrypted, without matching on folder, and neither its state nor the excluded guid is
     * checked. The second set counts each other folder's own notes and drops the excluded guid and
     * state-3 rows. For example, unencrypted folders with 2 and 1 notes, and none in the all-zero
     * folder, show 2 and 1 and give the all-zero row 3.
     */
    @Query("SELECT count(rich_notes.folder_id) AS notes_count, folders.* FROM folders LEFT JOIN rich_notes "
            + " ON rich_notes.deleted != 1 AND rich_notes.recycle_time = 0 AND rich_notes.folder_id in (select folders.guid from folders where folders.encrypted = 0) "
            + " GROUP BY folders.guid "
            + " HAVING folders.guid='00000000_0000_0000_0000_000000000000'"
            + " UNION SELECT count(rich_notes.folder_id) AS notes_count, folders.* FROM folders LEFT JOIN rich_notes "
            + " ON (folders.guid = rich_notes.folder_id AND rich_notes.deleted != 1) AND rich_notes.recycle_time = 0 "
            + " GROUP BY folders.guid "
            + " HAVING folders.guid != '00000000_0000_0000_0000_000000000000' AND folders.guid != :excludedFolderGuid  "
            + " AND folders.state != 3 ORDER BY created_time DESC")
    public abstract List<FolderItem> doGetDrawerRichNoteFolderInfoSync(String excludedFolderGuid);

    @Query("SELECT count(rich_notes.folder_id) AS notes_count, folders.* FROM folders LEFT JOIN rich_notes "
            + " ON rich_notes.deleted != 1 AND rich_notes.recycle_time = 0 AND rich_notes.folder_id in (select folders.guid from folders where folders.encrypted = 0) "
            + " GROUP BY folders.guid "
            + " HAVING folders.guid='00000000_0000_0000_0000_000000000000'"
            + " UNION SELECT count(rich_notes.folder_id) AS notes_count, folders.* FROM folders LEFT JOIN rich_notes "
            + " ON (folders.guid = rich_notes.folder_id AND rich_notes.deleted != 1) AND rich_notes.recycle_time = 0 "
            + " GROUP BY folders.guid "
            + " HAVING folders.guid != '00000000_0000_0000_0000_000000000000' AND folders.guid != :excludedFolderGuid  "
            + " AND folders.state != 3 ORDER BY created_time DESC")
    public abstract LiveData<List<FolderItem>> doGetDrawerRichNoteFolderInfo(String excludedFolderGuid);

    /**
     * Leaves the FolderInfo.FOLDER_GUID_ENCRYPTED folder out of the per-folder rows.
     */
    public LiveData<List<FolderItem>> getDrawerRichNoteFolderInfo() {
        return doGetDrawerRichNoteFolderInfo(FolderInfo.FOLDER_GUID_ENCRYPTED);
    }

    /**
     * The sync variant uses the same rich-note-only count query as the LiveData variant.
     */
    public List<FolderItem> getDrawerRichNoteFolderInfoSync() {
        return doGetDrawerRichNoteFolderInfoSync(FolderInfo.FOLDER_GUID_ENCRYPTED);
    }

    /**
     * Counts distinct local_id values among recycled rich notes not marked deleted, so duplicate
     * rows for one local_id count once.
     */
    @Query("SELECT count(*) FROM (SELECT rich_notes.local_id FROM rich_notes "
            + " WHERE rich_notes.recycle_time > 0 AND rich_notes.deleted != 1"
            + " GROUP BY rich_notes.local_id)")
    public abstract LiveData<Integer> getDrawerDeletedCountForRichNote();

    @Query("SELECT * FROM folders ORDER BY created_time DESC")
    public abstract List<Folder> getAllFoldersOrderByCreateTime();

    /**
     * Gives per-folder totals over rich and paint notes with deleted != 1 and recycle_time 0.
     * UNION ALL keeps identical (folder_id, cnt) rows from both tables: a folder with 2 rich and 2
     * paint notes sums to 4, where UNION would merge them and give 2. COALESCE gives 0 to folders
     * with no notes. Unlike the rich-note drawer query, no folder gets a count from other folders.
     */
    @Query("SELECT COALESCE(SUM(note_counts.cnt), 0) AS notes_count, folders.* FROM folders LEFT JOIN ("
            + "  SELECT rich_notes.folder_id, COUNT(*) AS cnt FROM rich_notes"
            + "   WHERE rich_notes.deleted != 1 AND rich_notes.recycle_time = 0"
            + "   GROUP BY rich_notes.folder_id"
            + "   UNION ALL"
            + "   SELECT paint_notes.folder_id, COUNT(*) AS cnt FROM paint_notes"
            + "   WHERE paint_notes.deleted != 1 AND paint_notes.recycle_time = 0"
            + "   GROUP BY paint_notes.folder_id"
            + ") note_counts ON folders.guid = note_counts.folder_id "
            + "WHERE folders.guid != :excludedFolderGuid AND folders.state != 3 "
            + "GROUP BY folders.guid "
            + "ORDER BY folders.created_time DESC")
    public abstract List<FolderItem> doGetDrawerAllFolderInfoSync(String excludedFolderGuid);

    @Query("SELECT * FROM folders WHERE guid in (:guids)")
    public abstract List<Folder> getFoldersByIdList(List<String> guids);

    /**
     * Matches the raw extra text, so only the exact substring "sync":0 with no space counts; extra
     * is not parsed.
     */
    @Query("SELECT * FROM folders WHERE extra LIKE '%\"sync\":0%'")
    public abstract List<Folder> getFoldersWithSyncDisabled();
}
