// Stand-in for the android-pdf-viewer library's PDFView, written for this project because no registry
// serves the library. It draws no pages: it opens the file (pdfbox reads its page count and checks
// the password), reports failures to the OnErrorListener, starts at the default page and moves one
// page on a vertical (or horizontal) fling, showing the page number in the scroll handle. As in the
// library, the result of opening arrives later on the main thread (the file is read at once, though,
// so that a test needs only to run the main looper).
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import java.io.File;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import java.io.IOException;

public class PDFView extends RelativeLayout {
    private final GestureDetector gestures;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private int pageCount;
    private int currentPage;
    private ScrollHandle scrollHandle;
    /** Counts the loads, so that only the result of the latest one is used. */
    private int loads;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float velocity = Math.abs(velocityY) >= Math.abs(velocityX) ? velocityY : velocityX;
                showPage(currentPage + (velocity < 0 ? 1 : -1));
                return true;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** The page shown, counted from 0. */
    public int getCurrentPage() {
        return currentPage;
    }

    /** The pages of the open document; 0 while none is open. */
    public int getPageCount() {
        return pageCount;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pageCount > 0 && gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void showPage(int page) {
        if (pageCount == 0) return;
        currentPage = Math.max(0, Math.min(page, pageCount - 1));
        if (scrollHandle != null) scrollHandle.setPageNum(currentPage + 1);
    }

    private void load(Configurator configurator) {
        int load = ++loads;
        pageCount = 0;
        currentPage = 0;
        if (scrollHandle != null) scrollHandle.destroyLayout();
        scrollHandle = null;
        int pages = 0;
        IOException error = null;
        try {
            try (PDDocument document = Loader.loadPDF(configurator.file, configurator.password)) {
                pages = document.getNumberOfPages();
            }
        } catch (IOException e) {
            error = e;
        }
        int opened = pages;
        IOException failed = error;
        mainThread.post(() -> {
            if (load != loads) return;
            if (failed != null) {
                if (configurator.onErrorListener != null) configurator.onErrorListener.onError(failed);
                else Log.e("PDFView", "load pdf error", failed);
                return;
            }
            pageCount = opened;
            scrollHandle = configurator.scrollHandle;
            if (scrollHandle != null) scrollHandle.setupLayout(this);
            showPage(configurator.defaultPage);
        });
    }

    /** What to open and how; load() opens it. */
    public class Configurator {
        private final File file;
        private int defaultPage;
        private ScrollHandle scrollHandle;
        private OnErrorListener onErrorListener;
        private String password;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        /** Space between pages; no pages are drawn here. */
        public Configurator spacing(int spacing) {
            return this;
        }

        /** How pages fit the view; no pages are drawn here. */
        public Configurator pageFitPolicy(FitPolicy pageFitPolicy) {
            return this;
        }

        /** Space between pages; no pages are drawn here. */
        public Configurator autoSpacing(boolean autoSpacing) {
            return this;
        }

        /** A fling always moves one page here. */
        public Configurator pageFling(boolean pageFling) {
            return this;
        }

        /** Pages always snap here: one page is shown at a time. */
        public Configurator pageSnap(boolean pageSnap) {
            return this;
        }

        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        public Configurator onError(OnErrorListener onErrorListener) {
            this.onErrorListener = onErrorListener;
            return this;
        }

        public Configurator password(String password) {
            this.password = password;
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
