/*
 * Binds SettingActivity's toolbar title and attaches debounced click listeners that send each
 * settings row and the toolbar icon to a handler on the activity. mToolbarText is the only view
 * stored in a field, so unbind has just that one reference to clear; the listeners stay on their
 * views. Every lookup is required, so a layout missing any of these ids makes bind throw.
 */
package com.dradaza.ocrscanner.main.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradaza.ocrscanner.R;

public class SettingActivity$$ViewBinder<T extends com.dradaza.ocrscanner.main.setting.SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_text, "field 'mToolbarText'");
    target.mToolbarText = finder.castView(view, R.id.toolbar_text, "field 'mToolbarText'");
    view = finder.findRequiredView(source, R.id.feedback_tab, "method 'turnToFeedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on because the row handlers declare a View parameter;
        // turnBack takes none.
        target.turnToFeedback(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.score_tab, "method 'turnToScore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.turnToScore(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lang_tab, "method 'turnToLang'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.turnToLang(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.privacy_tab, "method 'turnToPrivacy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.turnToPrivacy(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_icon, "method 'turnBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.turnBack();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mToolbarText = null;
  }
}
