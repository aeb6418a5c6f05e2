package com.dradaza.ocrscanner.adloading;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaza.ocrscanner.R;

/**
 * Small modal dialog with a spinning icon and a line of text, shown while an ad gets ready.
 * Setters apply at once, so they may be called before or after show.
 */
public class AdLoadingBuilder {

    private Activity mActivity;
    private Dialog mDialog;
    private ImageView mIcon;
    private TextView mText;
    private boolean mBackTouchable = true;

    public AdLoadingBuilder(Activity activity) {
        mActivity = activity;
        mDialog = new Dialog(activity, R.style.dialog);
        mDialog.setContentView(R.layout.dialog_ad_loading);
        mIcon = (ImageView) mDialog.findViewById(R.id.ad_loading_icon);
        mText = (TextView) mDialog.findViewById(R.id.ad_loading_text);
        // Back is swallowed here rather than through setCancelable, so outside taps and back can
        // be switched apart.
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && !mBackTouchable;
            }
        });
    }

    public AdLoadingBuilder setIcon(int resId) {
        mIcon.setImageResource(resId);
        return this;
    }

    public AdLoadingBuilder setText(String text) {
        mText.setText(text);
        return this;
    }

    /**
     * false keeps the dialog open when the user taps outside it.
     */
    public AdLoadingBuilder setOutsideTouchable(boolean touchable) {
        mDialog.setCanceledOnTouchOutside(touchable);
        return this;
    }

    /**
     * false keeps the dialog open when the user presses back.
     */
    public AdLoadingBuilder setBackTouchable(boolean touchable) {
        mBackTouchable = touchable;
        return this;
    }

    /**
     * Nothing is shown once the activity is finishing, since its window is going away.
     */
    public void show() {
        if (mActivity.isFinishing() || mDialog.isShowing()) {
            return;
        }
        mDialog.show();
        mIcon.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.dialog_progress_anim));
    }

    public void dismiss() {
        mIcon.clearAnimation();
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
