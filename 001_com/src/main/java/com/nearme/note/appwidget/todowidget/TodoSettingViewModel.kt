/*
 * Stores two hide-finished-to-do flags, one for the app and one for the widget plugin, in a
 * private shared-preferences file, all through companion functions on the application context. The
 * plugin flag is seeded from the app flag the first time it is read. Changing the plugin flag
 * sends a to-do data changed broadcast.
 */
package com.nearme.note.appwidget.todowidget

import android.content.Context
import androidx.lifecycle.ViewModel
import com.nearme.note.MyApplication
import com.nearme.note.appwidget.WidgetUtils

class TodoSettingViewModel : ViewModel() {

    companion object {
        private const val SP_TODO_PLUGIN_SETTING_CONFIG = "sp_todo_plugin_setting_config"
        private const val SP_KEY_HIDE_FINISHED_TODO_PLUGIN = "sp_key_hide_finished_todo_plugin"
        private const val SP_KEY_HIDE_FINISHED_TODO_APP = "sp_key_hide_finished_todo_app"

        /**
         * Returns false when the key was never written.
         */
        fun getHideFinishedTodoValueApp(): Boolean {
            return MyApplication.appContext.getSharedPreferences(SP_TODO_PLUGIN_SETTING_CONFIG, Context.MODE_PRIVATE)
                .getBoolean(SP_KEY_HIDE_FINISHED_TODO_APP, false)
        }

        /**
         * Writes only when the value differs; commit saves synchronously before returning.
         */
        fun changeHideFinishedTodoApp(isHide: Boolean) {
            if (getHideFinishedTodoValueApp() != isHide) {
                MyApplication.appContext.getSharedPreferences(SP_TODO_PLUGIN_SETTING_CONFIG, Context.MODE_PRIVATE)
                    .edit().apply {
                        putBoolean(SP_KEY_HIDE_FINISHED_TODO_APP, isHide)
                        commit()
                    }
            }

        }

        /**
         * If the plugin key is missing and isNeedAppSetting is true, the app value is copied in
         * first, so a first read inherits it. With false, a missing key reads as false and nothing
         * is written.
         */
        fun getHideFinishedTodoValuePlugin(isNeedAppSetting: Boolean = true): Boolean {
            if (isNeedAppSetting && !MyApplication.appContext.getSharedPreferences(SP_TODO_PLUGIN_SETTING_CONFIG, Context.MODE_PRIVATE)
                .contains(SP_KEY_HIDE_FINISHED_TODO_PLUGIN)
            ) {
                MyApplication.appContext.getSharedPreferences(SP_TODO_PLUGIN_SETTING_CONFIG, Context.MODE_PRIVATE)
                    .edit().apply {
                        putBoolean(SP_KEY_HIDE_FINISHED_TODO_PLUGIN, getHideFinishedTodoValueApp())
                        commit()
                    }
            }
            return MyApplication.appContext.getSharedPreferences(SP_TODO_PLUGIN_SETTING_CONFIG, Context.MODE_PRIVATE)
                .getBoolean(SP_KEY_HIDE_FINISHED_TODO_PLUGIN, false)
        }

        fun changeHideFinishedTodoPlugin(isHide: Boolean) {
            // The comparison goes through the getter, so the first call may seed the key. The
            // broadcast is sent only when the stored value actually changes.
            if (getHideFinishedTodoValuePlugin() != isHide) {
                val context = MyApplication.appContext
                context.getSharedPreferences(SP_TODO_PLUGIN_SETTING_CONFIG, Context.MODE_PRIVATE)
                    .edit().apply {
                        putBoolean(SP_KEY_HIDE_FINISHED_TODO_PLUGIN, isHide)
                        commit()
                    }
                WidgetUtils.sendTodoDataChangedBroadcast(context)
            }
        }
    }
}
