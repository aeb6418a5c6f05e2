/*
 * Binds the view with id recyclerView from the inflated layout into mRecyclerView, and unbind
 * clears that field again. findRequiredView fails with the quoted field name when the id is
 * missing from the layout.
 */
package com.dradaza.ocrscanner.main.scanner.camera;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.dradaza.ocrscanner.R;

public class CardCameraBottomView$$ViewBinder<T extends CardCameraBottomView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
  }
}
