/*
 * Exposes one SQLite "notes" table through a content provider that routes four URI shapes: all
 * notes, one note, call notes, and one call note. Call-note list URIs add "type = 1" to queries,
 * updates and deletes; inserts through them force type 1 and build rich_content as the title, a
 * newline, then the content. Insert and update stamp modified and derive a summary of at most 100
 * characters from content. Each insert that creates a row, and each delete and update, notifies
 * observers and posts a request to a lazily started background thread that removes image files no
 * note references. The database helper creates the table and seeds three starter notes.
 */
package com.ixlalor.note.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ixlalor.note.C;
import com.ixlalor.note.R;
import com.ixlalor.note.provider.NoteContract.Notes;
import com.ixlalor.note.ui.EditActivity;
import com.ixlalor.note.ui.NoteApplication;
import com.ixlalor.note.util.L;
import com.ixlalor.note.util.U;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NoteProvider extends ContentProvider {
	private static final String TAG = "NotePadProvider";

	private static final String DATABASE_NAME = "note.db";
	private static final int DATABASE_VERSION = 1;

	/**
	 * Identity map from column name to column name, handed to SQLiteQueryBuilder so requested
	 * projection columns are resolved through it.
	 */
	private static HashMap<String, String> sNotesProjectionMap;

	/**
	 * Match codes for sUriMatcher. "notes/call" is a literal path, and "#" only matches digits, so
	 * "call" is never read as a NOTE_ID.
	 */
	private static final int NOTES = 1;
	private static final int NOTE_ID = 2;
	private static final int CALL_NOTES = 3;
	private static final int CALL_NOTE_ID = 4;

	private static final UriMatcher sUriMatcher;

	private DatabaseHelper mOpenHelper;
	/**
	 * Thread and handler for image cleanup. The first write creates them in
	 * requestClearUnUsedImageFile, later writes reuse them, and shutdown quits the thread.
	 */
	private HandlerThread mClearUnuseImageFileThread;
	private Handler mClearUnuseImageFileHandler;

	static {
		// Unregistered URIs match -1 and fall into the default branches below, which throw
		// IllegalArgumentException.
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI("com.ixlalor.provider.Note", "notes", NOTES);
		sUriMatcher.addURI("com.ixlalor.provider.Note", "notes/#", NOTE_ID);
		sUriMatcher.addURI("com.ixlalor.provider.Note", "notes/call", CALL_NOTES);
		sUriMatcher.addURI("com.ixlalor.provider.Note", "notes/call/#",
				CALL_NOTE_ID);

		sNotesProjectionMap = new HashMap<String, String>();
		sNotesProjectionMap.put("_id", "_id");
		sNotesProjectionMap.put("title", "title");
		sNotesProjectionMap.put("summary", "summary");
		sNotesProjectionMap.put("rich_content", "rich_content");
		sNotesProjectionMap.put("content", "content");
		sNotesProjectionMap.put("type", "type");
		sNotesProjectionMap.put("created", "created");
		sNotesProjectionMap.put("modified", "modified");
		sNotesProjectionMap.put("top", "top");
		sNotesProjectionMap.put("set_top_time", "set_top_time");
		sNotesProjectionMap.put("type", "type");
		sNotesProjectionMap.put("has_photo", "has_photo");
		sNotesProjectionMap.put("has_item", "has_item");
		sNotesProjectionMap.put("has_todo", "has_todo");
	}

	@Override
	public boolean onCreate() {
		// Only builds the helper. The database file, and the seeding in DatabaseHelper.onCreate,
		// happen on the first getReadableDatabase or getWritableDatabase call.
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public void shutdown() {
		super.shutdown();
		// The thread exists only once a write has requested cleanup.
		if (mClearUnuseImageFileThread != null) {
			mClearUnuseImageFileThread.quit();
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		qb.setTables("notes");

		int matchId = sUriMatcher.match(uri);

		// 选择对应类型的数据
		if ((CALL_NOTES == matchId)) {
			if (selection == null) {
				selection = "type = 1";
			} else {
				selection = "(" + selection + ") and type = 1";
			}
		}

		// Item URIs also restrict by the last path segment, which the matcher's "#" guarantees is
		// numeric; notes/call/7 adds "_id=7", which the builder ANDs with the selection.
		switch (sUriMatcher.match(uri)) {
		case NOTES:// 便签不判断类型
		case CALL_NOTES:// 通话笔记判断类型
			qb.setProjectionMap(sNotesProjectionMap);
			break;

		case NOTE_ID:// 便签不判断类型
		case CALL_NOTE_ID:
			qb.setProjectionMap(sNotesProjectionMap);

			List<String> pathSegments = uri.getPathSegments();
			String id = pathSegments.get(pathSegments.size() - 1);
			qb.appendWhere("_id=" + id);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		String orderBy;

		// Default order: pinned notes first, most recently pinned first, then most recently
		// modified.
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = "top DESC, set_top_time DESC, modified DESC";
		} else {
			orderBy = sortOrder;
		}

		SQLiteDatabase db = mOpenHelper.getReadableDatabase();

		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, orderBy);

		// Observers of this URI are woken by the notifyChange calls in insert, delete and update.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		String mimeType;
		// Only the two plain notes URIs get a MIME type; call-note URIs throw here.
		switch (sUriMatcher.match(uri)) {
		case NOTES:
			mimeType = "vnd.android.cursor.dir/vnd.oneplus.note";
			break;
		case NOTE_ID:
			mimeType = "vnd.android.cursor.item/vnd.oneplus.note";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return mimeType;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		int matchId = sUriMatcher.match(uri);

		// Inserts are accepted only on the two list URIs.
		if (matchId != NOTES && matchId != CALL_NOTES) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		ContentValues values;
		if (initialValues != null) {
			// Works on a copy so defaults added below do not change the caller's object.
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		// One timestamp, so a new row with neither value supplied gets equal created and modified.
		Long now = Long.valueOf(System.currentTimeMillis());

		if (values.containsKey("created") == false) {
			values.put("created", now);
		}

		if (values.containsKey("modified") == false) {
			values.put("modified", now);
		}

		if (values.containsKey("rich_content") == false) {
			values.put("rich_content", "");
		}

		if (values.containsKey("content") == false) {
			values.put("content", "");
		}

		// Runs after content has been defaulted, so a missing content yields an empty summary.
		processSummary(values, true);

		// Call notes always get type 1, overriding the caller. Content is always present by now,
		// so rich_content is always rebuilt; title "Call" and content "hi" give "Call\nhi".
		if (matchId == CALL_NOTES) {

			values.put("type", 1);

			String title;

			if (values.containsKey("title") == true) {
				title = values.getAsString("title");
			} else {
				title = getContext().getString(R.string.call_note_title);
				values.put("title", title);
			}

			if (values.containsKey("content")) {
				String content = title + "\n"
						+ values.getAsString("content");
				values.put("rich_content", content);
			}
		}

		// Plain notes with no title get the system "untitled" string. Call notes already have a
		// title from above.
		if (values.containsKey("title") == false) {
			Resources r = Resources.getSystem();
			values.put("title", r.getString(android.R.string.untitled));
		}

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		// The null-column hack lets an insert of empty values still write a row. insert returns -1
		// on failure, which reaches the SQLException.
		long rowId = db.insert("notes", "rich_content", values);
		if (rowId > 0) {
			// The returned URI uses the plain note base even when the insert came through a
			// call-note URI.
			Uri noteUri = ContentUris.withAppendedId(Notes.CONTENT_ID_URI_BASE,
					rowId);
			getContext().getContentResolver().notifyChange(noteUri, null);

			requestClearUnUsedImageFile();

			return noteUri;
		}

		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (sUriMatcher.match(uri)) {
		case NOTES:
		case CALL_NOTES:
			// Only the call-note list URI adds the type filter; both item URIs filter by _id and
			// the caller's where alone.
			if (sUriMatcher.match(uri) == CALL_NOTES) {
				where = appendCallNoteType(where);
			}
			count = db.delete("notes", where, whereArgs);
			break;
		case NOTE_ID:
		case CALL_NOTE_ID:
			List<String> pathSegments = uri.getPathSegments();
			String id = pathSegments.get(pathSegments.size() - 1);
			// The caller's where is ANDed in parentheses, and whereArgs still bind to its
			// placeholders.
			String finalWhere = "_id = " + id;

			if (where != null) {
				finalWhere += " AND (" + where + ")";
			}

			count = db.delete("notes", finalWhere, whereArgs);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Notifies even when no row was deleted, then schedules cleanup, since removed notes may
		// leave images unreferenced.
		getContext().getContentResolver().notifyChange(uri, null);

		requestClearUnUsedImageFile();

		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		// values must be non-null. Every update overwrites modified, including any value the
		// caller passed.
		values.put("modified", System.currentTimeMillis());

		// With insert false, the summary is recomputed only when content is being changed;
		// otherwise the stored summary is kept.
		processSummary(values, false);

		int count;

		int matchId = sUriMatcher.match(uri);

		switch (matchId) {
		case NOTES:
		case CALL_NOTES:
			if (matchId == CALL_NOTES) {
				where = appendCallNoteType(where);
				// Runs after the type filter is appended, so the title lookup sees the same rows
				// the update will change.
				processCallNoteRichText(values, db, where, whereArgs);
			}
			count = db.update("notes", values, where, whereArgs);
			break;

		case NOTE_ID:
		case CALL_NOTE_ID:

			List<String> pathSegments = uri.getPathSegments();
			String id = pathSegments.get(pathSegments.size() - 1);

			String finalWhere = "_id = " + id;

			if (where != null) {
				finalWhere += " AND (" + where + ")";
			}

			if (matchId == CALL_NOTE_ID) {
				processCallNoteRichText(values, db, finalWhere, whereArgs);
			}

			count = db.update("notes", values, finalWhere, whereArgs);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		getContext().getContentResolver().notifyChange(uri, null);

		requestClearUnUsedImageFile();

		return count;
	}

	/**
	 * The insert flag controls the no-content case: inserts get an empty summary, updates leave
	 * the summary key out.
	 */
	private static void processSummary(ContentValues values, boolean insert) {
		String summary = null;

		if (values.containsKey("content")) {
			String content = values.getAsString("content");
			summary = getSummaryFromContent(content);
		} else if (insert) {
			summary = "";
		}

		if (summary != null) {
			values.put("summary", summary);
		}
	}

	private static String appendCallNoteType(String where) {
		// A null or empty where gives just "type = 1".
		return TextUtils.isEmpty(where) ? "type = 1" : "(" + where
				+ ") and type = 1";
	}

	private static String getSummaryFromContent(String content) {
		String summary;
		if (U.isNotEmptyString(content)) {
			// Content of 250 characters yields characters 0 to 99; content of 40 characters is
			// kept whole.
			int len = Math.min(content.length(), 100);// 给摘要设定最长的长度

			summary = content.substring(0, len);
		} else {
			summary = "";
		}
		return summary;
	}

	private static void processCallNoteRichText(ContentValues cv,
			SQLiteDatabase db, String where, String[] whereArgs) {
		// Reads the stored title of the first matching row, not a title in cv, and applies the
		// resulting rich_content to every matched row. If nothing matches, rich_content is left
		// out.
		if (cv.containsKey("content")) {
			Cursor c = db.query("notes", new String[] { "title" },
					where, whereArgs, null, null, null);
			try {
				// If no row matches, rich_content is left unset.
				if (!c.moveToNext()) {
					return;
				}

				String title = c.getString(0);

				String content = title + "\n" + cv.getAsString("content");
				cv.put("rich_content", content);
			} finally {
				c.close();
			}
		}
	}

	private void requestClearUnUsedImageFile() {
		// The null handler is the only gate for creating the thread, so it starts once per
		// provider instance.
		if (mClearUnuseImageFileHandler == null) {
			mClearUnuseImageFileThread = new HandlerThread(
					"Note Clear File Thread");
			mClearUnuseImageFileThread.start();
			mClearUnuseImageFileHandler = new ClearUnuseImageFileHandler(
					mClearUnuseImageFileThread.getLooper());
		}

		Message message = mClearUnuseImageFileHandler.obtainMessage();
		// The message carries the request time; the handler only considers files modified before
		// it.
		message.obj = System.currentTimeMillis();
		mClearUnuseImageFileHandler.sendMessage(message);
	}

	private static class ClearUnuseImageFileHandler extends Handler {

		public ClearUnuseImageFileHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Cleanup runs at the lowest thread priority so it yields to other work.
			Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);

			File filesDir = U.getContext().getFilesDir();
			Set<String> filesNames = new HashSet<String>();

			if (filesDir != null) {
				File[] files = filesDir.listFiles();

				Long time = (Long) msg.obj;

				for (File file : files) {
					// Files modified at or after the request time are never candidates.
					if (file.lastModified() < time) {
						filesNames.add(file.getName());
					}
				}
			}

			Set<String> allUsedImageFileNames = new HashSet<String>();

			if (filesNames != null && filesNames.size() > 0) {
				// Collects every image name referenced by notes whose has_photo is 1; images in
				// other notes are not counted as used.
				Cursor cursor = U
						.getContext()
						.getContentResolver()
						.query(Notes.CONTENT_URI,
								new String[] { "has_photo",
										"rich_content" }, null, null, null);

				if (cursor != null) {
					try {
						while (cursor.moveToNext()) {
							boolean hasPhoto = cursor.getInt(0) == 1;

							if (hasPhoto) {
								String richContent = cursor.getString(1);

								// 从富文本中分离出图片的文件名的集合
								Set<String> imageFileNames = EditActivity
										.getImageFileNames(richContent);

								if (imageFileNames != null
										&& imageFileNames.size() > 0) {
									allUsedImageFileNames.addAll(imageFileNames);
								}
							}
						}
					} finally {
						cursor.close();
					}
				}
			}

			// Unused names are the older files minus every referenced name.
			Set<String> unUsedImageFileNames = new HashSet<String>();
			if (filesNames != null && filesNames.size() > 0) {
				for (String fileName : filesNames) {
					if (!allUsedImageFileNames.contains(fileName)) {
						unUsedImageFileNames.add(fileName);
					}
				}
			}

			int i = 0;

			for (String fileName : unUsedImageFileNames) {
				// Skips the name equal to NoteApplication.getPhotoFilePath().
				if (fileName.equals(NoteApplication.getPhotoFilePath())) {
					continue;
				}

				// Names come from the files directory listing but are resolved against
				// C.PHOTO_DIR_PATH before deletion.
				File file = new File(C.PHOTO_DIR_PATH, fileName);

				if (file.exists()) {
					file.delete();

					// 每删除5个文件暂停一下
					if ((++i) % 5 == 0) {
						SystemClock.sleep(3000);
					}
				}
			}
		}
	}

	static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// type, top, set_top_time and the has_ flags default to 0; created and modified have
			// no default.
			db.execSQL("CREATE TABLE notes (_id INTEGER PRIMARY KEY,"
					+ "title TEXT,summary TEXT,rich_content TEXT,"
					+ "content TEXT,type INTEGER DEFAULT 0,"
					+ "top INTEGER DEFAULT 0,"
					+ "set_top_time INTEGER DEFAULT 0,"
					+ "has_photo INTEGER DEFAULT 0,"
					+ "has_item INTEGER DEFAULT 0,"
					+ "has_todo INTEGER DEFAULT 0,"
					+ "created INTEGER,modified INTEGER);");

			// Three seed notes reuse one ContentValues, and each overwrites every key. Times are
			// time, time+1 and time+2. With top and set_top_time at 0, the default order by
			// modified descending lists the welcome note first, then pull-down, then the surprise
			// note.
			final Long time = System.currentTimeMillis();

			// 添加预览数据，欢迎数据
			ContentValues cv = new ContentValues();
			String content = U.getContext().getString(
					R.string.some_kind_of_surprise_content);
			cv.put("title",
					U.getContext().getString(
							R.string.some_kind_of_surprise_title));
			cv.put("rich_content",
					U.getContext().getString(
							R.string.some_kind_of_surprise_title)
							+ "\n" + content);
			cv.put("content", content);
			cv.put("summary", getSummaryFromContent(content));
			cv.put("created", time);
			cv.put("modified", time);
			db.insert("notes", "rich_content", cv);

			content = U.getContext().getString(
					R.string.pull_down_to_add_note_content);
			cv.put("title",
					U.getContext().getString(
							R.string.pull_down_to_add_note_title));
			cv.put("rich_content",
					U.getContext().getString(
							R.string.pull_down_to_add_note_title)
							+ "\n" + content);
			cv.put("content", content);
			cv.put("summary", getSummaryFromContent(content));
			cv.put("created", time + 1);
			cv.put("modified", time + 1);
			db.insert("notes", "rich_content", cv);

			content = U.getContext().getString(
					R.string.welcome_to_use_note_content);
			cv.put("title",
					U.getContext().getString(
							R.string.welcome_to_use_note_title));
			cv.put("rich_content",
					U.getContext().getString(
							R.string.welcome_to_use_note_title)
							+ "\n" + content);
			cv.put("content", content);
			cv.put("summary", getSummaryFromContent(content));
			cv.put("created", time + 2);
			cv.put("modified", time + 2);
			db.insert("notes", "rich_content", cv);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// Upgrading drops the table and recreates it, losing all notes and inserting the seed
			// notes again.
			L.w(TAG, "Upgrading database from version " + oldVersion
					+ " to " + newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS notes");
			onCreate(db);
		}

	}
}
