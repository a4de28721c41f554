/*
 * Maps a mover name string to a new instance of the matching Mover subclass, passing on the given
 * context, backup path and plugin. MoveManager calls it once for each entry in MOVER_LIST during
 * every backup or restore pass.
 */
package com.oplus.migrate.backuprestore.plugin.mover

import android.content.Context
import com.oplus.backup.sdk.component.plugin.AbstractPlugin

object MoverFactory {
    /**
     * Names are matched exactly, so each key must match its MOVER_LIST entry character for
     * character, including "MOVE_PAINT_NOTE". Each call builds a fresh mover, so no instance is
     * reused between calls.
     */
    fun getMover(context : Context, moverName: String, path: String, plugin: AbstractPlugin): Mover? {
        when(moverName) {
            "MOVER_NO_FOLDER_RICH_NOTE" -> {
                return NoFolderRichNoteMover(context, path, plugin)
            }
            "MOVER_FOLDER" -> {
                return FolderMover(context, path, plugin)
            }
            "MOVER_RICH_NOTE" -> {
                return RichNoteMover(context, path, plugin)
            }
            "MOVER_PARA_STYLE" -> {
                return ParaStyleMover(context, path, plugin)
            }
            "MOVER_ENCRYPT_RICH_NOTE" -> {
                return EncryptRichNoteMover(context, path, plugin)
            }
            "MOVER_FILE" -> {
                return FileMover(context, path, plugin)
            }
            "MOVER_SKIN" -> {
                return SkinMover(context, path, plugin)
            }
            "MOVER_TODO" -> {
                return TodoMover(context, path, plugin)
            }
            "MOVER_SP" -> {
                return SpMover(context, path, plugin)
            }
            "MOVER_ENCRYPT_FOLDER" -> {
                return EncryptFolderMover(context, path, plugin)
            }
            "MOVER_DATA_SOURCE_INFO" -> {
                return DataSourceInfoMover(context, path, plugin)
            }
            "MOVE_PAINT_NOTE" -> {
                return PaintNoteMover(context, path, plugin)
            }
        }
        // Any unmatched name, including an empty one, returns null. The manager logs this and
        // still counts it as a completed step.
        return null
    }
}
