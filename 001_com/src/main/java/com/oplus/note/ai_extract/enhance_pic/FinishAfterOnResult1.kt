package com.oplus.note.ai_extract.enhance_pic

// 在结果回调后关闭页面
internal fun finishAfterOnResult1(activity: EnhancePicActivity) { activity.finish() }
