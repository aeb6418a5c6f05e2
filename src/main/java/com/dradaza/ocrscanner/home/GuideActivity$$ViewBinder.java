/*
 * Injects GuideActivity's ViewPager and RadioGroup. bind finds each one by id in source and casts
 * it to the field's type, failing with the quoted field name if the view is absent or of the wrong
 * type. unbind clears both fields.
 */
package com.dradaza.ocrscanner.home;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.dradaza.ocrscanner.R;

public class GuideActivity$$ViewBinder<T extends GuideActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.guide_viewpager, "field 'mViewPage'");
    // castView checks the type here, so a layout with a different widget under this id fails at
    // bind time rather than at first use.
    target.mViewPage = (ViewPager) finder.castView(view, R.id.guide_viewpager, "field 'mViewPage'");
    view = finder.findRequiredView(source, R.id.guide_point_group, "field 'mPointGroup'");
    target.mPointGroup = (RadioGroup) finder.castView(view, R.id.guide_point_group, "field 'mPointGroup'");
  }

  @Override public void unbind(T target) {
    target.mViewPage = null;
    target.mPointGroup = null;
  }
}
