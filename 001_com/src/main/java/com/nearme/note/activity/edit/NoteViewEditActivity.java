/*
 * Declares a deprecated editor activity whose onCreate only defers to BaseActivity and whose
 * message, size, alarm and drag callbacks do nothing. What callers get from it are the static
 * builders that make a view-mode intent for a note guid, plus shared keys and codes for intent
 * extras, modes and timings.
 */
package com.nearme.note.activity.edit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.nearme.note.BaseActivity;
import com.nearme.note.util.HandleMessageInterface;
import com.nearme.note.util.NavigateUtils;
import com.nearme.note.view.NoteEditCoordinatorLayout;
import com.ixlalor.note.R;
import com.oplus.note.logger.NoteLoggers;

@Deprecated
public class NoteViewEditActivity extends BaseActivity implements HandleMessageInterface,
        NoteEditCoordinatorLayout.SizeChangedListener {
    /**
     * Action and extra names are plain strings. createIntentForViewMode writes the same literals
     * as EXTRA_NOTE_GUID and EXTRA_VIEW_MODE instead of these constants, so a change to one must
     * be made in both places.
     */
    public static final String ACTION_VOICE_CREATE_NEW_NOTE = "action.nearme.note.textnote.voice";
    private static final boolean DEBUG = true;
    public static final String EXTRA_CALL_TYPE = "call_type";
    public static final String EXTRA_EDIT_NOTE = "edit_note_flag";
    public static final String EXTRA_NOTE_GUID = "guid";
    public static final String EXTRA_OPEN_TYPE = "open_type";
    public static final String EXTRA_PHONE_CALLID = "call_id";
    public static final String EXTRA_PHONE_CONTACTS = "phone_contacts";
    public static final String EXTRA_SHOULD_AUTO_REQUEST_PERMISSION = "EXTRA_SHOULD_AUTO_REQUEST_PERMISSION";
    public static final String EXTRA_VIEW_MODE = "view";
    /**
     * Mode codes run from 1 for viewing to 3 for creating.
     */
    public static final int MODE_CREATE = 3;
    public static final int MODE_EDIT = 2;
    public static final int MODE_VIEW = 1;
    public static final int NAVIGATION_TAB_SHOW_DURATION = 230;
    public static final int OPEN_TYPE_WIDGET = 1;
    public static final float PERCENTAGE_40 = 0.4f;
    public static final String PHONE_PACKAGE_NAME = "com.android.incallui";
    public static final int REQUEST_CODE_MOVE_FOLDER = 1003;
    private static final String TAG = "NoteViewEditActivity";
    public static final String TYPE_EXTRA_CONTENT = "extra_content";
    public static final String TYPE_EXTRA_GUID = "extra_guid";
    public static final String TYPE_EXTRA_INSERT_STATUS = "extra_insert_status";
    public static final String TYPE_EXTRA_PACKAGE_NAME = "extra_package_name";

    /**
     * Returns null when the context is null or the guid is null or empty, so callers must check
     * the result. Otherwise the intent targets this activity in view mode, with the app name as
     * its title resource.
     */
    public static Intent createIntentForViewMode(Context context, String guid) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteViewEditActivity", "createIntent: guid=" + guid);
        if (context == null || TextUtils.isEmpty(guid)) {
            return null;
        }
        Intent intent = new Intent(context, NoteViewEditActivity.class);
        intent.putExtra("guid", guid);
        intent.putExtra("view", true);
        NavigateUtils.putTitleResId(intent, R.string.memo_app_name);
        return intent;
    }

    /**
     * Adds the folder guid only when the base intent exists, and passes a null result on
     * unchanged.
     */
    public static Intent createIntentForViewMode(Context context, String guid, String noteFolderGuid) {
        Intent i = createIntentForViewMode(context, guid);
        if (i != null) {
            i.putExtra("note_folder_guid", noteFolderGuid);
        }
        return i;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void handleMessage(Message message) {
    }

    public void updateAlarmTime() {
    }

    public void onSizeChanged(int currentHeight, int oldHeight) {
    }

    public void setEnableWhenDragInTitle() {
    }

    public void setEnableWhenDragOutTitle() {
    }

    public void doDragInsertText(String text) {
    }

    public void doDragInsertPic(int dragFlag, Uri imageUri) {
    }

    public void enterEditModeWithDrag() {
    }

    @NonNull
    public CreationExtras getDefaultViewModelCreationExtras() {
        return super.getDefaultViewModelCreationExtras();
    }
}
