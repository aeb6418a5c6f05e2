// Stand-in for Android-Image-Cropper's CropImageView: shows an image with a crop window whose edges are dragged.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import java.io.InputStream;

public class CropImageView extends ImageView {

    private static final float MARGIN = 0.1f;
    private static final float MIN_SIZE = 10f;

    private Bitmap bitmap;
    /** The crop window in bitmap coordinates. */
    private final RectF window = new RectF();
    /** The edge being dragged: 0 left, 1 top, 2 right, 3 bottom, -1 none. */
    private int dragEdge = -1;
    private final Paint paint = new Paint();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Loads the image of a file: or content: URI and shows it with a fresh crop window. It loads
     * on the calling thread, so getCroppedImage sees the image as soon as this returns.
     */
    public void setImageUriAsync(Uri uri) {
        Bitmap loaded = null;
        try {
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            try {
                loaded = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.e("CropImageView", "cannot load " + uri, e);
        }
        bitmap = loaded;
        if (bitmap != null) {
            float mx = bitmap.getWidth() * MARGIN, my = bitmap.getHeight() * MARGIN;
            window.set(mx, my, bitmap.getWidth() - mx, bitmap.getHeight() - my);
        }
        setImageBitmap(bitmap);
    }

    /** The part of the image inside the crop window; a 1x1 bitmap when no image is loaded. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        int x = Math.max(0, Math.round(window.left));
        int y = Math.max(0, Math.round(window.top));
        int w = Math.max(1, Math.min(bitmap.getWidth() - x, Math.round(window.width())));
        int h = Math.max(1, Math.min(bitmap.getHeight() - y, Math.round(window.height())));
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            RectF r = new RectF();
            getImageMatrix().mapRect(r, window);
            r.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(r, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        // View coordinates to bitmap coordinates, through the inverse of the image matrix.
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        float[] p = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
        inverse.mapPoints(p);
        float x = p[0], y = p[1];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] m = new float[9];
                getImageMatrix().getValues(m);
                float scale = m[Matrix.MSCALE_X] > 0 ? m[Matrix.MSCALE_X] : 1;
                float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 3 / scale;
                float[] d = {Math.abs(x - window.left), Math.abs(y - window.top),
                        Math.abs(x - window.right), Math.abs(y - window.bottom)};
                dragEdge = -1;
                for (int i = 0; i < 4; i++) {
                    boolean along = i % 2 == 0 ? y >= window.top - slop && y <= window.bottom + slop
                            : x >= window.left - slop && x <= window.right + slop;
                    if (along && d[i] <= slop && (dragEdge < 0 || d[i] < d[dragEdge])) {
                        dragEdge = i;
                    }
                }
                return dragEdge >= 0;
            case MotionEvent.ACTION_MOVE:
                float bw = bitmap.getWidth(), bh = bitmap.getHeight();
                if (dragEdge == 0) {
                    window.left = Math.max(0, Math.min(x, window.right - MIN_SIZE));
                } else if (dragEdge == 1) {
                    window.top = Math.max(0, Math.min(y, window.bottom - MIN_SIZE));
                } else if (dragEdge == 2) {
                    window.right = Math.min(bw, Math.max(x, window.left + MIN_SIZE));
                } else if (dragEdge == 3) {
                    window.bottom = Math.min(bh, Math.max(y, window.top + MIN_SIZE));
                }
                invalidate();
                return dragEdge >= 0;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragEdge = -1;
                return true;
            default:
                return dragEdge >= 0;
        }
    }
}
