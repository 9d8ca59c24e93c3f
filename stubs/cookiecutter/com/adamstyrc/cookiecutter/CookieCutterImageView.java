// Stand-in for the cookie-cutter library's CookieCutterImageView, written for this project because no
// registry serves the library. Shows the image under a round cut-out in the middle of the view; the
// user moves the image with one finger and zooms it with two. getCroppedBitmap() returns the square
// of the image under the circle; the caller cuts the circle (ImageUtils.getCircularBitmap).
package com.adamstyrc.cookiecutter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class CookieCutterImageView extends ImageView {
    private final Paint shade = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path outsideCircle = new Path();
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;

    public CookieCutterImageView(Context context) {
        this(context, null);
    }

    public CookieCutterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        shade.setColor(0x99000000);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    /** The cut-out: a circle in the middle of the view, 90% of its smaller side wide. */
    private RectF circle() {
        float radius = Math.min(getWidth(), getHeight()) * 0.45f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        return new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
    }

    private Bitmap bitmap() {
        Drawable drawable = getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /** Scales the image to cover the circle and centres it there. */
    private void fitImage() {
        Bitmap bitmap = bitmap();
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        RectF circle = circle();
        float scale = Math.max(circle.width() / bitmap.getWidth(), circle.height() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(circle.centerX() - bitmap.getWidth() * scale / 2f, circle.centerY() - bitmap.getHeight() * scale / 2f);
        setImageMatrix(matrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        outsideCircle.reset();
        outsideCircle.setFillType(Path.FillType.EVEN_ODD);
        outsideCircle.addRect(0, 0, w, h, Path.Direction.CW);
        RectF circle = circle();
        outsideCircle.addCircle(circle.centerX(), circle.centerY(), circle.width() / 2f, Path.Direction.CW);
        fitImage();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(outsideCircle, shade);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int staying = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(staying);
                lastY = event.getY(staying);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The square of the image under the circle, at the image's own resolution; before the view is
     * laid out, the whole image. Null without an image.
     */
    public Bitmap getCroppedBitmap() {
        Bitmap bitmap = bitmap();
        if (bitmap == null) return null;
        if (getWidth() == 0 || getHeight() == 0) return bitmap;
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        RectF square = circle();
        inverse.mapRect(square);
        return ImageUtils.crop(bitmap, square, false);
    }
}
