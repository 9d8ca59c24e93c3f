/*
 * Lets the user crop a picture to a circle. A caller starts it through newIntent with a picture
 * URI. The picture is decoded at screen size and shown in the cutter view. Pressing OK masks the
 * crop to a circle, saves it and returns the saved file name as the activity result.
 */
package com.synotia.lemon.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import com.adamstyrc.cookiecutter.CookieCutterImageView
import com.adamstyrc.cookiecutter.ImageUtils
import com.synotia.lemon.R
import timber.log.Timber

class CropImageActivity : PictureActivity() {

    companion object {

        /**
         * The same key carries the incoming picture URI string and the outgoing result file name,
         * so callers read the result with this constant too.
         */
        const val KEY_URI = "key_uri"

        fun newIntent(context: Context, pictureUri: Uri): Intent {
            val intent = Intent(context, CropImageActivity::class.java)
            intent.putExtra(KEY_URI, pictureUri.toString())
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_crop)

        val pictureUri = Uri.parse(intent.getStringExtra(KEY_URI))
        val screenSize = ImageUtils.getScreenSize(this)
        // The screen width and height are passed as the target size for decoding the picture.
        val bitmap = ImageUtils.decodeUriToScaledBitmap(this, pictureUri, screenSize.x, screenSize.y)

        findViewById<CookieCutterImageView>(R.id.actCropImage).setImageBitmap(bitmap)

        findViewById<Button>(R.id.actCropOkBtn).setOnClickListener {
            // The cropped bitmap is taken from the view when OK is pressed, so it reflects the
            // user's final positioning before it is made circular.
            val roundBitmap = ImageUtils.getCircularBitmap(findViewById<CookieCutterImageView>(R.id.actCropImage).croppedBitmap)
            val filename = saveTmpJpg(roundBitmap)
            Timber.d("----- filename: $filename")
            val intent = Intent()
            intent.putExtra(KEY_URI, filename)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override val showSlideTransition: Boolean
        get() = false
}
