/*
 * Reads notes and attachments through the content resolver and turns them into lists for the sync
 * code: attachments and notes waiting for upload, ids and names to compare against remote state,
 * and lookups from a global or item id to the local row id. Each query method closes its cursor in
 * a finally block, and most return an empty list, or -1, when the cursor is null or empty. Column
 * positions come from the projection arrays and the index constants beside them, so the two must
 * change together. getNoteInfos also splits a note's rich text into a list title and body by
 * measuring text width.
 */
package com.ixlalor.note.sync;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import com.ixlalor.note.C;
import com.ixlalor.note.R;
import com.ixlalor.note.bean.NoteAttachment;
import com.ixlalor.note.provider.NoteAttachmentContract;
import com.ixlalor.note.provider.NoteContract;
import com.ixlalor.note.ui.EditActivity;
import com.ixlalor.note.util.L;
import com.ixlalor.note.util.U;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.json.JSONObject;

public class SyncDbUtils {

    private static final String TAG = "SyncDbUtils";

    /**
     * Columns read by getAttachmentNeedToSync; the ATTACHMENT_*_INDEX constants below give their
     * positions.
     */
    private static final String[] LIST_PROJECTION = new String[]{
            "_id", //0
            "global_id", //1
            "item_id", //2
            "attachment_name", //3
            "note_id", //4
            "status" //5

    };

    private static final int ATTACHMENT_ID_INDEX = 0;
    private static final int ATTACHMENT_GLOBAL_ID_INDEX = 1;
    private static final int ATTACHMENT_ITEM_ID_INDEX = 2;
    private static final int ATTACHMENT_NAME_INDEX = 3;
    private static final int ATTACHMENT_NOTE_ID_INDEX = 4;
    private static final int ATTACHMENT_STATUS_INDEX = 5;

    /**
     * The order must match the NOTE_*_INDEX constants 0 to 16 read by getNotesNeedToSync;
     * inserting a column shifts every later index.
     */
    private static final String[] NOTE_LIST_PROJECTION = new String[]{
            "_id", //0
            "title", //1
            "rich_content", //2
            "type", //3
            "top",  //4
            "set_top_time", //5
            "created",  //6
            "modified", //7
            "edit_has_title", //8
            "global_id", //9
            "item_id", //10
            "has_attachment", //11
            "status", //12
            "is_user", //13
            "has_remind_time", //14
            "remind_time", //15
            "have_informed", //16

    };

    /**
     * Read by getNoteNeedToSyncAttachments through NOTE_ATTACHMENT_GLOBALID_INDEX and
     * NOTE_ATTACHMENT_NAME_INDEX.
     */
    private static final String[] NOTE_ATTACHMENT_LIST_PROJECTION = new String[]{
            "global_id",
            "attachment_name",
    };

    /**
     * Used by getAllUserNotes; getAllNotesItemIds declares a local array with the same name that
     * has item_id in place of _id.
     */
    private static final String[] ALL_NOTE_LIST_PROJECTION = new String[]{
            "_id", //0
            "is_user", //1
    };

    /**
     * Used by getAllUserAttachments; getNoteAllAttachments and getNoteAllDownloadAttachments each
     * declare a local array with the same name and contents.
     */
    private static final String[] ATTACHMENT_LIST_PROJECTION = new String[]{
            "attachment_name"
    };

    private static final int GET_NOTE_ID_INDEX = 0;
    private static final int ALL_NOTE_ID_INDEX = 0;
    private static final int ALL_NOTE_ISUSER_INDEX = 1;
    private static final int ALL_ATTACHMENT_NAME_INDEX = 0;
    private static final int NOTE_ID_INDEX = 0;
    private static final int NOTE_TITLE_INDEX = 1;
    private static final int NOTE_RICH_CONTENT_INDEX = 2;
    private static final int NOTE_TYPE_INDEX = 3;
    private static final int NOTE_TOP_INDEX = 4;
    private static final int NOTE_SET_TOP_TIME_INDEX = 5;
    private static final int NOTE_CREATED_TIME_INDEX = 6;
    private static final int NOTE_MODIFIED_TIME_INDEX = 7;
    private static final int NOTE_HAS_TITLE_INDEX = 8;
    private static final int NOTE_GLOBAL_ID_INDEX = 9;
    private static final int NOTE_ITEM_ID_INDEX = 10;
    private static final int NOTE_HAS_ATTACHMENT_INDEX = 11;
    private static final int NOTE_STATUS_INDEX = 12;
    private static final int NOTE_ISUSER_INDEX = 13;
    private static final int NOTE_HAS_REMIND_TIME_INDEX = 14;
    private static final int NOTE_REMIND_TIME_INDEX = 15;
    private static final int NOTE_HAVA_INFORMED_TIME_INDEX = 16;
    private static final int NOTE_ATTACHMENT_GLOBALID_INDEX = 0;
    private static final int NOTE_ATTACHMENT_NAME_INDEX = 1;


    /**
     * Returns each attachment row that still needs upload, meaning rows whose status is non-zero
     * or whose global_id is null or empty. The status of each kept row is rewritten by
     * getAttachmentStatus. Any exception is logged, and the rows gathered up to that point are
     * returned.
     */
    public static ArrayList<NoteAttachment> getAttachmentNeedToSync(Context context) {
        L.v("getAttachmentNeedToSync === ");

        ArrayList<NoteAttachment> attachmentArrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(NoteAttachmentContract.NOTE_ATTACHMENT_CONTENT_URI, LIST_PROJECTION, null, null, null);
            // An empty result is also logged as a null cursor; in both cases the empty list is
            // returned.
            if (cursor != null && cursor.getCount() != 0) {

                while (cursor.moveToNext()) {
                    int status = cursor.getInt(ATTACHMENT_STATUS_INDEX);
                    String fileId = cursor.getString(ATTACHMENT_GLOBAL_ID_INDEX);
                    L.v("status " + status);
                    // skip attachments already uploaded (status 0 with a global id)
                    if (status != 0
                            || TextUtils.isEmpty(fileId)) {
                        NoteAttachment noteAttachment = new NoteAttachment();
                        noteAttachment.id = cursor.getInt(ATTACHMENT_ID_INDEX);
                        noteAttachment.file_id = cursor.getString(ATTACHMENT_GLOBAL_ID_INDEX);
                        noteAttachment.itemId = cursor.getString(ATTACHMENT_ITEM_ID_INDEX);
                        noteAttachment.attachment_name = cursor.getString(ATTACHMENT_NAME_INDEX);
                        noteAttachment.noteId = cursor.getInt(ATTACHMENT_NOTE_ID_INDEX);
                        noteAttachment.status = cursor.getInt(ATTACHMENT_STATUS_INDEX);
                        // Overwrites the raw status just read. For example, status 3 with a global
                        // id becomes 2, and status 0 with an empty id becomes 1.
                        noteAttachment.status = getAttachmentStatus(noteAttachment);

                        L.v("noteAttachment.status " + noteAttachment.status);
                        attachmentArrayList.add(noteAttachment);
                    }

                }

            } else {
                L.e(TAG, "getAttachmentNeedToSync cursor is null.");
            }
        } catch (Exception e) {
            L.e(TAG, "getAttachmentNeedToSync ===" + e);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return attachmentArrayList;

    }

    /**
     * Maps an attachment to 1 when its status is 1 or it has no global id, and to 2 when it has a
     * global id and a status other than 1. Only rows that passed the filter in
     * getAttachmentNeedToSync reach this method.
     */
    private static int getAttachmentStatus(NoteAttachment noteAttachment) {
        String file_id = noteAttachment.file_id;
        int status = noteAttachment.status;
        L.v("fileId === " + file_id + "== status === " + status);
        if (status == 1 || TextUtils.isEmpty(file_id)) {
            status = 1;
        } else {
            if (!TextUtils.isEmpty(file_id) && status != 1) {
                status = 2;
            } else {
                status = 0;
            }
        }
        return status;
    }

    /**
     * Builds a NoteSyncBean for each note with is_user 1 and a non-zero status, unless one of its
     * attachments has a null global_id. The three remind columns are not separate bean fields;
     * they are packed into combine_data as JSON. A failure partway through is logged, and the
     * beans built up to that point are returned.
     */
    public static ArrayList<NoteSyncBean> getNotesNeedToSync(Context context) {
        int status;
        ArrayList<NoteSyncBean> noteSyncBeanArrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(NoteContract.Notes.CONTENT_URI, NOTE_LIST_PROJECTION, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    String global_id = cursor.getString(NOTE_GLOBAL_ID_INDEX);
                    String item_id = cursor.getString(NOTE_ITEM_ID_INDEX);
                    String title = cursor.getString(NOTE_TITLE_INDEX);
                    String rich_content = cursor.getString(NOTE_RICH_CONTENT_INDEX);
                    int type = cursor.getInt(NOTE_TYPE_INDEX);
                    // Integer flag columns holding 1 are read as true; any other value, including
                    // 0, is false.
                    boolean isTop = cursor.getInt(NOTE_TOP_INDEX) == 1;
                    long setTopTime = cursor.getLong(NOTE_SET_TOP_TIME_INDEX);
                    long created = cursor.getLong(NOTE_CREATED_TIME_INDEX);
                    long modified = cursor.getLong(NOTE_MODIFIED_TIME_INDEX);
                    boolean hasTitle = cursor.getInt(NOTE_HAS_TITLE_INDEX) == 1;
                    boolean hasAttachment = cursor.getInt(NOTE_HAS_ATTACHMENT_INDEX) == 1;
                    status = cursor.getInt(NOTE_STATUS_INDEX);
                    boolean isUser = cursor.getInt(NOTE_ISUSER_INDEX) == 1;

                    boolean hasRemind = cursor.getInt(NOTE_HAS_REMIND_TIME_INDEX) == 1;
                    long remindTime = cursor.getLong(NOTE_REMIND_TIME_INDEX);
                    boolean haveInformedRemind = cursor.getInt(NOTE_HAVA_INFORMED_TIME_INDEX) == 1;
                    // Runs one attachment query per note row, so the cost grows with the number of
                    // notes.
                    ArrayList<NoteAttachment> noteAttachmentArrayList = getNoteNeedToSyncAttachments(context, id);
                    boolean isAttachmentUploadFailed = false;
                    if (noteAttachmentArrayList != null && !noteAttachmentArrayList.isEmpty()) {

                        for (NoteAttachment noteAttachment : noteAttachmentArrayList) {
                            L.v("noteAttachment.file_id  == " + noteAttachment.file_id);
                            // Only a null global id holds the note back; an empty string does not.
                            if (noteAttachment.file_id == null) {
                                isAttachmentUploadFailed = true;
                            }
                        }
                    }
                    L.v("isAttachmentUploadFailed  == " + isAttachmentUploadFailed);
                    if (isUser && status != 0) {

                        if (!isAttachmentUploadFailed) {
                            NoteSyncBean noteSyncBean = new NoteSyncBean();
                            noteSyncBean.noteId = id;
                            noteSyncBean.globalId = global_id;
                            noteSyncBean.itemId = item_id;
                            noteSyncBean.title = title;
                            noteSyncBean.rich_content = rich_content;
                            noteSyncBean.type = type;
                            noteSyncBean.isTop = isTop;
                            noteSyncBean.setTopTime = setTopTime;
                            noteSyncBean.created = created;
                            noteSyncBean.modified = modified;
                            noteSyncBean.hasTitle = hasTitle;
                            noteSyncBean.hasAttachment = hasAttachment;
                            noteSyncBean.status = status;
                            try {
                                // For example, has_remind_time 1, remind_time 1000 and
                                // have_informed 0 become the JSON values true, 1000 and false. If
                                // building the JSON throws, combine_data is left unset and the
                                // bean is still added.
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("has_remind_time", hasRemind);
                                jsonObject.put("remind_time", remindTime);
                                jsonObject.put("have_informed", haveInformedRemind);
                                noteSyncBean.combine_data = jsonObject.toString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            L.v(TAG, "noteSyncBean.combine_data == " + noteSyncBean.combine_data);
                            noteSyncBeanArrayList.add(noteSyncBean);
                        }
                    }
                }
            } else {
                L.e(TAG, "getNoteNeedToSync cursor is null,");
                return noteSyncBeanArrayList;
            }
        } catch (Throwable th) {
            L.e(TAG, "getNoteNeedToSync failed.", th);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return noteSyncBeanArrayList;

    }


    /**
     * Returns the global id and name of each attachment of noteId; the other NoteAttachment fields
     * are left unset. The list is empty when there are no attachments or the query fails.
     */
    public static ArrayList<NoteAttachment> getNoteNeedToSyncAttachments(Context context, int noteId) {
        ArrayList<NoteAttachment> attachmentArrayList = new ArrayList<>();
        Cursor attchmentCursor = null;
        try {
            // The id goes in as a selection argument string, not concatenated into the where
            // clause.
            String[] noteIdAgr = {noteId + ""};
            attchmentCursor = context.getContentResolver().query(NoteAttachmentContract.NOTE_ATTACHMENT_CONTENT_URI, NOTE_ATTACHMENT_LIST_PROJECTION, "note_id = ?", noteIdAgr, null);
            if (attchmentCursor != null && attchmentCursor.getCount() > 0) {
                while (attchmentCursor.moveToNext()) {
                    String globalId = attchmentCursor.getString(NOTE_ATTACHMENT_GLOBALID_INDEX);
                    String name = attchmentCursor.getString(NOTE_ATTACHMENT_NAME_INDEX);
                    NoteAttachment noteAttachment = new NoteAttachment();
                    noteAttachment.file_id = globalId;
                    noteAttachment.attachment_name = name;
                    attachmentArrayList.add(noteAttachment);
                }
            } else {
                L.e(TAG, "getNoteNeedToSyncAttachments cursor is null,");
                return attachmentArrayList;
            }
        } catch (Throwable th) {
            L.e(TAG, "getNoteNeedToSyncAttachments failed.", th);
        } finally {
            if (attchmentCursor != null) {
                attchmentCursor.close();
            }
        }
        return attachmentArrayList;
    }


    /**
     * Returns the item_id of each note with is_user 1, in cursor order; a null item_id is added as
     * null. Query exceptions are not caught and reach the caller, but the cursor is still closed.
     */
    public static ArrayList<CharSequence> getAllNotesItemIds(Context context) {
        ArrayList<CharSequence> arrayList = new ArrayList<>();
        Cursor cursor = null;
        // Shadows the class field of the same name; here column 0 is item_id, not _id.
        String[] ALL_NOTE_LIST_PROJECTION = new String[]{
                "item_id",
                "is_user"
        };
        try {
            cursor = context.getContentResolver().query(NoteContract.Notes.CONTENT_URI, ALL_NOTE_LIST_PROJECTION, null, null, null);
            if (cursor == null || cursor.getCount() <= 0) {
                return arrayList;
            }
            while (cursor.moveToNext()) {
                String item_id = cursor.getString(0);
                boolean isUser = cursor.getInt(1) == 1;
                if (isUser) {
                    arrayList.add(item_id);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return arrayList;
    }


    /**
     * Returns each attachment name of noteId, including null names. Query exceptions reach the
     * caller.
     */
    public static ArrayList<String> getNoteAllAttachments(Context context, int noteId) {
        ArrayList<String> attachments = new ArrayList<>();
        Cursor cursor = null;
        String[] noteIdArgs = {noteId + ""};
        String[] ATTACHMENT_LIST_PROJECTION = new String[]{
                "attachment_name"
        };
        try {
            cursor = context.getContentResolver().query(NoteAttachmentContract.NOTE_ATTACHMENT_CONTENT_URI, ATTACHMENT_LIST_PROJECTION, "note_id = ?", noteIdArgs, null);
            if (cursor == null || cursor.getCount() <= 0) {
                return attachments;
            }
            while (cursor.moveToNext()) {
                // Looked up by name on each row, so this read does not depend on the projection's
                // order.
                int nameIndex = cursor.getColumnIndexOrThrow("attachment_name");
                String name = cursor.getString(nameIndex);
                attachments.add(name);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return attachments;
    }

    /**
     * Like getNoteAllAttachments, but keeps only the names that have no file of that name in
     * C.PHOTO_DIR_PATH.
     */
    public static ArrayList<String> getNoteAllDownloadAttachments(Context context, int noteId) {
        ArrayList<String> attachments = new ArrayList<>();
        Cursor cursor = null;
        String[] noteIdArgs = {noteId + ""};
        String[] ATTACHMENT_LIST_PROJECTION = new String[]{
                "attachment_name"
        };
        try {
            cursor = context.getContentResolver().query(NoteAttachmentContract.NOTE_ATTACHMENT_CONTENT_URI, ATTACHMENT_LIST_PROJECTION, "note_id=? ", noteIdArgs, null);
            if (cursor == null || cursor.getCount() <= 0) {
                return attachments;
            }
            while (cursor.moveToNext()) {
                int nameIndex = cursor.getColumnIndexOrThrow("attachment_name");
                String name = cursor.getString(nameIndex);
                File file = new File(C.PHOTO_DIR_PATH, name);
                if (!file.exists()) {
                    attachments.add(name);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return attachments;
    }


    /**
     * Splits rich text into list display fields and returns six strings: the title, the rest of
     * the body, the stripped text trimmed, and "1" or "0" for whether ITEM_PATTERN, either to-do
     * pattern, or PHOTO_PATTERN matched. outFlags must hold at least three entries and receives
     * the same three flags. For text that U.isNotEmptyString rejects, entries 0 to 2 stay null and
     * entries 3 to 5 reflect the flags the caller passed in, unchanged.
     */
    public static String[] getNoteInfos(Context context, String richText, boolean outFlags[]) {
        String noteInfos[] = new String[6];
        if (U.isNotEmptyString(richText)) {
            outFlags[0] = false;
            outFlags[1] = false;
            outFlags[2] = false;
            Matcher matcher = EditActivity.ITEM_PATTERN.matcher(richText);
            if (matcher.find()) {
                // Markers are removed from richText itself, so the later patterns and the title
                // split see the text without them.
                richText = matcher.replaceAll("");
                outFlags[0] = true;
            }
            matcher = EditActivity.TO_DO_PATTERN.matcher(richText);
            if (matcher.find()) {
                richText = matcher.replaceAll("");
                outFlags[1] = true;
            }
            matcher = EditActivity.TO_DO_END_PATTERN.matcher(richText);
            if (matcher.find()) {
                richText = matcher.replaceAll("");
                outFlags[1] = true;
            }
            matcher = EditActivity.PHOTO_PATTERN.matcher(richText);
            if (matcher.find()) {
                richText = matcher.replaceAll("");
                outFlags[2] = true;
            }
            // Newlines and spaces are stripped only from this copy, which decides whether anything
            // besides photo markers remains.
            String getFilterText = richText;
            matcher = EditActivity.NEW_LINE_PATTERN.matcher(getFilterText);
            if (matcher.find()) {
                getFilterText = matcher.replaceAll("");
            }
            matcher = EditActivity.BLANK_SPACE_PATTERN.matcher(getFilterText);
            if (matcher.find()) {
                getFilterText = matcher.replaceAll("");
            }
            // A note holding only photo markers gets the default picture title from resources.
            // Entry 1 here is the untrimmed text, unlike in the split path below.
            if (outFlags[2] && getFilterText.isEmpty()) {
                noteInfos[0] = U.getResources().getString(R.string.title_default_picture_note);
                noteInfos[1] = richText;
                noteInfos[2] = richText.trim();
                noteInfos[3] = outFlags[0] ? "1" : "0";
                noteInfos[4] = outFlags[1] ? "1" : "0";
                noteInfos[5] = outFlags[2] ? "1" : "0";
                return noteInfos;
            }

            String result = richText.trim();
            noteInfos[2] = result;
            // Example: "Shopping\nmilk" gives nextLine 8. If "Shopping" fits, the title is
            // "Shopping" and entry 1 is "\nmilk", keeping its leading newline.
            int nextLine = result.indexOf("\n");
            int len = result.length();

            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            // Widths are measured at the list_title_font_size dimension.
            textPaint.setTextSize(context.getResources().getDimension(R.dimen.list_title_font_size));

            if (nextLine != -1) {
                if (withinSingleLine(textPaint, result.substring(0, nextLine))) {
                    noteInfos[0] = result.substring(0, nextLine);
                    noteInfos[1] = result.substring(nextLine);
                } else {
                    // The title is searched from character 18 onward, which assumes any shorter
                    // prefix fits on one line. The whole first line overflows, so the loop always
                    // finds a cut.
                    if (nextLine > 18) {
                        for (int i = 18; i <= nextLine; i++) {
                            // When the first i characters overflow, the title keeps i-1 of them,
                            // and entry 1 starts from that character.
                            if (!withinSingleLine(textPaint, result.substring(0, i))) {
                                noteInfos[0] = result.substring(0, i - 1);
                                noteInfos[1] = result.substring(i - 1);
                                break;
                            }
                        }
                    } else {
                        // A first line of 18 characters or fewer becomes the whole title even
                        // though it measured too wide.
                        noteInfos[0] = result.substring(0, nextLine);
                        noteInfos[1] = result.substring(nextLine);
                    }
                }
            } else {
                // For text with no newline, 18 characters or fewer becomes the whole title, with a
                // null body.
                if (len > 18) {
                    for (int i = 18; i < len; i++) {
                        if (!withinSingleLine(textPaint, result.substring(0, i))) {
                            noteInfos[0] = result.substring(0, i - 1);
                            noteInfos[1] = result.substring(i - 1);
                            break;
                        }
                        if (!withinSingleLine(textPaint, result)) {
                            noteInfos[0] = result.substring(0, len - 1);
                            noteInfos[1] = result.substring(len - 1);
                        } else {
                            noteInfos[0] = result;
                            noteInfos[1] = null;
                        }
                    }
                } else {
                    noteInfos[0] = result;
                    noteInfos[1] = null;
                }
            }
        }
        noteInfos[3] = outFlags[0] ? "1" : "0";
        noteInfos[4] = outFlags[1] ? "1" : "0";
        noteInfos[5] = outFlags[2] ? "1" : "0";
        return noteInfos;
    }

    /**
     * True when the text at the paint's size measures narrower than 296 dp converted to pixels by
     * U.dp2px; a width exactly equal counts as overflowing.
     */
    private static boolean withinSingleLine(TextPaint textPaint, String text) {
        return textPaint.measureText(text) < U.dp2px(296);
    }


    /**
     * Returns the _id of each note whose is_user is 1; query exceptions reach the caller.
     */
    public static ArrayList<Integer> getAllUserNotes(Context context) {
        ArrayList<Integer> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(NoteContract.Notes.CONTENT_URI, ALL_NOTE_LIST_PROJECTION, null, null, null);
            if (cursor == null || cursor.getCount() <= 0) {
                return arrayList;
            }
            while (cursor.moveToNext()) {
                int noteId = cursor.getInt(ALL_NOTE_ID_INDEX);
                boolean isUser = cursor.getInt(ALL_NOTE_ISUSER_INDEX) == 1;
                if (isUser) {
                    arrayList.add(noteId);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return arrayList;
    }

    /**
     * Returns the attachment_name of every attachment row; no is_user or note filter is applied.
     */
    public static ArrayList<String> getAllUserAttachments(Context context) {
        ArrayList<String> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(NoteAttachmentContract.NOTE_ATTACHMENT_CONTENT_URI, ATTACHMENT_LIST_PROJECTION, null, null, null);
            if (cursor == null || cursor.getCount() <= 0) {
                return arrayList;
            }
            while (cursor.moveToNext()) {
                String attachmentName = cursor.getString(ALL_ATTACHMENT_NAME_INDEX);
                arrayList.add(attachmentName);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return arrayList;
    }

    /**
     * True when the list is null or empty, or when a file named after each attachment exists in
     * C.PHOTO_DIR_PATH. A single missing file makes it false, and the loop still checks every
     * entry after a miss.
     */
    public static boolean isSuccessDownloadAttachment(List<NoteAttachment> attachments) {
        boolean isSuccessDonwloadAttachment = true;
        if (attachments != null && !attachments.isEmpty()) {
            for (NoteAttachment noteAttachment : attachments) {
                File file = new File(C.PHOTO_DIR_PATH, noteAttachment.attachment_name);
                if (!file.exists()) {
                    isSuccessDonwloadAttachment = false;
                }
            }
        }
        return isSuccessDonwloadAttachment;
    }

    /**
     * Returns the _id of the note with this global_id, or -1 if there is none. With several
     * matches, the last row read wins. Query exceptions reach the caller.
     */
    public static int getNoteIdByGlobalId(Context context, String globalId) {
        int noteId = -1;
        Cursor cursor = null;
        String selection = "global_id = ?";
        String[] selectionArgs = {globalId};
        String[] projection = {"_id"};
        try {
            cursor = context.getContentResolver().query(NoteContract.Notes.CONTENT_URI, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int idIndex = cursor.getColumnIndexOrThrow("_id");
                    noteId = cursor.getInt(idIndex);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return noteId;
    }

    /**
     * Returns the _id of a note whose item_id matches through SQL LIKE, so % and _ in itemId act
     * as wildcards. The last matching row wins, and -1 means no match or a failed query before any
     * row was read.
     */
    public static int getNoteIdByItemId(Context context, String itemId) {
        int noteId = -1;
        Cursor cursor = null;
        try {
            String selection = "item_id like ? ";
            String[] selectionArgs = {itemId};
            String[] projection = {"_id"};
            cursor = context.getContentResolver().query(NoteContract.Notes.CONTENT_URI, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    noteId = cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return noteId;
    }
}
