/*
 * Manages unpacked web-based training packages in the "wbt" folder under the download directory,
 * one folder per version named contentId_lastMd-millis. extractWBT unzips an archive into that
 * folder and returns getWBTPath, which finds the package root and the launch HTML file. The
 * recursive searches write their results into the shared fields mmIndexFilePath and mmLmsPath
 * rather than returning them. patchIndexFile reads the index path left by the last getWBTPath
 * call. The patch methods overwrite package scripts with bundled asset templates, substituting
 * cookie and bookmark values.
 */
package com.synotia.lemon.wbt.internal

import com.synotia.lemon.app.ApplicationBase
import com.synotia.lemon.download.LemonDownloadManager
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.io.InputStream
import java.io.OutputStreamWriter
import java.util.Date
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class WBTManager(private val downloadManager: LemonDownloadManager) {

  /**
   * Holds the last matching file from the most recent getWBTPath search; patchIndexFile reads it.
   */
  private var mmIndexFilePath: String? = null
  private var mmLmsPath: String? = null

  /**
   * Searches for index.html first, then for the launch file named in tincan.xml. Returns null when
   * no folder exists for this exact version.
   */
  fun getWBTPath(contentId: Int, lastMd: Date): String? {
    val wbtDir = getWBTDirectory(contentId, lastMd) ?: return null
    mmIndexFilePath = null

    initIndexFilePath(wbtDir, "index.html")
    if (mmIndexFilePath == null) {
      initIndexFilePath(wbtDir, getIndexFileName(wbtDir))
    }

    return mmIndexFilePath
  }

  private fun getWBTDirectory(contentId: Int, lastMd: Date): File? {
    val wbtFile = File(downloadManager.downloadDir, "wbt")
    // The trailing underscore keeps contentId 12 from matching folders of content 123.
    val list = wbtFile.list { _, name -> name.startsWith("${contentId}_") } ?: arrayOf()
    val expectedName = "${contentId}_${lastMd.time}"
    // Example: contentId 12 with lastMd time 1000 keeps "12_1000" and deletes "12_900".
    list.forEach { name ->
      if (name != expectedName)
      // delete the folder of an older version
        File(wbtFile, name).deleteRecursively()
    }
    if (list.contains(expectedName)) {
      val folder = File(wbtFile, expectedName)
      // Prefers the directory that holds tincan.xml, and falls back to the one that holds
      // index.html, at any depth.
      val tincanRoot = getRootDirectory(folder, "tincan.xml")
      if (tincanRoot != null) return tincanRoot
      val indexRoot = getRootDirectory(folder, "index.html")
      if (indexRoot != null) return indexRoot
    }
    return null
  }

  /**
   * Returns folder when it directly contains fileName. Otherwise it returns the match from the
   * last subdirectory in listing order that has one, or null.
   */
  private fun getRootDirectory(folder: File, fileName: String): File? {
    var root: File? = null
    if (folder.isDirectory) {
      // check if directly contains manifest
      val list = folder.listFiles() ?: arrayOf()
      list.forEach {
        if (!it.isDirectory && it.name == fileName) {
          root = folder
        }
      }
      if (root == null) {
        list.forEach {
          if (it.isDirectory) {
            val childResult = getRootDirectory(it, fileName)
            if (childResult != null)
              root = childResult
          }
        }
      }
    }
    return root
  }

  /**
   * Falls back to "index.html" when tincan.xml is missing or unreadable, or when its launch
   * element is malformed.
   */
  private fun getIndexFileName(uFolder: File): String {
    val tincanFile = File(uFolder, "tincan.xml")
    var indexFileName: String? = "index.html"
    if (tincanFile.exists()) {
      val xml = StringBuilder()
      try {
        val reader = BufferedReader(FileReader(tincanFile))
        var line: String?
        while ((reader.readLine()).also { line = it } != null) {
          xml.append(line).append("\n")
        }
        reader.close()
      } catch (e: IOException) {
      }
      try {
        // Example: "<launch lang=\"und\">story.html</launch>" yields the text between the tag's
        // ">" and "</launch>", which is "story.html".
        indexFileName = xml.split("<launch").get(1).split("</launch>")[0].split(">")[1]
      } catch (e: Exception) {
      }
    }
    return indexFileName!!
  }

  suspend fun extractWBT(contentFile: File, contentId: Int, lastMd: Date): String? {
    val targetFile = File(downloadManager.downloadDir, "wbt")
    val identifier = "${contentId}_${lastMd.time}"
    withContext(Dispatchers.IO) {
      // unpack the content archive into wbt/<contentId>_<lastMd>
      val outputDir = File(targetFile, identifier)
      // The trailing separator stops a sibling such as "12_1000x" from passing the prefix check
      // below. Entries such as "../x" resolve outside the folder and are dropped.
      val outputRoot = outputDir.canonicalPath + File.separator
      ZipInputStream(BufferedInputStream(FileInputStream(contentFile))).use { zip ->
        var entry = zip.nextEntry
        while (entry != null) {
          val outFile = File(outputDir, entry.name)
          // skip entries that would end up outside the target directory
          if (outFile.canonicalPath.startsWith(outputRoot)) {
            if (entry.isDirectory) {
              outFile.mkdirs()
            } else {
              outFile.parentFile?.mkdirs()
              FileOutputStream(outFile).use { zip.copyTo(it) }
            }
          }
          entry = zip.nextEntry
        }
      }
    }
    // Runs after extraction on the caller's context and resolves the launch file in the freshly
    // unpacked folder.
    return getWBTPath(contentId, lastMd)
  }

  /**
   * Visits every file recursively. A match is any absolute path containing "/" plus the name, so
   * "/index.html.bak" also matches, and later matches overwrite earlier ones.
   */
  private fun initIndexFilePath(uFile: File, uFilename: String) {
    if (uFile.isDirectory) {
      val children = uFile.listFiles()
      children?.forEach { initIndexFilePath(it, uFilename) }
    } else {
      val path = uFile.absolutePath
      if (path.contains("/$uFilename"))
        mmIndexFilePath = uFile.absolutePath
    }
  }

  fun getLmsPath(contentId: Int, lastMd: Date): String? {
    val wbtFile = File(downloadManager.downloadDir, "wbt")
    // This prefix has no underscore, so contentId 1 also lists "12_..." folders, but only the
    // exact expectedName is used.
    val list = wbtFile.list { _, name -> name.startsWith(contentId.toString()) } ?: arrayOf()
    val expectedName = "${contentId}_${lastMd.time}"
    if (list.contains(expectedName)) {
      // Reset so a path found in another package is not taken for this one.
      mmLmsPath = null
      initLmsPath(File(wbtFile, expectedName))
      return mmLmsPath
    } else {
      return null
    }
  }

  /**
   * Reads the whole file and looks for the marker text. An unreadable file is logged and yields
   * false.
   */
  fun isStoryline360WBT(indexPath: String): Boolean {
    val sb = StringBuilder()
    try {
      val stream = File(indexPath)
      val reader = BufferedReader(FileReader(stream))
      reader.useLines { lines -> lines.forEach { sb.append(it).append('\n') } }
    } catch (e: IOException) {
      Timber.e(e)
    }
    val content = sb.toString()
    return content.contains("Storyline 360")
  }

  /**
   * Overwrites the package's user.js with the bundled template. For an empty value the quoted
   * placeholder is removed along with its quotes. Otherwise only the bracketed text is replaced,
   * so "abc" ends up as 'abc'.
   */
  fun patchStorylineUserJs(contentId: Int, lastMd: Date, cookie: String, bookmark: String) {
    val wbtDir = getWBTDirectory(contentId, lastMd) ?: return
    val userJS = File(wbtDir, "story_content/user.js")
    if (!userJS.exists())
      return
    val inputStream = ApplicationBase.res.assets.open("user.js")
    try {
      val bf = BufferedInputStream(inputStream)
      val content = bf.readBytes().toString(Charsets.UTF_8)
      var replaced = if (cookie.isEmpty()) content.replace("'[lemon_cookie_value]'", cookie) else content.replace("[lemon_cookie_value]", cookie)
      replaced = if (bookmark.isEmpty()) replaced.replace("'[lemon_bookmark_value]'", bookmark) else replaced.replace("[lemon_bookmark_value]", bookmark)
      val bw = BufferedOutputStream(FileOutputStream(userJS))
      bw.write(replaced.toByteArray())
      bf.close()
      bw.close()
    } catch (e: Exception) {
      Timber.e(e, "----- failed: ${e.message}")
    }
  }

  fun bootstrapJsExists(contentId: Int, lastMd: Date): Boolean {
    val wbtDir = getWBTDirectory(contentId, lastMd) ?: return false
    val bootstrapJs = File(wbtDir, "html5/lib/scripts/bootstrapper.min.js")
    return bootstrapJs.exists()
  }

  /**
   * The first call saves the original bootstrapper as bootstrapper_copy.min.js. Every later call
   * rebuilds from that copy, so substitutions are not stacked on already patched text.
   */
  fun patchStorylineBootstrapJs(contentId: Int, lastMd: Date, cookie: String) {
    val wbtDir = getWBTDirectory(contentId, lastMd) ?: return
    val bootstrapJs = File(wbtDir, "html5/lib/scripts/bootstrapper.min.js")
    if (!bootstrapJs.exists())
      return
    val bootstrapCopy = File(wbtDir, "html5/lib/scripts/"+"bootstrapper_copy.min.js")
    if (!bootstrapCopy.exists()) {
      bootstrapJs.copyTo(bootstrapCopy)
    }
    try {
      val inputStream = ApplicationBase.res.assets.open("bootstrapper.min.js")
      val bf = BufferedInputStream(inputStream)
      val bootstrapIn = BufferedInputStream(FileInputStream(bootstrapCopy))
      var content = bootstrapIn.readBytes().toString(Charsets.UTF_8)
      // If the copy already contains the progress hook, the bundled asset becomes the base text
      // instead.
      if (content.contains("console.log('CHECK');window.wbtprogress=e;getState();")) {
        content = bf.readBytes().toString(Charsets.UTF_8)
      }
      // Redirects the localStorage write so that progress goes to window.wbtprogress and
      // getState().
      content = content.replace("n=window.localStorage.setItem(t,e)", "console.log('CHECK');window.wbtprogress=e;getState();")
      // A non-empty cookie is quoted as a JS string; an empty cookie becomes null and "''" is
      // inserted as is.
      content = if (cookie.isNotEmpty() && cookie != "''")
        content.replace("n=window.localStorage.getItem(t);", "n='${cookie}'; window.wbtprogress=n;")
      else content.replace("n=window.localStorage.getItem(t);", "n=${cookie.ifEmpty { "null" }}; window.wbtprogress=n;")
      val bw = BufferedOutputStream(FileOutputStream(bootstrapJs))
      bw.write(content.toByteArray())
      bf.close()
      bootstrapIn.close()
      bw.close()
    } catch (e: Exception) {
      Timber.e(e, "----- failed: ${e.message}")
    }
  }

  /**
   * Works like initIndexFilePath, keeping the last file whose path contains "lib/lms.js".
   */
  private fun initLmsPath(uFile: File) {
    if (uFile.isDirectory) {
      val children = uFile.listFiles()
      children?.forEach { initLmsPath(it) }
    } else {
      val path = uFile.absolutePath
      if (path.contains("lib/lms.js"))
        mmLmsPath = uFile.absolutePath
    }
  }

  /**
   * Each quoted placeholder is replaced whole, quotes included, so cookie and bookmark are
   * inserted as raw JavaScript text.
   */
  fun patchLms(filename: String, cookie: String, bookmark: String) {
    try {
      val bf = BufferedInputStream(getLmsFileInput(filename))
      val content = bf.readBytes().toString(Charsets.UTF_8)
      val replaced = content.replace("'[lemon_cookie_value]'", cookie).replace("'[lemon_bookmark_value]'", bookmark)
      val bw = BufferedOutputStream(FileOutputStream(File(filename)))
      bw.write(replaced.toByteArray())
      bf.close()
      bw.close()
    } catch (e: Exception) {
      Timber.e(e, "----- failed: ${e.message}")
    }
  }

  /**
   * Chooses the template from the package's current lms.js. If that file cannot be read, the
   * content is empty and the plain lms.js template is used.
   */
  private fun getLmsFileInput(filename: String): InputStream {
    val sb = StringBuilder()
    try {
      val stream = File(filename)
      val reader = BufferedReader(FileReader(stream))
      reader.useLines { lines -> lines.forEach { sb.append(it).append('\n') } }
    } catch (e: IOException) {
      Timber.e(e)
    }
    val content = sb.toString()
    // check for V2 settings
    return if (content.contains("http://adlnet.gov/expapi/activities/course")) {
      // Also patch index.html file
      patchIndexFile()
      ApplicationBase.res.assets.open("lmsV2.js")
    } else {
      ApplicationBase.res.assets.open("lms.js")
    }
  }

  /**
   * Inserts the script tag before every "</body>". It skips the write when the tag is already
   * present, so repeated calls do not add duplicates.
   */
  private fun patchIndexFile() {
    // add main.bundle.js to index file
    try {
      val indexFile = File(mmIndexFilePath ?: "")
      val sb = StringBuilder()
      val reader = BufferedReader(FileReader(indexFile))
      reader.useLines { lines -> lines.forEach { sb.append(it).append('\n') } }
      reader.close()
      val oldContent = sb.toString()
      if (!oldContent.contains("<script src=\"lib/main.bundle.js\"></script>")) {
        val newContent = oldContent.replace("</body>", "<script src=\"lib/main.bundle.js\"></script></body>")
        val stream = OutputStreamWriter(FileOutputStream(indexFile))
        stream.write(newContent)
        stream.close()
      }
    } catch (e: Exception) {
      Timber.e(e)
    }
  }
}
