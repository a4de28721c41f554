/*
 * Widget configuration screen that reuses MainActivity's note list in single-choice mode so the
 * user can pick one note for a detail widget. The widget id and the choosing state live in static
 * fields that ChooseService and other code read. Picking a note, either from the list or from
 * SearchActivity, starts ChooseService and returns RESULT_OK with the widget id.
 */
package com.ixlalor.note.ui;

import android.app.ActionBar;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixlalor.note.R;
import com.ixlalor.note.bean.NoteListBean;
import com.ixlalor.note.util.AppTrackerHelper;
import com.ixlalor.note.util.L;

public class ChooserActivity extends MainActivity {
	/**
	 * Shared with ChooseService, which reads it after the pick; -1 means no widget id was
	 * supplied.
	 */
	public static int mAppWidgetId = -1;
	/**
	 * True from onCreate until onDestroy, marking that the list is being used for choosing.
	 */
	public static boolean mIsChoose = false;
	public static int REQUEST_CODE = 4096;
	public static final String IS_RESET_SELECT = "is_reset_select";
	private boolean mIsResetSelect = false;
	public static ChooserActivity chooserActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIsChoose = true;
		chooserActivity = this;
		Intent intent = getIntent();
		mIsResetSelect = getIntent().getBooleanExtra(IS_RESET_SELECT, false);
		Bundle extras = intent.getExtras();
		L.v("ChooserActivity extras = " + extras + "   mIsResetSelect = " + mIsResetSelect);
		if (extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
			// Defaulting the result to RESULT_CANCELED means backing out without a pick cancels
			// the widget configuration.
			setResult(RESULT_CANCELED, resultValue);
		}
		if (mIsResetSelect) {
			// In reset mode the widget id is read again from the intent's EXTRA_APPWIDGET_ID, with
			// -1 as the default.
			mAppWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		}
		final ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setCustomView(R.layout.choose_actionbar_menu);

		}
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NoteListBean noteData = (NoteListBean) mListAdapter.getItem(position);
				int noteId = noteData.id;
				onItemClickListen(noteId);
				// The activity finishes even when the id is -1 and no result was set.
				finish();
			}
		});

	}

	private void onItemClickListen(int noteId) {
		// An id of -1, for example from a search result without "_id", skips starting the service
		// and keeps the cancelled result.
		if (noteId != -1) {
			Intent service = new Intent(this, ChooseService.class);
			service.putExtra("_id", noteId);
			startService(service);
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
			L.v("noteId = " + noteId);
			// The result echoes mAppWidgetId, which AppWidgetManager expects from a configuration
			// activity.
			setResult(RESULT_OK, resultValue);
		}
	}

	@Override
	protected void onDestroy() {
		mIsChoose = false;
		super.onDestroy();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	protected boolean needShowActionBar() {
		// Returning false keeps MainActivity's own action bar off, since onCreate installs
		// choose_actionbar_menu instead.
		return false;
	}

	@Override
	protected boolean needShowAddView() {
		return false;
	}

	@Override
	protected boolean showSearchIcon() {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		boolean result;
		switch (id) {
			case R.id.search:
				// Records the search tap before opening SearchActivity, whose result comes back
				// under REQUEST_CODE.
				AppTrackerHelper.onRecordData("SearchButton", "click");
				Intent intent = new Intent();
				intent.setClass(this, SearchActivity.class);
				startActivityForResult(intent, REQUEST_CODE);
				result = true;
				break;

			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE) {
			switch (resultCode) {
				case RESULT_OK:
					// SearchActivity returns the chosen note under "_id"; the pick then follows
					// the same path as a list tap.
					int noteId = data.getIntExtra("_id", -1);
					onItemClickListen(noteId);
					finish();
					break;
			}
		}
	}
}
