/*
 * Asks the user which format to share in and reports the choice. It shows a title with JPG, PDF
 * and TXT buttons; a tap dismisses the dialog and then calls the OnCloseListener with "JPG", "PDF"
 * or "TXT". setTitle must be called before the dialog is first shown, because initView applies the
 * title during onCreate. The TXT button is shown only when hasTxt is true.
 */
package com.dradaza.ocrscanner.home.edit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dradaza.ocrscanner.R;

public class ShareDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    /**
     * Only the four-argument constructor sets it; without a listener, taps do nothing and the
     * dialog stays open.
     */
    private OnCloseListener listener; // dialog的监听事件

    private TextView titleView; // 标题
    private String title; // 标题信息
    /**
     * Only the four-argument constructor sets it; the other constructors leave it false, so the
     * TXT button is hidden.
     */
    private boolean hasTxt; // 有没有Txt文件

    private View jpgShareView; // jpg view
    private View pdfShareView; // pdf view
    private View txtShareView; // txt view

    public ShareDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public ShareDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    public ShareDialog(Context context, int themeResId, boolean hasTxt, OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.listener = listener;
        this.hasTxt = hasTxt;
    }

    protected ShareDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    /**
     * Returns this for chaining. A null or empty title leaves the layout's own text in place.
     */
    public ShareDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        // Touches outside the window do not cancel the dialog.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.title);
        pdfShareView = findViewById(R.id.id_pdf);
        pdfShareView.setOnClickListener(this);
        jpgShareView = findViewById(R.id.id_jpg);
        jpgShareView.setOnClickListener(this);
        txtShareView = findViewById(R.id.id_txt);
        txtShareView.setOnClickListener(this);

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (hasTxt) {
            txtShareView.setVisibility(View.VISIBLE);
        } else {
            txtShareView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // In every branch, dismiss runs before the listener is called, and only when a listener
        // exists.
        int id = view.getId();
        if (id != R.id.id_jpg) {
            if (id != R.id.id_pdf) {
                if (id == R.id.id_txt && listener != null) {
                    dismiss();
                    listener.onClick(this, "TXT");
                }
            } else if (listener != null) {
                dismiss();
                listener.onClick(this, "PDF");
            }
        } else if (listener != null) {
            dismiss();
            listener.onClick(this, "JPG");
        }
    }

    // dialog点击监听
    public interface OnCloseListener {
        /**
         * shareType is one of "JPG", "PDF" or "TXT", the same strings that ShareDetailDialog's
         * type is compared against.
         */
        void onClick(Dialog dialog, String shareType);
    }
}
