/*
 * Shows a row of text tabs in a RecyclerView grid inside a FrameLayout and keeps track of which
 * tab is highlighted. The two-argument constructor inflates bottom_tab_view and binds
 * mRecyclerView. setResource then supplies the title resource ids, the highlight color and the
 * column count, and attaches a fresh adapter. The adapter renders one item per title, highlights
 * item 0 at first, and forwards item clicks to the listener registered through
 * setOnItemClickListener. setItemChecked moves the highlight by restyling the row's child views
 * directly.
 */
package com.dradaza.ocrscanner.main.scanner.camera;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradaza.ocrscanner.R;

public class CardCameraBottomView extends FrameLayout {

    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private Context mContext;
    //数据源
    private int[] mTitles;
    //设置监听接口的成员变量
    private OnItemClickListener onItemClickListener;
    //布局管理器
    private GridLayoutManager mGridLayoutManager;
    private BottomTabAdapter mBotttomTabAdapter;
    /**
     * Holds a color resource id, not a color value; it is resolved with getColor each time a tab
     * is highlighted.
     */
    private int mSelectedColor;
    public CardCameraBottomView(@NonNull Context context) {
        super(context);
    }

    public CardCameraBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public CardCameraBottomView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initView() {
        View view = View.inflate(mContext, R.layout.bottom_tab_view, this);
        ButterKnife.bind(this,view);

    }

    /**
     * Must run before setItemChecked or any layout pass, because the adapter reads mTitles for its
     * item count. If spanCount equals the number of titles, all tabs share one row; for example, 3
     * titles with spanCount 3 give a single row of three.
     */
    public void setResource( int[] mTitles,int selectedColor,int spanCount){
        this.mTitles = mTitles;
        mSelectedColor = selectedColor;

        mBotttomTabAdapter = new BottomTabAdapter();
        mGridLayoutManager = new GridLayoutManager(mContext,spanCount);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setAdapter(mBotttomTabAdapter);
    }


    public void setItemChecked(int position) {
        // Child i of the RecyclerView is taken to be tab i, so this expects every tab to have a
        // laid-out child in adapter order. For position 1 of three tabs, tab 1 gets mSelectedColor
        // and a visible underline. Tabs 0 and 2 get edittext_text, and their underlines are hidden
        // but still take up space.
        for (int i = 0; i < mTitles.length;i++) {
            Log.i("thg",i+"count");
            View childView = mRecyclerView.getChildAt(i);
            TextView textView = (TextView) childView.findViewById(R.id.bottom_text);
            View textLine = childView.findViewById(R.id.bottom_line);
            if (i == position) {

                textView.setTextColor(getResources().getColor(mSelectedColor));

                textLine.setVisibility(View.VISIBLE);

            } else {
                textView.setTextColor(getResources().getColor(R.color.edittext_text));
                textLine.setVisibility(View.INVISIBLE);
            }
        }
    }


    // 1、自定义Adapter
    public class BottomTabAdapter extends RecyclerView.Adapter<BottomTabAdapter.BottomTabHolder> {

        private LayoutInflater inflater;

        public BottomTabAdapter(){
            this.inflater = LayoutInflater.from(mContext);
        }

        @Override
        public BottomTabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BottomTabHolder(inflater.inflate(R.layout.card_camera_bottom_item, parent, false));
        }

        @Override
        public void onBindViewHolder(BottomTabHolder holder, int position) {
            // mTitles holds string resource ids, which are resolved to text here.
            holder.bottomText.setText(mContext.getResources().getString(mTitles[position]));
            // Only position 0 is styled here, so the first tab starts out selected and every other
            // row keeps the layout's default look.
            if (position == 0){
                holder.bottomText.setTextColor(getResources().getColor(mSelectedColor));
                holder.bottomLine.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public int getItemCount() {
            return mTitles.length;
        }

        // 2、自定义ViewHolder
        public class BottomTabHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            @Bind(R.id.bottom_text)
            TextView bottomText;
            @Bind(R.id.bottom_line)
            View bottomLine;
            public BottomTabHolder(View itemView){
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(this);
            }

            // 在构造时为每一项的View设置监听器
            @Override
            public void onClick(View v) {
                // The listener must be registered before the first tap. The position passed on
                // comes from getAdapterPosition.
                onItemClickListener.onItemClick(itemView,getAdapterPosition());
            }
        }
    }

    // 3、自定义OnItemClickListener监听接口
    public void setOnItemClickListener(OnItemClickListener listener){
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView,int position);
    }
}
