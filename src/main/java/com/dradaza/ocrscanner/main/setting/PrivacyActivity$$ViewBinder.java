/*
 * Binds PrivacyActivity's toolbar title and WebView into the activity and routes toolbar-icon taps
 * to turnBack; unbind clears the two stored view fields. Both field lookups are required, so bind
 * throws if the layout lacks either id.
 */
package com.dradaza.ocrscanner.main.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradaza.ocrscanner.R;

public class PrivacyActivity$$ViewBinder<T extends com.dradaza.ocrscanner.main.setting.PrivacyActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_text, "field 'mToolbarText'");
    target.mToolbarText = finder.castView(view, R.id.toolbar_text, "field 'mToolbarText'");
    view = finder.findRequiredView(source, R.id.privacy_web, "field 'privacyWeb'");
    target.privacyWeb = finder.castView(view, R.id.privacy_web, "field 'privacyWeb'");
    // The icon is not stored in a field; it only receives a debounced click listener.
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
    target.privacyWeb = null;
  }
}
