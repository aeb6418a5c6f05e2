/*
 * Runs a full-screen still camera on a SurfaceView. It opens a camera by id and sizes the preview.
 * On the shutter it crops the rotated picture to the on-screen frame, saves it as a JPEG, appends
 * it to the shared OcrFileManager list and opens ImageEditActivity. Images picked in
 * ImageSelectSmallActivity join the same list and lead to ScannerActivity. A null mCamera marks
 * the camera as closed, so onResume, onPause and the surface callbacks can each open or release it
 * without doubling up. isview gates the shutter until a preview runs, and lightNum and delayTime
 * set the flash mode and capture timing.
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
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dradaza.ocrscanner.R;
import com.dradaza.ocrscanner.common.DRC;
import com.dradaza.ocrscanner.common.OCRToast;
import com.dradaza.ocrscanner.common.localimageselect.ImageSelectSmallActivity;
import com.dradaza.ocrscanner.common.util.FileUtils;
import com.dradaza.ocrscanner.datamanager.DBManager;
import com.dradaza.ocrscanner.home.MainActivity;
import com.dradaza.ocrscanner.main.scanner.ComeInKey;
import com.dradaza.ocrscanner.main.scanner.ImageEditActivity;
import com.dradaza.ocrscanner.main.scanner.ScannerActivity;
import com.dradaza.ocrscanner.main.scanner.utils.OcrFile;
import com.dradaza.ocrscanner.main.scanner.utils.OcrFileManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Description:普通相机
 */

public class NormalCameraActivity extends AppCompatActivity implements SurfaceHolder.Callback, View.OnClickListener{
    /**
     * The index passed to Camera.open. switchCamera cycles it through Camera.getNumberOfCameras(),
     * and on id 1 the flash button does nothing.
     */
    private int mCameraId = 0;
    private Camera mCamera;
    private SurfaceHolder mHolder;
    private SurfaceView surfaceView;
    private ImageView imgCamera;
    private Context context;
    /**
     * Height in pixels of a captured picture after it is scaled to screenWidth. setupCamera sets
     * it and captrue reads it.
     */
    private int picHeight;
    private ImageView cameraClose;
    private ImageView mLocalImageSelect;
    private View homeCustomCoverTopView;
    private View homeCustomCoverBottomView;
    private View homeCameraCoverTopView;
    private View homeCameraCoverBottomView;
    /**
     * Flash state read at the shutter: 0 off, 1 on, 2 auto. The flash button moves 0 to 1, 1 to 2,
     * and 2 back to 0.
     */
    private int lightNum = 0;
    private RelativeLayout homecameraBottomRelative;
    private LinearLayout homeCustomTopRelative;
    private ImageView flashLight;
    // 整个屏幕的宽
    private int screenWidth;
    // 整个屏幕的高
    private int screenHeight;
    // 功能菜单区域的高
    private int menuPopviewHeight;
    /**
     * True only after startPreview completes. Both the shutter press and the picture callback
     * clear it, so one press yields one capture.
     */
    private boolean isview = false;
    /**
     * Vertical offset derived in initData; captrue uses it for the square crop.
     */
    private int animHeight;
    private TabLayout ocrTypeLayout;
    private ImageView gridLine;
    /**
     * Crop selector read in captrue: 1 takes a screen-width square, and any other value takes the
     * top 4:3 region.
     */
    private int index;
    private boolean isOpenGridLine = true;
    private ImageView gridLineCenter;
    private ImageView cameraFrontback;
    // 入口标识，为2时返回键回到扫描界面
    private int comeInKey = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_camera);
        context = this;
        initView();
        initData();
        // Entered from ScannerActivity, the back key returns there instead of clearing and closing.
        comeInKey = getIntent().getIntExtra("comeInKey",-1); // 获取原Activity包中key所对应的值（key,default)
        // 初始化批量拍照使用
        OcrFileManager.getInstance().setItemId(DBManager.getInstance(getBaseContext()).getMaxItemId() + 1);
        OcrFileManager.getInstance().setType(0);
        OcrFileManager.getInstance().setEntrance(OcrFileManager.EntranceKey.CAMERA);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the next getIntent return the new intent, so comeInKey reflects the
        // latest launch when the activity is reused.
        setIntent(intent);
        comeInKey = getIntent().getIntExtra("comeInKey",-1); // 获取原Activity包中key所对应的值（key,default）
    }
    private void initView() {
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        mHolder = surfaceView.getHolder();
        // Registers this activity for surface callbacks, which open, restart or release the camera
        // as the surface is created, resized and destroyed.
        mHolder.addCallback(this);

        imgCamera = (ImageView) findViewById(R.id.img_camera);
        imgCamera.setOnClickListener(this);
        mLocalImageSelect = (ImageView)findViewById(R.id.normal_camera_select_image);
        mLocalImageSelect.setOnClickListener(this);
        cameraClose = (ImageView)findViewById(R.id.camera_close);
        cameraClose.setOnClickListener(this);
        cameraFrontback = (ImageView)findViewById(R.id.camera_frontback);
        cameraFrontback.setOnClickListener(this);

        homeCustomCoverTopView = findViewById(R.id.homeCustom_cover_top_view);
        homeCustomCoverBottomView = findViewById(R.id.homeCustom_cover_bottom_view);
        // The custom covers are half transparent, while the camera covers set just below are fully
        // opaque.
        homeCustomCoverTopView.setAlpha(0.5f);
        homeCustomCoverBottomView.setAlpha(0.5f);

        homeCameraCoverTopView = findViewById(R.id.home_camera_cover_top_view);
        homeCameraCoverBottomView = findViewById(R.id.home_camera_cover_bottom_view);
        homeCameraCoverTopView.setAlpha(1f);
        homeCameraCoverBottomView.setAlpha(1f);

        flashLight = (ImageView)findViewById(R.id.flash_light);
        flashLight.setOnClickListener(this);
        gridLineCenter = (ImageView) findViewById(R.id.grid);
        gridLine = (ImageView) findViewById(R.id.table_line);
        gridLine.setOnClickListener(this);

        homecameraBottomRelative = (RelativeLayout) findViewById(R.id.homecamera_bottom_relative);
    }

    private void initData() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics(); // 获取屏幕数据
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // This is the height left below a 4:3 preview of screen width. On a 1080x1920 screen,
        // menuPopviewHeight = 1920 - 1440 = 480. At density 3 the 44dp bar is 132 px, so
        // animHeight = (1920 - 1080 - 480 - 132) / 2 = 114.
        menuPopviewHeight = screenHeight - screenWidth * 4 / 3;
        animHeight = (screenHeight - screenWidth - menuPopviewHeight - dp2px(context, 44)) / 2;

        // Pins the bottom control bar to the bottom of the screen at a fixed height of 112dp.
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(this, 112));
        contentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        homecameraBottomRelative.setLayoutParams(contentParams);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_close:
                // Closing drops every pending file before returning to MainActivity. The picker
                // and capture paths, by contrast, keep adding to the list.
                OcrFileManager.getInstance().clear();
                Intent intentClose = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intentClose);
                finish();
                break;
            case R.id.camera_frontback:
                switchCamera();
                break;
            case R.id.img_camera:
                DRC.addCount(this, DRC.UM_ID_TAKE_PICTURE);
                // Presses are ignored until a preview is running. With no delay, the flash mode is
                // applied and the shot is taken at once. Otherwise a worker thread counts
                // delayTime down once per second and posts message 0 on each tick, and the handler
                // captures when the count reaches zero.
                if (isview) {
                    if (delayTime == 0) {
                        switch (lightNum) {
                            case 0:
                                // setupCamera sets no flash mode, so the mode matching lightNum is
                                // applied right before each shot.
                                CameraUtil.getInstance().turnLightOff(mCamera);
                                break;
                            case 1:
                                CameraUtil.getInstance().turnLightOn(mCamera);
                                break;
                            case 2:
                                CameraUtil.getInstance().turnLightAuto(mCamera);
                                break;
                            default:
                                break;
                        }
                        captrue();
                    } else {
                        isCameraDelay = true;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                while (delayTime > 0) {
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        // An interrupted countdown posts message 2, which ends the
                                        // delay without capturing.
                                        mHandler.sendEmptyMessage(2);
                                        return;
                                    }
                                    delayTime--;
                                    mHandler.sendEmptyMessage(0);
                                }
                            }
                        }).start();
                    }
                    // Cleared at once, even for a delayed shot, so further presses are ignored
                    // until startPreview runs again.
                    isview = false;
                }
                break;
            case R.id.normal_camera_select_image:
                DRC.addCount(this, DRC.UM_ID_SELECT_LOCAL);
                Intent intent = new Intent(getApplicationContext(), ImageSelectSmallActivity.class);
                // The result is handled by the picker's result code only. Request code 123 is not
                // checked.
                startActivityForResult(intent, 123);
                break;
            case R.id.table_line:
                DRC.addCount(this, DRC.UM_ID_GRID_LINE);
                // Toggles the centre grid overlay and swaps the button icon to match.
                if (isOpenGridLine == true) {
                    gridLineCenter.setVisibility(View.INVISIBLE);
                    gridLine.setImageResource(R.drawable.camera_grid_off_icon);
                    isOpenGridLine = false;
                } else {
                    gridLineCenter.setVisibility(View.VISIBLE);
                    gridLine.setImageResource(R.drawable.camera_grid_icon);
                    isOpenGridLine = true;
                }
                break;

            case R.id.flash_light:
                DRC.addCount(this, DRC.UM_ID_FLASHLIGHT);
                // On camera id 1 the flash button does nothing. From off, it selects torch mode so
                // the light stays on during preview, then auto, then back to off.
                if (mCameraId == 1) {
                    return;
                }
                Camera.Parameters parameters = mCamera.getParameters();
                switch (lightNum) {
                    case 0:
                        lightNum = 1;
                        flashLight.setImageResource(R.drawable.camera_flash_on_icon);
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        mCamera.setParameters(parameters);
                        break;
                    case 1:
                        lightNum = 2;
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                        mCamera.setParameters(parameters);
                        flashLight.setImageResource(R.drawable.btn_camera_flash_auto);
                        break;
                    case 2:
                        lightNum = 0;
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        mCamera.setParameters(parameters);
                        flashLight.setImageResource(R.drawable.camera_flash_off_icon);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }


    public void switchCamera() {
        releaseCamera();
        // The open camera is released before the next one is opened. The modulo wraps the id, so
        // with two cameras it goes 0, 1, 0.
        mCameraId = (mCameraId + 1) % Camera.getNumberOfCameras();
        mCamera = getCamera(mCameraId);
        if (mHolder != null) {
            startPreview(mCamera, mHolder);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 开启相机
        if (mCamera == null) {
            // onPause released the camera and set mCamera to null, so it is reopened here and the
            // preview is restarted.
            mCamera = getCamera(mCameraId);
            if (mHolder != null) {
                startPreview(mCamera, mHolder);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Frees the camera while the activity is in the background. mCamera becomes null, so
        // onResume or surfaceCreated opens it again.
        releaseCamera();
    }

    /**
     * Created on the main thread, so its messages, including the delayed capture in case 0, run on
     * the main thread. Message 0 is a countdown tick, and message 2 means the countdown was
     * interrupted.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        // Captures only on the tick that brings delayTime to zero.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked. The result extra is a newline-separated list of paths,
        // so two paths on separate lines add two files, each with id -1, before ScannerActivity
        // opens.
        if (resultCode == ImageSelectSmallActivity.RESULT_CODE) {
            String result = data.getStringExtra("result");
            String[] bathImages = result.split("\n");
            for (String bathImage : bathImages) {
                OcrFileManager.getInstance().add(new OcrFile(-1, null, bathImage, null,
                        0, null, 0, 0));
            }
            // Reset so that a later back press clears the list and closes, instead of reopening
            // ScannerActivity.
            comeInKey = -1;
            Intent intent = new Intent(getApplicationContext(), ScannerActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Returns null when Camera.open throws, for example when the camera is busy. setupCamera then
     * finishes the activity with an error toast.
     */
    private Camera getCamera(int id) {
        Camera camera = null;
        try {
            camera = Camera.open(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return camera;
    }

    private void startPreview(Camera camera, SurfaceHolder holder) {
        try {
            // Parameters go in before the display and the preview start. isview is set only if
            // every step succeeds. With no camera, setupCamera has finished the activity.
            setupCamera(camera);
            if (camera == null) {
                return;
            }
            camera.setPreviewDisplay(holder);
            CameraUtil.getInstance().setCameraDisplayOrientation(this,mCameraId,camera);
            camera.startPreview();
            isview = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Opens the camera only if onResume has not already done so, so it is never opened twice.
        if (mCamera == null) {
            mCamera = getCamera(mCameraId);
            if (mHolder != null) {
                startPreview(mCamera, mHolder);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // Restarts the preview on the changed surface so the new size and holder take effect. With
        // no camera open there is no preview to restart.
        if (mCamera == null) {
            return;
        }
        mCamera.stopPreview();//停掉原来摄像头的预览
        startPreview(mCamera, surfaceHolder);//开启新的摄像头预览
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Frees the camera when the surface goes away. The next surfaceCreated or onResume reopens
        // it.
        releaseCamera();
    }


    /**
     * True while a delayed capture is counting down; message 0 at zero and message 2 both clear
     * it.
     */
    private boolean isCameraDelay;
    /**
     * Seconds left before a delayed capture. Zero means the shutter fires at once.
     */
    private int delayTime;
    private int delayTimeTemp;

    /**
     * 拍照
     */
    private void captrue() {
        // The fade plays as the picture is requested, as visual shutter feedback.
        playCameraAnimation();
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] bytes, Camera camera) {
                // The camera stops its preview after takePicture, so the shutter stays disabled
                // until startPreview runs again.
                isview = false;
                // Decodes the JPEG bytes, then rotates them for the current camera and scales them
                // to screenWidth by picHeight. picHeight keeps the picture's own aspect, so the
                // scaling does not distort it.
                Bitmap bpBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                // 旋转并缩放到屏幕宽度
                Bitmap resultBitmap = Bitmap.createScaledBitmap(CameraUtil.getInstance()
                        .setTakePicktrueOrientation(mCameraId, bpBitmap), screenWidth, picHeight, true);
                // 裁剪对应的区域
                if (index == 1) {
                    // Takes a screenWidth by screenWidth square, starting animHeight plus the 44dp
                    // bar from the top. In the 1080x1920 example at density 3, it starts at 114 +
                    // 132 = 246 and ends at 1326, within a 1440-pixel picture.
                    resultBitmap = Bitmap.createBitmap(resultBitmap, 0, animHeight + dp2px(context, 44), screenWidth, screenWidth);
                } else {
                    // Keeps the top 4:3 region, which needs picHeight of at least screenWidth * 4
                    // / 3. For example, a 1600x1200 picture on a 1080-wide screen gives picHeight
                    // 1440, exactly 1080 * 4 / 3.
                    resultBitmap = Bitmap.createBitmap(resultBitmap, 0, 0, screenWidth, screenWidth * 4 / 3);
                }
                // Named by the current time in milliseconds, inside the app's image folder.
                String savePath = FileUtils.getImageSavePath(getBaseContext()) + System.currentTimeMillis() + ".jpeg";
                saveJPGEAfter(context, resultBitmap, savePath, 100);
                // saveJPGEAfter writes on this thread, so both bitmaps can be recycled once it
                // returns.
                if (!bpBitmap.isRecycled()) {
                    bpBitmap.recycle();
                }
                if (!resultBitmap.isRecycled()) {
                    resultBitmap.recycle();
                }
                jumpToNextActivty(savePath);
            }
        });
    }

    private void setupCamera(Camera camera) {
        // A missing camera or missing parameters finish the activity with an error toast. For a
        // null camera, startPreview then returns before touching it.
        if (camera == null || camera.getParameters() == null) {
            finish();
            OCRToast.getInstance(getApplication()).showToast(getString(R.string.camera_error));
            return;
        }
        Camera.Parameters parameters = null;
        try {
            parameters = camera.getParameters();
        } catch (Throwable e) {
            finish();
            OCRToast.getInstance(getApplication()).showToast(getString(R.string.camera_error));
        }
        // Continuous picture focus is set only when the camera lists it as supported.
        if (parameters.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        // set the preview size
        Camera.Size preSize = CameraUtil.getInstance().getPropSizeForHeight(parameters.getSupportedPreviewSizes(), 800);
        // The preview and picture sizes are each chosen by getPropSizeForHeight from the camera's
        // supported lists.
        parameters.setPreviewSize(preSize.width, preSize.height);

        // set the picture size

        Camera.Size picSize = CameraUtil.getInstance().getPropSizeForHeight(parameters.getSupportedPictureSizes(), 800);
        parameters.setPictureSize(picSize.width, picSize.height);

        // All the parameter changes above take effect in this one setParameters call.
        camera.setParameters(parameters);

        // The picture's width maps to the screen height. A 1600x1200 picture on a 1080-wide screen
        // gives 1080 * 1600 / 1200 = 1440. The surface gets the same height, so the preview shows
        // the shape that will be captured.
        picHeight = screenWidth * picSize.width / picSize.height;
        FrameLayout.LayoutParams surfaceParams = new FrameLayout.LayoutParams(screenWidth, screenWidth * picSize.width / picSize.height);
        surfaceView.setLayoutParams(surfaceParams);
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // Clears the preview callback and stops the preview before release. mCamera is then
            // set to null so onResume and surfaceCreated know to reopen.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }


    // dp转像素
    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. At density 3, 44dp gives 132.5, which truncates
        // to 132; at density 2.625 it gives 115.5 + 0.5 = 116.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 将拍照图片保存到SD卡
     *
     * @param context   当前activity的context
     * @param photo     需要存储的bitmap
     * @param PATH      文件的存储路径
     * @param bitmapQua Quality 存储的图片质量 显示效果最好100 最节约空间0
     */
    public static void saveJPGEAfter(final Context context, final Bitmap photo, final String PATH, final int bitmapQua) {
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
        //保存到SD过程
        File file = new File(PATH);
        // Creates any missing parent folders so the FileOutputStream can open the path.
        makeDir(file);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // Flushes only when compression succeeds; the finally block closes the stream
                // either way.
                if (photo.compress(Bitmap.CompressFormat.JPEG, bitmapQua, fos)) {
                    fos.flush();
                }
            } finally {
                fos.close();
            }
            //设置系统多媒体更新 可以在相册中找到刚照的相片 需要手动刷新SD卡
            updateResources(context, file.getPath());

        } catch (FileNotFoundException e) {
            // When writing fails, the error is printed and no media scan is requested.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建文件夹 省去手动创建文件夹的过程
     *
     * @param filePath
     */
    private static void makeDir(File filePath) {
        // Works on the path's parent folder, creating every level that does not exist yet.
        File parentFile = new File(filePath.getParent());
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
    }

    /**
     * 更新资源  相册和资源管理器中...
     *
     * @param context
     * @param path    自己的路径...
     */
    public static void updateResources(final Context context, final String path) {
        // Asks the media scanner to index the file so it shows up in gallery apps, with no MIME
        // types and no completion callback.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * 相机点拍时候的透明度动画
     */
    public void playCameraAnimation() {
        // The surface fades from 20% to full opacity over 300 ms, and the fill flags hold the
        // start and end alpha around the run.
        AlphaAnimation mAlphaAnimation = new AlphaAnimation(0.2f, 1f);
        mAlphaAnimation.setDuration(300);
        mAlphaAnimation.setFillAfter(true);
        mAlphaAnimation.setFillBefore(true);
        surfaceView.startAnimation(mAlphaAnimation);
    }

    /**
     * 将图片加入文件列表并跳转到编辑界面
     *
     * @param savePath
     */
    public void jumpToNextActivty(String savePath) {
        // Resetting comeInKey stops the back key from returning to ScannerActivity. The new file
        // is appended and made current: with three files already listed, it becomes index 3 of
        // size 4.
        comeInKey = -1;
        OcrFileManager.getInstance().add(new OcrFile(-1, null, savePath, null, 0, null,
                0, 0));
        OcrFileManager.getInstance().setCurrent(OcrFileManager.getInstance().size() - 1);
        Intent intent = new Intent(NormalCameraActivity.this, ImageEditActivity.class);
        intent.putExtra("comeInKey", ComeInKey.CameraActivity);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Unless entered from ScannerActivity, back drops the pending files and closes. Otherwise
        // this activity stays open under ScannerActivity.
        if (comeInKey != ComeInKey.ScannerActivity) {
            OcrFileManager.getInstance().clear();
            finish();
        } else {
            Intent intent = new Intent(NormalCameraActivity.this, ScannerActivity.class);
            startActivity(intent);
            comeInKey = -1;
        }
    }
}
