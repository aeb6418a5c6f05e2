/*
 * Shows one scanned page, the current OcrFile of the shared OcrFileManager, as its image, its
 * recognised text in an editable field, and a bottom tab bar for share, delete, copy, gallery or
 * camera. initView runs from onCreate and again from onRestart; it reads the manager's current
 * file and sets which views show. reOcr sends the image path to the OCRAgent call for the file's
 * OcrType, and the callbacks write the text back into the manager entry that has the same path.
 * Leaving through done, complete, back or the toolbar icon copies the edited text into the current
 * file and stores it through saveDataToDb. A camera shot or gallery pick adds a new unsaved
 * OcrFile, makes it current and opens ScannerActivity.
 */
package com.dradaza.ocrscanner.main.scanner;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dradaza.library.comm.CpsLog;
import com.dradaza.library.network.CpsNetworkManager;
import com.dradaza.ocrscanner.AppConfig;
import com.dradaza.ocrscanner.R;
import com.dradaza.ocrscanner.adloading.AdLoadingBuilder;
import com.dradaza.ocrscanner.common.DRC;
import com.dradaza.ocrscanner.common.FileUtils;
import com.dradaza.ocrscanner.common.OCRToast;
import com.dradaza.ocrscanner.common.StatusBarUtil;
import com.dradaza.ocrscanner.common.pdf.PdfHelper;
import com.dradaza.ocrscanner.common.util.TimeUtil;
import com.dradaza.ocrscanner.common.view.BottomTabView;
import com.dradaza.ocrscanner.common.view.OcrLoadingView;
import com.dradaza.ocrscanner.datamanager.DBManager;
import com.dradaza.ocrscanner.datamanager.DocListData;
import com.dradaza.ocrscanner.detail.RecImageTool;
import com.dradaza.ocrscanner.home.MainActivity;
import com.dradaza.ocrscanner.home.edit.ShareDetailDialog;
import com.dradaza.ocrscanner.home.edit.ShareDialog;
import com.dradaza.ocrscanner.main.scanner.camera.CardCameraActivity;
import com.dradaza.ocrscanner.main.scanner.camera.NormalCameraActivity;
import com.dradaza.ocrscanner.main.scanner.utils.OcrFile;
import com.dradaza.ocrscanner.main.scanner.utils.OcrFileManager;
import com.dradaza.ocrscanner.main.scanner.utils.OcrType;
import com.dradaza.ocrscanner.main.scanner.utils.PermissionUtils;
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
import java.util.ArrayList;

/**
 * The activity is registered as its own layout-change listener on container in onCreate.
 * onLayoutChange uses that to shrink or restore the image area, the tab bar and the top bar as the
 * keyboard opens or closes.
 */
public class ProofActivity extends AppCompatActivity implements View.OnLayoutChangeListener{

    @Bind(R.id.ocr_image)
    ImageView ocrImage;
    @Bind(R.id.ocr_text)
    EditText ocrText;
    @Bind(R.id.bottom_tab)
    BottomTabView bottomTabView;
    @Bind(R.id.unocr_view)
    RelativeLayout unOcrView;
    @Bind(R.id.ocr_text_layout)
    ScrollView ocrTextLayout;
    @Bind(R.id.type_text)
    TextView typeText;
    @Bind(R.id.type_text_re)
    RelativeLayout typeTextLayout;
    @Bind(R.id.toolbar_complete)
    TextView toolbarComplete;
    @Bind(R.id.ocr_loading_view)
    OcrLoadingView ocrLoadingView;
    @Bind(R.id.scrollView2)
    ScrollView imageLayout;
    @Bind(R.id.search_buttuon)
    ImageView searchButton;
    @Bind(R.id.copy_all)
    TextView copyText;
    @Bind(R.id.done)
    TextView doneText;
    @Bind(R.id.container)
    RelativeLayout container;
    @Bind(R.id.top_layout)
    RelativeLayout topLayout;
    @Bind(R.id.toolbar_text)
    TextView toolbarText;
    /**
     * Taken from the manager in initView. delete, share, copy and reOcr read this reference.
     * doneEvent and finishActivity instead go back to the manager's current entry.
     */
    private OcrFile currentOcrFile;

    private String TAG = "ProofActivity";

    /**
     * The camera and gallery request codes are dispatched in onActivityResult, next to the image
     * editor's result code 234 used there. The permission codes go to PermissionUtils. All of
     * these values must stay distinct.
     */
    public static final int SPUTIL_PERMISSIONS_REQUEST = 4;
    public static final int CAMERA_PERMISSIONS_REQUEST = 2;
    public static final int CAMERA_IMAGE_REQUEST = 8;
    private static final int GALLERY_PERMISSIONS_REQUEST = 0;
    private static final int GALLERY_IMAGE_REQUEST = 9;

    /**
     * True while a recognition request is running. onBackPressed uses it to close the loading view
     * instead of leaving the screen.
     */
    private boolean isOcrLoadingShow = false;


    /**
     * Lets onLayoutChange ignore its first call, which is the initial layout. Only later size
     * changes are then read as the keyboard opening or closing.
     */
    private boolean isFirstComeIn = true;

    /**
     * Set to true when the last recognition succeeds and to false when it fails.
     */
    private boolean isRecognize = false;

    /**
     * Decoded in onStart from the current file's path. It is recycled before each new decode and
     * again in onDestroy.
     */
    private Bitmap imageBitmap;

    /**
     * Holds the FileProvider content URI given to the camera app on Android N and later.
     */
    Uri photoUri;

    /**
     * The icon and label arrays for the document tab set pair up by index. Their order must match
     * the switch in setBottomView: 0 delete, 1 share, 2 gallery, 3 camera.
     */
    private static final int[] BOTTOM_TAB_IMAGES_DOC = {R.drawable.detail_delete_icon, R.drawable.detail_share_icon, R.drawable.detail_photo_icon, R.drawable.detail_camera_icon};
    private static final int[] BOTTOM_TAB_TEXT_DOC = {R.string.proof_bottom_tab_remove, R.string.proof_bottom_tab_share, R.string.proof_album, R.string.proof_bottom_tab_camera};
    /**
     * The short tab set in index order: 0 share, 1 delete, 2 copy. Keep it in step with the switch
     * in setBottomView's else branch.
     */
    private static final int[] BOTTOM_TAB_IMAGES = {R.drawable.share_icon, R.drawable.delete_icon, R.drawable.copy_icon};
    private static final int[] BOTTOM_TAB_TEXT = {R.string.proof_bottom_tab_share, R.string.proof_bottom_tab_remove, R.string.proof_bottom_tab_copy};

    /**
     * The file name is fixed when the activity is created, for example 1234.jpeg. startCamera
     * points the camera at DCIM/imgPath, and onActivityResult rebuilds the same path to read the
     * shot. A second capture in the same activity instance writes to the same name.
     */
    String imgPath = System.currentTimeMillis() + ".jpeg";

    /**
     * Created in initView only when the app is not bought. The interstitial's onAdLoaded shows
     * this overlay and later dismisses it.
     */
    AdLoadingBuilder mAdLoadingBuiler = null;
    InterstitialAd mInterAd = null;


    /**
     * ButterKnife.bind must run before the listener is added and before initView, because both use
     * the bound view fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proof);
        ButterKnife.bind(this);
        StatusBarUtil.setStatusBar(this);
        container.addOnLayoutChangeListener(this);
        initView();
    }
    /**
     * Each call creates a new interstitial and starts loading it. When it loads, the overlay
     * appears and a main-looper handler dismisses it after 1500 ms and shows the ad. The method
     * depends on mAdLoadingBuiler already being set, which initView does just before calling it.
     */
    public void loadInterstitialAd() {
        mInterAd = new InterstitialAd(getApplicationContext());
        mInterAd.setAdUnitId(AppConfig.ADMOB_INTER_AD_ID);

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e(TAG, "Ad Interstitial onAdFailedToLoad:" + i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (mInterAd != null) {
                    mAdLoadingBuiler.show();
                    // The handler is built on the main looper, so dismissing the overlay and
                    // showing the ad run on the UI thread.
                    Handler handler = new Handler(CpsLog.mContext.getMainLooper());
                    Runnable r = new Runnable() {

                        public void run() {
                            // Any error from dismissing the overlay or showing the ad is printed
                            // and dropped, so the activity keeps running.
                            try {
                                mAdLoadingBuiler.dismiss();
                                mInterAd.show();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    handler.postDelayed(r, 1500);
                }
                Log.e(TAG, "Ad Interstitial onAdLoaded Success");

            }
        });

        mInterAd.loadAd(adRequest);

    }

    /**
     * Any earlier bitmap is recycled before decoding again, so each return to the foreground holds
     * only one decoded copy. Any exception from the decode or from setting the image is swallowed.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (imageBitmap != null) {
            if (!imageBitmap.isRecycled()) {
                imageBitmap.recycle();
                imageBitmap = null;
            }
        }

        try {
            imageBitmap = BitmapFactory.decodeFile(currentOcrFile.getPath());
            ocrImage.setImageBitmap(imageBitmap);
        } catch (Exception e) {

        }
    }

    /**
     * Runs initView again, so a new current file chosen while another activity was in front is
     * shown on return. It also builds and loads a fresh interstitial when the app is not bought.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        initView();
    }

    public void initView() {
        if(AppConfig.IS_BUY==false){

            Log.i(TAG,"show inter ad");
            mAdLoadingBuiler = new AdLoadingBuilder(this);
            mAdLoadingBuiler.setIcon(R.drawable.ad_loading);
            mAdLoadingBuiler.setText("Showing Ad..." );
            mAdLoadingBuiler.setOutsideTouchable(false);
            mAdLoadingBuiler.setBackTouchable(false);
            loadInterstitialAd();
        }
        // With no current file the activity finishes, shows a toast and returns before any
        // currentOcrFile access.
        currentOcrFile = OcrFileManager.getInstance().getCurrent();
        if(currentOcrFile == null){
            finish();
            OCRToast.getInstance(this).showToast(getString(R.string.load_error));
            return;
        }

        ocrText.setText(currentOcrFile.getOcrText());
        // Only a recognised file puts the cursor at the start of its text.
        if (currentOcrFile.getIsRecognize() == 1) {
            ocrText.requestFocus();
            ocrText.setSelection(0);
        }

        setOcrResultShow();

        setBottomView();

        setTopView();

        // While a finger is down or moving on the image scroller, the parent is asked not to
        // intercept touches, so the image scrolls on its own. ACTION_UP hands control back.
        // Returning false lets the ScrollView still handle the event itself.
        imageLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    imageLayout.requestDisallowInterceptTouchEvent(false);
                } else {
                    imageLayout.requestDisallowInterceptTouchEvent(true);

                }
                return false;
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole editor text, including any edits, is sent to SearchActivity as the
                // "ocrtext" extra. Empty text shows a toast instead.
                String searchText = ocrText.getText().toString();
               if (TextUtils.isEmpty(searchText)) {
                    OCRToast.getInstance(getBaseContext()).showToast(getString(R.string.search_error));
                } else {

                    Intent intent = new Intent();
                    intent.putExtra("ocrtext",searchText);
                    intent.setClass(ProofActivity.this,SearchActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Only type 1 shows the complete button. The search icon is made INVISIBLE rather than GONE,
     * so it keeps its space in the toolbar. Other types leave the layout's own visibility.
     */
    public void setTopView() {
        if (OcrFileManager.getInstance().getType() == 1) {
            toolbarComplete.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.INVISIBLE);
        }
    }

    public void setBottomView() {

        // A document or camera entrance gets the four-tab document set, and any other entrance
        // gets the three-tab set. The final argument equals the array length in each call (4 and
        // 3), so keep them in step if tabs change.
        if (OcrFileManager.getInstance().getEntrance() == OcrFileManager.EntranceKey.DOCUMENT
                || OcrFileManager.getInstance().getEntrance() == OcrFileManager.EntranceKey.CAMERA) {
            bottomTabView.setResource(BOTTOM_TAB_IMAGES_DOC, null, BOTTOM_TAB_TEXT_DOC, 0, 4);
            bottomTabView.setOnItemClickListener(new BottomTabView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    switch (position) {
                        case 0:
                            // The DRC counter is bumped before the action runs, so a delete is
                            // counted even when it ends the activity.
                            DRC.addCount(getBaseContext(), DRC.UM_ID_DELETE);
                            delete();
                            break;
                        case 1:
                            DRC.addCount(getBaseContext(), DRC.UM_ID_SHARE);
                            share();
                            break;
                        case 2:
                            startGalleryChooser();
                            break;
                        case 3:
                            startCamera();
                            break;

                        default:
                            break;
                    }
                }
            });
        } else {
            bottomTabView.setResource(BOTTOM_TAB_IMAGES, null, BOTTOM_TAB_TEXT, 0, 3);
            bottomTabView.setOnItemClickListener(new BottomTabView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    switch (position) {
                        case 0:
                            DRC.addCount(getBaseContext(), DRC.UM_ID_SHARE);
                            share();
                            break;
                        case 1:
                            DRC.addCount(getBaseContext(), DRC.UM_ID_DELETE);
                            delete();
                            break;
                        case 2:
                            DRC.addCount(getBaseContext(), DRC.UM_ID_COPY_TEXT);
                            copyText();
                            break;
                        default:
                            break;
                    }
                }
            });

        }
    }

    /**
     * The share dialog offers TXT only for a recognised file; shareFileDlg checks the same flag
     * again on the TXT choice.
     */
    public void share() {
        shareFileDlg(currentOcrFile.getIsRecognize() == 1);
    }

    /**
     * The manager's entry is removed first. The id comes from the currentOcrFile snapshot, because
     * the manager no longer holds it. From the camera entrance, once no files are left, type 0
     * opens NormalCameraActivity and any other type opens CardCameraActivity. An id of -1 marks a
     * file that was never saved, since saveDataToDb inserts for -1, so only ids above -1 reach
     * DBManager.deleteData.
     */
    public void delete() {
        OcrFileManager.getInstance().removeCurrent();

        if (OcrFileManager.getInstance().getEntrance() == OcrFileManager.EntranceKey.CAMERA) {
            if (OcrFileManager.getInstance().size() == 0) {
                if(OcrFileManager.getInstance().getType() == 0)
                    startActivity(new Intent(this, NormalCameraActivity.class));
                else
                    startActivity(new Intent(this, CardCameraActivity.class));
            }
        }

        if(currentOcrFile.getId() > -1) {
            DBManager.getInstance(this).deleteData(currentOcrFile.getId());
        }

        finish();
    }

    /**
     * The editor's current text is copied, including the user's edits. An unrecognised file only
     * gets the unable-to-copy toast.
     */
    public void copyText() {
        if (currentOcrFile.getIsRecognize() == 1) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("text", ocrText.getText().toString());
            cmb.setPrimaryClip(clipData);
            OCRToast.getInstance(getBaseContext()).showToast(getBaseContext().getResources().getString(R.string.ocr_result_clipboard_text));
        } else {
            OCRToast.getInstance(getBaseContext()).showToast(getBaseContext().getResources().getString(R.string.ocr_result_unable_copy));
        }
    }

    /**
     * Opens the image editor with request code 123. onActivityResult matches the editor's answer
     * by its result code 234, not by this request code.
     */
    public void editImage() {
        if (OcrFileManager.getInstance().getCurrent() != null) {
            Intent intent = new Intent(getApplicationContext(), ImageEditActivity.class);
            startActivityForResult(intent, 123);
        }
    }

    /**
     * An unrecognised file shows the placeholder with the retry button. The text area becomes
     * INVISIBLE, keeping its layout space, while the type label becomes GONE.
     */
    public void setOcrResultShow() {
        if (currentOcrFile.getIsRecognize() == 0) {
            unOcrView.setVisibility(View.VISIBLE);
            ocrTextLayout.setVisibility(View.INVISIBLE);
            typeTextLayout.setVisibility(View.GONE);
        } else {
            unOcrView.setVisibility(View.INVISIBLE);
            typeTextLayout.setVisibility(View.VISIBLE);
            ocrTextLayout.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.toolbar_complete)
    public void saveResult() {
        finishActivity();
    }

    /**
     * The loading view is shown and the flag set before the request starts, so back can cancel the
     * overlay while the request runs. An OcrType other than these six starts no request, and the
     * overlay stays until back is pressed.
     */
    @OnClick(R.id.btn_reocr)
    public void reOcr(View view) {
        String path = currentOcrFile.getPath();

        isOcrLoadingShow = true;
        ocrLoadingView.show();

        switch (currentOcrFile.getOcrType()) {
            case OcrType.NORMAL:
                recognizeNormal(path);
                break;

            case OcrType.IDCARD:
                recognizeIDCard(path);
                break;

            case OcrType.BANKCARD:
                recognizeBankCard(path);
                break;

            case OcrType.DRIVE:
                recognizeDrive(path);
                break;

            case OcrType.BUSINESS:
                recognizeBusiness(path);
                break;

            case OcrType.INVOICE:
                recognizeInvoice(path);
                break;
            default:
                break;
        }

    }

    /**
     * The path is captured so the result goes to the manager entry with that image, found by path
     * in recognizeSuccess. Both callbacks return false.
     */
    public void recognizeNormal(final String path) {
        OCRAgent.getInstance().recAccurateBasic(path, new OCRCommListener() {
            @Override
            public boolean onSuccess(String msg) {
                recognizeSuccess(msg,path);
                typeTextLayout.setVisibility(View.VISIBLE);
                return false;
            }

            @Override
            public boolean onFailed(String msg) {
                recognizeFail(msg);
                return false;
            }
        });
    }

    /**
     * The five card and receipt requests all share CardListener, which turns each result into
     * text.
     */
    public void recognizeIDCard(String path) {
        OCRAgent.getInstance().recIDCard(path, new CardListener(path));
    }

    public void recognizeBankCard(String path) {
        OCRAgent.getInstance().recBankCard(path, new CardListener(path));
    }

    public void recognizeDrive(String path) {
        OCRAgent.getInstance().recDrivingLicense(path, new CardListener(path));
    }

    public void recognizeBusiness(String path) {
        OCRAgent.getInstance().recBusinessLicense(path, new CardListener(path));
    }

    public void recognizeInvoice(String path) {
        OCRAgent.getInstance().recReceipt(path, new CardListener(path));
    }

    /**
     * Takes a card page's result in the card camera's words, as recognizeNormal takes a text
     * page's.
     */
    private class CardListener implements OCRIDCardListener, OCRBankCardListener,
            OCRDrivingListener, OCRBusinessListener, OCRReceiptListener {
        /**
         * The image path of the request, used to find the matching manager entry when the result
         * comes back.
         */
        private final String path;

        CardListener(String path) {
            this.path = path;
        }

        /**
         * Shared end of every success callback: stores and shows the text through
         * recognizeSuccess, then shows the type label.
         */
        private boolean show(String text) {
            recognizeSuccess(text, path);
            typeTextLayout.setVisibility(View.VISIBLE);
            return false;
        }

        @Override
        public boolean onSuccess(OCRIDCardInfo result) {
            // ID, bank, driving and business results are turned into text by
            // CardCameraActivity.cardText, the same text the card camera produces.
            return show(CardCameraActivity.cardText(result));
        }

        @Override
        public boolean onSuccess(OCRBankCardInfo result) {
            return show(CardCameraActivity.cardText(result));
        }

        @Override
        public boolean onSuccess(OCRDrivingInfo result) {
            return show(CardCameraActivity.cardText(result));
        }

        @Override
        public boolean onSuccess(OCRBusinessInfo result) {
            return show(CardCameraActivity.cardText(result));
        }

        @Override
        public boolean onSuccess(OCRReceiptInfo result) {
            // A receipt result already carries its text in mText, so no conversion is needed.
            return show(result.mText);
        }

        @Override
        public boolean onFailed(String error) {
            recognizeFail(error);
            return false;
        }
    }


    /**
     * containImage returns -1 when no manager entry has this path anymore. In that case only the
     * loading state is reset and the editor is left as it was. Otherwise the entry gets the text
     * and the recognised flag 1, so later saves and shares include the text.
     */
    public void recognizeSuccess(String msg, String path) {
        ocrLoadingView.dismiss();
        isOcrLoadingShow = false;
        isRecognize = true;

        int index = OcrFileManager.getInstance().containImage(path);
        if(index != -1) {
            OcrFileManager.getInstance().get(index).setOcrText(msg);
            OcrFileManager.getInstance().get(index).setIsRecognize(1);
            ocrText.setText(msg);
            ocrTextLayout.setVisibility(View.VISIBLE);
            unOcrView.setVisibility(View.INVISIBLE);
            ocrText.requestFocus();
            ocrText.setSelection(0);
        }
    }

    /**
     * The failure message becomes the editor's hint, so the text already there is kept and saved.
     * The toast is chosen by connectivity at the moment of failure: a recognition error when
     * online, a network error when offline.
     */
    public void recognizeFail(String msg) {
        ocrLoadingView.dismiss();
        isOcrLoadingShow = false;
        ocrText.setHint(msg);
        isRecognize = false;
        if (CpsNetworkManager.getInstance(getBaseContext()).isNetworkConnected())
            OCRToast.getInstance(getBaseContext()).showToast(getString(R.string.recoginze_error));
        else
            OCRToast.getInstance(getBaseContext()).showToast(getString(R.string.network_error));
    }

    /**
     * TXT is acted on only when bHasTxt is true, so an unrecognised file cannot produce a text
     * file even if the dialog returns "TXT".
     */
    public void shareFileDlg(final boolean bHasTxt){
        ShareDialog dlg = new ShareDialog(this, R.style.dialog, bHasTxt, new ShareDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, String type) {
                if ("JPG".equals(type)) {
                    shareImage();
                } else if ("PDF".equals(type)) {
                    sharePdf();
                } else if ("TXT".equals(type) && bHasTxt) {
                    shareTxt();
                }
            }
        });
        dlg.setTitle(getString(R.string.img_detail_share));
        dlg.show();
    }

    public void shareImage() {
        File imageFile = new File(currentOcrFile.getPath());

        Uri imageUri = Uri.fromFile(imageFile);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(getBaseContext(),
                    getPackageName() + ".fileprovider",
                    imageFile);
        }

        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(imageUri);
        shareDialog(uris, null, "JPG");
    }

    /**
     * A one-page PDF is built from the image under a name made of a fixed prefix and the current
     * millis. When createPdf returns false, nothing is shared. The share path is rebuilt as the
     * external sdcard path plus that name and ".pdf", so it must match where PdfHelper writes the
     * file.
     */
    public void sharePdf() {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(currentOcrFile.getPath());
        String pdfName = "xiaohou" + System.currentTimeMillis();
        if (!PdfHelper.getInstance().createPdf(pdfName, paths))
            return;
        String pdfPath = FileUtils.getExternalSdcardPath() + pdfName + ".pdf";
        if (TextUtils.isEmpty(pdfName))
            return;

        File pdf = new File(pdfPath);
        Uri pdfUri = Uri.fromFile(pdf);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            pdfUri = FileProvider.getUriForFile(ProofActivity.this,
                    getPackageName() + ".fileprovider",
                    pdf);

        }
        shareDialog(null, pdfUri, "PDF");
    }

    /**
     * The editor text, with the user's edits, is written to a new timestamped .txt file. A null
     * path from RecImageTool means the file was not made, so a toast is shown and nothing is
     * shared.
     */
    public void shareTxt() {
        String fileName = "ocrResult_" + System.currentTimeMillis() + ".txt";
        String path = RecImageTool.saveOCRResultText(ocrText.getText().toString(), "ocrText", fileName);
        if (path == null) {
            OCRToast.getInstance(this).showToast(getString(R.string.make_text_failed));
            return;
        }
        File file = new File(path);
        Uri txtUri = Uri.fromFile(file);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtUri = FileProvider.getUriForFile(
                    CpsLog.mContext, CpsLog.mContext.getPackageName() + ".fileprovider",
                    file);
        }
        shareDialog(null, txtUri, "TXT");
    }

    /**
     * JPG uses the list constructor, and every other type uses the single-URI constructor. The
     * window is first sized to the full display, then its height is capped at the visible frame
     * minus twice 56 dp. For example, a 1920 px visible frame at density 3 gives 56 dp = 168 px
     * and a cap of 1920 - 336 = 1584 px.
     */
    public void shareDialog(ArrayList<Uri> uris, Uri firstUri, String type) {
        ShareDetailDialog dialog = null;
        if (type.equals("JPG")) {
            dialog = new ShareDetailDialog(this, R.style.dialog, uris, type);
        } else {
            dialog = new ShareDetailDialog(this, R.style.dialog, firstUri, type);
        }
        dialog.setTitle(getString(R.string.img_detail_share));
        dialog.show();
        Window window = dialog.getWindow();

        int statusHeight = 56;
        int statusHeightPx = FileUtils.dip2px(this, statusHeight);

        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = d.getWidth();
        p.height = d.getHeight();

        Rect visibleRect = new Rect();
        Window win = this.getWindow();
        win.getDecorView().getWindowVisibleDisplayFrame(visibleRect);
        int availableHeight = visibleRect.height() - statusHeightPx * 2;
        if (p.height > availableHeight) {
            p.height = availableHeight;
        }
        window.setAttributes(p);
    }

    @OnClick(R.id.toolbar_icon)
    public void toolBarBackEvent(View view) {
        finishActivity();
    }

    /**
     * The text is copied into the manager's current entry and saved. A new file whose insert set
     * an id above -1 then finishes and opens MainActivity directly. If the id is still -1,
     * finishActivity runs instead; it saves again and also clears the manager for the document
     * entrance.
     */
    @OnClick(R.id.done)
    public void doneEvent(View view) {
        OcrFile data = OcrFileManager.getInstance().getCurrent();
        OcrFileManager.getInstance().getCurrent().setOcrText(ocrText.getText().toString());
        saveDataToDb();
        if (data.getId() > -1) {
            finish();
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        } else {
            finishActivity();
        }
    }

    @OnClick(R.id.copy_all)
    public void copyAll(View view) {
        copyText();
    }

    /**
     * The title is filled only when empty. A recognised file takes the first line of its text, so
     * "Total\n12.00" becomes "Total". Any other file takes the current year-month-day. The date is
     * set to now on every save. An id of -1 inserts and keeps the returned id on the OcrFile, so
     * the next save updates that row instead of inserting a second one.
     */
    public void saveDataToDb() {

        OcrFile data = OcrFileManager.getInstance().getCurrent();
        if (data == null)
            return;

        Log.d("xxxxx", "ID :" + data.getId());

        if (data == null)
            return;

        if (data.getTitle() == null || data.getTitle().equals("")) {
            if (data.getIsRecognize() == 1) {
                String[] strs = data.getOcrText().split("\n");
                String title = strs[0];
                Log.d("xxxxx", "title: " + title);

                data.setTitle(title);
            } else {
                data.setTitle(TimeUtil.getCurrenYMD());
            }
        }

        DocListData docListData = new DocListData();
        docListData.setIsRecognize(data.getIsRecognize());
        docListData.setOcrText(data.getOcrText());
        docListData.setItemId(OcrFileManager.getInstance().getItemId());
        docListData.setPic(data.getPath());
        docListData.setType(data.getOcrType());

        docListData.setTitle(data.getTitle());


        docListData.setDate(TimeUtil.getCurrentYMDHM());

        if (data.getId() == -1)
            data.setId(DBManager.getInstance(this).insertData(docListData));
        else {
            docListData.setId(data.getId());
            DBManager.getInstance(this).updataData(docListData);
        }
    }

    /**
     * While recognition is loading, back only closes the overlay and clears the flag. Otherwise it
     * saves and leaves through finishActivity.
     */
    @Override
    public void onBackPressed() {
        if (isOcrLoadingShow) {
            isOcrLoadingShow = false;
            ocrLoadingView.dismiss();
        } else {
            finishActivity();
        }
    }

    /**
     * The edited text is copied into the manager's current entry before saving, so the database
     * gets what the user typed. For the document entrance, the manager is cleared and reset to the
     * camera entrance after the save, so the next session starts empty. MainActivity is started
     * before this activity finishes.
     */
    public void finishActivity() {

        if (OcrFileManager.getInstance().getCurrent() != null) {
            OcrFileManager.getInstance().getCurrent().setOcrText(ocrText.getText().toString());
        }

        saveDataToDb();

        if (OcrFileManager.getInstance().getEntrance() == OcrFileManager.EntranceKey.DOCUMENT) {
            OcrFileManager.getInstance().clear();
            OcrFileManager.getInstance().setEntrance(OcrFileManager.EntranceKey.CAMERA);
        }

        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results leave the manager unchanged. The image editor answers with 234.
        if (resultCode != Activity.RESULT_OK && resultCode != 234)
            return;

        // Result code 234 is checked before any request code, so an editor answer is never treated
        // as a camera or gallery result. An edited image shows the unrecognised view, since its
        // old text no longer matches the image.
        if (resultCode == 234) {
            boolean isEdit = data.getBooleanExtra("isEdit", false);
            if (isEdit) {
                String text = getBaseContext().getResources().getString(R.string.ocr_edit);
                OCRToast.getInstance(getBaseContext()).showToast(text);
                unOcrView.setVisibility(View.VISIBLE);
                ocrTextLayout.setVisibility(View.INVISIBLE);
            }
        }else if(requestCode == CAMERA_IMAGE_REQUEST){
            // The path is rebuilt from DCIM and imgPath, the same file that startCamera pointed
            // the camera at. The new file has id -1 (unsaved) and flag 0, and becomes current as
            // the last index.
            String path = Uri.fromFile(new File(getExternalFilesDir(Environment.DIRECTORY_DCIM), imgPath)).getPath();
            OcrFileManager.getInstance().add(new OcrFile(-1,null,path ,null,0 ,null,0,0));
            OcrFileManager.getInstance().setCurrent(OcrFileManager.getInstance().size()-1);
            OcrFileManager.getInstance().getCurrent();

            Log.d("xxxxx", "path:" + path);
            startActivity(new Intent(getApplicationContext(), ScannerActivity.class));
        }else if(requestCode == GALLERY_IMAGE_REQUEST){
            Log.d("xxxxx","handleImageOfKitKat13333");
            // From KitKat on, picker results can be document URIs that need resolving. Earlier
            // versions take the URI path as it is.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                handleImageOfKitKat(data);
            } else {
                handleImageBeforeKitKat(data);
            }
            startActivity(new Intent(getApplicationContext(), ScannerActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imageBitmap != null) {
            if (!imageBitmap.isRecycled()) {
                imageBitmap.recycle();
                imageBitmap = null;
            }
        }
    }

    /**
     * Uses px = dp × densityDpi / 160. For example, 120 dp at 480 dpi gives 120 × 3 = 360 px.
     */
    public float convertDpToPixel(float dp) {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    // 布局变化监听
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Skips the first layout pass, which happens while the screen is still being laid out, so
        // the keyboard test runs only on later size changes.
        if (isFirstComeIn) {
            isFirstComeIn = false;
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        // A bottom edge that moves by more than a third of the screen height is read as the
        // keyboard opening or closing. For example, on a 1920 px screen the threshold is 640 px; a
        // bottom moving from 1800 to 1000 (800 px) counts as opening. Opening shrinks the image to
        // 120 dp and hides the tabs and top bar. Closing restores 216, 48 and 56 dp. Both bottoms
        // must be nonzero, so layouts from or to zero size are ignored.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > screenHeight / 3) {
            //键盘弹出
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageLayout.getLayoutParams();
            params.height = (int) convertDpToPixel(120);
            imageLayout.setLayoutParams(params);

            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) bottomTabView.getLayoutParams();
            params2.height = (int) convertDpToPixel(0);
            bottomTabView.setLayoutParams(params2);

            RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
            params3.height = 0;
            topLayout.setLayoutParams(params3);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > screenHeight / 3) {
            //键盘收缩
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageLayout.getLayoutParams();
            params.height = (int) convertDpToPixel(216);
            imageLayout.setLayoutParams(params);


            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) bottomTabView.getLayoutParams();
            params2.height = (int) convertDpToPixel(48);
            bottomTabView.setLayoutParams(params2);

            RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
            params3.height = (int) convertDpToPixel(56);
            topLayout.setLayoutParams(params3);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void handleImageOfKitKat(Intent data) {
        String imagePath = null;
        Uri uri = data.getData();
        // A media document id has the form "type:id", and the part after the colon is the row id
        // in external images. A downloads document id is "raw:" and the file path, "msf:" and a row
        // id in external images, or else a row id in the public downloads. For other authorities
        // or schemes, imagePath stays null, and no entry is added.
        if (DocumentsContract.isDocumentUri(this, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                if (docId.startsWith("raw:")) {
                    imagePath = docId.substring(4);
                } else if (docId.startsWith("msf:")) {
                    Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.valueOf(docId.substring(4)));
                    imagePath = getImagePath(contentUri, null);
                } else {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    imagePath = getImagePath(contentUri, null);
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            imagePath = getImagePath(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            imagePath = uri.getPath();
        }
        // When no path could be resolved, a load_error toast is shown and no entry is added to the
        // manager.
        if (imagePath == null) {
            OCRToast.getInstance(getBaseContext()).showToast(getString(R.string.load_error));
            return;
        }
        // The picked image becomes a new unsaved entry (id -1) at the end of the manager and is
        // made current.
        OcrFileManager.getInstance().add(new OcrFile(-1,null,imagePath ,null,0 ,null,0,0));
        OcrFileManager.getInstance().setCurrent(OcrFileManager.getInstance().size()-1);
    }

    /**
     * The DATA column is read row by row, so the last row's value is kept. The result is null when
     * the query gives no cursor or no rows. The cursor is closed before returning.
     */
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null, null);
        if (cursor == null)
            return null;

        while (cursor.moveToNext()) {
            path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        }
        cursor.close();
        return path;
    }

    /**
     * Before KitKat the returned URI's path is used directly as the file path, with no content
     * resolution.
     */
    private void handleImageBeforeKitKat(Intent data) {
        Uri uri = data.getData();
        String imagePath = uri.getPath();


        OcrFileManager.getInstance().add(new OcrFile(-1,null,imagePath ,null,0 ,null,0,0));
        OcrFileManager.getInstance().setCurrent(OcrFileManager.getInstance().size()-1);
    }

    /**
     * The capture starts only when requestPermission returns true for both storage and camera. On
     * N and later the camera gets a FileProvider URI with read permission granted. Earlier
     * versions get a file URI from getCameraFile. Both point at DCIM/imgPath, the path that
     * onActivityResult reads back.
     */
    public void startCamera(){
        if(PermissionUtils.requestPermission(this,CAMERA_PERMISSIONS_REQUEST,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA)){


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                File file = new File(getExternalFilesDir(Environment.DIRECTORY_DCIM), imgPath);
                Log.d("xxxxx","getcamera"+file);
                Log.d("xxxxx","getApppp"+getApplicationContext().getPackageName());
                photoUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", file);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent,CAMERA_IMAGE_REQUEST);

            } else {
                Intent intent  = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(getCameraFile()));
                startActivityForResult(intent,CAMERA_IMAGE_REQUEST);
            }
        }
    }

    /**
     * Gives the same DCIM/imgPath file that onActivityResult reads after a capture.
     */
    public File getCameraFile(){
        File rootDir = getExternalFilesDir(Environment.DIRECTORY_DCIM);
        return new File(rootDir, imgPath);
    }

    /**
     * The chooser opens only when requestPermission returns true for reading external storage.
     */
    public void startGalleryChooser() {
        if (PermissionUtils.requestPermission(this, GALLERY_PERMISSIONS_REQUEST, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // The picked image comes back under GALLERY_IMAGE_REQUEST and is resolved to a path
            // in onActivityResult.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, GALLERY_IMAGE_REQUEST);
        }
    }


}
