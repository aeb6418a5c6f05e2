/*
 * An overlay that animates a line moving down and back up inside a container while blocking
 * touches. Only the two-argument constructor inflates the layout, binds the fields and starts the
 * sequence; the other constructors leave loadingLine and loadingContainer null. Heights are read
 * after layout through post(), then reported to the Handler in order: container height, which
 * triggers the line measurement, then line height, which starts the endless animation.
 */
package com.dradaza.ocrscanner.common.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradaza.ocrscanner.R;

public class OcrLoadingView extends FrameLayout{

    /**
     * Message codes the Handler uses to tell which height arrived in arg1.
     */
    public static final int MSG_GET_LOADING_CONTAINER_HEIGHT = 100001;
    public static final int MSG_GET_LOADING_LINE_HEIGHT = 100002;

    @Bind(R.id.loading_line)
    ImageView loadingLine;
    @Bind(R.id.loading_container)
    FrameLayout loadingContainer;

    /**
     * Both heights stay 0 until their measurement message is handled.
     */
    private int loadingLineHeight;
    private int loadingContainerHeight;

    public OcrLoadingView(Context context) {
        super(context);
    }

    public OcrLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View view = inflate(context, R.layout.ocr_loading_layout, this);
        // inflate with a root returns that root, so this binds the fields on this view.
        ButterKnife.bind(view);
        requestFocus();

        measureLoadingContainerHeight();
    }

    public OcrLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void measureLoadingLineHeight(){
        // post defers the read until after layout; reading getHeight() directly in the constructor
        // would give 0.
        loadingLine.post(new Runnable() {
            @Override
            public void run() {
                int height = loadingLine.getHeight();
                Message msg = new Message();
                msg.what = MSG_GET_LOADING_LINE_HEIGHT;
                msg.arg1 = height;
                handler.sendMessage(msg);
            }
        });
    }

    public void measureLoadingContainerHeight(){
        loadingContainer.post(new Runnable() {
            @Override
            public void run() {
                int height = loadingContainer.getHeight();
                Message msg = new Message();
                msg.what = MSG_GET_LOADING_CONTAINER_HEIGHT;
                msg.arg1 = height;
                handler.sendMessage(msg);
            }
        });
    }

    public void show(){
        setVisibility(VISIBLE);
    }

    public void dismiss(){
        setVisibility(INVISIBLE);
    }

    public void startLoading() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(loadingLine,"translationY",
                0,loadingContainerHeight - loadingLineHeight,0);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(1000);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning true consumes every touch event here, so views beneath the overlay do not
        // react to touches.
        return true;
    }

    /**
     * The no-argument Handler attaches to the Looper of the thread that constructs the view.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_GET_LOADING_CONTAINER_HEIGHT:
                    loadingContainerHeight = msg.arg1;
                    measureLoadingLineHeight();
                    break;
                case MSG_GET_LOADING_LINE_HEIGHT:
                    loadingLineHeight = msg.arg1;
                    startLoading();
                    break;
            }
        }
    };

}
