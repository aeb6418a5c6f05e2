package com.dradaza.ocrscanner.common.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaza.ocrscanner.R;

/**
 * Bottom tool bar: one grid column per tab, each tab an icon above a title. A tab can be checked
 * (selected icon and colour) or disabled with its own icon, in which case taps on it are ignored
 * until reset.
 */
public class BottomTabView extends FrameLayout {

    private RecyclerView mRecyclerView;
    private Context mContext;
    private int[] mIcons;
    private int[] mSelectedIcons;
    private int[] mTitles;
    private int mSelectedColor;
    // Icon shown by a disabled tab; 0 means the tab is enabled.
    private int[] mDisabledIcons;
    private int mCheckedPosition = -1;
    private OnItemClickListener onItemClickListener;

    public BottomTabView(@NonNull Context context) {
        this(context, null);
    }

    public BottomTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        View view = View.inflate(context, R.layout.bottom_tab_view, this);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    }

    /**
     * icons, selectedIcons (may be null: the normal icon is kept when checked) and titles are
     * parallel arrays of resource ids. selectedColor is a colour resource, or 0 to keep the normal
     * title colour. Every call starts over with all tabs unchecked and enabled.
     */
    public void setResource(int[] icons, int[] selectedIcons, int[] titles, int selectedColor, int count) {
        mIcons = icons;
        mSelectedIcons = selectedIcons;
        mTitles = titles;
        mSelectedColor = selectedColor;
        mDisabledIcons = new int[count];
        mCheckedPosition = -1;
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, count));
        mRecyclerView.setAdapter(new BottomTabAdapter(count));
    }

    /**
     * Only one tab is checked at a time.
     */
    public void setItemChecked(int position) {
        mCheckedPosition = position;
        refresh();
    }

    /**
     * Shows iconRes on the tab and stops it from reacting to taps until reset.
     */
    public void setItemEnable(int position, int iconRes) {
        mDisabledIcons[position] = iconRes;
        refresh();
    }

    /**
     * Every tab back to its normal icon, unchecked and clickable.
     */
    public void reset() {
        mCheckedPosition = -1;
        if (mDisabledIcons != null) {
            for (int i = 0; i < mDisabledIcons.length; i++) {
                mDisabledIcons[i] = 0;
            }
        }
        refresh();
    }

    // The tabs on screen are updated at once; tabs bound later read the same state.
    private void refresh() {
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View child = mRecyclerView.getChildAt(i);
            int position = mRecyclerView.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION) {
                showState(child, position);
            }
        }
    }

    private void showState(View itemView, int position) {
        ImageView icon = (ImageView) itemView.findViewById(R.id.bottom_tab_icon);
        TextView title = (TextView) itemView.findViewById(R.id.bottom_tab_title);
        boolean checked = position == mCheckedPosition;
        boolean enabled = mDisabledIcons[position] == 0;

        if (!enabled) {
            icon.setImageResource(mDisabledIcons[position]);
        } else if (checked && mSelectedIcons != null) {
            icon.setImageResource(mSelectedIcons[position]);
        } else {
            icon.setImageResource(mIcons[position]);
        }

        if (checked && mSelectedColor != 0) {
            title.setTextColor(getResources().getColor(mSelectedColor));
        } else if (!enabled) {
            title.setTextColor(getResources().getColor(R.color.dialog_cancle));
        } else {
            title.setTextColor(getResources().getColor(R.color.edittext_text));
        }
        itemView.setEnabled(enabled);
    }

    public class BottomTabAdapter extends RecyclerView.Adapter<BottomTabAdapter.BottomTabHolder> {

        private int mCount;

        public BottomTabAdapter(int count) {
            mCount = count;
        }

        @Override
        public BottomTabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BottomTabHolder(LayoutInflater.from(mContext).inflate(R.layout.bottom_tab_item, parent, false));
        }

        @Override
        public void onBindViewHolder(BottomTabHolder holder, int position) {
            holder.title.setText(mTitles[position]);
            showState(holder.itemView, position);
        }

        @Override
        public int getItemCount() {
            return mCount;
        }

        public class BottomTabHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView title;

            public BottomTabHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.bottom_tab_title);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                // A disabled tab ignores taps, also a performClick from code.
                if (position == RecyclerView.NO_POSITION || mDisabledIcons[position] != 0) {
                    return;
                }
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(itemView, position);
                }
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
