package com.dradaza.ocrscanner.home;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.dradaza.library.comm.CommUtil;
import com.dradaza.ocrscanner.R;
import com.dradaza.ocrscanner.common.StatusBarUtil;
import com.dradaza.ocrscanner.datamanager.DBManager;
import com.dradaza.ocrscanner.datamanager.HomeDocListData;
import com.dradaza.ocrscanner.detail.ImageDetailActivity;
import com.dradaza.ocrscanner.home.edit.FeedBackDialog;
import com.dradaza.ocrscanner.home.edit.HomeEditActivity;
import com.dradaza.ocrscanner.home.edit.RankDialog;
import com.dradaza.ocrscanner.main.scanner.camera.CardCameraActivity;
import com.dradaza.ocrscanner.main.scanner.camera.NormalCameraActivity;
import com.dradaza.ocrscanner.main.scanner.utils.OcrFileManager;
import com.dradaza.ocrscanner.main.scanner.utils.PermissionUtils;
import com.dradaza.ocrscanner.main.setting.SettingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Home hub: the document list (or grid) behind GloriousRecyclerView's header and toolbar rows. The
 * click index is a document index (0 and up) or one of GloriousAdapter's negative button tags.
 */
public class MainActivity extends AppCompatActivity {

    private static final int EDIT_TAG = -2;
    private static final int SCAN_NORMAL_TAG = -3;
    private static final int SCAN_CARD_TAG = -4;
    private static final int LIST_GRID_TAG = -5;
    /**
     * Permission request codes. Each one also names the camera that opens once it is granted.
     */
    private static final int NORMAL_CAMERA_PERMISSIONS_REQUEST = 1;
    private static final int CARD_CAMERA_PERMISSIONS_REQUEST = 2;
    // PermissionUtils.permissionGranted reads only the first result, so the camera goes first.
    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private GloriousRecyclerView mRecyclerView;
    private List<HomeDocListData> mDocList = new ArrayList<>();
    private HomeAdapter mListAdapter;
    private HomeGridAdapter mGridAdapter;
    private boolean isListView = true;
    /**
     * Set when rate or suggest was chosen in the rank dialog, so its dismiss does not leave the app.
     */
    private boolean isRankHandled = false;
    private FeedBackDialog mFeedBackDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarUtil.setStatusBar(this);

        findViewById(R.id.main_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
            }
        });

        mRecyclerView = (GloriousRecyclerView) findViewById(R.id.main_recycler_view);
        mListAdapter = new HomeAdapter(this, mDocList);
        mGridAdapter = new HomeGridAdapter(this, mDocList);
        showDocList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Documents may have been added, edited or deleted on the other screens.
        mDocList = DBManager.getInstance(this).queryDocItemData();
        mListAdapter.setListData(mDocList);
        mGridAdapter.setListData(mDocList);
        mRecyclerView.updateRecyclerView();
    }

    /**
     * Sets the layout manager and a new wrapper for the current mode. A new wrapper drops the
     * listeners, so they are set again each time.
     */
    private void showDocList() {
        if (isListView) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(this, mListAdapter, true);
        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The header and toolbar rows take the whole width.
                    return position < 2 ? 3 : 1;
                }
            });
            mRecyclerView.setLayoutManager(gridLayoutManager);
            mRecyclerView.setAdapter(this, mGridAdapter, false);
        }

        mRecyclerView.setRecyclerViewOnItemClickListener(new GloriousRecyclerView.GlorRecyclerViewOnClickListener() {
            @Override
            public void onItemClickListener(View view, int index) {
                switch (index) {
                    case EDIT_TAG:
                        startActivity(new Intent(MainActivity.this, HomeEditActivity.class));
                        break;
                    case SCAN_NORMAL_TAG:
                        openCamera(NORMAL_CAMERA_PERMISSIONS_REQUEST);
                        break;
                    case SCAN_CARD_TAG:
                        openCamera(CARD_CAMERA_PERMISSIONS_REQUEST);
                        break;
                    case LIST_GRID_TAG:
                        isListView = !isListView;
                        showDocList();
                        break;
                    default:
                        if (index >= 0 && index < mDocList.size()) {
                            openDetail(mDocList.get(index));
                        }
                        break;
                }
            }
        });
        mRecyclerView.setRecycleViewOnItemLongClickListener(new GloriousRecyclerView.GlorRecyclerViewOnLongClickListener() {
            @Override
            public boolean onItemLongClickListener(View view, int index) {
                if (index >= 0) {
                    startActivity(new Intent(MainActivity.this, HomeEditActivity.class));
                }
                return true;
            }
        });
    }

    private void openDetail(HomeDocListData docListData) {
        clearPages();
        Intent intent = new Intent(this, ImageDetailActivity.class);
        intent.putExtra("itemId", docListData.getItemId());
        intent.putExtra("title", docListData.getTitle());
        startActivity(intent);
    }

    /**
     * Opens the camera at once when the permissions are already granted; otherwise
     * onRequestPermissionsResult opens it after they are.
     */
    private void openCamera(int requestCode) {
        if (PermissionUtils.requestPermission(this, requestCode, CAMERA_PERMISSIONS)) {
            startCamera(requestCode);
        }
    }

    private void startCamera(int requestCode) {
        clearPages();
        if (requestCode == CARD_CAMERA_PERMISSIONS_REQUEST) {
            startActivity(new Intent(this, CardCameraActivity.class));
        } else {
            startActivity(new Intent(this, NormalCameraActivity.class));
        }
    }

    /**
     * Every scan and every opened document starts from an empty page list and no title.
     */
    private void clearPages() {
        OcrFileManager.getInstance().clear();
        OcrFileManager.getInstance().setTitle(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionUtils.permissionGranted(requestCode, NORMAL_CAMERA_PERMISSIONS_REQUEST, grantResults)
                || PermissionUtils.permissionGranted(requestCode, CARD_CAMERA_PERMISSIONS_REQUEST, grantResults)) {
            startCamera(requestCode);
        }
    }

    @Override
    public void onBackPressed() {
        isRankHandled = false;
        RankDialog rankDialog = new RankDialog(this, R.style.dialog, new RankDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, int type) {
                isRankHandled = true;
                if (type == RankDialog.TYPE_RANK_ME) {
                    CommUtil.redirect2PlayStore(MainActivity.this, getPackageName());
                } else if (type == RankDialog.TYPE_SUGGEST) {
                    showFeedBackDialog();
                }
            }
        });
        // RankDialog dismisses itself before calling the listener, and the dismiss listener runs
        // later from the message queue, so isRankHandled is already set for rate and suggest.
        rankDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isRankHandled) {
                    finish();
                }
            }
        });
        rankDialog.show();
    }

    private void showFeedBackDialog() {
        mFeedBackDialog = new FeedBackDialog(this, R.style.dialog, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog wires only its send and close controls to this listener.
                if (v.getId() == R.id.send_btn) {
                    mFeedBackDialog.sendFeedBack();
                } else {
                    mFeedBackDialog.dismiss();
                }
            }
        });
        mFeedBackDialog.show();
    }
}
