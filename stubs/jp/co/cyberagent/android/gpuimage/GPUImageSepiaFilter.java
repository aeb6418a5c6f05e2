// Stand-in for GPUImage 1.x GPUImageSepiaFilter: the standard sepia colour matrix on each pixel.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Color;

/**
 * Unlike GPUImage, which blends by an adjustable intensity, this stub always applies the full
 * matrix.
 */
public class GPUImageSepiaFilter extends GPUImageFilter {

    @Override
    int[] apply(int[] px, int w, int h) {
        int[] out = new int[px.length];
        for (int i = 0; i < px.length; i++) {
            int r = Color.red(px[i]), g = Color.green(px[i]), b = Color.blue(px[i]);
            out[i] = Color.argb(Color.alpha(px[i]),
                    clamp(0.393 * r + 0.769 * g + 0.189 * b),
                    clamp(0.349 * r + 0.686 * g + 0.168 * b),
                    clamp(0.272 * r + 0.534 * g + 0.131 * b));
        }
        return out;
    }
}
