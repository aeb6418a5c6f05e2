/*
 * Binds LanguageActivity's list view and toolbar title into the activity and hooks the toolbar
 * icon to turnBack; unbind nulls the two stored fields. Both lookups are required, so bind throws
 * if the layout lacks either id.
 */
package com.dradaza.ocrscanner.main.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradaza.ocrscanner.R;

public class LanguageActivity$$ViewBinder<T extends com.dradaza.ocrscanner.main.setting.LanguageActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lang_listView, "field 'langListView'");
    target.langListView = finder.castView(view, R.id.lang_listView, "field 'langListView'");
    view = finder.findRequiredView(source, R.id.toolbar_text, "field 'mToolbarText'");
    target.mToolbarText = finder.castView(view, R.id.toolbar_text, "field 'mToolbarText'");
    // The icon gets only a debounced click listener and is not kept in a field, so quick repeat
    // taps call turnBack once.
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
    target.langListView = null;
    target.mToolbarText = null;
  }
}
