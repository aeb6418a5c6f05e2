/*
 * Shows the images of the current scan session as a swipeable card pager, lets the user add, edit,
 * recognize or delete them, and saves them as one titled document. The image list, current index,
 * title and cancel list live in the OcrFileManager singleton, which this activity reads and
 * changes but does not own. onCreate binds views, posts a measurement of the pager and starts
 * recognition of the current image. The measurement comes back through the handler, and only then
 * is the adapter built. Recognition results come back through OCRCommListener, are written into
 * the matching OcrFile, saved to the database and shown in ProofActivity.
 */
package com.dradaza.ocrscanner.main.scanner;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradaza.library.network.CpsNetworkManager;
import com.dradaza.ocrscanner.R;
import com.dradaza.ocrscanner.common.DRC;
import com.dradaza.ocrscanner.common.OCRToast;
import com.dradaza.ocrscanner.common.util.TimeUtil;
import com.dradaza.ocrscanner.common.view.BottomTabView;
import com.dradaza.ocrscanner.common.view.OcrLoadingView;
import com.dradaza.ocrscanner.datamanager.DBManager;
import com.dradaza.ocrscanner.datamanager.DocListData;
import com.dradaza.ocrscanner.home.MainActivity;
import com.dradaza.ocrscanner.home.edit.RenameDialog;
import com.dradaza.ocrscanner.main.scanner.camera.CardCameraActivity;
import com.dradaza.ocrscanner.main.scanner.camera.NormalCameraActivity;
import com.dradaza.ocrscanner.main.scanner.utils.OcrFile;
import com.dradaza.ocrscanner.main.scanner.utils.OcrFileManager;
import com.dradaza.ocrscanner.main.scanner.utils.OcrType;
import com.dradaza.ocrscanner.main.scanner.viewpagetransfer.CardPagerAdapter;
import com.dradaza.ocrscanner.main.scanner.viewpagetransfer.ShadowTransformer;
import com.dradaza.ocrscanner.ocr.OCRAgent;
import com.dradaza.ocrscanner.ocr.OCRCommListener;

public class ScannerActivity extends AppCompatActivity {

    /**
     * Message code sent from the recognition failure path, telling the handler to hide the loading
     * view and open ProofActivity with isSuccess 0.
     */
    public static final int OCR_FINISH      = 886;
    public static final int CAMERA_PERMISSIONS_REQUEST  = 2;
    public static final int CAMERA_IMAGE_REQUEST        = 3;

    private static final int GALLERY_PERMISSIONS_REQUEST = 0;
    private static final int GALLERY_IMAGE_REQUEST       = 1;

    //底部工具栏
    @Bind(R.id.bottom_tab)
    BottomTabView bottomTabView;
    //底部按钮的图片
    private static final int[] BOTTOM_TAB_IMAGES = {R.drawable.edit_add_icon, R.drawable.home_edit_icon,  R.drawable.ocr_icon, R.drawable.delete_icon};
    //底部按钮的文字
    private static final int[] BOTTOM_TAB_TEXT = { R.string.ocr_bottom_tab_add, R.string.ocr_bottom_tab_edit,  R.string.ocr_bottom_tab_recognize, R.string.ocr_bottom_tab_remove };

    //总viewpager的高度和宽度
    private int viewPagerHeight = 0;
    /**
     * Both sizes are filled in by the handler once the pager has been laid out, and stay zero
     * until then.
     */
    private int viewPagerWidth  = 0;

    @Bind(R.id.viewPager)
    ViewPager mImageViewPager;
    private ShadowTransformer mCardShadowTransformer;
    /**
     * Created only in the handler's measurement case, so both stay null until the pager has been
     * measured; onStart checks the adapter for null for that reason.
     */
    private CardPagerAdapter mCardAdapter;

    @Bind(R.id.ocr_loading_view)
    OcrLoadingView ocrLoadingView;

    @Bind(R.id.top_complete)
    TextView topComplete;

    @Bind(R.id.top_text)
    TextView mTopText;

    /**
     * Set when recognition starts and cleared when it finishes or is cancelled; onBackPressed uses
     * it to decide whether the current image's recognition must be marked as cancelled.
     */
    private boolean isOcrLoadingShow;

    /**
     * Created on the thread that builds the activity, so messages from the posted measurement and
     * the recognition failure callback are handled there and can touch views.
     */
    Handler handler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case OCR_FINISH:
                    ocrLoadingView.dismiss();
                    isOcrLoadingShow = false;
                        // isSuccess 0 tells ProofActivity that recognition did not succeed;
                        // jumpToProofActivity also saves the whole session to the database first.
                        jumpToProofActivity(0);
                    break;
                // Sent by measureViewPager with the pager's width in arg1 and height in arg2; the
                // adapter needs these sizes, so it can only be built here, after layout.
                case 123:
                    viewPagerWidth = msg.arg1;
                    viewPagerHeight = msg.arg2;
                    mCardAdapter = new CardPagerAdapter(ScannerActivity.this,viewPagerWidth,viewPagerHeight);
                    mCardShadowTransformer = new ShadowTransformer(mImageViewPager, mCardAdapter);
                    mImageViewPager.setAdapter(mCardAdapter);
                    mImageViewPager.setPageTransformer(false, mCardShadowTransformer);
                    mCardShadowTransformer.enableScaling(true);
                    // Keeps three pages on each side of the current one in memory instead of the
                    // default of one.
                    mImageViewPager.setOffscreenPageLimit(3);
                    // Opens on the last image, which is index N-1 for N images, so 3 images open
                    // at index 2. With an empty list this index would be -1.
                    OcrFileManager.getInstance().setCurrent(OcrFileManager.getInstance().size() -1);
                    mImageViewPager.setCurrentItem(OcrFileManager.getInstance().size() -1);
                    mImageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }
                        @Override
                        public void onPageSelected(int position) {
                            // The counter is 1-based, so selecting position 2 of 5 shows 3/5. The
                            // manager's current index follows the visible page so that edit,
                            // recognize and delete act on the image the user sees.
                            mTopText.setText((position+1)+"/"+OcrFileManager.getInstance().size());
                            OcrFileManager.getInstance().setCurrent(position);
                        }
                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        ButterKnife.bind(this);
        initView();
        // Recognition of the current image starts at once on open, before the pager is measured;
        // it depends only on OcrFileManager, not on the adapter.
        recognizeImage();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On the first start the adapter is still null, so only the texts are refreshed. On later
        // starts, such as after coming back from a camera or edit screen, the pages are reloaded
        // because the manager's list may have changed.
        if(mCardAdapter != null){
            mCardAdapter.notifyItemChange();
        }
        // Counter and complete button reflect the session size: current index 0 of 4 images gives
        // 1/4, and the complete text is followed by (4).
        mTopText.setText((OcrFileManager.getInstance().getCurrentIndex()+1)+"/"+OcrFileManager.getInstance().size());
        topComplete.setText(getString(R.string.ocr_complete)+"("+OcrFileManager.getInstance().size()+")");
    }

    public void initView() {
        //设置总view的viewpager的布局宽度和高度
        measureViewPager();
        setBottomView();
    }

    @OnClick(R.id.top_back)
    public void exitActivity(){
        // finish() only schedules the close, so the clear below still runs and the next scan
        // session starts with no images.
        finish();
        OcrFileManager.getInstance().clear();
    }

    @OnClick(R.id.top_complete)
    public void saveData(){
        DRC.addCount(getBaseContext(),DRC.UM_ID_DONE);
        // Saving happens only if the rename dialog is confirmed; cancelling it writes nothing.
        showRenameDialog();
    }

    public void setBottomView() {
        // Four tabs in the order add, edit, recognize, delete; the click positions below match
        // this order by index.
        bottomTabView.setResource(BOTTOM_TAB_IMAGES, null, BOTTOM_TAB_TEXT, 0, 4);
        bottomTabView.setOnItemClickListener(new BottomTabView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions follow the tab arrays: 0 add, 1 edit, 2 recognize, 3 delete. Each one
                // reports its own DRC id before acting.
                switch (position) {
                    case 0:
                        DRC.addCount(getBaseContext(),DRC.UM_ID_SCANNER_ADD);
                        addImage();
                        break;
                    case 1:
                        DRC.addCount(getBaseContext(),DRC.UM_ID_EDIT);
                        editImage();
                        break;
                    case 2:
                        DRC.addCount(getBaseContext(),DRC.UM_ID_RECOGNIZE);
                        recognizeImage();
                        break;
                    case 3:
                        DRC.addCount(getBaseContext(),DRC.UM_ID_SCANNER_DELETE);
                        delete();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void showRenameDialog() {
        Log.d("xxxxx", "scanner1:");
        // The default title is the new-document text, a space and the current date from TimeUtil.
        RenameDialog builder = new RenameDialog(this, R.style.dialog, getString(R.string.ocr_new)+" "+ TimeUtil.getCurrenYMD(),new RenameDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog,boolean confirm,String text)
            {
                if (confirm) {
                    // The title is stored on the shared session so that saveDataToDb can stamp it
                    // on every row.
                    OcrFileManager.getInstance().setTitle(text);
                    saveDataToDb();
                }
            }
        });
        builder.setTitle(getResources().getString(R.string.ocr_rename));
        builder.setNegativeButton(getResources().getString(R.string.home_delete_cancle)).show();
        // The window attributes are changed after show(), and the dialog's width is set to the
        // full display width.
        Window window = builder.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();//为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth();    //宽度设置为屏幕的1
        window.setAttributes(p);     //设置生效
    }

    /**
     * Writes every image of the session as a row that shares the session's item id and title and
     * the current date and time, then starts MainActivity. It also runs from jumpToProofActivity,
     * which starts ProofActivity right after it.
     */
    public void saveDataToDb() {
        for(int i=0;i<OcrFileManager.getInstance().size();i++) {
            OcrFile file = OcrFileManager.getInstance().get(i);
            DocListData data = new DocListData();
            data.setIsRecognize(file.getIsRecognize());
            data.setOcrText(file.getOcrText());
            Log.d("xxxxx", "getOcrText"+file.getOcrText());
            data.setItemId(OcrFileManager.getInstance().getItemId());
            data.setPic(file.getPath());
            data.setType(file.getOcrType());
            data.setTitle(OcrFileManager.getInstance().getTitle());
            data.setDate(TimeUtil.getCurrentYMDHM());
            // An id of -1 marks an image with no database row yet, so it is inserted; any other id
            // is updated in place.
            if(file.getId() ==-1){
                data.setPic(file.getPath());
                Log.d("xxxxx", "saveDataToDb11:");
                int id = DBManager.getInstance(this).insertData(data);
                // Storing the returned row id sends later saves of the same image to the update
                // branch, so repeated saves do not duplicate rows.
                OcrFileManager.getInstance().get(i).setId(id);
                Log.d("xxxxx", "saveDataToDb11:"+data);
            }else{
                data.setId(file.getId());
                DBManager.getInstance(this).updataData(data);
            }
        }
        Log.d("xxxxx", "saveDataToDb11doccc:");
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * 获取图片
     */
    public void addImage() {
        // Type 0 opens the general camera and any other type opens the card camera. Both are told
        // through comeInKey that they were opened from this activity.
        int ocrType = OcrFileManager.getInstance().getType();
        if (ocrType == 0) {
            Intent intent = new Intent(this, NormalCameraActivity.class);
            intent.putExtra("comeInKey", ComeInKey.ScannerActivity);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, CardCameraActivity.class);
            intent.putExtra("comeInKey", ComeInKey.ScannerActivity);
            startActivity(intent);
        }
    }

    public void editImage() {
        // Opens the editor for the current image with request code 123. The cached bitmap for that
        // path is dropped so that, when onStart calls notifyItemChange, the page is rebuilt from
        // the file and not from the cache.
        startActivityForResult(new Intent(getApplicationContext(), ImageEditActivity.class),123);
        mCardAdapter.removeBitmapCache(OcrFileManager.getInstance().getCurrent().getPath());
    }

    public void delete() {
        // Only images with a database row (id above -1) are deleted from the database; unsaved
        // ones are just removed from the session.
        if(OcrFileManager.getInstance().getCurrent().getId() >-1) {
            DBManager.getInstance(this).deleteData(OcrFileManager.getInstance().getCurrent().getId());
        }

        // Removing the only image leaves nothing to show, so the activity closes. Otherwise the
        // pager goes back to the first image, so deleting one of 3 images shows 1/2.
        if(OcrFileManager.getInstance().size() ==1){
            OcrFileManager.getInstance().removeCurrent();
            finish();
        }else{
            OcrFileManager.getInstance().removeCurrent();
            OcrFileManager.getInstance().setCurrent(0);
            mCardAdapter.notifyItemChange();
            mImageViewPager.setCurrentItem(0);
            mTopText.setText("1"+"/"+OcrFileManager.getInstance().size());
            topComplete.setText(getString(R.string.ocr_complete)+"("+OcrFileManager.getInstance().size()+")");
        }
    }

    public void recognizeImage() {
        isOcrLoadingShow = true;
        ocrLoadingView.show();
        OcrFile file = OcrFileManager.getInstance().getCurrent();
        if(file ==null){
            return;
        }
        Log.d("xxxxx", "File  : " +file);
        Log.d("xxxxx", "Filerecognize  : " +file.getIsRecognize());
        // An image already recognized (flag 1) skips the service and goes straight to
        // ProofActivity as a success.
        if(file.getIsRecognize() ==1){
            jumpToProofActivity(1);
            return;
        }
        String imgPath = file.getPath();
        // Any earlier cancel of this path is cleared so the hasCancel check in the callback does
        // not drop the new result.
        OcrFileManager.getInstance().removeCancelList(imgPath);
        switch (file.getOcrType()) {
            case OcrType.NORMAL:
                recognizeNormal(imgPath);
                break;
            case OcrType.IDCARD:
                recognizeIDCard(imgPath);
                break;
            case OcrType.BANKCARD:
                recognizeBankCard(imgPath);
                break;
            case OcrType.DRIVE:
                recognizeDrive(imgPath);
                break;
            case OcrType.BUSINESS:
                recognizeBusiness(imgPath);
                break;
            case OcrType.INVOICE:
                recognizeInvoice(imgPath);
                break;
            default:
                break;
        }
    }

    public void recognizeNormal(final String imgPath){
        // The listener captures imgPath, so the result is matched back to its image by path and
        // not to whichever page is current when it arrives.
        OCRAgent.getInstance().recAccurateBasic(imgPath, new OCRCommListener() {
            @Override
            public boolean onSuccess(String result) {
                Log.d("xxxxx", "result :" +result);
                int index = OcrFileManager.getInstance().containImage(imgPath);
                Log.d("xxxxx", "index :" +index);
                // If the image was removed (containImage returns -1) or the user backed out, the
                // result is dropped, and nothing is saved or shown.
                if(index ==-1 || OcrFileManager.getInstance().hasCancel(imgPath)){//用户取消了识别
                    return false;
                }
                // The result is written to the file that matches imgPath, which is made current
                // again before ProofActivity shows it, in case the user swiped pages during
                // recognition.
                OcrFileManager.getInstance().get(index).setOcrText(result);
                OcrFileManager.getInstance().get(index).setIsRecognize(1);
                OcrFileManager.getInstance().setCurrent(index);
                OcrFile file = OcrFileManager.getInstance().getCurrent();
                file.setOcrText(result);
                file.setIsRecognize(1);
                Log.d("xxxxx", "sucess" +OcrFileManager.getInstance().get(index).getOcrText());
                jumpToProofActivity(1);
                return false;
            }
            @Override
            public boolean onFailed(String result) {
                // The loading view is closed only while the request still belongs to an image that
                // is present and not cancelled. OCR_FINISH then goes through the handler, which
                // opens ProofActivity with isSuccess 0.
                int index = OcrFileManager.getInstance().containImage(imgPath);
                //用户未取消识别时才结束加载
                if(index !=-1 && !OcrFileManager.getInstance().hasCancel(imgPath)){
                    handler.sendEmptyMessage(OCR_FINISH);
                }
                // The toast tells a failed recognition apart from a missing network connection.
                if(CpsNetworkManager.getInstance(getBaseContext()).isNetworkConnected()) {
                    OCRToast.getInstance(getBaseContext()).showToast(getString(R.string.recoginze_error));
                }else {
                    OCRToast.getInstance(getBaseContext()).showToast(getString(R.string.network_error));
                }
                return true;
            }
        });
    }

    public void recognizeBankCard(String imgPath){
    }

    public void recognizeInvoice(String imgPath){
    }

    public void recognizeBusiness(String imgPath){
    }

    public void recognizeIDCard(final String imgPath){
    }

    public void recognizeDrive(final String imgPath){
    }

    /**
     * Shared end point for cached, successful and failed recognition. It hides the loading view,
     * saves the whole session so the current text reaches the database, then opens ProofActivity
     * with isSuccess 1 or 0. Any exception, such as from a null current file, is caught and
     * printed, and the scanner stays open.
     */
    public void jumpToProofActivity(final int isSuccess) {
        try{
            ocrLoadingView.dismiss();
            OcrFile file = OcrFileManager.getInstance().getCurrent();
            String ocrText = file.getOcrText();
            saveDataToDb();
            Log.d("xxxxx", "111111ocrText:"+ ocrText);
            Log.d("xxxxx", "file : "+file);
            Intent intent = new Intent(this, ProofActivity.class);
            intent.putExtra("isSuccess",isSuccess);
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 234 is handled; if its data carries isEdit true, the edit confirmation
        // toast is shown.
        switch (resultCode) {
            case 234:
                if(data.getBooleanExtra("isEdit",false)){
                    OCRToast.getInstance(getBaseContext()).showToast(getBaseContext().getResources().getString(R.string.ocr_edit));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While recognition is running, the current path goes on the cancel list so that the
        // callback ignores the result when it arrives.
        if(isOcrLoadingShow) {
            OcrFileManager.getInstance().addCancelList(OcrFileManager.getInstance().getCurrent().getPath());
            isOcrLoadingShow = false;
            ocrLoadingView.dismiss();
        }
        // Back always returns to MainActivity rather than to the previous screen.
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
        // Cleared as in exitActivity, so the next scan session does not inherit these images.
        OcrFileManager.getInstance().clear();
    }

    public void measureViewPager(){
        // post runs after the pager's layout pass, so getWidth and getHeight return real sizes
        // instead of 0. They are passed on in a message with what 123.
        mImageViewPager.post(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 123;
                message.arg1 = mImageViewPager.getWidth();
                message.arg2 = mImageViewPager.getHeight();
                handler.sendMessage(message);
            }
        });
    }
}
