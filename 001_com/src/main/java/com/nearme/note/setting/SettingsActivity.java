/*
 * Hosts the settings screen. onCreate inflates the activity layout and fills its fragment
 * container with a new SettingFragment. On finish, the closing slide animation is applied only
 * when the window is neither suited to the flexible-activity layout nor in free-form mode.
 */
package com.nearme.note.setting;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.nearme.note.BaseActivity;
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy;

public class SettingsActivity extends BaseActivity {
    public static final String NOTE_SETTING_SETTING_FONT = "pref_setting_font";

    public static final String NOTE_SETTING_TITLE = "activity_title";

    @Override
    public void finish() {
        super.finish();
        if (!OplusFlexibleWindowManagerProxy.INSTANCE.isFlexibleActivitySuitable(getResources().getConfiguration())) {
            if(!OplusFlexibleWindowManagerProxy.isInFreeFormMode(this)) {
                overridePendingTransition(com.ixlalor.note.R.anim.coui_close_slide_enter, com.ixlalor.note.R.anim.coui_close_slide_exit);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ixlalor.note.R.layout.activity_setting);
        // replace() runs on every creation, including recreation after a configuration change, so
        // a new SettingFragment takes the place of any restored one.
        getSupportFragmentManager().beginTransaction().replace(com.ixlalor.note.R.id.fragment_container, new SettingFragment()).commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
