/*
 * Wraps a caller's RecyclerView adapter so the list gains two fixed rows ahead of the data: a
 * header with scan controls at position 0 and a toolbar at position 1. Positions from 2 on are
 * shifted back by two and handed to the wrapped adapter. setAdapter must run first, since
 * updateRecyclerView and both listener setters dereference the wrapper it builds. Each clickable
 * view, fixed or delegated, reports to GloriousAdapter.onClick or onLongClick. Those pass the
 * view's Integer tag to the registered listener: negative tags name header and toolbar controls,
 * and data rows carry whatever index the wrapped adapter stored.
 */
package com.dradaza.ocrscanner.home;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradaza.ocrscanner.R;

public class GloriousRecyclerView extends RecyclerView {

    private View mHeaderView;
    private  GloriousAdapter mGloriousAdapter;


    public GloriousRecyclerView(Context context) {
        super(context);
    }

    public GloriousRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GloriousRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * A null adapter leaves mGloriousAdapter unchanged, so the previous wrapper is installed
     * again, or null on the first call. The context inflates the header and toolbar layouts, and
     * isListView picks the toolbar icon.
     */
    public void setAdapter(Context context, Adapter myAdapter, boolean isListView) {
        if (myAdapter != null) {
            Log.d("GloriousRecyclerView", "setAdapter~~~");
            mGloriousAdapter = new GloriousAdapter(context,myAdapter,isListView);
        }

        super.setAdapter(mGloriousAdapter);

    }

    public void updateRecyclerView() {
        mGloriousAdapter.notifyDataSetChanged();
    }


    public void setRecyclerViewOnItemClickListener(GlorRecyclerViewOnClickListener listener) {
        // The listener is stored on the wrapper itself, so after a later setAdapter call the new
        // GloriousAdapter has none and it must be set again.
        mGloriousAdapter.onItemClickListener = listener;
    }

    public void setRecycleViewOnItemLongClickListener(GlorRecyclerViewOnLongClickListener listener) {
        mGloriousAdapter.onItemLongClickListener = listener;
    }

    public interface GlorRecyclerViewOnClickListener {
        void onItemClickListener(View view,int index);
    }

    public interface GlorRecyclerViewOnLongClickListener {
        boolean onItemLongClickListener(View view,int index);
    }

    public class GloriousAdapter extends RecyclerView.Adapter<ViewHolder> implements View.OnClickListener,View.OnLongClickListener{

        private Context mContext;
        private Adapter mOriginalAdapter;
        private GlorRecyclerViewOnClickListener onItemClickListener;
        private GlorRecyclerViewOnLongClickListener onItemLongClickListener;
        /**
         * These are the values getItemViewType returns. Types 1 and 4 are built here, while 0, 2
         * and 3 are passed on to the wrapped adapter's onCreateViewHolder.
         */
        private int itemTypeNomal = 0;
        private int itemTypeHead = 1;
        private int itemGridLeft = 2;
        private int itemGridRight = 3;
        private int itemTypeToolbar = 4;
        /**
         * Negative tags on header and toolbar controls keep them apart from data indices, which
         * are 0 or more. Both scan views share -3.
         */
        private int editTag = -2;
        private int scanNomalTag = -3;
        private int scanCardTag = -4;
        private int listGridTag = -5;
        private boolean isListView;

        public GloriousAdapter(Context context,Adapter myAdapter,boolean isListV){
            mContext = context;
            mOriginalAdapter = myAdapter;
            isListView = isListV;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Log.d("RecylerView", " onCreateViewHolder,viewType:" + viewType);

            if(viewType == itemTypeHead) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_head, parent, false);

                GloriousViewHolder holder = new GloriousViewHolder(view);
                holder.mScanCardView.setOnClickListener(this);
                holder.mScanView.setOnClickListener(this);
                holder.mScanNomalView.setOnClickListener(this);
                return holder;
            }else if (viewType == itemTypeToolbar){
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_list_toolbar, parent, false);

                MyToolbarHolder holder = new MyToolbarHolder(view);
                holder.mEditView.setOnClickListener(this);
                holder.mListGridView.setOnClickListener(this);
                // isListView is set only in the constructor, so changing the icon's mode means
                // calling setAdapter again to build a new wrapper.
                if(isListView) {
                    holder.mListGridView.setImageResource(R.drawable.home_thumbnail_icon);
                }else {
                    holder.mListGridView.setImageResource(R.drawable.home_list_icon);
                }
                return holder;
            }else {
                // The wrapper becomes the click and long-click listener for delegated rows. The
                // index a listener receives is therefore the tag the wrapped adapter puts on
                // itemView; HomeAdapter and HomeGridAdapter use the data position.
                ViewHolder holder = mOriginalAdapter.onCreateViewHolder(parent,viewType);
                holder.itemView.setOnClickListener(this);
                holder.itemView.setOnLongClickListener(this);
                return holder;
            }

        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Log.d("RecylerView", " onBindViewHolder,position:" + position);

            int viewType =  getItemViewType(position);

            if (viewType == itemTypeHead) {
                holder.itemView.setTag(position);

                GloriousViewHolder gloriousViewHolder = (GloriousViewHolder) holder;

                gloriousViewHolder.mScanNomalView.setTag(scanNomalTag);
                gloriousViewHolder.mScanView.setTag(scanNomalTag);
                gloriousViewHolder.mScanCardView.setTag(scanCardTag);

            } else if (viewType == itemTypeToolbar) {

                MyToolbarHolder toolbarHolder = (MyToolbarHolder) holder;
                toolbarHolder.mEditView.setTag(editTag);
                toolbarHolder.mListGridView.setTag(listGridTag);

            } else {

                // Example: wrapper position 5 binds wrapped item 3.
                int realItemPosition = getRealItemPosition(position);
                mOriginalAdapter.onBindViewHolder(holder,realItemPosition);
            }

        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return itemTypeHead;
            } else if(position == 1) {
                return itemTypeToolbar;
            }else {
                // From position 2 on, the types cycle left, normal, right. Position 2 gives
                // (2-1)%3 = 1, which is left; 3 gives 2, normal; 4 gives 0, right; 5 gives 1, left
                // again. The wrapped adapter's own getItemViewType is never consulted.
                Integer remainder = (position -1)%3;

                if (remainder == 1) {
                    return itemGridLeft;
                }else if (remainder == 0) {
                    return itemGridRight;
                }else {
                    return itemTypeNomal;
                }
            }
        }

        @Override
        public int getItemCount() {
            // An empty wrapped adapter still yields 2, the header and the toolbar.
            return mOriginalAdapter.getItemCount() + 2;
        }


        @Override
        public void onClick(View view) {
            if (onItemClickListener != null ) {
                // Every view with this listener needs an Integer tag from binding; unboxing a null
                // tag throws.
                onItemClickListener.onItemClickListener(view,(Integer) view.getTag());
            }
        }


        @Override
        public boolean onLongClick(View view) {
            if (onItemLongClickListener != null) {
                onItemLongClickListener.onItemLongClickListener(view,(Integer) view.getTag());
            }

            // This returns true even without a listener, so the long press is consumed and no
            // ordinary click follows it.
            return true;
        }

        class GloriousViewHolder extends  RecyclerView.ViewHolder {
            @Bind(R.id.scan_card)
            View mScanCardView;

            @Bind(R.id.scan)
            View mScanView;

            @Bind(R.id.home_scan_text)
            View mScanNomalView;

            GloriousViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        class MyToolbarHolder extends RecyclerView.ViewHolder {

            @Bind(R.id.edit)
            ImageView mEditView;

            @Bind(R.id.action_view)
            ImageView mListGridView;

            MyToolbarHolder(View view) {
                super(view);
                ButterKnife.bind(this,view);
            }
        }

        private int getRealItemPosition(int position) {
            return position - 2;
        }


    }



}
