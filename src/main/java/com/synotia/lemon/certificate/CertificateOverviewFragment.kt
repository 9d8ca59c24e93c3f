/*
 * Shows the signed-in user's certificates in two grids, one for valid and one for expired
 * certificates, and opens a certificate when it is tapped. onViewCreated sets up both grids and
 * creates their adapters in posted blocks. updateCertificateData runs there and again on every
 * resume: it loads the certificates, pads both lists with placeholders and hands them to whichever
 * adapters exist. The default user sees hidden grids and headers, an overlay and a popup offering
 * to register or log in. A tap navigates to the certificate's PNG URL if it has one, and otherwise
 * opens the PDF, downloading it first behind a progress dialog.
 */
package com.synotia.lemon.certificate

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.databinding.FragmentCertificateOverviewBinding
import com.synotia.lemon.dialog.GenericProgressDialogFragment
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.download.LemonDownloadManager
import com.synotia.lemon.ext.hasCertificate
import com.synotia.lemon.ext.visible
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.login.DefaultLogin
import com.synotia.lemon.login.LoginActivity
import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.persistence.Certificate
import com.synotia.lemon.persistence.dao.CourseDao
import com.synotia.lemon.util.isTablet
import com.synotia.lemon.web.createWebViewActivityIntent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class CertificateOverviewFragment : BaseFragment() {

    private val defaultLogin by inject<DefaultLogin>()

    private val certificateManager: LemonCertificateManager by inject()
    private val courseDao: CourseDao by inject()
    private val certificateOpener: CertificateOpener by inject()
    private val lemonAssetNavigator: LemonAssetNavigator by inject()
    private val lemonNavigator: LemonNavigator by inject()
    private val downloadManager: LemonDownloadManager by inject()
    private val clientConfig: ClientConfig by inject()

    /**
     * Both adapters stay null until the blocks posted in onViewCreated run, and
     * updateCertificateData skips whichever one is still null.
     */
    private var mmInvalidCertificatesAdapter: CertificateOverviewAdapter? = null
    private var mmValidCertificatesAdapter: CertificateOverviewAdapter? = null

    /**
     * Assigned in onCreateView; every later use goes through safe calls.
     */
    private var binding: FragmentCertificateOverviewBinding? = null

    override fun onResume() {
        super.onResume()
        // Reloads the data each time the fragment returns to the foreground, so both grids reflect
        // the current certificate state.
        updateCertificateData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentCertificateOverviewBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // For the default user the grids are hidden but still set up and loaded below; only the
        // overlay and the popup are visible.
        if (defaultLogin.currentUserIsDefaultUser) {
            binding?.successfulRecyclerView?.visible(false)
            binding?.invalidRecyclerView?.visible(false)
            binding?.successfulHeader?.visible(false)
            binding?.invalidHeader?.visible(false)
            binding?.publicUserOverlayInclude?.publicUserOverlay?.visible(true)
            showDialog()
        }


        // Four columns on tablets and one on phones; addPlaceholders uses the same numbers so each
        // grid fills at least one row.
        val columnCount = if (isTablet()) {
            4
        } else {
            1
        }

        binding?.successfulRecyclerView?.let { recyclerView ->
            recyclerView.layoutManager = GridLayoutManager(recyclerView.context, columnCount)
            recyclerView.addItemDecoration(VerticalSpaceItemDecoration(recyclerView.context))

            // Posting waits until the RecyclerView has been laid out, so recyclerView.width is its
            // measured width when passed as parentWidth. The !! on the overlay throws if the
            // binding is null when this block runs.
            recyclerView.post {
                mmValidCertificatesAdapter = CertificateOverviewAdapter(
                    context = requireActivity(),
                    rootView = binding?.publicUserOverlayInclude?.publicUserOverlay!!,
                    parentWidth = recyclerView.width,
                    courseDao = courseDao,
                    lemonAssetNavigator = lemonAssetNavigator
                ).also {
                    it.listener = { it ->
                        onCertificateClicked(it)
                    }
                }.also {
                    recyclerView.adapter = it
                }
            }
        }

        binding?.invalidRecyclerView?.let { recyclerView ->
            recyclerView.layoutManager = GridLayoutManager(recyclerView.context, columnCount)
            recyclerView.addItemDecoration(VerticalSpaceItemDecoration(recyclerView.context))

            // Set up the same way as the valid grid, with its own adapter instance.
            recyclerView.post {
                mmInvalidCertificatesAdapter = CertificateOverviewAdapter(
                    context = requireActivity(),
                    rootView = binding?.publicUserOverlayInclude?.publicUserOverlay!!,
                    parentWidth = recyclerView.width,
                    courseDao = courseDao,
                    lemonAssetNavigator = lemonAssetNavigator
                ).also {
                    it.listener = { it ->
                        onCertificateClicked(it)
                    }
                }.also {
                    recyclerView.adapter = it
                }
            }
        }

        updateCertificateData()
    }

    /**
     * The register button opens the registration URL in a web view and calls showDialog again, so
     * the popup is back when the user returns. The login button starts LoginActivity and finishes
     * the hosting activity.
     */
    private fun showDialog(){
        binding?.publicUserOverlayInclude?.publicUserOverlay?.let { layout ->
            PopupDialog.Builder(layout.context, layout)
                .title(R.string.public_user_cert_title)
                .body(R.string.public_user_cert_message)
                .primaryButton(R.string.default_login_info_dialog_register) {
                    (context as? Activity)?.run {
                        startActivity(createWebViewActivityIntent(this, clientConfig.registerUrl))
                        showDialog()
                    }
                }
                .secondaryButton(R.string.public_user_login_button) {
                    (context as? Activity)?.run {
                        startActivity(Intent(this, LoginActivity::class.java))
                        finish()
                    }

                }
                .show()
        }
    }

    private fun updateCertificateData() {
        // Runs on the main dispatcher in GlobalScope, so it is not cancelled with the fragment.
        // The awaits suspend without blocking the UI thread. loadAllCertificates completes before
        // either list is queried, and the two queries are awaited one after the other.
        GlobalScope.launch(Dispatchers.Main) {
            certificateManager.loadAllCertificates()
            // toMutableList gives addPlaceholders lists it can insert into.
            val validCerts = certificateManager.validCertificatesAsync().await().toMutableList()
            val invalidCerts = certificateManager.invalidCertificatesAsync().await().toMutableList()

            addPlaceholders(validCerts, invalidCerts)

            mmValidCertificatesAdapter?.let {
                it.certs = validCerts
                it.notifyDataSetChanged()
            }

            mmInvalidCertificatesAdapter?.let {
                // hasCertificate is applied to the already padded list. With
                // hideEmptyExpiredCertificatesSection false, the section always shows. With it
                // true, the section shows only if hasCertificate returns true.
                val invalidSectionVisible = invalidCerts.hasCertificate() || !clientConfig.hideEmptyExpiredCertificatesSection
                binding?.invalidHeader?.visible(invalidSectionVisible)
                binding?.invalidRecyclerView?.visible(invalidSectionVisible)

                it.certs = invalidCerts
                it.notifyDataSetChanged()
            }
        }
    }

    /**
     * A null or empty PNG URL selects the PDF path; any other value is handed to the navigator.
     */
    private fun onCertificateClicked(cert: Certificate) {
        val certificatePngUrl = cert.certificatePngUrl

        if (certificatePngUrl.isNullOrEmpty()) {
            if (certificateOpener.isCertificateAlreadyDownloaded(cert)) {
                certificateOpener.openPdfCertificate(cert)
            } else {
                // The dialog is shown after the download starts. The success callback opens the
                // PDF and the failure callback only dismisses the dialog; the two-argument
                // callback is ignored.
                val progressDialog = GenericProgressDialogFragment.create(null, R.string.certificate_overview_download_wait_message)
                downloadManager.downloadCertificate(
                    cert,
                    {
                        certificateOpener.openPdfCertificate(cert)
                        progressDialog.dismiss()
                    },
                    {
                        progressDialog.dismiss()
                    },
                    { _, _ -> }
                )
                progressDialog.show(childFragmentManager, "PROGRESS_DIALOG_TAG")
            }
        } else {
            // Re-reads the nullable property, and the elvis return only satisfies its type, since
            // the branch already knows the value is non-empty.
            val navigationUrl = cert.certificatePngUrl ?: return
            lemonNavigator.navigateToCertificatePngUrl(navigationUrl)
        }
    }

    // Pads both lists with placeholders so each fills at least one grid row.
    private fun addPlaceholders(validCerts: MutableList<Certificate>, invalidCerts: MutableList<Certificate>) {
        val minimumCount = if (isTablet()) {
            4
        } else {
            1
        }

        // Example: a tablet with one valid certificate gets placeholders inserted at indices 1, 2
        // and 3, for a size of 4. A phone with an empty list gets one placeholder. Lists already
        // at the minimum count are left unchanged.
        if (validCerts.size < minimumCount) {
            for (i in validCerts.size until minimumCount) {
                validCerts.add(i, PlaceholderCertificate())
            }
        }

        // Pads the expired list the same way, independently of the valid list.
        if (invalidCerts.size < minimumCount) {
            for (i in invalidCerts.size until minimumCount) {
                invalidCerts.add(i, PlaceholderCertificate())
            }
        }
    }
}
