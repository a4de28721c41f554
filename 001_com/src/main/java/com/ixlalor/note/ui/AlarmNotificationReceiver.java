/*
 * Re-registers an exact, wake-up alarm for each reminder note after the device boots or its clock,
 * date or time zone changes. Each alarm fires a PendingIntent that starts AlarmNotificationService
 * with the note's id in the "note_id" extra. The note id doubles as the PendingIntent request
 * code, so each note maps to one PendingIntent slot.
 */
package com.ixlalor.note.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlalor.note.bean.NoteListBean;
import com.ixlalor.note.logic.Logic;
import com.ixlalor.note.util.L;

import java.util.List;

public class AlarmNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			L.e("android.intent.action.BOOT_COMPLETED");
			// After boot, the notes come from Logic.getNowAllRemindNote, and alarms are only set,
			// never cancelled first.
			List<NoteListBean> noteListBeens = Logic.getNowAllRemindNote();
			if (noteListBeens != null && noteListBeens.size() > 0) {
				for (NoteListBean noteListBean : noteListBeens) {
					Intent i = new Intent();
					i.setClass(context, AlarmNotificationService.class);
					i.putExtra("note_id", noteListBean.id);
					// Request code is the note id and FLAG_UPDATE_CURRENT replaces the extras, so
					// rescheduling a note reuses its single PendingIntent.
					PendingIntent pi = PendingIntent.getService(context, noteListBean.id, i, PendingIntent.FLAG_UPDATE_CURRENT);
					AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, noteListBean.remindTime, pi);
				}
			}
		} else if (Intent.ACTION_TIME_CHANGED.equals(action) || Intent.ACTION_DATE_CHANGED.equals(action)
				|| Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
			// On a clock change, the list comes from Logic.getAllRemindNote instead of the
			// boot-time query.
			List<NoteListBean> noteListBeens = Logic.getAllRemindNote();
			if (noteListBeens != null && noteListBeens.size() > 0) {
				for (NoteListBean noteListBean : noteListBeens) {
					L.e("android.intent.action.TIME_SET noteListBeens.size()==" + noteListBeens.size());
					Intent i = new Intent();
					i.setClass(context, AlarmNotificationService.class);
					i.putExtra("note_id", noteListBean.id);
					PendingIntent pi = PendingIntent.getService(context, noteListBean.id, i, PendingIntent.FLAG_UPDATE_CURRENT);
					AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					// Cancelling the matching PendingIntent before setting it again drops any
					// alarm computed against the old clock.
					am.cancel(pi);
					am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, noteListBean.remindTime, pi);
				}
			}

		}
	}

}
