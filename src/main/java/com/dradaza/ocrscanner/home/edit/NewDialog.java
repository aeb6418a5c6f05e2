/*
 * Two-button dialog: the done view closes it and reports TYPE_OK to the listener given at
 * construction, while the close button or any other clicked view just dismisses it. The listener
 * is called after dismiss, so it may show another dialog.
 */
package com.dradaza.ocrscanner.home.edit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradaza.ocrscanner.R;

public class NewDialog extends Dialog implements View.OnClickListener{

    private TextView doneView;
    private Button btnClose;
    private OnCloseListener listener;
    private Context mContext;
    public static final int TYPE_OK = 1001;  //确定
    public static final int TYPE_CLOSE = 1002; //取消

    public NewDialog(Context context, int themeResId,OnCloseListener onCloseListener) {
        super(context, themeResId);
        mContext = context;
        listener = onCloseListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_rank);
        initView();
    }

    private void initView(){
        doneView = (TextView) findViewById(R.id.new_done);
        btnClose = (Button) findViewById(R.id.new_close);

        doneView.setOnClickListener(this);
        btnClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // With a null listener the done view does nothing at all and the dialog stays open.
            case R.id.new_done:
                if (listener != null){
                    dismiss();
                    listener.onClick(this,TYPE_OK);
                }
                break;
            // Covers the close button and any other view wired to this listener; it dismisses
            // without a callback, so the listener never receives TYPE_CLOSE from here.
            default:
                dismiss();
                break;
        }
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog,int type);
    }
}
