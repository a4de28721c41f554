/*
 * Hosts ThirdLogDetailFragment and sends back navigation through it. onCreate reuses a fragment
 * already in fragment_container, or builds one from the intent extras and commits it. That
 * fragment reference is the only state the other methods read. A back press goes to the fragment
 * first, which can consume it; otherwise beforeActivityFinish runs and then the activity finishes.
 */
package com.nearme.note.activity.richedit.thirdlog

import android.os.Bundle
import com.nearme.note.BaseActivity
import com.ixlalor.note.R
import com.oplus.note.osdk.proxy.OplusInputMethodManagerProxy

class ThirdLogDetailActivity : BaseActivity() {

    companion object {
        const val TAG = "ThirdLogDetailActivity"
        const val NOTE_GUID = "local_id"
        const val PLAY_URI = "playUri"
        const val SPEECH_ATTACHMENT_ID = "speech_attachment_id"
        const val SPEECH_PIC_ATTACHMENT_ID = "speech_pic_attachment_id"
        const val SPEECH_LRC_ATTACHMENT_ID = "speech_lrc_attachment_id"
        const val SPEECH_NEW_LRC_ATTACHMENT_ID = "speech_new_lrc_attachment_id"
        const val SPEECH_ATTACHMENT_TYPE = "speech_attachment_type"
        const val NEED_SHOW_ERROR = "need_error"
        const val IS_FROM_VOICE_SMOOTH = "is_from_voice_smooth"
        const val FOLDER_GUID = "folder_guid"

        const val SYNC_INFO = "syncInfo"

        const val PLAY_UUID = "uuid"
        const val NOTE_INFO = "richNoteWithAttachments"
        const val MARK_IS_CHANGE = "mark_is_changed"

        const val CURRENTDURATION = "current_duration"

        // 搜索页跳转参数
        const val SEARCH_ATTACHMENT_ID = "search_attachment_id"
        const val SEARCH_ATTACHMENT_TYPE = "search_attachment_type"

        const val VOICELRC = "voice_lrc"
    }

    private var fragment: ThirdLogDetailFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_thirdlog)
        // Reusing an existing fragment means a recreated activity doesn't add a second one. The
        // as? cast gives null if the container holds a different fragment type.
        fragment = supportFragmentManager.findFragmentById(R.id.fragment_container) as? ThirdLogDetailFragment
        // This is set before intent.extras is read, so the bundle passed to newInstance includes
        // largeBoutique=false.
        intent.putExtra("largeBoutique", false)
        val extras = intent.extras
        var fragmentTemp = fragment

        // With no existing fragment and no extras, nothing is created and fragment stays null, so
        // backPressed just calls finish.
        if (fragmentTemp == null && extras != null) {
            fragmentTemp = ThirdLogDetailFragment.newInstance(extras)
            fragment = fragmentTemp
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container, fragmentTemp)
                .commit()
        }

        OplusInputMethodManagerProxy.setShowSoftInputEnabled(true)
        // The system back callback is routed to backPressed, so it follows the same fragment-first
        // path.
        setBackInvokedCallback({
            backPressed()
        })
    }

    override fun initView() { }

    /**
     * If onBackPressed returns true, the press is consumed and the activity stays open. If it
     * returns false, or fragment is null, beforeActivityFinish is called through the safe call and
     * then finish.
     */
    internal fun backPressed() {
        if (fragment?.onBackPressed() == true) return
        fragment?.beforeActivityFinish()
        finish()
    }

    /**
     * beforeActivityFinish is also called when the back animation finishes, in addition to the
     * call made in backPressed.
     */
    override fun afterBackAnimFinish() {
        super.afterBackAnimFinish()
        fragment?.beforeActivityFinish()
    }
}
