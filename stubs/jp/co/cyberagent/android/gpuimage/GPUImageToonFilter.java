// Stand-in for GPUImage 1.x GPUImageToonFilter: black edges over colours reduced to a few levels.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Color;

public class GPUImageToonFilter extends GPUImageFilter {

    /** Sobel strength above which a pixel is drawn as an edge (0.2 of full scale). */
    private static final double THRESHOLD = 0.2 * 255;
    private static final int LEVELS = 10;

    @Override
    int[] apply(int[] px, int w, int h) {
        double[] mag = sobel(px, w, h);
        int[] out = new int[px.length];
        for (int i = 0; i < px.length; i++) {
            int a = Color.alpha(px[i]);
            out[i] = mag[i] > THRESHOLD ? Color.argb(a, 0, 0, 0)
                    : Color.argb(a, level(Color.red(px[i])), level(Color.green(px[i])), level(Color.blue(px[i])));
        }
        return out;
    }

    private static int level(int c) {
        return clamp(Math.floor(c / 255.0 * LEVELS + 0.5) / LEVELS * 255);
    }
}
