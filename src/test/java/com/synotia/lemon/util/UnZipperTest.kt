/*
 * Checks that UnZipper writes a zip's entries below a target folder, drops a given base folder,
 * and leaves out entries whose path climbs out of the target.
 */
package com.synotia.lemon.util

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UnZipperTest {

    @get:Rule
    val tmp = TemporaryFolder()

    private fun zip(vararg entries: Pair<String, String>): File {
        // TemporaryFolder refuses a file name that already exists, so each test builds one zip
        // only.
        val file = tmp.newFile("package.zip")
        ZipOutputStream(FileOutputStream(file)).use { zip ->
            entries.forEach { (name, text) ->
                zip.putNextEntry(ZipEntry(name))
                zip.write(text.toByteArray())
                zip.closeEntry()
            }
        }
        return file
    }

    @Test
    fun unzipsPackageBelowTargetWithoutBaseDir() {
        val zip = zip("pkg/index.html" to "<html/>", "pkg/js/a.js" to "var a;")
        val target = File(tmp.root, "wbt")

        // The pkg prefix is stripped, so pkg/js/a.js lands at js/a.js under the target.
        UnZipper(zip.path, target.path, "pkg").unzip()

        assertEquals("<html/>", File(target, "index.html").readText())
        assertEquals("var a;", File(target, "js/a.js").readText())
    }

    @Test
    fun skipsEntriesThatLeaveTheTarget() {
        val zip = zip("../evil.txt" to "x", "ok.txt" to "y")
        val target = File(tmp.root, "wbt")

        // With no base folder, names are kept. ../evil.txt would land beside the target and is not
        // written, while ok.txt still is.
        UnZipper(zip.path, target.path, null).unzip()

        assertFalse(File(tmp.root, "evil.txt").exists())
        assertEquals("y", File(target, "ok.txt").readText())
    }
}
