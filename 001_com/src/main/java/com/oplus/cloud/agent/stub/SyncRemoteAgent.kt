/*
 * Base Android service that exposes a binder to a remote sync controller. Every incoming binder
 * call first checks CloudSyncCompat.isCloudSyncSupported. When sync is unsupported, the calls do
 * nothing, report auto sync as disabled, or return a null bundle. Subclasses supply an ISyncAgent
 * through buildSyncAgent, which onCreate stores. Auto-sync toggles are forwarded to that agent,
 * while login, logout and perform-sync calls go to overridable hooks on the service.
 */
package com.oplus.cloud.agent.stub

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import com.heytap.cloud.ISyncRemoteAgent
import com.oplus.cloud.agent.ISyncAgent
import com.oplus.cloud.policy.SyncResult
import com.oplus.note.compat.os.CloudSyncCompat
import com.oplus.note.logger.NoteLoggers

abstract class SyncRemoteAgent : Service() {
    private val mBinder: ISyncRemoteAgent.Stub = object : ISyncRemoteAgent.Stub() {
        override fun onAutoSyncEnabled(enable: Boolean) {
            if (!CloudSyncCompat.isCloudSyncSupported(this@SyncRemoteAgent)) {
                return
            }
            this@SyncRemoteAgent.onAutoSyncEnabled(enable)
        }

        override fun autoSyncEnabled(enable: Boolean): Boolean {
            // False whenever sync is unsupported; otherwise it is the subclass's autoSyncEnabled
            // answer.
            return CloudSyncCompat.isCloudSyncSupported(this@SyncRemoteAgent) && autoSyncEnabled()
        }

        override fun onAccountLogin() {
            if (!CloudSyncCompat.isCloudSyncSupported(this@SyncRemoteAgent)) {
                return
            }
            this@SyncRemoteAgent.onAccountLogin()
        }

        override fun onAccountLogout(deleteData: Boolean) {
            if (!CloudSyncCompat.isCloudSyncSupported(this@SyncRemoteAgent)) {
                return
            }
            NoteLoggers.untitledLogger.log(
                3,
                TAG,
                "onAccountLogout, deleteData = $deleteData"
            )
            this@SyncRemoteAgent.onAccountLogout(deleteData)
        }

        // A null return tells the caller that no sync ran because sync is unsupported.
        override fun onPerformSync(extra: Bundle): Bundle? {
            if (!CloudSyncCompat.isCloudSyncSupported(this@SyncRemoteAgent)) {
                return null
            }
            NoteLoggers.untitledLogger.log(
                3,
                TAG,
                "onPerformSync on Q"
            )
            return this@SyncRemoteAgent.onPerformSync(extra)
        }
    }
    /**
     * Assigned in onCreate, which the system runs before onBind hands out the binder, so binder
     * calls find it already set.
     */
    private lateinit var mSyncAgent: ISyncAgent
    private fun onAutoSyncEnabled(enable: Boolean) {
        mSyncAgent.onAutoSyncEnabled(enable)
    }

    abstract fun autoSyncEnabled(): Boolean

    open fun onAccountLogin() {

    }

    open fun onAccountLogout(deleteData: Boolean) {

    }

    open fun isRunning(): Boolean {
        return false
    }

    open fun isSyncAllowed(): Boolean {
        return true
    }

    abstract fun onPerformSync(extra: Bundle?): Bundle?

    open fun onSyncStart(extra: Bundle?) {

    }

    open fun onSyncEnd(extra: Bundle?, syncResult: SyncResult?) {

    }

    abstract fun buildSyncAgent(): ISyncAgent?

    open fun createNullBundle(): Bundle {
        // Produces a result bundle whose three exception counters are all zero, for use as a
        // default sync result.
        val bundle = Bundle()
        bundle.putInt("local_exception", 0)
        bundle.putInt("network_exception", 0)
        bundle.putInt("server_rsp_exception", 0)
        return bundle
    }

    override fun onCreate() {
        // A null agent from the subclass fails here with NullPointerException when the service is
        // created.
        mSyncAgent = buildSyncAgent()!!
    }

    override fun onBind(intent: Intent?): IBinder? {
        return mBinder
    }

    companion object {
        private const val TAG = "SyncRemoteAgent"
    }
}
