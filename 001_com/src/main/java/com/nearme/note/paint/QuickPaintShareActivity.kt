/*
 * Shows a share page for a list of image paths handed over through the launching intent. The start
 * function puts the paths into the intent, and onCreate reads them back and places a ShareFragment
 * with them. The fragment is added only on a fresh creation; after recreation, the fragment
 * manager restores the existing one.
 */
package com.nearme.note.paint

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.garberex.appcompat.theme.COUIThemeOverlay
import com.ixlalor.note.R
import com.oplus.note.edgeToEdge.EdgeToEdgeActivity
import com.oplus.note.logger.NoteLoggers

class QuickPaintShareActivity : EdgeToEdgeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.quick_paint_share_activity)
        COUIThemeOverlay.getInstance().applyThemeOverlays(this)
        if (savedInstanceState == null) {
            // May be null if the intent lacks the extra; the list is passed on to
            // ShareFragment.create unchanged.
            val sharedImagePaths = intent.getStringArrayListExtra(EXTRA_KEY_IMAGE_PATHS)
            val fragment = ShareFragment.create(sharedImagePaths)
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container_view, fragment, "ShareFragment")
                .commit()
        }
    }

    companion object {
        private const val TAG = "QuickPaintShareActivity"
        private const val EXTRA_KEY_IMAGE_PATHS = "extra_key_image_paths"

        fun start(context: Context?, sharedImagePaths: ArrayList<String>?) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "share quick expand paint: $sharedImagePaths")
            // If either argument is null, nothing is launched and only the log line above records
            // the call.
            if (context != null && sharedImagePaths != null) {
                val intent = Intent(context, QuickPaintShareActivity::class.java)
                intent.putExtra(EXTRA_KEY_IMAGE_PATHS, sharedImagePaths)
                context.startActivity(intent)
            }
        }
    }
}
