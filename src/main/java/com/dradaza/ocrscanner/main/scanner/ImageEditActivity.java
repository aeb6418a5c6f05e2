/*
 * Shows the image OcrFileManager marks as current and lets the user crop, rotate, filter or
 * restore it before moving on. onCreate reads comeInKey and builds the views and the rotation
 * cache; the bottom tab then routes to cropImage, rotateImage, the filter panel or setOrigin. Each
 * edit replaces currentBitmap, redraws centerImage and overwrites the image file through
 * saveBitmap2File, so the crop view, which loads from that file, starts from the latest edit.
 * isCropping and the filter panel's visibility decide what the complete and back buttons do, and
 * rotations are cached by angle until an edit changes their base.
 */
package com.dradaza.ocrscanner.main.scanner;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.LruCache;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradaza.library.CpsAgent;
import com.dradaza.ocrscanner.R;
import com.dradaza.ocrscanner.common.DRC;
import com.dradaza.ocrscanner.common.OCRToast;
import com.dradaza.ocrscanner.common.StatusBarUtil;
import com.dradaza.ocrscanner.common.view.BottomTabView;
import com.dradaza.ocrscanner.common.view.PopupShow;
import com.dradaza.ocrscanner.main.scanner.imageedit.FilterAdapter;
import com.dradaza.ocrscanner.main.scanner.utils.OcrFileManager;
import com.dradaza.ocrscanner.main.scanner.utils.OcrFilterMgr;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;

public class ImageEditActivity extends AppCompatActivity {


    /**
     * Application context, passed to the filter calls.
     */
    Context mContext;

    @Bind(R.id.imageView)
    ImageView centerImage;

    @Bind(R.id.top_complete)
    TextView topComplete;

    @Bind(R.id.bottom_tab)
    BottomTabView bottomTabView;

    @Bind(R.id.crop_image_view)
    CropImageView cropImageView;

    @Bind(R.id.filter_list)
    RecyclerView filterList;
    private FilterAdapter filterAdapter;
    private GridLayoutManager filterLayoutManager;

    /**
     * Cumulative rotation of currentBitmap in degrees, always 0, 90, 180 or 270; it is the key
     * into rotateBitmapCache.
     */
    private int rotateDegree =0;

    /**
     * Path of the current entry's file; every saveBitmap2File call overwrites this file.
     */
    private String imagePath;

    /**
     * The decoded image as opened, kept so setOrigin can return to it.
     */
    private Bitmap originBitmap;
    /**
     * The image on screen and the one written to the file after each edit.
     */
    private Bitmap currentBitmap;
    /**
     * Rotated bitmaps keyed by rotateDegree, sized in kilobytes by initBitmapCache.
     */
    private LruCache<Integer, Bitmap> rotateBitmapCache;

    /**
     * The three tab arrays are read by position 0 to 3, which are crop, rotate, filter and restore
     * original, matching the cases of the bottom-tab listener.
     */
    private static final int[] BOTTOM_TAB_IMAGES = {R.drawable.edit_cropped_off_icon,R.drawable.edit_rotate_off_icon,R.drawable.edit_fliter_off_icon,R.drawable.edit_rwithdraw_on_icon};
    private static final int[] BOTTOM_TAB_SELECTED_IMAGES = {R.drawable.edit_cropped_on_icon,R.drawable.edit_rotate_on_icon,R.drawable.edit_fliter_on_icon, R.drawable.edit_rwithdraw_on_icon};
    private static final int[] BOTTOM_TAB_TEXT = {R.string.image_crop, R.string.image_rotate, R.string.image_filter, R.string.image_origin};

    /**
     * Stays -1 unless the intent carries comeInKey; only ComeInKey.CameraActivity changes the
     * button text and the finish paths.
     */
    private int comeInKey = -1;
    private String topCompleteText;
    /**
     * Snapshot of currentBitmap taken when the filter panel opens. Every filter starts from it, so
     * filters replace each other rather than stack, and filter 0 restores it.
     */
    private Bitmap tempCurrent;

    /**
     * True from cropImage until the crop is confirmed or cancelled; it switches the complete
     * button and the back key to crop handling.
     */
    private boolean isCropping = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);
        // Binding must come before initView, which uses the bound views.
        ButterKnife.bind(this);
        StatusBarUtil.setStatusBar(this);
        mContext = getApplicationContext();
        Intent intent = getIntent();
        if (intent != null) {
            comeInKey = intent.getIntExtra("comeInKey", -1);
        }

        // The complete button shows the next string when coming from the camera and the save
        // string otherwise.
        if (comeInKey == ComeInKey.CameraActivity) {
            topCompleteText = getString(R.string.next);
        } else {
            topCompleteText = getString(R.string.save);
        }

        initView();
        initBitmapCache();
    }

    public void initView(){
        bottomTabView.setResource(BOTTOM_TAB_IMAGES,BOTTOM_TAB_SELECTED_IMAGES, BOTTOM_TAB_TEXT, R.color.main, 4);
        bottomTabView.setOnItemClickListener(new BottomTabView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Crop disables the other three tabs while cropping, tab 2 toggles the filter
                // panel, and tabs 1 and 3 act at once.
                switch(position) {
                    case 0:
                        DRC.addCount(getBaseContext(), DRC.UM_ID_CROP);
                        bottomTabView.setItemEnable(0,R.drawable.edit_cropped_on_icon);
                        bottomTabView.setItemChecked(0);
                        bottomTabView.setItemEnable(1,R.drawable.edit_rotate_disable_icon);
                        bottomTabView.setItemEnable(2,R.drawable.edit_fliter_disable_icon);
                        bottomTabView.setItemEnable(3, R.drawable.edit_rwithdraw_disable_icon);
                        cropImage();
                        break;
                    case 1:
                        DRC.addCount(getBaseContext(), DRC.UM_ID_ROTATE);
                        rotateImage();
                        break;
                    case 2:
                        // A second tap on the filter tab while the panel is showing closes it and
                        // resets the tabs.
                        if(filterList.getVisibility() == View.VISIBLE) {
                            PopupShow.hide(getApplication(), filterList, 48L,52L,300,"bottom" );
                            bottomTabView.reset();
                        } else {
                            PopupShow.show(getApplication(),filterList,52L,48L,300,"bottom");
                            // The panel opens with item 0 marked, the item that restores the
                            // unfiltered image.
                            filterAdapter.setBackround(0, filterLayoutManager);
                            tempCurrent = currentBitmap;
                            // The filters replace the picture that the cached rotations were made
                            // from; rotate stays disabled while the panel is open.
                            rotateBitmapCache.evictAll();
                            // The adapter previews the filters on a quarter-size copy rather than
                            // on the full image.
                            filterAdapter.setFilterImage(getSmallBitamp(),filterLayoutManager, ImageEditActivity.this);
                            bottomTabView.setItemChecked(2);
                            bottomTabView.setItemEnable(0,R.drawable.edit_cropped_disable_icon);
                            bottomTabView.setItemEnable(1,R.drawable.edit_rotate_disable_icon);
                            bottomTabView.setItemEnable(3, R.drawable.edit_rwithdraw_disable_icon);
                        }
                        break;
                    case 3:
                        DRC.addCount(getBaseContext(), DRC.UM_ID_ORIGIN);
                        setOrigin();
                        break;
                    default:
                        break;
                }
            }
        });

        // The path read here is also the save target for every later edit.
        imagePath = OcrFileManager.getInstance().getCurrent().getPath();
        originBitmap = decodeBitmapFromPath(imagePath);

        currentBitmap = originBitmap;
        centerImage.setImageBitmap(currentBitmap);
        cropImageView.setVisibility(View.INVISIBLE);
        topComplete.setText(topCompleteText);

        filterAdapter = new FilterAdapter(this);
        // Each filter item marks itself selected, then builds its bitmap from tempCurrent. Filters
        // 1 to 3 run in a task handed to CpsAgent's execute and post the display, save and
        // currentBitmap update back with runOnUiThread.
        filterAdapter.setOnItemClickListener(new FilterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch(position) {
                    case 0:
                        filterAdapter.setBackround(0, filterLayoutManager);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                centerImage.setImageBitmap(tempCurrent);
                                saveBitmap2File(tempCurrent);
                                currentBitmap = tempCurrent;
                            }
                        });
                        break;
                    case 1:
                        filterAdapter.setBackround(1,filterLayoutManager);
                        CpsAgent.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                    final Bitmap bt = OcrFilterMgr.setGrayscaleFilter(mContext, tempCurrent);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            centerImage.setImageBitmap(bt);
                                            saveBitmap2File(bt);
                                            currentBitmap = bt;
                                        }
                                    });
                            }
                        });
                        break;
                    case 2:
                        filterAdapter.setBackround(2,filterLayoutManager);
                        CpsAgent.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                    final Bitmap bt = OcrFilterMgr.setSketchFilter(mContext, tempCurrent);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            centerImage.setImageBitmap(bt);
                                            saveBitmap2File(bt);
                                            currentBitmap = bt;
                                        }
                                    });
                            }
                        });
                        break;
                    case 3:
                        filterAdapter.setBackround(3,filterLayoutManager);
                        CpsAgent.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                final Bitmap bt = OcrFilterMgr.setSepiaFilter(mContext, tempCurrent);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        centerImage.setImageBitmap(bt);
                                        saveBitmap2File(bt);
                                        currentBitmap = bt;
                                    }
                                });
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
        // Four columns, one per filter item.
        filterLayoutManager = new GridLayoutManager(this, 4);
        filterList.setLayoutManager(filterLayoutManager);
        filterList.setAdapter(filterAdapter);
    }

    @OnClick(R.id.top_back)
    public void finishActivity(){
        finishView();
    }

    /**
     * In crop mode the cropped bitmap becomes current and is saved, and the screen leaves crop
     * mode; otherwise it moves on through jumpToNextActivity.
     */
    @OnClick(R.id.top_complete)
    public void finishCropImage(){
        if(isCropping) {
            currentBitmap = cropImageView.getCroppedImage();
            cropImageView.setVisibility(View.INVISIBLE);
            centerImage.setImageBitmap(currentBitmap);
            saveBitmap2File(currentBitmap);
            isCropping = false;
            topComplete.setText(topCompleteText);
            bottomTabView.reset();
        } else {
            jumpToNextActivity();
        }

            // The cache is cleared in both branches, because after a crop the cached rotations no
            // longer match the image.
            rotateBitmapCache.evictAll();

    }

    /**
     * From the camera, opens ScannerActivity and closes. Otherwise, if the current entry has
     * isRecognize other than 0, its OCR text and flag are cleared and result code 234 is returned
     * with isEdit true; an entry with isRecognize 0 just closes.
     */
    public void jumpToNextActivity(){
        if(comeInKey == ComeInKey.CameraActivity) {
            startActivity(new Intent(ImageEditActivity.this, ScannerActivity.class));
            finish();
        } else {
            if(OcrFileManager.getInstance().getCurrent().getIsRecognize() == 0) {
                finish();
            } else {
                OcrFileManager.getInstance().getCurrent().setOcrText("");
                OcrFileManager.getInstance().getCurrent().setIsRecognize(0);
                Intent intent = new Intent();
                intent.putExtra("isEdit", true);
                setResult(234, intent);
                finish();
            }
        }
    }


    /**
     * Decodes at full size below 500,000 pixels and otherwise subsamples toward the screen size.
     * Example: 800x600 is 480,000 pixels and is decoded as is; 4000 wide by 6000 high on a
     * 1080x1920 screen gets inSampleSize 2 and decodes to 2000x3000.
     */
    public Bitmap decodeBitmapFromPath(String imgSrcPath) {
        int DEFAULT_PIX = 500 * 1000; //宽x高
        BitmapFactory.Options options = new BitmapFactory.Options();
        //只进行图片大小测量
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgSrcPath, options);
        //如果设置为true，在解码时将会返回一个null，但是却可以获取图像的大小
        final int pixelCount = options.outWidth * options.outHeight;
        if (pixelCount < DEFAULT_PIX) {
            //表示原图片小于最高分辨率,直接解码
            return BitmapFactory.decodeFile(imgSrcPath);
        } else {
            //表示原图片大于最高分辨率,需要进行缩放
            //宽和高缩小的倍数
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            options.inSampleSize = calculateInSampleSize(options, wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());
            //是否获取图片，false为获取，true为不获取
            options.inJustDecodeBounds = false;
            //返回缩放后的位图
            return BitmapFactory.decodeFile(imgSrcPath, options);
        }
    }

    /**
     * Doubles the factor while both halved sides divided by it still reach the request, so the
     * result is a power of two and each decoded side stays at least the requested size. Example:
     * 6000 high, 4000 wide, request 1920 high, 1080 wide: halves 3000 and 2000 pass at 1, giving
     * 2; at 2, 1500 is below 1920, so the loop stops at 2.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽度和目标宽度的比率
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }


    /**
     * The budget is one eighth of the VM heap limit in KB, and each entry counts its byte size in
     * KB. Example: a 256 MB limit gives 32,768 KB; a 2000x3000 bitmap at 4 bytes a pixel takes
     * 23,437 KB, so only one such rotation stays cached.
     */
    public void initBitmapCache() {
        // 获取最大的运行内存
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        //设置缓存大小为最大运行内存的1/8
        int cacheSize = maxMemory / 8;
        rotateBitmapCache = new LruCache<Integer, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(Integer key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };

    }

    /**
     * Overwrites the file at imagePath as JPEG at quality 100. The stream is closed in finally,
     * and any exception is printed and otherwise ignored.
     */
    public void saveBitmap2File(Bitmap bitmap) {
        try {
            File file = new File(imagePath);
            FileOutputStream os = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                os.flush();
            } finally {
                os.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the shown image a quarter turn clockwise, shows it and saves it over the file.
     */
    public void rotateImage() {
        cropImageView.setVisibility(View.INVISIBLE);
        currentBitmap = rotateBitmap(currentBitmap);
        centerImage.setImageBitmap(currentBitmap);
        saveBitmap2File(currentBitmap);
    }


    public Bitmap rotateBitmap(Bitmap bitmap) {
        // The key advances before the lookup, so successive calls use 90, 180, 270, 0 and then
        // repeat.
        rotateDegree = (rotateDegree + 90) % 360;

        // A hit returns the stored bitmap and ignores the argument. This holds because each miss
        // stores a quarter turn of the current image, so the entry for an angle equals the base
        // turned by that angle. Example: four taps fill 90, 180, 270 and 0, and a fifth tap
        // returns the 90 entry.
        Bitmap rotateBitamp = rotateBitmapCache.get(rotateDegree);
        if (rotateBitamp != null) {
            return rotateBitamp;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(90);

        // 创建新的图片
        rotateBitamp = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        // If LruCache drops this entry, the next visit to the angle recomputes it from the bitmap
        // passed in.
        rotateBitmapCache.put(rotateDegree, rotateBitamp);
        return rotateBitamp;

    }

    public void showFilter(){
        CpsAgent.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = OcrFilterMgr.setGrayscaleFilter(mContext, currentBitmap);
                centerImage.setImageBitmap(bitmap);
                saveBitmap2File(bitmap);
            }
        });
    }

    /**
     * Returns to the decoded original, saves it over the file and clears the rotation cache.
     * rotateDegree is kept, so later cache keys continue from its current value.
     */
    public void setOrigin(){
        currentBitmap = originBitmap;
        centerImage.setImageBitmap(currentBitmap);
        saveBitmap2File(currentBitmap);
        rotateBitmapCache.evictAll();
    }

    /**
     * The crop view loads the image from the saved file, not from currentBitmap. From API 24 on,
     * the Uri comes from FileProvider with the package name plus ".fileprovider" as authority; if
     * that throws IllegalArgumentException, the screen closes with a load-error toast.
     */
    public void cropImage() {
        isCropping = true;
        topComplete.setText(getString(R.string.ocr_complete));
        cropImageView.setVisibility(View.VISIBLE);
        File file = new File(imagePath);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Uri imageUri = Uri.fromFile(file);
            cropImageView.setImageUriAsync(imageUri);
        } else {
            try {
                Uri imageUri =
                        FileProvider.getUriForFile(ImageEditActivity.this, getPackageName() + ".fileprovider", file);
                cropImageView.setImageUriAsync(imageUri);
            } catch (IllegalArgumentException e) {
                finish();
                OCRToast.getInstance(getBaseContext()).showToast(getString(R.string.load_error));
            }
        }

    }

    /**
     * Back closes crop mode first, then the filter panel, and only then leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if(isCropping) {
            cropImageView.setVisibility(View.INVISIBLE);
            isCropping = false;
            bottomTabView.reset();
            topComplete.setText(topCompleteText);
        } else if(filterList.getVisibility() == View.VISIBLE) {
            PopupShow.hide(getApplication(), filterList, 48L,52L,300,"bottom" );
            bottomTabView.reset();
        }
        else {
            finishView();
        }
    }

    public void finishView(){
        // When entered from the camera, backing out removes the current entry from OcrFileManager.
        if(comeInKey == ComeInKey.CameraActivity) {
            OcrFileManager.getInstance().removeCurrent();
        }
        finish();
    }

    /**
     * The isRecycled checks matter because currentBitmap, originBitmap and tempCurrent can be the
     * same object, for example before any edit.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
            currentBitmap = null;
        }
        if(originBitmap != null && !originBitmap.isRecycled()) {
            originBitmap.recycle();
            originBitmap = null;
        }
        if(tempCurrent != null && !tempCurrent.isRecycled()) {
            tempCurrent.recycle();
            tempCurrent = null;
        }
        rotateBitmapCache.evictAll();
    }

    /**
     * Quarter-scale copy of currentBitmap; for example 2000x3000 gives 500x750. It is used for the
     * filter previews.
     */
    public Bitmap getSmallBitamp(){
        Matrix matrix = new Matrix();
        matrix.postScale(0.25f, 0.25f);

        Bitmap resizeBmp = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(),
                currentBitmap.getHeight(), matrix, true);
        return resizeBmp;
    }



}
