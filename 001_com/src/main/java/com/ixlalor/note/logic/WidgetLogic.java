/*
 * Stores and reads which note each home-screen widget is bound to, through the app's content
 * resolver and two tables reached by the DetailWidgetContract and ListWidgetContract URIs. Detail
 * rows pair a widget_id with a note_id and a widget_height, while list rows pair a widget_id with
 * a widget_note_count. Every method is static and shares the one Context held in sContext. Writes
 * return false and log when no row was affected. Reads catch any Throwable, close the cursor in
 * finally, and fall back to a fixed default or null.
 */
package com.ixlalor.note.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixlalor.note.C;
import com.ixlalor.note.bean.DetailWidget;
import com.ixlalor.note.bean.ListWidget;
import com.ixlalor.note.provider.DetailWidgetContract;
import com.ixlalor.note.provider.ListWidgetContract;
import com.ixlalor.note.util.L;
import com.ixlalor.note.util.U;

import java.util.ArrayList;
import java.util.List;

public class WidgetLogic {

    private static final String TAG = "WidgetLogic";
    /**
     * Set once, when the class is first used; every method reaches the provider through it, so
     * U.getContext() must already return a usable context at that moment.
     */
    private static Context sContext = U.getContext();

    /**
     * Writes all three detail columns in one row; the result of insert is discarded, and nothing
     * here looks for an existing row with the same widget_id first.
     */
    public static void insertDetailWidget(DetailWidget detailWidget) {
        int widgetId = detailWidget.widgetId;
        int noteId = detailWidget.noteId;
        int height = detailWidget.widgetHeight;
        ContentValues values = new ContentValues();
        values.put("widget_id", widgetId);
        values.put("note_id", noteId);
        values.put("widget_height", height);
        sContext.getContentResolver().insert(DetailWidgetContract.DETAIL_WIDGET_CONTENT_URI, values);
    }


    /**
     * Changes only widget_height for the matching widget_id, leaving note_id as it was; returns
     * false when no row matched, for example when the widget was never inserted.
     */
    public static boolean updateDetailWidget(DetailWidget detailWidget) {
        boolean result = true;
        int id = detailWidget.widgetId;
        int value = detailWidget.widgetHeight;
        ContentValues values = new ContentValues();
        values.put("widget_height",value);

        // The id is passed as a string selection argument, "" + id, rather than joined into the
        // where clause.
        int ret = sContext.getContentResolver().update(DetailWidgetContract.DETAIL_WIDGET_CONTENT_URI, values,
                "widget_id=?", new String[]{"" + id});
        if (ret <= 0) {
            result = false;
        }

        if (!result) {
            L.e(TAG, "updateDetailWidget failed. widgetId : " + id+" widgetHeight : "+value);
        }

        return result;
    }

    /**
     * Every detail row bound to this note matches, so one call can remove several widgets' rows;
     * false only when none existed.
     */
    public static boolean deleteDetailWidgetByNoteId(int noteId) {
        boolean result = true;
        int ret = sContext.getContentResolver().delete(DetailWidgetContract.DETAIL_WIDGET_CONTENT_URI,
                "note_id=?", new String[]{"" + noteId});

        if (ret <= 0) {
            result = false;
        }

        if (!result) {
            L.e(TAG, "deleteDetailWidgetByNoteId failed. noteId : " + noteId);
        }


        return result;
    }

    /**
     * Removes the row for one widget_id; a widget with no stored row yields false and an error
     * log.
     */
    public static boolean deleteDetailWidgetByWidgetId(int widgetId) {
        boolean result = true;
        int ret = sContext.getContentResolver().delete(DetailWidgetContract.DETAIL_WIDGET_CONTENT_URI,
                "widget_id=?", new String[]{"" + widgetId});

        if (ret <= 0) {
            result = false;
        }

        if (!result) {
            L.e(TAG, "deleteDetailWidgetByWidgetId failed. widgetId : " + widgetId);
        }


        return result;
    }

    /**
     * A count of zero is not stored at all, so such a widget has no row: getListWidgetNoteCount
     * then returns C.WIDGET_SHOW_ITEM_COUNT for it, and a later updateListWidget returns false.
     */
    public static void insertListWidget(ListWidget listWidget) {
        int widgetId = listWidget.widgetId;
        int nodeCount = listWidget.noteCount;

        if (nodeCount == 0) return;

        ContentValues values = new ContentValues();
        values.put("widget_id", widgetId);
        values.put("widget_note_count", nodeCount);
        sContext.getContentResolver().insert(ListWidgetContract.LIST_WIDGET_CONTENT_URI, values);
    }


    /**
     * Update only, never insert: with no existing row for widgetId the update affects 0 rows and
     * the method returns false.
     */
    public static boolean updateListWidget(ListWidget listWidget) {
        boolean result = true;
        int id = listWidget.widgetId;
        int newCount = listWidget.noteCount;
        ContentValues values = new ContentValues();
        values.put("widget_note_count", newCount);

        int ret = sContext.getContentResolver().update(ListWidgetContract.LIST_WIDGET_CONTENT_URI, values,
                "widget_id=?", new String[]{"" + id});
        if (ret <= 0) {
            result = false;
        }

        if (!result) {
            L.e(TAG, "updateListWidget failed. widgetId : " + id+" count : "+newCount);
        }

        return result;
    }

    public static boolean deleteListWidget(int widgetId) {
        boolean result = true;
        int ret = sContext.getContentResolver().delete(ListWidgetContract.LIST_WIDGET_CONTENT_URI,
                "widget_id=?", new String[]{"" + widgetId});

        if (ret <= 0) {
            result = false;
        }

        if (!result) {
            L.e(TAG, "deleteListWidget failed. widgetId : " + widgetId);
        }

        return result;
    }

    /**
     * Returns widget_note_count from the first matching row, or C.WIDGET_SHOW_ITEM_COUNT when the
     * cursor is null, has no rows or the query throws.
     */
    public static int getListWidgetNoteCount(int widgetId) {
        ListWidget listWidget = null;
        Cursor cursor = null;
        try {
            String selection = "widget_id=?";
            String[] selectionArgs = {"" + widgetId};
            cursor = sContext.getContentResolver()
                    .query(ListWidgetContract.LIST_WIDGET_CONTENT_URI,
                            new String[]{"widget_note_count"},
                            selection, selectionArgs, null);
            if (cursor == null || cursor.getCount() <= 0) {
                L.e(TAG, "getListWidgetNoteCount failure!");
                return C.WIDGET_SHOW_ITEM_COUNT;
            }
            // Needed because a fresh cursor sits before the first row; reading without this move
            // would fail.
            cursor.moveToFirst();
            listWidget = new ListWidget();
            // The projection asks only for widget_note_count, so this index is found in that
            // one-column cursor.
            int noteCountIndex = cursor.getColumnIndex("widget_note_count");
            listWidget.noteCount = cursor.getInt(noteCountIndex);

        } catch (Throwable t) {
            L.e(TAG, "getListWidgetNoteCount failed.", t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // listWidget stays null when an exception struck before it was built, which routes that
        // case to the default as well.
        return listWidget != null ? listWidget.noteCount : C.WIDGET_SHOW_ITEM_COUNT;
    }


    /**
     * Collects widget_id and widget_height for every widget showing noteId; note_id itself is not
     * copied into the beans. Returns null for a null cursor or no rows.
     */
    public static List<DetailWidget> getDetailWidget(int noteId) {
        List<DetailWidget> list = null;
        Cursor cursor = null;
        try {
            String selection = "note_id = ? ";
            String[] selectionArgs = {"" + noteId};
            cursor = sContext.getContentResolver().query(DetailWidgetContract.DETAIL_WIDGET_CONTENT_URI,
                    null, selection, selectionArgs, null);

            // An empty result gives null rather than an empty list, so callers must check for null
            // before iterating.
            if (cursor == null || cursor.getCount() == 0) {
                L.e(TAG, "getDetailWidget cursor is null.");
                return null;
            }

            list = new ArrayList<>();

            int columnIndex = cursor.getColumnIndex("widget_id");

            int columnIndex2 = cursor.getColumnIndex("widget_height");
            // moveToNext from the initial before-first position visits every row starting with the
            // first, so no moveToFirst is needed here.
            while (cursor.moveToNext()) {
                DetailWidget detailWidget = new DetailWidget();
                int id = cursor.getInt(columnIndex);
                int height = cursor.getInt(columnIndex2);
                detailWidget.widgetId = id;
                detailWidget.widgetHeight = height;
                list.add(detailWidget);
            }
        } catch (Throwable t) {
            // If a row read throws, the rows already added stay in list and are still returned.
            L.e(TAG, "getDetailWidget failed.", t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Looks up the note bound to one detail widget, reading the first matching row only; -1 means
     * no row, a null cursor or a failed query.
     */
    public static int getDetailWidgetNoteId(int widgetId) {
        DetailWidget detailWidget = null;
        Cursor cursor = null;
        try {
            String selection = "widget_id=?";
            String[] selectionArgs = {"" + widgetId};
            cursor = sContext.getContentResolver()
                    .query(DetailWidgetContract.DETAIL_WIDGET_CONTENT_URI,
                            new String[]{"note_id"},
                            selection, selectionArgs, null);
            if (cursor == null || cursor.getCount() <= 0) {
                L.e(TAG, "getDetailWidgetNoteId failure!");
                return -1;
            }
            cursor.moveToFirst();
            detailWidget = new DetailWidget();
            int noteIdIndex = cursor.getColumnIndex("note_id");
            detailWidget.noteId = cursor.getInt(noteIdIndex);

        } catch (Throwable t) {
            L.e(TAG, "getDetailWidgetNoteId failed.", t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Same fallback as the early return: -1 when detailWidget was never built.
        return detailWidget != null ? detailWidget.noteId : -1;
    }

    /**
     * Returns the stored widget_height for one widget, or 220 when no row is found or the query
     * fails.
     */
    public static int getDetailWidgetHeight(int widgetId) {
        DetailWidget detailWidget = null;
        Cursor cursor = null;
        try {
            String selection = "widget_id=?";
            String[] selectionArgs = {"" + widgetId};
            cursor = sContext.getContentResolver()
                    .query(DetailWidgetContract.DETAIL_WIDGET_CONTENT_URI,
                            new String[]{"widget_height"},
                            selection, selectionArgs, null);
            if (cursor == null || cursor.getCount() <= 0) {
                L.e(TAG, "getDetailWidgetNoteHeight failure!");
                return 220;
            }
            cursor.moveToFirst();
            detailWidget = new DetailWidget();
            // The index is taken for widget_height, the only projected column, despite its
            // variable name.
            int noteIdIndex = cursor.getColumnIndex("widget_height");
            detailWidget.widgetHeight = cursor.getInt(noteIdIndex);

        } catch (Throwable t) {
            L.e(TAG, "getDetailWidgetNoteHeight failed.", t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // 220 here keeps the exception path consistent with the empty-cursor path above.
        return detailWidget != null ? detailWidget.widgetHeight : 220;
    }


    /**
     * Reads note_id from every detail row without a selection; a note shown by two widgets appears
     * twice, for example [5, 5, 8] for widgets on notes 5, 5 and 8.
     */
    public static List<Integer> getDetailIds() {
        List<Integer> ids = null;
        Cursor cursor = null;
        try {
            cursor = sContext.getContentResolver()
                    .query(DetailWidgetContract.DETAIL_WIDGET_CONTENT_URI, new String[]{"note_id"}, null, null, null);
            // ids is created only when rows exist, so the else branch returns null, never an empty
            // list.
            if (cursor != null && cursor.getCount() != 0) {
                ids = new ArrayList<>();
            } else {
                L.e(TAG, "getDetailIds cursor is null.");
                return ids;
            }

            int idIndex = cursor.getColumnIndex("note_id");
            int id = 0;
            while (cursor.moveToNext()) {
                id = cursor.getInt(idIndex);
                ids.add(id);
            }
        } catch (Throwable t) {
            L.e(TAG, "getDetailIds failed.", t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }


    /**
     * Lists the widget_id of every detail row, in cursor order; null when the table is empty or
     * the query fails before the list exists.
     */
    public static List<Integer> getDetailWidgetIds() {
        List<Integer> ids = null;
        Cursor cursor = null;
        try {
            cursor = sContext.getContentResolver()
                    .query(DetailWidgetContract.DETAIL_WIDGET_CONTENT_URI, new String[]{"widget_id"}, null, null, null);
            if (cursor != null && cursor.getCount() != 0) {
                ids = new ArrayList<>();
            } else {
                L.e(TAG, "getDetailWidgetIds cursor is null.");
                return ids;
            }

            int idIndex = cursor.getColumnIndex("widget_id");
            int id = 0;
            while (cursor.moveToNext()) {
                id = cursor.getInt(idIndex);
                ids.add(id);
            }
        } catch (Throwable t) {
            L.e(TAG, "getDetailWidgetIds failed.", t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }

    /**
     * Lists the widget_id of every list-widget row, following the same null-on-empty rule as the
     * detail lookups.
     */
    public static List<Integer> getListWidgetIds() {
        List<Integer> ids = null;
        Cursor cursor = null;
        try {
            cursor = sContext.getContentResolver()
                    .query(ListWidgetContract.LIST_WIDGET_CONTENT_URI, new String[]{"widget_id"}, null, null, null);
            if (cursor != null && cursor.getCount() != 0) {
                ids = new ArrayList<>();
            } else {
                L.e(TAG, "getListWidgetIds cursor is null.");
                return ids;
            }

            int idIndex = cursor.getColumnIndex("widget_id");
            int id = 0;
            while (cursor.moveToNext()) {
                id = cursor.getInt(idIndex);
                ids.add(id);
            }
        } catch (Throwable t) {
            // A failure during the loop returns the ids gathered so far rather than null.
            L.e(TAG, "getListWidgetIds failed.", t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }
}
