package com.nearme.note

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.ixlalor.note.R
import com.nearme.note.main.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowApplicationPackageManager
import java.io.File

/**
 * Starts the program the way a user opens it, with Robolectric as the host: Robolectric creates
 * MyApplication from the manifest, the manifest's androidx.startup provider runs the app's initializers, the launcher intent opens
 * MainActivity, then the windows it shows are drawn to target/start.png and their texts printed.
 * The host stands for a device of the system that the app is made for, whose system app registers
 * the statement page (SystemStatementPage), so a first opening shows the app's user notice.
 * Run: mvn -B test -Dtest=StartAppTest
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [StartAppTest.SystemStatementPage::class])
class StartAppTest {

    /** The host's package manager resolves the system statement page's actions, as that device's does. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    class SystemStatementPage : ShadowApplicationPackageManager() {
        @Implementation
        override fun resolveActivity(intent: Intent, flags: Int): ResolveInfo? =
            if (intent.action?.endsWith(".activity.statementpage") != true) super.resolveActivity(intent, flags)
            else ResolveInfo().apply { activityInfo = ActivityInfo().apply { applicationInfo = ApplicationInfo().apply { packageName = "android" }; name = "StatementPage" } }
    }

    @Test
    fun start() {
        // Exceptions that the app's coroutines and threads throw reach this handler instead of the test.
        val thrown = java.util.Collections.synchronizedList(mutableListOf<Throwable>())
        Thread.setDefaultUncaughtExceptionHandler { _, e -> thrown.add(e); e.printStackTrace() }
        val context: Context = RuntimeEnvironment.getApplication()
        assertTrue(context is MyApplication)
        runStartupInitializers()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertTrue(intent.component?.className == MainActivity::class.java.name)
        Robolectric.buildActivity(MainActivity::class.java, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup()
        shadowOf(Looper.getMainLooper()).idle()

        val global = WindowManagerGlobal.getInstance()
        // Drawn in the windows' order on screen: the activity's window under its dialogs.
        val roots = global.viewRootNames.mapNotNull { global.getRootView(it) }
            .sortedBy { (it.layoutParams as? WindowManager.LayoutParams)?.type ?: 0 }
        val width = roots.maxOf { it.width }.coerceAtLeast(1)
        val height = roots.maxOf { it.height }.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        val texts = mutableListOf<String>()
        for (root in roots) {
            canvas.save()
            canvas.translate(((width - root.width) / 2).toFloat(), (height - root.height).toFloat())
            root.draw(canvas)
            canvas.restore()
            printTexts(root, texts)
        }
        File("target").mkdirs()
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("window drawn to target/start.png")
        assertTrue("the start threw: $thrown", thrown.isEmpty())
        // A first opening on this device shows the user notice (also after other tests in the same process).
        assertTrue(context.getString(R.string.dialog_user_note_welcome_on_msg) in texts)
    }

    private fun printTexts(view: View, texts: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println(view.text).also { texts += view.text.toString() }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i), texts)
    }
}
