/*
 * Pages through the files held by OcrFileManager, inflating one card per file and showing its
 * image decoded to fit about 7/8 of the given width and height. Decoded bitmaps are kept in an
 * LruCache keyed by file path, so revisiting a page skips decoding until removeBitmapCache drops
 * the entry. mViews holds one slot per file for getCardViewAt, and its size must cover every
 * position the pager instantiates; the constructor, notifyItemChange and addCardItem keep it in
 * step with the manager. Because getItemPosition returns POSITION_NONE, any notifyDataSetChanged
 * rebuilds every page.
 */
package com.dradaza.ocrscanner.main.scanner.viewpagetransfer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradaza.ocrscanner.R;
import com.dradaza.ocrscanner.main.scanner.utils.OcrFileManager;

import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends PagerAdapter implements CardAdapter {

    private List<CardView> mViews;
    private float mBaseElevation;
    private LruCache<String,Bitmap> bitmapCache;
    private Context mContext;
    private int imageWidth = 0;
    private int imageHeight = 0;

    public CardPagerAdapter(Context context,int width, int height) {
        mViews = new ArrayList<>();
        mContext = context;
        // The target box is 7/8 of the given size; in integer math, 1080 by 1920 gives 945 by
        // 1680.
        imageWidth = width*7/8;
        imageHeight = height*7/8;
        // Pre-fills one null slot per file so mViews.set in instantiateItem has an index to
        // replace.
        for(int i = 0;i < OcrFileManager.getInstance().size();i++){
            mViews.add(null);
        }
        initBitmapCache();
    }

    public void initBitmapCache(){
        //给LruCache分配最大内存的1/8（单位KB）
        long maxMemory = Runtime.getRuntime().maxMemory()/1024;
        long totalMemory = Runtime.getRuntime().totalMemory()/1024;
        // The cache budget is in KB: a 256 MB heap limit gives 262144 KB, and one eighth of that
        // is a 32768 KB cache.
        final int cacheSize = (int)(maxMemory/(8));
        bitmapCache = new LruCache<String, Bitmap>(cacheSize){
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Weighs each bitmap by its byte count in KB so entries use the same unit as
                // cacheSize.
                return value.getByteCount()/1024;
            }
        };
    }

    public void notifyItemChange() {
        // Slots are rebuilt to the manager's current size before notifying, because the rebuilt
        // pages call mViews.set at every position.
        mViews.clear();
        for(int i = 0;i < OcrFileManager.getInstance().size();i++){
            mViews.add(null);
        }
        notifyDataSetChanged();
    }

    public void addCardItem(Context context) {
        // Adds the slot for one new file; call it together with adding the file to OcrFileManager
        // so the slots and getCount stay equal.
        mViews.add(null);
        mContext = context;

    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        // Returns null past the slots and also for any page not currently instantiated.
        if(position >= mViews.size()){
            return null;
        }
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return OcrFileManager.getInstance().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.scanner_images_viewpager, container, false);
        // The manager must hold a file at this position, since get returns null past the end.
        bind(OcrFileManager.getInstance().get(position).getPath(), view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);
        container.addView(view);
        // The first card's elevation from the layout becomes the base for all cards; max elevation
        // is then the base times 8, so 2 gives 16.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }
        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // After notifyItemChange shrank the slots, a page past the new end has no slot left.
        if (position < mViews.size()) {
            mViews.set(position, null);
        }
    }

    private void bind(String path, View view) {
        ImageView contentImageView = (ImageView) view.findViewById(R.id.scanner_image);
        // A hit reuses the decoded bitmap; a miss decodes the file once and caches it under its
        // path.
        Bitmap bm = bitmapCache.get(path);
        if(bm != null){
            contentImageView.setImageBitmap(bm);
        }else{
            Bitmap bitmap = decodeBitmapFromPath(path);
            bitmapCache.put(path, bitmap);
            contentImageView.setImageBitmap(bitmap);

        }
    }

    public Bitmap decodeBitmapFromPath(String path){
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions. If both come back 0 the file could not be
        // read, and the default album drawable is used instead.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path,options);
        if(options.outHeight == 0 && options.outWidth == 0){
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.album_default);
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // Images smaller than the target in both dimensions are decoded whole and scaled up: a
        // portrait image is scaled to the target width, anything else to the target height. With a
        // 945 by 1680 target, a 600 by 800 image scales by 1.575 to 945 by 1260.
        if(options.outWidth < imageWidth && options.outHeight < imageHeight){
            bitmap = BitmapFactory.decodeFile(path);
            if(bitmap == null){
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.album_default);
                return bitmap;
            }
            float scaleWidth = 0.0f;
            float scaleHeight = 0.0f;
            if(options.outWidth < options.outHeight){
                scaleWidth = (float)imageWidth/bitmap.getWidth();
                scaleHeight = scaleWidth;
            }else{
                scaleHeight = (float)imageHeight/bitmap.getHeight();
                scaleWidth = scaleHeight;
            }
            matrix.postScale(scaleWidth,scaleHeight);
            bitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
        }else{
            // Larger images are decoded subsampled, so the full-size bitmap is never built.
            options.inSampleSize = calculateInSampleSize(options, imageWidth, imageHeight);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path,options);
            if(bitmap == null){
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.album_default);
            }
        }

        return bitmap;
    }

    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                     int reqHeight) {


        // 源图片的高度和宽度
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // inSampleSize doubles while half the source divided by it still meets both targets.
            // For a source 3000 wide by 4000 high against 945 by 1680, the halves 1500 and 2000
            // pass at 1, so it becomes 2; at 2, 1000 is below 1680 and it stops, decoding about
            // 1500 by 2000.
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // 采样率按2的倍数递增，保证采样后的宽和高仍不小于目标的宽和高
            while(halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth){
                inSampleSize *= 2;
            }
        }
        // Under memory pressure the sample doubles once more, which cuts the pixel count to a
        // quarter.
        if(narrowImageSize()){
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    private boolean narrowImageSize(){
        // maxMemory is the heap limit and totalMemory the heap already claimed. A ratio below 1.5,
        // such as 256 MB over 200 MB giving 1.28, means less than a third of the limit is left to
        // grow into.
        float maxMemory = Runtime.getRuntime().maxMemory()/1024;
        float totalMemory = Runtime.getRuntime().totalMemory()/1024;
        float temp = maxMemory/totalMemory;
        return temp < 1.5;
    }

    private void measureImage(final ImageView imageView){
        // Posting to the view defers the read until after layout, when getWidth and getHeight
        // report real sizes; the handler then stores the same values.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                imageHeight = imageView.getHeight();
                imageWidth = imageView.getWidth();
                Message message = new Message();
                message.what = 1;
                message.arg1 = imageHeight;
                message.arg2 = imageWidth;
                handler.sendMessage(message);
            }
        });
    }

    public void removeBitmapCache(String path){
        bitmapCache.remove(path);
    }

    /**
     * Created without a Looper, this Handler uses the looper of the thread that builds the
     * adapter, so the sizes are written on that thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                imageHeight = msg.arg1;
                imageWidth = msg.arg2;

            }
        }
    };

    @Override
    public int getItemPosition(Object object) {
        // Every page is treated as gone on notifyDataSetChanged, so removals and reorders in the
        // manager always show, at the cost of re-instantiating all pages.
        return POSITION_NONE;
    }
}
