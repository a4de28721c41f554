/*
 * Bundles the data for one insertion request: two placement flags plus optional payloads, any, all
 * or none of which may be set, since every payload field is nullable and defaults to null.
 */
package com.oplus.notes.webviewcoverpaint.container.api

import androidx.annotation.Keep
import com.oplus.note.repo.note.entity.CardAttr

/**
 * A no-argument instance carries no payload and has addToPrevGroup false and
 * insertToEndInNonEditMode true.
 */
@Keep
data class AttachData(
    /**
     * 当 attachData 的 `type == CARD`，美化卡片动画时，是否「添加到前一个，若找不到则新建卡片」
     * type == [RECORD] 时代表新增录音卡片，会自动插入到已有的adaptiveContent中
     */
    val addToPrevGroup: Boolean = false,
    /**
     * 非编辑状态下，如果没找到有cursor的聚焦块，需要把卡片追加到文档末端，覆盖掉从kv读到的cursor
     */
    val insertToEndInNonEditMode: Boolean = true,

    /**
     * 美化卡片
     */
    val card: CardAttr? = null,

    val image: ImageInfo? = null,

    val record: RecordAttr? = null,

    val paint: PaintAttr? = null,

    /**
     * 名片
     */
    val contactCard: ContactCardAttr? = null,

    /**
     * 日程卡片
     */
    val scheduleCard: ScheduleCardAttr? = null,

    /**
     * 文件，也是新的卡片
     */
    val fileCard: FileCardData? = null,

    /**
     * 视频卡片
     */
    val videoCard: VideoData? = null,
)
