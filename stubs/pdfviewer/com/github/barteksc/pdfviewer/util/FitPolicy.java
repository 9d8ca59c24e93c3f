// Stand-in for the android-pdf-viewer library's FitPolicy, written for this project because no
// registry serves the library. How pages are fitted to the view.
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}
