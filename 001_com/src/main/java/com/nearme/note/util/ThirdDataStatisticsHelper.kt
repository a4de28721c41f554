package com.nearme.note.util

import android.util.Log
import com.oplus.note.logger.NoteLoggers

object ThirdDataStatisticsHelper {
    /**
     * @param tag 日志标识
     * @param opsId 五要素编号
     * @param msg 统计详情
     */
    fun thirdLog(tag: String, opsId: String, msg: String?) {
        // Writes opsId and msg as one comma-joined line. A null msg prints as "null".
        NoteLoggers.thirdLogLogger.log(Log.DEBUG, tag, "$opsId,$msg")
    }
}
