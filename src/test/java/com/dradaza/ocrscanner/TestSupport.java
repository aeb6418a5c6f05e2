package com.dradaza.ocrscanner;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v4.content.FileProvider;

import com.dradaza.ocrscanner.common.localimageselect.ImageSelectSmallActivity;
import com.dradaza.ocrscanner.datamanager.DBManager;
import com.dradaza.ocrscanner.datamanager.DBHelper;
import com.dradaza.stubserver.StubServer;
import com.itextpdf.text.pdf.PdfReader;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.imageio.ImageIO;

import butterknife.internal.DebouncingOnClickListener;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the stand-in server, page images with words, granted permissions. */
public final class TestSupport {
    private static HttpServer server;

    private TestSupport() {
    }

    /** Starts the stand-in server once and points the app's Vision and feedback settings at it. */
    public static synchronized void startServer() throws IOException {
        if (server == null) {
            server = StubServer.start(0);
            String root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            System.setProperty("ocr.vision.url", root);
            System.setProperty("ocr.feedback.url", root + "feedback");
        }
    }

    /** Points the Vision setting at a port where nothing listens. */
    public static void serverDown() {
        System.setProperty("ocr.vision.url", "http://127.0.0.1:9/");
    }

    /** Writes a PNG page of black words on white, one line per entry. */
    public static File page(File file, String... lines) throws IOException {
        BufferedImage image = new BufferedImage(900, 120 + 100 * lines.length, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 64));
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 40, 120 + 100 * i);
        }
        g.dispose();
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Resets statics that outlive a test: DB and share roots keep old folders, click guard waits on a dropped post. */
    public static void resetStatics() {
        ReflectionHelpers.setStaticField(DBManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets one app take shares, so the share sheets list something to tap. */
    public static void addShareApp() throws IntentFilter.MalformedMimeTypeException {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName target = new ComponentName("com.example.share", "com.example.share.Receive");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(target);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("*/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(target, filter);
    }

    /** Picks the type in the open share dialog (0: it is already picked), taps the share app and returns what it got. */
    public static Intent share(Activity activity, int typeId) {
        if (typeId != 0) {
            ShadowDialog.getLatestDialog().findViewById(typeId).performClick();
        }
        idle();
        RecyclerView apps = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.id_recyclerview);
        apps.getChildAt(0).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.share.Receive", sent.getComponent().getClassName());
        return sent;
    }

    /** Taps these pictures in the gallery picker that request opened, confirms, and hands its answer to caller. */
    public static void pickInGallery(Activity caller, ShadowActivity.IntentForResult request, int... positions) {
        ImageSelectSmallActivity picker = Robolectric.buildActivity(ImageSelectSmallActivity.class, request.intent)
                .setup().get();
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.image_select_grid);
        for (int position : positions) {
            grid.getChildAt(position).performClick();
        }
        picker.findViewById(R.id.image_select_confirm).performClick();
        shadowOf(caller).receiveResult(request.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }

    public static int pdfPages(String path) throws IOException {
        PdfReader reader = new PdfReader(path);
        int pages = reader.getNumberOfPages();
        reader.close();
        return pages;
    }

    /** The first column of the first row that sql gives from the app's database, or null. */
    public static String query(String sql) {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(DBHelper.DB_NAME).getPath(), null, 0);
        Cursor cursor = db.rawQuery(sql, null);
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        db.close();
        return value;
    }
}
