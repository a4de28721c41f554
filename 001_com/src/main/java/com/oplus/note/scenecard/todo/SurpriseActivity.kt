/*
 * Shows a short full-screen result picture chosen by the "type" extra. Type "1" shows the all-done
 * image, while "2" and "3" close themselves after two seconds. A later intent with type "1" can
 * turn a closing type "3" screen into the all-done screen, because finish checks the type recorded
 * by onNewIntent before it really closes.
 */
package com.oplus.note.scenecard.todo

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.annotation.RequiresApi

import com.nearme.note.util.IntentParamsUtil
import com.oplus.note.edgeToEdge.EdgeToEdgeActivity
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.scenecard.R

@RequiresApi(Build.VERSION_CODES.R)
class SurpriseActivity : EdgeToEdgeActivity() {
    private lateinit var alphaMovieView: ImageView

    private var openType: String? = null
    private var count: Int = -1
    private var newIntentType: String? = null

    companion object {
        const val DEFAULT_CODE = 0
    }

    @SuppressLint("MissingInflatedId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_surprise)
        alphaMovieView = findViewById(R.id.amv_media)
        openType = IntentParamsUtil.getStringExtra(intent, "type", "")
        // The count defaults to -1 when absent and is only used in the type "2" log line.
        count = IntentParamsUtil.getIntExtra(intent, "count", -1)
        when(openType){
            "1" ->{
                alphaMovieView.setImageResource(R.drawable.all_done)
            }
            "2" ->{
                alphaMovieView.postDelayed({finish()},2000)
                NoteLoggers.untitledLogger.log(Log.DEBUG, "bx",count.toString())
            }
            "3" ->{
                alphaMovieView.postDelayed({finish()},2000)
            }
        }
        findViewById<View>(R.id.back).setOnClickListener {
            finish()
        }
    }

    /**
     * Only records the new type, which takes effect at the next finish call rather than right
     * away.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        newIntentType = IntentParamsUtil.getStringExtra(intent, "type", "")
    }

    override fun onPause() {
        super.onPause()
    }
    /**
     * The first finish of a type "3" screen after a type "1" intent swaps in the all-done image
     * and becomes type "1". A later finish, such as from the back button, then really closes.
     */
    override fun finish() {
        if (openType.equals("3")&& newIntentType.equals("1")){
            alphaMovieView.setImageResource(R.drawable.all_done)
            openType = "1"
        } else{
            super.finish()
        }
    }
}
