/*
 * Binds OcrLoadingView's loadingLine and loadingContainer fields to views found by id in the given
 * source, casting each to the field's type. unbind clears both fields so the view no longer holds
 * those child references.
 */
package com.dradaza.ocrscanner.common.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.dradaza.ocrscanner.R;

public class OcrLoadingView$$ViewBinder<T extends OcrLoadingView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails the bind when the id is absent from the source.
    view = finder.findRequiredView(source, R.id.loading_line, "field 'loadingLine'");
    target.loadingLine = finder.castView(view, R.id.loading_line, "field 'loadingLine'");
    view = finder.findRequiredView(source, R.id.loading_container, "field 'loadingContainer'");
    target.loadingContainer = finder.castView(view, R.id.loading_container, "field 'loadingContainer'");
  }

  @Override public void unbind(T target) {
    target.loadingLine = null;
    target.loadingContainer = null;
  }
}
