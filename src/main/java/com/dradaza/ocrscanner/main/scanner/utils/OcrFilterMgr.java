/*
 * Wraps the GPUImage library to turn a bitmap into a grayscale, sketch, sepia or toon version.
 * Each method builds its own GPUImage from the context, loads the bitmap, sets one filter and
 * returns the rendered bitmap, so calls share no state. The work runs synchronously on the
 * caller's thread, and FilterAdapter calls these methods through CpsAgent, moving only the result
 * to the UI thread.
 */
package com.dradaza.ocrscanner.main.scanner.utils;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;

public class OcrFilterMgr {

    /**
     * 设置当前图片为灰白色
     * context 上下文
     * bitmap 源图片
     */
    public static Bitmap setGrayscaleFilter(Context context, final Bitmap bitmap){

        GPUImage mImage = new GPUImage(context);
        mImage.setImage(bitmap);
        mImage.setFilter(new GPUImageGrayscaleFilter());
        return mImage.getBitmapWithFilterApplied();

    }

    /**
     * 图片转换为铅笔画
     * context 上下文
     * bitmap 图片
     * */
    public static Bitmap setSketchFilter(Context context,final Bitmap bitmap){

        GPUImage mImage = new GPUImage(context);
        mImage.setImage(bitmap);
        mImage.setFilter(new GPUImageSketchFilter());
        return mImage.getBitmapWithFilterApplied();


    }
    /**
     * 图片转换为棕褐色
     * context 上下文
     * bitmap 图片
     * */
    public static Bitmap setSepiaFilter(Context context, final Bitmap bitmap){
        GPUImage mImage = new GPUImage(context);
        mImage.setImage(bitmap);
        mImage.setFilter(new GPUImageSepiaFilter());
        return mImage.getBitmapWithFilterApplied();
    }

    public static Bitmap setToonFilter(Context context, final Bitmap bitmap){
        GPUImage mImage = new GPUImage(context);
        mImage.setImage(bitmap);
        mImage.setFilter(new GPUImageToonFilter());
        return mImage.getBitmapWithFilterApplied();
    }

}
