/*
 * Runs a camera screen that captures or imports a document image, queues it in the shared
 * OcrFileManager with the selected OCR type, and sends the manager's current file to OCRAgent for
 * recognition. The camera is opened in onResume and switchCamera. It is released in onPause,
 * surfaceDestroyed and switchCamera. The preview starts from the surface callbacks through
 * startPreview, which calls setupCamera and sets isview to enable the shutter. A shutter tap,
 * directly or after a countdown, calls captrue, which crops and saves a JPEG, queues it and calls
 * recognizeImage; results reach recognizeSuccess or recognizeFail, which open ProofActivity unless
 * back press cancelled that path.
 */
package com.dradaza.ocrscanner.main.scanner.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.dradaza.library.network.CpsNetworkManager;
import com.dradaza.ocrscanner.R;
import com.dradaza.ocrscanner.common.OCRToast;
import com.dradaza.ocrscanner.common.localimageselect.ImageSelectSmallActivity;
import com.dradaza.ocrscanner.common.util.FileUtils;
import com.dradaza.ocrscanner.common.view.OcrLoadingView;
import com.dradaza.ocrscanner.datamanager.DBManager;
import com.dradaza.ocrscanner.main.scanner.ProofActivity;
import com.dradaza.ocrscanner.main.scanner.utils.OcrFile;
import com.dradaza.ocrscanner.main.scanner.utils.OcrFileManager;
import com.dradaza.ocrscanner.ocr.OCRAgent;
import com.dradaza.ocrscanner.ocr.OCRBankCardInfo;
import com.dradaza.ocrscanner.ocr.OCRBankCardListener;
import com.dradaza.ocrscanner.ocr.OCRBusinessInfo;
import com.dradaza.ocrscanner.ocr.OCRBusinessListener;
import com.dradaza.ocrscanner.ocr.OCRCommListener;
import com.dradaza.ocrscanner.ocr.OCRDrivingInfo;
import com.dradaza.ocrscanner.ocr.OCRDrivingListener;
import com.dradaza.ocrscanner.ocr.OCRIDCardInfo;
import com.dradaza.ocrscanner.ocr.OCRIDCardListener;
import com.dradaza.ocrscanner.ocr.OCRReceiptInfo;
import com.dradaza.ocrscanner.ocr.OCRReceiptListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Acts as its own surface callback, so the camera preview follows the SurfaceView's lifetime, and
 * as the single click listener for the shutter, close, camera switch, gallery and flash buttons.
 */
public class CardCameraActivity extends AppCompatActivity implements
        SurfaceHolder.Callback, View.OnClickListener {
    /**
     * Null whenever the camera is released; onResume only reopens it when it is null, so every
     * release path must reset it.
     */
    private Camera mCamera;
    /**
     * Passed to Camera.open; switchCamera advances it modulo the number of cameras on the device.
     */
    private int mCameraId = 0; // 0后摄像头 1前摄像头
    private SurfaceView surfaceView;
    private ImageView imgCamera;//拍照按钮
    private ImageView mLocalImageSelect; //本地选取按钮
    /**
     * Zero means a shutter tap captures at once; a positive value starts a countdown thread that
     * lowers it by one each second.
     */
    private int delayTime; // 倒计时秒数
    private int delayTimeTemp;
    /**
     * True while a countdown is pending; the close button is ignored while it is set.
     */
    private boolean isCameraDelay;
    /**
     * Flash state shared by the flash button and the shutter: 0 turns the light off, 1 on and 2
     * auto just before capture.
     */
    private int lightNum = 0;
    /**
     * Height the captured picture is scaled to at screen width, set by setupCamera from the chosen
     * picture size so the bitmap matches the on-screen preview.
     */
    private int picHeight;
    private ImageView gridLine;
    private ImageView gridLineCenter;
    private ImageView cameraClose;
    private ImageView cameraDelayTime;
    private ImageView cameraFrontback;

    private View homeCustomCoverTopView;
    private View homeCustomCoverBottomView;
    private View homeCameraCoverTopView;
    private View homeCameraCoverBottomView;

    private int screenHeight;
    private int screenWidth;
    private int menuPopviewHeight;
    private int animHeight; // 裁剪起点的偏移量
    private SurfaceHolder mHolder;

    /**
     * True once a preview has started; the shutter only acts while it is set and clears it, so a
     * second tap cannot start another capture before the preview restarts.
     */
    private boolean isview = false;
    private ImageView flashLight;
    /**
     * Created on the main thread, so messages posted by the countdown thread are handled on the UI
     * thread. Message 0 is a tick that captures once delayTime reaches zero, and message 2 ends an
     * interrupted countdown.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 倒计时
                    try {
                        if (delayTime == 0) {
                            captrue();
                            isCameraDelay = false;
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 2:
                    isCameraDelay = false;
                    break;
                default:
                    break;

            }
        }
    };
    /**
     * Chooses the crop in captrue: 1 cuts a square below the top offset, any other value keeps the
     * top 4:3 region.
     */
    private int index;

    private LinearLayout homeCustomTopRelative;
    private RelativeLayout homecameraBottomRelative;
    private CardCameraBottomView ocrTypeLayout;
    private Context context;

    private String[] ocrTypeList;
    /**
     * One-based position in OCR_TYPE_LIST, matching the cases 1 to 5 of recognizeImage; 5 is the
     * invoice type with its own overlay.
     */
    private int ocrTypeValue = 1;
    private String ocrType;
    /**
     * Order matters: tab position i becomes ocrTypeValue i + 1, so reordering this array changes
     * which recognizer a tab runs.
     */
    private final static int[] OCR_TYPE_LIST = {R.string.ocr_type_id_card, R.string.ocr_type_bank,
            R.string.ocr_type_driver,R.string.ocr_type_business,R.string.ocr_type_invoice};

    private boolean isOpenGridLine = false;
    private OcrLoadingView ocrLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_camera);
        context = this;
        initView();
        initData();

        // New files get an item id one past the largest stored in the database, set before any
        // image is queued.
        OcrFileManager.getInstance().setItemId(DBManager.getInstance(getBaseContext()).getMaxItemId() + 1);
        OcrFileManager. getInstance().setType(1);
    }

    private void initView() {
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        mHolder = surfaceView.getHolder();
        // With the callback registered, surfaceCreated starts the preview once the surface exists,
        // even if onResume ran first.
        mHolder.addCallback(this);
        imgCamera = (ImageView) findViewById(R.id.img_camera);
        imgCamera.setOnClickListener(this);
        ocrLoadingView = (OcrLoadingView)findViewById(R.id.ocr_loading);

        // 本地选取按钮
        mLocalImageSelect = (ImageView) findViewById(R.id.camera_select_image);
        mLocalImageSelect.setOnClickListener(this);

        cameraClose = (ImageView) findViewById(R.id.camera_close);
        cameraClose.setOnClickListener(this);
        cameraFrontback = (ImageView) findViewById(R.id.camera_frontback);
        cameraFrontback.setOnClickListener(this);
        homeCustomCoverTopView = findViewById(R.id.homeCustom_cover_top_view);
        homeCustomCoverBottomView = findViewById(R.id.homeCustom_cover_bottom_view);
        homeCustomCoverTopView.setAlpha(0.5f);
        homeCustomCoverBottomView.setAlpha(0.5f);

        homeCameraCoverTopView = findViewById(R.id.home_camera_cover_top_view);
        homeCameraCoverBottomView = findViewById(R.id.home_camera_cover_bottom_view);
        homeCameraCoverTopView.setAlpha(1f);
        homeCameraCoverBottomView.setAlpha(1f);

        flashLight = (ImageView) findViewById(R.id.flash_light);
        flashLight.setOnClickListener(this);
        gridLineCenter = (ImageView) findViewById(R.id.grid);

        homecameraBottomRelative = (RelativeLayout) findViewById(R.id.homecamera_bottom_relative);
        ocrTypeLayout = (CardCameraBottomView) findViewById(R.id.ocr_type);
        // Five tabs, one for each entry of OCR_TYPE_LIST.
        ocrTypeLayout.setResource(OCR_TYPE_LIST, R.color.main, 5);
        initOcrTypeTabListener();
    }

    private void initData() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Screen height left below a full-width 4:3 preview, e.g. a 1080 x 1920 screen gives 1080
        // * 4 / 3 = 1440 and 1920 - 1440 = 480.
        menuPopviewHeight = screenHeight - screenWidth * 4 / 3;
        // Vertical offset of the square crop. For the 1080 x 1920 screen at density 3, 44dp is 132
        // px, so (1920 - 1080 - 480 - 132) / 2 = 114.
        animHeight = (screenHeight - screenWidth - menuPopviewHeight - dp2px(context, 44)) / 2;

        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, menuPopviewHeight);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_camera:
                // Taps are ignored until startPreview has set isview.
                if (isview) {
                    if (delayTime == 0) {
                        // The stored flash choice is applied just before the picture is taken.
                        switch (lightNum) {
                            case 0:
                                CameraUtil.getInstance().turnLightOff(mCamera);
                                break;
                            case 1:
                                CameraUtil.getInstance().turnLightOn(mCamera);
                                break;
                            case 2:
                                CameraUtil.getInstance().turnLightAuto(mCamera);
                                break;
                        }
                        captrue();
                    } else {
                        isCameraDelay = true;
                        // 启动倒计时子线程
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                while (delayTime > 0) {
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        mHandler.sendEmptyMessage(2);
                                        return;
                                    }
                                    delayTime--;
                                    mHandler.sendEmptyMessage(0);
                                }
                            }
                        }).start();

                    }
                    // Cleared on both paths so further taps are ignored until the preview is
                    // started again.
                    isview = false;
                }
                break;
            case R.id.camera_close:
                // Closing is blocked while a countdown is pending.
                if (isCameraDelay) {
                    return;
                }
                finishActivity();
                break;
            case R.id.camera_frontback:
                switchCamera();
                break;
            case R.id.camera_select_image:
                Intent intent = new Intent(getApplicationContext(), ImageSelectSmallActivity.class);
                // onActivityResult checks the picker's result code, not this request code.
                startActivityForResult(intent, 123);
                break;
            case R.id.flash_light:
                // The flash button does nothing on the front camera.
                if (mCameraId == 1) { // 前置摄像头
                    return;
                }
                Camera.Parameters params = mCamera.getParameters();
                // A tap moves 0 to 1 with the torch on, and 1 or 2 back to 0 with the off icon;
                // case 1 sets auto mode while showing the off icon.
                switch (lightNum) {
                    case 0: // 开启
                        lightNum = 1;
                        flashLight.setImageResource(R.drawable.camera_flash_on_icon);
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        mCamera.setParameters(params);
                        break;

                    case 1:
                        lightNum = 0;
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                        mCamera.setParameters(params);
                        flashLight.setImageResource(R.drawable.camera_flash_off_icon);
                        break;

                    case 2:
                        lightNum = 0;
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        mCamera.setParameters(params);
                        flashLight.setImageResource(R.drawable.camera_flash_off_icon);
                        break;


                    default:
                        break;
                }
                break;
        }
    }

    public void initOcrTypeTabListener() {
        ocrTypeLayout.setOnItemClickListener(new CardCameraBottomView.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int index) {
                // Tab index maps to ocrTypeValue index + 1, e.g. tab 2 gives 3 and recognizeDrive.
                ocrType = getString(OCR_TYPE_LIST[index]);
                ocrTypeValue = index + 1;
                ocrTypeLayout.setItemChecked(index);
                // Tab 4, the invoice type, uses a different overlay from the card types.
                if (index != 4) {
                    Glide.with(CardCameraActivity.this).load(R.drawable.camera_blacklayer_care_pic).into(gridLineCenter);
                } else {
                    Glide.with(CardCameraActivity.this).load(R.drawable.camera_blacklayer_4a_pic).into(gridLineCenter);
                }
            }
        });

    }

    // 切换前后摄像头
    public void switchCamera() {
        releaseCamera();
        // Wraps around, e.g. with two cameras id 1 becomes 0.
        mCameraId = (mCameraId + 1) % Camera.getNumberOfCameras();
        mCamera = getCamera(mCameraId);
        if (mHolder != null) {
            startPreview(mCamera, mHolder);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Restores the overlay for the selected type, replacing any thumbnail left in
        // gridLineCenter by a capture or import.
        if (ocrTypeValue == 5) {
            Glide.with(this).load(R.drawable.camera_blacklayer_4a_pic).into(gridLineCenter);
        } else {
            Glide.with(this).load(R.drawable.camera_blacklayer_care_pic).into(gridLineCenter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Opens only after a release; startPreview needs the holder and finishes the activity if
        // the camera could not be opened.
        if (mCamera == null) {
            mCamera = getCamera(mCameraId);
            if (mHolder != null) {
                startPreview(mCamera, mHolder);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Freeing the camera here lets other apps use it; mCamera becomes null so onResume reopens
        // it.
        releaseCamera();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's result code carries one or more image paths joined by "\n". Every path is
        // queued with the current OCR type, and recognition then runs once on the manager's current
        // file.
        if (resultCode == ImageSelectSmallActivity.RESULT_CODE) {
            String result = data.getStringExtra("result");
            String[] results = result.split("\n");
            for (String res : results) {
                // Each file carries the picked path and the current ocrTypeValue, with the other
                // fields left empty or zero.
                OcrFileManager.getInstance().add(new OcrFile(-1, null, res, null, 0, null, 0, ocrTypeValue));
                // 在中心位置显示选取的图片
                Glide.with(this).load(res).into(gridLineCenter);
            }
            // One recognition call is made per import, however many paths were picked.
            recognizeImage();
        }
    }

    /**
     * Returns null when the open call throws, for example when the camera is busy or the id is
     * invalid.
     */
    private Camera getCamera(int cameraId) {
        Camera c = null;
        try {
            c = Camera.open(cameraId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    private void startPreview(Camera camera, SurfaceHolder holder) {
        // A camera that could not be opened ends the activity with a toast.
        if (camera == null) {
            finish();
            OCRToast.getInstance(getApplication()).showToast(getString(R.string.camera_error));
            return;
        }
        try {
            // Focus and sizes are set before the display and preview start, so the preview begins
            // at the chosen size.
            setupCamera(camera);
            camera.setPreviewDisplay(holder);
            // Orientation depends on mCameraId, so it is set again for each camera.
            CameraUtil.getInstance().setCameraDisplayOrientation(this, mCameraId, camera);
            camera.startPreview();
            // From here the shutter accepts a tap.
            isview = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void captrue() {
        playCameraAnimation(); // 闪屏动画
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                isview = false;
                // The JPEG bytes are decoded to a full bitmap and rotated for the current camera
                // id.
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                Bitmap rotatedBitmap = CameraUtil.getInstance().setTakePicktrueOrientation(mCameraId, bitmap);
                Bitmap bitmapCut;
                // Scaling to screenWidth x picHeight puts the picture in screen coordinates; a
                // 1600 x 1200 picture on a 1080-wide screen gives 1080 x 1440.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(rotatedBitmap, screenWidth, picHeight, true);
                // Index 1 cuts a screenWidth square starting animHeight + 44dp from the top;
                // otherwise the top screenWidth x 4/3 region is kept, which in the 1080 x 1440
                // example is the whole bitmap.
                if (index == 1) {
                    bitmapCut = Bitmap.createBitmap(scaledBitmap, 0, animHeight + dp2px(context, 44), screenWidth, screenWidth);
                } else {
                    bitmapCut = Bitmap.createBitmap(scaledBitmap, 0, 0, screenWidth, screenWidth * 4 / 3);
                }

                // The file name is the current time in milliseconds under the app's image folder.
                String fileName = FileUtils.getImageSavePath(getBaseContext()) + System.currentTimeMillis() + ".jpeg";
                // Writes synchronously, before the bitmaps below are recycled.
                saveJPGEAfter(context, bitmapCut, fileName, 100);

                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }

                if (!bitmapCut.isRecycled()) {
                    bitmapCut.recycle();
                }

                // The saved file is shown in the centre as a thumbnail.
                Glide.with(CardCameraActivity.this).load(fileName).into(gridLineCenter);
                // The capture is queued with the current type before recognizeImage reads the
                // manager's current file.
                OcrFileManager.getInstance().add(new OcrFile(-1, null, fileName, null, 0, null, 0, ocrTypeValue));
                recognizeImage();
            }
        });
    }

    private void setupCamera(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();

        // 1、设置对焦
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous picture focus is used only when the camera lists it; otherwise the camera's
        // default stays.
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        // 2、设置预览大小
        Camera.Size previewSize;
        previewSize = CameraUtil.getInstance().getPropSizeForHeight(parameters.getSupportedPreviewSizes(), 800);
        parameters.setPreviewSize(previewSize.width, previewSize.height);

        // 3、设置照片大小
        Camera.Size pictureSize;
        pictureSize = CameraUtil.getInstance().getPropSizeForHeight(parameters.getSupportedPictureSizes(), 800);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);

        camera.setParameters(parameters);

        // Camera sizes are reported in landscape, so width over height gives the portrait height
        // at screen width, e.g. 1080 * 1600 / 1200 = 1440.
        picHeight = screenWidth * pictureSize.width / pictureSize.height;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                screenWidth, screenWidth * pictureSize.width / pictureSize.height);
        // The surface gets the same aspect ratio as the picture, so the preview and the captured
        // image cover the same area.
        surfaceView.setLayoutParams(layoutParams);
    }

    /**
     * Safe to call twice thanks to the null check. The preview callback is cleared before stopping
     * and releasing, and mCamera is reset so the other lifecycle methods know to reopen.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Rounds to the nearest pixel, e.g. 44dp at density 2.625 gives 115.5 + 0.5 = 116.
     */
    public static int dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static void saveJPGEAfter(final Context context, final Bitmap bitmap,
                                     final String path, final int quality) {
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();

        // Runs on the caller's thread: creates the parent folder, writes the JPEG at the given
        // quality, then asks the media scanner to index it. Errors are printed and the method
        // returns normally either way.
        File file = new File(path);
        makeDir(file);
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            try {
                // The stream is flushed only when compression reports success, and closed in every
                // case.
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                    out.flush();
                }
            } finally {
                out.close();
            }
            // 通知媒体库扫描，使图库中可以看到保存的图片
            updateResources(context, file.getPath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void makeDir(File file) {
        // mkdirs creates every missing folder on the path; its result is not checked.
        File dir = new File(file.getParent());
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static void updateResources(Context context, String filename) {
        // Null MIME types and no completion callback: the scan runs in the background and nothing
        // is reported back.
        MediaScannerConnection.scanFile(context, new String[]{filename}, null, null);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // mCamera may be null here if opening failed, in which case startPreview finishes the
        // activity.
        startPreview(mCamera, holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The preview must be stopped before it is restarted with the new surface size. With no
        // camera open there is no preview to restart.
        if (mCamera == null) {
            return;
        }
        // mCamera.stopPreview() is called before startPreview reapplies the sizes and display for
        // the new surface.
        mCamera.stopPreview();
        startPreview(mCamera, holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releasing here also makes onResume reopen the camera when the surface comes back.
        releaseCamera();
    }

    // 拍照动画
    public void playCameraAnimation() {
        // A 300 ms fade from 20% to full opacity on the preview, kept after it ends, acts as the
        // shutter flash.
        AlphaAnimation aa = new AlphaAnimation(0.2f, 1.0f);
        aa.setDuration(300);
        aa.setFillAfter(true);
        aa.setFillBefore(true);
        surfaceView.startAnimation(aa);
    }

    /**
     * The text is stored and the file marked recognized only if the path is still queued and was
     * not cancelled by a back press; otherwise the late result is dropped and ProofActivity is not
     * opened.
     */
    public void recognizeSuccess(String path, String content) {
        ocrLoadingView.dismiss();
        int position  = OcrFileManager.getInstance().containImage(path);
        if (position != -1 && !OcrFileManager.getInstance().hasCancel(path)) {
            OcrFileManager.getInstance().get(position).setOcrText(content);
            OcrFileManager.getInstance().get(position).setIsRecognize(1);
            Intent intent = new Intent(getApplicationContext(), ProofActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Under the same check ProofActivity opens even on failure, with the file left without text.
     * The toast says network error when offline and recognition error otherwise.
     */
    public void recognizeFail(String path) {
        ocrLoadingView.dismiss();
        int position = OcrFileManager.getInstance().containImage(path);
        if (position != -1 && !OcrFileManager.getInstance().hasCancel(path)) {
            Intent intent = new Intent(getApplicationContext(), ProofActivity.class);
            startActivity(intent);
        }
        if (CpsNetworkManager.getInstance(getBaseContext()).isNetworkConnected()) {
            OCRToast.getInstance(getBaseContext()).showToast(getString(R.string.recoginze_error));
        } else {
            OCRToast.getInstance(getBaseContext()).showToast(getString(R.string.network_error));
        }
    }

    /**
     * Dispatches on the type stored in the manager's current file, not on the selected tab. A type
     * outside 0 to 5 matches no case and no recognizer is called.
     */
    public void recognizeImage() {
        // The visible loader is what onBackPressed checks to decide whether back cancels a
        // recognition.
        ocrLoadingView.show();
        OcrFile currentFile = OcrFileManager.getInstance().getCurrent();
        String current = currentFile.getPath();
        switch (currentFile.getOcrType()) {
            case 0: //识别成简单模式
                recognizeNormal(current);
                break;
            case 1:
                recognizeIDCard(current);
                break;
            case 2:
                recognizeBankCard(current);
                break;
            case 3:
                recognizeDrive(current);
                break;
            case 4:
                recognizeBusiness(current);
                break;
            case 5:
                recognizeInvoice(current);
                break;
        }
    }
    /**
     * Type 0 uses the basic accurate text recognizer; failures go through recognizeFail like the
     * card types.
     */
    public void recognizeNormal(final String imgPath) {
        OCRAgent.getInstance().recAccurateBasic(imgPath, new OCRCommListener() {
            @Override
            public boolean onSuccess(String data) {
                return false;
            }

            @Override
            public boolean onFailed(String errorInfo) {
                recognizeFail(imgPath);
                return false;
            }
        });
    }

    /**
     * Both outcomes go through the shared success and fail paths with the image path as the key.
     */
    public void recognizeIDCard(final String imgPath) {
        OCRAgent.getInstance().recIDCard(imgPath, new OCRIDCardListener() {
            @Override
            public boolean onSuccess(OCRIDCardInfo data) {
                recognizeSuccess(imgPath, cardText(data));
                return false;
            }

            @Override
            public boolean onFailed(String errorInfo) {
                recognizeFail(imgPath);
                return false;
            }
        });
    }

    public void recognizeBankCard(final String imgPath) {
        OCRAgent.getInstance().recBankCard(imgPath, new OCRBankCardListener() {
            @Override
            public boolean onSuccess(OCRBankCardInfo data) {
                recognizeSuccess(imgPath, cardText(data));
                return false;
            }

            @Override
            public boolean onFailed(String errorInfo) {
                recognizeFail(imgPath);
                return false;
            }
        });
    }

    public void recognizeDrive(final String imgPath) {
        OCRAgent.getInstance().recDrivingLicense(imgPath, new OCRDrivingListener() {
            @Override
            public boolean onSuccess(OCRDrivingInfo data) {
                recognizeSuccess(imgPath, cardText(data));
                return false;
            }

            @Override
            public boolean onFailed(String errorInfo) {
                recognizeFail(imgPath);
                return false;
            }
        });
    }

    public void recognizeBusiness(final String imgPath) {
        OCRAgent.getInstance().recBusinessLicense(imgPath, new OCRBusinessListener() {
            @Override
            public boolean onSuccess(OCRBusinessInfo data) {
                recognizeSuccess(imgPath, cardText(data));
                return false;
            }

            @Override
            public boolean onFailed(String errorInfo) {
                recognizeFail(imgPath);
                return false;
            }
        });
    }

    /**
     * The card's text as recognition shows it, also used when ProofActivity recognizes a card page
     * again. Fields are joined by "\n" with no trailing newline; the same format is used by the
     * other card types. A result not from Baidu carries only mText.
     */
    public static String cardText(OCRIDCardInfo data) {
        StringBuilder builder = new StringBuilder();
        builder.append(data.mName).append("\n");
        builder.append(data.mGender).append("\n");
        builder.append(data.mBirthday).append("\n");
        builder.append(data.mAddress).append("\n");
        builder.append(data.mCardNum);
        return data.mIsFromBaidu ? builder.toString() : data.mText;
    }

    /**
     * Two lines: card name, then card number; a null field appears as the text "null", as
     * StringBuilder does.
     */
    public static String cardText(OCRBankCardInfo data) {
        StringBuilder builder = new StringBuilder();
        builder.append(data.mBankCardName).append("\n");
        builder.append(data.mBankCardNumber);
        return data.mIsFromBaidu ? builder.toString() : data.mText;
    }

    /**
     * Five lines ending with the driving type; null fields appear as "null".
     */
    public static String cardText(OCRDrivingInfo data) {
        StringBuilder builder = new StringBuilder();
        builder.append(data.mName).append("\n");
        builder.append(data.mGender).append("\n");
        builder.append(data.mAddress).append("\n");
        builder.append(data.mCardNumber).append("\n");
        builder.append(data.mDrivingType);
        return data.mIsFromBaidu ? builder.toString() : data.mText;
    }

    /**
     * Six lines, from the name to the expiration date; null fields appear as "null".
     */
    public static String cardText(OCRBusinessInfo data) {
        StringBuilder builder = new StringBuilder();
        builder.append(data.mName).append("\n");
        builder.append(data.mOfficeName).append("\n");
        builder.append(data.mCardNum).append("\n");
        builder.append(data.mCreditNum).append("\n");
        builder.append(data.mAddress).append("\n");
        builder.append(data.mExpirationDate);
        return data.mIsFromBaidu ? builder.toString() : data.mText;
    }

    /**
     * Invoices pass the recognizer's mText directly, with no field formatting.
     */
    public void recognizeInvoice(final String imgPath) {
        OCRAgent.getInstance().recReceipt(imgPath, new OCRReceiptListener() {
            @Override
            public boolean onSuccess(OCRReceiptInfo data) {
                recognizeSuccess(imgPath, data.mText);
                return false;
            }

            @Override
            public boolean onFailed(String errorInfo) {
                recognizeFail(imgPath);
                return false;
            }
        });
    }

    /**
     * Clears every queued file before finishing, so nothing captured in this session is carried
     * over.
     */
    public void finishActivity() {
        OcrFileManager.getInstance().clear();
        finish();
    }

    @Override
    public void onBackPressed() {
        // While recognition runs, back marks the current path as cancelled so its late callback is
        // ignored, hides the loader and restores the overlay for the selected type; otherwise it
        // leaves like the close button.
        if(ocrLoadingView.getVisibility() == View.VISIBLE){
            OcrFileManager.getInstance().addCancelList(OcrFileManager.getInstance().getCurrent().getPath());
            ocrLoadingView.dismiss();
            if (ocrTypeValue == 5) {
                Glide.with(this).load(R.drawable.camera_blacklayer_4a_pic).into(gridLineCenter);
            } else {
                Glide.with(this).load(R.drawable.camera_blacklayer_care_pic).into(gridLineCenter);
            }
        } else {
            finishActivity();
        }
    }
}
