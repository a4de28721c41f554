package com.heytap.cloudkit.libsync

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import com.heytap.cloudkit.libcommon.app.CloudAppContext
import com.heytap.cloudkit.libcommon.config.CloudConfig
import com.heytap.cloudkit.libcommon.netrequest.CloudRetrofitProvider
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CtaCheckInterceptor
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import com.heytap.cloudkit.libsync.io.CloudIOFileListener
import com.heytap.cloudkit.libsync.metadata.repository.CloudMetaDataRepository
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudRecoveryResponseData
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.heytap.cloudkit.libsync.service.CloudIOFile
import com.heytap.cloudkit.libsync.service.CloudSyncService
import com.heytap.usercenter.accountsdk.AccountAgent
import com.nearme.note.waitUntil
import com.oplus.cloudkit.util.CloudAccountAgentImpl
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.security.MessageDigest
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
        // The app's own kit stays unset here (its credentials are hidden).
        CloudAppContext.config = null
        CloudAppContext.appContext = null
        CloudAppContext.serverConfig = null
        CloudRetrofitProvider.instance = null
        CtaCheckInterceptor.ctaMark = false
        io.shutdown()
    }

    private fun startKit() {
        AccountAgent.reqSignInAccount(app, "", null)
        shadowOf(Looper.getMainLooper()).idle()
        val config = CloudConfig.Builder(app).setAppId("app1").setAppPkgId("pkg1").setAppKey("key1").setAppSecretKey("secret1").build()
        CloudSyncManager.getInstance().init(config, CloudAccountAgentImpl(app))
        CloudSyncManager.getInstance().setEnableCtaRequest(true) // the user's consent to the cloud service
    }

    private fun record(id: String, operator: String, version: Long = 0) = CloudMetaDataRecord().apply {
        sysRecordId = id; sysRecordType = "note"; operatorType = operator; sysVersion = version; fields = "{\"title\":\"$id\"}"
    }

    @Test
    fun backedUpRecordsComeBackAndLaterRecoveriesBringOnlyChanges() {
        startKit()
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

    @Test
    fun anUploadedFileComesDownWithItsContent() {
        startKit()
        // The device binds the kit's transfer service (the app's own) as the system would, with the kit's bind extras.
        val bind = Intent().putExtra("key_enable_request", true)
        val service = Robolectric.buildService(CloudSyncService::class.java, bind).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, CloudSyncService::class.java), service.onBind(bind))
        val picture = File(app.filesDir, "picture.png").apply { writeBytes(ByteArray(3000) { (it % 251).toByte() }) }
        val md5 = MessageDigest.getInstance("MD5").digest(picture.readBytes()).joinToString("") { "%02x".format(it) }
        fun transfer(file: CloudIOFile): Pair<CloudIOFile?, CloudKitError?> {
            var result: Pair<CloudIOFile?, CloudKitError?>? = null
            io.execute { // the kit binds its sync service, which answers on the main thread
                CloudSyncManager.getInstance().transferFile(file, CloudDataType.PRIVATE, object : CloudIOFileListener {
                    override fun onProgress(f: CloudIOFile?, type: CloudDataType?, progress: Double) {}
                    override fun onFinish(f: CloudIOFile?, type: CloudDataType?, error: CloudKitError?) { result = f to error }
                })
            }
            waitUntil("the transfer of ${file.filePath ?: file.fileUri}") { result != null }
            return result!!
        }
        val zone = "zone-" + System.nanoTime()
        val (uploaded, upError) = transfer(CloudIOFile.createUploadFile("note", zone, Uri.fromFile(picture).toString(), md5).apply { filePath = picture.path })
        assertTrue("$upError", upError!!.isSuccess)
        // The device's shared storage, where the kit caches downloads, is mounted and has room.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 shl 20, 1 shl 19, 1 shl 19)
        val target = File(app.filesDir, "downloaded.png")
        val (_, downError) = transfer(CloudIOFile.createDownloadFile("r1", "note", zone, md5, uploaded!!.cloudId, target.path))
        assertTrue("$downError", downError!!.isSuccess)
        assertArrayEquals(picture.readBytes(), target.readBytes())
    }
}
