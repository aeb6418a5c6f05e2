/*
 * Shows the images of one stored document in a grid and lets the user add, reverse, rename,
 * select, delete, export and share them. Rows come from DetailDeal as maps held in mMapList. In
 * selection mode, mSelectedList holds one flag per row at the same index, and the export, share
 * and delete paths read both lists by position. Export and share open ShareDialog to pick JPG, PDF
 * or TXT. The TXT path first calls isMaxSelected to fill mTargetList and mTextReady, then runs
 * recognition on the rows not yet recognized. Results reach the user as toasts or through
 * ShareDetailDialog.
 */
package com.dradaza.ocrscanner.detail;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradaza.library.comm.CpsLog;
import com.dradaza.ocrscanner.R;
import com.dradaza.ocrscanner.common.DRC;
import com.dradaza.ocrscanner.common.FileUtils;
import com.dradaza.ocrscanner.common.OCRToast;
import com.dradaza.ocrscanner.common.StatusBarUtil;
import com.dradaza.ocrscanner.common.localimageselect.ImageSelectSmallActivity;
import com.dradaza.ocrscanner.common.pdf.PdfHelper;
import com.dradaza.ocrscanner.common.view.OcrLoadingView;
import com.dradaza.ocrscanner.home.edit.AppInfo;
import com.dradaza.ocrscanner.home.edit.RenameDialog;
import com.dradaza.ocrscanner.home.edit.ShareDetailDialog;
import com.dradaza.ocrscanner.home.edit.ShareDialog;
import com.dradaza.ocrscanner.main.scanner.ProofActivity;
import com.dradaza.ocrscanner.main.scanner.camera.NormalCameraActivity;
import com.dradaza.ocrscanner.main.scanner.utils.OcrFile;
import com.dradaza.ocrscanner.main.scanner.utils.OcrFileManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ImageDetailActivity extends AppCompatActivity implements AdapterView.OnItemClickListener,
    AdapterView.OnItemLongClickListener, View.OnClickListener {

  private static final String TAG = "ImageDetailActivity";
  /**
   * Id of the document whose images are shown. It is read from the "itemId" extra, defaulting to
   * 1, and is used for loading, inserting, renaming and opening the proof screen.
   */
  private int mItemId;

  @Bind(R.id.id_ll_add) View mAddView;
  @Bind(R.id.id_ll_sort) View mSortView;
  @Bind(R.id.id_ll_edit) View mEditView;
  @Bind(R.id.id_ll_share) View mShareView;
  @Bind(R.id.id_ll_import) View mImportView;
  @Bind(R.id.id_ll_selected_share) View mSelectedShareView;
  @Bind(R.id.id_ll_selected_import) View mSelectedImportView;
  @Bind(R.id.id_ll_select_delete) View mSelectedDeleteView;
  @Bind(R.id.image_album) ImageView imageAlbum;
  @Bind(R.id.image_camera) ImageView imageCamera;

  @Bind(R.id.image_detail_bottom) View mDetailBottom;
  @Bind(R.id.image_detail_bottom_selected) View mDetailBottomSelected;
  @Bind(R.id.id_detail_grid) GridView mGridView;
  @Bind(R.id.id_detail_title) TextView mTextTitle;
  @Bind(R.id.id_detail_select_all) TextView mTextSelectAll;
  @Bind(R.id.id_detail_select) TextView mTextSelect;
  @Bind(R.id.id_sort_icon) ImageView mImageSortIcon;
  @Bind(R.id.id_sort_text) TextView mTextSort;
  @Bind(R.id.recognize_loading) OcrLoadingView mRecLoadDialog;
  /**
   * One map per image row with keys id, title, path, date, recognize, text and type. Rows added
   * from the picker also carry item_id, and rows saved as images gain a context key.
   */
  private List<HashMap<String, Object>> mMapList;
  /**
   * Selected rows that are not yet recognized. isMaxSelected rebuilds this list and the text paths
   * pass it to RecImageTool.
   */
  private List<HashMap<String, Object>> mTargetList;
  /**
   * Selection flag for each row, at the same index as in mMapList. It stays null until selection
   * mode is first entered, and it is replaced rather than cleared whenever it is rebuilt.
   */
  private List<Boolean> mSelectedList;
  private DetailAdapter mDetailAdapter;
  private AlertDialog mAlertRenameDialog;
  private EditText mInputEditer;

  /**
   * True while the grid is in selection mode. setEdit keeps the bars, labels and adapter in step
   * with it.
   */
  private boolean mIsEdit = false;
  /**
   * Header text. It is overwritten by the row titles when data loads and by a successful rename.
   */
  private String mTitle = "default";
  /**
   * Application context, set in onCreate and used for toasts, counters, recognition and
   * FileProvider URIs.
   */
  private Context mContext = null;

  /**
   * Stored text of the selected rows that are already recognized. It is placed before the new
   * recognition result when a text file is written.
   */
  private String mTextReady;
  /**
   * Path of the last text file written, or null when saving failed.
   */
  public String mSaveOCRPath;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    StatusBarUtil.setStatusBar(this);
    Intent intent = getIntent();
    if (intent != null) {
      mItemId = intent.getIntExtra("itemId", 1);
      mTitle = intent.getStringExtra("title");
    }
    setContentView(R.layout.activity_image_detail);

    mContext = getApplicationContext();

    // setContentView must come before ButterKnife.bind, whose required lookups need the inflated
    // views. initData must come before initView, because updateSortButtonStatus reads mMapList.
    ButterKnife.bind(this);
    initData();
    initView();
  }

  @Override protected void onStart() {
    super.onStart();
    // Reloads the rows and installs a new adapter each time the activity starts, so changes made
    // on other screens appear on return. On first launch this repeats the load that initData just
    // did.
    mMapList = initImageData(mItemId);
    mDetailAdapter = null;
    mDetailAdapter = new DetailAdapter(this, mMapList,
        R.layout.image_detail_single, new String[] { "img" }, new int[] { R.id.img });
    mGridView.setAdapter(mDetailAdapter);
    mDetailAdapter.notifyDataSetChanged();
  }

  public void initData() {
    mMapList = initImageData(mItemId);
    mDetailAdapter = new DetailAdapter(this, mMapList,
        R.layout.image_detail_single, new String[] { "img" }, new int[] { R.id.img });
    mGridView.setAdapter(mDetailAdapter);
    mGridView.setOnItemClickListener(this);
    mGridView.setOnItemLongClickListener(this);
  }

  public void initView() {
    mTextTitle.setText(mTitle);
    updateSortButtonStatus();
  }

  /**
   * Returns the live selection list itself, which is null until selection mode is first entered.
   */
  public List<Boolean> getSelectPostion() {
    return mSelectedList;
  }

  /**
   * Turns each ImageInfo of the document into a row map. As a side effect, mTitle ends up as the
   * last row's title, so when rows exist it replaces the title that came from the intent.
   */
  public List<HashMap<String, Object>> initImageData(int itemId) {
    List<ImageInfo> imageInfoList = DetailDeal.getImageInfoById(this, itemId);
    List<HashMap<String, Object>> dataList = new ArrayList<>();
    for (ImageInfo imageInfo : imageInfoList) {
      HashMap<String, Object> map = new HashMap<>();
      map.put("id", imageInfo.id);
      map.put("title", imageInfo.title);
      mTitle = imageInfo.title;
      map.put("path", imageInfo.path);
      map.put("date", imageInfo.date);
      map.put("recognize", imageInfo.recognize);
      map.put("text", imageInfo.text);
      map.put("type", imageInfo.type);
      dataList.add(map);
    }
    return dataList;
  }

  @OnClick({
      R.id.id_ll_add, R.id.id_detail_back, R.id.id_ll_sort, R.id.id_detail_select_all,
      R.id.id_ll_selected_share, R.id.id_ll_share, R.id.id_ll_edit, R.id.id_ll_import,
      R.id.id_ll_selected_import, R.id.id_ll_select_delete, R.id.id_detail_select
  }) public void click(View view) {
    switch (view.getId()) {
      case R.id.id_ll_add:
        DRC.addCount(mContext, DRC.UM_ID_ADD);
        addImage();
        break;
      case R.id.id_detail_back:
        finish();
        break;
      case R.id.id_ll_sort:
        // Reverses the rows in place, so each tap flips the order, and then leaves selection mode.
        Collections.reverse(mMapList);
        setEdit(false);
        break;
      case R.id.id_ll_share:
        DRC.addCount(mContext, DRC.UM_ID_SHARE);
        shareFileDlg(false, true);
        break;
      case R.id.id_ll_import:
        DRC.addCount(mContext, DRC.UM_ID_IMPORT);
        importDlg(false, true);
        break;
      case R.id.id_ll_selected_share: {
        DRC.addCount(mContext, DRC.UM_ID_SHARE);
        // Opens the share dialog once if any flag is set, stopping at the first one found. With
        // nothing selected, only a toast appears.
        boolean selectFlag = false;
        Iterator<Boolean> itr = mSelectedList.iterator();
        while (itr.hasNext()) {
          if (itr.next()) {
            shareFileDlg(true, false);
            selectFlag = true;
            break;
          }
        }
        if (!selectFlag) {
          OCRToast.getInstance(mContext).showToast(mContext.getString(R.string.img_select_is_null));
        }
        break;
      }
      // Same check as for the selected share, but it opens the export dialog instead.
      case R.id.id_ll_selected_import: {
        DRC.addCount(mContext, DRC.UM_ID_IMPORT);
        boolean selectFlag = false;
        Iterator<Boolean> itr = mSelectedList.iterator();
        while (itr.hasNext()) {
          if (itr.next()) {
            importDlg(true, false);
            selectFlag = true;
            break;
          }
        }
        if (!selectFlag) {
          OCRToast.getInstance(mContext).showToast(mContext.getString(R.string.img_select_is_null));
        }
        break;
      }
      case R.id.id_ll_edit:
        renameImageDir();
        break;
      // After a delete attempt, the sort button is refreshed for the new row count, and the screen
      // closes once no rows remain.
      case R.id.id_ll_select_delete: {
        DRC.addCount(mContext, DRC.UM_ID_DELETE);
        boolean selectFlag = false;
        Iterator<Boolean> itr = mSelectedList.iterator();
        while (itr.hasNext()) {
          if (itr.next()) {
            deleteImage();
            selectFlag = true;
            break;
          }
        }
        if (!selectFlag) {
          OCRToast.getInstance(mContext).showToast(mContext.getString(R.string.img_select_is_null));
        }
        updateSortButtonStatus();
        if (mMapList.isEmpty()) {
          this.finish();
        }
        break;
      }
      // Entering selection mode starts with a fresh all-false flag for each row, while leaving it
      // keeps the old flags. The select-all label is reset either way.
      case R.id.id_detail_select:
        mTextSelectAll.setText(R.string.img_detail_select_all);
        if (mIsEdit) {
          setEdit(false);
        } else {
          mSelectedList = new ArrayList<>();
          for (int i = 0; i < mMapList.size(); i++) {
            mSelectedList.add(false);
          }
          setEdit(true);
        }

        break;
      case R.id.id_detail_select_all:
        // The label's current text serves as the state. Showing select-none means everything is
        // selected, so a tap clears every flag. Showing select-all means a tap sets every flag.
        // Any other text does nothing.
        if (mTextSelectAll.getText().equals(getResources().getString(R.string.img_detail_select_none))) {
          mTextSelectAll.setText(R.string.img_detail_select_all);
          setSelectStatus(false);
        } else if (mTextSelectAll.getText()
            .equals(getResources().getString(R.string.img_detail_select_all))) {
          mTextSelectAll.setText(R.string.img_detail_select_none);
          setSelectStatus(true);
        }
        break;
      default:
        break;
    }
  }

  @OnClick(R.id.image_camera) public void onClickCamera() {
    // Only checks the camera permission, opening the camera screen when it is granted. It never
    // requests the permission and just shows a toast when it is missing.
    if (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.CAMERA)
        == PackageManager.PERMISSION_GRANTED) {
      DRC.addCount(mContext, DRC.UM_ID_CLICK_TEXT_SCAN);
      Intent i = new Intent(getApplicationContext(), NormalCameraActivity.class);
      startActivity(i);
    } else {
      OCRToast.getInstance(getBaseContext()).showToast(getString(R.string.no_camera_permisson));
    }
  }

  @OnClick(R.id.image_album) public void onClickAlbum() {
    Intent i = new Intent(getApplicationContext(), ImageSelectSmallActivity.class);
    startActivity(i);
  }

  /**
   * isSelect tells ShareDialog whether rows are selected, and all chooses between every row and
   * only the selected ones. TXT is handled only when isSelect is true, and only if isMaxSelected
   * returns false. That call also prepares mTargetList and mTextReady for importTxt.
   */
  public void importDlg(final boolean isSelect, final boolean all) {
    ShareDialog importDialog = new ShareDialog(this, R.style.dialog,
        isSelect, new ShareDialog.OnCloseListener() {
      @Override
      public void onClick(Dialog dialog, String type) {
        if ("JPG".equals(type)) {
          importImage(all);
          // The success toast appears as soon as importImage returns, regardless of what each
          // row's save did.
          OCRToast.getInstance(mContext).showToast(getString(R.string.save_image_successed));
        } else if ("PDF".equals(type)) {
          String path = importPdf(all);
          OCRToast.getInstance(mContext).showToast(path == null ? getString(R.string.make_pdf_failed)
              : String.format(getString(R.string.save_path), "" + path));
        } else if ("TXT".equals(type) && isSelect) {
          if (isMaxSelected()) {
            OCRToast.getInstance(mContext).showToast(getString(R.string.max_recognize_select));
            return;
          }
          importTxt();
        }
      }
    });
    importDialog.setTitle(getString(R.string.img_detail_export));
    importDialog.show();
  }

  public void importTxt() {
    // Shows the loading view while mTargetList is recognized. onEnd saves mTextReady followed by
    // the new result through saveOCRResultText with "ocrText" and a name such as
    // ocrResult_1000.txt when the clock reads 1000 ms. It then hides the loading view and leaves
    // selection mode.
    mRecLoadDialog.show();
    RecImageTool.recMulImage(mContext, mTargetList, new RecImageTool.RecListener() {
      @Override public void onEnd(int count, String result) {
        String textName = "ocrResult_" + System.currentTimeMillis() + ".txt";
        mSaveOCRPath =
            RecImageTool.saveOCRResultText(mTextReady + result, "ocrText", textName);
        if (mSaveOCRPath == null) {
          OCRToast.getInstance(mContext)
              .showToast(getString(R.string.make_text_failed));
        } else {
          OCRToast.getInstance(mContext)
              .showToast(
                  String.format(getString(R.string.text_save_to_sdcard), mSaveOCRPath,
                      "ocrText"));
        }
        mRecLoadDialog.dismiss();
        setEdit(false);
      }
    });
  }

  /**
   * Collects paths from all rows or from the selected ones, in the current list order; an empty
   * selection yields an empty path list. The returned path is assembled from the sdcard path and
   * the millis-based name, or is null when createPdf could not make the file.
   */
  public String importPdf(boolean all) {
    ArrayList<String> pathList = new ArrayList<>();
    String pdfName = "xiaohou" + System.currentTimeMillis();
    if (all) {
      for (HashMap<String, Object> map : mMapList) {
        String path = (String) map.get("path");
        pathList.add(path);
      }
    } else {
      // Flag i selects row i of mMapList, so the flag list must not be longer than the row list.
      for (int i = 0; i < mSelectedList.size(); i++) {
        if (mSelectedList.get(i)) {
          String path = (String) mMapList.get(i).get("path");
          pathList.add(path);
        }
      }
    }
    if (!PdfHelper.getInstance().createPdf(pdfName, pathList)) {
      return null;
    }
    return FileUtils.getExternalSdcardPath() + pdfName + ".pdf";
  }

  public void importImage(boolean all) {
    if (all) {
      for (HashMap<String, Object> map : mMapList) {
        // Each row map receives the application context under "context" before it is handed to
        // ImgUtil, and the key stays in the row afterwards.
        map.put("context", mContext);
        new ImgUtil().execute(map);
      }
    } else {
      for (int i = 0; i < mSelectedList.size(); i++) {
        if (mSelectedList.get(i)) {
          mMapList.get(i).put("context", mContext);
          new ImgUtil().execute(mMapList.get(i));
        }
      }
    }
  }

  public void shareFileDlg(final boolean isSelect, final boolean all) {
    ShareDialog dialog = new ShareDialog(this,
        R.style.dialog, isSelect, new ShareDialog.OnCloseListener() {
      @Override
      public void onClick(Dialog dialog, String type) {
        // Unlike export, sharing shows no success toast for JPG or PDF.
        if ("JPG".equals(type)) {
          shareImage(all);
        } else if ("PDF".equals(type)) {
          sharePdf(all);
        } else if ("TXT".equals(type) && isSelect) {
          if (isMaxSelected()) {
            OCRToast.getInstance(mContext).showToast(getString(R.string.max_recognize_select));
            return;
          }
          shareText();
        }
      }
    });
    dialog.setTitle(getString(R.string.img_detail_share));
    dialog.show();
  }

  public void shareText() {
    // Uses the same recognition and file as importTxt. Here, though, the loading view is hidden
    // and selection mode is left before the outcome is checked, and a saved file is then offered
    // through shareDialog.
    mRecLoadDialog.show();
    RecImageTool.recMulImage(mContext, mTargetList, new RecImageTool.RecListener() {
      @Override public void onEnd(int count, String result) {
        String textName = "ocrResult_" + System.currentTimeMillis() + ".txt";
        mSaveOCRPath =
            RecImageTool.saveOCRResultText(mTextReady + result, "ocrText", textName);
        mRecLoadDialog.dismiss();
        setEdit(false);
        if (mSaveOCRPath == null) {
          OCRToast.getInstance(mContext).showToast(getString(R.string.make_text_failed));
          return;
        }
        File mainImageFile = new File(mSaveOCRPath);
        Uri mainUri = Uri.fromFile(mainImageFile);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          mainUri = FileProvider.getUriForFile(mContext,
              mContext.getPackageName() + ".fileprovider", mainImageFile);
        }
        shareDialog(null, mainUri, "TXT");
      }
    });
  }

  public void shareImage(boolean isSelectAll) {
    ArrayList<Uri> imageUris = new ArrayList<>();
    if (isSelectAll) {
      // With isSelectAll, every row is shared. Otherwise only rows whose flag is set are shared,
      // matched by index.
      for (int i = 0; i < mMapList.size(); i++) {
        File imageFile = new File((String) mMapList.get(i).get("path"));
        Uri uri = Uri.fromFile(imageFile);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          uri = FileProvider.getUriForFile(mContext,
              mContext.getPackageName() + ".fileprovider", imageFile);
        }
        imageUris.add(uri);
      }
    } else {
      for (int i = 0; i < mSelectedList.size(); i++) {
        if (mSelectedList.get(i)) {
          File imageFile = new File((String) mMapList.get(i).get("path"));
          Uri uri = Uri.fromFile(imageFile);
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mContext,
                mContext.getPackageName() + ".fileprovider", imageFile);
          }
          imageUris.add(uri);
        }
      }
    }
    shareDialog(imageUris, null, "JPG");
  }

  public void sharePdf(boolean all) {
    String path = importPdf(all);
    // importPdf returns null when the PDF could not be made, and sharing then ends with no toast.
    if (TextUtils.isEmpty(path)) {
      return;
    }
    File pdfImageFile = new File(path);
    Uri mainUri = Uri.fromFile(pdfImageFile);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      mainUri = FileProvider.getUriForFile(mContext,
          mContext.getPackageName() + ".fileprovider", pdfImageFile);
    }
    shareDialog(null, mainUri, "PDF");
  }

  public void shareDialog(ArrayList<Uri> imageUris, Uri mainUri, String type) {
    ShareDetailDialog dialog;
    // JPG shares the list of image URIs, while any other type shares the single mainUri, so each
    // caller fills only the argument its type uses.
    if (type.equals("JPG")) {
      dialog = new ShareDetailDialog(this, R.style.dialog, imageUris, type);
    } else {
      dialog = new ShareDetailDialog(this, R.style.dialog, mainUri, type);
    }
    dialog.show();
    Window win = dialog.getWindow();
    // The dialog spans the display, then its height is capped at the visible frame minus twice
    // 56dp. With a 1920 px frame and 168 px for 56dp, the cap is 1920 - 336 = 1584 px.
    int canSnappedHeight = FileUtils.dip2px(this, 56F);
    Display d = getWindowManager().getDefaultDisplay();
    WindowManager.LayoutParams p = win.getAttributes();
    p.width = d.getWidth();
    p.height = d.getHeight();
    Rect rect = new Rect();
    View decorView = getWindow().getDecorView();
    decorView.getWindowVisibleDisplayFrame(rect);
    int canUsedHeight = rect.height() - canSnappedHeight * 2;
    if (p.height > canUsedHeight) {
      p.height = canUsedHeight;
    }
    win.setAttributes(p);
  }

  /**
   * Builds one AppInfo with package, activity class, label and icon for each entry from
   * FileUtils.getShareApps. It returns null, not an empty list, when that helper returns null.
   */
  private List<AppInfo> getShareAppList() {
    List<AppInfo> list = new ArrayList<>();
    PackageManager pm = mContext.getPackageManager();
    List<ResolveInfo> resolveInfoList = FileUtils.getShareApps(mContext);
    if (resolveInfoList == null) return null;
    for (ResolveInfo resolveInfo : resolveInfoList) {
      AppInfo appInfo = new AppInfo();
      appInfo.setPackageName(resolveInfo.activityInfo.packageName);
      appInfo.setLauncherClass(resolveInfo.activityInfo.name);
      appInfo.setAppName(resolveInfo.loadLabel(pm).toString());
      appInfo.setIcon(resolveInfo.loadIcon(pm));
      list.add(appInfo);
    }
    return list;
  }

  /**
   * The result is matched in onActivityResult by the picker's result code, not by this request
   * code 1.
   */
  public void addImage() {
    Intent intent = new Intent(getApplication(), ImageSelectSmallActivity.class);
    // Passes this activity's Class object as the "from" extra.
    intent.putExtra("from", this.getClass());
    startActivityForResult(intent, 1);
  }

  public void deleteImage() {
    boolean isSuccessed = true;
    // Walking backwards keeps the indexes of unvisited rows valid after a removal. With flags
    // [true, false, true], row 2 is removed first and then row 0. Going forwards, removing row 0
    // would shift the last row to index 1.
    for (int i = mSelectedList.size() - 1; i >= 0; i--) {
      if (mSelectedList.get(i)) {
        HashMap<String, Object> map = mMapList.get(i);
        // A row whose delete fails keeps its place and its flag, and gets its own toast that
        // includes its path.
        if (!DetailDeal.deleteImageInfo(this, mMapList.get(i))) {
          isSuccessed = false;
          CpsLog.i("ocrDelete", "false");
          OCRToast.getInstance(mContext).showToast((String) map.get("path") + mContext.getString(R.string.delete_image_failed));
        } else {
          CpsLog.i("ocrDelete", "" + i);
          mMapList.remove(i);
          mSelectedList.remove(i);
        }
      }
    }
    // The success toast appears only if every selected row was deleted. The screen stays in
    // selection mode either way.
    if (isSuccessed) {
      OCRToast.getInstance(mContext)
          .showToast(mContext.getString(R.string.delete_image_successed));
    }
    mDetailAdapter.notifyDataSetChanged();
    setEdit(true);
  }

  public void renameImageDir() {
    // The dialog starts from the current title and calls rename only when it reports confirm.
    // After show, its window is widened to the full display width.
    RenameDialog dialog = new RenameDialog(this,
        R.style.dialog, mTitle, new RenameDialog.OnCloseListener() {
      @Override public void onClick(Dialog dialog, boolean confirm, String input) {
        if (confirm) {
          rename(input);
        }
      }
    });
    dialog.setTitle(getResources().getString(R.string.img_dialog_rename));
    dialog.setNegativeButton(getResources().getString(R.string.home_delete_cancle)).show();

    Window dialogWindow = dialog.getWindow();
    Display d = getWindowManager().getDefaultDisplay();
    WindowManager.LayoutParams p = dialogWindow.getAttributes();
    p.width = d.getWidth();
    dialogWindow.setAttributes(p);
  }

  /**
   * Only the picker's result code is handled, whatever the request code. The "result" extra holds
   * newline-separated file paths, and paths that are not images are skipped. All rows added in one
   * pass share the same minute-precision date, such as 2000-01-31 09:05. A row joins the grid only
   * when the insert returns an id greater than 0, and it is appended at the end whatever the
   * current sort order.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Log.i("ocrCode", resultCode + "");
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    String date = simpleDateFormat.format(new Date());
    if (resultCode == ImageSelectSmallActivity.RESULT_CODE) {
      String result = data.getStringExtra("result");
      // An empty result adds no rows and skips the sort-button refresh.
      if (!result.equals("")) {
        // For example, "a.jpg\nb.txt" splits into two paths, and only a.jpg becomes a row if
        // isImageFile rejects b.txt.
        String[] fileLocations = result.split("\\n");
        for (String fileLocation : fileLocations) {
          if (DetailDeal.isImageFile(fileLocation)) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("title", mTitle);
            map.put("path", fileLocation);
            map.put("item_id", mItemId);
            map.put("recognize", false);
            map.put("type", 0);
            map.put("date", date);
            // The id returned by the insert is stored in the map even when it is 0 or less, but
            // such a map is never added to the grid.
            int id = DetailDeal.insertImageInfo(this, map, date);
            map.put("id", id);
            if (id > 0) {
              mMapList.add(map);
              mDetailAdapter.notifyDataSetChanged();
            }
          }
        }
        updateSortButtonStatus();
      }
    }
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    HashMap<String, Object> map = mMapList.get(position);

    if (mIsEdit) {
      ImageView selectImage = (ImageView) view.findViewById(R.id.check_box);
      RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.grid_item);
      // In selection mode, a tap flips this row's flag, swaps its check icon and redraws the grid.
      if (mSelectedList.get(position)) {
        selectImage.setImageResource(R.drawable.select_icon);
        mSelectedList.set(position, false);
      } else {
        selectImage.setImageResource(R.drawable.selected_icon);
        mSelectedList.set(position, true);
      }
      mDetailAdapter.notifyDataSetChanged();
    } else {
      // Outside selection mode, the row becomes an OcrFile, with recognize turned into 1 for true
      // and 0 for false and an empty fourth argument. It is added to the shared OcrFileManager
      // along with this document's id, the DOCUMENT entrance and current index 0, and then
      // ProofActivity starts.
      OcrFile file =
          new OcrFile((int) map.get("id"), (String) map.get("title"), (String) map.get("path"), "",
              mItemId, (String) map.get("text"), (boolean) map.get("recognize") ? 1 : 0,
              (int) map.get("type"));
      OcrFileManager.getInstance().add(file);
      OcrFileManager.getInstance().setItemId(mItemId);
      OcrFileManager.getInstance().setEntrance(OcrFileManager.EntranceKey.DOCUMENT);
      OcrFileManager.getInstance().setCurrent(0);
      startActivity(new Intent(this.getApplication(), ProofActivity.class));
    }
  }

  @Override public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    // Returning false leaves the long press unconsumed.
    return false;
  }

  /**
   * Handles the OK and cancel buttons of mAlertRenameDialog. OK renames using the text in
   * mInputEditer and then closes the dialog, while cancel only closes it.
   */
  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.dialog_ok:
        String title = mInputEditer.getText().toString();
        rename(title);
        mAlertRenameDialog.dismiss();
        break;
      case R.id.dialog_cancel:
        mAlertRenameDialog.dismiss();
        break;
      default:
        break;
    }
  }

  public void rename(String title) {
    // The header and mTitle change only when DetailDeal reports the rename succeeded. Otherwise
    // only a failure toast appears.
    if (DetailDeal.renameTitle(this, title, mItemId)) {
      mTextTitle.setText(title);
      mTitle = title;
      OCRToast.getInstance(mContext).showToast(mContext.getString(R.string.img_rename_title_success));
    } else {
      OCRToast.getInstance(mContext).showToast(mContext.getString(R.string.img_rename_title_fail));
    }
  }

  @Override public void onBackPressed() {
    // The first back press leaves selection mode, and only a press outside selection mode closes
    // the screen.
    if (mIsEdit) {
      setEdit(false);
    } else {
      super.onBackPressed();
    }
  }

  /**
   * Selection mode hides the normal bottom bar, shows the selection bar and the select-all label,
   * and sets the select button to complete in the point text colour. Leaving it restores the
   * normal bar and the select label.
   */
  public void setEdit(Boolean isEdit) {
    mIsEdit = isEdit;
    mDetailAdapter.setIsEdit(isEdit);
    if (isEdit) {
      mTextSelect.setText(R.string.img_detail_complete);
      mTextSelectAll.setVisibility(View.VISIBLE);
      mDetailBottomSelected.setVisibility(View.VISIBLE);
      mTextSelect.setText(R.string.img_detail_complete);
      mTextSelect.setTextColor(ContextCompat.getColor(this, R.color.pointText));
      mDetailBottom.setVisibility(View.GONE);
    } else {
      mTextSelect.setText(R.string.img_detail_select);
      mTextSelectAll.setVisibility(View.GONE);
      mDetailBottomSelected.setVisibility(View.GONE);
      mDetailBottom.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Replaces mSelectedList with one flag per current row, all set to status, and redraws the grid.
   */
  public void setSelectStatus(Boolean status) {
    mSelectedList = new ArrayList<>();
    for (int i = 0; i < mMapList.size(); i++) {
      mSelectedList.add(status);
    }
    mDetailAdapter.notifyDataSetChanged();
  }

  /**
   * Allows at most 4 selected images for text output and returns true as soon as a fifth is
   * counted. As side effects it rebuilds mTargetList with the selected rows not yet recognized and
   * mTextReady with the stored text of the recognized ones. Their ids are bound as they are.
   * Assumes mSelectedList is at least as long as mMapList.
   */
  public boolean isMaxSelected() {
    mTargetList = new ArrayList<>();
    mTextReady = "";
    List<String> recognizedIds = new ArrayList<>();
    int iCount = 0;
    for (int i = 0; i < mMapList.size(); i++) {
      if (mSelectedList.get(i)) {
        iCount++;
        if (iCount > 4) {
          return true;
        }
        boolean recognize = (boolean) mMapList.get(i).get("recognize");
        if (!recognize) {
          mTargetList.add(mMapList.get(i));
        } else {
          recognizedIds.add(String.valueOf(mMapList.get(i).get("id")));
        }
      }
    }
    if (recognizedIds.size() > 0) {
      // DetailDeal is queried only when some selected rows are already recognized. For example,
      // with three selected rows of which one is recognized, mTargetList gets two rows and
      // mTextReady comes from the one id.
      mTextReady = DetailDeal.getRecReady(this, recognizedIds);
    }
    return false;
  }

  private void updateSortButtonStatus() {
    // With zero or one row, reversing changes nothing, so the sort button is shown disabled and
    // made unclickable. Two or more rows enable it again.
    if (mMapList.size() <= 1) {
      mImageSortIcon.setImageResource(R.drawable.edit_sort_disable_icon);
      mTextSort.setTextColor(getResources().getColor(R.color.dialog_cancle));
      mSortView.setClickable(false);
    } else {
      mImageSortIcon.setImageResource(R.drawable.edit_sort_icon);
      mTextSort.setTextColor(getResources().getColor(R.color.assistText));
      mSortView.setClickable(true);
    }
  }
}
