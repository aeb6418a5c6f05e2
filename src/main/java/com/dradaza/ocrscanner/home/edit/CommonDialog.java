/*
 * Shows a modal confirmation built from dialog_common. The constructor takes the message and a
 * listener, and chained setters store an optional title and OK label. onCreate inflates the
 * layout, then initView copies the stored text into the views. Either button reports the choice to
 * the listener and then closes the dialog.
 */
package com.dradaza.ocrscanner.home.edit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dradaza.ocrscanner.R;

/**
 * Confirmation dialog: title, message, OK and cancel. Like RenameDialog, the builder-style setters
 * must be called before the first show, because initView reads them only in onCreate.
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

    private TextView titleTxt;
    private TextView contentTxt;
    private TextView cancelTxt;
    private TextView submitTxt;
    /**
     * Label for the OK button; null or empty leaves the layout's own text, and the title field
     * follows the same rule.
     */
    private String positiveName;
    private String title;
    /**
     * May be null, in which case both buttons only dismiss.
     */
    private OnCloseListener listener;
    private String content;

    public CommonDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.content = content;
        this.listener = listener;
    }

    public CommonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonDialog setPositiveButton(String name) {
        positiveName = name;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        // A touch outside the window leaves it open.
        setCanceledOnTouchOutside(false);
        // Must follow setContentView, since the lookups in initView search the layout just set.
        initView();
    }

    private void initView() {
        titleTxt = (TextView) findViewById(R.id.title);
        contentTxt = (TextView) findViewById(R.id.content);
        submitTxt = (TextView) findViewById(R.id.dialog_ok);
        submitTxt.setOnClickListener(this);
        cancelTxt = (TextView) findViewById(R.id.dialog_cancel);
        cancelTxt.setOnClickListener(this);

        // The message is set even when null or empty, unlike the title and OK label.
        contentTxt.setText(content);
        if (!TextUtils.isEmpty(positiveName)) {
            submitTxt.setText(positiveName);
        }
        if (!TextUtils.isEmpty(title)) {
            titleTxt.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_cancel:
                // The listener runs before dismiss, while the dialog is still showing; clicks on
                // any other view id are ignored.
                if (listener != null) {
                    listener.onClick(this, false);
                }
                dismiss();
                break;
            case R.id.dialog_ok:
                if (listener != null) {
                    listener.onClick(this, true);
                }
                dismiss();
                break;
        }
    }

    /**
     * Receives this dialog and true for OK, false for cancel.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
