/*
 * Binds a list of AppInfo entries into rows, each showing an app name and icon. Each row view is
 * the adapter's own click listener, and clicks pass the row position, taken from the view's tag,
 * to the registered RecyclerViewOnItemClickListener. The list is held by reference, so changes
 * made to it by the caller show only after a notify call on this adapter.
 */
package com.dradaza.ocrscanner.home.edit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaza.ocrscanner.R;

import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private List<AppInfo> dataList;
    private Context mContext;
    private RecyclerViewOnItemClickListener onItemClickListener;

    public ShareAdapter(Context mContext,List<AppInfo> dataList){
        this.mContext = mContext;
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_share_dialog,parent,false);
        // The adapter listens to every row, and onClick relies on the position tag set during
        // binding.
        view.setOnClickListener(this);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppInfo appInfo = dataList.get(position);
        // A null entry returns before any view or tag is set, so a recycled row keeps the name,
        // icon and position of whatever it showed before.
        if (appInfo == null){
            return;
        }
        String appName = appInfo.getAppName();
        Drawable drawable = appInfo.getIcon();
        // An empty name or a null icon also leaves the previous row's value in place rather than
        // clearing it.
        if (!appName.isEmpty()) {
            ((MyViewHolder) holder).mAppName.setText(appName);
        }
        if (drawable != null) {
            ((MyViewHolder) holder).mAppIcon.setImageDrawable(drawable);
        }

        ((MyViewHolder) holder).itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView mAppName;
        ImageView mAppIcon;
        public MyViewHolder(View itemView) {
            super(itemView);

            mAppIcon = (ImageView) itemView.findViewById(R.id.share_icon);
            mAppName = (TextView) itemView.findViewById(R.id.share_text);

        }
    }

    @Override
    public void onClick(View v) {
        // With no listener registered, clicks are ignored; the tag is unboxed from the Integer
        // that onBindViewHolder stored.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClickListener(v, (Integer) v.getTag());
        }
    }

    public void setRecyclerViewOnItemClickListener(ShareAdapter.RecyclerViewOnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface RecyclerViewOnItemClickListener{
        void onItemClickListener(View view, int positon);
    }
}
