/*
 * Fills GloriousViewHolder's three plain View fields from the header row. bind looks each one up
 * by id in source, and findRequiredView fails with the quoted field name when an id is missing.
 * unbind sets all three back to null.
 */
package com.dradaza.ocrscanner.home;

import android.view.View;

import butterknife.ButterKnife;

import com.dradaza.ocrscanner.R;

public class GloriousRecyclerView$GloriousAdapter$GloriousViewHolder$$ViewBinder<T extends GloriousRecyclerView.GloriousAdapter.GloriousViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // No cast is needed because the target fields are declared as View, so any widget type under
    // these ids is accepted.
    view = finder.findRequiredView(source, R.id.scan, "field 'mScanView'");
    target.mScanView = view;
    view = finder.findRequiredView(source, R.id.home_scan_text, "field 'mScanNomalView'");
    target.mScanNomalView = view;
    view = finder.findRequiredView(source, R.id.scan_card, "field 'mScanCardView'");
    target.mScanCardView = view;
  }

  @Override public void unbind(T target) {
    target.mScanView = null;
    target.mScanNomalView = null;
    target.mScanCardView = null;
  }
}
