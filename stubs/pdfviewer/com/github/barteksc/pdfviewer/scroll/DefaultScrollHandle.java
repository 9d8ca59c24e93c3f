// Stand-in for the android-pdf-viewer library's DefaultScrollHandle, written for this project because
// no registry serves the library. A small label at the right edge of the PDFView with the number of
// the page shown.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.github.barteksc.pdfviewer.PDFView;

/**
 * Unlike the library's handle, this one cannot be dragged to scroll and never hides; it stays
 * fixed at the top right and only shows the page number.
 */
public class DefaultScrollHandle extends RelativeLayout implements ScrollHandle {
    private final TextView pageNumber;
    private PDFView pdfView;

    public DefaultScrollHandle(Context context) {
        super(context);
        pageNumber = new TextView(context);
        pageNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        pageNumber.setTextColor(Color.BLACK);
        pageNumber.setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        addView(pageNumber, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setupLayout(PDFView pdfView) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        pdfView.addView(this, params);
        this.pdfView = pdfView;
    }

    @Override
    public void destroyLayout() {
        if (pdfView != null) pdfView.removeView(this);
        pdfView = null;
    }

    @Override
    public void setPageNum(int pageNum) {
        pageNumber.setText(String.valueOf(pageNum));
    }
}
