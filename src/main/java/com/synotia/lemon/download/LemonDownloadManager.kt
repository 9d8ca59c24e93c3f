/*
 * Downloads remote files into app-private folders under filesDir, or hands them to the system
 * DownloadManager for the public Downloads folder. getContentOrDownload serves an asset from
 * downloadDir when a finished copy exists, and otherwise calls downloadFile. downloadFile sends a
 * Retrofit call and, once the body arrives and there is enough space, streams it to disk in
 * saveFile on a new thread. saveFile posts progress, result and errors through a main-looper
 * Handler. One shouldCancelDownload flag is shared by every download: cancelDownloadIfRunning sets
 * it and the save loop consumes it.
 */
package com.synotia.lemon.download

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.webkit.MimeTypeMap
import com.synotia.lemon.network.apis.LemonApi
import com.synotia.lemon.network.apis.LemonNoCookieApi
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.Certificate
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class LemonDownloadManager(private val lemonApi: LemonApi, private val lemonNoCookieApi: LemonNoCookieApi, private val context: Context, private val contentManager: LemonContentManager) {
    /**
     * Stays set until some saveFile loop checks it and clears it, so it stops whichever download
     * reaches its next chunk first.
     */
    private var shouldCancelDownload = false

    /**
     * Lets the background save thread run callbacks and saveDownload on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * A marker file named fileName plus this suffix exists while bytes are being written, so if
     * one is still there later, that download never finished.
     */
    private val inProgressSuffix = "_download_in_progress"

    /**
     * Each access builds the File again and creates the folder when it is missing; the other
     * folder properties and getExplanationDir follow the same pattern.
     */
    val downloadDir
        get() = File(context.filesDir, "download").also {
            if (!it.exists()) {
                it.mkdirs()
            }
        }

    val mandantDir
        get() = File(context.filesDir, "mandant").also {
            if (!it.exists()) {
                it.mkdirs()
            }
        }

    val certificateDir
    get() = File(context.filesDir, "certificate").also {
        if (!it.exists()) {
            it.mkdirs()
        }
    }

    val newsDir
        get() = File(context.filesDir, "news").also {
            if (!it.exists()) {
                it.mkdirs()
            }
        }

    fun getExplanationDir(): File =
        File(context.filesDir, "explanation").also {
            if (!it.exists()) {
                it.mkdirs()
            }
        }

    // from LemonApi or File

    fun getContentOrDownload(asset: Asset, forceDownload: Boolean, onResult: (File) -> Unit, onError: (Exception?) -> Unit, onNotEnoughSpace: () -> Unit, onProgress: (Long, Long) -> Unit) {
        // With forceDownload true the cache is skipped and the file is fetched again. A null
        // fileSize becomes 0, which passes the free-space check whenever the folder has any free
        // space at all.
        val contentUrl = asset.contentUrl
        val contentFileName = asset.contentFileName
        if (contentUrl != null && contentFileName != null) {
            val downloadedFile = if (forceDownload) null else getDownloadedFile(contentFileName)
            if (downloadedFile != null) {
                onResult(downloadedFile)
            } else {
                downloadFile(asset = asset, fileName = contentFileName, fileUrl = contentUrl, fileSize = asset.fileSize?.toLong()
                        ?: 0, directory = downloadDir, onResult = onResult, onError = onError, onNotEnoughSpace = onNotEnoughSpace, onProgress = onProgress)
            }
        } else {
            onError(null)
        }
    }

    /**
     * If "a.pdf_download_in_progress" is present, both "a.pdf" and the marker are deleted, so the
     * search below finds nothing and null is returned, which makes the caller download again.
     */
    fun getDownloadedFile(fileName: String): File? {
        val wasDownloadInProgress = downloadDir.listFiles()?.any { it.name == fileName + inProgressSuffix } ?: false
        if (wasDownloadInProgress) {
            removeDownload(fileName)
            removeDownload(fileName + inProgressSuffix)
        }
        return downloadDir.listFiles()?.find { fileName == it.name }
    }

    /**
     * Only the save loop reads this, between 4096-byte chunks, so cancelling takes effect after
     * the current chunk.
     */
    fun cancelDownloadIfRunning() {
        shouldCancelDownload = true
    }

    /**
     * Names that resolve outside downloadDir, such as "../x", are ignored rather than deleted.
     */
    fun removeDownload(fileName: String) {
        val directory = downloadDir
        File(directory, fileName).run {
            if (isInDirectory(directory, this) && exists()) {
                delete()
            }
        }
    }


    fun downloadFileAndSaveInDownloadFolder(fileName: String, fileUrl: String, onDownloadFinished: () -> Unit = {}) {
        val request = DownloadManager.Request(Uri.parse(fileUrl)).apply {
            setDescription("Downloading...")
            setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileUrl))
            allowScanningByMediaScanner()
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        }

        // The receiver gets every download-complete broadcast, so it filters by this id and
        // unregisters on the first match, which makes onDownloadFinished run once.
        val downloadId = (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // A null intent or a missing extra yields -1 or null, neither of which equals an
                // id returned by enqueue.
                if (intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) != downloadId) return
                this@LemonDownloadManager.context.unregisterReceiver(this)
                onDownloadFinished()
            }
        }, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    fun downloadFile(
        asset: Asset? = null, // if null then no download state saving
        fileName: String,
        fileUrl: String,
        fileSize: Long = 0,
        directory: File,
        cookie: String? = null,
        onResult: (File) -> Unit = {},
        onError: (Exception?) -> Unit = {},
        onNotEnoughSpace: () -> Unit = {},
        onProgress: (Long, Long) -> Unit = { _, _ -> }
    ) {
        // The callback object: it maps a failed call to onError, a missing body to onError(null),
        // and too little space to onNotEnoughSpace.
        val call = object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                onError(Exception(t))
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val body = response.body()
                if (body == null) {
                    handler.post { onError(null) }
                } else {
                    // The check uses the declared size, not the real body length. For example,
                    // fileSize 0 passes as soon as freeSpace is above 0.
                    if (directory.freeSpace > fileSize) {
                        // Reading the stream blocks, so it runs on its own thread and reports back
                        // through handler.
                        Thread { saveFile(asset, fileName, body, fileSize, directory, onResult, onError, onProgress) }.start()
                    } else {
                        handler.post { onNotEnoughSpace() }
                    }
                }
            }
        }

        // A given cookie is sent through the no-cookie API; otherwise lemonApi is used.
        if (cookie == null) {
            lemonApi.downloadFile(fileUrl).enqueue(call)
        } else {
            lemonNoCookieApi.downloadFile(fileUrl, cookie).enqueue(call)
        }
    }

    private fun saveFile(
        asset: Asset?,
        fileName: String,
        body: ResponseBody,
        fileSize: Long,
        directory: File,
        onResult: (File) -> Unit,
        onError: (Exception?) -> Unit,
        onProgress: (Long, Long) -> Unit
    ) {
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null

        try {
            try {
                // Both the target and its marker must resolve inside directory. A name like "../x"
                // throws here, and the catch below reports it through onError.
                if (!isInDirectory(directory, File(directory, fileName)) ||
                    !isInDirectory(directory, File(directory, fileName + inProgressSuffix))) {
                    throw IllegalArgumentException("Invalid file name: $fileName")
                }
                // marks the download as unfinished until all bytes are written
                val inProgressFile = File(directory, fileName + inProgressSuffix).apply { createNewFile() }
                if (!directory.exists()) {
                    directory.mkdirs()
                }
                val downloadedFile = File(directory, fileName)
                val fileReader = ByteArray(4096)

                var fileSizeDownloaded: Long = 0
                inputStream = body.byteStream()
                outputStream = FileOutputStream(downloadedFile)
                while (true) {
                    // On cancel the partial file is removed via removeDownload, which works on
                    // downloadDir. The marker stays, so a later getDownloadedFile call cleans it
                    // up. The flag is cleared so later downloads run.
                    if (shouldCancelDownload) {
                        handler.post { onError(null) }
                        outputStream.flush()
                        removeDownload(fileName)
                        shouldCancelDownload = false
                        return
                    }
                    // read returns -1 at end of stream, which ends the loop; otherwise it returns
                    // up to 4096 bytes.
                    val read = inputStream!!.read(fileReader)
                    if (read == -1) {
                        break
                    }
                    outputStream.write(fileReader, 0, read)
                    fileSizeDownloaded += read.toLong()
                    handler.post { onProgress(fileSizeDownloaded, fileSize) }
                }
                outputStream.flush()
                // Deleting the marker only here means an interrupted write leaves it behind as
                // evidence.
                inProgressFile.delete()
                // The asset's download state is saved before onResult runs, both on the main
                // thread; calls without an asset skip saving.
                handler.post {
                    if (asset != null) {
                        contentManager.saveDownload(asset)
                    }
                    onResult(downloadedFile)
                }
            } catch (e: Exception) {
                // Covers invalid names and I/O errors during the copy, while finally still closes
                // both streams.
                handler.post { onError(e) }
            } finally {
                inputStream?.close()
                outputStream?.close()
            }
        } catch (e: Exception) {
            // Catches exceptions thrown while closing the streams in finally.
            handler.post { onError(e) }
        }
    }

    /**
     * Canonical paths resolve ".." and symlinks. The trailing separator keeps a sibling like
     * "download2" from counting as inside "download", and the directory itself does not match.
     */
    private fun isInDirectory(directory: File, file: File): Boolean {
        val basePath = directory.canonicalPath + File.separator
        return file.canonicalPath.startsWith(basePath)
    }

    /**
     * Certificates are saved without an asset, so no download state is recorded, and a lack of
     * space is reported as onError(null).
     */
    fun downloadCertificate(certificate: Certificate, onResult: (File) -> Unit, onError: (Exception?) -> Unit, onProgress: (Long, Long) -> Unit) {
        val url = certificate.certificatePdfUrl
        val fileName = certificate.pdfFilename
        if (url != null && fileName != null) {
            downloadFile(fileName = fileName, fileUrl = url, directory = certificateDir,
                onResult = onResult, onError = onError, onNotEnoughSpace = { onError(null) }, onProgress = onProgress)
        } else {
            onError(null)
        }
    }
}

/** downloadFile, waited for: the stored file, or null when it could not be loaded. */
suspend fun LemonDownloadManager.awaitFile(fileName: String, fileUrl: String, directory: File): File? =
    suspendCancellableCoroutine { continuation ->
        downloadFile(
            fileName = fileName,
            fileUrl = fileUrl,
            directory = directory,
            onResult = { if (continuation.isActive) continuation.resume(it) },
            onError = {
                Timber.e(it, "----- $fileName not loaded")
                if (continuation.isActive) continuation.resume(null)
            },
            onNotEnoughSpace = { if (continuation.isActive) continuation.resume(null) }
        )
    }
