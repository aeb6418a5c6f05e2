/*
 * Robolectric tests of the normal camera screen, run under the JpegCamera shadow so that a taken
 * picture can be decoded and measured. Each test starts from an empty shared page list and a back
 * camera registered as camera 0. It then builds the activity and checks what it starts and what it
 * leaves in OcrFileManager. A taken page goes to the editor and gallery picks go to the scanner.
 * Back either returns to the scanner or clears the pages, and BusyCamera makes the camera fail to
 * open.
 */
package com.dradaza.ocrscanner.main.scanner.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.dradaza.ocrscanner.R;
import com.dradaza.ocrscanner.TestSupport;
import com.dradaza.ocrscanner.common.localimageselect.ImageSelectSmallActivity;
import com.dradaza.ocrscanner.main.scanner.ImageEditActivity;
import com.dradaza.ocrscanner.main.scanner.ScannerActivity;
import com.dradaza.ocrscanner.main.scanner.utils.OcrFile;
import com.dradaza.ocrscanner.main.scanner.utils.OcrFileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NormalCameraActivityTest.JpegCamera.class)
public class NormalCameraActivityTest {

    /** A camera whose picture is a real JPEG, where Robolectric's gives 0 bytes. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            // A 640×480 picture in one solid colour, compressed as JPEG at quality 90. The test
            // below expects the saved page to take the screen's width, not these sizes.
            Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.rgb(200, 30, 30));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // Only the jpeg callback is called; the shutter and raw callbacks are never used.
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    /** A camera held by another app: opening it fails. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open(int cameraId) {
            // Throws for every camera id, so any open fails.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Before
    public void setUp() {
        TestSupport.resetStatics();
        OcrFileManager.getInstance().clear();
        Camera.CameraInfo back = new Camera.CameraInfo();
        // Camera 0 is a back-facing camera with orientation 90, registered before any test builds
        // the activity.
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
    }

    @Test
    public void takenPageIsSavedAndOpensInEditor() {
        NormalCameraActivity activity = Robolectric.buildActivity(NormalCameraActivity.class).setup().get();
        // With JpegCamera the picture arrives during the click, so the editor intent has already
        // started when the click returns.
        activity.findViewById(R.id.img_camera).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageEditActivity.class.getName(), next.getComponent().getClassName());
        // The camera opens the editor with comeInKey 0, while the scanner opens the camera with 2.
        assertEquals(0, next.getIntExtra("comeInKey", -1));
        assertEquals(1, OcrFileManager.getInstance().size());
        String path = OcrFileManager.getInstance().getCurrent().getPath();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // With inJustDecodeBounds, decodeFile reads only the saved file's size, not its pixels.
        BitmapFactory.decodeFile(path, bounds);
        // The 3:4 part of the screen's width.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, bounds.outWidth);
        // For example, a 480-pixel-wide screen gives a 480×640 page, the height being width × 4 /
        // 3 in integer division.
        assertEquals(width * 4 / 3, bounds.outHeight);

        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, next).setup().get();
        ImageView shown = (ImageView) editor.findViewById(R.id.imageView);
        // The editor shows the saved page at its full width.
        assertEquals(width, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void busyCameraClosesWithAToast() {
        NormalCameraActivity camera = Robolectric.buildActivity(NormalCameraActivity.class).setup().get();
        // Only surfaceChanged is called here, and that is enough to reach the failing open, finish
        // the activity and show the toast.
        camera.surfaceChanged(((SurfaceView) camera.findViewById(R.id.surfaceView)).getHolder(), 0, 480, 640);
        assertTrue(camera.isFinishing());
        assertEquals(camera.getString(R.string.camera_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pagesImportedFromGalleryOpenTheScanner() throws Exception {
        File first = TestSupport.page(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "first.png"), "ONE");
        File second = TestSupport.page(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "second.png"), "TWO");
        // second is given the later modification time, and the order asserted below puts second
        // before first.
        first.setLastModified(1000000L);
        second.setLastModified(2000000L);
        NormalCameraActivity camera = Robolectric.buildActivity(NormalCameraActivity.class).setup().get();

        camera.findViewById(R.id.normal_camera_select_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(ImageSelectSmallActivity.class.getName(), pick.intent.getComponent().getClassName());
        TestSupport.pickInGallery(camera, pick, 0, 1);
        assertEquals(ScannerActivity.class.getName(),
                shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, OcrFileManager.getInstance().size());
        assertEquals(second.getAbsolutePath(), OcrFileManager.getInstance().get(0).getPath());
        assertEquals(first.getAbsolutePath(), OcrFileManager.getInstance().get(1).getPath());
    }

    @Test
    public void backClearsPagesUnlessOpenedFromScanner() {
        // comeInKey 2 marks the camera as opened from the scanner.
        Intent fromScanner = new Intent().putExtra("comeInKey", 2);
        NormalCameraActivity camera = Robolectric.buildActivity(NormalCameraActivity.class, fromScanner)
                .setup().get();
        // The page is added after setup, as if the scanner session already held it.
        OcrFileManager.getInstance().add(new OcrFile(-1, null, "/page.jpeg", null, 0, null, 0, 0));

        // The first back returns to ScannerActivity and keeps the page.
        camera.onBackPressed();
        assertEquals(ScannerActivity.class.getName(),
                shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, OcrFileManager.getInstance().size());

        // A second back on the same activity finishes it and empties the list.
        camera.onBackPressed();
        assertTrue(camera.isFinishing());
        assertEquals(0, OcrFileManager.getInstance().size());
    }
}
