/*
 * An AndroidX Startup initializer that registers the app's repository proxies with their factories
 * and registries, so that shared modules can reach app data through them. The folder proxy opens
 * the AppDatabase singleton here to get its DAO.
 */
package com.nearme.note.repoproxy

import android.content.Context
import android.util.Log
import androidx.core.content.res.c
import androidx.startup.Initializer
import app.common.repo.registry.ParaStyleRepoRegistry
import com.nearme.note.common.CommonProxy
import com.nearme.note.db.AppDatabase
import com.oplus.epona.EponaModuleChecker
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.NoteRepoFactory
import com.oplus.note.repo.todo.TodoRepoFactory

class RepoProxyInitializer : Initializer<Boolean> {

    companion object {
        private const val TAG = "Notes.RepoProxyInitializer"
        private const val DEBUG_PROP_AI_GRAFFITI = "debug.oplus.smardsidebar.aigraffiti"
    }

    override fun create(context: Context): Boolean {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "register RepoProxyInitializer")
        EponaModuleChecker.setAgent(CommonProxy())
        // register todoRepo
        TodoRepoFactory.register(TodoRepoProxy())
        // register noteRepo
        NoteRepoFactory.register(NoteRepoProxy())
        // register folderRepo
        NoteRepoFactory.register(FolderRepoProxy(AppDatabase.getInstance().foldersDao()))
        // register skinRepo
        c.skinRepo = SkinRepoProxy()
        // register paraStyleRepo
        ParaStyleRepoRegistry.setParaStyleRepository(ParaStyleRepoProxy())
        // The object is constructed and discarded, so only what its constructor does has any
        // effect.
        AIGraffitiPrivacyProxy()
        // It always reports success, since nothing above is checked.
        return true
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        // An empty list lets AndroidX Startup run this initializer without first running any
        // others.
        return mutableListOf()
    }
}
