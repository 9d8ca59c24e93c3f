/*
 * Lets a subclass get a picture from the camera or the gallery and returns it through one callback
 * as a bitmap, a saved JPEG path and a display name. takePhoto and chooseFromGallery store the
 * callback, check permissions and launch the external activity. If a permission is missing they
 * request it, and checkPermissionResult retries the same call with the stored callback once it is
 * granted. onActivityResult routes the result by request code. Either image is rotated by its EXIF
 * orientation, scaled so its longer side is 1024 pixels and saved as JPEG before the callback
 * fires. The camera's temp path and the gallery flag are kept in the saved instance state.
 */
package com.synotia.lemon.profile

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import com.synotia.lemon.BaseActivity
import com.synotia.lemon.download.LemonDownloadManager
import org.koin.android.ext.android.inject
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import timber.log.Timber
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

abstract class PictureActivity : BaseActivity() {
    override val showSlideTransition = false

    /**
     * Callback from the last takePhoto or chooseFromGallery call. It is kept so that a permission
     * grant can resume the request and so that the activity result can be delivered.
     */
    private var currentCallback: ((Bitmap, String, String) -> Unit)? = null
    private var saveToGallery: Boolean = false
    /**
     * Absolute path of the file the camera app writes into. It is set by createImageFile and read
     * in checkCaptureResult, so it must survive recreation of the activity while the camera app is
     * in front.
     */
    private lateinit var tmpImageFileName: String

    private val downloadManager by inject<LemonDownloadManager>()

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The lateinit field is saved only once set, because reading it uninitialized throws.
        if (::tmpImageFileName.isInitialized) {
            outState.putString("tmpImageFileName", tmpImageFileName)
        }
        outState.putBoolean("saveToGallery", saveToGallery)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        savedInstanceState.getString("tmpImageFileName")?.let { tmpImageFileName = it }
        // Keeps the current value when the key is absent.
        saveToGallery = savedInstanceState.getBoolean("saveToGallery", saveToGallery)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Timber.d("----- onActivityResult $requestCode, $resultCode")
        // Other request codes go to the base class so that other results still reach their
        // handlers.
        when (requestCode) {
            TAKE_PHOTO_CODE ->
                checkCaptureResult(requestCode, resultCode)
            LOAD_FROM_GALLERY ->
                checkGalleryResult(requestCode, resultCode, data)
            else ->
                super.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun chooseFromGallery(callback: (Bitmap, String, String) -> Unit) {
        currentCallback = callback
        // When permission is missing it is requested, and this method runs again from
        // checkPermissionResult after a grant.
        if (hasStorageReadPermission()) {
            val pickImageIntent = Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
            startActivityForResult(pickImageIntent, LOAD_FROM_GALLERY)
        }
    }

    fun takePhoto(
        saveToGallery: Boolean = false,
        callback: (Bitmap, String, String) -> Unit
    ) {
        Timber.d("----- takePhoto")
        this.saveToGallery = saveToGallery
        currentCallback = callback
        // A missing camera permission is requested and the flow resumes in checkPermissionResult.
        // Without any camera feature nothing is launched and the callback does not fire.
        if (hasCameraAndWritePermission() && isCameraAvailable()) {
            dispatchTakePictureIntent()
        }
    }

    private fun dispatchTakePictureIntent() {
        Timber.d("----- dispatchTakePicture")
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // Create the File where the photo should go
        val file: File? =
            try {
                createImageFile()
            } catch (ex: IOException) {
                Timber.e(ex)
                // Error occurred while creating the File
                return
            }
        // Continue only if the File was successfully created
        Timber.d("----- photoFile: $file")
        // A null file, meaning there is no external pictures directory, ends the flow here without
        // launching the camera.
        file?.also { photoFile ->
            val photoURI: Uri =
                FileProvider.getUriForFile(
                    this,
                    "com.synotia.kevb",
                    photoFile
                )
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            startActivityForResult(takePictureIntent, TAKE_PHOTO_CODE)
        }
    }

    private fun isCameraAvailable(): Boolean =
        packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)

    private fun hasCameraAndWritePermission(): Boolean {
        // Only the CAMERA permission is checked and requested here.
        var requestPermissions = arrayOf<String>()
        if (ContextCompat.checkSelfPermission(
                this@PictureActivity,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions = arrayOf(Manifest.permission.CAMERA)
        }

        return if (requestPermissions.isNotEmpty()) {
            ActivityCompat.requestPermissions(this, requestPermissions, CAMERA_PERMISSION_CODE)
            false
        } else {
            true
        }
    }

    private fun hasStorageReadPermission(): Boolean {
        // Below Android M permissions are granted at install time, so there is no runtime check.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            when {
                checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED -> {
                    requestPermissions(
                        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                        STORAGE_PERMISSION_CODE
                    )
                    false
                }
                else -> true
            }
        } else {
            true
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        checkPermissionResult(requestCode, grantResults)
    }

    private fun checkPermissionResult(requestCode: Int, grantResults: IntArray) {
        when (requestCode) {
            CAMERA_PERMISSION_CODE -> {
                // Each request asks for one permission, so only the first result is read. An empty
                // array, as from a cancelled request, counts as denied.
                if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
                    currentCallback?.let {
                        // Re-enters takePhoto with the stored flag and callback, which now passes
                        // the permission check.
                        takePhoto(saveToGallery, it)
                    }
                }
            }
            STORAGE_PERMISSION_CODE -> {
                if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
                    currentCallback?.let {
                        chooseFromGallery(it)
                    }
                }
            }
        }
    }

    private fun checkCaptureResult(requestCode: Int, resultCode: Int) {
        if (requestCode == TAKE_PHOTO_CODE && resultCode == RESULT_OK) {
            // The media scanner broadcast makes the captured file visible to gallery apps.
            if (saveToGallery) {
                // add to gallery
                val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                val file = File(tmpImageFileName)
                val contentUri = Uri.fromFile(file)
                mediaScanIntent.data = contentUri
                sendBroadcast(mediaScanIntent)
            }
            // A null bitmap, from a file that could not be decoded, skips the callback.
            getOrientationBitmap(tmpImageFileName)?.also { bitmap ->
                Timber.d("----- bitmap: ${bitmap.width}, ${bitmap.height}")

                val scaledDownBitmap = scaleDownBitmap(bitmap)

                // A camera capture has no original name, so a fixed display name is passed.
                saveTmpJpg(scaledDownBitmap).let { path ->
                    currentCallback?.invoke(scaledDownBitmap, path, "Photo.jpg")
                }
            }
        }
    }

    private fun scaleDownBitmap(bitmap: Bitmap): Bitmap {
        Timber.d("----- w/h: ${bitmap.width}/${bitmap.height}")

        // maxSize is the longer side and sets the scale factor.
        val maxSize = if (bitmap.width > bitmap.height) bitmap.width else bitmap.height

        val mWidth = bitmap.width
        val mHeight = bitmap.height

        // Scale so that the longer side becomes 1024 pixels
        val scale = 1024 / maxSize.toDouble()
        // For example, 4000x3000 gives a scale of 1024/4000 = 0.256, which yields 1024x768.
        // Smaller images are scaled up the same way, so 512x256 becomes 1024x512.
        val scaledWidth = (mWidth * scale).toInt()
        val scaledHeight = (mHeight * scale).toInt()
        // The true flag asks for filtering, which gives smoother results when resizing.
        val originalScaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true)


        Timber.d("----- w/h: ${originalScaledBitmap.width}/${originalScaledBitmap.height}")
        return originalScaledBitmap
    }

    private fun getOrientationBitmap(filename: String): Bitmap? {
        val bitmap = BitmapFactory.decodeFile(filename)
        // UNDEFINED stays if EXIF cannot be read, which leaves the bitmap unrotated.
        var orientation: Int = ExifInterface.ORIENTATION_UNDEFINED

        // EXIF errors are logged and ignored, and the decoded image is still returned.
        try {
            ExifInterface(filename).let {
                orientation = it.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
                Timber.d("----- orientation: $orientation, w/h: ${bitmap.width}/${bitmap.height}")
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
        // Only the three plain rotations are handled. Mirrored or transposed orientations fall
        // through to the unrotated bitmap.
        return when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> {
                rotateImage(bitmap, 90.0f)
            }

            ExifInterface.ORIENTATION_ROTATE_180 -> {
                rotateImage(bitmap, 180.0f)
            }

            ExifInterface.ORIENTATION_ROTATE_270 -> {
                rotateImage(bitmap, 270.0f)
            }

            else -> {
                bitmap
            }
        }
    }

    private fun rotateImage(source: Bitmap, angle: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle)
        // Creates a new bitmap with the rotation applied. For 90 and 270 degrees the width and
        // height swap, so 4000x3000 becomes 3000x4000.
        return Bitmap.createBitmap(
            source,
            0,
            0,
            source.width,
            source.height,
            matrix,
            true
        )
    }

    @Throws(IOException::class)
    private fun createImageFile(): File? {
        // Create an image file name
        val timeStamp: String = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss").format(LocalDateTime.now())
        // This app-specific external directory is null when external storage is unavailable.
        val storageDir: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)

        if (storageDir == null) {
            return null
        } else {
            // createTempFile inserts a generated part between prefix and suffix, so two captures
            // in the same second still get distinct files.
            return File.createTempFile("lemon_${timeStamp}_", ".jpg", storageDir).apply {
                Timber.d("STORAGE:: absolutePath: $absolutePath")
                // Remember the path to read the captured photo later
                tmpImageFileName = absolutePath
            }
        }
    }

    /**
     * Encodes the bitmap as JPEG at quality 75 into a file with a random UUID name in the download
     * manager's directory and returns its absolute path. Both picture flows call it after scaling,
     * and it is public so that subclasses can use it too.
     */
    fun saveTmpJpg(bitmap: Bitmap): String =
        File(downloadManager.downloadDir, "${UUID.randomUUID()}.jpg").also {
            it.createNewFile()
            val bos = ByteArrayOutputStream()
            Timber.d("----- save jpg: ${bitmap.width} ${bitmap.height}")
            // The whole JPEG is encoded into memory first and then written to the file in one
            // call.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bos)
            val bitmapData = bos.toByteArray()
            //write the bytes in file
            FileOutputStream(it).let {fos ->
                fos.write(bitmapData)
                fos.flush()
                fos.close()
            }
            Timber.d("----- saved to ${it.absolutePath}")
        }.absolutePath

    private fun checkGalleryResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        Timber.d("----- back from gallery")
        // A cancelled pick, or any result other than RESULT_OK, does nothing.
        if (requestCode == LOAD_FROM_GALLERY && resultCode == RESULT_OK) {
            loadBitmapFromUri(intent!!.data!!)?.also { bitmapAndPath ->
                Timber.d("----- bmpAndFile: $bitmapAndPath")
                currentCallback?.invoke(bitmapAndPath.first, bitmapAndPath.second, bitmapAndPath.third)
            }
        }
    }

    private fun loadBitmapFromUri(photoUri: Uri): Triple<Bitmap, String, String>? {
        // DATA gives a filesystem path for the picked item, and DISPLAY_NAME gives its name, which
        // becomes the callback's third argument.
        val projection = arrayOf(MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME)
        val cursor = contentResolver.query(photoUri, projection, null, null, null)
            ?: throw IllegalStateException("Cursor could not be loaded!")

        // Only the first row is read, since a picked URI names a single item.
        cursor.moveToFirst()

        val filePath = cursor.getString(cursor.getColumnIndex(projection[0]))
        val displayName = cursor.getString(cursor.getColumnIndex(projection[1]))
        cursor.close()

        // A null path or an undecodable file yields null, so no callback fires. Otherwise the
        // picked image goes through the same rotate, scale and save steps as a camera capture.
        return filePath?.let { path -> getOrientationBitmap(path) }?.let {
            val scaledDownBitmap = scaleDownBitmap(it)
            Triple(scaledDownBitmap, saveTmpJpg(scaledDownBitmap), displayName)
        }
    }

    /**
     * Request codes that onActivityResult and checkPermissionResult dispatch on, so each must
     * differ from the others of its kind.
     */
    companion object {
        private const val TAKE_PHOTO_CODE = 201
        private const val LOAD_FROM_GALLERY = 202
        private const val CAMERA_PERMISSION_CODE = 100
        private const val STORAGE_PERMISSION_CODE = 101
    }
}
