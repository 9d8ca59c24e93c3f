/*
 * Builds and binds certificate cells for a RecyclerView. onCreateViewHolder inflates and sizes
 * each cell, and subclasses call one of three protected binders for each position: placeholder,
 * not synced or full certificate. Each binder sets the visibility of all three sign icons and the
 * item click listener. Taps on a sign or on an unsynced cell look up the course on the IO
 * dispatcher, then show a PopupDialog on the main thread. A tap on a fully bound cell is passed on
 * to the listener.
 */
package com.synotia.lemon.certificate

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.synotia.lemon.R
import com.synotia.lemon.certificate.view.CertificateImageView
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.ext.visible
import com.synotia.lemon.images.GlideApp
import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.persistence.Certificate
import com.synotia.lemon.persistence.dao.CourseDao
import com.synotia.lemon.util.isTablet
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Concrete subclasses must still provide getItemCount and onBindViewHolder. parentWidth is the
 * width, in pixels, that cells are sized against, and rootView is the parent handed to every
 * dialog and to the navigator.
 */
abstract class CertificateBaseAdapter (
    var context: Activity,
    private var rootView: ViewGroup,
    private val parentWidth: Int,
    private val courseDao: CourseDao,
    private val lemonAssetNavigator: LemonAssetNavigator
) : RecyclerView.Adapter<CertVH>() {

    /**
     * Only bindCertificate invokes this, from the whole-cell tap; while it is null those taps do
     * nothing.
     */
    var listener: ((Certificate) -> Unit)? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CertVH {

        // attachToRoot is false because the RecyclerView adds the cell itself; the parent is still
        // passed so the layout resolves against it.
        val cell = LayoutInflater.from(parent.context)
            .inflate(R.layout.category_overview_image, parent, false)

        // getDimension returns a float that is truncated before use. For example, with parentWidth
        // 1000 and a spacing of 16px, a tablet cell is (1000 - 48) / 4 = 238 wide and a phone cell
        // is 1000 - 16 = 984.
        cell.layoutParams = if (isTablet()) {
            // four cells per row on tablets, separated by three spacings
            val imageWidth = (parentWidth - 3 * cell.context.resources.getDimension(R.dimen.spacingCertificateList)
                .toInt()) / 4
            RecyclerView.LayoutParams(imageWidth, RecyclerView.LayoutParams.WRAP_CONTENT)
        } else {
            // one cell per row on phones: full content width minus the list spacing
            val imageWidth =
                parentWidth - cell.context.resources.getDimension(R.dimen.spacingCertificateList).toInt()
            RecyclerView.LayoutParams(imageWidth, RecyclerView.LayoutParams.WRAP_CONTENT)
        }

        // Views are looked up once per created cell and kept in the holder, so binding never calls
        // findViewById.
        val thumb = cell.findViewById<CertificateImageView>(R.id.certificateThumb)
        val warningSign = cell.findViewById<ImageView>(R.id.warningSign)
        val noPassageSign = cell.findViewById<ImageView>(R.id.noPassageSign)
        val notSyncedSign = cell.findViewById<ImageView>(R.id.notSyncedSign)
        return CertVH(cell, thumb, warningSign, noPassageSign, notSyncedSign)
    }

    /**
     * Used when there is no certificate to show: a solid colour fills the image and the cell does
     * not respond to taps.
     */
    protected fun bindPlaceholder(holder: CertVH) {
        holder.warningSign.visible(false)
        holder.stopSign.visible(false)
        holder.notSynced.visible(false)

        holder.imageView.visible(true)
        holder.imageView.setBackgroundResource(R.color.kUsedCertificatePlaceholderColor)
        // Cancels any Glide request still targeting this recycled image view, so an older load
        // cannot replace the placeholder colour later.
        GlideApp.with(holder.itemView).clear(holder.imageView)
        holder.itemView.setOnClickListener(null)
    }

    /**
     * The cell shows only the not-synced sign on grey, and tapping it opens the online-only dialog
     * rather than calling the listener.
     */
    protected fun bindNotSynced(holder: CertVH, cert: Certificate) {
        holder.warningSign.visible(false)
        holder.stopSign.visible(false)
        holder.notSynced.visible(true)
        holder.imageView.visible(true)
        holder.imageView.setBackgroundResource(R.color.kUsedGreyColor2)
        GlideApp.with(holder.itemView).clear(holder.imageView)
        holder.itemView.setOnClickListener { openOfflineDialog(cert) }
    }

    protected fun bindCertificate(holder: CertVH, cert: Certificate) {
        holder.notSynced.visible(false)
        // The warning sign shows only during the warning period. Its click listener is set even
        // while it is hidden.
        holder.warningSign.visible(cert.inWarningPeriod)
        holder.warningSign.setOnClickListener {
            // If the certificate has no courseId, tapping the sign does nothing.
            cert.courseId?.let {
                // The DAO query runs on IO, and control returns to Main to build the dialog,
                // because views may only be touched on the main thread.
                GlobalScope.launch(Dispatchers.Main) {
                    val course = withContext(Dispatchers.IO) {
                        courseDao.get(it)
                    }

                    // The renew button, which opens the course as an asset, is offered only when
                    // the course exists in the local database.
                    if (course != null) {
                        PopupDialog.Builder(context, rootView)
                            .title(R.string.certificate_warn_title)
                            .body(R.string.certificate_warn_body)
                            .primaryButton(
                                R.string.certificate_warn_renew,
                                onClick = {
                                    lemonAssetNavigator.navigateToAsset(
                                        rootView,
                                        null,
                                        assetId = cert.courseId!!,
                                        isCourse = true,
                                        resources = holder.itemView.resources
                                    )
                                }
                            )
                            .secondaryButton(R.string.certificate_warn_cancel, onClick = {})
                            .show()
                    } else {
                        // If the course is not found, the same warning appears with only the
                        // cancel button.
                        PopupDialog.Builder(context, rootView)
                            .title(R.string.certificate_warn_title)
                            .body(R.string.certificate_warn_body)
                            .secondaryButton(R.string.certificate_warn_cancel, onClick = {})
                            .show()
                    }
                }
            }
        }

        // INVISIBLE rather than GONE keeps the stop sign's space in the layout, so valid and
        // expired cells line up the same way.
        holder.stopSign.visibility = if (cert.isValid) View.INVISIBLE else View.VISIBLE
        holder.stopSign.setOnClickListener {
            cert.courseId?.let {
                GlobalScope.launch(Dispatchers.Main) {
                    val course = withContext(Dispatchers.IO) {
                        courseDao.get(it)
                    }

                    // Same lookup and branching as the warning sign, but with the expired title
                    // and body.
                    if (course != null) {
                        PopupDialog.Builder(context, rootView)
                            .title(R.string.certificate_expired_title)
                            .body(R.string.certificate_expired_body)
                            .primaryButton(
                                R.string.certificate_warn_renew,
                                onClick = {
                                    lemonAssetNavigator.navigateToAsset(
                                        rootView,
                                        null,
                                        assetId = cert.courseId!!,
                                        isCourse = true,
                                        resources = holder.itemView.resources
                                    )
                                }
                            )
                            .secondaryButton(
                                R.string.certificate_warn_cancel,
                                onClick = {}
                            )
                            .show()
                    } else {
                        PopupDialog.Builder(context, rootView)
                            .title(R.string.certificate_expired_title)
                            .body(R.string.certificate_expired_body)
                            .secondaryButton(
                                R.string.certificate_warn_cancel,
                                onClick = {}
                            )
                            .show()
                    }
                }
            }
        }

        // If thumbnailUrl is null, no load starts. A path starting with /data is read as a local
        // file; any other string goes to Glide as a URL.
        cert.thumbnailUrl?.let {
            if (it.startsWith("/data")) {
                GlideApp.with(holder.itemView)
                    .load(File(it))
                    .centerInside()
                    .into(holder.imageView)
            } else {
                // DiskCacheStrategy.ALL keeps both the downloaded original and the transformed
                // result on disk.
                GlideApp.with(holder.itemView)
                    .load(it)
                    .centerInside()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.imageView)
            }
        }

        holder.itemView.setOnClickListener { listener?.invoke(cert) }
    }

    /**
     * Shows the course title in an informational dialog. Nothing happens when courseId is null.
     */
    private fun openOfflineDialog(cert: Certificate) {
        cert.courseId?.let {
            GlobalScope.launch(Dispatchers.Main) {
                val course = withContext(Dispatchers.IO) {
                    courseDao.get(it)
                }

                // The single OK button has an empty handler, so it only closes the dialog.
                PopupDialog.Builder(context, rootView)
                    .title(R.string.certificate_only_online_title)
                    .body(context.getString(R.string.certificate_only_online_text, course?.contentTitle))
                    .primaryButton(R.string.button_ok, onClick = {})
                    .show()
            }
        }
    }

}
