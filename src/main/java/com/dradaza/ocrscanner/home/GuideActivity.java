/*
 * Hosts a three-page guide in a ViewPager with a RadioGroup of page markers. onCreate reads the
 * first_start preference and, with either value, starts MainActivity and finishes. initView binds
 * the views, builds three GuideFragment pages and keeps the marker matching the scrolled page
 * checked. A fragment reporting the start button also leads to MainActivity.
 */
package com.dradaza.ocrscanner.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradaza.ocrscanner.R;
import com.dradaza.ocrscanner.common.CommPreferences;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends FragmentActivity implements GuideFragment.OnFragmentInteractionListener {

    @Bind(R.id.guide_viewpager)
    ViewPager mViewPage;

    @Bind(R.id.guide_point_group)
    RadioGroup mPointGroup;

    GuideViewPagerAdapter mPgAdapter;
    private GuideFragment mFragment1;
    private GuideFragment mFragment2;
    private GuideFragment mFragment3;

    private List<GuideFragment> mListFragment = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        // The preference defaults to true when it was never stored.
        boolean isFristStart = CommPreferences.getData(this, "first_start",true);

        if (isFristStart) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    private void initData() {

    }

    private void initView() {
        // Binding must come before the listener and adapter calls below, which use the injected
        // fields.
        ButterKnife.bind(this);
        mViewPage.addOnPageChangeListener(new GuidePagerChangeListener());

        mFragment1 = GuideFragment.newInstance(1, "1");
        mFragment2 = GuideFragment.newInstance(2, "2");
        mFragment3 = GuideFragment.newInstance(3, "3");
        mListFragment.add(mFragment1);
        mListFragment.add(mFragment2);
        mListFragment.add(mFragment3);

        mPgAdapter = new GuideViewPagerAdapter(getSupportFragmentManager(), mListFragment);

        // A limit of 3 keeps all three guide pages alive, so they are not recreated while swiping.
        mViewPage.setOffscreenPageLimit(3);
        mViewPage.setAdapter(mPgAdapter);
    }

    @Override
    public void onFragmentInteraction(int fragmentId) {
        // Only the start button's id leads on; any other id a fragment reports is ignored.
        if (fragmentId == R.id.guide_btn_start) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    public class GuidePagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the index of the leftmost visible page. This needs one radio button per
            // page, in page order, or getChildAt returns null.
            RadioButton radioButton = (RadioButton) mPointGroup.getChildAt(position);
            radioButton.setChecked(true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


}
