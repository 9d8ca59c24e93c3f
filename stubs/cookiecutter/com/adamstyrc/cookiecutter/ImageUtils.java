// Stand-in for the cookie-cutter library's ImageUtils, written for this project because no registry
// serves the library: the screen size, decoding an image scaled down to a size, and square and circle crops.
package com.adamstyrc.cookiecutter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.util.DisplayMetrics;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    private ImageUtils() {
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * The image at the uri, decoded at the smallest power-of-two reduction that still covers
     * width x height; null when it cannot be read.
     */
    public static Bitmap decodeUriToScaledBitmap(Context context, Uri uri, int width, int height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sampleSize = 1;
            while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /** The largest centred circle of the bitmap, transparent outside it. */
    public static Bitmap getCircularBitmap(Bitmap bitmap) {
        float side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        float left = (bitmap.getWidth() - side) / 2f;
        float top = (bitmap.getHeight() - side) / 2f;
        return crop(bitmap, new RectF(left, top, left + side, top + side), true);
    }

    /**
     * This square of the bitmap (in bitmap pixels), at that size; with round, only the circle
     * inscribed in it, transparent outside.
     */
    static Bitmap crop(Bitmap bitmap, RectF square, boolean round) {
        int side = Math.max(1, Math.round(square.width()));
        Bitmap out = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix toOut = new Matrix();
        toOut.setRectToRect(square, new RectF(0, 0, side, side), Matrix.ScaleToFit.FILL);
        shader.setLocalMatrix(toOut);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(shader);
        Canvas canvas = new Canvas(out);
        if (round) canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
        else canvas.drawRect(0, 0, side, side, paint);
        return out;
    }
}
