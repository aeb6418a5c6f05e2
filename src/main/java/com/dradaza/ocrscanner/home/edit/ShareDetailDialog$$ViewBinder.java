/*
 * Binds ShareDetailDialog's views from a source: it finds the cancel icon and the recycler view by
 * id and stores them in the dialog's package-visible fields. It also wires a debounced click on
 * the cancel icon to cancelShare. unbind clears both fields so the dialog no longer holds the
 * views.
 */
package com.dradaza.ocrscanner.home.edit;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradaza.ocrscanner.R;

public class ShareDetailDialog$$ViewBinder<T extends ShareDetailDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails when the id is missing, so the layout must contain both ids. The
        // one view found here serves both the field and the click handler.
        View view = finder.findRequiredView(source, R.id.dialog_cancel, "field 'cancelView' and method 'cancelShare'");
        target.cancelView = (ImageView) finder.castView(view, R.id.dialog_cancel, "field 'cancelView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancelShare();
            }
        });
        target.mRecyclerView = (RecyclerView) finder.castView(finder.findRequiredView(source, R.id.id_recyclerview, "field 'mRecyclerView'"), R.id.id_recyclerview, "field 'mRecyclerView'");
    }

    @Override
    public void unbind(T target) {
        target.cancelView = null;
        target.mRecyclerView = null;
    }
}
