/*
 * Static helpers that read and write note attachment rows through the content resolver at the
 * contract's attachment URI. Every query projects only attachment_name, so returned objects carry
 * nothing else. Insert first checks for a row with the same name and note id. Update and delete
 * match rows by name alone, across all notes. Query methods catch exceptions and return empty
 * results or false, while update and delete let exceptions propagate.
 */
package com.ixlalor.note.logic;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.ArraySet;

import com.ixlalor.note.bean.NoteAttachment;
import com.ixlalor.note.provider.NoteAttachmentContract;
import com.ixlalor.note.util.L;
import com.ixlalor.note.util.U;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class NoteAttachmentLogic {
    private static final String TAG = "NoteAttachmentLogic";
    /**
     * Single-column projection, so ATTACHMENT_NAME_INDEX must stay 0 while this holds one entry.
     */
    private static final String[] LIST_PROJECTION = {
            "attachment_name",
    };
    private static final int ATTACHMENT_NAME_INDEX = 0;
    /**
     * Captured once at class initialisation and used by every method to reach the content
     * resolver.
     */
    private static Context sContext = U.getContext();


    public static List<NoteAttachment> getNoteAttachmentsByNoteId(int noteId) {
        List<NoteAttachment> noteAttachments = new ArrayList<NoteAttachment>();
        Cursor cursor = null;
        try {
            // The note id is bound as a string argument, for example 7 becomes "7".
            String selection = "note_id = ? ";
            String[] selectionArgs = new String[]{noteId + ""};
            cursor = sContext.getContentResolver().query(
                    NoteAttachmentContract.NOTE_ATTACHMENT_CONTENT_URI,
                    LIST_PROJECTION, selection, selectionArgs, null);
            // A null or empty cursor leaves the list empty, so callers get an empty list, never
            // null.
            if (cursor == null || cursor.getCount() == 0) {
                L.e(TAG, "getNoteAttachmentsByNoteId cursor is null.");
            } else {
                while (cursor.moveToNext()) {
                    NoteAttachment noteAttachment = new NoteAttachment();
                    // Only the name is filled; id, noteId, status and other fields stay at their
                    // defaults.
                    noteAttachment.attachment_name = cursor.getString(ATTACHMENT_NAME_INDEX);
                    noteAttachments.add(noteAttachment);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.v("e = " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return noteAttachments;
    }

    /**
     * No selection is passed, so every attachment row of every note is read. The set collapses
     * names shared by several notes into one entry.
     */
    public static Set<String> getAllAttachmentsByNoteId() {
        Set<String> noteAttachments = new ArraySet<String>();
        Cursor cursor = null;
        try {
            cursor = sContext.getContentResolver().query(
                    NoteAttachmentContract.NOTE_ATTACHMENT_CONTENT_URI,
                    LIST_PROJECTION, null, null, null);
            if (cursor == null || cursor.getCount() == 0) {
                L.e(TAG, "getNoteAttachmentsByNoteId cursor is null.");
            } else {
                while (cursor.moveToNext()) {
                    String attachment_name = cursor.getString(ATTACHMENT_NAME_INDEX);
                    noteAttachments.add(attachment_name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.v("e = " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return noteAttachments;
    }

    public static boolean attachmentHasExist(String attachmentName, int noteId) {
        Cursor cursor = null;
        boolean hasExist = false;
        try {
            // LIKE makes '%' and '_' inside a name act as wildcards, and note_id is compared as
            // text.
            String selection = "attachment_name like ? AND note_id like ? ";
            String[] selectionArgs = new String[]{attachmentName, noteId + ""};
            cursor = sContext.getContentResolver().query(
                    NoteAttachmentContract.NOTE_ATTACHMENT_CONTENT_URI,
                    LIST_PROJECTION, selection, selectionArgs, null);
            if (cursor == null || cursor.getCount() == 0) {
                L.e(TAG, "attachmentHasExist cursor is null.");
            } else {
                // Any matching row, even more than one, counts as existing.
                hasExist = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hasExist;
    }

    public static int insertNoteAttachment(NoteAttachment noteAttachment) {
        // Maps file_id to the global_id column. contentPath and attachment_name on the input are
        // not stored.
        String globalId = noteAttachment.file_id;
        String itemId = noteAttachment.itemId;
        // The stored attachment name is the itemId, so the duplicate check below also uses itemId.
        String attachmentName = itemId;
        int noteId = noteAttachment.noteId;
        int status = noteAttachment.status;
        ContentValues contentValues = new ContentValues();
        contentValues.put("global_id", globalId);
        contentValues.put("item_id", itemId);
        contentValues.put("attachment_name", attachmentName);
        contentValues.put("note_id", noteId);
        contentValues.put("status", status);
        // Stays -1 when a matching row already exists, so callers cannot tell a duplicate from a
        // failed insert.
        int id = -1;
        if (!attachmentHasExist(attachmentName, noteId)) {
            Uri uri = sContext.getContentResolver().insert(NoteAttachmentContract.NOTE_ATTACHMENT_CONTENT_URI, contentValues);
            if (uri != null) {
                // parseId reads the trailing numeric segment of the returned URI as the new row
                // id.
                id = (int) ContentUris.parseId(uri);
            }
            if (id <= 0) {
                L.e(TAG, "insertNote failed. " + "attachmentName: " + attachmentName + "noteId" + noteId + "status" + status);
            }
        }
        return id;
    }

    public static final boolean updateNoteAttachment(NoteAttachment noteAttachment) {
        String globalId = noteAttachment.file_id;
        // Matching by name alone updates every note's rows sharing this name; note_id and item_id
        // are left unchanged.
        String whereClause = "attachment_name=?";
        String attachmentName = noteAttachment.attachment_name;
        String[] whereArgs = new String[]{attachmentName};
        int status = noteAttachment.status;
        boolean r;
        ContentValues contentValues = new ContentValues();
        contentValues.put("global_id", globalId);
        contentValues.put("attachment_name", attachmentName);
        contentValues.put("status", status);
        int count = sContext.getContentResolver().update(NoteAttachmentContract.NOTE_ATTACHMENT_CONTENT_URI, contentValues, whereClause, whereArgs);
        // Succeeds when at least one row changed; a name with no rows yields false and a log
        // entry.
        r = count > 0;
        if (!r) {
            L.e(TAG, "updateNote failed. "
                    + "attachmentName:" + attachmentName
                    + "status : " + status);
        }
        return r;
    }

    public static final boolean deleteNoteAttachment(String attachmentName) {
        // Removes every row with this exact name, whichever note it belongs to.
        String whereClause = "attachment_name=?";
        String[] whereArgs = new String[]{attachmentName};
        int count = sContext.getContentResolver().delete(NoteAttachmentContract.NOTE_ATTACHMENT_CONTENT_URI, whereClause, whereArgs);
        boolean r;
        r = count > 0;
        if (!r) {
            L.e(TAG, "deleteNote failed. "
                    + "attachmentName : " + attachmentName);
        }
        return r;
    }
}
