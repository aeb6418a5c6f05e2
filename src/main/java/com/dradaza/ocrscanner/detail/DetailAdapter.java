/*
 * Supplies the grid cells of the image detail screen: each cell loads the picture at its row's
 * "path" and, in edit mode, also shows a selection mark and an overlay. setIsEdit switches the
 * mode and redraws every cell. In edit mode, getView reads the selection flags from the hosting
 * ImageDetailActivity on each draw.
 */
package com.dradaza.ocrscanner.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.dradaza.ocrscanner.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DetailAdapter extends BaseAdapter {

    private Context context;
    /**
     * Each map must hold a String under "path". The list is kept by reference, so changes to it
     * show after notifyDataSetChanged.
     */
    private List<? extends Map<String, ?>> data;
    private int resource;
    private LayoutInflater inflater;

    private boolean isEdit;

    public boolean getIsEdit(){
        return isEdit;
    }
    /**
     * set 参数，是否是编辑模式
     *
     * @param edit 是否是编辑模式
     */
    public void setIsEdit(boolean edit) {
        isEdit = edit;
        // Redraws the cells so the checkbox and overlay follow the new mode at once.
        notifyDataSetChanged();
    }

    /**
     * 构造器
     *
     * @param context  生成的上下文
     * @param data     显示的内容
     * @param resource 子布局id
     * @param from     对应的关键字
     * @param to       对应View
     */
    public DetailAdapter(Context context, List<? extends Map<String, ?>> data,
                          int resource, String[] from, int[] to) {
        this.context = context;
        this.data = data;
        this.resource = resource;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //generate control by key
        View v = inflater.inflate(resource, null);
        // A fresh cell is inflated on every call. The GridLayout inside it, not the inflated root,
        // is what getView returns.
        GridLayout layout = (GridLayout) v.findViewById(R.id.image_detail_grid_layout);

        ImageView img = (ImageView) layout.findViewById(R.id.img);
        ImageView checkBox = (ImageView) layout.findViewById(R.id.check_box);
        View view_filter = layout.findViewById(R.id.img_filter);
        if (isEdit) {
            checkBox.setVisibility(View.VISIBLE);
            // The cast fails unless the adapter's context is an ImageDetailActivity. The flags are
            // indexed by adapter position.
            List<Boolean> list = ((ImageDetailActivity) context).getSelectPostion();

            // With an empty or shorter list, for example 3 flags at position 5, the checkbox keeps
            // its image from the layout.
            if (!list.isEmpty() && position < list.size()) {
                boolean isSelected = list.get(position);
                checkBox.setImageResource(isSelected ?
                        R.drawable.selected_icon
                        : R.drawable.select_icon);
            }
            view_filter.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
            view_filter.setVisibility(View.GONE);
        }

        String path = (String) data.get(position).get("path");

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String newDate = sdf.format(new Date());

        // Outside edit mode this millisecond value becomes the Glide signature, so the cache key
        // changes on every draw and the file is read again. Edit mode reuses the cached image.
        String latestDate = String.valueOf(System.currentTimeMillis());
        if (isEdit) {
            Glide.with(context).load(data.get(position).get("path")).into(img);
        } else {
            Glide.with(context).load(data.get(position)
                    .get("path"))
                    .signature(new StringSignature(latestDate))
                    .into(img);
        }

        return layout;
    }

}
