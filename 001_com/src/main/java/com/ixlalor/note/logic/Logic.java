/*
 * Static helpers that read and write notes through the content resolver at Notes.CONTENT_URI.
 * getListData builds list rows, with optional case-insensitive search and highlight ranges.
 * getNoteById loads one full note. The insert, update, delete and top methods map bean fields to
 * provider columns. Failures are logged and reported as null, -1 or false rather than thrown,
 * except for the write calls, which catch nothing.
 */
package com.ixlalor.note.logic;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;

import com.ixlalor.note.bean.Note;
import com.ixlalor.note.bean.NoteListBean;
import com.ixlalor.note.provider.NoteContract.Notes;
import com.ixlalor.note.util.L;
import com.ixlalor.note.util.U;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Logic {
	
	/**
	 * Both placeholders are bound to the same %query% pattern, so a note matches when its title or
	 * its plain content contains the query.
	 */
	private static final String LIST_SELECTION = "title like ? or content like ? ";

 	private static final String TAG = "Logic";

	/**
	 * Taken once when the class loads; every method here uses this context's content resolver.
	 */
	private static Context sContext = U.getContext();
    
    private static final String[] LIST_PROJECTION = new String[] {
            Notes._ID,
            Notes.COLUMN_NAME_TITLE,
            Notes.COLUMN_NAME_SUMMARY,
            Notes.COLUMN_NAME_MODIFICATION_DATE, 
            Notes.COLUMN_NAME_HAS_ITEM,
            Notes.COLUMN_NAME_HAS_TODO,
            Notes.COLUMN_NAME_HAS_PHOTO,
    };

    /** Leading whitespace stripped from the summary. */
    private static Pattern BEGIN_SPACE_PATTERN = Pattern.compile("^[\\s]+", Pattern.DOTALL);
    
	/**
	 * Only the first filter string is used; with no filter, every note is returned in
	 * DEFAULT_SORT_ORDER. The two font sizes only set the text sizes of the title and date paints.
	 */
	public static final List<NoteListBean> getListData(int doubleColumnLeftWidth, int titleFontWidth,
			int dateFontWidth, String... filterArray) {
		List<NoteListBean> ret = null;
		
		boolean isSearchModel = false;
		String where = null;
		String query = null;
		String[] whereArray = null;
		// For example, getListData(w, t, d, "abc") binds "%abc%" to both placeholders and turns on
		// highlighting.
		if (filterArray != null && filterArray.length > 0) {
			where = LIST_SELECTION;
			query = filterArray[0];
			whereArray = new String[]{"%" + query + "%", "%" + query + "%"};
			isSearchModel = true;
		}
		
        Cursor cursor = null;
        try {
            cursor = sContext.getContentResolver().query(
                    Notes.CONTENT_URI, 
                    LIST_PROJECTION, 
                    where, 
                    whereArray, 
                    Notes.DEFAULT_SORT_ORDER);
            
            if (cursor == null) {
                L.e(TAG, "getListData cursor is null.");
                // Returns null here, not an empty list, so callers must handle both.
                return ret;
            }

            // Called once before any row's date is formatted with U.getFormattedDateText.
            U.assignDateFormator();
            
			ret = new ArrayList<NoteListBean>(cursor.getCount());
	        int idIndex = cursor.getColumnIndex(Notes._ID);
	        int titleIndex = cursor.getColumnIndex(Notes.COLUMN_NAME_TITLE);
	        int summaryIndex = cursor.getColumnIndex(Notes.COLUMN_NAME_SUMMARY);
	        int modifyIndex = cursor.getColumnIndex(Notes.COLUMN_NAME_MODIFICATION_DATE);
	        int hasItemIndex = cursor.getColumnIndex(Notes.COLUMN_NAME_HAS_ITEM);
	        int hasTodoIndex = cursor.getColumnIndex(Notes.COLUMN_NAME_HAS_TODO);
	        int isPhotoIndex=cursor.getColumnIndex(Notes.COLUMN_NAME_HAS_PHOTO);
	        Paint titlePaint = new Paint();
	        titlePaint.setTextSize(titleFontWidth);
			Paint datePaint = new Paint();
			datePaint.setTextSize(dateFontWidth);
            // Pattern.quote makes the query match literally, and (?i) ignores case. Outside search
            // mode, query is null, so String.valueOf gives "null"; that pattern is built but never
            // used.
            Pattern queryPattern = Pattern.compile("(?i)" + Pattern.quote(String.valueOf(query)));
            Matcher matcher = null;
	        while (cursor.moveToNext()) {
	        	NoteListBean bean = new NoteListBean();
	            bean.id = cursor.getInt(idIndex);
	            bean.title = cursor.getString(titleIndex);
	            bean.hasTitle = U.isNotEmptyString(bean.title);
	            bean.modified = cursor.getLong(modifyIndex);
	            bean.formattedModifiedText = U.getFormattedDateText(bean.modified);
	            String content = cursor.getString(summaryIndex);
	            if (U.isNotEmptyString(content)){
	            	// Removes leading whitespace, including newlines: "\n  hello" becomes "hello".
	            	// This runs before highlighting, so the summary offsets refer to the trimmed
	            	// text.
	            	content = BEGIN_SPACE_PATTERN.matcher(content).replaceFirst("");
	            }
	            bean.summary = content;
	            // Flags are stored as integers, and only the value 1 counts as true.
	            bean.hasItem = cursor.getInt(hasItemIndex) == 1;
	            bean.hasTodo = cursor.getInt(hasTodoIndex) == 1;
	            bean.hasPhoto=cursor.getInt(isPhotoIndex)==1;
	            if (isSearchModel){
	            	if (U.isNotEmptyString(bean.title)){
	            		matcher = queryPattern.matcher(bean.title);
	                	// Only the first occurrence is highlighted, and the end is start plus the
	                	// query length. For example, title "My Notes" with query "note" gives
	                	// start 3 and end 7.
	                	if (matcher.find()) {
	                		bean.titleHighLightStart = matcher.start();
	                		bean.titleHighLightEnd = bean.titleHighLightStart + query.length();
					    }
	            	}
	            	// The SQL filter checks the content column, but highlighting uses the shorter
	            	// summary. A row can therefore match without any summary range, and the range
	            	// then stays -1.
	            	if (U.isNotEmptyString(bean.summary)){
	            		matcher = queryPattern.matcher(bean.summary);
		                if (matcher.find()) {
		            		bean.summaryHighLightStart = matcher.start();
		            		bean.summaryHighLightEnd = bean.summaryHighLightStart + query.length();
		            	}
	            	}
	            }
				ret.add(bean);
			}
		} catch (Throwable e) {
            L.e(TAG, "getListData failed.", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
		return ret;
	}

	/**
	 * Sets top to 1 and records the current time, so DEFAULT_SORT_ORDER lists the most recently
	 * pinned note first. Returns true if at least one row changed.
	 */
	public static final boolean setTop(int id) {
		ContentValues values = new ContentValues();
		values.put(Notes.COLUMN_NAME_TOP, 1);
		values.put(Notes.COLUMN_NAME_SET_TOP_TIME, System.currentTimeMillis());

		final Uri uri = ContentUris.withAppendedId(Notes.CONTENT_URI, id);
		int updateCount = sContext.getContentResolver().update(uri, values, null,
				null);
		boolean result = updateCount > 0;
		if (!result) {
			L.e(TAG, "top ote failed. " + "id : " + id);
		}
		return result;
	}

	/**
	 * Clears both sort columns, so the note falls back among the unpinned notes, which are ordered
	 * by modification date.
	 */
	public static final boolean cancelTop(int id) {
		ContentValues values = new ContentValues();
		values.put(Notes.COLUMN_NAME_TOP, 0);
		values.put(Notes.COLUMN_NAME_SET_TOP_TIME, 0);

		final Uri uri = ContentUris.withAppendedId(Notes.CONTENT_URI, id);
		int updateCount = sContext.getContentResolver().update(uri, values, null,
				null);
		boolean result = updateCount > 0;
		if (!result) {
			L.e(TAG, "top ote failed. " + "id : " + id);
		}
		return result;
	}
	
	/**
	 * Get note by ID.
	 * @param id The ID of note.
	 */
    public static final Note getNoteById(int id) {
        Note note = null;
        Cursor cursor = null;
        final Uri uri = ContentUris.withAppendedId(Notes.CONTENT_URI, id);
        try {
            // A null projection returns all columns, but only title, content, rich content and the
            // two dates are copied. The bean's flag fields keep their defaults.
            cursor = sContext.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                L.e(TAG, "getNoteById cursor is null, id is " + id);
                return note;
            }

            cursor.moveToFirst();
            
            int titleIndex = cursor.getColumnIndex(Notes.COLUMN_NAME_TITLE);
            int contentIndex = cursor.getColumnIndex(Notes.COLUMN_NAME_CONTENT);
            int richContentIndex = cursor.getColumnIndex( Notes.COLUMN_NAME_RICH_CONTENT);
            int createIndex = cursor.getColumnIndex(Notes.COLUMN_NAME_CREATE_DATE);
            int modifyIndex = cursor.getColumnIndex(Notes.COLUMN_NAME_MODIFICATION_DATE);

			note = new Note();
			note.id = id;
			note.title = cursor.getString(titleIndex);
			note.content = cursor.getString(contentIndex);
			note.richContent = cursor.getString(richContentIndex);
			note.created = cursor.getLong(createIndex);
			note.modified = cursor.getLong(modifyIndex);
        } catch (Throwable e) {
            L.e(TAG, "getNoteById failed.", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return note;
    }

	/**
	 * Insert a note.
	 * @param note The note to insert.
	 * @return the row ID of the newly inserted row, or -1 if an error occurred.
	 */
    public static final int insertNote(Note note) {
    	// Only the title, both content forms and the three flags are written. The bean's id, top,
    	// created and modified fields are ignored.
    	String richContent = note.richContent;
    	String content = note.content;
    	String title = note.title;
        ContentValues values = new ContentValues();
        values.put(Notes.COLUMN_NAME_TITLE, title);
        values.put(Notes.COLUMN_NAME_RICH_CONTENT, richContent);
        values.put(Notes.COLUMN_NAME_CONTENT, content);
        values.put(Notes.COLUMN_NAME_HAS_ITEM, note.hasItem ? 1 : 0);
        values.put(Notes.COLUMN_NAME_HAS_TODO, note.hasTodo ? 1 : 0);
        values.put(Notes.COLUMN_NAME_HAS_PHOTO, note.hasPhoto ? 1 : 0);
        
        int noteId = -1;
        Uri uri = sContext.getContentResolver().insert(Notes.CONTENT_URI, values);
        if (uri != null) {
        	// parseId reads the last path segment of the returned URI, and the result is narrowed
        	// to int.
        	noteId = (int) ContentUris.parseId(uri);
        }
        // An id of 0 or below is logged as a failure but still returned unchanged.
        boolean result = noteId > 0;
        if (!result) {
            L.e(TAG, "insertNote failed. " 
                    + "richContent : " + richContent + " title : " + title);
        }
        return noteId;
    }

	/**
	 * Update a note.
	 * @param note The note that will be updated, identified by its ID.
	 * @return true if at least one row was updated.
	 */
    public static final boolean updateNote(Note note) {
    	// All text and flag columns are overwritten from the bean, while top and set_top_time are
    	// left alone, so the pin state survives an edit.
    	int id = note.id;
    	String richContent = note.richContent;
    	String content = note.content;
    	String title = note.title;
        ContentValues values = new ContentValues();
        values.put(Notes.COLUMN_NAME_RICH_CONTENT, richContent);
        values.put(Notes.COLUMN_NAME_CONTENT, content);
        values.put(Notes.COLUMN_NAME_TITLE, title);
        values.put(Notes.COLUMN_NAME_HAS_ITEM, note.hasItem ? 1 : 0);
        values.put(Notes.COLUMN_NAME_HAS_TODO, note.hasTodo ? 1 : 0);
        values.put(Notes.COLUMN_NAME_HAS_PHOTO, note.hasPhoto ? 1 : 0);
        
        final Uri uri = ContentUris.withAppendedId(Notes.CONTENT_URI, id);
		// The id-specific URI carries the row selection, so no where clause is passed.
		int updateCount = sContext.getContentResolver().update(uri, values, null, null);
        boolean result = updateCount > 0;
        if (!result) {
            L.e(TAG, "updateNote failed. " 
                    + "id : " + id + " richContent : " + richContent);
        }
        return result;
    }

    public static final boolean deleteNote(int id) {
		final Uri uri = ContentUris.withAppendedId(Notes.CONTENT_URI, id);
		int deletedCount = sContext.getContentResolver()
				.delete(uri, null, null);
		// Returns false when no row has this id.
		boolean result = deletedCount > 0;
		if (!result) {
			L.e(TAG, "deleteNote failed. " 
					+ "id : " + id);
		}
		return result;
    }
}
