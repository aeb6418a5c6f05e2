/*
 * Connects a ScannerActivity to its layout. bind finds each required view in the source by id,
 * casts it and stores it in the activity's fields, then hooks two views to saveData and
 * exitActivity through debouncing click listeners. unbind clears the five view fields so the
 * activity no longer holds those views. bind has to run before any code reads those fields, which
 * is why ScannerActivity.onCreate calls ButterKnife.bind right after setContentView.
 */
package com.dradaza.ocrscanner.main.scanner;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradaza.ocrscanner.R;
import com.dradaza.ocrscanner.common.view.BottomTabView;
import com.dradaza.ocrscanner.common.view.OcrLoadingView;

public class ScannerActivity$$ViewBinder<T extends ScannerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'mImageViewPager'");
    target.mImageViewPager = finder.castView(view, R.id.viewPager, "field 'mImageViewPager'");
    view = finder.findRequiredView(source, R.id.bottom_tab, "field 'bottomTabView'");
    target.bottomTabView = finder.castView(view, R.id.bottom_tab, "field 'bottomTabView'");
    view = finder.findRequiredView(source, R.id.top_text, "field 'mTopText'");
    target.mTopText = finder.castView(view, R.id.top_text, "field 'mTopText'");
    view = finder.findRequiredView(source, R.id.ocr_loading_view, "field 'ocrLoadingView'");
    target.ocrLoadingView = finder.castView(view, R.id.ocr_loading_view, "field 'ocrLoadingView'");
    // top_complete is both a field and a click target, so one lookup serves both; the description
    // names both uses in the error raised if the view is missing.
    view = finder.findRequiredView(source, R.id.top_complete, "field 'topComplete' and method 'saveData'");
    target.topComplete = finder.castView(view, R.id.top_complete, "field 'topComplete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.saveData();
      }
    });
    // top_back is only a click target, so it is looked up but never stored in a field.
    view = finder.findRequiredView(source, R.id.top_back, "method 'exitActivity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.exitActivity();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mImageViewPager = null;
    target.bottomTabView = null;
    target.mTopText = null;
    target.ocrLoadingView = null;
    target.topComplete = null;
  }
}
