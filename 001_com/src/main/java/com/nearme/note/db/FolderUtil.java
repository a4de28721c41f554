/*
 * Creates, renames, updates, deletes and queries note folders in the app database, and keeps the
 * notes inside those folders in step with each change. Most write methods return an int status
 * from the CODE_ constants instead of throwing: argument checks return early, and database
 * failures are caught and mapped to an EXCEPTION code. Fixed system folders are created through
 * syncHandle, which inserts via the insertFolderNameSync overload chain into insertFolderSync; on
 * a name clash it renames the clashing folders and retries. Deletes split ids by the cloud sync
 * switch into rows removed at once and rows marked for sync, then move or recycle the notes, may
 * clear sync anchors, and send a data-changed broadcast even when the delete failed.
 */
package com.nearme.note.db;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.nearme.note.MyApplication;
import com.nearme.note.db.entities.Note;
import com.nearme.note.logic.NoteSyncProcess;
import com.nearme.note.model.PaintNoteRepository;
import com.nearme.note.model.RichNoteRepository;
import com.nearme.note.util.CardRefreshUtilsKt;
import com.nearme.note.util.CloudSyncTrigger;
import com.nearme.note.util.FolderStatisticUtils;
import com.nearme.note.util.StatisticsUtils;
import com.ixlalor.note.R;
import com.oplus.cloud.status.Device;
import com.oplus.cloud.sync.note.AnchorManager;
import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.notebook.internal.CoverCatalog;
import com.oplus.note.repo.note.entity.Folder;
import com.oplus.note.repo.note.entity.FolderExtra;
import com.oplus.note.repo.note.entity.FolderFactory;
import com.oplus.note.repo.note.entity.FolderInfo;
import com.oplus.note.repo.note.entity.PaintNote;
import com.oplus.note.repo.note.entity.RichNote;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Mixes static helpers with instance methods; the instance methods are reached through the single
 * eagerly created object returned by getInstance.
 */
public class FolderUtil {
    private static final String TAG = "FolderUtil";

    /**
     * Status codes are grouped by operation: 0 and 1 for queries, the 100s for inserts, the 200s
     * for updates and the 300s for deletes, while CODE_DELETE_INVALID is returned only when a
     * delete gets an empty id list.
     */
    public static final int CODE_QUERY_FOLDERS_OK = 0;
    public static final int CODE_QUERY_FOLDERS_EXCEPTION = 1;

    public static final int CODE_INSERT_FOLDER_OK = 100;
    public static final int CODE_INSERT_FOLDER_NAME_EMPTY = 101;
    public static final int CODE_INSERT_FOLDER_EXISTED = 102;
    public static final int CODE_INSERT_FOLDER_EXCEPTION = 103;
    public static final int CODE_INSERT_FOLDER_REACH_LIMIT_COUNT = 104;

    public static final int CODE_UPDATE_FOLDER_OK = 200;
    public static final int CODE_UPDATE_FOLDER_GUID_EMPTY = 201;
    public static final int CODE_UPDATE_FOLDER_NEW_NAME_EMPTY = 202;
    public static final int CODE_UPDATE_FOLDER_GUID_NOT_EXISTED = 203;
    public static final int CODE_UPDATE_FOLDER_EXCEPTION = 204;


    public static final int CODE_DELETE_INVALID = -1;
    public static final int CODE_DELETE_FOLDER_OK = 300;
    public static final int CODE_DELETE_FOLDER_EXCEPTION = 301;
    /**
     * String keys exposed to callers; no method in this class reads them.
     */
    public static final String KEY_FOLDER_NAME = "key_folder_name";
    public static final String KEY_FOLDER_GUID = "key_folder_guid";
    public static final String KEY_FOLDER_COVER = "key_folder_cover";
    public static final String KEY_REQUEST_CODE = "key_request_code";
    public static final String KEY_NOTE_BOOK_TYPE = "key_note_book_type";

    /**
     * Because the limit is Integer.MAX_VALUE, the check in insertFolderSync rejects only when the
     * int count equals that value, since it can never exceed it.
     */
    public static final int MAX_FOLDER_COUNT = Integer.MAX_VALUE;

    /**
     * Caller-origin constants; nothing in this class reads them.
     */
    public static final int TYPE_FROM_DRAWER = 0;
    public static final int TYPE_FROM_NOTE_DETAIL = 1;
    public static final int TYPE_FROM_NOTE_LIST_BOTTOM_MENU = 2;

    /**
     * Built when the class loads; the private constructor keeps it the only instance.
     */
    private static FolderUtil sInstance = new FolderUtil();

    /**
     * Both titles are resolved once, when the class loads, so the application context must already
     * be available before this class is first used, and the strings stay in the locale that was
     * active at that moment.
     */
    public static final String DEFAULT_QUICK_NOTE = MyApplication.getAppContext().getResources().getString(R.string.quick_note);
    public static final String DEFAULT_CALL_SUMMARY = MyApplication.getApplication().getResources().getString(R.string.ai_call_summary);

    public static FolderUtil getInstance() {
        return sInstance;
    }

    private FolderUtil() {
        // Empty constructor
    }

    /*
     * Creates the default collection folder.
     */
    public static void createCollectionNoteByFolderGuid() {
        // The same literal guid serves as the lookup key, the new folder's guid and the input to
        // calCover; syncHandle does nothing when findByGuid returns a row.
        Folder cloudFolder = AppDatabase.getInstance().foldersDao().findByGuid("00000000_0000_0000_0000_000000000005");
        syncHandle("00000000_0000_0000_0000_000000000005", cloudFolder, "00000000_0000_0000_0000_000000000005", MyApplication.getAppContext().getResources().getString(R.string.memo_collection));
    }

    /*
     * Creates the default summary folder for the given guid when no folder with that guid exists.
     */
    public static void createSummaryNoteByFolderGuid(String folderGuiId) {
        Folder cloudFolder = AppDatabase.getInstance().foldersDao().findByGuid(folderGuiId);
        // For any guid other than the three matched below, type and title stay empty, so
        // insertFolderNameSync returns CODE_INSERT_FOLDER_NAME_EMPTY and no folder is created.
        String type = "";
        String title = "";
        if (folderGuiId.equals("00000000_0000_0000_0000_000000000002")) {
            type = "00000000_0000_0000_0000_000000000002";
            title = MyApplication.getApplication().getResources().getString(R.string.ai_call_summary);
        } else if (folderGuiId.equals("00000000_0000_0000_0000_000000000003")) {
            type = "00000000_0000_0000_0000_000000000003";
            title = MyApplication.getApplication().getResources().getString(R.string.ai_article_summary);
        } else if (folderGuiId.equals("00000000_0000_0000_0000_000000000004")) {
            type = "00000000_0000_0000_0000_000000000004";
            title = MyApplication.getAppContext().getString(R.string.ai_voice_summary);
        }
        syncHandle(folderGuiId, cloudFolder, type, title);
    }
    /**
     * Inserts a system folder only when the lookup found nothing, passing type as the new folder's
     * guid; in every call shown, type equals folderGuiId or is empty. CODE_INSERT_FOLDER_EXISTED
     * means a folder already holds the title, so dealRenameFolders renames it and retries.
     * CODE_INSERT_FOLDER_OK sets the folder's default sync flag and records a creation statistic.
     * Any other result, such as NAME_EMPTY, is only logged.
     */
    private static void syncHandle(String folderGuiId, Folder cloudFolder, String type, String title) {
        if (cloudFolder == null) {
            String cover = calCover(folderGuiId);
            int result = insertFolderNameSync(MyApplication.getAppContext(),
                    title, type, 0, cover);
            NoteLoggers.untitledLogger.log(Log.DEBUG, "FolderUtil", "syncHandle result: " + result);
            if (CODE_INSERT_FOLDER_EXISTED == result) {
                dealRenameFolders(title, folderGuiId);
            } else if (CODE_INSERT_FOLDER_OK == result) {
                syncSwitchDefaultClose(folderGuiId, true);
                StatisticsUtils.setEventCreateSystemFolder(FolderStatisticUtils.getFolderType(folderGuiId));
            }
        }
    }

    /**
     * Returns img_cover_orange for the guid used by createCollectionNoteByFolderGuid and
     * img_cover_11 for every other guid.
     */
    private static String calCover(String folderGuiId) {
        // reads the cover catalog; the returned cover names are fixed
        ArrayList<String> covers = CoverCatalog.covers;
        if (folderGuiId.equals("00000000_0000_0000_0000_000000000005")) {
            return "img_cover_orange";
        }
        return "img_cover_11";
    }

    /**
     * Precondition: a folder with folderId must exist, because folder and its extra are
     * dereferenced with no null check; both callers run this only after an insert returned OK. The
     * extra is rebuilt from its upToDate() form before the per-guid sync flag is set, and then the
     * whole row is written back.
     */
    private static void syncSwitchDefaultClose(String folderId, boolean isSync) {
        Folder folder = AppDatabase.getInstance().foldersDao().findByGuid(folderId);
        FolderExtra folderExtra = FolderExtra.Companion.create(folder.extra.upToDate());
        folderExtra.setDefaultSyncWithGuid(folderId, isSync);
        folder.extra = folderExtra;
        AppDatabase.getInstance().foldersDao().updateFolder(folder);
    }

    /**
     * Resolves a name clash for a system folder. Every not-deleted folder that carries the title
     * is renamed first, so the insert that follows can pass the name check in
     * isFolderNameExistedSync. Only the four listed guids are retried, and each retry always uses
     * the cover img_cover_11, whatever calCover would return.
     */
    private static void dealRenameFolders(String title, String folderGuiId) {
        String newTitle = title;
        List<Folder> manualSummaryFolders =
                AppDatabase.getInstance().foldersDao().findNotDeletedFolderByName(newTitle);
        folderRename(manualSummaryFolders);
        if (folderGuiId.equals("00000000_0000_0000_0000_000000000002")
                || folderGuiId.equals("00000000_0000_0000_0000_000000000004")
                || folderGuiId.equals("00000000_0000_0000_0000_000000000003")
                || folderGuiId.equals("00000000_0000_0000_0000_000000000005")) {
            Context appContext = MyApplication.getAppContext();
            // reads the cover catalog; the cover name below is fixed
            ArrayList<String> covers = CoverCatalog.covers;
            if (CODE_INSERT_FOLDER_OK == insertFolderNameSync(appContext,
                    newTitle, folderGuiId, 0, "img_cover_11")) {
                syncSwitchDefaultClose(folderGuiId, true);
                StatisticsUtils.setEventCreateSystemFolder(FolderStatisticUtils.getFolderType(folderGuiId));
            }
        }
    }

    /**
     * Appends a running counter to each folder's name and skips the folder whose guid matches the
     * literal in the check, so the counter counts only renamed folders. Example: three folders
     * named Summary, where the second has that guid, become Summary1, Summary (unchanged) and
     * Summary2. Each folder keeps its current cover, and each rename goes through
     * updateFolderNameSync, which also rewrites the folder's Note rows. A null list is ignored.
     */
    private static void folderRename(List<Folder> manualSummaryFolders) {
        if (manualSummaryFolders != null) {
            int count = 0;
            for (Folder folder : manualSummaryFolders) {
                if (!"00000000_0000_0000_0000_000000000002".equals(folder.guid)) {
                    count++;
                    String renameTitle = folder.name + count;
                    updateFolderNameSync(MyApplication.getAppContext(), folder.guid, renameTitle,
                            folder.extra.getCover());
                }
            }
        }
    }

    /**
     * Copies folderInfo onto the stored folder, then moves every rich note of the old guid to
     * folderInfo's guid, giving each state 2 and a fresh update time. CODE sums the rows changed
     * by the folder update and by the notes update. Example: 1 folder row plus 3 notes gives 4,
     * which maps to OK; only a total of 0 maps to GUID_NOT_EXISTED. Any exception maps to
     * CODE_UPDATE_FOLDER_EXCEPTION.
     */
    public int updateFolderWithFolderInfoSyncForRichNote(String guid, FolderInfo folderInfo) {
        Logger2 logger2 = NoteLoggers.untitledLogger;
        logger2.log(Log.DEBUG, "FolderUtil", "updateFolderWithFolderInfoSyncForRichNote(), folderid: " + guid);
        int CODE = 0;
        if (TextUtils.isEmpty(guid)) {
            logger2.log(Log.DEBUG, "FolderUtil", "updateFolderWithFolderInfoSyncForRichNote(), guid empty.");
            return CODE_UPDATE_FOLDER_GUID_EMPTY;
        }

        try {
            Folder folder = AppDatabase.getInstance().foldersDao().findByGuid(guid);
            FolderInfo.copyValuesFromFolderInfoToFolder(folder, folderInfo);
            CODE = AppDatabase.getInstance().foldersDao().updateFolder(folder);
            // Notes are found by the guid passed in; each is then pointed at folderInfo's guid,
            // which may be different.
            List<RichNote> noteList = AppDatabase.getInstance().richNoteDao().findByFolderGuids(Collections.singletonList(guid));
            for (RichNote note : noteList) {
                note.setFolderGuid(folderInfo.getGuid());
                note.setState(2);
                note.setUpdateTime(System.currentTimeMillis());
            }
            CODE += RichNoteRepository.INSTANCE.updateNotes(noteList, false);
            CODE = CODE == 0 ? CODE_UPDATE_FOLDER_GUID_NOT_EXISTED : CODE_UPDATE_FOLDER_OK;
        } catch (Exception e) {
            androidx.room.a_2.c("updateFolderWithFolderInfoSyncForRichNote(), exception: ", e,
                    NoteLoggers.untitledLogger, 3, "FolderUtil");
            CODE = CODE_UPDATE_FOLDER_EXCEPTION;
        }

        return CODE;
    }

    /**
     * Renames the folder and sets its cover without touching any notes, and unlike
     * updateFolderNameSync it also stamps modifyTime. A guid with no row leaves folder null, so
     * the first field write throws and the result is CODE_UPDATE_FOLDER_EXCEPTION rather than
     * GUID_NOT_EXISTED.
     */
    public static int updateFolderNameSyncForRicNote(Context context, String guid, String newName, String cover) {
        Logger2 logger2 = NoteLoggers.untitledLogger;
        logger2.log(Log.DEBUG, "FolderUtil", "updateFolderNameSyncForRicNote(), folderid: " + guid);
        int CODE = 0;
        if (TextUtils.isEmpty(guid)) {
            logger2.log(Log.DEBUG, "FolderUtil", "updateFolderNameSyncForRicNote(), guid empty.");
            return CODE_UPDATE_FOLDER_GUID_EMPTY;
        }
        if (TextUtils.isEmpty(newName)) {
            logger2.log(Log.DEBUG, "FolderUtil", "updateFolderNameSyncForRicNote(), newName empty.");
            return CODE_UPDATE_FOLDER_NEW_NAME_EMPTY;
        }
        try {
            Folder folder = AppDatabase.getInstance().foldersDao().findByGuid(guid);
            folder.name = newName;
            folder.modifyDevice = Device.getDeviceIMEI(context);
            folder.modifyTime = new Date(System.currentTimeMillis());
            // A state of 0 is left as it is; every other state becomes 1.
            if (folder.state != 0) {
                folder.state = 1;
            }
            FolderExtra extra = folder.extra;
            extra.setCover(cover, CoverCatalog.isPresetCover(cover));
            CODE = AppDatabase.getInstance().foldersDao().updateFolder(folder);
            CODE = CODE == 0 ? CODE_UPDATE_FOLDER_GUID_NOT_EXISTED : CODE_UPDATE_FOLDER_OK;
        } catch (Exception e) {
            androidx.room.a_2.c("updateFolderNameSyncForRicNote(), exception: ", e,
                    NoteLoggers.untitledLogger, 3, "FolderUtil");
            CODE = CODE_UPDATE_FOLDER_EXCEPTION;
        }
        return CODE;
    }

    /**
     * Renames a folder, sets its cover and sets its state to 1. When the name really changed, it
     * also rewrites noteFolder and sets state 1 on every Note in the folder, because those rows
     * hold the folder name as their own field. A missing folder throws at the name comparison and
     * yields the EXCEPTION code.
     */
    public static int updateFolderNameSync(Context context, String guid, String newName, String cover) {
        Logger2 logger2 = NoteLoggers.untitledLogger;
        logger2.log(Log.DEBUG, "FolderUtil", "updateFolderNameSync(), folderid: " + guid);
        int CODE = 0;
        if (TextUtils.isEmpty(guid)) {
            logger2.log(Log.DEBUG, "FolderUtil", "updateFolderNameSync(), guid empty.");
            return CODE_UPDATE_FOLDER_GUID_EMPTY;
        }
        if (TextUtils.isEmpty(newName)) {
            logger2.log(Log.DEBUG, "FolderUtil", "updateFolderNameSync(), newName empty.");
            return CODE_UPDATE_FOLDER_NEW_NAME_EMPTY;
        }

        try {
            Folder folder = AppDatabase.getInstance().foldersDao().findByGuid(guid);
            boolean sameName = false;
            // Compared before the name is overwritten; an unchanged name skips the note rewrite
            // and leaves rewriteNotes at 0.
            if (folder.name.equals(newName)) {
                sameName = true;
            }

            folder.name = newName;
            folder.modifyDevice = Device.getDeviceIMEI(context);
            folder.state = 1;
            FolderExtra extra = folder.extra;
            extra.setCover(cover, CoverCatalog.isPresetCover(cover));
            CODE = AppDatabase.getInstance().foldersDao().updateFolder(folder);

            int rewriteNotes = 0;
            if (!sameName) {
                List<Note> notesInFolder = AppDatabase.getInstance().noteDao().findByFolderGuid(guid);

                for (Note note : notesInFolder) {
                    note.noteFolder = newName;
                    note.state = 1;
                }

                rewriteNotes = AppDatabase.getInstance().noteDao().updateNotes(notesInFolder);
            }

            // Only 0 changed folder rows and 0 rewritten notes together give GUID_NOT_EXISTED.
            // Example: an unchanged name with 1 folder row updated gives 1 and 0, so OK; a rename
            // that updates 0 folder rows but 2 notes is still OK.
            CODE = (CODE == 0 && rewriteNotes == 0) ? CODE_UPDATE_FOLDER_GUID_NOT_EXISTED : CODE_UPDATE_FOLDER_OK;
        } catch (Exception e) {
            androidx.room.a_2.c("updateFolderNameSync(), exception: ", e,
                    NoteLoggers.untitledLogger, 3, "FolderUtil");
            CODE = CODE_UPDATE_FOLDER_EXCEPTION;
        }

        return CODE;
    }

    /**
     * Overwrites name, modify device and state with the given values. The extra string is parsed
     * and merged into the existing extra through updateExtraInfo rather than replacing it. Unlike
     * the other update methods, it checks for a missing folder itself, returning GUID_NOT_EXISTED,
     * and it ignores the row count from updateFolder. All arguments, extra included, are written
     * to the debug log.
     */
    @Deprecated
    public int updateFolderWithValuesSync(String guid, String name, String modifyDevice, String extra, int state) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "FolderUtil", "updateFolderWithValuesSync(), folderid: " + guid + ", modifyDevice: " + modifyDevice + ", extra: " + extra + ", state: " + state);
        int CODE = 0;
        if (TextUtils.isEmpty(guid)) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "FolderUtil", "updateFolderWithValuesSync(), folderid empty.");
            return CODE_UPDATE_FOLDER_GUID_EMPTY;
        }

        try {
            Folder folder = AppDatabase.getInstance().foldersDao().findByGuid(guid);
            if (folder == null) {
                CODE = CODE_UPDATE_FOLDER_GUID_NOT_EXISTED;
            } else {
                folder.name = name;
                folder.modifyDevice = modifyDevice;
                folder.state = state;
                FolderExtra folderExtra = FolderExtra.Companion.create(extra);
                folder.extra = folder.extra.updateExtraInfo(folderExtra);
                AppDatabase.getInstance().foldersDao().updateFolder(folder);

                CODE = CODE_UPDATE_FOLDER_OK;
            }
        } catch (Exception e) {
            androidx.room.a_2.c("updateFolderWithValuesSync(), exception: ", e,
                    NoteLoggers.untitledLogger, 3, "FolderUtil");
            CODE = CODE_UPDATE_FOLDER_EXCEPTION;
        }

        return CODE;
    }

    /**
     * All guids are checked before any database work, so a single empty guid rejects the whole
     * batch with no partial update. Folders that no longer exist are skipped, and the rest are
     * written in one updateFolders call; a count of 0 from that call maps to GUID_NOT_EXISTED.
     */
    public int updateFoldersWithFolderInfoSyncForLogout(@NonNull List<FolderInfo> folderInfos) {
        for (FolderInfo folderInfo : folderInfos) {
            if (TextUtils.isEmpty(folderInfo.getGuid())) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "FolderUtil", "updateFoldersWithFolderInfoSync(), some folder guid are empty.");
                return CODE_UPDATE_FOLDER_GUID_EMPTY;
            }
        }

        int CODE = 0;
        try {
            List<Folder> updates = new ArrayList<>();

            for (FolderInfo folderInfo : folderInfos) {
                Folder old = AppDatabase.getInstance().foldersDao().findByGuid(folderInfo.getGuid());
                if (old == null) {
                    continue;
                }
                FolderInfo.copyValuesFromFolderInfoToFolder(old, folderInfo);
                updates.add(old);
            }
            CODE = AppDatabase.getInstance().foldersDao().updateFolders(updates);
            CODE = CODE == 0 ? CODE_UPDATE_FOLDER_GUID_NOT_EXISTED : CODE_UPDATE_FOLDER_OK;
        } catch (Exception e) {
            androidx.room.a_2.c("updateFolderWithFolderInfoSync(), exception: ", e,
                    NoteLoggers.untitledLogger, 3, "FolderUtil");
            CODE = CODE_UPDATE_FOLDER_EXCEPTION;
        }

        return CODE;
    }

    /**
     * Inserts the folder object as given, then drops it from the delete cache through the recovery
     * variant. Unlike insertFolderSync, it runs no limit check, no name check and no sync switch
     * setup.
     */
    public static void insertFolderRecovery(Folder folder) {
        AppDatabase.getInstance().foldersDao().insert(folder);
        DeleteFolderCacheHolder.removeFolderCacheRecovery(MyApplication.getAppContext(), folder);
    }

    /**
     * Checks run in a fixed order: folder count limit, then name clash, then insert. Only a
     * successful insert removes the folder from the delete cache and gives it an initial sync
     * switch value of 1, so a clash or a failure leaves both untouched. A failed count query
     * reports 0, so it never blocks the insert.
     */
    public static int insertFolderSync(Context context, FolderInfo folderInfo) {
        int currentCount = queryFoldersTotalCountSync(context);

        if (currentCount >= MAX_FOLDER_COUNT) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "FolderUtil",
                    "insertFolderSync(), reach folder count limit. totalCount: " + currentCount);
            return CODE_INSERT_FOLDER_REACH_LIMIT_COUNT;
        }

        // Reserved system titles also count as existing, so they yield CODE_INSERT_FOLDER_EXISTED.
        boolean existed = isFolderNameExistedSync(context, folderInfo.getName());
        NoteLoggers.untitledLogger.log(Log.DEBUG, "FolderUtil", "insertFolderSync(), existed: " + existed);
        int CODE = 0;
        if (existed) {
            CODE = CODE_INSERT_FOLDER_EXISTED;
        } else {
            try {
                Folder folder = folderInfo.toFolder();
                AppDatabase.getInstance().foldersDao().insert(folder);
                DeleteFolderCacheHolder.removeFolderCache(context, folderInfo);
                CODE = CODE_INSERT_FOLDER_OK;
            } catch (Exception e) {
                CODE = CODE_INSERT_FOLDER_EXCEPTION;
                androidx.room.a_2.c("insertFolderSync(), exception: ", e,
                        NoteLoggers.untitledLogger, 3, "FolderUtil");
            }
        }
        if (CODE == CODE_INSERT_FOLDER_OK) {
            FolderSyncSwitchManager.setInitialSyncSwitch(folderInfo.getGuid(), 1);
        }

        NoteLoggers.untitledLogger.log(Log.DEBUG, "FolderUtil", "insertFolderSync(), resultCode: " + CODE);
        return CODE;
    }

    /**
     * Shortest overload: the device id becomes modifyDevice, the current time becomes createTime,
     * and state is 0.
     */
    public static int insertFolderNameSync(Context context, String name, String guid, int encrypted, String cover) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "FolderUtil", "insertFolderNameSync(), folderid: " + guid);
        return insertFolderNameSync(context, name, guid, Device.getDeviceIMEI(context), System.currentTimeMillis(), 0, encrypted, cover);
    }

    /**
     * Fills defaults only: extra is null and sysVersion is 0, and the call ends in the full
     * overload.
     */
    public static int insertFolderNameSync(Context context, String name, String guid, String modifyDevice, long createTime,
                                           int state, int encrypted, String cover) {
        return insertFolderNameSync(context, name, guid, modifyDevice, createTime, state, encrypted, cover, null, 0L);
    }

    /**
     * Same as above, but with the given sysVersion passed through.
     */
    public static int insertFolderNameSync(Context context, String name, String guid, String modifyDevice, long createTime,
                                           int state, int encrypted, String cover, long sysVersion) {
        return insertFolderNameSync(context, name, guid, modifyDevice, createTime, state, encrypted, cover, null, sysVersion);
    }

    /**
     * Builds a FolderInfo from the arguments and hands it to insertFolderSync, so the count and
     * name checks there still apply. createTime is also used as modifyTime. The extra string, null
     * when it comes from the shorter overloads, is parsed by FolderExtra.create. The cover is
     * applied only when it is non-empty, with its preset flag looked up in CoverCatalog. An empty
     * name returns CODE_INSERT_FOLDER_NAME_EMPTY before any object is built.
     */
    public static int insertFolderNameSync(Context context, String name, String guid, String modifyDevice, long createTime,
                                           int state, int encrypted, String cover, String extra, long sysVersion) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "FolderUtil", "insertFolderNameSync(), folderid: " + guid + ", createTime: " + createTime + " ,coverRes = " + cover);
        int CODE = 0;
        if (TextUtils.isEmpty(name)) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "FolderUtil", "insertFolderNameSync(), name empty.");
            return CODE_INSERT_FOLDER_NAME_EMPTY;
        }

        FolderInfo folderInfo = new FolderInfo(name);
        folderInfo.setCreateTime(createTime);
        folderInfo.setModifyTime(createTime);
        folderInfo.setModifyDevice(modifyDevice);
        folderInfo.setState(state);
        folderInfo.setGuid(guid);
        folderInfo.setEncrypted(encrypted);
        FolderExtra folderExtra = FolderExtra.Companion.create(extra);
        if (!TextUtils.isEmpty(cover)) {
            folderExtra.setCover(cover, CoverCatalog.isPresetCover(cover));
        }
        folderInfo.setExtra(folderExtra);
        folderInfo.setSysVersion(sysVersion);

        CODE = insertFolderSync(context, folderInfo);
        return CODE;
    }

    /**
     * Deletes folder rows only: empty ids are logged and dropped, and the rest go to one
     * deleteFolderByGuid call. Notes, the sync switch and the broadcast are left alone. A list
     * holding only empty ids still makes the call, with an empty list, and returns OK.
     */
    public int deleteFoldersOnlySync(@NonNull Context context, @NonNull List<String> folderids) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "FolderUtil", "deleteFoldersOnlySync(), folderids: " + folderids);

        int CODE = 0;

        try {
            List<String> folderidsNeedToDelete = new ArrayList<>();

            for (String folderid : folderids) {
                if (TextUtils.isEmpty(folderid)) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "FolderUtil", "deleteFoldersOnlySync(), guid empty.");
                } else {
                    folderidsNeedToDelete.add(folderid);
                }
            }
            AppDatabase.getInstance().foldersDao().deleteFolderByGuid(folderidsNeedToDelete);
            CODE = CODE_DELETE_FOLDER_OK;
        } catch (Exception e) {
            CODE = CODE_DELETE_FOLDER_EXCEPTION;
            androidx.room.a_2.c("deleteFoldersOnlySync(), exception: ", e,
                    NoteLoggers.untitledLogger, 3, "FolderUtil");
        }

        return CODE;
    }

    /**
     * Note-table variant. Each non-empty id goes into one of two folder lists, chosen by whether
     * the cloud sync switch is closed, and into one of two note lists, chosen by deleteNotes.
     * Example: ids A and B with sync on and deleteNotes false both land in folderidsForCloudSync
     * and folderidsWhoseNotesShouldNotBeDeleted. An empty input list returns CODE_DELETE_INVALID
     * without a broadcast.
     */
    public int deleteFoldersSync(@NonNull Context context, @NonNull List<String> folderids, boolean deleteNotes,
                                                       boolean shouldChangeStateIfNotDeleteNotes, boolean isCloudDelete) {

        if (folderids.isEmpty()) {
            return CODE_DELETE_INVALID;
        }

        boolean isCloudSyncSwitchClose = NoteSyncProcess.isCloudSyncSwitchClose(context.getApplicationContext());
        NoteLoggers.untitledLogger.log(Log.DEBUG, "FolderUtil", "deleteFoldersSync(), folderids: " + folderids
                + ", deleteNotes: " + deleteNotes + ", isCloudSyncClose: " + isCloudSyncSwitchClose);

        int CODE = 0;

        List<String> folderidsNeedToPhysicallyDelete = new ArrayList<>();
        List<String> folderidsForCloudSync = new ArrayList<>();
        List<String> folderidsWhoseNotesShouldBeDeleted = new ArrayList<>();
        List<String> folderidsWhoseNotesShouldNotBeDeleted = new ArrayList<>();

        try {
            boolean hasNewFolders = false;

            for (String folderid : folderids) {
                if (TextUtils.isEmpty(folderid)) {
                    NoteLoggers.untitledLogger.error("FolderUtil", "deleteFoldersSync(), guid empty.");
                } else {
                    if (isCloudSyncSwitchClose) {
                        folderidsNeedToPhysicallyDelete.add(folderid);
                        // The flag short-circuits the check, so hasNonStateNewFolders runs at most
                        // once per call. It scans the whole folder table, not just the id being
                        // deleted, and it is reached only when sync is closed.
                        if (!hasNewFolders && hasNonStateNewFolders()) {
                            hasNewFolders = true;
                        }
                    } else {
                        folderidsForCloudSync.add(folderid);
                    }

                    if (deleteNotes) {
                        folderidsWhoseNotesShouldBeDeleted.add(folderid);
                    } else {
                        folderidsWhoseNotesShouldNotBeDeleted.add(folderid);
                    }
                }
            }
            if (folderidsNeedToPhysicallyDelete.size() > 0) {
                // With sync closed, the rows are removed outright.
                AppDatabase.getInstance().foldersDao().deleteFolderByGuid(folderidsNeedToPhysicallyDelete);
            }
            if (folderidsForCloudSync.size() > 0) {
                // With sync on, a cloud delete removes the rows. A local delete first runs
                // deleteNewStateFolderByGuid, and only afterwards runs the state update on the
                // same guids, so that update sees only the rows the first call left.
                if (isCloudDelete) {
                    AppDatabase.getInstance().foldersDao().deleteFolderByGuid(folderidsForCloudSync);
                } else {
                    AppDatabase.getInstance().foldersDao().deleteNewStateFolderByGuid(folderidsForCloudSync);
                    AppDatabase.getInstance().foldersDao().updateNotNewStateFolderStateToDeletedByGuid(folderidsForCloudSync);
                }
            }
            // Notes of deleted folders move to the fixed guid below under the all-notes title, get
            // a recycle time and get state 1.
            if (folderidsWhoseNotesShouldBeDeleted.size() > 0) {
                List<Note> notes = AppDatabase.getInstance().noteDao().findByFolderGuids(folderidsWhoseNotesShouldBeDeleted);
                for (Note note : notes) {
                    note.noteFolderGuid = "00000000_0000_0000_0000_000000000000";
                    note.noteFolder = context.getResources().getString(R.string.memo_all_notes);
                    note.recycledTime = new Date(System.currentTimeMillis());
                    note.state = 1;
                }
                AppDatabase.getInstance().noteDao().updateNotes(notes);
            }
            // These notes move the same way but get no recycle time; their state becomes 1 only
            // when shouldChangeStateIfNotDeleteNotes is set.
            if (folderidsWhoseNotesShouldNotBeDeleted.size() > 0) {
                List<Note> notes = AppDatabase.getInstance().noteDao().findByFolderGuids(folderidsWhoseNotesShouldNotBeDeleted);
                for (Note note : notes) {
                    note.noteFolderGuid = "00000000_0000_0000_0000_000000000000";
                    note.noteFolder = context.getResources().getString(R.string.memo_all_notes);
                    if (shouldChangeStateIfNotDeleteNotes) {
                        note.state = 1;
                    }
                }
                AppDatabase.getInstance().noteDao().updateNotes(notes);
            }

            // Set only on the sync-closed path, so a delete with sync on never clears anchors.
            if (hasNewFolders) {
                AnchorManager anchorManager = new AnchorManager(context);
                anchorManager.clearAnchors("note");
            }

            CODE = CODE_DELETE_FOLDER_OK;
        } catch (Exception e) {
            CODE = CODE_DELETE_FOLDER_EXCEPTION;
            NoteLoggers.untitledLogger.error("FolderUtil", "deleteFoldersSync(), exception: " + e);
        }

        // Sits outside the try, so the broadcast also goes out after a failure.
        CloudSyncTrigger.sendDataChangedBroadcast(context);

        return CODE;
    }

    /**
     * Rich and paint note variant of deleteFoldersSync, with the same partitioning of ids. It
     * reads the Folder rows before deleting them, because the adjust methods need each folder's
     * encrypted flag to choose where its notes go. Note updates pass notifyCloud, which is false
     * for cloud deletes. The card refresh runs inside the try, so a failure skips the refresh but
     * not the broadcast.
     */
    public static int deleteFoldersSyncForRichNote(@NonNull Context context, @NonNull List<String> folderids,
                                                   boolean deleteNotes, boolean shouldChangeStateIfNotDeleteNotes,
                                                   boolean isCloudDelete) {

        if (folderids.isEmpty()) {
            return CODE_DELETE_INVALID;
        }

        boolean isCloudSyncSwitchClose = NoteSyncProcess.isCloudSyncSwitchClose(context.getApplicationContext());
        NoteLoggers.untitledLogger.log(Log.DEBUG, "FolderUtil", "deleteFoldersSyncForRichNote(), folderids: " + folderids
                + ", deleteNotes: " + deleteNotes + ", shouldChangeStateIfNotDeleteNotes: "
                + shouldChangeStateIfNotDeleteNotes + ", isCloudDelete: " + isCloudDelete
                + "isCloudSyncClose:" + isCloudSyncSwitchClose);
        // a cloud delete must not be reported back to the cloud
        boolean notifyCloud = !isCloudDelete;

        int CODE = 0;

        List<String> folderidsNeedToPhysicallyDelete = new ArrayList<>();
        List<String> folderidsForCloudSync = new ArrayList<>();
        List<String> folderidsWhoseNotesShouldBeDeleted = new ArrayList<>();
        List<String> folderidsWhoseNotesShouldNotBeDeleted = new ArrayList<>();

        try {
            boolean hasNewFolders = false;

            for (String folderid : folderids) {
                if (TextUtils.isEmpty(folderid)) {
                    NoteLoggers.untitledLogger.error("FolderUtil", "deleteFoldersSyncForRichNote(), guid empty.");
                } else {
                    if (isCloudSyncSwitchClose) {
                        folderidsNeedToPhysicallyDelete.add(folderid);
                        if (!hasNewFolders && hasNonStateNewFolders()) {
                            hasNewFolders = true;
                        }
                    } else {
                        folderidsForCloudSync.add(folderid);
                    }

                    if (deleteNotes) {
                        folderidsWhoseNotesShouldBeDeleted.add(folderid);
                    } else {
                        folderidsWhoseNotesShouldNotBeDeleted.add(folderid);
                    }
                }
            }
            // Must be filled before deleteFolderByGuid runs, because the rows can't be read
            // afterwards. A cloud delete with sync on adds nothing here; the adjust methods skip
            // the folder lookup in that case anyway.
            List<Folder> deletingFolders = new ArrayList<>();
            if (!folderidsNeedToPhysicallyDelete.isEmpty()) {
                deletingFolders.addAll(AppDatabase.getInstance().foldersDao().findByGuids(folderidsNeedToPhysicallyDelete));
                AppDatabase.getInstance().foldersDao().deleteFolderByGuid(folderidsNeedToPhysicallyDelete);
            }
            if (!folderidsForCloudSync.isEmpty()) {
                if (isCloudDelete) {
                    AppDatabase.getInstance().foldersDao().deleteFolderByGuid(folderidsForCloudSync);
                } else {
                    deletingFolders.addAll(AppDatabase.getInstance().foldersDao().findByGuids(folderidsForCloudSync));
                    AppDatabase.getInstance().foldersDao().deleteNewStateFolderByGuid(folderidsForCloudSync);
                    AppDatabase.getInstance().foldersDao().updateNotNewStateFolderStateToDeletedByGuid(folderidsForCloudSync);
                }
            }
            if (!folderidsWhoseNotesShouldBeDeleted.isEmpty()) {
                List<RichNote> richNotes = AppDatabase.getInstance().richNoteDao().findByFolderGuids(folderidsWhoseNotesShouldBeDeleted);
                // Notes are moved to the default encrypted folder or the uncategorized folder,
                // then recycled with state 2, before being written back.
                adjustRichNoteWithFolder(isCloudDelete, richNotes, deletingFolders);
                RichNoteRepository.INSTANCE.updateNotes(richNotes, notifyCloud);
                List<PaintNote> paintNotes = AppDatabase.getInstance().paintNoteDao().findByFolderGuids(folderidsWhoseNotesShouldBeDeleted);
                adjustPaintNoteWithFolder(isCloudDelete, paintNotes, deletingFolders);
                PaintNoteRepository.update(paintNotes);
            }
            // Unlike in deleteFoldersSync, folder guids are not changed here. Only the state
            // becomes 2, and only when shouldChangeStateIfNotDeleteNotes is true; the notes are
            // written back either way.
            if (!folderidsWhoseNotesShouldNotBeDeleted.isEmpty()) {
                List<RichNote> richNotes = AppDatabase.getInstance().richNoteDao().findByFolderGuids(folderidsWhoseNotesShouldNotBeDeleted);
                for (RichNote note : richNotes) {
                    if (shouldChangeStateIfNotDeleteNotes) {
                        note.setState(2);
                    }
                }
                RichNoteRepository.INSTANCE.updateNotes(richNotes, notifyCloud);
                List<PaintNote> paintNotes = AppDatabase.getInstance().paintNoteDao().findByFolderGuids(folderidsWhoseNotesShouldNotBeDeleted);
                for (PaintNote note : paintNotes) {
                    if (shouldChangeStateIfNotDeleteNotes) {
                        note.setState(2);
                    }
                }
                PaintNoteRepository.update(paintNotes);
            }
            // Receives the full input list, including any empty ids that were skipped above.
            CardRefreshUtilsKt.refreshCardList(context, null, folderids, false);
            CardRefreshUtilsKt.postMeetingIntentionExitedIfNeed(context, false);

            if (hasNewFolders) {
                AnchorManager anchorManager = new AnchorManager(context);
                anchorManager.clearAnchors("note");
            }

            CODE = CODE_DELETE_FOLDER_OK;
        } catch (Exception e) {
            CODE = CODE_DELETE_FOLDER_EXCEPTION;
            NoteLoggers.untitledLogger.error("FolderUtil", "deleteFoldersSyncForRichNote(), exception: " + e);
        }

        CloudSyncTrigger.sendDataChangedBroadcast(context);

        return CODE;
    }

    /*
     * Unless the delete comes from the cloud, moves each note of a deleted folder to the default
     * encrypted folder or to the uncategorized folder, then marks every note as recycled.
     */
    private static void adjustRichNoteWithFolder(boolean isCloudDelete, List<RichNote> notes,
                                                 List<Folder> deletingFolders) {
        for (RichNote note : notes) {
            if (!isCloudDelete) {
                for (Folder folder : deletingFolders) {
                    // The first matching folder wins. A note whose folder is not in
                    // deletingFolders keeps its guid but is still recycled.
                    if (folder.guid.equals(note.getFolderGuid())) {
                        if (folder.isEncrypted()) {
                            note.setFolderGuid(FolderFactory.INSTANCE.getDefaultEncryptedFolderGuid());
                        } else {
                            note.setFolderGuid(FolderFactory.INSTANCE.getUncategorizedFolderGuid());
                        }
                        break;
                    }
                }
            }
            // Each note takes its own timestamp here, whereas the paint variant shares one
            // timestamp across the batch.
            note.setRecycleTime(System.currentTimeMillis());
            note.setState(2);
        }
    }

    /*
     * Same as adjustRichNoteWithFolder for paint notes, which also carry their own encrypted flag.
     */
    private static void adjustPaintNoteWithFolder(boolean isCloudDelete, List<PaintNote> notes,
                                                  List<Folder> deletingFolders) {
        // A single timestamp for the batch, so all paint notes recycled together share the same
        // recycle time.
        long recycleTime = System.currentTimeMillis();
        for (PaintNote note : notes) {
            if (!isCloudDelete) {
                for (Folder folder : deletingFolders) {
                    if (folder.guid.equals(note.getFolderGuid())) {
                        // The note's own encrypted flag is set to match its new folder: 1 for the
                        // default encrypted folder, 0 for the uncategorized one.
                        if (folder.isEncrypted()) {
                            note.setFolderGuid(FolderFactory.INSTANCE.getDefaultEncryptedFolderGuid());
                            note.setEncrypted(1);
                        } else {
                            note.setFolderGuid(FolderFactory.INSTANCE.getUncategorizedFolderGuid());
                            note.setEncrypted(0);
                        }
                        break;
                    }
                }
            }
            note.setRecycleTime(recycleTime);
            note.setState(2);
        }
    }

    /**
     * Removes every folder row whose state is 3, whatever the sync switch says. The deleted count
     * is only logged, so a count of 0 still returns OK.
     */
    public int deleteDeletedFoldersSync() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "FolderUtil", "deleteDeletedFoldersSync()");
        int CODE = 0;
        try {
            int count = AppDatabase.getInstance().foldersDao().deleteFolderByState(3);
            NoteLoggers.untitledLogger.log(Log.DEBUG, "FolderUtil", "deleteDeletedFoldersSync(), deleted: " + count);
            CODE = CODE_DELETE_FOLDER_OK;
        } catch (Exception e) {
            CODE = CODE_DELETE_FOLDER_EXCEPTION;
            androidx.room.a_2.c("deleteDeletedFoldersSync(), exception: ", e,
                    NoteLoggers.untitledLogger, 3, "FolderUtil");
        }
        return CODE;
    }

    /**
     * Returns 0 for an unknown guid, the same value a folder with encrypted 0 gives, so callers
     * can't tell the two cases apart.
     */
    public static int getFolderEncrypt(String guid) {
        Folder folder = AppDatabase.getInstance().foldersDao().findByGuid(guid);
        if (folder == null) {
            return 0;
        }
        return folder.encrypted;
    }

    /**
     * Answers whether a folder name is taken. An empty name returns false. Four reserved resource
     * titles always count as taken and are compared with String.equals, so case matters for them.
     * Otherwise, not-deleted folders with that name are queried. For the quick note title, only a
     * match with the fixed guid below counts, so a folder of that name with another guid doesn't
     * block it. For any other name, one match is enough.
     */
    public static boolean isFolderNameExistedSync(Context context, String folderName) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "FolderUtil", "isFolderNameExistedSync(), folderName: ");
        if (TextUtils.isEmpty(folderName)) {
            return false;
        }
        if (folderName.equals(context.getResources().getString(R.string.recent_delete))) {
            // Default name for recycle bin note is not allowed
            return true;
        }

        if (folderName.equals(context.getResources().getString(R.string.memo_all_notes))) {
            // Default name for all notes is not allowed
            return true;
        }

        if (folderName.equals(context.getResources().getString(R.string.encrypted_note))) {
            // Default name for encrypt note is not allowed
            return true;
        }

        if (folderName.equals(context.getResources().getString(R.string.uncategorized_folder))) {
            // Default name for Uncategorized note is not allowed
            return true;
        }

        List<Folder> folders = AppDatabase.getInstance().foldersDao().findNotDeletedFolderByName(folderName);
        // If the query returns null, this branch is skipped and the final check returns false.
        if (folderName.equals(context.getResources().getString(R.string.quick_note)) && folders != null) {
            for (Folder folder : folders) {
                if ("00000000_0000_0000_0000_000000000001".equals(folder.guid)) {
                    return true;
                }
            }
            return false;
        }

        if (folderName.equals(context.getResources().getString(R.string.encrypted_note)) && folders != null) {
            for (Folder folder : folders) {
                if (!FolderInfo.FOLDER_GUID_ENCRYPTED.equals(folder.guid)) {
                    return true;
                }
            }
            return false;
        }

        return folders != null && folders.size() > 0;
    }

    /**
     * Not-deleted folders only.
     */
    public List<FolderInfo> queryAllFoldersSync() {
        return queryAllFoldersSync(false);
    }

    /**
     * Leaves out the encrypted folder's guid. On an exception the stack trace is printed and the
     * folders gathered so far are returned, so an empty list can also mean the query failed.
     */
    public List<FolderInfo> queryAllFoldersExceptEncryptSync() {
        List<FolderInfo> folders = new ArrayList<FolderInfo>();
        try {
            for (Folder folder : AppDatabase.getInstance().foldersDao().getNotDeletedFoldersExcludeOrderbyCreatedTime(FolderInfo.FOLDER_GUID_ENCRYPTED)) {
                folders.add(new FolderInfo(folder));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return folders;
    }

    /**
     * Counts not-deleted folders; an exception is logged and 0 is returned.
     */
    public static int queryFoldersTotalCountSync(Context context) {
        int count = 0;
        try {
            count = AppDatabase.getInstance().foldersDao().getNotDeletedFolderCount();
        } catch (Exception e) {
            androidx.room.a_2.c("queryFoldersTotalCountSync(), exception: ", e,
                    NoteLoggers.untitledLogger, 3, "FolderUtil");
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, "FolderUtil", "queryFoldersTotalCountSync(), count: " + count);
        return count;
    }

    /**
     * The result code is only logged. Callers get the list, which is empty or partial after a
     * failure.
     */
    public List<FolderInfo> queryAllFoldersSync(boolean containDelete) {
        List<FolderInfo> folders = new ArrayList<FolderInfo>();
        int CODE = queryAllFoldersInner(containDelete, folders);
        NoteLoggers.untitledLogger.log(Log.DEBUG, "FolderUtil", "queryAllFoldersSync(), resultCode: " + CODE);
        return folders;
    }

    /**
     * Fills the caller's list in place and returns a status. With containDelete true it reads all
     * folders, otherwise only not-deleted ones, in both cases ordered by create time. Entries
     * added before an exception stay in the list.
     */
    private int queryAllFoldersInner(boolean containDelete, List<FolderInfo> folderInfos) {
        int CODE = CODE_QUERY_FOLDERS_OK;
        try {
            List<Folder> folders;
            if (containDelete) {
                folders = AppDatabase.getInstance().foldersDao().getAllFoldersOrderByCreateTime();
            } else {
                folders = AppDatabase.getInstance().foldersDao().getNotDeletedFoldersOrderbyCreatedTime();
            }
            for (Folder folder : folders) {
                folderInfos.add(new FolderInfo(folder));
            }
        } catch (Exception e) {
            CODE = CODE_QUERY_FOLDERS_EXCEPTION;
        }
        return CODE;
    }

    /**
     * An exception returns true, so a failed query is treated as if dirty folders exist.
     */
    public boolean queryDirtyFoldersSync() {
        try {
            boolean hasDirtyFolders = AppDatabase.getInstance().foldersDao().existDirtyFolder();
            NoteLoggers.untitledLogger.log(Log.DEBUG, "FolderUtil", "queryDirtyFoldersSync(), hasDirtyFolders: " + hasDirtyFolders);
            return hasDirtyFolders;
        } catch (Exception e) {
            androidx.room.a_2.c("queryDirtyFoldersSync(), exception: ", e,
                    NoteLoggers.untitledLogger, 3, "FolderUtil");
            return true;
        }
    }

    /**
     * True when any folder in the table has a state other than 0.
     */
    private static boolean hasNonStateNewFolders() {
        List<Folder> folders = AppDatabase.getInstance().foldersDao().findFoldersByStateNotEquals(0);
        return folders.size() > 0;
    }
}
