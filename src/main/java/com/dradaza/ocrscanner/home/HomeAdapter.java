/*
 * Binds a list of HomeDocListData to single-column document rows. Each row shows a title, date,
 * page count, a rounded Glide thumbnail, a selection mark and a shadow background picked by the
 * row's place in the list. The root view is tagged with its list position, which GloriousAdapter
 * passes to its listeners as the index. None of the setters notify the RecyclerView, so changes
 * show on the next bind.
 */
package com.dradaza.ocrscanner.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dradaza.ocrscanner.R;
import com.dradaza.ocrscanner.common.GlideRoundTransform;
import com.dradaza.ocrscanner.datamanager.HomeDocListData;

import java.io.File;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must not be null, because getItemCount and onBindViewHolder read it directly.
     */
    private List<HomeDocListData> dataList;
    private Context mContext;
    private boolean enableSelect = false;


    public HomeAdapter(Context context , List<HomeDocListData> data) {

        mContext = context;
        dataList = data;
    }

    public void setListData(List<HomeDocListData> data) {
        dataList = data;
    }

    public boolean getenableSelect() {
        return enableSelect;
    }

    public void setenableSelect (boolean flag) {
        enableSelect = flag;
    }

    /**
     * Same effect as setenableSelect.
     */
    public void updateSelectStatus(boolean status) {
        enableSelect = status;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View view;

        // viewType is ignored, so every type GloriousAdapter passes gets the same row layout.
        view = LayoutInflater.from(mContext).inflate(
                R.layout.item_home, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {
        if (holder instanceof MyViewHolder) {
            HomeDocListData docListData = dataList.get(position);
            if (docListData.getTitle() != null && !docListData.getTitle().isEmpty()) {

                // Titles over 40 characters are cut to their first 20 plus "..". A 45-character
                // title shows 22 characters, and a 40-character one shows in full.
                if (docListData.getTitle().length() > 40) {
                    ((MyViewHolder)holder).docTitle.setText(docListData.getTitle().substring(0,20) + "..");
                } else {
                    ((MyViewHolder)holder).docTitle.setText(docListData.getTitle());
                }

            } else {
                ((MyViewHolder)holder).docTitle.setText("新文档");
            }
            ((MyViewHolder)holder).docDate.setText(docListData.getDate());
            ((MyViewHolder)holder).docNum.setText(String.valueOf(docListData.getNumPage()));
            ((MyViewHolder)holder).root.setTag(position);
            // INVISIBLE keeps the mark's space, so the row layout doesn't shift when selection
            // mode toggles.
            if (enableSelect) {
                ((MyViewHolder)holder).docCheck.setVisibility(View.VISIBLE);
            } else {
                ((MyViewHolder)holder).docCheck.setVisibility(View.INVISIBLE);
            }
            // Both branches set an image because holders are reused; otherwise a recycled row
            // would keep the previous document's mark.
            if (docListData.getCheck()) {
                ((MyViewHolder)holder).docCheck.setImageResource(R.drawable.selected_icon);
            } else {
                ((MyViewHolder)holder).docCheck.setImageResource(R.drawable.select_icon);
            }

            // getPic must not be null. An empty path clears the recycled row's image instead of
            // loading one.
            if (!docListData.getPic().isEmpty()) {
                File file = new File(docListData.getPic());
                Log.d("HomeAdapter","file is" + docListData.getPic());
                GlideRoundTransform gt = new GlideRoundTransform(mContext,2);
                Glide.with(mContext).load(file).transform(gt).into(((MyViewHolder) holder).docImage);
            } else {
                Glide.clear(((MyViewHolder) holder).docImage);
            }

            // A lone item gets the one-piece shadow, and otherwise rows get top, middle or bottom
            // pieces. With three items, 0 is top, 1 middle and 2 bottom.
            if (dataList.size() == 1 ) {
                ((MyViewHolder) holder).bgImage.setBackgroundResource(R.drawable.shadow_one_bg2);
            } else if (position == 0) {
                ((MyViewHolder) holder).bgImage.setBackgroundResource(R.drawable.shadow_top_bg2);
            } else if (position == dataList.size()-1) {
                ((MyViewHolder) holder).bgImage.setBackgroundResource(R.drawable.shadow_bottom_bg2);
            } else {
                ((MyViewHolder) holder).bgImage.setBackgroundResource(R.drawable.shadow_mid_bg);
            }

        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView docImage;
        ImageView bgImage;
        ImageView docCheck;
        TextView docTitle;
        TextView docDate;
        TextView docNum;
        View root;

        /**
         * Views are found once per holder and reused across binds. root is the row itself, the
         * view GloriousAdapter gives its listeners.
         */
        public MyViewHolder(View view) {
            super(view);
            docCheck = (ImageView) view.findViewById(R.id.id_docCheck);
            bgImage = (ImageView) view.findViewById(R.id.image_bg);
            docImage = (ImageView) view.findViewById(R.id.id_docPic);
            docTitle = (TextView) view.findViewById(R.id.id_docTitle);
            docDate = (TextView) view.findViewById(R.id.id_date);
            docNum = (TextView) view.findViewById(R.id.id_pageNum);
            root = view;
        }
    }

}
