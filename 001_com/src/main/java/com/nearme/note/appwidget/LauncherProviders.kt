/*
 * Acquires a ContentProviderClient for the home-screen launcher. It tries three launcher
 * authorities in a fixed order and stops at the first that returns a client. The two functions
 * differ only in asking for a stable or an unstable client. Any exception thrown during
 * acquisition is logged and becomes null, as does finding no provider. A returned client is
 * acquired, and the caller is responsible for closing it.
 */
package com.nearme.note.appwidget

import android.content.ContentProviderClient
import android.content.Context
import android.net.Uri
import android.util.Log
import com.oplus.note.logger.NoteLoggers

private const val TAG = "DependentConstants"

object LauncherProviders {

    /**
     * Order: OplusFavoritesProvider, then com.android.launcher.settings, then
     * com.oppo.launcher.settings. A stable client ties the caller to the provider process, so a
     * provider crash can take the caller down too.
     */
    fun getLauncherProviderClient(context: Context): ContentProviderClient? {
        return runCatching {
            context.contentResolver.run {
                var providerClient =
                    acquireContentProviderClient(
                        Uri.parse("content://com.android.launcher.OplusFavoritesProvider")
                    )
                // Each later authority is tried only when every earlier one returned null. An
                // earlier success is never overwritten.
                if (providerClient == null) {
                    NoteLoggers.untitledLogger.log(
                        Log.DEBUG,
                        TAG,
                        "getLauncherProviderClient for android launcher"
                    )
                    providerClient =
                        acquireContentProviderClient(Uri.parse("content://com.android.launcher.settings"))
                }

                if (providerClient == null) {
                    NoteLoggers.untitledLogger.log(
                        Log.DEBUG,
                        TAG,
                        "getLauncherProviderClient for oppo launcher"
                    )
                    providerClient =
                        acquireContentProviderClient(Uri.parse("content://com.oppo.launcher.settings"))
                }
                providerClient
            }
        }.onFailure {
            NoteLoggers.untitledLogger.error(
                TAG,
                "getLauncherProviderClient error: " + it.message
            )
        }.getOrNull()
    }

    /**
     * Same lookup order as getLauncherProviderClient, but an unstable client does not kill the
     * caller if the provider dies. Calls on it then fail with DeadObjectException, and the caller
     * must handle that.
     */
    fun getLauncherUnstableProviderClient(context: Context): ContentProviderClient? {
        return runCatching {
            context.contentResolver.run {
                var providerClient =
                    acquireUnstableContentProviderClient(
                        Uri.parse("content://com.android.launcher.OplusFavoritesProvider")
                    )
                if (providerClient == null) {
                    NoteLoggers.untitledLogger.log(
                        Log.DEBUG,
                        TAG,
                        "getLauncherProviderClient for android launcher"
                    )
                    providerClient =
                        acquireUnstableContentProviderClient(Uri.parse("content://com.android.launcher.settings"))
                }

                // The log text repeats the stable variant's messages, so the logs alone do not
                // show which function ran.
                if (providerClient == null) {
                    NoteLoggers.untitledLogger.log(
                        Log.DEBUG,
                        TAG,
                        "getLauncherProviderClient for oppo launcher"
                    )
                    providerClient =
                        acquireUnstableContentProviderClient(Uri.parse("content://com.oppo.launcher.settings"))
                }
                providerClient
            }
        }.onFailure {
            NoteLoggers.untitledLogger.error(
                TAG,
                "getLauncherProviderClient error: " + it.message
            )
        }.getOrNull()
    }
}
