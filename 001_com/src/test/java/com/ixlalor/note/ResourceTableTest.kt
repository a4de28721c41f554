/*
 * Checks the app's generated resource table in three ways. Fixed ids for a layout, an attr and an
 * anim must keep their values and map back to their names. AppTheme must resolve the app's primary
 * colour attr and Material's colorPrimary, and the fade-in animation must load. Every view binding
 * class compiled into target/classes must inflate and give a root view.
 */
package com.ixlalor.note

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.view.animation.AnimationUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.lang.reflect.Modifier

/**
 * The resource table every screen reads: ids keep the values of the first commit's R files, and the
 * attr and anim types, whose ids the build trades back after aapt, resolve through the theme and load,
 * and each view binding of the build finds the views it binds in its layout.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourceTableTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun pinnedIdsKeepTheirValuesAndResolve() {
        // The values are compared exactly, so any build that gives these resources other ids fails
        // here.
        assertEquals(0x7f0d0021, R.layout.activity_crop)
        assertEquals(0x7f040278, R.attr.couiColorPrimary)
        assertEquals(0x7f010000, R.anim.abc_fade_in)
        assertEquals("com.ixlalor.note:layout/activity_crop", context.resources.getResourceName(R.layout.activity_crop))
        assertEquals("com.ixlalor.note:attr/couiColorPrimary", context.resources.getResourceName(R.attr.couiColorPrimary))
    }

    @Test
    fun appThemeGivesItsColoursAndAnimationsLoad() {
        val themed = ContextThemeWrapper(context, R.style.AppTheme)
        val attrs = themed.obtainStyledAttributes(intArrayOf(R.attr.couiColorPrimary, com.google.android.material.R.attr.colorPrimary))
        // The test expects one and the same colour from both attrs.
        assertEquals(0xFF2E7CF6.toInt(), attrs.getColor(0, 0))
        assertEquals(0xFF2E7CF6.toInt(), attrs.getColor(1, 0))
        attrs.recycle()
        assertNotNull(AnimationUtils.loadAnimation(context, R.anim.abc_fade_in))
    }

    @Test
    fun viewBindingsFindTheirViewsInTheirLayouts() {
        val inflater = LayoutInflater.from(ContextThemeWrapper(context, R.style.AppTheme))
        // Falls back to the working directory when basedir is unset.
        val classes = File(System.getProperty("basedir", "."), "target/classes")
        // Keeps only top-level classes in a databinding package, since a $ in a class file's name
        // marks a nested class.
        val bindings = classes.walk()
            .filter { it.isFile && it.parentFile.name == "databinding" && !it.name.contains('$') }
            .map { Class.forName(it.relativeTo(classes).path.removeSuffix(".class").replace('/', '.')) }
            .filter {
                // Keeps plain view bindings and leaves out data binding classes.
                androidx.viewbinding.ViewBinding::class.java.isAssignableFrom(it) &&
                    !androidx.databinding.ViewDataBinding::class.java.isAssignableFrom(it)
            }
            .mapNotNull { c ->
                c.methods.firstOrNull {
                    // Looks for the static inflate(LayoutInflater, ViewGroup, boolean); mapNotNull
                    // drops any class without it.
                    it.name == "inflate" && Modifier.isStatic(it.modifiers) && it.parameterTypes.contentEquals(
                        arrayOf(LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                    )
                }
            }.toList()
        // With no bindings found, the loop below would check nothing, so at least one is required.
        assertTrue(bindings.isNotEmpty())
        for (inflate in bindings) {
            // Passing false means the FrameLayout only supplies layout params. The binding class's
            // name is the assertion message, so a failure names the binding.
            val binding = inflate.invoke(null, inflater, FrameLayout(context), false) as androidx.viewbinding.ViewBinding
            assertNotNull(inflate.declaringClass.name, binding.root)
        }
    }
}
