package com.dradaza.ocrscanner.common.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides a panel in and out over its own height. The visibility changes at once, so a caller can
 * toggle on getVisibility() right after; the slide itself only animates the drawing. Only the
 * "bottom" edge is used by the callers, so the panel always moves from and to its bottom.
 */
public class PopupShow {

    /**
     * from and to are passed by the callers (52/48 on show, 48/52 on hide) but do not change the
     * slide, which always covers the view's whole height.
     */
    public static void show(Context context, View view, long from, long to, int duration, String direction) {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(slide(1f, 0f, duration));
    }

    public static void hide(Context context, View view, long from, long to, int duration, String direction) {
        // An INVISIBLE view is still drawn while its animation runs, so it slides out and then
        // disappears.
        view.setVisibility(View.INVISIBLE);
        view.startAnimation(slide(0f, 1f, duration));
    }

    private static Animation slide(float fromY, float toY, int duration) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(duration);
        return animation;
    }
}
