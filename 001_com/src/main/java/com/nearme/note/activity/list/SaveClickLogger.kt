/*
 * Builds the save-click log message lazily, showing the fragment's current folder at the moment it
 * is invoked.
 */
package com.nearme.note.activity.list

class SaveClickLogger(val fragment: ChooseFolderPanelFragment): Function0<String> {
    override fun invoke(): String {
        return "toolbar menu_save! mCurrentFolder=${fragment.currentFolder}"
    }
}
