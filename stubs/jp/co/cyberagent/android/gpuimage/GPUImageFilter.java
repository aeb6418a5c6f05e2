// Stand-in for GPUImage 1.x GPUImageFilter: the base filter, which leaves the pixels unchanged.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Color;

public class GPUImageFilter {

    /** Returns the filtered ARGB pixels of a w x h image given row by row. */
    int[] apply(int[] px, int w, int h) {
        return px;
    }

    static int clamp(double v) {
        return v < 0 ? 0 : v > 255 ? 255 : (int) Math.round(v);
    }

    /** Luminance 0..255 of an ARGB pixel. */
    static double luminance(int c) {
        return 0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c);
    }

    /** Sobel edge strength (0..255 and more) of each pixel of the grey image; borders repeat. */
    static double[] sobel(int[] px, int w, int h) {
        double[] grey = new double[px.length];
        for (int i = 0; i < px.length; i++) {
            grey[i] = luminance(px[i]);
        }
        double[] mag = new double[px.length];
        for (int y = 0; y < h; y++) {
            int ym = Math.max(y - 1, 0) * w, y0 = y * w, yp = Math.min(y + 1, h - 1) * w;
            for (int x = 0; x < w; x++) {
                int xm = Math.max(x - 1, 0), xp = Math.min(x + 1, w - 1);
                double gx = grey[ym + xp] + 2 * grey[y0 + xp] + grey[yp + xp]
                        - grey[ym + xm] - 2 * grey[y0 + xm] - grey[yp + xm];
                double gy = grey[yp + xm] + 2 * grey[yp + x] + grey[yp + xp]
                        - grey[ym + xm] - 2 * grey[ym + x] - grey[ym + xp];
                mag[y0 + x] = Math.sqrt(gx * gx + gy * gy);
            }
        }
        return mag;
    }
}
