/*
 * Inflates every generated view binding class that lies beside ActivityLemonBinding, using an
 * AppCompatActivity's inflater, so that a layout whose views no longer match its binding fails the
 * test.
 */
package com.synotia.lemon.databinding

import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Every binding class in the build inflates its layout: bind() throws on a missing or mistyped view. */
@RunWith(RobolectricTestRunner::class)
class BindingsInflateTest {

    @Test
    fun everyBindingInflatesItsLayout() {
        // a FragmentActivity, for the layouts that host fragments
        val context = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val inflater = context.layoutInflater
        // The binding classes' directory is found through the URL of one class file, which turns
        // into a File only while classes are plain files on disk.
        val dir = File(ActivityLemonBinding::class.java.getResource("ActivityLemonBinding.class")!!.toURI()).parentFile!!
        val bindings = dir.list()!!.filter { it.endsWith("Binding.class") }
        // The floor of 50 keeps a listing that found next to nothing from letting the loop pass
        // without checking anything.
        assertTrue(bindings.size > 50)
        bindings.forEach { name ->
            val type = Class.forName("com.synotia.lemon.databinding." + name.removeSuffix(".class"))
            try {
                // Reflection wraps anything inflate throws in InvocationTargetException, which is
                // not caught here and so fails the test.
                type.getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater)
            } catch (e: NoSuchMethodException) {
                // merge layouts have no parentless inflate
                type.getMethod("inflate", LayoutInflater::class.java, android.view.ViewGroup::class.java)
                    .invoke(null, inflater, android.widget.FrameLayout(context))
            }
        }
    }
}
