/*
 * Extracts a zip archive from a file path into a target directory, and creates that directory as
 * soon as the object is constructed. unzip reads the entries one at a time and strips an optional
 * baseDir prefix from each name. It then forces a leading slash so the name can be appended
 * straight to targetLocation, and drops any entry whose canonical path lands outside the target.
 * Directory entries become directories, while file entries get their parents created and their
 * bytes copied through a 1024-byte buffer. Any exception ends extraction and is only logged, so
 * callers get no failure signal.
 */
package com.synotia.lemon.util

import android.os.Build
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import kotlin.text.Charsets
import timber.log.Timber

class UnZipper(
    private val zipFileName: String,
    private val targetLocation: String,
    private val baseDir: String?
) {

    /**
     * Assigned at the start of each unzip call; it is lateinit because the archive is opened
     * there, not in the constructor.
     */
    private lateinit var zipFileStream: InputStream

    init {
        // An empty suffix makes dirChecker create targetLocation itself.
        dirChecker("")
    }

    fun unzip() {
        try {
            zipFileStream = FileInputStream(zipFileName)

            // the charset constructor is only available from API 24 on
            val zipInputStream: ZipInputStream = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ZipInputStream(zipFileStream, Charsets.ISO_8859_1)
            } else {
                ZipInputStream(zipFileStream)
            }

            val buffer = ByteArray(1024)

            var zEntry: ZipEntry?
            while (zipInputStream.nextEntry.also { zEntry = it } != null) {
                Timber.d("----- Unzipping ${zEntry?.name}  baseDir: $baseDir")

                // Example: with baseDir "pkg", entry "pkg/a/b.html" becomes "a/b.html" and then
                // "/a/b.html"; without baseDir, "a.txt" becomes "/a.txt". The slash is needed
                // because targetLocation is concatenated without a separator.
                val name = zEntry!!.name.let {
                    if(baseDir != null) {
                        it.removePrefix(baseDir)
                    } else {
                        it
                    }
                }.let {
                    if(!it.startsWith("/")) {
                        "/$it"
                    } else {
                        it
                    }
                }

                Timber.d("----- stripped: $name")

                // skip entries that would end up outside the target directory
                val targetRoot = File(targetLocation).canonicalPath + File.separator
                // The trailing separator on targetRoot also rejects the target itself: with
                // baseDir "pkg", a directory entry "pkg/" strips to "/", resolves to
                // targetLocation and is skipped.
                if (!File(targetLocation + name).canonicalPath.startsWith(targetRoot)) {
                    Timber.w("----- skipping entry outside target: $name")
                    zipInputStream.closeEntry()
                    continue
                }

                if (zEntry?.isDirectory == true) {
                    dirChecker(name)
                } else {
                    Timber.d("----- targetLocation: $targetLocation, name: $name")
                    // Names always start with "/", so a top-level file such as "/a.txt" gives dir
                    // equal to targetLocation, which already exists.
                    if (name.contains("/")) {
                        val dir = targetLocation + name.substringBeforeLast("/")

                        Timber.d("----- dir: $dir")

                        if (File(dir).exists().not()) {
                            Timber.d("----- creating $dir")

                            val result = File(dir).mkdirs()
                            Timber.d("----- done $result")
                        }
                    }
                    val fout = FileOutputStream(targetLocation + name)
                    val inputStream = BufferedInputStream(zipInputStream)
                    val outputStream = BufferedOutputStream(fout)

                    var count: Int
                    // ZipInputStream returns -1 at the end of the current entry, so this loop
                    // copies exactly one entry.
                    while (inputStream.read(buffer, 0, buffer.size).also { count = it } >= 0) {
                        outputStream.write(buffer, 0, count)
                    }
                    outputStream.flush()
                    fout.flush()
                    zipInputStream.closeEntry()
                    fout.close()
                }
            }
            zipInputStream.close()
        } catch (e: Exception) {
            Timber.e(e, "----- unzip failed")
        }
    }

    private fun dirChecker(dir: String) {
        val f = File(targetLocation + dir)

        if (!f.isDirectory) {
            f.mkdirs()
        }
    }

}
