/*
 * A suspending call that has the certificate manager generate a certificate for the fragment's
 * asset.
 */
package com.synotia.lemon.content

internal suspend fun ContentDetailFragment.generateCertificate() {
    certificateManager.generateCertificate(asset)
}
