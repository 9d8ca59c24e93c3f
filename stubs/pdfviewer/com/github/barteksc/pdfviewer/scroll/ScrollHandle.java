// Stand-in for the android-pdf-viewer library's ScrollHandle, written for this project because no
// registry serves the library. A view a PDFView shows beside the pages, told the page number.
package com.github.barteksc.pdfviewer.scroll;

import com.github.barteksc.pdfviewer.PDFView;

/**
 * Lacks the library's setScroll, show and hide methods.
 */
public interface ScrollHandle {
    /** Puts the handle into the view once a document is open. */
    void setupLayout(PDFView pdfView);

    /** Takes it out again. */
    void destroyLayout();

    /** The page shown, counted from 1. */
    void setPageNum(int pageNum);
}
