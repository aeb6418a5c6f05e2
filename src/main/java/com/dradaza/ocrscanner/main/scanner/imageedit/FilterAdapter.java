/*
 * Drives a fixed four-cell grid of filter previews for one image. The adapter inflates the cells,
 * setFilterImage later fills them with the source bitmap and three filtered versions, and
 * setBackround marks one cell as selected. Both setters reach the cells through the
 * GridLayoutManager rather than through bound holders, so all four positions must be laid out
 * before either is called. Filtering is handed to CpsAgent, and each result is posted back with
 * the activity's runOnUiThread, so ImageViews are only set on the UI thread. Clicks go from each
 * holder to the registered OnItemClickListener with the holder's adapter position.
 */
package com.dradaza.ocrscanner.main.scanner.imageedit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dradaza.library.CpsAgent;
import com.dradaza.ocrscanner.R;
import com.dradaza.ocrscanner.main.scanner.utils.OcrFilterMgr;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {

    private LayoutInflater inflater;
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public FilterAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public FilterAdapter.FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.image_edit_filter_item, parent, false);
        final FilterHolder holder = new FilterHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(FilterHolder holder, int position) {
        // Every cell gets the same drawable at bind time; the previews only appear once
        // setFilterImage replaces them.
        holder.filterImage.setImageResource(R.drawable.edit_rotate_on_icon);

    }

    @Override
    public int getItemCount() {
        // The count is fixed at four, and the loops in setFilterImage and setBackround assume the
        // same four positions; changing one without the others leaves cells unfilled or
        // dereferences a view that does not exist.
        return 4;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {

        onItemClickListener = listener;
    }

    /**
     * Position 0 shows the bitmap unchanged, and positions 1 to 3 show grayscale, sketch and sepia
     * versions. findViewByPosition returns null for a position that is not laid out, and the
     * result is used without a check, so call this only once the grid shows all four cells.
     */
    public void setFilterImage(final Bitmap bitmap, GridLayoutManager gridLayoutManager, final Activity activity){
        for(int i = 0;i < 4;i++){
            View view = gridLayoutManager.findViewByPosition(i);
            final ImageView filterImage = view.findViewById(R.id.filter_image);
            switch (i){
                case 0:
                    filterImage.setImageBitmap(bitmap);
                    break;
                case 1:
                    // The filter runs inside the Runnable handed to CpsAgent, and only the
                    // finished bitmap crosses to runOnUiThread, because setImageBitmap has to
                    // happen on the UI thread.
                    CpsAgent.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            final Bitmap bt = OcrFilterMgr.setGrayscaleFilter(mContext, bitmap);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    filterImage.setImageBitmap(bt);
                                }
                            });
                        }
                    });
                    break;
                case 2:
                    CpsAgent.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            final Bitmap bt = OcrFilterMgr.setSketchFilter(mContext, bitmap);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    filterImage.setImageBitmap(bt);
                                }
                            });
                        }
                    });
                    break;
                case 3:
                    CpsAgent.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            final Bitmap bt = OcrFilterMgr.setSepiaFilter(mContext, bitmap);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    filterImage.setImageBitmap(bt);
                                }
                            });
                        }
                    });
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Gives the cell at position the selection background and clears it on the other three; a
     * position outside 0 to 3 clears all of them. Like setFilterImage, it needs all four cells
     * laid out.
     */
    public void setBackround(int position,GridLayoutManager gridLayoutManager){
        for(int i=0;i<4;i++){
            View view = gridLayoutManager.findViewByPosition(i);
            FrameLayout frameLayout = view.findViewById(R.id.filter_item_background);
            if(position == i){
                frameLayout.setBackgroundResource(R.drawable.filter_item_background);
            }else{
                frameLayout.setBackground(null);
            }
        }
    }

    /**
     * 滤镜item的holder
     * */
    public class FilterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView filterImage;
        FrameLayout filterBackground;

        public FilterHolder(View itemView) {
            super(itemView);
            filterImage = itemView.findViewById(R.id.filter_image);
            filterBackground = itemView.findViewById(R.id.filter_item_background);
            // The whole cell is clickable, not just the image.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener is used without a null check, so setOnItemClickListener must be called
            // before the first click.
            onItemClickListener.onItemClick(itemView, getAdapterPosition());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
