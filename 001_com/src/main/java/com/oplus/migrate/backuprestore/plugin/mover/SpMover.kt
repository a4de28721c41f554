/*
 * Backs up and restores a fixed set of SharedPreferences files as Java-serialized maps, with one
 * file per preference name under the backup's share_preference directory. onBackup first records
 * whether the recent-delete folder is encrypted into note_mode, then writes each preference file's
 * full key/value map through a descriptor from the plugin. onRestore reads each map back through a
 * stream that resolves only a short list of JDK classes, copies the values by type into the
 * matching preferences, and holds back the privacy-policy agreement keys. After the loop it
 * rebuilds the privacy-policy agreement from the saved extra status, starts DMP search if the user
 * agreed, and broadcasts the restored home page mode. Caught I/O and class errors set numbered
 * fail codes on the backup or restore plugin, and the loop moves on to the next file.
 */
package com.oplus.migrate.backuprestore.plugin.mover

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import com.nearme.note.MyApplication
import com.nearme.note.util.PrivacyPolicyHelper
import com.nearme.note.util.PrivacyPolicyTool
import com.oplus.backup.sdk.component.plugin.AbstractPlugin
import com.oplus.migrate.backuprestore.plugin.MigrationConstants
import com.oplus.migrate.backuprestore.plugin.NoteBackupPlugin
import com.oplus.migrate.backuprestore.plugin.NoteRestorePlugin
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.search.NoteSearchManager
import com.oplus.note.utils.NoteStatusProviderUtil
import com.oplus.todo.search.TodoSearchManager
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.ObjectStreamClass
import java.io.InvalidClassException
import java.io.InputStream

class SpMover(context: Context, backupFilePath: String, plugin: AbstractPlugin) :
    Mover(context, backupFilePath, plugin) {

    private val TAG = "SpMover"

    /**
     * Preference names are handled in this order, and each name is also the file name under
     * share_preference in the backup.
     */
    private val spList = arrayOf("privacy_policy_alert", "sp_todo_plugin_setting_config", "note_mode","notebook_ignore_state")

    /**
     * Lists the map container, the string-set type and the value types a preference can hold.
     * Number is listed because deserializing Integer, Long or Float also resolves their superclass
     * descriptor.
     */
    private val spRestoreClasses = setOf(
        "java.util.HashMap",
        "java.util.HashSet",
        "java.lang.String",
        "java.lang.Boolean",
        "java.lang.Integer",
        "java.lang.Long",
        "java.lang.Float",
        "java.lang.Number"
    )

    private fun createSpInputStream(input: InputStream): ObjectInputStream =
        object : ObjectInputStream(input) {
            // Called for each class descriptor before any object of that class is built. The
            // InvalidClassException it throws is an IOException, so onRestore reports it with code
            // 116.
            override fun resolveClass(desc: ObjectStreamClass): Class<*> {
                if (desc.name !in spRestoreClasses) {
                    throw InvalidClassException(desc.name, "Unexpected class in sp backup")
                }
                return super.resolveClass(desc)
            }
        }

    /**
     * True only for the two agreement keys of privacy_policy_alert. onRestore never writes these
     * keys directly and keeps only extra_agree_status for later.
     */
    private fun checkBreakIfNeed(spName: String, key: String): Boolean =
        (spName == "privacy_policy_alert") && (key == "user_instructions_agree_status_v1" || key == "extra_agree_status")

    /**
     * An item counts as agreed when every bit of its mask is set in either the backed-up status or
     * the local status. For example, mask 4 with backup 5 and local 0 gives 5 and 4 == 4, so the
     * result is true.
     */
    private fun checkIsAgree(extraStatus: Int, localExtraStatus: Int, agreeStatus: Int) =
        extraStatus and agreeStatus == agreeStatus || localExtraStatus and agreeStatus == agreeStatus

    /**
     * Maps each key of PrivacyPolicyTool.extraStatusMap to its agreed flag. Returns null when the
     * backed-up value is not an Int, including when it stayed null because the key was absent.
     */
    private fun handleExtraStatus(extraStatus: Any?): Map<String, Boolean>? =
        when (extraStatus) {
            is Int -> {
                val temp = mutableMapOf<String, Boolean>()
                val localExtraStatus = PrivacyPolicyHelper.getExtraStatus(context)
                PrivacyPolicyTool.extraStatusMap.forEach {
                    temp[it.key] = checkIsAgree(extraStatus, localExtraStatus, it.value)
                }
                temp
            }
            else -> {
                NoteLoggers.untitledLogger.debug(TAG, "handleExtraStatus value is not int")
                null
            }
        }

    private fun handlePrivacyPolicyStatus(extraStatus: Any?) {
        val privacyPolicyStatus = handleExtraStatus(extraStatus)
        PrivacyPolicyHelper.setExtraAgreeStatus(context, privacyPolicyStatus)
    }

    /**
     * 恢复后如已同意dmp搜索，则初始化便签和待办的dmp搜索
     */
    private fun initDmpIfNeed() {
        val isAgreeDmpSearch = PrivacyPolicyHelper.isAgreeDmpSearch()
        NoteLoggers.untitledLogger.debug(TAG, "initDmpIfNeed isAgreeDmpSearch:$isAgreeDmpSearch")
        if (isAgreeDmpSearch) {
            NoteSearchManager.init(true)
            TodoSearchManager.init(true)
        }
    }

    @SuppressLint("SuspiciousIndentation")
    override fun onBackup() {
        NoteLoggers.brLogger.debug(TAG, "onBackup sp ")
        for (spName in spList) {
            // This is computed and committed inside the loop, before any file is read. So when the
            // loop reaches note_mode, its map already contains recent_delete_encrypted_key.
            val recent_delete_is_encrypt = if (NoteStatusProviderUtil.isRecentDeleteFolderEncryptSync(context)) 1 else 0

            val modeSharedPreferences =
                MyApplication.appContext.getSharedPreferences("note_mode", Context.MODE_PRIVATE)
            val editor = modeSharedPreferences.edit()
            editor.putInt("recent_delete_encrypted_key", recent_delete_is_encrypt)
            editor.commit()


            // Builds backupFilePath/share_preference/<spName>; onRestore builds the same path.
            val spFileName = backupFilePath + File.separator + "share_preference" + File.separator + spName
            val fd: FileDescriptor = plugin.getFileDescriptor(spFileName)
            var out: ObjectOutputStream? = null
            try {
                out = ObjectOutputStream(FileOutputStream(fd))
                val sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE)
                val datas: Map<String, *> = sharedPreferences.all
                // Writes the whole map as a single object; onRestore reads exactly one object per
                // file.
                out.writeObject(datas)
            } catch (e: FileNotFoundException) {
                NoteLoggers.brLogger.error(TAG, "onBackup sp FileNotFoundException" + e.message)
                // Records the failure on the backup plugin, then the loop continues with the next
                // preference name.
                MigrationConstants.setFailCodeAndDescription(
                    NoteBackupPlugin,
                    113
                )
            } catch (e: IOException) {
                NoteLoggers.brLogger.error(TAG, "onBackup sp IOException" + e.message)
                MigrationConstants.setFailCodeAndDescription(NoteBackupPlugin, 114)
            } finally {
                // Flushes before closing. A failure here is only printed and does not set a fail
                // code.
                try {
                    out?.flush()
                    out?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onRestore(isRestoreOldNoteData: Boolean) {
        NoteLoggers.brLogger.debug(TAG, "onRestore sp 1.$isRestoreOldNoteData")
        // 老数据恢复时不需要恢复 sp
        if (isRestoreOldNoteData) {
            return
        }
        // Carries the backed-up extra_agree_status across iterations. It stays null unless
        // privacy_policy_alert contained that key.
        var extraStatus: Any? = null
        for (spName in spList) {
            val spFileName = backupFilePath + File.separator + "share_preference" + File.separator + spName
            val fd: FileDescriptor = plugin.getFileDescriptor(spFileName)
            var `in`: ObjectInputStream? = null
            try {
                val fileInputStream = FileInputStream(fd)
                // 备份文件为空时跳过
                if (fileInputStream.available() <= 0) {
                    // The finally block still runs here, with the stream still null.
                    continue
                }
                `in` = createSpInputStream(fileInputStream)
                val edit = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit()
                // Reads the single map written by onBackup. Any class outside spRestoreClasses
                // makes this call fail before the map is built.
                val entries = `in`.readObject() as Map<String, *>
                if (entries.isEmpty()) {
                    NoteLoggers.brLogger.debug(TAG, "onRestore sp 2. entries.isEmpty()")
                }
                for ((key, v) in entries) {
                    NoteLoggers.brLogger.debug(TAG, "onRestore sp 2. key = $key , v = $v")

                    // user_instructions_agree_status_v1 is dropped. extra_agree_status is only
                    // saved for handlePrivacyPolicyStatus after the loop.
                    if (checkBreakIfNeed(spName, key)) {
                        if (key == "extra_agree_status") {
                            extraStatus = v
                        }
                        NoteLoggers.brLogger.debug(TAG, "onRestore continue")
                        continue
                    }

                    // Values of any other type, such as string sets, match no branch and are not
                    // restored.
                    if (v is Boolean) {
                        edit.putBoolean(key, v)
                    } else if (v is Float) {
                        edit.putFloat(key, v)
                    } else if (v is Int) {
                        edit.putInt(key, v)
                        if (key == "recent_delete_encrypted_key") {
                            val modeSharedPreferences =
                                context.getSharedPreferences("note_mode", Context.MODE_PRIVATE)
                            val editor = modeSharedPreferences.edit()
                            editor.remove("recent_delete_encrypted_key")
                            editor.commit()
                            // The backed-up flag becomes a setting: 1 switches it on, and any
                            // other value switches it off.
                            val switchOn = v == 1
                            NoteStatusProviderUtil.writeSettingAgreeStatus(
                                MyApplication.appContext,
                                2,
                                switchOn
                            )
                        }
                    } else if (v is Long) {
                        edit.putLong(key, v)
                    } else if (v is String) {
                        edit.putString(key, v)
                    }
                }
                // apply updates the in-memory preferences at once and writes to disk later, so the
                // note_mode read after the loop sees the restored values.
                edit.apply()
            } catch (e: FileNotFoundException) {
                NoteLoggers.brLogger.errorWithThrowable(TAG, "onRestore sp FileNotFoundException" + e.message, e)
                // Records the failure on the restore plugin; the remaining files are still
                // processed.
                MigrationConstants.setFailCodeAndDescription(
                    NoteRestorePlugin,
                    115
                )
            } catch (e: IOException) {
                NoteLoggers.brLogger.errorWithThrowable(TAG, "onRestore sp IOException" + e.message, e)
                MigrationConstants.setFailCodeAndDescription(NoteRestorePlugin, 116)
            } catch (e: ClassNotFoundException) {
                NoteLoggers.brLogger.errorWithThrowable(
                    TAG,
                    "onRestore sp ClassNotFoundException" + e.message,
                    e
                )
                MigrationConstants.setFailCodeAndDescription(
                    NoteRestorePlugin,
                    117
                )
            } finally {
                try {
                    `in`?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }

        // Runs once after all files, even if some failed, and may pass null when no Int extra
        // status was restored.
        handlePrivacyPolicyStatus(extraStatus)
        initDmpIfNeed()
        val sharedPreferences = context.getSharedPreferences("note_mode", Context.MODE_PRIVATE)
        // Falls back to 0 when home_page_mode was not in the backup.
        val mode = sharedPreferences.getInt("home_page_mode", 0)
        val intent = Intent()
        intent.action = "action.mode.flag.change"
        intent.putExtra("key_mode_flag_change", mode)
        // Limits delivery of the mode change to receivers in this app's own package.
        intent.setPackage(context.packageName)
        context.sendBroadcast(intent)
    }
}
