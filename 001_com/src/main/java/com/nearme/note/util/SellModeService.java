package com.nearme.note.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.nearme.note.MyApplication;
import com.nearme.note.common.feedbacklog.ToDoLogger;
import com.nearme.note.db.AppDatabase;
import com.nearme.note.db.FolderUtil;
import com.nearme.note.db.NoteInfoDBUtil;
import com.nearme.note.db.PresetNoteUtils;
import com.nearme.note.db.entities.Note;
import com.nearme.note.logic.NoteManager;
import com.nearme.note.model.RichNoteRepository;
import com.ixlalor.note.R;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.notebook.internal.CoverCatalog;
import com.oplus.note.repo.note.entity.FolderInfo;
import com.oplus.note.repo.note.entity.RichNote;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SellModeService extends JobIntentService {

    private static final String TAG = "SellModeService";
    public static final String CHANNEL_ID = "NoteReceiveProcess";

    public static final String EXTRA_PATH = "EXTRA_PATH";
    /**
     * Fixed job ID. JobIntentService expects the same ID on every enqueue for this class.
     */
    private static final int JOB_ID = 1001;
    /**
     * initData fills this list, and insertFolderData reads it right after, within one run.
     */
    private final List<FolderInfo> mFolderList = new ArrayList<>();

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, SellModeService.class, JOB_ID, work);
    }

    /**
     * Renames the folder with the fixed default GUID to the localized all-notes name and cover. It
     * then inserts each folder built by initData.
     */
    private void insertFolderData(Context context) {
        initData();
        String defaultGuid = "00000000_0000_0000_0000_000000000000";
        String defaultFolderName = context.getString(R.string.memo_all_notes);
        ArrayList<String> covers = CoverCatalog.covers;
        String defaultDefaultCover = "img_cover_11";
        FolderUtil.updateFolderNameSyncForRicNote(context, defaultGuid, defaultFolderName, defaultDefaultCover);
        for (FolderInfo folderInfo : mFolderList) {
            if (folderInfo == null) {
                continue;
            }
            FolderUtil.insertFolderNameSync(context, folderInfo.getName(), folderInfo.getGuid(), 0, folderInfo.getCover());
        }
    }

    /**
     * Builds three folders. Each gets a fresh random UUID, so repeated runs never reuse IDs, and a
     * cover flagged as preset according to CoverCatalog.
     */
    private void initData() {
        // 默认文件夹
        FolderInfo studyFolder = new FolderInfo();
        studyFolder.setGuid(UUID.randomUUID().toString());
        studyFolder.setName(getString(R.string.sell_mode_folder_study));
        String study = "img_cover_3";
        studyFolder.setCover(study, CoverCatalog.isPresetCover(study));
        mFolderList.add(studyFolder);
        FolderInfo workFolder = new FolderInfo();
        workFolder.setGuid(UUID.randomUUID().toString());
        workFolder.setName(getString(R.string.sell_mode_folder_work));
        String directory = "img_cover_2";
        workFolder.setCover(directory, CoverCatalog.isPresetCover(directory));
        mFolderList.add(workFolder);
        FolderInfo life = new FolderInfo();
        life.setGuid(UUID.randomUUID().toString());
        life.setName(getString(R.string.sell_mode_folder_life));
        String life1 = "img_cover_10";
        life.setCover(life1, CoverCatalog.isPresetCover(life1));
        mFolderList.add(life);
    }

    /**
     * Files are deleted per note before the rows are cleared, because their paths come from the
     * GUIDs and local IDs held in those rows.
     */
    private void cleanAllDatabase() {
        List<Note> all = AppDatabase.getInstance().noteDao().getAll();
        for (Note note : all) {
            NoteManager.deleteNoteMutiFile(MyApplication.getAppContext(), note.guid);
        }
        NoteInfoDBUtil.cleanDatabase(getApplicationContext());

        List<RichNote> allRichNotes = AppDatabase.getInstance().richNoteDao().getAllRichNotes();
        for (RichNote richNote : allRichNotes) {
            // Each rich note's data directory is derived from its local ID.
            File target = new File(FileUtil.getFolderPathInData(MyApplication.getAppContext(), richNote.getLocalId()));
            FileUtil.deleteDirectory(target);
        }
        RichNoteRepository.INSTANCE.deleteAllAtSellMode();

        // Preset notes are reinserted only in export builds with the preset flag set. The flag is
        // cleared first, so later runs skip this step.
        if (ConfigUtils.INSTANCE.isExport() && PreferencesUtils.isPresetInsert(getApplicationContext())) {
            PreferencesUtils.setPresetInsert(getApplicationContext(), false);
            NoteLoggers.untitledLogger.log(Log.DEBUG, "SellModeService", "insert preset note");
            PresetNoteUtils.insertPresetNote(getApplicationContext());
        }

        ToDoLogger.INSTANCE.printLog("delete all");
        AppDatabase.getInstance().toDoDao().deleteAll();

        // Only the default folder and the encrypted folder survive. Every other GUID is collected
        // and deleted in one call.
        List<FolderInfo> folderInfoList = FolderUtil.getInstance().queryAllFoldersSync(true);
        ArrayList<String> guids = new ArrayList<>();
        for (FolderInfo folderInfo : folderInfoList) {
            if (!"00000000_0000_0000_0000_000000000000".equals(folderInfo.getGuid())
                    && !FolderInfo.FOLDER_GUID_ENCRYPTED.equals(folderInfo.getGuid())) {
                guids.add(folderInfo.getGuid());
            }
        }
        AppDatabase.getInstance().foldersDao().deleteFolderByGuid(guids);
    }

    private void insertSellModeData(Context context) {
        insertFolderData(context);
        SellModeHelper.insetSellModeNotes(context);
        SellModeHelper.insertTodoData(context);
        setGridListMode();
    }

    /**
     * Stores 1 under home_page_mode in the note_mode preferences. commit writes synchronously on
     * this worker thread, so the value is saved before the job reports done.
     */
    private void setGridListMode() {
        SharedPreferences sp = getSharedPreferences("note_mode", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = sp.edit();
        prefEditor.putInt("home_page_mode", 1);
        prefEditor.commit();
    }

    /**
     * If any step throws, SellModeReceiver's flag stays true, because it is reset only after the
     * wipe and the seeding both return.
     */
    @Override
    public void onHandleWork(@NonNull Intent intent) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onHandleWork()");
        cleanAllDatabase();
        // When NewSellModeHelper reports new data, it replaces the legacy seeding entirely.
        if (NewSellModeHelper.isExistNew()) {
            NewSellModeHelper.initSellModeData(getApplicationContext());
        } else {
            insertSellModeData(getApplicationContext());
        }
        SellModeReceiver.setIsReceiverWorkNotFinish(false);
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "done.");
    }
}
