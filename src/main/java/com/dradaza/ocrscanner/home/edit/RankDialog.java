/*
 * Three-choice dialog: close dismisses silently, while suggest and rate-me dismiss and then report
 * TYPE_SUGGEST or TYPE_RANK_ME to the listener given at construction. The dialog does not act on
 * the choice itself, so the listener must handle both types.
 */
package com.dradaza.ocrscanner.home.edit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dradaza.ocrscanner.R;

public class RankDialog extends Dialog implements View.OnClickListener{

    private TextView rankemeView;  //给我评价
    private TextView suggestView;  //给我建议
    private TextView closeView; //关闭
    private OnCloseListener listener;
    private Context mContext;
    public static final int TYPE_SUGGEST = 1001;  //建议
    public static final int TYPE_RANK_ME = 1002; //评价

    public RankDialog(Context context, int themeResId,OnCloseListener onCloseListener) {
        super(context, themeResId);
        mContext = context;
        listener = onCloseListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rank);

        initView();
    }

    private void initView(){
        closeView = (TextView) findViewById(R.id.rank_close);
        closeView.setOnClickListener(this);
        suggestView = (TextView) findViewById(R.id.rank_suggest);
        suggestView.setOnClickListener(this);
        rankemeView = (TextView) findViewById(R.id.rank_rankme);
        rankemeView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Ids not listed here fall through with no effect; only the three views wired in initView
        // use this handler.
        switch (v.getId()){
            case R.id.rank_close:
                dismiss();
                break;
            case R.id.rank_suggest:
                // Without a listener the suggest and rate-me views do nothing and the dialog stays
                // open; only close still works.
                if (listener != null) {
                    dismiss();
                    listener.onClick(this, TYPE_SUGGEST);
                }
                break;
            case R.id.rank_rankme:
                if (listener != null) {
                    dismiss();
                    listener.onClick(this, TYPE_RANK_ME);
                }
                break;
        }
    }

    // 接口回调监听
    public interface OnCloseListener {
        void onClick(Dialog dialog, int type);
    }
}
