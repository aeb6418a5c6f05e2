/*
 * Fills MyToolbarHolder's two ImageView fields from the toolbar row. bind looks each one up by id
 * in source and casts it, failing with the quoted field name if the view is missing or is not an
 * ImageView. unbind clears both fields.
 */
package com.dradaza.ocrscanner.home;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.dradaza.ocrscanner.R;

public class GloriousRecyclerView$GloriousAdapter$MyToolbarHolder$$ViewBinder<T extends GloriousRecyclerView.GloriousAdapter.MyToolbarHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit, "field 'mEditView'");
    // GloriousAdapter calls setOnClickListener and setImageResource on these right after
    // construction, so both must resolve here.
    target.mEditView = (ImageView) finder.castView(view, R.id.edit, "field 'mEditView'");
    view = finder.findRequiredView(source, R.id.action_view, "field 'mListGridView'");
    target.mListGridView = (ImageView) finder.castView(view, R.id.action_view, "field 'mListGridView'");
  }

  @Override public void unbind(T target) {
    target.mEditView = null;
    target.mListGridView = null;
  }
}
