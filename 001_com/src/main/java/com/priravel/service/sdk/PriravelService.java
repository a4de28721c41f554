/*
 * Abstract service that runs a backup or restore job chosen by the start intent and writes its
 * state to the backup_restore provider rows. An intent's action and integer type are saved in
 * default shared preferences under keys prefixed with the concrete class name. Type 2 stops the
 * work; other types start an OperationThread that calls runBackup for 0 or runRestore for 1. When
 * the sticky service restarts with a null intent, the saved action's row gets state 3 and zero
 * counts, the saved action is cleared and the service stops itself.
 */
package com.priravel.service.sdk;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

public abstract class PriravelService extends Service{
	private static final String TAG = "PriravelService";
	public static final int DEFAULT_VALUE = 0;
	/**
	 * Action of the latest start intent; it also selects the provider row that state updates
	 * target.
	 */
	public String action;
	public int type;
	/**
	 * Set once a job starts running; a job that then throws gets its failure state written only
	 * while this is still true.
	 */
	public boolean inProgress;
	public boolean stopRequested;
	public ContentResolver resolver;

	@Override
	public final IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public final void onCreate() {
		super.onCreate();
        Log.e(TAG, getPackageName() + "----- onCreate----");
        resolver = getContentResolver();
        stopRequested = false;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		saveAction("");
		Log.d(TAG, getPackageName() + "----- onDestroy----");
	}

	@Override
	public final int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, getPackageName() + "----- onStartCommand----");
        //extract the args form the intent
        if (intent != null) {
	        action = intent.getAction();
	        // A missing type gives -1; such an intent only sets the action field and starts
	        // nothing.
	        type = intent.getIntExtra("type", -1);
	        Log.d(TAG, "-----actionArgs----" + action);
	        if (-1 != type) {
	        	// type 2 asks the running work to stop
	        	if (2 == type) {
		        	stopRequested = true;
		        	inProgress = false;
		        	stopWork();
		        	saveAction("");
	        	} else {
		        	// Any type other than 2 starts a thread, though only 0 and 1 reach subclass
		        	// work.
		        	stopRequested = false;
		        	saveAction(action);
		        	savaType(type);
		        	new OperationThread(type).start();
	        	}
	        }
        } else {
        	Log.d(TAG, "-----readAction----");
	        String action1 = readAction();
	        if (null != action1 && !action1.equals("")) {
				Log.d(TAG, "-----action----" + action1);
				final String savedAction = action1;
				readType();
		
				// the service was restarted without an intent: mark the saved action as ended
				new Thread() {
					@Override
					public void run() {
						try {
							ContentValues values = new ContentValues();
							values.put("state", 3);
							values.put("upload_count", 0);
							values.put("total_count", 0);
							getContentResolver().update(BackupRestoreHelper.CONTENT_URI, values, "action = ?",
									new String[] {savedAction});							
						} catch (Exception ex) {
							ex.printStackTrace();
							Log.d(TAG, String.valueOf(ex.getMessage()));
						}
	
						saveAction("");
	
						Log.d(TAG, "writeFinishState");
						PriravelService.this.stopSelf();
					}
				}.start();
	        } else {
	        	this.stopSelf();
	        }
		}
        
		// START_STICKY lets the system restart the service after it is killed, which leads to the
		// null-intent path above.
		return START_STICKY;
	}
	
    public final class OperationThread extends Thread {
        public final int type;
		public OperationThread(int type) {
        	this.type = type;
        }

		@Override
		public final void run() {
            try {
            	// The row is first reset to state 9 and zero percent; a pending stop request ends
            	// the thread right after that.
            	BackupRestoreHelper.updateBackupState(resolver, action, type);
            	if (stopRequested) {
            		return;
            	}
            	
            	inProgress = true;
            	if (type == 0) {
            		runBackup();
            	} else if (1 == type) {
            		runRestore();
            	} 
            } catch (Exception e) {
            	// Only an exception triggers a StateUpdateThread; the values returned by runBackup
            	// and runRestore are not used.
            	if (inProgress) {
            		new StateUpdateThread(type, System.currentTimeMillis(), resolver, action).start();
            		inProgress = false;
            	}
            }
        }
    }
    
    private String readAction() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PriravelService.this);
        // Keys are the concrete subclass name plus a suffix, so each subclass keeps its own saved
        // action.
        String action = prefs.getString(PriravelService.this.getClass().getName() + CUR_ACTION_KEY_NAME, null);
        return action;
    }

    private int readType() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PriravelService.this);
        int type = prefs.getInt(this.getClass().getName() + CUR_TYPE_KEY_NAME, 1);
        return type;
    }

    public final void saveAction(String action) {
    	Log.d(TAG, "-----writeAction----" + action);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PriravelService.this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PriravelService.this.getClass().getName() + CUR_ACTION_KEY_NAME, action);
        editor.commit(); 
    }
    
    private void savaType(int type) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PriravelService.this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PriravelService.this.getClass().getName() + CUR_TYPE_KEY_NAME, type);
        editor.commit(); 
    }
	
	public abstract int runBackup();
	
	public abstract int runRestore();
	
	public abstract void stopWork();
	
	private final static String CUR_ACTION_KEY_NAME = "_current_acion";

    private final static String CUR_TYPE_KEY_NAME = "_current_type";
}
