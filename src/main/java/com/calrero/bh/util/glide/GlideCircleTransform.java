/*
 * Glide transformation that center-crops an image to a square and paints it as a circle, with an
 * optional ring drawn on top. The border width is given in dp and converted to pixels once in the
 * constructor. getId folds color and width into the cache key, so results with different borders
 * are cached separately.
 */
package com.calrero.bh.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide圆形裁剪，可带描边（宽度单位dp）
 */
public class GlideCircleTransform extends BitmapTransformation {

    private Paint borderPaint;
    private float borderWidth;
    private int borderColor;

    public GlideCircleTransform(Context context) {
        super(context);
    }

    public GlideCircleTransform(Context context, int borderColor, float width) {
        super(context);
        this.borderColor = borderColor;
        // For 2 dp on a density 3.0 screen the stroke is 6 px.
        this.borderWidth = width * context.getResources().getDisplayMetrics().density;
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }
        // Example: a 300x200 image gives size 200 and offsets x 50, y 0, keeping the middle
        // square.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);

        // Reuses a pooled bitmap when one of this size exists and otherwise allocates one; the
        // output is always the shorter side squared, whatever outWidth and outHeight are.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        if (borderPaint != null) {
            // A stroke is centered on its path, so the radius shrinks by half the width to keep
            // the whole ring inside the bitmap.
            canvas.drawCircle(r, r, r - borderWidth / 2f, borderPaint);
        }
        return result;
    }

    @Override
    public String getId() {
        // Without a border this ends in color 0 and width 0.0, so the class name is followed by
        // "0_0.0".
        return getClass().getName() + borderColor + "_" + borderWidth;
    }
}
