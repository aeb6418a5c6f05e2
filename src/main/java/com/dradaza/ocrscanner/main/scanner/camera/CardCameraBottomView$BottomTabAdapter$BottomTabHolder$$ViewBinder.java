/*
 * Binds one bottom tab row. bottom_text is looked up and cast into bottomText, bottom_line goes
 * into bottomLine, and unbind sets both fields back to null.
 */
package com.dradaza.ocrscanner.main.scanner.camera;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradaza.ocrscanner.R;

public class CardCameraBottomView$BottomTabAdapter$BottomTabHolder$$ViewBinder<T extends CardCameraBottomView.BottomTabAdapter.BottomTabHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bottom_text, "field 'bottomText'");
    target.bottomText = (TextView) finder.castView(view, R.id.bottom_text, "field 'bottomText'");
    view = finder.findRequiredView(source, R.id.bottom_line, "field 'bottomLine'");
    // No cast is needed here because bottomLine is declared as a plain View.
    target.bottomLine = view;
  }

  @Override public void unbind(T target) {
    target.bottomText = null;
    target.bottomLine = null;
  }
}
