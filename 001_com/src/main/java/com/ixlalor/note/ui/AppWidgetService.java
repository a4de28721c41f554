/*
 * Rebuilds one home-screen list widget on IntentService's background thread. It loads the first
 * C.WIDGET_SHOW_ITEM_COUNT notes, lets WidgetProvider.updateWidget fill a RemoteViews built from
 * widget_layout, and pushes that view to AppWidgetManager for the id in the intent.
 */
package com.ixlalor.note.ui;

import android.app.IntentService;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ixlalor.note.C;
import com.ixlalor.note.R;
import com.ixlalor.note.bean.NoteListBean;
import com.ixlalor.note.logic.Logic;
import com.ixlalor.note.util.L;

import java.util.List;

public class AppWidgetService extends IntentService {

	public AppWidgetService() {
		super("AppWidgetService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		L.v(" AppWidgetService onHandleIntent");
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
		// A missing EXTRA_APPWIDGET_ID gives -1, which is still passed to updateAppWidget.
		int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		RemoteViews rv = new RemoteViews(getApplicationContext().getPackageName(), R.layout.widget_layout);
		int count = C.WIDGET_SHOW_ITEM_COUNT;
		L.v("count = " + count + " widget = " + widgetId);
		List<NoteListBean> result = Logic.getFirstListData(count);
		WidgetProvider.updateWidget(result, getApplicationContext(), rv, count);
		appWidgetManager.updateAppWidget(widgetId, rv);
		L.v("onHandleIntent   end");
	}

}
