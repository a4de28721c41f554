package com.nearme.note

import android.os.Build
import android.os.Looper
import androidx.appcompat.widget.ActionMenuView
import androidx.startup.InitializationProvider
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.toolbar.COUIToolbar
import com.nearme.note.util.MultiClickFilter
import com.nearme.note.util.PrivacyPolicyHelper
import com.oplus.note.os.Brand
import java.io.File
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.util.ReflectionHelpers

/**
 * The TLS of the test host's server replacements: the key the build writes beside the trust store that surefire's JVM
 * trusts by default (target/tls), so the app's plain https clients reach them.
 */
fun hostSslContext(): SSLContext {
    val password = "changeit".toCharArray()
    val store = KeyStore.getInstance("PKCS12")
    File(File(System.getProperty("javax.net.ssl.trustStore")).parentFile, "host.p12").inputStream().use { store.load(it, password) }
    val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(store, password) }
    return SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) }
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
    val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow as COUIPopupListWindow
    val position = popup.itemList.indexOfFirst { it.title == title }
    val list = popup.mainMenuListView
    list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
    shadowOf(Looper.getMainLooper()).idle()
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
 * MultiClickFilter drop the next test's taps.
 */
class FreshProcessState : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        ReflectionHelpers.setStaticField(Build::class.java, "BRAND", Brand.ONEPLUS.name)
        ReflectionHelpers.setStaticField(MultiClickFilter::class.java, "sLastEffectiveClickTime", 0L)
        ReflectionHelpers.getStaticField<HashMap<Int, Long>>(MultiClickFilter::class.java, "quickMapView").clear()
        // The consent the app caches once per process (PrivacyPolicyTool's statuses) is read again from this test's app.
        val privacy = ReflectionHelpers.getStaticField<Any>(PrivacyPolicyHelper::class.java, "tool")
        ReflectionHelpers.setField(privacy, "_userAgreeStatus", null)
        ReflectionHelpers.setField(privacy, "_oldUserAgreeStatus", null)
        // So is its probe of the system's statement page (PrivacyPolicyHelper.isPrivacyStatementSupport, a lazy).
        val probe = ReflectionHelpers.getStaticField<Any>(PrivacyPolicyHelper::class.java, "isPrivacyStatementSupport\$delegate")
        ReflectionHelpers.setField(probe, "initializer", { PrivacyPolicyHelper.isPrivacyStatementSupportDefault() })
        ReflectionHelpers.setField(probe, "_value", ReflectionHelpers.getStaticField<Any>(Class.forName("kotlin.UNINITIALIZED_VALUE"), "INSTANCE"))
    }
}
