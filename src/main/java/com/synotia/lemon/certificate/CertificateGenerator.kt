/*
 * Renders a certificate into a 2048x1536 PNG and can scale such an image down to a thumbnail.
 * generateCert chooses a background, inflates the certificate layout, and sets its typeface. It
 * then fills the name and four text lines, each passed through toPlaceHolderString, and draws the
 * background and the laid-out view onto one bitmap. The result is written as a new temp file in
 * the download manager's certificate directory. createThumbnail reads an existing image and writes
 * a scaled copy to that same directory.
 */
package com.synotia.lemon.certificate

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.synotia.lemon.R
import com.synotia.lemon.download.LemonDownloadManager
import com.synotia.lemon.user.MandantDataProvider
import com.synotia.lemon.user.UserDataProvider
import com.synotia.lemon.util.DateFormatUtil
import com.synotia.lemon.util.FormatType

import java.io.File
import java.io.FileOutputStream
import java.text.DateFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import timber.log.Timber

/**
 * Renders a certificate as png file
 */
class CertificateGenerator(
	private val context:Context,
	private val userDataProvider: UserDataProvider,
	private val mandantDataProvider: MandantDataProvider,
	private val downloadManager: LemonDownloadManager
) {

	/**
	 * This uses German short-date conventions regardless of device locale, and it is shared by the
	 * finished-on and valid-until replacements.
	 */
	private val dateFormat: DateFormat = SimpleDateFormat.getDateInstance(DateFormat.SHORT, Locale.GERMANY)
	private val percentFormat: NumberFormat = NumberFormat.getPercentInstance()

	/**
	 * Renders a certificate onto the mandant's background image, or the bundled template if there is none,
	 * and returns the resulting png file
	 */
	fun generateCert(category:String, title1:String, title2:String, isUnlimited: Boolean, points: Int = 0, validUntil: Date) : File {

		// With a null background filename this path resolves to the mandant directory itself, so
		// the null check in the condition below is what sends that case to the bundled template.
		val certTemplateFile = File(downloadManager.mandantDir, mandantDataProvider.certificateBackgroundFilename ?: "")

		val bg: Bitmap = if (certTemplateFile.exists() && mandantDataProvider.certificateBackgroundFilename != null) {
			BitmapFactory.decodeFile(certTemplateFile.path)
		} else {
			(ContextCompat.getDrawable(context, R.drawable.certificate_template) as BitmapDrawable).bitmap
		}

		percentFormat.maximumFractionDigits = 1
		percentFormat.minimumFractionDigits = 0

		// The view is inflated without a parent; its size comes only from the explicit measure and
		// layout calls below.
		val certView = LayoutInflater.from(context).inflate(R.layout.certificate, null)

		setupFont(certView)

		certView.findViewById<TextView>(R.id.certificate_name).apply {
			text = userDataProvider.fullName
		}

		val line1 = context.getString(R.string.certificate_line1)
		certView.findViewById<TextView>(R.id.certificate_line1).apply {
			text = line1.toPlaceHolderString(category, title1, title2, isUnlimited, points, validUntil)
		}

		val line2 = context.getString(R.string.certificate_line2)
		certView.findViewById<TextView>(R.id.certificate_line2).apply {
			text = line2.toPlaceHolderString(category, title1, title2, isUnlimited, points, validUntil)
		}

		// This prefers a plurals resource named certificate_line3 so the wording can follow
		// points. getIdentifier returns 0 when none exists, getQuantityString then throws
		// NotFoundException, and the plain string is used.
		val line3 = try {
			val resId = context.resources.getIdentifier("certificate_line3", "plurals", context.packageName)
			context.resources.getQuantityString(resId, points)
		} catch (ex:Resources.NotFoundException) {
			context.getString(R.string.certificate_line3)
		}
		certView.findViewById<TextView>(R.id.certificate_line3).apply {
			text = line3.toPlaceHolderString(category, title1, title2, isUnlimited, points, validUntil)
		}

		val line4 = context.getString(R.string.certificate_line4)
		certView.findViewById<TextView>(R.id.certificate_line4).apply {
			text = line4.toPlaceHolderString(category, title1, title2, isUnlimited, points, validUntil)
		}

		// The EXACTLY specs force the view to the same 2048x1536 size as the bitmap, so text
		// positions do not depend on the screen.
		certView.measure(
			View.MeasureSpec.makeMeasureSpec(2048, View.MeasureSpec.EXACTLY),
			View.MeasureSpec.makeMeasureSpec(1536, View.MeasureSpec.EXACTLY))

		val b = Bitmap.createBitmap(2048, 1536, Bitmap.Config.ARGB_8888)
		val c = Canvas(b)

		certView.layout(0, 0, 2048, 1536)
		// The background is drawn unscaled at the origin: a larger image is cropped, and a smaller
		// one leaves the rest of the bitmap transparent under the text.
		c.drawBitmap(bg, 0f, 0f, null)
		certView.draw(c)

		// createTempFile inserts a unique part between prefix and suffix, so every call creates a
		// new file instead of replacing an earlier certificate.
		val cert = File.createTempFile("certificate", ".png", downloadManager.certificateDir)
		// PNG is lossless, so the quality argument does not change the output.
		FileOutputStream(cert).use { fos ->
			b.compress(Bitmap.CompressFormat.PNG, 95, fos)
		}
		b.recycle()

		return cert
	}

	private fun setupFont(view: View) {
		view.findViewById<TextView>(R.id.certificate_name).setTypeface(ResourcesCompat.getFont(context, R.font.font_family_certificate), Typeface.BOLD)

		view.findViewById<TextView>(R.id.certificate_line1).setTypeface(ResourcesCompat.getFont(context, R.font.font_family_certificate))

		view.findViewById<TextView>(R.id.certificate_line2).setTypeface(ResourcesCompat.getFont(context, R.font.font_family_certificate))

		view.findViewById<TextView>(R.id.certificate_line3).setTypeface(ResourcesCompat.getFont(context, R.font.font_family_certificate))

		view.findViewById<TextView>(R.id.certificate_line4).setTypeface(ResourcesCompat.getFont(context, R.font.font_family_certificate))
	}

	/**
	 * This returns null when imageFile is null or cannot be decoded. Otherwise it scales to a
	 * fixed width of 800 px and keeps the aspect ratio; for example, 2048x1536 gives a factor of
	 * 0.390625 and a height of 600.
	 */
	fun createThumbnail(imageFile: File?): File? {
		val imageBitmap= BitmapFactory.decodeFile(imageFile?.absolutePath)

		if (imageBitmap == null){
			return null
		}else{
			val originalWidthInPx = imageBitmap.width
			val originalHeightInPx = imageBitmap.height
			val newWidth = 800
			val factor = newWidth / originalWidthInPx.toFloat()
			val newHeight: Int = (originalHeightInPx * factor).toInt()

			Timber.d("----- thumbnail %d %d",newWidth, newHeight)
			val scaledBitmap = Bitmap.createScaledBitmap(imageBitmap, newWidth, newHeight, true)

			val cert = File.createTempFile("thumbnail", ".png", downloadManager.certificateDir)
			FileOutputStream(cert).use { fos ->
				scaledBitmap.compress(Bitmap.CompressFormat.PNG, 95, fos)
			}
			scaledBitmap.recycle()

			return cert
		}

	}

	/**
	 * Replaces each known {TOKEN} found in the receiver and leaves unknown tokens untouched. If
	 * the text contains {VALID_UNTIL_DATE} and isUnlimited is true, the whole line becomes an
	 * empty string rather than a line without a date.
	 */
	private fun String.toPlaceHolderString(category:String, title1:String, title2:String, isUnlimited: Boolean, points: Int, validUntil: Date) : String {
		var text = this

		Timber.d("GEN_CERT::: text: ${text} title1: $title1 title2: $title2 validUntil: $validUntil isUnlimited: $isUnlimited")
		if (text.contains("{CATEGORY}")) {
			text = text.replace("{CATEGORY}", category)
		}

		if (text.contains("{TITLE_1}")) {
			text = text.replace("{TITLE_1}", title1)
		}

		if (text.contains("{TITLE_2}")) {
			text = text.replace("{TITLE_2}", title2)
		}

		// A single instant feeds both the date and time tokens, so they always agree; it is the
		// moment of rendering, not a stored completion time.
		val now = Date()

		if (text.contains("{FINISHED_ON_DATE}")) {
			text = text.replace("{FINISHED_ON_DATE}", dateFormat.format(now))
		}

		if (text.contains("{TIME}")) {
			text = text.replace("{TIME}", DateFormatUtil.format(now, FormatType.OnlyTime))
		}

		if (text.contains("{POINTS}")) {
			// Points are inserted as a plain integer with no locale grouping.
			text = text.replace("{POINTS}", points.toString())
		}

		if (text.contains("{VALID_UNTIL_DATE}") && !isUnlimited) {
			text = text.replace("{VALID_UNTIL_DATE}", dateFormat.format(validUntil))
		} else if (text.contains("{VALID_UNTIL_DATE}") && isUnlimited) {
			return ""
		}

		return text
	}
}
