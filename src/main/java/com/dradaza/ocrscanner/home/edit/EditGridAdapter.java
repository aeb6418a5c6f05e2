/*
 * Binds a grid of document cells with a thumbnail, a shortened title, a page count and a checked
 * or unchecked mark. The checked state lives in the public ischeck map, keyed by adapter position,
 * and owners read and flip it directly. Each cell view is the adapter's own click listener. The
 * position stored as the view's tag during binding is handed to the registered
 * RecyclerViewOnItemClickListener. After swapping the list with setListData, resetData must run
 * before binding so that every position has a map entry.
 */
package com.dradaza.ocrscanner.home.edit;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.dradaza.ocrscanner.R;
import com.dradaza.ocrscanner.datamanager.HomeDocListData;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class EditGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private List<HomeDocListData> dataList;
    private Context mContext;
    private RecyclerViewOnItemClickListener onItemClickListener;
    /**
     * Keys are adapter positions. onBindViewHolder unboxes the value for its position, so every
     * bound position needs an entry here or binding throws.
     */
    public HashMap<Integer,Boolean> ischeck;

    /**
     * View type returned for positions 0 to 2; all other positions get the default type from super
     * and use the normal layout.
     */
    private int itemTypeFirst = 2;  //第一个项

    public EditGridAdapter (Context context, List<HomeDocListData> dataList){
        mContext = context;
        this.dataList = dataList;
        ischeck = new HashMap<Integer, Boolean>();
        // Seeds one false entry per item in the list given at construction; positions added later
        // have no entry until resetData runs.
        for(int i = 0;i < getItemCount();i++){
            ischeck.put(i,false);
        }
    }

    public static interface RecyclerViewOnItemClickListener{
        void onItemClickListener(View view, int positon);
    }

    public void setListData(List<HomeDocListData> data) {
        dataList = data;
    }
    public void resetData(){
        // Clears up to the larger of the map size and the item count, so old keys beyond a shrunk
        // list are reset and new positions of a grown list get entries. Example: a map of 5 and a
        // list of 8 writes false for keys 0 to 7.
        int size = ischeck.size()>getItemCount()?ischeck.size():getItemCount();
        for(int i = 0;i < size;i++){
            ischeck.put(i,false);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view;
        // Both layouts must contain the ids MyViewHolder looks up, plus id_item_grid with a
        // foreground drawable, since binding reads and changes that foreground.
        if (viewType == itemTypeFirst){
            view = inflater.inflate(R.layout.item_edit_grid_first, parent, false);
        }else {
            view = inflater.inflate(R.layout.item_edit_grid_nomal, parent, false);
        }

        view.setOnClickListener(this);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        HomeDocListData data = dataList.get(position);

        // 设置标题
        if (data.getTitle() != null && !data.getTitle().isEmpty()) {
            // Titles over 20 characters are cut and marked; a 25-character title shows its first
            // 20 characters followed by "..".
            if (data.getTitle().length() > 20) {
                String title = data.getTitle().substring(0, 20) + "..";
                ((MyViewHolder) holder).docTitle.setText(title);
            } else {
                ((MyViewHolder) holder).docTitle.setText(data.getTitle());
            }
        } else {
            ((MyViewHolder) holder).docTitle.setText("新文档");
        }

        ((MyViewHolder) holder).docNum.setText(String.valueOf(data.getNumPage()));


        ((MyViewHolder) holder).root.setTag(position);

        // An empty path clears the recycled cell's image instead of loading one.
        if (!data.getPic().isEmpty()) {
            File imgFile = new File(data.getPic());
            // A new time-based signature on every bind gives Glide a fresh cache key, so the file
            // is read again from disk and an edited image at the same path shows up instead of a
            // cached copy.
            String signature = String.valueOf(System.currentTimeMillis()); // 生成key
            Glide.with(mContext).load(imgFile).signature(new StringSignature(signature)).
                    into(((MyViewHolder) holder).docImage);   // 使用Glide防止图片加载出现缓存
        } else {
            Glide.clear(((MyViewHolder) holder).docImage);
        }
        FrameLayout layout=(FrameLayout)  ((MyViewHolder) holder).root.findViewById(R.id.id_item_grid);
        // Foreground alpha is set on each bind, so a recycled cell always gets the same value
        // whatever it had before.
        layout.getForeground().setAlpha(87);

        // Selection follows ischeck, not the view's old state, so a recycled cell always shows the
        // mark for its current position.
        if (ischeck.get(position)){
            ((MyViewHolder) holder).docCheckBox.setImageResource(R.drawable.selected_icon);
        }else {
            ((MyViewHolder) holder).docCheckBox.setImageResource(R.drawable.select_icon);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The first three positions use the first-row layout; position 3 and beyond fall through
        // to the default view type.
        if (position == 0||position==1||position==2){
            return itemTypeFirst;
        }else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
    class MyViewHolder extends RecyclerView.ViewHolder {
        View root;
        ImageView docImage;   //文档图片
        TextView docTitle;  //文档标题
        TextView docNum;    //页数
        ImageView docCheckBox;  //选择框

        public MyViewHolder(View itemView) {
            super(itemView);

            docImage = (ImageView) itemView.findViewById(R.id.id_docPic);
            docTitle = (TextView) itemView.findViewById(R.id.id_docTitle);
            docNum = (TextView) itemView.findViewById(R.id.id_pageNum);
            docCheckBox = (ImageView) itemView.findViewById(R.id.id_docCheck);
            root=itemView;
        }
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            // The tag is the position written on root in onBindViewHolder; root is the same
            // itemView that has this click listener set on it.
            onItemClickListener.onItemClickListener(v, (Integer) v.getTag());
        }
    }

    public void setRecyclerViewOnItemClickListener(EditGridAdapter.RecyclerViewOnItemClickListener listener) {
        onItemClickListener = listener;
    }
}
