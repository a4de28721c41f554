package com.nearme.note.activity.richedit.h5Share

import com.nearme.note.activity.richedit.h5Share.bean.H5ShareData
import com.nearme.note.setting.privacypolicy.PersonalInforActivity
import com.nearme.note.setting.privacypolicy.PrivacyPolicyActivity
import android.widget.TextView

/** Runs one of several callbacks, selected by [caseIndex]; the last one builds "name_index.ext". */
class FileNameSuffixFunction(val target: Any?, val extra: Any?, val caseIndex: Int) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? = when (caseIndex) {
        // A fresh global domain came back: the share link is asked for again there.
        0 -> (target as NoteH5ShareTask).getShareLinkAndUpload(extra as H5ShareData, value as String)
        1 -> (target as PersonalInforActivity).appendHtmlLine9(extra as List<String>, value as TextView)
        // The export AI policy's opening block.
        2 -> PrivacyPolicyActivity.appendExportAiBlock36(target as PrivacyPolicyActivity, extra as List<String>, value as TextView)
        else -> {
            val displayName = target as String
            val extension = extra as String?
            val index = value as Int
            val builder = StringBuilder(displayName)
            builder.append("_$index")
            // extension must be non-null or this throws; an empty one gives no dot, e.g. ("a", "",
            // 2) -> "a_2" and ("a", "png", 2) -> "a_2.png".
            if (extension!!.isNotEmpty()) {
                builder.append(".$extension")
            }
            builder.toString()
        }
    }
}
