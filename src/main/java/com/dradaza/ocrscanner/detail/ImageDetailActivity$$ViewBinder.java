/*
 * Connects ImageDetailActivity's layout to its fields and click handlers. bind looks up each view
 * by id in source through the Finder and stores it in the matching target field, casting where the
 * field is narrower than View. It then attaches listeners that forward taps to target.click,
 * onClickAlbum or onClickCamera, and unbind later clears the same fields. Every lookup is
 * required, so the target's views must already exist when bind runs. The fields are
 * package-private on the target, so the binder lives in the same package.
 */
package com.dradaza.ocrscanner.detail;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradaza.ocrscanner.R;
import com.dradaza.ocrscanner.common.view.OcrLoadingView;

public class ImageDetailActivity$$ViewBinder<T extends ImageDetailActivity>
    implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error that quotes the given description when the id is absent
   * from source, so binding stops at the first missing view. The description strings only shape
   * that message.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.id_ll_add, "field 'mAddView' and method 'click'");
    target.mAddView = view;
    // DebouncingOnClickListener ignores a tap on any listener of this kind until the re-enable it
    // posted for the previous tap has run on the main thread. A fast double tap, even on two
    // different buttons, therefore reaches the target once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The single click(View) receives eleven views: eight layout buttons plus select,
        // select-all and back. It tells them apart by the clicked view's id.
        target.click(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.id_ll_sort, "field 'mSortView' and method 'click'");
    target.mSortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.id_ll_edit, "field 'mEditView' and method 'click'");
    target.mEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.id_ll_share, "field 'mShareView' and method 'click'");
    target.mShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.id_ll_import, "field 'mImportView' and method 'click'");
    target.mImportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.id_ll_selected_share, "field 'mSelectedShareView' and method 'click'");
    target.mSelectedShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.id_ll_selected_import, "field 'mSelectedImportView' and method 'click'");
    target.mSelectedImportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.id_ll_select_delete, "field 'mSelectedDeleteView' and method 'click'");
    target.mSelectedDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.image_album, "field 'imageAlbum' and method 'onClickAlbum'");
    // castView checks that the found view is an ImageView before the field is set, and fails with
    // the field description otherwise.
    target.imageAlbum = (ImageView) finder.castView(view, R.id.image_album, "field 'imageAlbum'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Album and camera taps go to their own no-argument handlers rather than to click(View).
        target.onClickAlbum();
      }
    });
    view = finder.findRequiredView(source, R.id.image_camera, "field 'imageCamera' and method 'onClickCamera'");
    target.imageCamera = (ImageView) finder.castView(view, R.id.image_camera, "field 'imageCamera'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickCamera();
      }
    });
    // Views whose description names no method are only stored on the target and get no listener.
    view = finder.findRequiredView(source, R.id.image_detail_bottom, "field 'mDetailBottom'");
    target.mDetailBottom = view;
    view = finder.findRequiredView(source, R.id.image_detail_bottom_selected, "field 'mDetailBottomSelected'");
    target.mDetailBottomSelected = view;
    view = finder.findRequiredView(source, R.id.id_detail_grid, "field 'mGridView'");
    target.mGridView = (GridView) finder.castView(view, R.id.id_detail_grid, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.id_detail_title, "field 'mTextTitle'");
    target.mTextTitle = (TextView) finder.castView(view, R.id.id_detail_title, "field 'mTextTitle'");
    view = finder.findRequiredView(source, R.id.id_detail_select_all, "field 'mTextSelectAll' and method 'click'");
    target.mTextSelectAll = (TextView) finder.castView(view, R.id.id_detail_select_all, "field 'mTextSelectAll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.id_detail_select, "field 'mTextSelect' and method 'click'");
    target.mTextSelect = (TextView) finder.castView(view, R.id.id_detail_select, "field 'mTextSelect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.id_sort_icon, "field 'mImageSortIcon'");
    target.mImageSortIcon = (ImageView) finder.castView(view, R.id.id_sort_icon, "field 'mImageSortIcon'");
    view = finder.findRequiredView(source, R.id.id_sort_text, "field 'mTextSort'");
    target.mTextSort = (TextView) finder.castView(view, R.id.id_sort_text, "field 'mTextSort'");
    view = finder.findRequiredView(source, R.id.recognize_loading, "field 'mRecLoadDialog'");
    target.mRecLoadDialog = (OcrLoadingView) finder.castView(view, R.id.recognize_loading, "field 'mRecLoadDialog'");
    // The back button is bound only for its click. No field receives it, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.id_detail_back, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
  }

  /**
   * Clears all nineteen view fields so the target no longer references them. The click listeners
   * set in bind stay attached to the views.
   */
  @Override
  public void unbind(T target) {
    target.mAddView = null;
    target.mSortView = null;
    target.mEditView = null;
    target.mShareView = null;
    target.mImportView = null;
    target.mSelectedShareView = null;
    target.mSelectedImportView = null;
    target.mSelectedDeleteView = null;
    target.imageAlbum = null;
    target.imageCamera = null;
    target.mDetailBottom = null;
    target.mDetailBottomSelected = null;
    target.mGridView = null;
    target.mTextTitle = null;
    target.mTextSelectAll = null;
    target.mTextSelect = null;
    target.mImageSortIcon = null;
    target.mTextSort = null;
    target.mRecLoadDialog = null;
  }
}
