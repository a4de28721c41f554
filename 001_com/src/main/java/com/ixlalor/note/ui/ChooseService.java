/*
 * Binds a chosen note to a detail widget off the main thread. It reads the widget id from the
 * static ChooserActivity.mAppWidgetId, so ChooserActivity must set that field before starting this
 * service.
 */
package com.ixlalor.note.ui;

import android.app.IntentService;
import android.content.Intent;

import com.ixlalor.note.bean.DetailWidget;
import com.ixlalor.note.bean.Note;
import com.ixlalor.note.logic.Logic;
import com.ixlalor.note.logic.WidgetLogic;

public class ChooseService extends IntentService {

	public ChooseService() {
		super("ChooseService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		int noteId = intent.getIntExtra("_id", -1);
		final Note noteBean = Logic.getNoteById(noteId);

		// The widget redraw is posted to BaseActivity.mHandler, so it runs on that handler's
		// thread rather than the IntentService worker.
		BaseActivity.mHandler.post(new Runnable() {

			@Override
			public void run() {
				DetailWidgetProvider.updateWidget(noteBean, getApplicationContext(), ChooserActivity.mAppWidgetId);
			}
		});
		// Stores the note-to-widget pairing with a fixed height of 220 through
		// WidgetLogic.insertDetailWidget.
		DetailWidget detailWidget = new DetailWidget();
		detailWidget.noteId = noteId;
		detailWidget.widgetId = ChooserActivity.mAppWidgetId;
		detailWidget.widgetHeight = (int) (220);
		WidgetLogic.insertDetailWidget(detailWidget);
	}
}
