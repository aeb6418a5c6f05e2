/*
 * Scans the public Pictures and DCIM folders for JPEG and PNG files and shows them newest first in
 * a three-column grid, where taps toggle a check mark on each cell. The activity, its adapter and
 * its holders all share two lists: mImageList, whose indexes are the adapter positions, and
 * mSelectedList, which holds the checked absolute paths. loadImages fills mImageList and clears
 * mSelectedList, so it runs once in onCreate and again after a late storage grant. Each toggle
 * redraws only the tapped cell.
 */
package com.dradaza.ocrscanner.common.localimageselect;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dradaza.ocrscanner.R;
import com.dradaza.ocrscanner.common.StatusBarUtil;
import com.dradaza.ocrscanner.main.scanner.utils.PermissionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Picks images from the pictures and camera folders. Confirm returns RESULT_CODE with the chosen
 * absolute paths, in the order they were checked, joined by "\n" in the "result" extra. Back, or
 * confirm with nothing checked, returns nothing.
 */
public class ImageSelectSmallActivity extends AppCompatActivity {

    /**
     * Passed to setResult in place of RESULT_OK, so the caller must compare the result code
     * against this value.
     */
    public static final int RESULT_CODE = 134;
    /**
     * Matched in onRequestPermissionsResult to decide whether the folders are read again.
     */
    private static final int STORAGE_PERMISSIONS_REQUEST = 1;
    /**
     * Folder levels searched below each root: the root itself, its folders and theirs.
     */
    private static final int MAX_DEPTH = 2;

    private List<File> mImageList = new ArrayList<>();
    private List<String> mSelectedList = new ArrayList<>();
    private ImageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_select_small);
        StatusBarUtil.setStatusBar(this);

        findViewById(R.id.image_select_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.image_select_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.image_select_grid);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new ImageAdapter();
        recyclerView.setAdapter(mAdapter);

        // Must run after mAdapter is created, because loadImages ends with
        // mAdapter.notifyDataSetChanged().
        loadImages();
        // The folders are read at once; after a late grant they are read again.
        PermissionUtils.requestPermission(this, STORAGE_PERMISSIONS_REQUEST,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionUtils.permissionGranted(requestCode, STORAGE_PERMISSIONS_REQUEST, grantResults)) {
            loadImages();
        }
    }

    private void loadImages() {
        // Without this, a second load after the permission grant would list every file twice.
        mImageList.clear();
        collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 0);
        collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), 0);
        // Newest first.
        Collections.sort(mImageList, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                long t1 = f1.lastModified();
                long t2 = f2.lastModified();
                // A larger timestamp sorts first: for t1 = 200 and t2 = 100 this returns -1, so f1
                // comes before f2. Comparing the values instead of returning (int) (t2 - t1) keeps
                // large long differences from being truncated.
                return t1 == t2 ? 0 : (t1 < t2 ? 1 : -1);
            }
        });
        // Positions change on a reload, so earlier checks are dropped.
        mSelectedList.clear();
        mAdapter.notifyDataSetChanged();
    }

    private void collectImages(File dir, int depth) {
        // listFiles returns null when the path is not a readable directory, which covers a missing
        // folder and a denied permission; both just add nothing.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Folders whose names start with "." are never entered. For example, DCIM at depth
                // 0 leads to DCIM/Camera at depth 1 and then to DCIM/Camera/sub at depth 2, whose
                // files are listed but whose folders are not.
                if (depth < MAX_DEPTH && !file.getName().startsWith(".")) {
                    collectImages(file, depth + 1);
                }
            } else if (isImage(file.getName())) {
                mImageList.add(file);
            }
        }
    }

    /**
     * Only the extension is tested, with case ignored: "IMG.JPG" passes, while ".webp" or a file
     * with no extension does not.
     */
    private static boolean isImage(String name) {
        String lower = name.toLowerCase();
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png");
    }

    private void confirm() {
        // With nothing checked, setResult is never called, so the caller gets the default
        // RESULT_CANCELED and no data.
        if (!mSelectedList.isEmpty()) {
            Intent intent = new Intent();
            intent.putExtra("result", TextUtils.join("\n", mSelectedList));
            setResult(RESULT_CODE, intent);
        }
        finish();
    }

    private class ImageAdapter extends RecyclerView.Adapter<ImageHolder> {

        @Override
        public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ImageSelectSmallActivity.this)
                    .inflate(R.layout.item_image_select_small, parent, false);
            return new ImageHolder(view);
        }

        @Override
        public void onBindViewHolder(ImageHolder holder, int position) {
            String path = mImageList.get(position).getAbsolutePath();
            Glide.with(ImageSelectSmallActivity.this).load(new File(path)).centerCrop().into(holder.image);
            // The mark is read from mSelectedList on every bind, so a recycled cell never keeps
            // another image's check.
            holder.check.setImageResource(mSelectedList.contains(path)
                    ? R.drawable.selected_icon : R.drawable.select_icon);
        }

        @Override
        public int getItemCount() {
            return mImageList.size();
        }
    }

    private class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image;
        ImageView check;

        ImageHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image_select_item_image);
            check = (ImageView) view.findViewById(R.id.image_select_item_check);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION comes back while the item is being removed or a layout is pending, and
            // then the tap is ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            String path = mImageList.get(position).getAbsolutePath();
            // remove returns true when the path was already checked, so one call unchecks it and
            // only a miss adds it; this keeps the paths in tap order with no duplicates.
            if (!mSelectedList.remove(path)) {
                mSelectedList.add(path);
            }
            // Rebinds just this cell, which redraws its check icon from mSelectedList.
            mAdapter.notifyItemChanged(position);
        }
    }
}
