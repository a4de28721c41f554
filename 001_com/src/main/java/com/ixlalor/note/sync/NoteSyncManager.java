/*
 * Connects the local note and attachment tables with a remote backup. Getter methods query
 * SyncDbUtils and pack pending notes, attachments or item ids into Bundles, either as Gson JSON
 * strings or as lists. Update methods take the results back and write them through
 * ContentProviderOperations, which SyncContentProviderOperation.splitForBatch groups and
 * applyContentProviderOperations runs against the note or the attachment authority. The recovery
 * methods first copy downloaded files into app-private storage with File2byte and saveAttachment.
 * They then insert or update note rows, schedule reminder alarms and reconcile each note's
 * attachment rows. Most entry points check U.getContext() first and return null without it, or
 * when there is nothing to report.
 */
package com.ixlalor.note.sync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlalor.note.bean.DetailWidget;
import com.ixlalor.note.bean.NoteAttachment;
import com.ixlalor.note.logic.Logic;
import com.ixlalor.note.logic.NoteAttachmentLogic;
import com.ixlalor.note.logic.WidgetLogic;
import com.ixlalor.note.provider.NoteAttachmentContract;
import com.ixlalor.note.provider.NoteContract;
import com.ixlalor.note.provider.NoteProvider;
import com.ixlalor.note.ui.AlarmNotificationService;
import com.ixlalor.note.ui.DetailWidgetProvider;
import com.ixlalor.note.ui.WidgetProvider;
import com.ixlalor.note.util.L;
import com.ixlalor.note.util.U;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NoteSyncManager {

    private static final String TAG = "NoteSyncManager";
    /**
     * Shared serializer for the outgoing JSON strings. The recovery methods build their own local
     * Gson instances instead.
     */
    private static final Gson mGson = new Gson();

    /**
     * Returns a Bundle holding a JSON array of the attachments whose status is 1, taken from
     * SyncDbUtils.getAttachmentNeedToSync. Returns null without a context, or when the query gives
     * null or an empty list. If rows exist but none has status 1, the Bundle still carries an
     * empty JSON array.
     */
    public static Bundle getNeedSyncAttachments() {
        Bundle bundle = null;
        // Without a context neither SyncDbUtils nor the provider can be reached, so null is
        // returned before any query runs.
        if (U.getContext() == null) {
            return bundle;
        }
        ArrayList<NoteAttachment> attachmentNeedToSync = SyncDbUtils.getAttachmentNeedToSync(U.getContext());
        if (attachmentNeedToSync != null && (attachmentNeedToSync == null || !attachmentNeedToSync.isEmpty())) {
            ArrayList<NoteAttachment> uploadAddLists = new ArrayList<>();
            for (NoteAttachment noteAttachment : attachmentNeedToSync) {
                // Rows with other status values, such as the 2 that getNeedDownloadAttachments
                // picks, are left out here.
                if (noteAttachment.status == 1) {
                    uploadAddLists.add(noteAttachment);
                }
            }

            bundle = new Bundle();

            // Gson writes the fields of each NoteAttachment. An empty filtered list serializes as
            // an empty array rather than null.
            String uploadNotesAttachments = mGson.toJson(uploadAddLists);
            bundle.putString("KEY_NEED_SYNC_ATTACHMENTS", uploadNotesAttachments);
            L.v(TAG, "getNeedSyncAttachments bundle == " + bundle.toString());
        }

        return bundle;
    }

    /**
     * Runs the same query as getNeedSyncAttachments but keeps only status 2 rows, stored under
     * KEY_NEED_DOWNLOAD_ATTACHMENTS. Both methods filter one list by a single status value, so a
     * row appears in at most one of the two Bundles.
     */
    public static Bundle getNeedDownloadAttachments() {

        Bundle bundle = null;
        L.v("getNeedDownloadAttachments == ");
        if (U.getContext() == null) {
            return bundle;
        }
        ArrayList<NoteAttachment> attachmentNeedToSync = SyncDbUtils.getAttachmentNeedToSync(U.getContext());
        if (attachmentNeedToSync != null && (attachmentNeedToSync == null || !attachmentNeedToSync.isEmpty())) {

            ArrayList<NoteAttachment> downloadLists = new ArrayList<>();
            for (NoteAttachment noteAttachment : attachmentNeedToSync) {
                if (noteAttachment.status == 2) {
                    downloadLists.add(noteAttachment);
                }
            }

            bundle = new Bundle();

            String downloadNotesAttachments = mGson.toJson(downloadLists);
            bundle.putString("KEY_NEED_DOWNLOAD_ATTACHMENTS", downloadNotesAttachments);
            L.v(TAG, "getNeedDownloadAttachments bundle == " + bundle.toString());
        }

        return bundle;
    }

    /**
     * Records the remote file id for one attachment. Rows whose attachment_name matches get
     * global_id set and status set to 0, which takes them out of the status 1 set that
     * getNeedSyncAttachments reports. With an empty or null fileIdString the operation list stays
     * empty. Returns null in every case.
     */
    public static Bundle updateSyncAttachments(String attachmentName, String fileIdString) {

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // tag the syncid

        if (!TextUtils.isEmpty(fileIdString)) {
            Uri dataUri = NoteAttachmentContract.NOTE_ATTACHMENT_CONTENT_URI;
            ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(dataUri);
            builder.withSelection("attachment_name=?",
                    new String[] { attachmentName });
            builder.withValue("global_id", fileIdString);
            builder.withValue("status", 0);
            operations.add(builder.build());
        }

        // splitForBatch breaks the operation list into groups, which are then applied under the
        // attachment provider authority.
        ArrayList<ArrayList<ContentProviderOperation>> splitForBatch = SyncContentProviderOperation
                .splitForBatch(operations);
        SyncContentProviderOperation.applyContentProviderOperations(U.getContext(),
                "com.ixlalor.provider.note_attachment", splitForBatch);

        return null;
    }

    /**
     * Takes two parallel lists: attachmentNames[i] is the row to mark, and downloadFileBytes[i] is
     * passed to File2byte as a file path whose contents become the app-private file
     * attachmentNames[i]. The loop runs over attachmentNames, so downloadFileBytes must be at
     * least as long. Returns null in every case.
     */
    public static Bundle updateDownloadAttachments(ArrayList<String> attachmentNames,
            ArrayList<String> downloadFileBytes) {

        // With no paths there is nothing to save, and the attachment rows stay as they are.
        if (downloadFileBytes == null || (downloadFileBytes != null && downloadFileBytes.isEmpty())) {
            return null;
        }

        L.v("updateDownloadAttachments == ");
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        int iii = 0;
        for (; iii < attachmentNames.size(); iii++) {
            L.v("updateDownloadAttachments  iii== " + iii);
            Uri dataUri = NoteAttachmentContract.NOTE_ATTACHMENT_CONTENT_URI;
            ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(dataUri);
            builder.withSelection("attachment_name =? ",
                    new String[] { attachmentNames.get(iii) });
            builder.withValue("status", 0);
            try {
                // The update is queued only after the file is written. A failed read or write
                // therefore skips both the row change and the thumbnail, and that row's status
                // stays unchanged. File2byte gives null for a missing file, and the write then
                // throws.
                saveAttachment(File2byte(downloadFileBytes.get(iii)), attachmentNames.get(iii));
                operations.add(builder.build());
                // The thumbnail is built only once the attachment file exists under that name.
                U.saveThumbnail(attachmentNames.get(iii));
                L.v("File2byte(downloadFileBytes.get(i))  == "
                        + File2byte(downloadFileBytes.get(iii)) + "attachmentNames.get(i)  == "
                        + attachmentNames.get(iii));
            } catch (Exception e) {
                // The failure for this index is dropped, and the loop carries on with the next
                // name.
                e.getStackTrace();
            }

        }
        ArrayList<ArrayList<ContentProviderOperation>> splitForBatch = SyncContentProviderOperation
                .splitForBatch(operations);
        SyncContentProviderOperation.applyContentProviderOperations(U.getContext(),
                "com.ixlalor.provider.note_attachment", splitForBatch);
        // After the batch, the file named by each attachment under external storage is removed.
        // getExternalAttachmentFile returns null for a name that resolves outside that root, and
        // such names are skipped.
        for (int i = 0; i < attachmentNames.size(); i++) {
            File file = getExternalAttachmentFile(attachmentNames.get(i));
            if (file != null && file.exists()) {
                file.delete();
            }
        }
        return null;

    }

    /**
     * Inserts attachment rows for the given note.
     */
    private static void insertRecoveryAttachments(List<NoteAttachment> attachments, int noteId) {
        // Each attachment becomes one insert tied to the given local noteId. global_id comes from
        // file_id, and the attachment name is stored as both item_id and attachment_name. Status
        // is 0, the same value the update methods write once a row is tagged with its remote id.
        // Null or empty input builds nothing.
        if (attachments != null && attachments.size() > 0) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            for (NoteAttachment attachment : attachments) {
                Uri dataUri = NoteAttachmentContract.NOTE_ATTACHMENT_CONTENT_URI;
                ContentProviderOperation.Builder builder = ContentProviderOperation
                        .newInsert(dataUri);
                builder.withValue("global_id",
                        attachment.file_id);
                builder.withValue("item_id",
                        attachment.attachment_name);
                builder.withValue("attachment_name",
                        attachment.attachment_name);
                builder.withValue("note_id", noteId);

                builder.withValue("status", 0);
                operations.add(builder.build());
            }

            ArrayList<ArrayList<ContentProviderOperation>> splitForBatch = SyncContentProviderOperation
                    .splitForBatch(operations);
            SyncContentProviderOperation.applyContentProviderOperations(U.getContext(),
                    "com.ixlalor.provider.note_attachment", splitForBatch);
        }
    }

    /**
     * Deletes attachment rows by name, one delete operation per name, in split batches. This
     * method itself removes no files.
     */
    private static void deleteRecoveryAttachments(ArrayList<String> names) {
        if (names != null && names.size() > 0) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            for (String name : names) {
                Uri dataUri = NoteAttachmentContract.NOTE_ATTACHMENT_CONTENT_URI;
                ContentProviderOperation.Builder builder = ContentProviderOperation
                        .newDelete(dataUri);

                builder.withSelection("attachment_name=?",
                        new String[] { name });
                operations.add(builder.build());
            }

            ArrayList<ArrayList<ContentProviderOperation>> splitForBatch = SyncContentProviderOperation
                    .splitForBatch(operations);
            SyncContentProviderOperation.applyContentProviderOperations(U.getContext(),
                    "com.ixlalor.provider.note_attachment", splitForBatch);
        }
    }

    /**
     * Packs every note that SyncDbUtils.getNotesNeedToSync returns into one JSON string under
     * KEY_NEED_SYNC_NOTES. Returns null when the list is null or empty, or when there is no
     * context.
     */
    public static Bundle getNeedAddSyncNotes() {
        Bundle bundle = null;
        if (U.getContext() == null) {
            return bundle;
        }
        ArrayList<NoteSyncBean> notesNeedToSync = SyncDbUtils.getNotesNeedToSync(U.getContext());

        if (notesNeedToSync != null && (notesNeedToSync == null || !notesNeedToSync.isEmpty())) {
            bundle = new Bundle();

            String fileIds = mGson.toJson(notesNeedToSync);
            bundle.putString("KEY_NEED_SYNC_NOTES", fileIds);
            L.v(TAG, "getNeedAddSyncNotes bundle == " + bundle.toString());
        }

        return bundle;
    }

    /**
     * Serializes the attachments that SyncDbUtils.getNoteNeedToSyncAttachments reports for one
     * local note id. Returns null when that list is null or empty.
     */
    public static Bundle getNeedSyncNotesAttachments(int noteId) {
        Bundle bundle = null;
        if (U.getContext() == null) {
            return bundle;
        }
        ArrayList<NoteAttachment> fileIds = SyncDbUtils.getNoteNeedToSyncAttachments(
                U.getContext(), noteId);

        if (fileIds != null && (fileIds == null || !fileIds.isEmpty())) {

            bundle = new Bundle();

            String noteAttachments = mGson.toJson(fileIds);
            bundle.putString("KEY_NEED_SYNC_NOTES_ATTACHMENTS", noteAttachments);
            L.v(TAG, "getNeedSyncNotesAttachments fileIds == " + fileIds);
        }

        return bundle;
    }

    /**
     * Pairs noteIds[i], matched against item_id, with fileIds[i], stored as global_id, and sets
     * status 0 for each pair. The loop is driven by fileIds, so noteIds must have at least as many
     * entries. For example, noteIds [a, b] with fileIds [x, y] give two updates: item a gets
     * global x and item b gets global y.
     */
    public static Bundle updateBackUpNoteGlobalIds(ArrayList<CharSequence> noteIds,
            ArrayList<CharSequence> fileIds) {

        if (fileIds != null && fileIds.size() > 0) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

            for (int iii = 0; iii < fileIds.size(); iii++) {
                ContentProviderOperation op = ContentProviderOperation
                        .newUpdate(NoteContract.Notes.CONTENT_URI)
                        .withSelection("item_id =? ",
                                new String[] { noteIds.get(iii).toString() })
                        .withValue("global_id", fileIds.get(iii))
                        .withValue("status", 0)
                        .build();

                operations.add(op);

            }

            ArrayList<ArrayList<ContentProviderOperation>> splitForBatch = SyncContentProviderOperation
                    .splitForBatch(operations);
            SyncContentProviderOperation.applyContentProviderOperations(U.getContext(),
                    "com.ixlalor.provider.Note", splitForBatch);
        }

        return null;

    }

    /**
     * Sets status 0 on notes matched by their existing global_id. Unlike
     * updateBackUpNoteGlobalIds, it leaves global_id itself unchanged.
     */
    public static Bundle updateBackUpNoteStatus(ArrayList<CharSequence> fileIds) {

        if (fileIds != null && fileIds.size() > 0) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

            for (CharSequence str : fileIds) {
                ContentProviderOperation op = ContentProviderOperation
                        .newUpdate(NoteContract.Notes.CONTENT_URI)
                        .withSelection("global_id =? ",
                                new String[] { str.toString() })
                        .withValue("status", 0)
                        .build();

                operations.add(op);
            }

            ArrayList<ArrayList<ContentProviderOperation>> splitForBatch = SyncContentProviderOperation
                    .splitForBatch(operations);
            SyncContentProviderOperation.applyContentProviderOperations(U.getContext(),
                    "com.ixlalor.provider.Note", splitForBatch);
        }

        return null;
    }

    /**
     * Deletes every attachment of the note through NoteAttachmentLogic, one name at a time. A note
     * id with no attachments does nothing.
     */
    private static void deleteNoteAttachment(int noteId) {
        List<NoteAttachment> noteAttachments = NoteAttachmentLogic.getNoteAttachmentsByNoteId(noteId);
        if (noteAttachments != null && noteAttachments.size() > 0) {
            for (NoteAttachment _attachment : noteAttachments) {
	            NoteAttachment noteAttachment = new NoteAttachment();
	            noteAttachment.attachment_name = _attachment.attachment_name;
	            NoteAttachmentLogic.deleteNoteAttachment(noteAttachment.attachment_name);

            }
        }
    }


    /**
     * Removes notes by global id in one batch. For each note, its attachments and any detail
     * widgets bound to it are deleted right away, before the note batch is applied.
     */
    public static Bundle deleteBackUpNote(ArrayList<CharSequence> fileIds) {
        if (U.getContext() == null) {
            return null;
        }

        // Null or empty input queues nothing and applies no batch.
        if (fileIds != null && fileIds.size() > 0) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

            for (CharSequence str : fileIds) {

                ContentProviderOperation op = ContentProviderOperation
                        .newDelete(NoteContract.Notes.CONTENT_URI)
                        .withSelection("global_id=?",
                                new String[] { str.toString() }).build();

                operations.add(op);
                // delete the attachments of this note
                int noteId = SyncDbUtils.getNoteIdByGlobalId(U.getContext(), str.toString());
                deleteNoteAttachment(noteId);
                // delete the detail widget about this note if had binded.
                if (noteId == -1) {
                    continue;
                }
                // Any detail widget showing this note is removed through the call provider.
                List<DetailWidget> list = WidgetLogic.getDetailWidget(noteId);
                if (list != null && list.size() > 0) {
                    for (DetailWidget widget : list) {
                        // The same widget id is passed once with each provider class name.
                        U.getCallContentProvider().deleteDetailWidget(U.getContext(),
                                widget.widgetId, WidgetProvider.class.getName(), false);
                        U.getCallContentProvider().deleteDetailWidget(U.getContext(),
                                widget.widgetId, DetailWidgetProvider.class.getName(), false);
                    }
                }
            }

            ArrayList<ArrayList<ContentProviderOperation>> splitForBatch = SyncContentProviderOperation
                    .splitForBatch(operations);
            SyncContentProviderOperation.applyContentProviderOperations(U.getContext(),
                    "com.ixlalor.provider.Note", splitForBatch);
        }

        return null;

    }

    /**
     * Reports whether any note awaits sync. The flag is written only when the list is non-empty,
     * so a returned Bundle always holds true, and the no-work case shows up as a null return
     * instead.
     */
    public static Bundle hasDirtyData() {
        Bundle bundle = null;
        if (U.getContext() == null) {
            return bundle;
        }
        ArrayList<NoteSyncBean> notesNeedToSync = SyncDbUtils.getNotesNeedToSync(U.getContext());

        if (notesNeedToSync != null && !notesNeedToSync.isEmpty()) {

            boolean hasDirtyData = notesNeedToSync.size() == 0 ? false : true;

            bundle = new Bundle();
            bundle.putBoolean("KEY_HAS_DIRTY_DATA", hasDirtyData);
            L.v(TAG, "hasDirtyData bundle == " + bundle.toString());
        }

        return bundle;

    }

    /**
     * Returns all local note item ids as a CharSequence list under KEY_RECOVERY_ALL_NOTES_ITEMIDS,
     * or null when there are none.
     */
    public static Bundle getRecoveryAllNotesItemIds() {
        Bundle bundle = null;
        if (U.getContext() == null) {
            return bundle;
        }
        ArrayList<CharSequence> notesItemIds = SyncDbUtils.getAllNotesItemIds(U.getContext());
        if (notesItemIds != null && (notesItemIds == null || !notesItemIds.isEmpty())) {

            bundle = new Bundle();
            bundle.putCharSequenceArrayList("KEY_RECOVERY_ALL_NOTES_ITEMIDS", notesItemIds);
            L.v(TAG, "getRecoveryAllNotesItemIds bundle == " + bundle.toString());
        }

        return bundle;
    }

    /**
     * Applies a downloaded set of new notes: insertNotes and insertNoteAttachments are JSON arrays
     * of NoteSyncBean and NoteAttachment. Attachment files are copied before any note row is
     * built. Each note is kept only if SyncDbUtils.isSuccessDownloadAttachment accepts its
     * attachment list. A Bundle is always returned, with KEY_RECOVERY_ADD_NOTES_RESULT false when
     * at least one note was skipped.
     */
    public static Bundle getRecoveryAddNotes(String insertNotes, String insertNoteAttachments) {
        boolean isSuccess = true;
        Gson gson = new Gson();

        // The anonymous TypeToken subclass keeps the generic element type available at runtime,
        // which Gson needs in order to build NoteSyncBean objects.
        Type type = new TypeToken<ArrayList<NoteSyncBean>>() {
        }.getType();
        ArrayList<NoteSyncBean> noteInfos = gson.fromJson(insertNotes, type);

        Type typeAtta = new TypeToken<ArrayList<NoteAttachment>>() {
        }.getType();
        ArrayList<NoteAttachment> noteAttachments = gson.fromJson(insertNoteAttachments, typeAtta);

        // save the attachments to the storage && delete the temporary files
        if (noteAttachments != null && !noteAttachments.isEmpty()) {

            for (int i = 0; i < noteAttachments.size(); i++) {
                try {
                    // Each contentPath is read whole into memory and written as an app-private
                    // file under the attachment name. A failure on one attachment skips only that
                    // one, including the clean-up of its external copy.
                    saveAttachment(File2byte(noteAttachments.get(i).contentPath),
                            noteAttachments.get(i).attachment_name);
                    L.v("getRecoveryAddNotes File2byte(downloadFileBytes.get(i))  == "
                            + File2byte(noteAttachments.get(i).contentPath)
                            + "noteAttachments.get(i).attachment_name  == "
                            + noteAttachments.get(i).attachment_name);
                    File file = getExternalAttachmentFile(noteAttachments.get(i).attachment_name);
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                } catch (Exception e) {

                    e.getStackTrace();
                }
            }

        }

        // update the db according to the downloaded notes
        if (noteInfos != null && !noteInfos.isEmpty()) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            ArrayList<NoteSyncBean> addedNoteInfos = new ArrayList<NoteSyncBean>();

            for (NoteSyncBean noteInfo : noteInfos) {
                // A note whose attachments fail the check is left out of this batch and turns the
                // overall result false. The other notes still go in.
                if (!SyncDbUtils.isSuccessDownloadAttachment(noteInfo.noteAttachments)) {
                    isSuccess = false;
                    continue;
                }
                boolean hasRemindTime = false;
                long remindTime = -1;
                boolean haveInformed = false;
                L.v(TAG, "addd  noteInfo.combine_data == " + noteInfo.combine_data);

                // combine_data carries the reminder fields. Parsing stops at the first failure, so
                // earlier fields keep their values: if remind_time is missing, hasRemindTime may
                // already be true while remindTime stays -1.
                try {
                    JSONObject jsonObject = new JSONObject(noteInfo.combine_data);

                    hasRemindTime = jsonObject.getBoolean("has_remind_time");
                    remindTime = jsonObject.getLong("remind_time");
                    haveInformed = jsonObject.getBoolean("have_informed");

                } catch (Exception e) {
                    e.getStackTrace();

                }

                // Scratch flags passed to every getNoteInfos call for this note; a fresh array is
                // made for each note.
                boolean[] flags = new boolean[3];

                // The title comes from the bean when hasTitle is set, and otherwise from element 0
                // of getNoteInfos. The content is element 2 or 1, chosen by getNoteContent. The
                // has_photo, has_item and has_todo columns take elements 5, 4 and 3. getNoteInfos
                // runs once per use, so the rich content is parsed several times for each note.
                // The row is stored with is_user 1 and status 0.
                ContentProviderOperation op = ContentProviderOperation
                        .newInsert(NoteContract.Notes.CONTENT_URI)
                        .withValue(
                                "title",
                                noteInfo.hasTitle ? noteInfo.title : SyncDbUtils
                                        .getNoteInfos(U.getContext(), noteInfo.rich_content, flags)[0])
                        .withValue(
                                "summary",
                                NoteProvider.getSummaryFromContent(getNoteContent(noteInfo, flags)))
                        .withValue("rich_content", noteInfo.rich_content)
                        .withValue("content", getNoteContent(noteInfo, flags))
                        .withValue("type", noteInfo.type)
                        .withValue("top", noteInfo.isTop ? 1 : 0)
                        .withValue("set_top_time", noteInfo.setTopTime)
                        .withValue(
                                "has_photo",
                                SyncDbUtils.getNoteInfos(U.getContext(), noteInfo.rich_content,
                                        flags)[5])
                        .withValue(
                                "has_item",
                                SyncDbUtils.getNoteInfos(U.getContext(), noteInfo.rich_content,
                                        flags)[4])
                        .withValue(
                                "has_todo",
                                SyncDbUtils.getNoteInfos(U.getContext(), noteInfo.rich_content,
                                        flags)[3])
                        .withValue("created", noteInfo.created)
                        .withValue("modified", noteInfo.modified)
                        .withValue("edit_has_title",
                                noteInfo.hasTitle ? 1 : 0)
                        .withValue("is_user", 1)
                        .withValue("thumbnail",
                                NoteProvider.getThumbNail(noteInfo.rich_content))

                        .withValue("global_id", noteInfo.globalId)
                        .withValue("item_id", noteInfo.itemId)
                        .withValue("has_attachment",
                                noteInfo.hasAttachment ? 1 : 0)
                        .withValue("status", 0)

                        .withValue("has_remind_time",
                                hasRemindTime ? 1 : 0)
                        .withValue("remind_time", remindTime)
                        .withValue("have_informed", haveInformed ? 1 : 0)
                        .build();

                operations.add(op);
                // addedNoteInfos grows in step with operations, so position i in the batch results
                // maps back to the i-th kept note.
                addedNoteInfos.add(noteInfo);
                U.saveThumbnail(NoteProvider.getThumbNail(noteInfo.rich_content));
            }

            ArrayList<ArrayList<ContentProviderOperation>> splitForBatch = SyncContentProviderOperation
                    .splitForBatch(operations);
            ContentProviderResult[] results = SyncContentProviderOperation
                    .applyContentProviderOperations(U.getContext(), "com.ixlalor.provider.Note",
                            splitForBatch);
            // Reminder and attachment handling needs the new row ids, so it runs only after the
            // batch has been applied.
            if (results != null && results.length > 0) {
                for (int i = 0; i < results.length; i++) {
                    // parseId reads the trailing numeric id from each insert result uri; a uri
                    // ending in /42 gives 42.
                    long noteId = ContentUris.parseId(results[i].uri);
                    // if the note has remind time , should add to the alarm
                    if (Logic.hasRemindTime((int) noteId)) {

	                    // Only future times get an alarm. A reminder already past at recovery time
	                    // is stored but not scheduled.
	                    long time = Logic.getNoteRemindTime((int)noteId);
	                    if(time > System.currentTimeMillis()){

		                    Intent intent = new Intent();
		                    intent.setClass(U.getContext(), AlarmNotificationService.class);
		                    intent.putExtra("note_id", (int) noteId);
		                    // The note id doubles as the request code, so each note owns one
		                    // PendingIntent, which getRecoveryUpdateNotes can later rebuild and
		                    // cancel with the same id.
		                    PendingIntent pIntent = PendingIntent.getService(U.getContext(), (int)noteId,
				                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
		                    AlarmManager alarmManager = (AlarmManager) U.getContext().getSystemService(
				                    Context.ALARM_SERVICE);
		                    // RTC_WAKEUP with setExactAndAllowWhileIdle targets the wall-clock
		                    // time and may fire while the device is idle. This call needs API
		                    // level 23.
		                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pIntent);
	                    }
                    }

                    // Notes skipped earlier never entered addedNoteInfos, so they do not shift
                    // this positional lookup.
                    List<NoteAttachment> noteAttachments2 = addedNoteInfos.get(i).noteAttachments;

                    if (noteAttachments2 != null && noteAttachments2.size() > 0) {
                        L.v("getRecoveryAddNotes noteAttachments=== ");
                        // Attachment rows are inserted against the fresh local note id, not
                        // against the remote one.
                        insertRecoveryAttachments(noteAttachments2, (int) noteId);

                    }
                }
            }
        }

        // check if all success.
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_RECOVERY_ADD_NOTES_RESULT", isSuccess);

        return bundle;

    }

    /**
     * Picks element 2 of getNoteInfos when the note has a title, and element 1 otherwise. Returns
     * null without a context, and the caller then stores that null as content and passes it to
     * getSummaryFromContent.
     */
    private static String getNoteContent(NoteSyncBean noteInfo, boolean[] flags) {
        if (U.getContext() == null) {
            return null;
        }
        return noteInfo.hasTitle ? SyncDbUtils.getNoteInfos(U.getContext(), noteInfo.rich_content,
                flags)[2] : SyncDbUtils.getNoteInfos(U.getContext(), noteInfo.rich_content, flags)[1];
    }

    /**
     * Lists the attachment names that SyncDbUtils.getNoteAllDownloadAttachments returns for the
     * note, or returns null when there are none.
     */
    public static Bundle getRecoveryUpdateNotesCursorAttachments(int noteId) {
        Bundle bundle = null;
        if (U.getContext() == null) {
            return bundle;
        }
        ArrayList<String> attachmentNames = SyncDbUtils.getNoteAllDownloadAttachments(
                U.getContext(), noteId);

        if (attachmentNames != null && !attachmentNames.isEmpty()) {
            bundle = new Bundle();
            bundle.putStringArrayList("KEY_RECOVERY_UPDATE_NOTES_ATTACHMENTS",
                    attachmentNames);
        }

        return bundle;

    }

    /**
     * Follows the same flow as getRecoveryAddNotes but updates existing rows matched by item_id.
     * It also resets their reminder alarms and then reconciles each note's attachment rows against
     * the incoming list. KEY_RECOVERY_UPDATE_NOTES_RESULT is false when any note was skipped for
     * failed attachments.
     */
    public static Bundle getRecoveryUpdateNotes(String updateNotes, String insertNoteAttachments) {
        boolean isSuccess = true;
        Gson gson = new Gson();

        Type type = new TypeToken<ArrayList<NoteSyncBean>>() {
        }.getType();
        ArrayList<NoteSyncBean> noteInfos = gson.fromJson(updateNotes, type);

        Type typeAtta = new TypeToken<ArrayList<NoteAttachment>>() {
        }.getType();
        ArrayList<NoteAttachment> noteAttachments = gson.fromJson(insertNoteAttachments, typeAtta);

        // Files are written before the note rows, as in getRecoveryAddNotes, and a failure for one
        // file skips only that file.
        if (noteAttachments != null && !noteAttachments.isEmpty()) {

            for (int i = 0; i < noteAttachments.size(); i++) {
                try {
                    saveAttachment(File2byte(noteAttachments.get(i).contentPath),
                            noteAttachments.get(i).attachment_name);
                    L.v("getRecoveryUpdateNotes File2byte(downloadFileBytes.get(i))  == "
                            + File2byte(noteAttachments.get(i).contentPath)
                            + "noteAttachments.get(i).attachment_name  == "
                            + noteAttachments.get(i).attachment_name);
	                File file = getExternalAttachmentFile(noteAttachments.get(i).attachment_name);
	                if (file != null && file.exists()) {
		                file.delete();
	                }
                } catch (Exception e) {

                    e.getStackTrace();
                }
            }

        }

        if (noteInfos != null && !noteInfos.isEmpty()) {

            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            ArrayList<NoteSyncBean> updatedNoteInfos = new ArrayList<NoteSyncBean>();

            // A note whose attachments fail the check keeps its old row, alarm and attachment rows
            // untouched.
            for (NoteSyncBean noteInfo : noteInfos) {
                if (!SyncDbUtils.isSuccessDownloadAttachment(noteInfo.noteAttachments)) {
                    isSuccess = false;
                    continue;
                }
                L.v(TAG, "update  noteInfo.combine_data == " + noteInfo.combine_data);
                boolean hasRemindTime = false;
                long remindTime = -1;
                boolean haveInformed = false;
                try {
                    JSONObject jsonObject = new JSONObject(noteInfo.combine_data);
                    hasRemindTime = jsonObject.getBoolean("has_remind_time");
                    remindTime = jsonObject.getLong("remind_time");
                    haveInformed = jsonObject.getBoolean("have_informed");
                } catch (Exception e) {
                    e.getStackTrace();

                }

	            // here need delete old alarm, and add new alarm
	            int noteId = SyncDbUtils.getNoteIdByItemId(U.getContext(), noteInfo.itemId);
	            // Without a local note there is no alarm to replace, and the new reminder is not
	            // scheduled here either.
	            if (noteId != -1) {
		            Intent intent = new Intent();
		            intent.setClass(U.getContext(), AlarmNotificationService.class);
		            intent.putExtra("note_id", noteId);
		            // The cancel matches only if this PendingIntent equals the one used when
		            // scheduling: same target class and request code. Extras do not count in that
		            // match.
		            PendingIntent pIntent = PendingIntent.getService(U.getContext(), noteId,
				            intent, PendingIntent.FLAG_UPDATE_CURRENT);
		            AlarmManager alarmManager = (AlarmManager) U.getContext().getSystemService(
				            Context.ALARM_SERVICE);
		            // Cancelling first clears a reminder that the update removed or moved into the
		            // past. A future time then gets a fresh alarm below.
		            alarmManager.cancel(pIntent);

		            // The default -1, left when combine_data lacks remind_time, and any past time
		            // both leave the note with no alarm.
		            if (remindTime != -1 && remindTime > System.currentTimeMillis()) {
			            // add new reminder for the updated reminder
			            Intent normalAlarmIntent = new Intent();
			            normalAlarmIntent.setClass(U.getContext(), AlarmNotificationService.class);
			            normalAlarmIntent.putExtra("note_id", noteId);
			            PendingIntent normalAlamaPendingIntent = PendingIntent.getService(
					            U.getContext(), noteId, normalAlarmIntent,
					            PendingIntent.FLAG_UPDATE_CURRENT);
			            AlarmManager normalAlarmManager = (AlarmManager) U.getContext()
					            .getSystemService(Context.ALARM_SERVICE);
			            normalAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, remindTime,
					            normalAlamaPendingIntent);
		            }

	            }

                boolean[] flags = new boolean[3];

                // The update keeps the row's local id and item_id and rewrites global_id along
                // with the content columns. Here has_item reads element 3 and has_todo reads
                // element 4 of getNoteInfos.
                ContentProviderOperation op = ContentProviderOperation
                        .newUpdate(NoteContract.Notes.CONTENT_URI)
                        .withSelection("item_id=?",
                                new String[] { noteInfo.itemId })
                        .withValue("global_id", noteInfo.globalId)

                        .withValue(
                                "title",
                                noteInfo.hasTitle ? noteInfo.title : SyncDbUtils
                                        .getNoteInfos(U.getContext(), noteInfo.rich_content, flags)[0])
                        .withValue(
                                "summary",
                                NoteProvider.getSummaryFromContent(getNoteContent(noteInfo, flags)))
                        .withValue("rich_content", noteInfo.rich_content)
                        .withValue("content", getNoteContent(noteInfo, flags))
                        .withValue("type", noteInfo.type)
                        .withValue("top", noteInfo.isTop ? 1 : 0)
                        .withValue("set_top_time", noteInfo.setTopTime)
                        .withValue(
                                "has_photo",
                                SyncDbUtils.getNoteInfos(U.getContext(), noteInfo.rich_content,
                                        flags)[5])
                        .withValue(
                                "has_item",
                                SyncDbUtils.getNoteInfos(U.getContext(), noteInfo.rich_content,
                                        flags)[3])
                        .withValue(
                                "has_todo",
                                SyncDbUtils.getNoteInfos(U.getContext(), noteInfo.rich_content,
                                        flags)[4])
                        .withValue("created", noteInfo.created)
                        .withValue("modified", noteInfo.modified)
                        .withValue("edit_has_title",
                                noteInfo.hasTitle ? 1 : 0)
                        .withValue("is_user", 1)
                        .withValue("thumbnail",
                                NoteProvider.getThumbNail(noteInfo.rich_content))

                        .withValue("has_attachment",
                                noteInfo.hasAttachment ? 1 : 0)
                        .withValue("status", 0)

                        .withValue("has_remind_time",
                                hasRemindTime ? 1 : 0)
                        .withValue("remind_time", remindTime)
                        .withValue("have_informed", haveInformed ? 1 : 0)
                        .build();

                operations.add(op);
                updatedNoteInfos.add(noteInfo);
                L.v("noteInfo. ===" + noteInfo.title);
                U.saveThumbnail(NoteProvider.getThumbNail(noteInfo.rich_content));
            }

            ArrayList<ArrayList<ContentProviderOperation>> splitForBatch = SyncContentProviderOperation
                    .splitForBatch(operations);
            ContentProviderResult[] results = SyncContentProviderOperation
                    .applyContentProviderOperations(U.getContext(), "com.ixlalor.provider.Note",
                            splitForBatch);
            // Results are walked by position against updatedNoteInfos. Each note's local id is
            // looked up again by item_id because an update result carries a row count, not a uri.
            if (results != null && results.length > 0) {
	            for (int i = 0; i < results.length; i++) {

		            long noteId = SyncDbUtils.getNoteIdByItemId(U.getContext(),
				            updatedNoteInfos.get(i).itemId);
		            if (noteId != -1) {

			            List<NoteAttachment> noteAttachments2 = updatedNoteInfos.get(i).noteAttachments;

			            if (noteAttachments2 != null && noteAttachments2.size() > 0) {

				            ArrayList<String> updateAttchmentsNames = new ArrayList<String>();
				            for (NoteAttachment noteAttachment : noteAttachments2) {
					            updateAttchmentsNames.add(noteAttachment.attachment_name);
				            }
				            // Reconciles by name: existing minus incoming is deleted, incoming
				            // minus existing is inserted, and names in both are left alone. For
				            // example, existing {a, b} with incoming {b, c} deletes a and inserts
				            // c.
				            ArrayList<String> noteAttchmentsNames = SyncDbUtils.getNoteAllAttachments(
						            U.getContext(), (int) noteId);
				            // A copy is taken before removeAll changes noteAttchmentsNames,
				            // because the second difference needs the original set.
				            ArrayList<String> existingAttchmentsNames = new ArrayList<String>(noteAttchmentsNames);
				            noteAttchmentsNames.removeAll(updateAttchmentsNames);
				            if (noteAttchmentsNames != null && noteAttchmentsNames.size() > 0) {

					            deleteRecoveryAttachments(noteAttchmentsNames);
				            }

				            // Using the copy here means names already on the note are not inserted
				            // a second time.
				            updateAttchmentsNames.removeAll(existingAttchmentsNames);
				            if (updateAttchmentsNames != null && updateAttchmentsNames.size() > 0) {

					            ArrayList<NoteAttachment> insertAttachments = new ArrayList<NoteAttachment>();
					            for (String name : updateAttchmentsNames) {

						            // Each missing name is matched back to its full
						            // NoteAttachment, so the insert gets file_id as well.
						            for (NoteAttachment noteAttachment : noteAttachments2) {
							            if (noteAttachment.attachment_name.equals(name)) {

								            insertAttachments.add(noteAttachment);
							            }
						            }

					            }
					            insertRecoveryAttachments(insertAttachments, (int) noteId);

				            }
			            } else {
				            // An incoming note with no attachments means all of the note's current
				            // attachment rows are deleted.
				            ArrayList<String> noteAttchmentsNames = SyncDbUtils.getNoteAllAttachments(
						            U.getContext(), (int) noteId);
				            if (noteAttchmentsNames != null & noteAttchmentsNames.size() > 0) {

					            deleteRecoveryAttachments(noteAttchmentsNames);
				            }
			            }

		            }
	            }
            }
        }

        // check if all success.
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_RECOVERY_UPDATE_NOTES_RESULT", isSuccess);

        return bundle;

    }

    /**
     * Copies the Strings into a CharSequence list, as deleteBackUpNote's parameter type requires,
     * then deletes by global id. Returns null in every case.
     */
    public static Bundle getRecoveryDeleteNotes(ArrayList<String> globalIds) {
        if (globalIds != null && globalIds.size() > 0) {
            ArrayList<CharSequence> deleteNoteGlobalIds = new ArrayList<CharSequence>();

            for (String str : globalIds) {
                deleteNoteGlobalIds.add(str);
            }

            deleteBackUpNote(deleteNoteGlobalIds);
        }
        return null;

    }

    /**
     * Clears global_id on every user note and attachment row and sets status 1, the value that
     * getNeedSyncAttachments selects. Rows are updated one resolver call at a time rather than in
     * a batch.
     */
    public static Bundle clearSyncInfo() {
        if (U.getContext() == null) {
            return null;
        }

        ArrayList<Integer> noteIds = SyncDbUtils.getAllUserNotes(U.getContext());
        if (noteIds != null && !noteIds.isEmpty()) {
            // Each note id maps to its own row uri through withAppendedId; id 7 gives the notes
            // uri ending in /7.
            for (int noteId : noteIds) {
                ContentValues values = new ContentValues();
                // The String cast picks the put(String, String) overload, so a null value can be
                // stored.
                values.put("global_id", (String) null);
                values.put("status", Integer.valueOf(1));

                Uri updateUri = ContentUris.withAppendedId(NoteContract.Notes.CONTENT_URI, noteId);
                U.getContext().getContentResolver()
                        .update(updateUri, values, null, null);
            }
        }

        ArrayList<String> attachmentName = SyncDbUtils.getAllUserAttachments(U.getContext());
        if (attachmentName != null && !attachmentName.isEmpty()) {

            for (String name : attachmentName) {
                ContentValues values = new ContentValues();
                values.put("global_id", (String) null);
                values.put("status", Integer.valueOf(1));

                // Attachment rows are matched by name rather than by id.
                U.getContext().getContentResolver()
                        .update(NoteAttachmentContract.NOTE_ATTACHMENT_CONTENT_URI, values,
                        		"attachment_name=?",
                                new String[] { name });

            }
        }
        return null;
    }

    /**
     * Deletes all notes that SyncDbUtils.getAllUserNotes returns through Logic.deleteNotes.
     * Returns null in every case.
     */
    public static Bundle clearAllNotes() {
        if (U.getContext() == null) {
            return null;
        }

        ArrayList<Integer> noteIds = SyncDbUtils.getAllUserNotes(U.getContext());
        if (noteIds != null && !noteIds.isEmpty()) {
            Logic.deleteNotes(noteIds);
        }

        return null;
    }

    /**
     * Resolves the name under the external storage root. Returns null when the canonical path
     * lands outside that root (for example a name like ../x), on an I/O error, or for a null name.
     */
    private static File getExternalAttachmentFile(String attachmentName) {
        if (attachmentName == null) {
            return null;
        }
        try {
            File base = Environment.getExternalStorageDirectory();
            File file = new File(base, attachmentName);
            String basePath = base.getCanonicalPath();
            // The trailing separator keeps a sibling such as /root2 from passing a prefix test
            // against /root.
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            if (!file.getCanonicalPath().startsWith(basePath)) {
                return null;
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the bytes to the app-private file of that name, replacing any file already there. A
     * null value throws, and every caller in this class catches it.
     */
    public static void saveAttachment(byte[] value, String attachmentName) throws Exception {
        FileOutputStream outStream = U.getContext().openFileOutput(attachmentName,
                Context.MODE_PRIVATE);
        outStream.write(value);
        outStream.close();
    }

    /**
     * Reads a whole file into memory in 1024-byte chunks. Returns null when the file is missing or
     * a read fails, and the error is only printed.
     */
    public static byte[] File2byte(String filePath) {
        byte[] buffer = null;
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            // read returns -1 at end of file, and each pass copies only the n bytes actually read.
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        L.v("buffer == " + buffer);
        return buffer;
    }

    /**
     * Reads an app-private file fully through a 10 KB buffer. Throws if the file is absent, and
     * returns null without a context.
     */
    public static byte[] readAttachment(String attachmentName) throws Exception {
        if ( U.getContext() == null) {
            return null;
        }
        FileInputStream inStream = U.getContext().openFileInput(attachmentName);
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 10];
        int len = 0;
        // Only len bytes of each read are copied, so a final partial buffer adds no stale bytes.
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        return outStream.toByteArray();
    }

    /**
     * Always returns a Bundle. KEY_GET_UPLOAD_FILE_BYTES holds null when the file could not be
     * read or there is no context.
     */
    public static Bundle getUploadFileBytes(String attachmentName) {
        byte[] getUploadByte = null;
        try {
            getUploadByte = readAttachment(attachmentName);
        } catch (Exception e1) {
            e1.getStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putByteArray("KEY_GET_UPLOAD_FILE_BYTES", getUploadByte);
        L.v(TAG, "getUploadFileBytes bundle === " + bundle.toString());
        return bundle;
    }

}
