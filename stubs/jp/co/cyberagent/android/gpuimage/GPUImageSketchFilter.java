// Stand-in for GPUImage 1.x GPUImageSketchFilter: the inverted Sobel edge strength of the grey image.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Color;

public class GPUImageSketchFilter extends GPUImageFilter {

    @Override
    int[] apply(int[] px, int w, int h) {
        double[] mag = sobel(px, w, h);
        int[] out = new int[px.length];
        for (int i = 0; i < px.length; i++) {
            int v = 255 - clamp(mag[i]);
            out[i] = Color.argb(Color.alpha(px[i]), v, v, v);
        }
        return out;
    }
}
