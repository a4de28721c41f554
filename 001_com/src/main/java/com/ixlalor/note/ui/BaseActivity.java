/*
 * Base Activity for the app's screens. At creation it styles the window, and on pause and finish
 * it asks to hide the soft keyboard. The Up button finishes the activity, and edit requests go to
 * N. Static fields read resources through U's context once, when the class loads, so all
 * subclasses share the divider colour, status-bar choice and action-bar container id. The i, d, e,
 * v and w overloads send to L under a tag built from the subclass's simple name.
 */
package com.ixlalor.note.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.ixlalor.note.R;
import com.ixlalor.note.util.DialogUtil;
import com.ixlalor.note.util.L;
import com.ixlalor.note.util.N;
import com.ixlalor.note.util.U;

public class BaseActivity extends Activity
{

	/**
	 * A shared Handler on the main looper, so code on any thread can post work onto the UI thread.
	 */
	public static final Handler mHandler = new Handler(Looper.getMainLooper());
	private static final String BASE_TAG = "BaseActivity";
	/**
	 * Runs when the class loads, so U.getContext() must already return a usable context before any
	 * subclass is first loaded.
	 */
	private static final int actionBarDivider = U.getContext()
			.getResources().getColor(R.color.action_bar_depart_line_color);
	private static final boolean blackConent = U.getContext().getResources().getBoolean(R.bool.statusbar_black_conent);
	/**
	 * An instance field, so each subclass logs under its own simple name, e.g. "MainActivity" for
	 * a subclass of that name.
	 */
	protected String TAG = getClass().getSimpleName();
	
	/**
	 * Looked up by resource name when the class loads; setActionBarDivider adds nothing when no
	 * view carries this id.
	 */
	private static final int actionbarId = U.getContext()
			.getResources().getIdentifier("android:id/action_bar_container", null, null);
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(blackConent){
		    setBlackConentStatusBar();
		}
		setActionBarDivider();
		getActionBar().setHomeAsUpIndicator(R.drawable.btn_return);
		if (!useWindowBackground())
		{
			// With the background cleared, the content views paint the whole window; subclasses
			// that return true from useWindowBackground keep it.
			getWindow().setBackgroundDrawable(null);
		}
	}

	private void setActionBarDivider() {
		FrameLayout f = ((FrameLayout)findViewById(actionbarId));
		if(f != null){
			// A one-pixel line at the bottom of the container; it is added last, so FrameLayout
			// draws it above the other children.
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,1);
			params.gravity = Gravity.BOTTOM;
			View v = new View(this);
			v.setLayoutParams(params);
			v.setBackgroundColor(actionBarDivider);
			f.addView(v);
		}
	}

	/**
	 * Hook for subclasses; the default false makes onCreate clear the window background.
	 */
	protected boolean useWindowBackground()
	{
		return false;
	}

	protected void setBlackConentStatusBar(){
	    // This sets the whole system UI flag set, replacing any flags already on the decor view.
	    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		setInputMethodVisibility(false);
	}

	protected void startEditActivity()
	{
		// Passes -1 for both the item id and the request code; N decides what -1 means.
		startEditActivityForResult(-1, -1);
	}

	protected void startEditActivity(int itemId)
	{
		startEditActivityForResult(itemId, -1);
	}

	protected void startEditActivityForResult(int itemId, int requestCode)
	{
		N.startEditActivityForResult(this, itemId, requestCode);
	}

	/**
	 * Fetched on first use and kept for the activity's lifetime.
	 */
	private InputMethodManager inputMethodManager;

	protected void setInputMethodVisibility(boolean show)
	{
		setInputMethodVisibility(null, show);
	}

	protected static void closeDialogSafely(Dialog dialog)
	{
		DialogUtil.closeDialogSafely(dialog);
	}

	/**
	 * Showing passes the view as given, which is null from the one-argument overload. Hiding acts
	 * only while the manager is active and falls back to the focused view, so with no focus
	 * nothing is hidden.
	 */
	protected void setInputMethodVisibility(View view, boolean show)
	{
		if (inputMethodManager == null)
		{
			inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		}
		if (show)
		{
			inputMethodManager.showSoftInput(view,
					InputMethodManager.SHOW_FORCED);
		}
		else if (inputMethodManager.isActive())
		{
			if (null == view)
			{
				view = this.getCurrentFocus();
			}
			if (view != null)
			{
				inputMethodManager.hideSoftInputFromWindow(
						view.getApplicationWindowToken(), 0);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		if (item.getItemId() == android.R.id.home)
		{
			// The Up/home item closes the screen. Other items get Activity's default handling.
			finish();
		}
		else
		{
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	protected Context getContext()
	{
		// The application context, not this activity, so it carries no activity theme.
		return getApplicationContext();
	}

	@Override
	public void finish()
	{
		// Hidden before super.finish(), while the focused view still exists.
		setInputMethodVisibility(false);
		super.finish();
	}

	public void i(String message)
	{
		i(null, message);
	}

	public void i(Throwable tr)
	{
		// Throwable-only overloads log an empty message.
		i(null, "", tr);
	}

	public void i(String message, Throwable tr)
	{
		i(null, message, tr);
	}

	public void i(String tag, String message)
	{
		// A null tag logs under TAG alone; a tag "save" in MainActivity becomes "MainActivity
		// save".
		if (tag == null)
		{
			L.i(TAG, message);
		}
		else
		{
			L.i(TAG + " " + tag, message);
		}
	}

	public void i(String tag, String message, Throwable tr)
	{
		if (tag == null)
		{
			L.i(TAG, message, tr);
		}
		else
		{
			L.i(TAG + " " + tag, message, tr);
		}
	}

	public void d(String message)
	{
		d(null, message);
	}

	public void d(Throwable tr)
	{
		d(null, "", tr);
	}

	public void d(String message, Throwable tr)
	{
		d(null, message, tr);
	}

	/**
	 * The same tag rule as i.
	 */
	public void d(String tag, String message)
	{
		if (tag == null)
		{
			L.d(TAG, message);
		}
		else
		{
			L.d(TAG + " " + tag, message);
		}
	}

	public void d(String tag, String message, Throwable tr)
	{
		if (tag == null)
		{
			L.d(TAG, message, tr);
		}
		else
		{
			L.d(TAG + " " + tag, message, tr);
		}
	}

	public void e(String message)
	{
		e(null, message);
	}

	public void e(Throwable tr)
	{
		e(null, "", tr);
	}

	public void e(String message, Throwable tr)
	{
		e(null, message, tr);
	}

	public void e(String tag, String message)
	{
		if (tag == null)
		{
			L.e(TAG, message);
		}
		else
		{
			L.e(TAG + " " + tag, message);
		}
	}

	public void e(String tag, String message, Throwable tr)
	{
		if (tag == null)
		{
			L.e(TAG, message, tr);
		}
		else
		{
			L.e(TAG + " " + tag, message, tr);
		}
	}

	public void v(String message)
	{
		v(null, message);
	}

	public void v(Throwable tr)
	{
		v(null, "", tr);
	}

	public void v(String message, Throwable tr)
	{
		v(null, message, tr);
	}

	public void v(String tag, String message)
	{
		if (tag == null)
		{
			L.v(TAG, message);
		}
		else
		{
			L.v(TAG + " " + tag, message);
		}
	}

	public void v(String tag, String message, Throwable tr)
	{
		if (tag == null)
		{
			L.v(TAG, message, tr);
		}
		else
		{
			L.v(TAG + " " + tag, message, tr);
		}
	}

	public void w(String message)
	{
		w(null, message);
	}

	public void w(Throwable tr)
	{
		w(null, "", tr);
	}

	public void w(String message, Throwable tr)
	{
		w(null, message, tr);
	}

	/**
	 * The same tag rule as i.
	 */
	public void w(String tag, String message)
	{
		if (tag == null)
		{
			L.w(TAG, message);
		}
		else
		{
			L.w(TAG + " " + tag, message);
		}
	}

	public void w(String tag, String message, Throwable tr)
	{
		if (tag == null)
		{
			L.w(TAG, message, tr);
		}
		else
		{
			L.w(TAG + " " + tag, message, tr);
		}
	}

}
