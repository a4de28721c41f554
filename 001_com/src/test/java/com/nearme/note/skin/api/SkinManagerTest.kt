package com.nearme.note.skin.api

import com.nearme.note.db.AppDatabase
import com.nearme.note.runStartupInitializers
import com.nearme.note.waitUntil
import com.nearme.note.util.ConfigUtils
import com.oplus.note.downloader.util.DeviceUtil
import com.oplus.note.repo.skin.bean.SkinSummary
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Executors

/**
 * Job 26: the editor's skin board lists the built-in note backgrounds. This build is the export flavour,
 * which has no skin settings, so a downloaded skin stored for the device is not offered.
 */
@RunWith(RobolectricTestRunner::class)
class SkinManagerTest {

    @Test
    fun skinBoardListsBuiltInSkinsOnly() {
        runStartupInitializers()
        val condition = DeviceUtil.getDeviceCondition(false)
        Executors.newSingleThreadExecutor().submit {
            AppDatabase.getInstance().skinDao().insert(SkinSummary(id = "downloaded_skin", condition = condition))
        }.get()
        var ids = emptyList<String>()
        SkinManager.getSkinList(false).observeForever { list -> ids = list.map { it.id } }
        waitUntil("the built-in skins") { ids.containsAll(listOf("color_skin_white", "color_skin_yellow", "color_skin_grid_dot")) }
        assertEquals(false, ConfigUtils.isSupportSkinSettings)
        assertFalse(ids.toString(), "downloaded_skin" in ids)
    }
}
