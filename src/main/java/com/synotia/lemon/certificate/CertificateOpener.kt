package com.synotia.lemon.certificate

import androidx.navigation.Navigation

import com.synotia.lemon.R
import com.synotia.lemon.download.LemonDownloadManager
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.pdf.PngViewFragment
import com.synotia.lemon.persistence.Certificate
import com.synotia.lemon.training.TrainingActivity

import java.io.File

/**
 * Opens certificates, either as pdf file or in the fragment that displays the certificate png.
 * The png certificate can either be a file path or an url pointing to the file.
 */
class CertificateOpener(
	private val downloadManager: LemonDownloadManager,
	private val lemonNavigator: LemonNavigator
) {

	/**
	 * Read lazily, so downloadManager.certificateDir is resolved only on first use.
	 */
	private val certificateDir: File by lazy { downloadManager.certificateDir }

	fun isCertificateAlreadyDownloaded(certificate: Certificate): Boolean {
		return fileForPdf(certificate)?.exists() ?: false
	}

	fun deleteAllCertificates() {
		// Removes the directory itself along with pdfs and generated pngs.
		certificateDir.deleteRecursively()
	}

	private fun fileForPdf(certificate: Certificate): File? {
		val base = certificate.pdfFilename ?: return null
		return File(certificateDir, base)
	}

	/**
	 * The certificatePngUrl value is treated as a local file path here.
	 */
	private fun fileForPng(certificate: Certificate): File? {
		val base = certificate.certificatePngUrl ?: return null
		return File(base)
	}

	fun openPdfCertificate(certificate: Certificate) {
		val cert = fileForPdf(certificate)
		// A certificate without pdfFilename opens nothing.
		if (cert != null) {
			lemonNavigator.navigateToCertificatePdf(cert)
		}
	}

	fun openCompletedCertificate(activity: TrainingActivity, certificate: Certificate) {
		// A certificatePngUrl that is a local path (a certificate made on this device) opens as a
		// file; any other is passed to the fragment as an url.
		val args = if(certificate.certificatePngUrl != null && !File(certificate.certificatePngUrl).isAbsolute){
			PngViewFragment.bundleForUrl(certificate.certificatePngUrl?:"")
		}else {
			PngViewFragment.bundleForFile(fileForPng(certificate)?.absolutePath.orEmpty())
		}
		Navigation.findNavController(activity, R.id.training_nav_container)
			.navigate(R.id.pngViewFragment, args)
	}

}
