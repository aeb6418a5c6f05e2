package com.dradaza.ocrscanner.home.edit;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dradaza.ocrscanner.R;

public class OcrDialog extends Dialog {

    private Context context;
    private ImageView ivProgress;

    public OcrDialog(Context context) {
        super(context);
        this.context = context;
    }

    public OcrDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Each call builds a new dialog and returns it unshown. This instance itself is not shown.
     */
    public OcrDialog showDialog(Context context) {
        OcrDialog dialog = new OcrDialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialig_ocr);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setDimAmount(0.24f);

        return dialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The animation starts on focus, once the view is laid out. ivProgress is looked up in
        // this dialog, the one that gained focus.
        if (hasFocus) {
            ivProgress = (ImageView) findViewById(R.id.ivProgress);
            // 加载动画
            Animation mAnim = AnimationUtils.loadAnimation(context, R.anim.dialog_progress_anim);
            ivProgress.startAnimation(mAnim);
        }
    }
}
