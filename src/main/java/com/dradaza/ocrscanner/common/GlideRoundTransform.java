/*
 * The corner radius is converted from dp to pixels once, in the constructor. transform copies the
 * source pixels, clears each corner pixel whose centre lies outside the quarter circle, and writes
 * the result into a pooled or new ARGB_8888 bitmap of the source's size. getId folds the radius
 * into Glide's cache key.
 */
package com.dradaza.ocrscanner.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that rounds the corners of the loaded bitmap: pixels outside the corner
 * arcs become transparent.
 */
public class GlideRoundTransform extends BitmapTransformation {
    private final int radius;

    /**
     * @param dp corner radius in dp
     */
    public GlideRoundTransform(Context context, int dp) {
        super(context);
        // For example, density 2 and 8 dp give a radius of 16 px.
        radius = Math.round(context.getResources().getDisplayMetrics().density * dp);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The radius is capped at half the shorter side. A 100x20 bitmap with a 16 px radius uses
        // 10.
        int r = Math.min(radius, Math.min(width, height) / 2);
        int[] pixels = new int[width * height];
        toTransform.getPixels(pixels, 0, width, 0, 0, width, height);
        // Only the top-left r by r square is scanned; each hit is mirrored into the other three
        // corners.
        for (int y = 0; y < r; y++) {
            for (int x = 0; x < r; x++) {
                // Distance from the corner circle's centre, measured at the pixel's centre.
                float dx = r - x - 0.5f;
                float dy = r - y - 0.5f;
                // With r = 2, pixel (0,0) has dx = dy = 1.5, and 4.5 > 4 makes it transparent;
                // pixel (1,0) has 0.25 + 2.25 = 2.5, so it is kept.
                if (dx * dx + dy * dy > r * r) {
                    pixels[y * width + x] = Color.TRANSPARENT;
                    pixels[y * width + (width - 1 - x)] = Color.TRANSPARENT;
                    pixels[(height - 1 - y) * width + x] = Color.TRANSPARENT;
                    pixels[(height - 1 - y) * width + (width - 1 - x)] = Color.TRANSPARENT;
                }
            }
        }
        // outWidth and outHeight are not used; the output always matches the source's size.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        // Alpha must be on, or the cleared corners could draw as opaque.
        result.setHasAlpha(true);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    @Override
    public String getId() {
        // Each radius gets its own cache entry, so images rounded at one radius are not reused for
        // another.
        return "GlideRoundTransform" + radius;
    }
}
