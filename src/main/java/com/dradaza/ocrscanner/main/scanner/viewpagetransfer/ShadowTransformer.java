package com.dradaza.ocrscanner.main.scanner.viewpagetransfer;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;

/**
 * Lifts the card in focus: while paging, the card being left and the card coming in share the
 * focus by the scroll offset. A focused card has base elevation times MAX_ELEVATION_FACTOR and,
 * with scaling on, grows by SCALE_GAIN; unfocused cards keep the base elevation and size.
 */
public class ShadowTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    private static final float SCALE_GAIN = 0.1f;

    private ViewPager mViewPager;
    private CardAdapter mAdapter;
    private boolean mScalingEnabled;

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        mViewPager = viewPager;
        mAdapter = adapter;
        viewPager.addOnPageChangeListener(this);
    }

    public void enableScaling(boolean enable) {
        mScalingEnabled = enable;
        showFocus(mViewPager.getCurrentItem(), 0f);
    }

    /**
     * Example: position 2 with offset 0.25 gives card 2 three quarters of the focus and card 3 one
     * quarter.
     */
    private void showFocus(int position, float offset) {
        float base = mAdapter.getBaseElevation();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            CardView card = mAdapter.getCardViewAt(i);
            if (card == null) {
                continue;
            }
            float focus = 0f;
            if (i == position) {
                focus = 1f - offset;
            } else if (i == position + 1) {
                focus = offset;
            }
            card.setCardElevation(base + base * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * focus);
            float scale = mScalingEnabled ? 1f + SCALE_GAIN * focus : 1f;
            card.setScaleX(scale);
            card.setScaleY(scale);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        showFocus(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * The pages themselves are not moved; the cards are lifted in onPageScrolled.
     */
    @Override
    public void transformPage(View page, float position) {
    }
}
