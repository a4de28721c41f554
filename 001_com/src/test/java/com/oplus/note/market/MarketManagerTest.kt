/*
 * Registers one browser activity for ACTION_VIEW on the link in the shadow package manager,
 * leaving no store to resolve, then calls checkJumpToMarket and reads the intent the application
 * started.
 */
package com.oplus.note.market

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import com.nearme.note.runStartupInitializers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 33: on a phone with a browser and no app store, the update link opens the download page in the browser. */
@RunWith(RobolectricTestRunner::class)
class MarketManagerTest {

    @Test
    fun updateLinkOpensDownloadPageWithoutStore() {
        val context = RuntimeEnvironment.getApplication()
        runStartupInitializers()
        val url = "https://notes.example/index.html"
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.browser"; name = "Browser" } }
        // Resolution matches this exact intent, so the URL must equal the one passed to
        // checkJumpToMarket.
        shadowOf(context.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser)
        MarketManager.checkJumpToMarket(context, url)
        // nextStartedActivity takes the earliest started intent off the queue; if nothing started
        // it is null and the next line fails.
        val started = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(url, started.dataString)
    }
}
