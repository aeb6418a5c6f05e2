/*
 * Looks up the edit screen's views in a layout source and wires them to an ImageEditActivity. bind
 * finds each required view by id and casts it into the matching target field. It attaches
 * debouncing click listeners that call finishCropImage for the complete button and finishActivity
 * for the back button. unbind later clears the five view fields. bind must run before the activity
 * reads any of these fields.
 */
package com.dradaza.ocrscanner.main.scanner;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradaza.ocrscanner.R;
import com.dradaza.ocrscanner.common.view.BottomTabView;
import com.theartofdev.edmodo.cropper.CropImageView;

public class ImageEditActivity$$ViewBinder<T extends ImageEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bottom_tab, "field 'bottomTabView'");
    target.bottomTabView = finder.castView(view, R.id.bottom_tab, "field 'bottomTabView'");
    view = finder.findRequiredView(source, R.id.crop_image_view, "field 'cropImageView'");
    target.cropImageView = finder.castView(view, R.id.crop_image_view, "field 'cropImageView'");
    view = finder.findRequiredView(source, R.id.imageView, "field 'centerImage'");
    target.centerImage = finder.castView(view, R.id.imageView, "field 'centerImage'");
    // The complete button is looked up once and used both for its field and for its click handler.
    view = finder.findRequiredView(source, R.id.top_complete, "field 'topComplete' and method 'finishCropImage'");
    target.topComplete = finder.castView(view, R.id.top_complete, "field 'topComplete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishCropImage();
      }
    });
    view = finder.findRequiredView(source, R.id.filter_list, "field 'filterList'");
    target.filterList = finder.castView(view, R.id.filter_list, "field 'filterList'");
    // The back button has no field, so only its listener is attached.
    view = finder.findRequiredView(source, R.id.top_back, "method 'finishActivity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishActivity();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.bottomTabView = null;
    target.cropImageView = null;
    target.centerImage = null;
    target.topComplete = null;
    target.filterList = null;
  }
}
