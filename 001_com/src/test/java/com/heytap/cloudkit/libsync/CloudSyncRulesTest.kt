package com.heytap.cloudkit.libsync

import android.app.Application
import android.os.Looper
import com.heytap.cloudkit.libcommon.app.CloudAppContext
import com.heytap.cloudkit.libcommon.config.CloudConfig
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse
import com.heytap.cloudkit.libcommon.netrequest.cta.CtaStateManager
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import com.heytap.cloudkit.libsync.metadata.repository.CloudMetaDataRepository
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudRecoveryResponseData
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.heytap.usercenter.accountsdk.AccountAgent
import com.oplus.cloudkit.util.CloudAccountAgentImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.Executors

/**
 * The cloud kit's metadata sync over its own client (interceptors, sealed bodies, Retrofit) against the server this
 * machine serves (the app's own credentials are hidden, so the kit runs here on a test's config): records backed up come
 * back to a recovery from version 0 with the versions they were given, and a later recovery brings only what changed
 * since, a deletion included.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CloudSyncRulesTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val io = Executors.newSingleThreadExecutor()

    @After
    fun unsetKit() {
        CloudAppContext.config = null
        io.shutdown()
    }

    private fun record(id: String, operator: String, version: Long = 0) = CloudMetaDataRecord().apply {
        sysRecordId = id; sysRecordType = "note"; operatorType = operator; sysVersion = version; fields = "{\"title\":\"$id\"}"
    }

    @Test
    fun backedUpRecordsComeBackAndLaterRecoveriesBringOnlyChanges() {
        AccountAgent.reqSignInAccount(app, "", null)
        shadowOf(Looper.getMainLooper()).idle()
        val config = CloudConfig.Builder(app).setAppId("app1").setAppPkgId("pkg1").setAppKey("key1").setAppSecretKey("secret1").build()
        CloudSyncManager.getInstance().init(config, CloudAccountAgentImpl(app))
        CtaStateManager.setEnabled(true) // the user's consent to the cloud service
        val repository = CloudMetaDataRepository.getInstance()
        val zone = "zone-" + System.nanoTime()
        fun backup(vararg records: CloudMetaDataRecord) = io.submit<Any> {
            repository.uploadBatchMetaDataSync("note", zone, "manual", CloudDataType.PRIVATE, 0, 1, records.toList())
        }.get() as CloudBaseResponse<*>
        fun recover(since: Long) = io.submit<CloudBaseResponse<CloudRecoveryResponseData>> {
            repository.downloadSinglePageMetaDataSync("note", zone, "manual", CloudDataType.PRIVATE, since, since == 0L, 1)
        }.get()

        assertEquals(200, backup(record("n1", "create"), record("n2", "create")).code)
        val full = recover(0)
        assertEquals(200, full.code)
        assertEquals(listOf("n1" to 0, "n2" to 0), full.data.records.map { it.sysRecordId to it.sysStatus })
        val reached = full.data.sysVersion
        assertEquals(full.data.records.maxOf { it.sysVersion }, reached)

        backup(record("n1", "deleteAndReplace", full.data.records[0].sysVersion))
        val changes = recover(reached).data
        assertEquals(listOf("n1" to 1), changes.records.map { it.sysRecordId to it.sysStatus })
        assertEquals(1L, changes.totalCount)
    }
}
