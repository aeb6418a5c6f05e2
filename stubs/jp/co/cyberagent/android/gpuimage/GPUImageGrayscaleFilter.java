// Stand-in for GPUImage 1.x GPUImageGrayscaleFilter: each pixel becomes its luminance (equal R, G, B).
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Color;

public class GPUImageGrayscaleFilter extends GPUImageFilter {

    @Override
    int[] apply(int[] px, int w, int h) {
        int[] out = new int[px.length];
        for (int i = 0; i < px.length; i++) {
            int l = clamp(luminance(px[i]));
            out[i] = Color.argb(Color.alpha(px[i]), l, l, l);
        }
        return out;
    }
}
