/*
 * Keeps tip-display state in the private sp_name_tips preferences: a call content flag, an audio
 * original flag and a play click counter. Every write uses a synchronous commit.
 */
package com.nearme.note.common

import android.content.Context
import com.nearme.note.MyApplication

/**
 * True only when the call content flag is still unset and the play count is exactly 1, so a count
 * of 0 or 2 gives false.
 */
fun hasSpeechAudioTipsNotShow(): Boolean{
    if(!getCallContentFlag() && getPlayClickNum() == 1){
        return true
    }
    return false
}

/**
 * Returns true until setAudioOriginalTipsShow has stored the flag.
 */
fun hasAudioOriginalTipsNotShow(): Boolean{
    if(!MyApplication.getAppContext().getSharedPreferences("sp_name_tips", Context.MODE_PRIVATE)
            .getBoolean("is_show_audio_original", false)){
        return true
    }
    return false
}

fun setCallContentTipsFlagEnable(){
    val editor = MyApplication.getAppContext().getSharedPreferences("sp_name_tips", Context.MODE_PRIVATE).edit()
    editor.putBoolean("move_call_content_key", true)
    editor.commit()
}

fun setAudioOriginalTipsShow(){
    val editor = MyApplication.getAppContext().getSharedPreferences("sp_name_tips", Context.MODE_PRIVATE).edit()
    editor.putBoolean("is_show_audio_original", true)
    editor.commit()
}

fun getCallContentFlag(): Boolean{
    return MyApplication.getAppContext().getSharedPreferences("sp_name_tips", Context.MODE_PRIVATE)
        .getBoolean("move_call_content_key", false)
}

// Callers also read the flag and the count under these names.
fun hasShowWithSp(): Boolean = getCallContentFlag()

/**
 * The JvmName keeps this getter from clashing with getPlayClickNum on the JVM.
 */
@get:JvmName("playClickNumValue")
val playClickNum: Int
    get() = getPlayClickNum()

fun getPlayClickNum(): Int{
    return MyApplication.getAppContext().getSharedPreferences("sp_name_tips", Context.MODE_PRIVATE)
        .getInt("play_click_num_key", 0)
}

/**
 * Reads the stored count before writing it back, so starting from 0 one call stores 1.
 */
fun playClickAdd(){
    val num = getPlayClickNum() + 1
    val editor = MyApplication.getAppContext().getSharedPreferences("sp_name_tips", Context.MODE_PRIVATE).edit()
    editor.putInt("play_click_num_key", num)
    editor.commit()
}
