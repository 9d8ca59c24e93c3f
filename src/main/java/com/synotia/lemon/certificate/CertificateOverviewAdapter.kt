/*
 * Adapts the mutable certs list for display, using each certificate's id as its stable item id and
 * one view type for every row. Each row is bound by one of three base-class binders, chosen per
 * item.
 */
package com.synotia.lemon.certificate

import android.app.Activity
import android.view.ViewGroup

import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.persistence.Certificate
import com.synotia.lemon.persistence.dao.CourseDao

class CertificateOverviewAdapter(
        context: Activity, rootView: ViewGroup, parentWidth: Int,
        courseDao: CourseDao, lemonAssetNavigator: LemonAssetNavigator,
        var certs: List<Certificate> = emptyList()) :
        CertificateBaseAdapter(context, rootView, parentWidth, courseDao, lemonAssetNavigator) {

    init {
        setHasStableIds(true)
    }

    override fun getItemCount() = certs.size
    override fun getItemId(position: Int) = certs[position].id.toLong()
    override fun getItemViewType(position: Int): Int {
        return 1
    }

    override fun onBindViewHolder(holder: CertVH, position: Int) {
        val cert = certs[position]
        when {
            // An id of -1 marks a PlaceholderCertificate; any other certificate without a
            // thumbnail URL is shown as not yet synced.
            cert.id == -1 -> bindPlaceholder(holder)
            cert.thumbnailUrl == null -> bindNotSynced(holder, cert)
            else -> bindCertificate(holder, cert)
        }
    }
}
