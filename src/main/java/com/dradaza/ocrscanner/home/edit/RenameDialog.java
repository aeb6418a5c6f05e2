/*
 * Dialog with a text field for entering a new name, built by setting its title and button labels
 * through chained setters before it is first shown. The content given at construction is used as
 * the field's hint and also as the fallback value. Both buttons report to OnCloseListener with a
 * confirm flag and a resulting string, then dismiss. initView reads the setter values only once,
 * in onCreate, so setter calls made after the first show have no effect on the views.
 */
package com.dradaza.ocrscanner.home.edit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dradaza.ocrscanner.R;

public class RenameDialog extends Dialog implements View.OnClickListener{

    private TextView titleTxt;
    private EditText  contentTxt;
    private TextView cancelTxt;
    private TextView submitTxt;
    private String positiveName;
    private String negativeName;
    private String title;
    private OnCloseListener listener;
    /**
     * The starting name, used as the hint. On confirm it is replaced by typed text when that text
     * is not empty, so it also holds the value last reported.
     */
    private String content;
    private Context mContext;

    public RenameDialog(Context context) {
        super(context);
        mContext = context;
    }

    public RenameDialog(Context context, int themeResId,String content) {
        super(context, themeResId);
        mContext = context;
        this.content = content;
    }

    public RenameDialog(Context context, int themeResId,String content,OnCloseListener listener) {
        super(context, themeResId);
        mContext = context;
        this.content = content;
        this.listener = listener;
    }

    protected RenameDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    /**
     * This overload takes a String, so calls with a String land here and only store the text for
     * initView; they do not set the window title through Dialog.setTitle.
     */
    public RenameDialog setTitle(String title){
        this.title = title;
        return this;
    }

    public RenameDialog setPositiveButton(String name){
        positiveName = name;
        return this;
    }

    public RenameDialog setNegativeButton(String name){
        negativeName = name;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rename);
        // Outside touches are ignored so that the dialog only closes through its two buttons or
        // the back key.
        setCanceledOnTouchOutside(false);
        initView();

    }

    private void initView(){

        contentTxt = (EditText) findViewById(R.id.content);
        titleTxt = (TextView) findViewById(R.id.title);
        submitTxt = (TextView) findViewById(R.id.dialog_ok);
        submitTxt.setOnClickListener(this);
        cancelTxt = (TextView) findViewById(R.id.dialog_cancel);
        cancelTxt.setOnClickListener(this);

        // The field gets focus and the keyboard is forced open only when a starting name exists;
        // with a null or empty content the field has no hint and no forced keyboard.
        if (!TextUtils.isEmpty(content)) {
            contentTxt.setHint(content);
            contentTxt.setFocusable(true);
            contentTxt.setFocusableInTouchMode(true);
            contentTxt.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        if (!TextUtils.isEmpty(positiveName)) {
            submitTxt.setText(positiveName);
        }

        if (!TextUtils.isEmpty(negativeName)) {
            cancelTxt.setText(negativeName);
        }

        if (!TextUtils.isEmpty(title)) {
            titleTxt.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            // Cancel still reports the current content, with confirm false, so the listener gets
            // back the unchanged name.
            case R.id.dialog_cancel:
                if (listener != null) {
                    listener.onClick(this, false,content);
                }
                dismiss();
                break;
            case R.id.dialog_ok:
                if (listener != null) {
                    // Empty input keeps the earlier content; for example, with content "Doc" and a
                    // blank field the listener receives true and "Doc", while typing "Scan" sends
                    // "Scan".
                    String inputContent = contentTxt.getText().toString();
                    if (!TextUtils.isEmpty(inputContent)){
                        content = inputContent;
                    }

                    listener.onClick(this, true,content);
                }
                dismiss();
                break;
        }
    }

    // 定义接口
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm,String content);
    }

}
