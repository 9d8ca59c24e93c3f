/*
 * A function object that calls handleCertificate(true) on the held fragment when it is invoked.
 */
package com.synotia.lemon.content

internal class HandleCertificateAction(private val fragment: ContentDetailFragment) : () -> Unit {
    override fun invoke() {
        fragment.handleCertificate(true)
    }
}
