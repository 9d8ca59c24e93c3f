// Stand-in for the android-pdf-viewer library's OnErrorListener, written for this project because no
// registry serves the library. Told when a document cannot be opened.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
