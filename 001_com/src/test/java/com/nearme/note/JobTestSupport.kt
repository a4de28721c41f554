package com.nearme.note

import android.content.Context
import android.os.Build
import android.os.Looper
import androidx.appcompat.widget.ActionMenuView
import androidx.startup.InitializationProvider
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.toolbar.COUIToolbar
import com.nearme.note.activity.richedit.h5Share.server.NoteShareServer
import com.nearme.note.util.ClickUtils
import com.nearme.note.util.MultiClickFilter
import com.nearme.note.util.PrivacyPolicyHelper
import com.oplus.cloud.utils.PrefUtils
import com.oplus.note.os.Brand
import com.oplus.note.speech.azure.server.SpeechServer
import java.io.File
import java.security.KeyStore
import java.util.Locale
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * The TLS of the test host's server replacements: the key the build writes beside the trust store that surefire's JVM
 * trusts by default (target/tls), so the app's plain https clients reach them.
 */
fun hostSslContext(): SSLContext {
    val password = "changeit".toCharArray()
    val store = KeyStore.getInstance("PKCS12")
    File(File(System.getProperty("javax.net.ssl.trustStore")).parentFile, "host.p12").inputStream().use { store.load(it, password) }
    val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(store, password) }
    // An engine is made at once: the JDK's TLS reads its curves' parameters once, from the first security provider, and
    // Robolectric puts Conscrypt first, whose parameters can't give them; the host calls this before that (FreshProcessState).
    return SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null); createSSLEngine() }
}

/** The note-sharing server's replacement, started on first use, once per process, with the host's TLS. */
val shareServer: NoteShareServer by lazy { NoteShareServer.start(hostSslContext()) }

/** Points this test's app at [shareServer]: the share domain the app keeps for the device's region. */
fun useShareServer() {
    PrefUtils.putString(RuntimeEnvironment.getApplication(), "key_share_domain" + Locale.getDefault().country, shareServer.domain)
}

/** Runs the main looper and waits (up to [timeoutMs]) until [done] holds: the app's work runs on its own threads. */
fun waitUntil(what: String, timeoutMs: Long = 20_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(100)
    }
    assertTrue("timed out waiting for $what", done())
}

/** Taps the overflow button of [toolbar], then the item titled [title] in the popup menu it opens. */
fun tapOverflowItem(toolbar: COUIToolbar, title: String) {
    val menuView = toolbar.menuView!!
    (0 until menuView.childCount).map { menuView.getChildAt(it) }
        .first { (it.layoutParams as ActionMenuView.LayoutParams).isOverflowButton }.performClick()
    tapPopupItem(title)
    shadowOf(Looper.getMainLooper()).idle()
}

/** Taps the item titled [title] in the popup menu shown last. */
fun tapPopupItem(title: String) {
    val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow as COUIPopupListWindow
    val position = popup.itemList.indexOfFirst { it.title == title }
    val list = popup.mainMenuListView
    list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
}

/** Creates the manifest's androidx.startup provider, as Android does when it starts the app's process: it runs the app's initializers. */
fun runStartupInitializers() {
    Robolectric.setupContentProvider(InitializationProvider::class.java, "com.ixlalor.note.androidx-startup")
}

/** The host stands for a device whose Build.DISPLAY has the vendor's form, which MainActivity's web-view cache parses. */
fun useVendorBuildDisplay() {
    ReflectionHelpers.setStaticField(Build::class.java, "DISPLAY", "ROM15.0.0")
}

/**
 * Robolectric runs this before it makes each test's application (META-INF/services names it). All test classes share one
 * process, and the app's process-wide state would keep what an earlier test left: a tap time on that test's clock makes
 * MultiClickFilter and ClickUtils drop the next test's taps.
 */
class FreshProcessState : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        speechServer
        shareServer
        ReflectionHelpers.setStaticField(Build::class.java, "BRAND", Brand.ONEPLUS.name)
        ReflectionHelpers.setStaticField(MultiClickFilter::class.java, "sLastEffectiveClickTime", 0L)
        ReflectionHelpers.getStaticField<HashMap<Int, Long>>(MultiClickFilter::class.java, "quickMapView").clear()
        ReflectionHelpers.setStaticField(ClickUtils::class.java, "sLastClick", 0L)
        // The consents the app caches once per process (PrivacyPolicyTool's statuses, the features' map) are read again from this test's app.
        val privacy = ReflectionHelpers.getStaticField<Any>(PrivacyPolicyHelper::class.java, "tool")
        ReflectionHelpers.setField(privacy, "_userAgreeStatus", null)
        ReflectionHelpers.setField(privacy, "_oldUserAgreeStatus", null)
        ReflectionHelpers.setField(privacy, "extraAgreeStatusMap\$delegate", lazy {
            ReflectionHelpers.callInstanceMethod<MutableMap<String, Boolean>>(privacy, "getExtraAgreeStatus", ClassParameter.from(Context::class.java, RuntimeEnvironment.getApplication()))
        })
        // So is its probe of the system's statement page (PrivacyPolicyHelper.isPrivacyStatementSupport, a lazy).
        val probe = ReflectionHelpers.getStaticField<Any>(PrivacyPolicyHelper::class.java, "isPrivacyStatementSupport\$delegate")
        ReflectionHelpers.setField(probe, "initializer", { PrivacyPolicyHelper.isPrivacyStatementSupportDefault() })
        ReflectionHelpers.setField(probe, "_value", ReflectionHelpers.getStaticField<Any>(Class.forName("kotlin.UNINITIALIZED_VALUE"), "INSTANCE"))
    }

    private companion object {
        /** The host's speech server replacement, once per process; the app-feature stand-in answers its address as the speech feature. */
        val speechServer by lazy { SpeechServer.start(hostSslContext()).also { System.setProperty("speech.host", it.host) } }
    }
}
