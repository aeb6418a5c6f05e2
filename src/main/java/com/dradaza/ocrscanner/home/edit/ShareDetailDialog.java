/*
 * Shows a grid of apps that can receive a share, and sends the held files straight to whichever
 * app is tapped. The caller picks a type of "JPG", "PDF" or "TXT" and passes either a list of
 * image Uris or a single Uri. onCreate binds the views, builds the app list from
 * FileUtils.getShareApps and hands it to ShareAdapter in a three-column grid. A tap looks up that
 * same list by position, so adapter positions must match shareAppInfos one to one. The Uris and
 * type are fixed at construction and read only in the click handler.
 */
package com.dradaza.ocrscanner.home.edit;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradaza.library.comm.CpsLog;
import com.dradaza.ocrscanner.R;
import com.dradaza.ocrscanner.common.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareDetailDialog extends Dialog {
    private static final String TAG = "ShareDetailDialog";

    @Bind(R.id.dialog_cancel)
    ImageView cancelView; // 取消
    @Bind(R.id.id_recyclerview)
    RecyclerView mRecyclerView;

    private Context mContext;
    private ShareAdapter mAdapter; // 第三方App适配器
    private GridLayoutManager mGridLayoutMgr;
    /**
     * Built once in onCreate and shared with the adapter; click positions index into it.
     */
    private List<AppInfo> shareAppInfos;

    /**
     * Set only by the list constructor and read only for type "JPG".
     */
    private ArrayList<Uri> uriList; // jpg
    private Uri pdfUri; // pdfUri
    private Uri txtUri; // txtUri
    /**
     * Compared case-sensitively with "JPG", "PDF" and "TXT"; for any other value a tap starts
     * nothing.
     */
    private String type;

    public ShareDetailDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public ShareDetailDialog(@NonNull Context context, int themeResId, ArrayList<Uri> uriList, String type) {
        super(context, themeResId);
        this.mContext = context;
        this.uriList = uriList;
        this.type = type;
    }

    /**
     * type must not be null, since equals is called on it. "PDF" stores the Uri in pdfUri and
     * "TXT" stores it in txtUri; any other type stores it nowhere.
     */
    public ShareDetailDialog(@NonNull Context context, int themeResId, Uri uri, String type) {
        super(context, themeResId);
        this.mContext = context;
        this.type = type;
        if (type.equals("PDF")){
            pdfUri = uri;
        }else if (type.equals("TXT")){
            txtUri = uri;
        }
    }

    /**
     * Reached both through this annotation and through the binder's listener on the cancel icon;
     * it only closes the dialog.
     */
    @OnClick(R.id.dialog_cancel)
    public void cancelShare() {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_detail);
        // Binding must follow setContentView so the ids resolve, and must come before
        // mRecyclerView is used below.
        ButterKnife.bind(this);

        shareAppInfos = getShareAppList();
        mAdapter = new ShareAdapter(mContext, shareAppInfos);
        mGridLayoutMgr = new GridLayoutManager(getContext(), 3);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(mGridLayoutMgr);
        setRecyclerViewListener(mAdapter);
    }

    private void setRecyclerViewListener(ShareAdapter adapter) {
        adapter.setRecyclerViewOnItemClickListener(new ShareAdapter.RecyclerViewOnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                try {
                    // position comes from the adapter, which was built from this same list.
                    AppInfo info = shareAppInfos.get(position);
                    if (type.equals("JPG")) {
                        // All images go out in one ACTION_SEND_MULTIPLE, with the Uri list as
                        // EXTRA_STREAM.
                        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        intent.setType("image/*");
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
                        // Setting the component sends the intent straight to the chosen activity
                        // instead of showing a system chooser.
                        intent.setComponent(new ComponentName(info.getPackageName(), info.getLauncherClass()));
                        // setFlags replaces any flags set earlier, so it has to come before the
                        // addFlags calls.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The grant flags let the receiving app open the content Uris.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        mContext.startActivity(intent);
                    } else if (type.equals("PDF")) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("application/pdf");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent.putExtra(Intent.EXTRA_STREAM, pdfUri);
                        intent.setComponent(new ComponentName(info.getPackageName(), info.getLauncherClass()));
                        mContext.startActivity(intent);
                    } else if (type.equals("TXT")) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_STREAM, txtUri);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent.setComponent(new ComponentName(info.getPackageName(), info.getLauncherClass()));
                        mContext.startActivity(intent);
                    }
                } catch (Exception e) {
                    // Any failure, such as the target activity not being found, is only logged,
                    // and the dialog stays open.
                    CpsLog.e(TAG, "share error:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Turns each ResolveInfo into an AppInfo holding the activity's package and class name, which
     * the click handler needs for the ComponentName, plus its label and icon for display. It
     * returns null when FileUtils gives null, and an empty list when no apps are found.
     */
    private List<AppInfo> getShareAppList() {
        List<AppInfo> list = new ArrayList<>();
        PackageManager pm = getContext().getPackageManager();
        List<ResolveInfo> listApps = FileUtils.getShareApps(mContext);
        if (listApps == null) {
            return null;
        }
        for (ResolveInfo resolveInfo : listApps) {
            AppInfo info = new AppInfo();
            info.setPackageName(resolveInfo.activityInfo.packageName);
            info.setLauncherClass(resolveInfo.activityInfo.name);
            String appName = resolveInfo.loadLabel(pm).toString();
            info.setAppName(appName);
            Drawable drawable = resolveInfo.loadIcon(pm);
            info.setIcon(drawable);
            list.add(info);
        }
        return list;
    }
}
