/*
 * Sets the course action buttons' visibility: a hidden train button becomes INVISIBLE and keeps
 * its space. The certify button becomes GONE when hidden or when the client config has no
 * certificates element.
 */
package com.synotia.lemon.course

import android.view.View
import android.widget.Button
import com.synotia.lemon.R
import com.synotia.lemon.ext.visible

suspend fun buttonVisibility(
    view: View,
    hideTrainButton: Boolean,
    fragment: CourseFragment,
    hideCertifyButton: Boolean
) {
    val trainButton = view.findViewById<Button>(R.id.train_button)
    trainButton.visible(!hideTrainButton, View.INVISIBLE)
    val certifyButton = view.findViewById<Button>(R.id.certify_button)
    certifyButton.visible(
        fragment.clientConfig.hasCertificatesElement() && !hideCertifyButton,
        View.GONE
    )

}
