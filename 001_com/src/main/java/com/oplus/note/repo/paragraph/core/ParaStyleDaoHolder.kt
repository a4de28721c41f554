package com.oplus.note.repo.paragraph.core

import app.common.helpers.repo.AppContext
import com.oplus.note.repo.paragraph.bean.ParaStyleDao

class ParaStyleDaoHolder {
    /**
     * The dao is read once, when the holder is built, and reused after that.
     */
    val dao: ParaStyleDao = AppContext.paraStyleRepo.run {
        getParaStyleDao()
    }
}
