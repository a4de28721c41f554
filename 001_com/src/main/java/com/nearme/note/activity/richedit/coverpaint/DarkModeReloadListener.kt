/*
 * Doodle-engine load callback that, once a load finishes, asks the cover-paint fragment to save
 * its cover and then logs a debug line; the image path, data path and result code are all ignored.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.valberen.vfxsdk.doodleengine.FileCode
import com.valberen.vfxsdk.doodleengine.stylusapi.LoadListener

public class DarkModeReloadListener(
	paint: WVNoteViewEditFragmentCoverPaint
) : LoadListener {
	private val fragment: WVNoteViewEditFragmentCoverPaint = paint
	
	override fun loaded(imgPath: String?, dataPath: String, code: FileCode) {
		fragment.coverSave()
		NoteLoggers.logger.log(Log.DEBUG, "WVNoteViewEditFragmentCoverPaint", "reloadAndSaveCoverPaintInDarkMode: Save")
	}
}
