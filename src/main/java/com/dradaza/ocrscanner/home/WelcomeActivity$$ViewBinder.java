/*
 * ButterKnife view binder for WelcomeActivity. bind looks up the month, year and try buttons in
 * the source, stores the first two in the target's fields, and sends clicks on all three to
 * target.click. unbind clears only the two stored fields.
 */
package com.dradaza.ocrscanner.home;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradaza.ocrscanner.R;

public class WelcomeActivity$$ViewBinder<T extends WelcomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the source, and the description string
    // names the field and method in that error.
    view = finder.findRequiredView(source, R.id.month_button, "field 'monthBtn' and method 'click'");
    target.monthBtn = finder.castView(view, R.id.month_button, "field 'monthBtn'");
    // The debouncing listener ignores a second click that arrives before the first one is handled,
    // so one rapid double tap calls click once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = finder.findRequiredView(source, R.id.year_button, "field 'yearBtn' and method 'click'");
    target.yearBtn = finder.castView(view, R.id.year_button, "field 'yearBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    // The try button is wired for clicks only and is not kept in any field.
    view = finder.findRequiredView(source, R.id.try_button, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners remain attached to the views.
   */
  @Override public void unbind(T target) {
    target.monthBtn = null;
    target.yearBtn = null;
  }
}
