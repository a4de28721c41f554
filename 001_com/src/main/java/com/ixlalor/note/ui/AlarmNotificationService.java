/*
 * Shows the reminder notification for one note when started with a "note_id" extra, then marks
 * that note as informed. The note is loaded through Logic.getNotficationNote. Tapping the
 * notification opens EditActivity for the same note id. Afterwards, the note's row behind
 * NoteContract.Notes.CONTENT_URI gets have_informed set to 1.
 */
package com.ixlalor.note.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.ixlalor.note.C;
import com.ixlalor.note.R;
import com.ixlalor.note.bean.NoteListBean;
import com.ixlalor.note.logic.Logic;
import com.ixlalor.note.provider.NoteContract;
import com.ixlalor.note.util.L;

public class AlarmNotificationService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent != null && intent.getExtras() != null) {
			// Bundle.getInt yields 0 when "note_id" is absent.
			int noteId = intent.getExtras().getInt("note_id");
			L.e("onStartCommand noteId = " + noteId);
			NoteListBean noteListBean = Logic.getNotficationNote(noteId);
			String title = null;
			String content = null;
			boolean hasPhoto = false;
			String thuPath = null;
			// If the note is not found, title, text and thumbnail stay null, and a notification
			// with empty text is still posted.
			if (noteListBean != null) {
				title = noteListBean.title;
				content = noteListBean.summary;
				hasPhoto = noteListBean.hasPhoto;
				thuPath = noteListBean.thumbNail;
			}
			Intent i = new Intent(this, EditActivity.class);
			i.putExtra("note_id", noteId);
			// Using the note id as the request code keeps one content intent per note, with
			// FLAG_UPDATE_CURRENT refreshing its extras.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, noteId, i, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			Notification notification = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.note_icon)
					.setColor(Color.parseColor("#ff625b")).setWhen(System.currentTimeMillis()).setShowWhen(true).setContentTitle(title)
					.setContentText(content).setContentIntent(pendingIntent).build();
			if (hasPhoto) {
				// The thumbnail path is resolved relative to C.THUMBNAIL_DIR_PATH.
				notification.largeIcon = BitmapFactory.decodeFile(C.THUMBNAIL_DIR_PATH + "/" + thuPath);
			}
			// OR-ing with ~0 sets every defaults bit, so all default sound, vibration and light
			// behaviours apply.
			notification.defaults |= ~0;
			// Plain assignment leaves FLAG_AUTO_CANCEL as the only flag, so the notification is
			// removed when tapped.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			// The notification id is the note id, so a second reminder for the same note replaces
			// the first.
			manager.notify(noteId, notification);
			ContentValues contentValues = new ContentValues();
			contentValues.put("have_informed", 1);
			Uri updateUri = ContentUris.withAppendedId(NoteContract.Notes.CONTENT_URI, noteId);
			getContentResolver().update(updateUri, contentValues, null, null);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
