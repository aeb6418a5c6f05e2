/*
 * Binds ProofActivity's layout views into its fields and hooks up its click handlers, for use with
 * ButterKnife. bind looks up each required view in the source by id and casts it into the matching
 * field on the target. For five ids it also attaches a debouncing click listener that calls the
 * target's handler. Two of those ids, btn_reocr and toolbar_icon, get only a listener and no
 * field. unbind later sets the sixteen view fields back to null.
 */
package com.dradaza.ocrscanner.main.scanner;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradaza.ocrscanner.R;

public class ProofActivity$$ViewBinder<T extends com.dradaza.ocrscanner.main.scanner.ProofActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is missing from the inflated layout, and the quoted
   * description names the field or method that needed it. The error therefore points at the
   * binding to fix rather than at a bare id.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ocr_image, "field 'ocrImage'");
    target.ocrImage = finder.castView(view, R.id.ocr_image, "field 'ocrImage'");
    view = finder.findRequiredView(source, R.id.ocr_text, "field 'ocrText'");
    target.ocrText = finder.castView(view, R.id.ocr_text, "field 'ocrText'");
    view = finder.findRequiredView(source, R.id.bottom_tab, "field 'bottomTabView'");
    target.bottomTabView = finder.castView(view, R.id.bottom_tab, "field 'bottomTabView'");
    view = finder.findRequiredView(source, R.id.unocr_view, "field 'unOcrView'");
    target.unOcrView = finder.castView(view, R.id.unocr_view, "field 'unOcrView'");
    view = finder.findRequiredView(source, R.id.ocr_text_layout, "field 'ocrTextLayout'");
    target.ocrTextLayout = finder.castView(view, R.id.ocr_text_layout, "field 'ocrTextLayout'");
    view = finder.findRequiredView(source, R.id.type_text, "field 'typeText'");
    target.typeText = finder.castView(view, R.id.type_text, "field 'typeText'");
    view = finder.findRequiredView(source, R.id.type_text_re, "field 'typeTextLayout'");
    target.typeTextLayout = finder.castView(view, R.id.type_text_re, "field 'typeTextLayout'");
    view = finder.findRequiredView(source, R.id.ocr_loading_view, "field 'ocrLoadingView'");
    target.ocrLoadingView = finder.castView(view, R.id.ocr_loading_view, "field 'ocrLoadingView'");
    // The toolbar_complete view both fills a field and gets a listener, so its description names
    // both uses. DebouncingOnClickListener drops a second click that arrives before the first has
    // finished, so a quick double tap runs saveResult only once.
    view = finder.findRequiredView(source, R.id.toolbar_complete, "field 'toolbarComplete' and method 'saveResult'");
    target.toolbarComplete = finder.castView(view, R.id.toolbar_complete, "field 'toolbarComplete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // saveResult takes no View parameter, unlike the other handlers, so the clicked view p0 is
        // not passed on.
        target.saveResult();
      }
    });
    view = finder.findRequiredView(source, R.id.scrollView2, "field 'imageLayout'");
    target.imageLayout = finder.castView(view, R.id.scrollView2, "field 'imageLayout'");
    view = finder.findRequiredView(source, R.id.search_buttuon, "field 'searchButton'");
    target.searchButton = finder.castView(view, R.id.search_buttuon, "field 'searchButton'");
    view = finder.findRequiredView(source, R.id.copy_all, "field 'copyText' and method 'copyAll'");
    target.copyText = finder.castView(view, R.id.copy_all, "field 'copyText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.copyAll(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.done, "field 'doneText' and method 'doneEvent'");
    target.doneText = finder.castView(view, R.id.done, "field 'doneText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doneEvent(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = finder.castView(view, R.id.container, "field 'container'");
    view = finder.findRequiredView(source, R.id.top_layout, "field 'topLayout'");
    target.topLayout = finder.castView(view, R.id.top_layout, "field 'topLayout'");
    view = finder.findRequiredView(source, R.id.toolbar_text, "field 'toolbarText'");
    target.toolbarText = finder.castView(view, R.id.toolbar_text, "field 'toolbarText'");
    // No field keeps the retry button or the toolbar icon, so unbind has nothing to clear for
    // them. Their listeners stay attached to the views.
    view = finder.findRequiredView(source, R.id.btn_reocr, "method 'reOcr'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.reOcr(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_icon, "method 'toolBarBackEvent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toolBarBackEvent(p0);
      }
    });
  }

  /**
   * Only the field references are cleared here. The click listeners set in bind stay on the views,
   * which still point at the target through their handlers.
   */
  @Override public void unbind(T target) {
    target.ocrImage = null;
    target.ocrText = null;
    target.bottomTabView = null;
    target.unOcrView = null;
    target.ocrTextLayout = null;
    target.typeText = null;
    target.typeTextLayout = null;
    target.ocrLoadingView = null;
    target.toolbarComplete = null;
    target.imageLayout = null;
    target.searchButton = null;
    target.copyText = null;
    target.doneText = null;
    target.container = null;
    target.topLayout = null;
    target.toolbarText = null;
  }
}
