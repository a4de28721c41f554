package com.oplus.note.repo.skin.core

import androidx.core.content.res.c
import com.oplus.note.repo.skin.bean.SkinDao

class SkinDaoHolder {
    /**
     * The dao is taken once, when the holder is built.
     */
    val skinDao: SkinDao = c.skinRepo.run {
        skinDao
    }
}
