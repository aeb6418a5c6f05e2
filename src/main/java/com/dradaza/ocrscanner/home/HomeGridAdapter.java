/*
 * Binds HomeDocListData to grid cells showing a title, page count and Glide thumbnail, and tags
 * each cell's root with its list position. The view type handed to onCreateViewHolder picks the
 * layout: 2 and 3 select the left and right cell layouts, and anything else the plain one. This
 * adapter's own getItemViewType yields the default type. The left and right layouts therefore
 * appear only when a wrapper such as GloriousAdapter supplies its own types.
 */
package com.dradaza.ocrscanner.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dradaza.ocrscanner.R;
import com.dradaza.ocrscanner.datamanager.HomeDocListData;

import java.io.File;
import java.util.List;

public class HomeGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These numbers match GloriousAdapter's view types, so a wrapped grid receives them directly.
     */
    private int itemTypeNomal = 0;
    private int itemGridLeft = 2;
    private int itemGridRight = 3;
    private int itemTypeToolbar = 4;
    private List<HomeDocListData> dataList;
    private Context mContext;


    public HomeGridAdapter(Context context , List<HomeDocListData> data) {

        mContext = context;
        dataList = data;
    }

    public void setListData(List<HomeDocListData> data) {
        dataList = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // Under GloriousAdapter, wrapped items 0, 1 and 2 sit at positions 2, 3 and 4 and get the
        // left, plain and right layouts, then the pattern repeats.
        if(viewType == itemGridLeft) {
            view = inflater.inflate(R.layout.item_home_grid_left, parent, false);
        } else if (viewType == itemGridRight) {
            view = inflater.inflate(R.layout.item_home_grid_right, parent, false);
        } else {
            view = inflater.inflate(R.layout.item_home_grid, parent, false);
        }


        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {
        if (holder instanceof MyViewHolder) {
            HomeDocListData docListData = dataList.get(position);
            if (docListData.getTitle() != null && !docListData.getTitle().isEmpty()) {
                // A 25-character title shows its first 20 characters plus "..", and a 20-character
                // one shows in full.
                if (docListData.getTitle().length() > 20) {
                    ((MyViewHolder)holder).docTitle.setText(docListData.getTitle().substring(0,20) + "..");
                } else {
                    ((MyViewHolder)holder).docTitle.setText(docListData.getTitle());
                }

            } else {
                ((MyViewHolder)holder).docTitle.setText("新文档");
            }
            ((MyViewHolder)holder).docNum.setText(String.valueOf(docListData.getNumPage()));
            ((MyViewHolder)holder).root.setTag(position);
            // getPic must not be null. An empty path clears the recycled cell's image instead of
            // loading one.
            if (!docListData.getPic().isEmpty()) {
                File file = new File(docListData.getPic());
                // Unlike HomeAdapter, no rounding transform is applied.
                Glide.with(mContext).load(file).into(((MyViewHolder) holder).docImage);
            } else {
                Glide.clear(((MyViewHolder) holder).docImage);
            }

        }
    }

    @Override
    public int getItemViewType(int position) {

        // RecyclerView.Adapter's default returns 0, which selects the plain layout.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView docImage;
        TextView docTitle;
        TextView docNum;
        View root;

        public MyViewHolder(View view) {
            super(view);
            docImage = (ImageView) view.findViewById(R.id.id_docPic);
            docTitle = (TextView) view.findViewById(R.id.id_docTitle);
            docNum = (TextView) view.findViewById(R.id.id_pageNum);
            root = view;
        }
    }
}
