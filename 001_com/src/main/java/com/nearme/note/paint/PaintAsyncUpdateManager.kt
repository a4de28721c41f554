/*
 * Routes paint result Intents to the note edit fragment registered for the note each Intent names.
 * A single shared instance keeps a map from note GUID to an entry. Each entry holds a receiver
 * wrapped around the fragment, the view model hashCode captured at registration, and the
 * fragment's identity hash. updateData finds the entry by the "extra_note_id" extra, writes the
 * stored hashCode into the Intent and passes the Intent to the receiver. The receiver drops the
 * Intent unless that hashCode equals the fragment's current view model hashCode, and otherwise
 * runs the fragment's paint result handler on its lifecycle scope. A note must be registered
 * before its data can be delivered, and a result flagged "key_should_finish" removes the entry
 * once handled.
 */
package com.nearme.note.paint

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.launch

/**
 * 手账异步更新管理器
 * 负责注册Fragment并调用其handleResult函数
 */
class PaintAsyncUpdateManager {
    
    companion object {
        private const val TAG = "PaintAsyncUpdateManager"
        
        /**
         * 将hashCode添加到Intent中
         * @param intent 目标Intent
         * @param hashCode 要添加的hashCode值
         */
        @JvmStatic
        fun addHashCodeToIntent(intent: Intent, hashCode: Int) {
            intent.putExtra("hash_code", hashCode)
        }
        
        /**
         * 从Intent中提取hashCode
         * @param intent 包含hashCode的Intent
         * @return 提取到的hashCode值，如果未找到则返回-1
         */
        @JvmStatic
        fun getHashCodeFromIntent(intent: Intent?): Int {
            // Returns -1 both for a null Intent and for a missing extra, so -1 also means "no hash
            // code".
            return intent?.getIntExtra("hash_code", -1) ?: -1
        }

        /**
         * Volatile so the unlocked first read in getInstance sees a fully built instance.
         */
        @Volatile
        private var instance: PaintAsyncUpdateManager? = null
        
        /**
         * 获取单例实例（双重检查锁定）
         * @return Manager单例实例
         */
        @JvmStatic
        fun getInstance(): PaintAsyncUpdateManager {
            // The outer check skips locking once the instance exists; the second check inside
            // synchronized stops two racing threads from each creating a manager.
            return instance ?: synchronized(this) {
                instance ?: PaintAsyncUpdateManager().also { instance = it }
            }
        }
    }
    
    /**
     * Keyed by note GUID, so each note has at most one entry; the map itself takes no lock.
     */
    private val receivers: MutableMap<String, ReceiverEntry> = mutableMapOf()
    
    /**
     * 创建数据接收器
     * @param fragment WVNoteViewEditFragment实例
     * @return DataReceiver<Intent> 数据接收器实例
     */
    fun createDataReceiver(fragment: WVNoteViewEditFragment): DataReceiver<Intent> {
        // The handler is captured once here, so later reassignment of fragment.paintResultHandler
        // does not reach this receiver.
        val handler = fragment.paintResultHandler
        return object : DataReceiver<Intent> {
            override fun onDataReceived(data: Intent, updateCallback: UpdateCallback<Intent>) {
                // updateData stamped the hashCode saved at registration, but this compares it with
                // the view model's hashCode at delivery time, so data is dropped if the view model
                // changed since registering.
                if (!validateHashCode(data, fragment.mViewModel.hashCode)) return
                val shouldFinishPaint = data.getBooleanExtra("key_should_finish", false)
                // Set before the coroutine starts so handleResult can report completion through
                // this callback.
                handler.setUpdateCallback(updateCallback)
                fragment.lifecycleScope.launch {
                    handler.handleResult(data, false, true, false)
                    if (shouldFinishPaint) {
                        // Runs only after handleResult returns, and removes by note id without
                        // checking which fragment registered.
                        unregisterReceiver(noteId = data.getStringExtra("extra_note_id"))
                    }
                }
            }
        }
    }

    /**
     * 注册Fragment
     * @param fragment WVNoteViewEditFragment实例
     */
    fun registerReceiver(fragment: WVNoteViewEditFragment) {
        // Overwrites any existing entry for the note; without rich data or a GUID nothing is
        // registered.
        fragment.mViewModel.mRichData?.noteGuid?.let { noteId ->
            receivers[noteId] = newEntry(fragment)
        }
    }

    /**
     * 仅当当前 note 尚未注册时注册 receiver，已注册时保留原有的 registererId。
     * @param fragment WVNoteViewEditFragment实例
     */
    fun registerReceiverIfAbsent(fragment: WVNoteViewEditFragment) {
        fragment.mViewModel.mRichData?.noteGuid?.let { noteId ->
            if (!receivers.containsKey(noteId)) {
                // Keeps the earlier entry, so its registererId still identifies the first
                // fragment, and that fragment's unregister call is the one that removes it.
                receivers[noteId] = newEntry(fragment)
            }
        }
    }

    private fun newEntry(fragment: WVNoteViewEditFragment): ReceiverEntry =
        ReceiverEntry(createDataReceiver(fragment), fragment.mViewModel.hashCode, System.identityHashCode(fragment))
    
    /**
     * 同步手账附件ID
     * @param fragment WVNoteViewEditFragment实例
     * @param oldAttachId 旧附件ID
     * @param newAttachId 新附件ID
     * @param newPaintId 新手账ID
     */
    fun syncPaintAttachId(
        fragment: WVNoteViewEditFragment,
        oldAttachId: String?,
        newAttachId: String?,
        newPaintId: String?
    ) {
        fragment.updateEditingPaintAttachId(oldAttachId, newAttachId, newPaintId)
    }

    /**
     * 向已注册的目标 Fragment 投递手账更新数据。
     */
    fun updateData(data: Intent, callback: UpdateCallback<Intent>) {
        // Without a note id or a registered entry the data is ignored and the callback is never
        // invoked.
        val noteId = getNoteIdFromIntent(data) ?: return
        val entry = receivers[noteId] ?: return
        // Replaces any hash_code the caller already put in the Intent.
        addHashCodeToIntent(data, entry.hashCode)
        entry.receiver.onDataReceived(data, callback)
    }

    /**
     * 将手账数据发送给已注册的接收器
     * @param intent 手账数据
     * @param callback 更新回调
     */
    fun sendPaintData(intent: Intent, callback: UpdateCallback<Intent>) {
        updateData(intent, callback)
    }
    
    /**
     * 验证hashCode
     * @param data 数据对象
     * @param currentHashCode 当前的hashCode
     * @return 是否匹配
     */
    fun validateHashCode(data: Intent, currentHashCode: Int): Boolean {
        // A missing extra reads as -1, so it matches only when currentHashCode is itself -1.
        val matches = data.getIntExtra("hash_code", -1) == currentHashCode
        if (!matches) {
            val dataHashCode = data.getIntExtra("hash_code", -1)
            NoteLoggers.untitledLogger.debug(TAG, "validateHashCode: mismatch, dataHashCode=$dataHashCode, currentHashCode=$currentHashCode")
        }
        return matches
    }

    private fun getNoteIdFromIntent(data: Intent): String? = data.getStringExtra("extra_note_id")
    
    /**
     * 取消注册
     * @param fragment WVNoteViewEditFragment实例
     * @param noteId 笔记ID
     */
    fun unregisterReceiver(fragment: WVNoteViewEditFragment? = null, noteId: String? = null) {
        // Removes only when this exact fragment instance registered the entry: if fragment A
        // registered and fragment B calls this, A's entry stays.
        fragment?.mViewModel?.mRichData?.noteGuid?.let { id ->
            receivers[id]?.takeIf { it.registererId == System.identityHashCode(fragment) }?.let { receivers.remove(id) }
        }
        // Removes without any ownership check; when both arguments are given, both removals are
        // applied.
        noteId?.let { receivers.remove(it) }
    }
    
    /**
     * 数据接收器接口
     */
    interface DataReceiver<T> {
        /**
         * 处理接收到的数据
         * @param data 数据对象
         */
        fun onDataReceived(data: Intent, updateCallback: UpdateCallback<Intent>)
    }
    
    /**
     * 更新回调接口，实现者需调用 onSuccess() 通知更新完成。
     */
    interface UpdateCallback<T> {
        fun onSuccess()
    }
    
    /**
     * 接收器项数据类，用于存储receiver、hashCode和注册者ID
     */
    data class ReceiverEntry(
        val receiver: DataReceiver<Intent>,
        val hashCode: Int,
        val registererId: Int
    )
}
