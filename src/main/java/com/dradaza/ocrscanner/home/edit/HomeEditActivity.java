/*
 * Lets the user select scanned documents in a three-column grid and then share, export, delete or
 * merge them. Documents come from DBManager into an EditGridAdapter, whose ischeck map records
 * which grid positions are selected. numChecked counts those positions and drives which bottom
 * toolbar actions setBottomView enables. Each toolbar action opens a dialog whose callback reads
 * the checked positions and acts through DBManager, PdfHelper or MediaStore. Most callbacks then
 * call resetHomeData and setHomeView to clear the selection and reload the grid from the database.
 * Saving is routed through mHandler, so the gallery copy running on a worker thread reports back
 * on the main thread.
 */
package com.dradaza.ocrscanner.home.edit;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradaza.ocrscanner.R;
import com.dradaza.ocrscanner.common.FileUtils;
import com.dradaza.ocrscanner.common.OCRToast;
import com.dradaza.ocrscanner.common.StatusBarUtil;
import com.dradaza.ocrscanner.common.pdf.PdfHelper;
import com.dradaza.ocrscanner.datamanager.DBHelper;
import com.dradaza.ocrscanner.datamanager.DBManager;
import com.dradaza.ocrscanner.datamanager.DocListData;
import com.dradaza.ocrscanner.datamanager.HomeDocListData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeEditActivity extends AppCompatActivity {
    public Context mContext;
    @Bind(R.id.back_icon)
    ImageView backBtn;
    @Bind(R.id.edit_ok)
    TextView okBtn;
    @Bind(R.id.select_all_not)
    TextView mSelectNotBtn;
    @Bind(R.id.id_recyclerview)
    RecyclerView mRecyclerView;
    @Bind(R.id.id_share)
    View mShareView;
    @Bind(R.id.id_save)
    View mSaveView;
    @Bind(R.id.id_delete)
    View mDeleteView;
    @Bind(R.id.id_combine)
    View mCombineView;
    @Bind(R.id.id_bottom)
    View mToolBottomview;
    @Bind(R.id.id_share_icon)
    ImageView mShareIcon;
    @Bind(R.id.id_save_icon)
    ImageView mSaveIcon;
    @Bind(R.id.id_delete_icon)
    ImageView mDeleteIcon;
    @Bind(R.id.id_combine_icon)
    ImageView mCombineIcon;
    @Bind(R.id.id_share_text)
    TextView mShareTxt;
    @Bind(R.id.id_save_text)
    TextView mSaveTxt;
    @Bind(R.id.id_delete_text)
    TextView mDeleteTxt;
    @Bind(R.id.id_combine_text)
    TextView mCombineTxt;
    @Bind(R.id.default_view)
    View mDefaultView;
    /**
     * Counts selected grid positions and is kept in step with the true entries of the adapter's
     * ischeck map. The item click and select-all handlers update both together, and resetHomeData
     * zeroes it alongside the adapter's resetData.
     */
    private int numChecked = 0;
    private Boolean isListView;
    private List<DocListData> mDocListData;
    //grid
    private List<HomeDocListData> mHomeDocListData;
    private EditGridAdapter mAdapterGrid;
    private GridLayoutManager mGridLayoutMgr;
    /**
     * One click handler serves the four bottom toolbar views and branches on the clicked view's
     * id. setBottomView leaves these views unclickable when nothing is checked, and merge
     * unclickable unless two or more are. The branches below therefore expect at least one checked
     * position.
     */
    public View.OnClickListener dialogListen = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_share:
                    ShareDialog shareDialog = new ShareDialog(HomeEditActivity.this, R.style.dialog, false, new ShareDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, String type) {
                            // JPG sharing collects the picture URIs of every checked document into
                            // one list and passes it to shareDialog. The selection is reset and
                            // the grid reloaded as soon as the share dialog opens, not after the
                            // user finishes sharing.
                            if ("JPG".equals(type)) {
                                ArrayList<Uri> uriArrayList = new ArrayList<>();
                                // ischeck.get(i) is unboxed to boolean, so every index below the
                                // list size needs an entry in the map.
                                for (int i = 0; i < mHomeDocListData.size(); i++) {
                                    if (mAdapterGrid.ischeck.get(i)) {
                                        int itemId = mHomeDocListData.get(i).getItemId();
                                        uriArrayList.addAll(DBManager.getInstance(HomeEditActivity.this).queryPicUriByItemId(itemId));
                                    }
                                }
                                shareDialog(uriArrayList, null, type);
                                resetHomeData();
                                setHomeView(isListView);
                            } else if ("PDF".equals(type)) {
                                ArrayList<String> imgPath = new ArrayList<>();
                                for (int i = 0; i < mHomeDocListData.size(); i++) {
                                    if (mAdapterGrid.ischeck.get(i)) {
                                        int itemId = mHomeDocListData.get(i).getItemId();
                                        imgPath.addAll(DBManager.getInstance(HomeEditActivity.this).queryPicByItemId(itemId));
                                    }
                                }
                                // The PDF is named after the current time in milliseconds, so each
                                // share writes a new file. The path rebuilt two lines down must
                                // match where createPdf writes that title.
                                String title = String.valueOf(System.currentTimeMillis());
                                PdfHelper.getInstance().createPdf(title, imgPath);
                                String pathPdf = FileUtils.getExternalSdcardPath() + title + ".pdf";
                                Log.d("llq", "产生pdf的文件位置" + pathPdf);
                                try {
                                    File pdfFile = new File(pathPdf);
                                    // If the file is absent nothing is shared, but the selection
                                    // is still reset and the grid reloaded below.
                                    if (pdfFile.exists()) {
                                        Uri imgUri = Uri.fromFile(pdfFile);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            imgUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", pdfFile);
                                        }
                                        shareDialog(null, imgUri, type);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                resetHomeData();
                                setHomeView(isListView);
                            }
                        }
                    });
                    shareDialog.setTitle(getString(R.string.img_detail_share));
                    shareDialog.show();
                    Window shareWindow = shareDialog.getWindow();
                    Display shareDisplay = getWindowManager().getDefaultDisplay();
                    WindowManager.LayoutParams shareLp = shareWindow.getAttributes();
                    shareWindow.setAttributes(shareLp);
                    break;
                case R.id.id_save:
                    ShareDialog saveDialog = new ShareDialog(HomeEditActivity.this, R.style.dialog, false, new ShareDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, String type) {
                            // Save does its work in mHandler: what 1 asks for confirmation before
                            // copying pictures to the gallery, and what 0 builds a PDF from the
                            // checked documents.
                            if ("JPG".equals(type)) {
                                Message message = new Message();
                                message.what = 1;
                                mHandler.sendMessage(message);
                            } else if ("PDF".equals(type)) {
                                Message message = new Message();
                                message.what = 0;
                                mHandler.sendMessage(message);
                            }
                        }
                    });
                    saveDialog.setTitle(getString(R.string.img_detail_export));
                    saveDialog.show();
                    Window saveWindow = saveDialog.getWindow();
                    Display saveDisplay = getWindowManager().getDefaultDisplay();
                    WindowManager.LayoutParams saveLp = saveWindow.getAttributes();
                    saveWindow.setAttributes(saveLp);
                    break;
                case R.id.id_delete:
                    CommonDialog commonDialog = new CommonDialog(HomeEditActivity.this, R.style.dialog, getResources().getString(R.string.home_delete), new CommonDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                // Each checked document's data is deleted by its item id. The
                                // reload that follows then drops those documents from the grid.
                                for (int i = 0; i < mHomeDocListData.size(); i++) {
                                    if (mAdapterGrid.ischeck.get(i)) {
                                        int itemId = mHomeDocListData.get(i).getItemId();
                                        DBManager.getInstance(HomeEditActivity.this).deleteDataByItemId(itemId);
                                    }
                                }
                                resetHomeData();
                                setHomeView(isListView);
                            }
                        }
                    });
                    commonDialog.setTitle(getResources().getString(R.string.home_dialog_delete)).show();
                    Window deleteWindow = commonDialog.getWindow();
                    Display deleteDisplay = getWindowManager().getDefaultDisplay();
                    WindowManager.LayoutParams layoutParams = deleteWindow.getAttributes();
                    layoutParams.width = deleteDisplay.getWidth();
                    deleteWindow.setAttributes(layoutParams);
                    break;
                case R.id.id_combine:
                    // Takes the first checked position in grid order; its title becomes the
                    // default text in the rename dialog. If nothing were checked, position would
                    // stay 0, but setBottomView only enables merge with two or more checked.
                    int position = 0;
                    int itemId = 0;
                    for (int i = 0; i < mHomeDocListData.size(); i++) {
                        if (mAdapterGrid.ischeck.get(i)) {
                            itemId = mHomeDocListData.get(i).getItemId();
                            position = i;
                            break;
                        }
                    }
                    String originTitle = (mHomeDocListData.get(position).getTitle());
                    // An empty stored title falls back to the default document title string.
                    if (TextUtils.isEmpty(originTitle)) {
                        originTitle = (getString(R.string.home_doc_title_default));
                    }
                    RenameDialog renameDialog = new RenameDialog(HomeEditActivity.this, R.style.dialog, originTitle, new RenameDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm, String title) {
                            if (confirm) {
                                // The first checked document's item id becomes the shared id.
                                // Example: with checked item ids 7, 9 and 12, all three rows get
                                // the new title and item id 7. Both update calls take the row's
                                // current docItemId, and the title is written before that row's
                                // item id is moved to firstItemId.
                                int firstItemId = -1;
                                for (int i = 0; i < mHomeDocListData.size(); i++) {
                                    if (mAdapterGrid.ischeck.get(i)) {
                                        if (firstItemId < 0) {
                                            firstItemId = mHomeDocListData.get(i).getItemId();
                                        }
                                        int docItemId = mHomeDocListData.get(i).getItemId();
                                        DBManager.getInstance(HomeEditActivity.this).updataByItemId(DBHelper.FIELD_TITLE, title, docItemId);
                                        DBManager.getInstance(HomeEditActivity.this).updataByItemId(DBHelper.FIELD_ITEM_ID, firstItemId, docItemId);
                                    }
                                }
                                resetHomeData();
                                setHomeView(isListView);
                            }
                        }
                    });
                    renameDialog.setTitle(getResources().getString(R.string.home_dialog_combine));
                    renameDialog.setNegativeButton(getResources().getString(R.string.home_delete_cancle)).show();
                    Window nameWindow = renameDialog.getWindow();
                    Display nameDisplay = getWindowManager().getDefaultDisplay();
                    WindowManager.LayoutParams nameLayoutParams = nameWindow.getAttributes();
                    nameLayoutParams.width = nameDisplay.getWidth();
                    nameWindow.setAttributes(nameLayoutParams);
                    break;
            }
        }
    };
    /**
     * Created as a field while the activity is built on the main thread, so its messages are
     * handled there. This lets savePicToGallery's worker thread post what 3, which shows a toast
     * and touches views. Codes: 0 exports the checked documents as one PDF, 1 asks to confirm a
     * gallery save, 3 reports that the gallery save finished.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                ArrayList<String> imgPath = new ArrayList<>();
                for (int i = 0; i < mHomeDocListData.size(); i++) {
                    if (mAdapterGrid.ischeck.get(i)) {
                        int itemId = mHomeDocListData.get(i).getItemId();
                        imgPath.addAll(DBManager.getInstance(HomeEditActivity.this).queryPicByItemId(itemId));
                    }
                }
                // The PDF title and path are built the same way as in the PDF share branch.
                String title = String.valueOf(System.currentTimeMillis());
                PdfHelper.getInstance().createPdf(title, imgPath);
                String path = FileUtils.getExternalSdcardPath() + title + ".pdf";
                try {
                    File file = new File(path);
                    // The toast with the saved path, the reset and the reload all happen only if
                    // the PDF file exists. Otherwise the selection stays as it was.
                    if (file.exists()) {
                        OCRToast.getInstance(HomeEditActivity.this).showToast(String.format(HomeEditActivity.this.getString(R.string.save_path), path));
                        resetHomeData();
                        setHomeView(isListView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 1) {
                CommonDialog savePicDialog = new CommonDialog(HomeEditActivity.this, R.style.dialog, getResources().getString(R.string.home_dialog_save_pic), new CommonDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            // Copying runs on a worker thread from a copy of the selection,
                            // which stays shown until message 3 arrives.
                            savePicToGallery();
                        }
                    }
                });
                savePicDialog.setTitle(getResources().getString(R.string.home_dialog_save_title));
                savePicDialog.setPositiveButton(getString(R.string.home_dialog_save_ok)).show();
                Window savePicWindow = savePicDialog.getWindow();
                Display savePicDisplay = getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams savePicLp = savePicWindow.getAttributes();
                // Stretches the confirmation dialog to the full display width.
                savePicLp.width = savePicDisplay.getWidth();
                savePicWindow.setAttributes(savePicLp);
            } else if (msg.what == 3) {
                // Runs only after savePicToGallery's worker has attempted every file. It then
                // clears the selection and reloads the grid.
                OCRToast.getInstance(HomeEditActivity.this).showToast(getResources().getString(R.string.home_toast_save_gallery));
                resetHomeData();
                setHomeView(isListView);
            }
        }
    };
    /**
     * Toggles the tapped position in ischeck and moves numChecked by one to match, then refreshes
     * the toolbar and redraws the grid. Example: with 2 checked, tapping an unchecked cell gives 3
     * and keeps merge enabled; tapping one of the 2 gives 1 and disables merge.
     */
    EditGridAdapter.RecyclerViewOnItemClickListener itemGridClickListener = new EditGridAdapter.RecyclerViewOnItemClickListener() {
        @Override
        public void onItemClickListener(View view, int position) {
            if (mAdapterGrid.ischeck.get(position)) {
                mAdapterGrid.ischeck.put(position, false);
                numChecked--;
                setBottomView(numChecked);
            } else {
                mAdapterGrid.ischeck.put(position, true);
                numChecked++;
                setBottomView(numChecked);
            }
            mAdapterGrid.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because the binder looks up every view
        // id in the activity's content.
        setContentView(R.layout.activity_home_edit);
        mContext = HomeEditActivity.this;
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // iniData must run before iniView, because iniView calls setHomeView, which uses
        // mAdapterGrid.
        iniData();
        iniView();
    }

    public void iniData() {
        mDocListData = new ArrayList<>();
        // The adapter is built on this first query. setHomeView queries again and hands the fresh
        // list over through setListData.
        mHomeDocListData = DBManager.getInstance(this).queryDocItemData();
        mAdapterGrid = new EditGridAdapter(this, mHomeDocListData);
    }

    public void iniView() {
        StatusBarUtil.setStatusBar(this);
        // A span count of 3 gives the three-column grid.
        mGridLayoutMgr = new GridLayoutManager(this, 3);
        mDeleteView.setOnClickListener(dialogListen);
        mCombineView.setOnClickListener(dialogListen);
        mSaveView.setOnClickListener(dialogListen);
        mShareView.setOnClickListener(dialogListen);
        // The toolbar listeners are attached before this call because setOnClickListener makes a
        // view clickable again. setHomeView then runs setBottomView, which can switch them off;
        // attaching afterwards would re-enable actions with nothing selected.
        setHomeView(isListView);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both the back icon and OK just finish the activity. Every action writes to the database
        // when it is confirmed, so leaving needs no further step.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Opens ShareDetailDialog with the picture URI list when the type is "JPG" and with the single
     * PDF URI for any other type; callers pass null for the argument that type does not use. The
     * dialog window is then sized to the display but capped to fit the visible frame.
     */
    public void shareDialog(ArrayList<Uri> shareUriPicList, Uri shareUriPdf, String shareSelect) {
        final ShareDetailDialog shareDetailDialog;
        if (shareSelect.equals("JPG")) {
            shareDetailDialog = new ShareDetailDialog(HomeEditActivity.this, R.style.dialog, shareUriPicList, shareSelect);
        } else {
            shareDetailDialog = new ShareDetailDialog(HomeEditActivity.this, R.style.dialog, shareUriPdf, shareSelect);
        }
        shareDetailDialog.show();
        Window window = shareDetailDialog.getWindow();
        // 56 dp converted to pixels is the margin kept both above and below the dialog.
        int dialogHeight = FileUtils.dip2px(HomeEditActivity.this, 56);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = display.getWidth();
        lp.height = display.getHeight();
        Rect rect = new Rect();
        View view = getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        // 高度不超过可见区域减去上下留白
        int maxHeight = rect.height() - dialogHeight * 2;
        // Example: a visible frame 1920 px tall with 56 dp = 168 px gives a cap of 1920 - 336 =
        // 1584 px, replacing the full display height.
        if (lp.height > maxHeight) {
            lp.height = maxHeight;
        }
        window.setAttributes(lp);
    }

    /**
     * Inserts every picture of each checked document into MediaStore and asks the media scanner to
     * index the file. A failure on one file is logged and the loop continues. Message 3 is sent
     * once all files are processed, even if some failed. The worker reads copies of the list and
     * the selection taken on the UI thread, so taps while it runs don't change what it saves.
     */
    public void savePicToGallery() {
        final List<HomeDocListData> docList = new ArrayList<>(mHomeDocListData);
        final HashMap<Integer, Boolean> checked = new HashMap<>(mAdapterGrid.ischeck);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < docList.size(); i++) {
                    if (checked.get(i)) {
                        int itemId = docList.get(i).getItemId();
                        // Returns the picture files of one document. Each is inserted into
                        // MediaStore with its file name as the title and no description.
                        ArrayList<File> fileList = DBManager.getInstance(HomeEditActivity.this).queryPicPathByItemId(itemId);
                        for (int j = 0; j < fileList.size(); j++) {
                            File item = fileList.get(j);
                            try {
                                MediaStore.Images.Media.insertImage(getContentResolver(), item.getAbsolutePath(), item.getName(), null);
                                // The scanner takes a file URI on every API level; this
                                // broadcast is exempt from the file URI check.
                                Uri imgUri = Uri.fromFile(item);
                                getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imgUri));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                Message message = new Message();
                message.what = 3;
                mHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Clears the adapter's selection and the counter together. Callers follow it with setHomeView,
     * which reloads the data and redraws the toolbar from numChecked 0.
     */
    public void resetHomeData() {
        mAdapterGrid.resetData();
        numChecked = 0;
    }

    public void setHomeView(Boolean isList) {
        // The list and the adapter's data are replaced on every call, and this re-query is what
        // makes deletes and merges show in the grid.
        mHomeDocListData = DBManager.getInstance(this).queryDocItemData();
        mRecyclerView.setLayoutManager(mGridLayoutMgr);
        mAdapterGrid.setListData(mHomeDocListData);
        mRecyclerView.setAdapter(mAdapterGrid);
        mAdapterGrid.notifyDataSetChanged();
        mAdapterGrid.setRecyclerViewOnItemClickListener(itemGridClickListener);
        setBackground();
        setBottomView(numChecked);
        // The select-all listener is set again on each call, replacing the previous one. It reads
        // mHomeDocListData when clicked, so it works on the list from the latest reload.
        mSelectNotBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < mHomeDocListData.size(); i++) {
                    // The button's current text decides the direction. If it shows select-all,
                    // every position is checked and numChecked becomes the list size; otherwise
                    // all are cleared and numChecked becomes 0. Example: with 5 documents,
                    // select-all sets 5, and setBottomView then switches the text to
                    // cancel-select-all. With an empty list the loop does nothing and numChecked
                    // is unchanged.
                    if (mSelectNotBtn.getText().equals(getString(R.string.action_to_select_all))) {
                        mAdapterGrid.ischeck.put(i, true);
                        numChecked = mHomeDocListData.size();
                    } else {
                        mAdapterGrid.ischeck.put(i, false);
                        numChecked = 0;
                    }
                    mAdapterGrid.notifyDataSetChanged();
                }
                setBottomView(numChecked);
            }
        });
    }

    public void setBackground() {
        // The placeholder view shows only when the database returned no documents.
        if (mHomeDocListData.size() == 0) {
            mDefaultView.setVisibility(View.VISIBLE);
        } else
            mDefaultView.setVisibility(View.GONE);
    }

    /**
     * With fewer than 1 checked, all four actions are disabled with grey icons and text. With
     * exactly 1, share, save and delete are enabled but merge stays disabled. With 2 or more, all
     * four are enabled. Example: 3 of 3 checked enables everything and sets the button to
     * cancel-select-all; 2 of 3 sets it to select-all.
     */
    public void setBottomView(int checkNumber) {
        if (checkNumber <= 0) {
            mToolBottomview.setClickable(false);
            mShareView.setClickable(false);
            mSaveView.setClickable(false);
            mDeleteView.setClickable(false);
            mCombineView.setClickable(false);
            Log.d("llq", "底部删除按钮不可点击");
            mShareIcon.setImageResource(R.drawable.share_disable_icon);
            mSaveIcon.setImageResource(R.drawable.save_disable_icon);
            mDeleteIcon.setImageResource(R.drawable.delete_disable_icon);
            mCombineIcon.setImageResource(R.drawable.merge_disable_icon);
            mShareTxt.setTextColor(getResources().getColor(R.color.dialog_cancle));
            mSaveTxt.setTextColor(getResources().getColor(R.color.dialog_cancle));
            mDeleteTxt.setTextColor(getResources().getColor(R.color.dialog_cancle));
            mCombineTxt.setTextColor(getResources().getColor(R.color.dialog_cancle));
            // Select-all is greyed and unclickable when the list is empty. Its text is then left
            // as is, since both text branches below need a non-empty list.
            if (mHomeDocListData.size() == 0) {
                mSelectNotBtn.setClickable(false);
                mSelectNotBtn.setTextColor(getResources().getColor(R.color.dialog_cancle));
            } else {
                mSelectNotBtn.setClickable(true);
                mSelectNotBtn.setTextColor(getResources().getColor(R.color.minorText));
            }
            Log.d("HomeEditActivity", "选中的项个数：" + checkNumber);
            Log.d("HomeEditActivity", "list项个数：" + mHomeDocListData.size());
            if (mHomeDocListData.size() > 0 && mHomeDocListData.size() == checkNumber) {
                mSelectNotBtn.setText(getString(R.string.action_to_cancel_select_all));
            } else if (mHomeDocListData.size() > 0 && mHomeDocListData.size() != checkNumber) {
                mSelectNotBtn.setText(getString(R.string.action_to_select_all));
            }
        } else {
            // Merging needs at least two documents, so one checked item keeps merge disabled while
            // the other actions turn on.
            if (checkNumber == 1) {
                mCombineView.setClickable(false);
                mCombineIcon.setImageResource(R.drawable.merge_disable_icon);
                mCombineTxt.setTextColor(getResources().getColor(R.color.dialog_cancle));
            } else {
                mCombineView.setClickable(true);
                mCombineIcon.setImageResource(R.drawable.merge_icon);
                mCombineTxt.setTextColor(getResources().getColor(R.color.assistText));
            }
            mShareView.setClickable(true);
            mSaveView.setClickable(true);
            mDeleteView.setClickable(true);
            mShareIcon.setImageResource(R.drawable.share_icon);
            mSaveIcon.setImageResource(R.drawable.save_icon);
            mDeleteIcon.setImageResource(R.drawable.delete_icon);
            mShareTxt.setTextColor(getResources().getColor(R.color.assistText));
            mSaveTxt.setTextColor(getResources().getColor(R.color.assistText));
            mDeleteTxt.setTextColor(getResources().getColor(R.color.assistText));
            if (mHomeDocListData.size() == 0) {
                mSelectNotBtn.setClickable(false);
                mSelectNotBtn.setTextColor(getResources().getColor(R.color.dialog_cancle));
            } else {
                mSelectNotBtn.setClickable(true);
                mSelectNotBtn.setTextColor(getResources().getColor(R.color.minorText));
            }
            Log.d("HomeEditActivity", "选中的项个数：" + checkNumber);
            Log.d("HomeEditActivity", "list项个数：" + mHomeDocListData.size());
            if (mHomeDocListData.size() > 0 && mHomeDocListData.size() == checkNumber) {
                mSelectNotBtn.setText(getString(R.string.action_to_cancel_select_all));
            } else if (mHomeDocListData.size() > 0 && mHomeDocListData.size() != checkNumber) {
                mSelectNotBtn.setText(getString(R.string.action_to_select_all));
            }
        }
    }
}
