/*
 * Runs text recognition on an image file through the Google Cloud Vision API and hands the text to
 * per-document callbacks. A single shared instance comes from getInstance and must get init with a
 * Context before any recognition call, because that context supplies the package name, signature,
 * resources and main looper. Each rec method checks the locale and mIsUseBaiduOcr, then calls
 * recGoogleOcr, which uploads a JPEG of the file and posts the result or a failure back through
 * mHandler. The card, license and receipt methods wrap the caller's typed listener in an
 * OCRCommListener that copies the raw text into the matching info object with mIsFromBaidu set to
 * false.
 */
package com.dradaza.ocrscanner.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.vision.v1.Vision;
import com.google.api.services.vision.v1.VisionRequest;
import com.google.api.services.vision.v1.VisionRequestInitializer;
import com.google.api.services.vision.v1.model.AnnotateImageRequest;
import com.google.api.services.vision.v1.model.AnnotateImageResponse;
import com.google.api.services.vision.v1.model.BatchAnnotateImagesRequest;
import com.google.api.services.vision.v1.model.BatchAnnotateImagesResponse;
import com.google.api.services.vision.v1.model.Feature;
import com.google.api.services.vision.v1.model.Image;
import com.google.api.services.vision.v1.model.TextAnnotation;
import com.dradaza.library.CpsAgent;
import com.dradaza.library.comm.CpsLog;
import com.dradaza.ocrscanner.R;
import com.dradaza.ocrscanner.common.OCRToast;
import com.dradaza.ocrscanner.common.util.PackageManagerUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class OCRAgent {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile OCRAgent instance = null;
    private static String TAG = OCRAgent.class.getSimpleName();
    private Context mContext;
    private Handler mHandler;
    private volatile boolean mHasGotToken = false;
    /**
     * Defaults to true and is changed by setOcrEngine; with isChinese it decides whether
     * recGoogleOcr is called, which happens when the locale is not Chinese or this flag is false.
     */
    private volatile boolean mIsUseBaiduOcr = true;
    /**
     * Header names that carry the app's package name and signing certificate on each Vision
     * request, set by the request initializer in recGoogleOcr.
     */
    private static final String ANDROID_PACKAGE_HEADER = "X-Android-Package";
    private static final String ANDROID_CERT_HEADER = "X-Android-Cert";
    /**
     * Base64 text that recGoogleOcr decodes as UTF-8 to get the Vision API key, so it must be
     * valid Base64.
     */
    private static final String CLOUD_VISION_API_KEY = "YOUR_BASE64_API_KEY";

    private OCRAgent() {
    }

    /**
     * The unlocked null check skips the lock once the instance exists; the second check inside the
     * lock stops two threads that both saw null from creating two instances.
     */
    public static OCRAgent getInstance() {
        if (instance == null) {
            synchronized (OCRAgent.class) {
                if (instance == null) {
                    instance = new OCRAgent();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before any recognition call, since mContext and mHandler are null until then. The
     * handler is bound to the context's main looper, so every listener callback posted by
     * recGoogleOcr runs on the main thread.
     */
    public void init(Context context) {
        mContext = context;
        mHandler = new Handler(mContext.getMainLooper());
    }

    /**
     * True when the default locale's language code, lowercased, contains "zh"; for example both
     * zh-CN and zh-TW locales report the language "zh".
     */
    public boolean isChinese() {
        if (Locale.getDefault().getLanguage().toLowerCase().contains("zh"))
            return true;
        return false;
    }

    public void setOcrEngine(boolean baidu) {
        mIsUseBaiduOcr = baidu;
    }

    public boolean getInited() {
        return mHasGotToken;
    }

    /**
     * Returns at once and the text arrives later on the listener. Recognition starts only when the
     * locale is not Chinese or mIsUseBaiduOcr is false. The catch sees only exceptions thrown
     * while scheduling, because failures inside the request reach listener.onFailed through
     * recGoogleOcr.
     */
    public void recAccurateBasic(final String filePath, final OCRCommListener listener) {

        try {
            if (!isChinese() || !mIsUseBaiduOcr) {
                recGoogleOcr(filePath, listener);
            }
        } catch (final Exception e) {
            // A false return from the caller's onFailed makes actionFailed show the generic error
            // toast.
            if (!listener.onFailed("recognizeAccurateBasic error:" + e.getMessage())) {
                actionFailed(null);
            }
        }
    }

    /**
     * Same engine check as recAccurateBasic but with no surrounding try, so an exception thrown
     * while scheduling reaches the caller.
     */
    public void recIDCard(final String filePath, final OCRIDCardListener listener) {

        if (!isChinese() || !mIsUseBaiduOcr) {
            // Adapter that turns the plain text into an OCRIDCardInfo; only mText is filled and
            // the parsed fields stay null.
            recGoogleOcr(filePath, new OCRCommListener() {
                @Override
                public boolean onSuccess(String result) {
                    CpsLog.i(TAG, "recIDCard callGoogleOcr onResult:" + result);
                    OCRIDCardInfo idCardInfo = new OCRIDCardInfo();
                    idCardInfo.mIsFromBaidu = false;
                    idCardInfo.mText = result;
                    listener.onSuccess(idCardInfo);
                    // recGoogleOcr ignores this return value.
                    return false;
                }

                @Override
                public boolean onFailed(String e) {
                    // In these adapters a true return from the caller's onFailed shows the toast.
                    if (listener.onFailed(e)) {
                        actionFailed(null);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Follows the recIDCard pattern with an OCRBankCardInfo whose number and name stay null and
     * whose mBankCardType keeps 0, the value of Unknown.
     */
    public void recBankCard(final String filePath, final OCRBankCardListener listener) {
        try {
            if (!isChinese() || !mIsUseBaiduOcr) {
                recGoogleOcr(filePath, new OCRCommListener() {
                    @Override
                    public boolean onSuccess(String s) {
                        CpsLog.i(TAG, "recBankCard callGoogleOcr onResult:" + s);
                        OCRBankCardInfo bankCardInfo = new OCRBankCardInfo();
                        bankCardInfo.mIsFromBaidu = false;
                        bankCardInfo.mText = s;
                        listener.onSuccess(bankCardInfo);
                        return false;
                    }

                    @Override
                    public boolean onFailed(String e) {
                        if (listener.onFailed(e)) {
                            actionFailed(null);
                        }
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            if (!listener.onFailed("recBankCard error:" + e.getMessage())) {
                actionFailed(null);
            }
        }
    }

    /**
     * Yields the "words" value of the object, or an empty string when the object is null or has no
     * such key.
     */
    private String getDrivingInfo(JSONObject object) {
        if (object == null) {
            return "";
        }
        if (object.optString("words") == null) {
            return "";
        } else {
            return object.optString("words");
        }
    }

    /**
     * Same pattern for a driving license; only mText of OCRDrivingInfo is filled.
     */
    public void recDrivingLicense(final String filePath, final OCRDrivingListener listener) {
        try {
            if (!isChinese() || !mIsUseBaiduOcr) {
                recGoogleOcr(filePath, new OCRCommListener() {
                    @Override
                    public boolean onSuccess(String s) {
                        CpsLog.i(TAG, "recDrivingLicense callGoogleOcr onResult:" + s);
                        OCRDrivingInfo info = new OCRDrivingInfo();
                        info.mIsFromBaidu = false;
                        info.mText = s;
                        listener.onSuccess(info);
                        return false;
                    }

                    @Override
                    public boolean onFailed(String e) {
                        if (listener.onFailed(e)) {
                            actionFailed(null);
                        }
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            if (!listener.onFailed("recDrivingLicense error:" + e.getMessage())) {
                actionFailed(null);
            }
        }
    }

    /**
     * Same pattern for a business license; only mText of OCRBusinessInfo is filled.
     */
    public void recBusinessLicense(final String filePath, final OCRBusinessListener listener) {
        try {
            if (!isChinese() || !mIsUseBaiduOcr) {
                recGoogleOcr(filePath, new OCRCommListener() {
                    @Override
                    public boolean onSuccess(String s) {
                        CpsLog.i(TAG, "recBusinessLicense callGoogleOcr onResult:" + s);
                        OCRBusinessInfo info = new OCRBusinessInfo();
                        info.mIsFromBaidu = false;
                        info.mText = s;
                        listener.onSuccess(info);
                        return false;
                    }

                    @Override
                    public boolean onFailed(String e) {
                        if (listener.onFailed(e)) {
                            actionFailed(null);
                        }
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            if (!listener.onFailed("recBusinessLicense error:" + e.getMessage())) {
                actionFailed(null);
            }
        }
    }

    /**
     * Same pattern for a receipt; mText is filled while mReceiptInfo stays null.
     */
    public void recReceipt(final String filePath, final OCRReceiptListener listener) {
        try {
            if (!isChinese() || !mIsUseBaiduOcr) {
                recGoogleOcr(filePath, new OCRCommListener() {
                    @Override
                    public boolean onSuccess(String s) {
                        CpsLog.i(TAG, "recReceipt callGoogleOcr onResult:" + s);
                        OCRReceiptInfo info = new OCRReceiptInfo();
                        info.mIsFromBaidu = false;
                        info.mText = s;
                        listener.onSuccess(info);
                        return false;
                    }

                    @Override
                    public boolean onFailed(String e) {
                        if (listener.onFailed(e)) {
                            actionFailed(null);
                        }
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            if (!listener.onFailed("recReceipt error:" + e.getMessage())) {
                actionFailed(null);
            }
        }
    }

    /**
     * The argument is not read; this only shows the error_msg_ocr string as a toast, so mContext
     * must already be set by init.
     */
    private void actionFailed(Object e) {
        OCRToast.getInstance(mContext).showToast(mContext.getString(R.string.error_msg_ocr));
    }

    /**
     * Hands a task to CpsAgent.execute and returns at once. The task builds a Vision client, sends
     * one image with one TEXT_DETECTION feature, and posts a single callback through mHandler:
     * onSuccess with the full text, or onFailed("error") when no text came back or anything was
     * thrown.
     */
    private void recGoogleOcr(final String file, final OCRCommListener listener) {
        CpsAgent.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {

                    HttpTransport httpTransport = AndroidHttp.newCompatibleTransport();
                    GsonFactory jsonFactory = GsonFactory.getDefaultInstance();

                    // The API key is the Base64 constant decoded as UTF-8; the overridden
                    // initializer also stamps the package name and certificate headers on each
                    // request before it is sent.
                    VisionRequestInitializer requestInitializer =
                            new VisionRequestInitializer(new String(Base64.decode(CLOUD_VISION_API_KEY, Base64.DEFAULT), "UTF-8")) {
                                /**
                                 * Adds the package name and signing certificate to the HTTP headers.
                                 */
                                @Override
                                protected void initializeVisionRequest(VisionRequest<?> visionRequest)
                                        throws IOException {
                                    super.initializeVisionRequest(visionRequest);

                                    String packageName = mContext.getPackageName();
                                    visionRequest.getRequestHeaders().set(ANDROID_PACKAGE_HEADER, packageName);

                                    String sig = PackageManagerUtils.getSignature(mContext.getPackageManager(), packageName);

                                    visionRequest.getRequestHeaders().set(ANDROID_CERT_HEADER, sig);
                                }
                            };

                    // The third argument is a null HttpRequestInitializer, so requests carry only
                    // what requestInitializer adds.
                    Vision.Builder builder = new Vision.Builder(httpTransport, jsonFactory, null);
                    builder.setVisionRequestInitializer(requestInitializer);
                    // The server is a setting, so a run can point the client at a local stand-in.
                    builder.setRootUrl(System.getProperty("ocr.vision.url", Vision.DEFAULT_ROOT_URL));

                    Vision vision = builder.build();

                    BatchAnnotateImagesRequest batchAnnotateImagesRequest =
                            new BatchAnnotateImagesRequest();
                    // The double-brace initializers build a list holding one AnnotateImageRequest,
                    // which is why the response list is read at index 0 below.
                    batchAnnotateImagesRequest.setRequests(new ArrayList<AnnotateImageRequest>() {{
                        AnnotateImageRequest annotateImageRequest = new AnnotateImageRequest();

                        // Add the image
                        Image base64EncodedImage = new Image();
                        // Convert the bitmap to a JPEG
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // decodeFile gives null when the file is missing or not a decodable image;
                        // compress then throws, the Throwable catch logs it, and the listener gets
                        // onFailed("error").
                        Bitmap bitmap = BitmapFactory.decodeFile(file);
                        // JPEG at quality 90 out of 100.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
                        byte[] imageBytes = byteArrayOutputStream.toByteArray();

                        // Base64 encode the JPEG
                        base64EncodedImage.encodeContent(imageBytes);
                        annotateImageRequest.setImage(base64EncodedImage);

                        // add the features we want
                        annotateImageRequest.setFeatures(new ArrayList<Feature>() {{
                            Feature textDetection = new Feature();
                            textDetection.setType("TEXT_DETECTION");
                            // Caps the returned text annotations at 10; the text handed to the
                            // listener comes from fullTextAnnotation instead.
                            textDetection.setMaxResults(10);
                            add(textDetection);
                        }});

                        // Add the list of one thing to the request
                        add(annotateImageRequest);
                    }});

                    Vision.Images.Annotate annotateRequest =
                            vision.images().annotate(batchAnnotateImagesRequest);
                    // Send the request body uncompressed
                    annotateRequest.setDisableGZipContent(true);
                    Log.d(TAG, "created Cloud Vision request object, sending request");

                    // Blocking network call, made inside the task given to CpsAgent.
                    BatchAnnotateImagesResponse response = annotateRequest.execute();
                    // The batch held one image, so its response sits at index 0.
                    AnnotateImageResponse res = response.getResponses().get(0);
                    // May be null, for example when no text was found, which leads to onFailed
                    // below.
                    final TextAnnotation text = res.getFullTextAnnotation();
                    // The callback runs on the main looper through mHandler, so listeners can
                    // update UI directly.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (text != null) {
                                listener.onSuccess(text.getText());
                            } else {
                                listener.onFailed("error");
                            }
                        }
                    });
                    // Returning here keeps the failure post below for the catch paths only.
                    return;
                } catch (GoogleJsonResponseException e) {
                    // Vision rejected the request; getContent holds the error details from the
                    // response body.
                    Log.e(TAG, "failed to make API request because " + e.getContent());
                } catch (IOException e) {
                    Log.e(TAG, "failed to make API request because of other IOException " +
                            e.getMessage());
                } catch (Throwable t) {
                    // Catches everything else, including a null bitmap or an empty response list,
                    // so the failure still reaches the listener.
                    Log.e(TAG, "failed to make API request because of  " +
                            t.getMessage());
                }
                // Reached only after a catch and reports the bare "error" string, the same as the
                // no-text case.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailed("error");
                    }
                });
            }
        });
    }
}
